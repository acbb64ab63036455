/*
 * Sets up the application process and then serves as a static registry that the rest of the app
 * reads from. On start it wires crash reporting and Firebase, builds the repositories over the
 * local databases and the HTTP service, opens the Realm database and runs one-time data
 * migrations, connects printers, creates notification channels, and configures image loading, push
 * registration, periodic cleanup work and download managers. Shared state lives in static fields:
 * the current store number, app visibility, email-sending flags and the sign-out flags that a
 * Realm migration can raise. onCreate must run first, because appContext, subWayApplication and
 * every repository stay null until it sets them, and the Realm default configuration it installs
 * is what the sign-out helpers open. The disk helpers keep storage thresholds within range and
 * purge logs and media when a storage area goes over its threshold.
 */
package com.bridabex.goops.subventory;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.snatik.storage.Storage;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.bridabex.accuops.debug.R;
import com.bridabex.appupdate.AppUpdateManager;
import com.bridabex.checklist.persistence.database.ChecklistDatabase;
import com.bridabex.checklist.persistence.database.repository.ChecklistRequiredEmployeesRepository;
import com.bridabex.checklist.persistence.database.repository.EmployeeHealthRepository;
import com.bridabex.checklist.persistence.database.repository.ManagerReviewsRepository;
import com.bridabex.checklist.persistence.database.repository.ReportRepository;
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences;
import com.bridabex.delightUtils.AndroidSqlDelightDependencies;
import com.bridabex.goops.NomeSettingsManager;
import com.bridabex.goops.appupdate.integration.AppUpdateContentProvider;
import com.bridabex.goops.appupdate.integration.AppUpdateLoggingProvider;
import com.bridabex.goops.appupdate.integration.AppUpdateSharedPrefsProvider;
import com.bridabex.goops.crashreporter.CrashReporter;
import com.bridabex.goops.database.AppDatabase;
import com.bridabex.goops.database.entity.sync.LicensingInfo;
import com.bridabex.goops.database.interfaces.MainDao;
import com.bridabex.goops.database.interfaces.OpsPrinterDeviceDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao;
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao;
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLogDao;
import com.bridabex.goops.database.settings.ZYLogDao;
import com.bridabex.goops.helpers.RuntimePermissions;
import com.bridabex.goops.locale.LocaleManager;
import com.bridabex.goops.manager.ADPrinterManager;
import com.bridabex.goops.manager.EnvironmentManager;
import com.bridabex.goops.manager.LoggingManager;
import com.bridabex.goops.manager.PrintLabelsManager;
import com.bridabex.goops.manager.StoreManagerGoOps;
import com.bridabex.goops.manager.UserDefaultManager;
import com.bridabex.goops.printer.DeviceIdHelper;
import com.bridabex.goops.printer.OpsPrinterDevice;
import com.bridabex.goops.printer.TBPrinterSDKInterface;
import com.bridabex.goops.printer.ad.PrinterSDKFactory;
import com.bridabex.goops.printserver.utilities.PrintServerHelper;
import com.bridabex.goops.repository.CustomLabelRepository;
import com.bridabex.goops.repository.DeliveryRepository;
import com.bridabex.goops.repository.EquipmentRepository;
import com.bridabex.goops.repository.NomeItemTimerDetailsRepository;
import com.bridabex.goops.repository.PortalSettingsRepository;
import com.bridabex.goops.repository.PreppingThawingRepository;
import com.bridabex.goops.repository.PrinterConnectionStatusRepository;
import com.bridabex.goops.repository.RemotePrintingLogRepository;
import com.bridabex.goops.repository.ReportingRepository;
import com.bridabex.goops.repository.RetardersRepository;
import com.bridabex.goops.repository.SettingsRepository;
import com.bridabex.goops.repository.TempLogRepository;
import com.bridabex.goops.repository.TenantRepository;
import com.bridabex.goops.repository.ZYLogRepository;
import com.bridabex.goops.server.ApiUtils;
import com.bridabex.goops.server.RetrofitServices;
import com.bridabex.goops.service.DownloadMediaFilesService;
import com.bridabex.goops.service.DownloadSingleMediaFile;
import com.bridabex.goops.service.worker.DeletePrintReportWorker;
import com.bridabex.goops.subventory.loadconfiguration.FileCenter;
import com.bridabex.goops.subventory.main.BaseMultiDexApplication;
import com.bridabex.goops.subventory.manager.ProductManager;
import com.bridabex.goops.subventory.manager.StoreDCManager;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.DatabaseUtils;
import com.bridabex.goops.subventory.realm.Migration;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.DistCenterItem;
import com.bridabex.goops.subventory.realm.pojos.Product;
import com.bridabex.goops.subventory.realm.pojos.ProductDistCenterItem;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.services.AuthorizationService;
import com.bridabex.goops.subventory.services.Diagnostics;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;
import com.bridabex.goops.utilities.Flavor;
import com.bridabex.goops.utilities.JsonFileManager;
import com.bridabex.goops.utilities.bus.MainBus;
import com.bridabex.goops.utilities.bus.events.UpdateStorage;
import com.bridabex.goops.weather.WeatherNetworkClient;
import com.bridabex.goops.weather.repository.WeatherRepository;
import com.bridabex.goops.weather.repository.WeatherServices;
import com.bridabex.media.utilities.Utilities;
import com.bridabex.sharedcomponents.constants.UserManagement;
import com.bridabex.sharedcomponents.locationtracker.LocationTracker;
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager;
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

/**
 * Nearly all state here is static, so each value lives for the whole process and is shared by
 * every component that reads it, but it is gone after the process dies.
 */
public class SubWayApplication extends BaseMultiDexApplication {

    /**
     * Stays null until a setter is called; migrateChecklistSharedPreferencesIfNeeded treats null
     * as "no store selected".
     */
    public static String currentStoreNumber;
    /**
     * Written only by the two-argument setCurrentStoreNumber; the one-argument overload leaves it
     * unchanged.
     */
    private static String currentStoreNumberStripped;
    /**
     * Set in onCreate from the FLAG_DEBUGGABLE bit of this package's own ApplicationInfo; it stays
     * false if the package lookup fails.
     */
    public static boolean isDebugMode = false;
    /**
     * Root reference of the Firebase database, taken in onCreate only after disk persistence is
     * enabled.
     */
    private static DatabaseReference mFirebaseDatabase;
    /**
     * Rebuilt by reInitHttpClient, which then rebuilds the two repositories that depend on it.
     */
    private RetrofitServices retrofitService;
    /**
     * Flag that indicates a realm migration occurred and we need to clear all subventory tenants and stores
     */
    private static boolean shouldSignOut;
    /**
     * Flag that indicates a realm migration occurred and we need to clear store settings
     */
    private static boolean shouldResetStoreSettings = false;
    /**
     * Flag that indicates a realm migration occurred and we need to clear account settings
     */
    private static boolean shouldResetAccountSettings = false;

    /**
     * The repository fields from here on are built in onCreate and handed out by the matching
     * inject methods, which return null if they are called before onCreate has run.
     */
    private static RetardersRepository retardersRepository;

    private static TenantRepository tenantRepository;

    private static CustomLabelRepository customLabelRepository;

    private static DeliveryRepository deliveryRepository;

    private static TempLogRepository tempLogRepository;

    private static SettingsRepository settingsRepository;

    private static EquipmentRepository equipmentRepository;

    private static PreppingThawingRepository preppingThawingRespoitory;
    /**
     * Holds the Application instance itself, so it stays valid for the life of the process and
     * does not hold on to any activity.
     */
    public static Context appContext;
    public static String selectedLocationId = null;
    /**
     * Read once in onCreate from the display metrics; later configuration changes do not update
     * it.
     */
    public static int densityDPI;
    public static String categoryId = "";
    public static String categoryValue = "";
    public static String secCategoryValue = "";

    private static WeatherRepository weatherRepository;

    private static ReportRepository reportRepository;

    private static EmployeeHealthRepository employeeHealthRepository;

    private static ManagerReviewsRepository managerReviewsRepository;

    private static ChecklistRequiredEmployeesRepository checklistRequiredEmployeesRepository;

    private static ZYLogRepository zyLogRepository;

    private static NomeItemTimerDetailsRepository nomeItemTimerDetailsRepository;

    private static ReportingRepository reportingRepository;

    private static PortalSettingsRepository portalSettingsRepository;

    private static RemotePrintingLogRepository remotePrintingLogRepository;

    private static PrinterConnectionStatusRepository printerConnectionStatusRepository;

    public static long referenceDiscardDate = 0;

    public static long killDateValue = 0;

    public static boolean isPreppingUsage = false;

    public static int kioskForeignKeyEmailCounter = 0;
    public static int timersForeignKeyEmailCounter = 0;

    public static boolean isSendingKioskEmailRunning = false;
    public static boolean isSendingTimersEmailRunning = false;
    public static boolean isSendingChecklistEmailRunning = false;
    public static boolean isSendingSubOpsEmailRunning = false;

    public static boolean isTablet = true;

    public static boolean noUsersAssigned = false;

    public static LoggingManager loggingManager;

    /**
     * Starts as true and is then flipped only by activityPaused and activityResumed.
     */
    private static Boolean isAppVisible = true;

    public static Boolean getIsNomeFlow() {
        return isNomeFlow;
    }

    /**
     * The environment refresh is skipped whenever shared preferences report a logged-in user, so
     * the new value only takes effect on the environment at the next refresh.
     */
    public static void setIsNomeFlow(Boolean newValue) {
        isNomeFlow = newValue;
        //Only refresh the environment if it is not authenticated.
        //If the employee is already authenticated, we probalby don't want to switch the store environment in the middle of their session.
        if (!AppSharedPreferences.Companion.getInstance(getAppContext()).isLoggedIn()) {
            EnvironmentManager.refreshSavedEnvironment();
        }
    }

    /**
     * Public and writable directly; assigning it here bypasses setIsNomeFlow and the environment
     * refresh that the setter performs.
     */
    public static Boolean isNomeFlow = false;

    /**
     * A single flag shared by all activities: with two activities, whichever lifecycle callback
     * runs last decides the value.
     */
    public static void activityPaused() {
        isAppVisible = false;
    }

    public static void activityResumed() {
        isAppVisible = true;
    }

    public static Boolean getIsAppVisible() {
        return isAppVisible;
    }

    public static Context getAppContext() {
        return SubWayApplication.appContext;
    }

    public static String getCurrentStoreNumber() {
        return SubWayApplication.currentStoreNumber;
    }

    public static String getCurrentStoreNumberStripped() {
        return SubWayApplication.currentStoreNumberStripped;
    }

    public static void setCurrentStoreNumber(String currentStoreNumber, String currentStoreNumberStripped) {
        SubWayApplication.currentStoreNumber = currentStoreNumber;
        SubWayApplication.currentStoreNumberStripped = currentStoreNumberStripped;
    }

    /**
     * Updates only the full number, so a stripped number saved by an earlier call is left as it
     * was.
     */
    public static void setCurrentStoreNumber(String currentStoreNumber) {
        SubWayApplication.currentStoreNumber = currentStoreNumber;
    }

    public static DatabaseReference getFirebaseReference() {
        return mFirebaseDatabase;
    }

    /**
     * Returns the instance created in onCreate, or null before that.
     */
    public static LoggingManager getLoggingManager() { return loggingManager; }

    public static PreppingThawingRepository injectPreppingThawingRespoitory(){
        return preppingThawingRespoitory;
    }

    public static WeatherRepository injectWeatherRepository(){
        return weatherRepository;
    }

    public static ReportRepository injectReportRepository(){
        return reportRepository;
    }

    public static EmployeeHealthRepository injectEmployeeHealthRepository(){
        return employeeHealthRepository;
    }

    public static ManagerReviewsRepository injectManagerReviewsRepository(){
        return managerReviewsRepository;
    }

    public static ChecklistRequiredEmployeesRepository injectChecklistRequiredEmployeesRepository(){
        return checklistRequiredEmployeesRepository;
    }

    public static CustomLabelRepository injectCustomLabelRepository(){
        return customLabelRepository;
    }

    public static DeliveryRepository injectDeliveryRepository(){
        return deliveryRepository;
    }

    public static TenantRepository injectTenantRepository(){return  tenantRepository;}

    public static TempLogRepository injectTempLogRepository(){return tempLogRepository;}

    public static SettingsRepository injectSettingsRepository(){return settingsRepository;}

    public static ZYLogRepository injectZYLogRepository() { return zyLogRepository;}

    public static NomeItemTimerDetailsRepository injectNomeItemTimerDetailsRepository() { return nomeItemTimerDetailsRepository;}

    public static ReportingRepository injectReportingRepository() { return reportingRepository;}

    public static PortalSettingsRepository injectPortalSettingsRepository() { return portalSettingsRepository;}

    public static RemotePrintingLogRepository injectRemotePrintingLogRepository() { return remotePrintingLogRepository;}
    public static PrinterConnectionStatusRepository injectPrinterConnectionStatusRepository() { return printerConnectionStatusRepository;}

    public static ADPrinterManager adPrinterManager;

    /**
     * Shortcut that also sets both reset flags to false, so a previous request to reset account or
     * store settings is dropped.
     */
    public static void setShouldSignOut(boolean shouldSignOut) {
        setShouldSignOut(shouldSignOut, false, false);
    }

    /**
     * These flags are read later by updateStoresForSignOutWithRealm and by the sign-out check at
     * the end of Realm setup, so they must be set before those run.
     */
    public static void setShouldSignOut(boolean shouldSignOut, boolean shouldResetAccountSettings, boolean shouldResetStoreSettings) {
        SubWayApplication.shouldSignOut = shouldSignOut;
        SubWayApplication.shouldResetAccountSettings = shouldResetAccountSettings;
        SubWayApplication.shouldResetStoreSettings = shouldResetStoreSettings;
    }

    /**
     * Sets all tenants and all stores for sign out. This will ensure that we are able to trigger
     * a the full cycle of configs and sync endpoints so the database, user defaults and app state
     * are all clean and ready for use
     */
    public static void updateAllStoresForSignOut(Context context) {
        // getDefaultInstance uses the configuration installed in
        // initRealmConfigurationAndDoMigrationIfNeeded, which is why this method is called only
        // after that setup.
        Realm defaultRealm = Realm.getDefaultInstance();
        List<StoreManager.StoreId> storeIds = storeIdsFromDb(context, defaultRealm);
        for (StoreManager.StoreId storeId : storeIds) {
            // Each store has its own Realm file built from its StoreId; empty files are skipped,
            // and each instance is closed before the next store is opened, so at most one
            // per-store instance is open at a time.
            Realm storeRealm = Realm.getInstance(RealmService.initConfigurationPerStore(context, storeId));
            if (!DatabaseUtils.isDatabaseEmpty(storeRealm)) {
                updateStoresForSignOutWithRealm(storeRealm);
            }
            storeRealm.close();
        }
        defaultRealm.close();
        ZYLog.logLine("Update all stores for sign out", SubWayApplication.class.getSimpleName(), "in updateAllStoresForSignOut");
        SubwayLog.i("Signing out...");
        ZYLog.logLine("Update all stores for sign out", SubWayApplication.class.getSimpleName(), "in updateAllStoresForSignOut");

        // The sign-out call comes only after every store has been reset, so the next sign-in finds
        // no saved config dates or tokens.
        AuthorizationService auth = new AuthorizationService();
        auth.signOut(context);
    }

    /**
     * Prefers the store list kept in the current store's own Realm. The default Realm is used when
     * there is no current store number or that store's Realm is empty; for example, after Realm
     * setup has reset the current id to (null, null), the list comes from the default Realm.
     */
    public static List<StoreManager.StoreId> storeIdsFromDb(Context context, Realm defaultRealm) {
        StoreManager.StoreId currentStoreId = SubWayApplication.getCurrentStoreId(context);
        if (currentStoreId.number != null) {
            Realm storeRealm = Realm.getInstance(RealmService.initConfigurationPerStore(context, currentStoreId));
            try {
                if (!DatabaseUtils.isDatabaseEmpty(storeRealm)) {
                    return DatabaseUtils.getStoreIdsFromRealm(storeRealm);
                }
            } finally {
                // Runs on both the early return and the fall-through, so the per-store instance is
                // closed before the default Realm is queried.
                storeRealm.close();
            }
        }
        return DatabaseUtils.getStoreIdsFromRealm(defaultRealm);
    }


    /**
     * All changes run in one transaction, so stores and configuration entities are cleared
     * together or, if the block throws, not at all, because executeTransaction cancels the
     * transaction on an exception.
     */
    public static void updateStoresForSignOutWithRealm(Realm realm) {
        SubwayLog.i("Updating stores...");
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<Store> stores = StoreManager.allStoresWithRealm(realm);
                for (Store store : stores) {
                    store.setConfigDate(null);
                    store.setMasterConfigToken(null);
                    // The static reset flags are read when the transaction runs, not when it is
                    // scheduled. When a flag is set, each store is expected to have the related
                    // object; a null account or settings would throw and roll back the whole
                    // transaction.
                    if (shouldResetAccountSettings) {
                        store.getAccount().setLastModifiedDate(null);
                    }
                    if (shouldResetStoreSettings) {
                        store.getStoreSettings().setLastModifiedDate(null);
                    }
                }

                SubwayLog.i("Updating Configurations...");
                // Clears every ConfigurationEntity in this Realm, whichever store it belongs to.
                RealmResults<ConfigurationEntity> configurationEntities = realm.where(ConfigurationEntity.class).findAll();
                for (ConfigurationEntity configurationEntity : configurationEntities) {
                    configurationEntity.setUpdateToken(null);
                }
            }
        });
    }

    /**
     * Returns the store id associated with background sync and persistence to the database
     *
     * @param context a context used to access user defaults
     * @return a StoreId structure with both number and tenant Id
     */
    public static StoreManager.StoreId getCurrentStoreId(Context context) {
        // Reads the id from user defaults rather than from currentStoreNumber, so the two can
        // differ.
        UserDefaultsHelper userDefaultsHelper = UserDefaultsHelper.getInstance(context);
        return userDefaultsHelper.getCurrentStoreIdForDatabase();
    }

    /**
     * Associates the given storeId as our current storeId in user defaults and as the storeId
     * to use for accessing the database. The previous current storeId is kept as the previous one.
     *
     * @param context a context used to access user defaults
     * @param storeIdParcelable the store id to make current
     */
    public static void setCurrentStoreId(Context context, StoreManager.StoreId storeIdParcelable) {
        UserDefaultsHelper userDefaultsHelper = UserDefaultsHelper.getInstance(context);
        // The old id must be read before it is overwritten. For example, with current A and a new
        // id B, previous becomes A and current becomes B; passing A again makes previous and
        // current both A.
        StoreManager.StoreId previousStoreId = userDefaultsHelper.getCurrentStoreIdForDatabase();
        userDefaultsHelper.setPreviousStoreIdForDB(previousStoreId);
        userDefaultsHelper.setCurrentStoreIdForDatabase(storeIdParcelable);
    }

    /**
     * Returns the store id that was used for the database before the current one
     *
     * @param context a context used to access user defaults
     * @return a StoreId structure with both number and tenant Id
     */
    public static StoreManager.StoreId getPreviousStoreId(Context context) {
        UserDefaultsHelper userDefaultsHelper = UserDefaultsHelper.getInstance(context);
        return userDefaultsHelper.getPreviousStoreIdForDB();
    }

    /**
     * Stores the given storeId as the previous storeId in user defaults.
     *
     * @param context a context used to access user defaults
     * @param storeLastOpenId the store id to keep as the previous one
     */
    public static void setPreviousStoreId(Context context, StoreManager.StoreId storeLastOpenId) {
        UserDefaultsHelper userDefaultsHelper = UserDefaultsHelper.getInstance(context);
        userDefaultsHelper.setPreviousStoreIdForDB(storeLastOpenId);
    }

    /**
     * Order matters here: directories are created before files are moved into them, the old cache
     * and how-to directories are deleted after the moves, and the thresholds are checked before
     * the free-space check that uses them. A media location of 1 means SD card; any other value
     * means internal storage.
     */
    public static void handleDiskManagement() {
        //First: Does the user want to use SD card storage?
        boolean isSdCardEnabled = UserDefaultManager.Companion.getMediaFilesLocation() == 1 ? true : false;

        //Ensure the appropriate directories exist.
        Utilities.Companion.createMediaDirectories(getAppContext(), isSdCardEnabled);

        //Move any files from old media directory to new media directory
        Utilities.Companion.moveMediaToExternalDirectory(getAppContext(), isSdCardEnabled);

        //Move any log files to a new log directory.
        Utilities.Companion.moveLogsToExternalDirectory(getAppContext(), isSdCardEnabled);

        Utilities.Companion.deleteCacheMediaDirectory(getAppContext());

        Utilities.Companion.deletePreppingHowTosDirectory(getAppContext());

        // The SD threshold is validated only when a card is present, so a stale value can remain
        // while the card is absent.
        if (Utilities.Companion.isSdCardAvailable(getAppContext())) {
            float sdCardThreshold = UserDefaultManager.Companion.getSdCardThreshold();
            // Thresholds are stored as fractions while the maximum comes back as a percentage,
            // hence the division by 100. For example, a maximum of 90 becomes 0.9; a stored 0.05
            // (below 0.1) or 0.95 (above 0.9) is replaced by the default that
            // getThresholdDefaultValue computes from 0.2.
            float maximumSdThreshold = Utilities.Companion.getMaximumThresholdPercentage(getAppContext(), true) / 100f;
            //Ensure this value is at least 10%.
            //Ensure that this value is never greater than maxThreshold and is never 0
            if (sdCardThreshold < 0.1f || sdCardThreshold > maximumSdThreshold) {
                float thresholdPercentage = Utilities.Companion.getThresholdDefaultValue(getAppContext(), 0.2f, true);
                UserDefaultManager.Companion.setSdCardThreshold(thresholdPercentage);
            }
        }

        //Last: Ensure each storage value is valid.
        float internalStorageThreshold = UserDefaultManager.Companion.getInternalStorageThreshold();
        // Same check for internal storage. Unlike the SD value, it runs whether or not a card is
        // present.
        float maximumInternalThreshold = Utilities.Companion.getMaximumThresholdPercentage(getAppContext(), false) / 100f;
        //Ensure this value is at least 10%.
        //Ensure that this value is never greater than maxThreshold and is never 0
        if (internalStorageThreshold < 0.1f || internalStorageThreshold > maximumInternalThreshold) {
            float thresholdPercentage = Utilities.Companion.getThresholdDefaultValue(getAppContext(), 0.2f, false);
            UserDefaultManager.Companion.setInternalStorageThreshold(thresholdPercentage);
        }

        //Ready for action.
        SubWayApplication.checkFreeSpace();
    }

    /**
     * Builds a fresh HTTP service and reconnects only the tenant and temp log repositories, which
     * are the only ones built with it in onCreate; all other repositories keep their existing
     * instances.
     */
    public void reInitHttpClient() {
        final MainDao dao = AppDatabase.Companion.getAppDatabase(SubWayApplication.this).agendaDao();
        this.retrofitService = new ApiUtils((SubWayApplication) SubWayApplication.this, CommonHeaderIdentifier.HeaderType.COMMON).getSoService();

        //Reconnect our repos after reinitializing retrofit
        tenantRepository = new TenantRepository(retrofitService, dao);
        tempLogRepository = new TempLogRepository(retrofitService, dao);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static handles are set before any other setup, because later steps such as the
        // Fetch setup and the push registration task read appContext through getAppContext.
        subWayApplication = this;
        SubWayApplication.appContext = this;
        densityDPI = getResources().getDisplayMetrics().densityDpi;

        // A log location of 1 puts the crash directory on the SD card. Crash reporting is started
        // before the rest of the setup below.
        boolean saveLogsOnSDCard = UserDefaultManager.Companion.getLogFilesLocation() == 1 ? true : false;
        String exceptionsDirectory = Utilities.Companion.getCrashesDirectory(this, saveLogsOnSDCard);
        CrashReporter.INSTANCE.initialize(this, exceptionsDirectory);

        // Firebase accepts setPersistenceEnabled only before the database instance is used for
        // anything else; moving this below getReference would make it throw.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

        mFirebaseDatabase = FirebaseDatabase.getInstance().getReference();

        loggingManager = new LoggingManager(this);

        EnvironmentManager.migrateEnvironmentIfNeeded();

        AndroidSqlDelightDependencies.context = this;

        final AppDatabase appDatabase = AppDatabase.getAppDatabase(this);
        final MainDao dao = appDatabase.agendaDao();
        final PreppingThawingItemDao preppingThawingItemDao = appDatabase.preppingThawingItemDao();
        final PreppingThawingScheduleDao preppingThawingScheduleDao = appDatabase.preppingThawingScheduleDao();

        // The HTTP service has to exist before the tenant and temp log repositories, which take it
        // as a constructor argument.
        this.retrofitService = new ApiUtils((SubWayApplication) this, CommonHeaderIdentifier.HeaderType.COMMON).getSoService();
        preppingThawingRespoitory = new PreppingThawingRepository(preppingThawingItemDao, preppingThawingScheduleDao);
        tenantRepository = new TenantRepository(retrofitService, dao);
        tempLogRepository = new TempLogRepository(retrofitService, dao);
        customLabelRepository = new CustomLabelRepository(dao);
        retardersRepository = new RetardersRepository(dao);
        settingsRepository = new SettingsRepository(dao);
        equipmentRepository = new EquipmentRepository();
        deliveryRepository = new DeliveryRepository(dao);

        //Init weather repository
        WeatherServices weatherServices = WeatherNetworkClient.Companion.getRetrofitClient().create(WeatherServices.class);
        weatherRepository = new WeatherRepository(weatherServices);

        // Each of the four checklist repositories gets its database from its own getAppDatabase
        // call, so they all share whatever instance that method returns.
        ChecklistDatabase reportDatabase = ChecklistDatabase.Companion.getAppDatabase(this);
        reportRepository = new ReportRepository(reportDatabase);

        ChecklistDatabase employeeHealthDatabase = ChecklistDatabase.Companion.getAppDatabase(this);
        employeeHealthRepository = new EmployeeHealthRepository(employeeHealthDatabase);

        ChecklistDatabase managerReviewsDatabase = ChecklistDatabase.Companion.getAppDatabase(this);
        managerReviewsRepository = new ManagerReviewsRepository(managerReviewsDatabase);

        ChecklistDatabase checklistRequiredDatabase = ChecklistDatabase.Companion.getAppDatabase(this);
        checklistRequiredEmployeesRepository = new ChecklistRequiredEmployeesRepository(checklistRequiredDatabase);

        final ZYLogDao zyLogDao = appDatabase.ZYLogDao();
        zyLogRepository = new ZYLogRepository(zyLogDao);

        nomeItemTimerDetailsRepository = new NomeItemTimerDetailsRepository(appDatabase);

        reportingRepository = new ReportingRepository(appDatabase);

        portalSettingsRepository = new PortalSettingsRepository();

        final RemotePrintingLogDao remotePrintingLogDao = appDatabase.remotePrintingLogDao();
        remotePrintingLogRepository = new RemotePrintingLogRepository(remotePrintingLogDao);

        final OpsPrinterDeviceDao opsPrinterDeviceDao = appDatabase.opsPrinterDeviceDao();
        printerConnectionStatusRepository = new PrinterConnectionStatusRepository(this, opsPrinterDeviceDao);

        Context context = getApplicationContext();
        // Creates a SubOpsDirectory folder under the app's internal files directory.
        Storage mStorage = new Storage(context);
        String path = mStorage.getInternalFilesDirectory();
        String newdir = path + File.separator + "SubOpsDirectory";
        mStorage.createDirectory(newdir);

        // Realm must be initialised and migrated before the printer setup and anything else that
        // reads the Realm later in onCreate.
        initRealmConfigurationAndDoMigrationIfNeeded();
        setAppStartTime();
        //TODO  setup printer should be moved out of the application class. and when printer changes we should notify the panel to connect to the new printer.
        setupPrinter();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 on; on earlier versions notifications are
        // posted without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("ALERT", "ALERT", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);

            NotificationChannel alarmChannel = new NotificationChannel(getString(R.string.alarm_notification_channel), getString(R.string.alarm_notification_channel), NotificationManager.IMPORTANCE_HIGH);
            // Setting the sound to null makes alarm-channel notifications silent even at high
            // importance; a channel's sound cannot be changed once it is created, so this applies
            // only on first creation.
            alarmChannel.setSound(null, null);
            notificationManager.createNotificationChannel(alarmChannel);
        }

        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Only debuggable builds tag Crashlytics with the store number as user id.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                FirebaseCrashlytics.getInstance().setUserId(StoreManagerGoOps.INSTANCE.currentStoreNumber(this));
                isDebugMode = true;
            } else {
                isDebugMode = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Err Subventory.onCreate", e.getMessage());
        }

        //Starting picasso
        File picassoCache = getCacheDir();
        // The downloader gets its own disk cache in the app cache directory, with the second
        // argument as the maximum size in bytes. setSingletonInstance throws if a Picasso
        // singleton already exists, so this has to run before any Picasso.with or get call.
        Picasso picasso = new Picasso.Builder(this)
                .downloader(new OkHttp3Downloader(picassoCache, 250000000L))
                .build();
        Picasso.setSingletonInstance(picasso);

        //Checking for old sub-ops files manager
        if (RuntimePermissionsManager.Companion.checkPermission(this, RuntimePermissions.CAMERA_LOGIN.getPermission())) {
            JsonFileManager.INSTANCE.moveSubOpsFilesFromSdCardToInternalDirectory(this);
        }

        if (DeviceIdHelper.INSTANCE.isBohaTerminal() || DeviceIdHelper.INSTANCE.is9418()) {
            // Registration talks to the network, so it runs off the main thread. On a
            // PushyException the stack trace is printed and no token is saved for this launch.
            AsyncTask.execute(() -> {
                try {
                    Context appContext = getAppContext();
                    if (!Pushy.isRegistered(appContext)) {
                        // Register the user for push notifications
                        String deviceToken = Pushy.register(appContext);
                        UserDefaultsHelper.getInstance(appContext).setPushDeviceToken(appContext, deviceToken);
                    } else {
                        // Refresh and obtain previously existing device token
                        String deviceToken = Pushy.getDeviceCredentials(appContext).token;
                        UserDefaultsHelper.getInstance(appContext).setPushDeviceToken(appContext, deviceToken);
                    }

                    // Start the Pushy push listener service
                    Pushy.listen(appContext);
                } catch (PushyException e) {
                    e.printStackTrace();
                }
            });
        }

        if (Flavor.isBohaOps() && DeviceIdHelper.INSTANCE.isBohaTerminal()) {
            // Checks for the terminal device row under this fixed id and creates it only when no
            // row is found, so restarts reuse the existing record.
            OpsPrinterDevice terminal = AppDatabase.getAppDatabase(this).opsPrinterDeviceDao().getDeviceById(994994);
            if (terminal == null) {
                OpsPrinterDevice.Companion.createTerminalDevice(this);
            }
        }

        WorkManager mWorkManager = WorkManager.getInstance();
        // Cancelling by tag before enqueueing keeps one periodic job with this tag instead of
        // adding one more every time the app starts. The job repeats every 24 hours with a 1-hour
        // flex window, so it runs within the last hour of each period.
        mWorkManager.cancelAllWorkByTag("printReportJob");
        PeriodicWorkRequest.Builder mBuilder = new PeriodicWorkRequest.Builder(DeletePrintReportWorker.class, 24L, TimeUnit.HOURS, 1L, TimeUnit.HOURS).addTag("printReportJob");
        PeriodicWorkRequest mRequestPeriodicity = mBuilder.build();
        mWorkManager.enqueue(mRequestPeriodicity);

        //Init logger
        Diagnostics.setLogLevelWithName(this, com.bridabex.goops.utilities.Utilities.Companion.getStringEnglish(this, R.string.info));

        //Init Location Tracker
        LocationTracker.with(this);

        //Init ThreeTenBP
        AndroidThreeTen.init(this);

        //Init Fetch for media downloader service
        initializeFetchForMediaDownloader();

        // Runs after Realm setup but before any code in onCreate sets currentStoreNumber.
        migrateChecklistSharedPreferencesIfNeeded();

        // The app update check and the database integrity check run only on 9418 devices.
        if (DeviceIdHelper.INSTANCE.is9418()) {
            checkAppVersion();
            checkRoomDatabaseIntegrity();
        }

        PrintServerHelper.startRemotePrintingWithAppIfNeeded(this);

        migrateUserManagementValue();
    }

    /**
     * The update manager is initialised only once per process; checkDownloadedFiles is called only
     * when an instance is available afterwards.
     */
    private void checkAppVersion() {
        if (!AppUpdateManager.isInitialized()) {
            AppUpdateManager.initialize(this, new AppUpdateLoggingProvider(), new AppUpdateSharedPrefsProvider(),
                    DeviceIdHelper.INSTANCE.is9418(), new AppUpdateContentProvider(getAppContext()));
        }
        if (AppUpdateManager.getInstance() != null) {
            AppUpdateManager.getInstance().checkDownloadedFiles();
        }
    }

    /**
     * Any RuntimeException while reading licenses is treated as a corrupt database: it is logged,
     * then all app data is wiped with clearApplicationUserData, which also kills the process.
     */
    private void checkRoomDatabaseIntegrity() {
        try {
            LicensingInfo.Companion.getLicenses(this);
        } catch (RuntimeException e) {
            ZYLog.log("database integrity check", e.toString());
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
        }
    }


    /**
     * Public so it can be called again later; each call replaces both printer managers and runs
     * the connection step again.
     */
    public void setupPrinter() {
        printManager = new PrintLabelsManager(this);
        adPrinterManager = new ADPrinterManager(this);
        connectToPrinter();
    }

    /**
     * Stores the wall-clock time in milliseconds.
     */
    private void setAppStartTime() {
        AppSharedPreferences prefs = AppSharedPreferences.Companion.getInstance(this);
        prefs.setAppStartTime(new Date().getTime());
    }

    public static DownloadMediaFilesService downloadMediaFilesService;

    public static DownloadSingleMediaFile downloadSingleMediaFilesService;

    public static Fetch fetchInstance;

    public static Fetch fetchInstanceSingleDownload;

    public static Fetch fetchInstanceSingleFileDownload;

    public static Fetch menuFetchInstance;

    public static Fetch fetchInstanceLabelsDownload;


    /**
     * Every instance allows one download at a time, does not resume queued downloads on its own
     * and skips checks for existing files. The menu image instance uses its own namespace; the
     * other four are all built from the same general configuration.
     */
    private void initializeFetchForMediaDownloader() {
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(appContext)
                .setDownloadConcurrentLimit(1)
                .setNamespace("GlobalFetchLib")
                .enableAutoStart(false)
                .enableFileExistChecks(false)
                .build();

        fetchInstance = Fetch.Impl.getInstance(fetchConfiguration);

        fetchInstanceSingleDownload = Fetch.Impl.getInstance(fetchConfiguration);

        FetchConfiguration menuLocationsImagesFetchConfiguration = new FetchConfiguration.Builder(appContext)
                .setDownloadConcurrentLimit(1)
                .setNamespace("fetchMenuImagesDownloadNameSpace")
                .enableAutoStart(false)
                .enableFileExistChecks(false)
                .build();

        menuFetchInstance = Fetch.Impl.getInstance(menuLocationsImagesFetchConfiguration);

        downloadMediaFilesService = new DownloadMediaFilesService(SubWayApplication.appContext, false);
        // Stale media cleanup runs here, on the calling thread, during onCreate.
        downloadMediaFilesService.deleteFilesNotInDB();

        fetchInstanceSingleFileDownload = Fetch.Impl.getInstance(fetchConfiguration);

        fetchInstanceLabelsDownload = Fetch.Impl.getInstance(fetchConfiguration);
    }

    /**
     * Stays null unless the printer SDK service is installed and the build flavor matches, so
     * callers must expect null.
     */
    public static TBPrinterSDKInterface helper;

    private void connectToPrinter() {
        // Boot time is estimated as the current wall-clock time minus uptime; for example,
        // 1,000,000 ms now with 400,000 ms uptime gives 600,000. The saved value is replaced when
        // this estimate is later (a newer boot) or when nothing has been saved yet (0).
        // uptimeMillis does not count deep sleep, so the estimate moves later the longer the
        // device has slept.
        long realBootTime = new Date().getTime() - SystemClock.uptimeMillis();
        if (realBootTime > AppSharedPreferences.Companion.getInstance(this).getUpTime() ||
                AppSharedPreferences.Companion.getInstance(this).getUpTime() == 0) {
            AppSharedPreferences.Companion.getInstance(this).setUpTime(realBootTime);
        }

        if (AppSharedPreferences.Companion.getInstance(this).getUpTime() == 0) {
            AppSharedPreferences.Companion.getInstance(this).setUpTime(realBootTime);
        }

        // Connects only when the service check returns non-null and the build flavor matches.
        if (com.bridabex.goops.utilities.Utilities.Companion.isBohaSdkServiceInstalled(this) != null && Flavor.isBohaOps()) {
            helper = new PrinterSDKFactory().getTBPrinterSDK();
            helper.connectToPrinter(this);

            // Both status callbacks are empty, so the result of the status request is not used
            // here.
            helper.getAllPrinterStatuses(null, new TBPrinterSDKInterface.PrinterStatusInterface() {
                @Override
                public void onSuccess() {
                    //NA
                }

                @Override
                public void onPrinterNotConnected() {
                    //NA
                }
            }, getBaseContext());
        }
    }

    public static PrintLabelsManager printManager;

    private void initRealmConfigurationAndDoMigrationIfNeeded() {
        // Realm.init has to run before any configuration is built or any instance is opened.
        Realm.init(this); //library needs to be initialized before accessing Realm
        //configure the realm multi-tenancy
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("SubVentory.realm")
                .schemaVersion(55)
                .compactOnLaunch()
                .migration(new Migration())
                .build();
        //create and open the DB
        Realm realm = Realm.getInstance(realmConfiguration);

        //set the new realm as default configuration for subsequent usages
        Realm.setDefaultConfiguration(realmConfiguration);

        //close the instance opened above
        realm.close();

        UserDefaultsHelper userDefaultsHelper = UserDefaultsHelper.getInstance(this);
        StoreManager.StoreId currentStoreId = userDefaultsHelper.getCurrentStoreIdForDatabase();
        boolean didMigrationHappen = userDefaultsHelper.didMigrationHappen();

        // The saved store id is kept only when its number is non-empty and a migration was
        // recorded; otherwise it is reset to (null, null), which makes storeIdsFromDb fall back to
        // the default Realm.
        if (!TextUtils.isEmpty(currentStoreId.number) && didMigrationHappen) {
            userDefaultsHelper.setCurrentStoreIdForDatabase(new StoreManager.StoreId(currentStoreId.number, currentStoreId.tenantKey));
        } else {
            userDefaultsHelper.setCurrentStoreIdForDatabase(new StoreManager.StoreId(null, null));
        }

        // Each one-time step sets its done flag only after the work returns, so a step that throws
        // is retried on the next launch.
        if(!userDefaultsHelper.didValidateExcludeAreas()){
            ProductManager.validateAllProductUserExcludeAreas(this);
            userDefaultsHelper.setExcludeAreasValidated();
        }

        if(!userDefaultsHelper.didMigrateStoreDistCenterSettings()){
            StoreDCManager.migrateAllStoreDistCenterSettings();
            userDefaultsHelper.setMigrateStoreDistCenterSettings();
        }

        if(!userDefaultsHelper.didMigrateProductDistCenterItem()){
            migrateProductsDistcenterItems();
            userDefaultsHelper.setMigrateProductDistCenterItems();
        }

        // The flag can be raised before this point; it is cleared after the sign-out so the next
        // launch does not sign out again.
        if (shouldSignOut) {
            ZYLog.logLine("Logging out due to realm migration", SubWayApplication.class.getSimpleName(), "in initRealmConfigurationAndDoMigrationIfNeeded");
            SubWayApplication.updateAllStoresForSignOut(this);
            SubWayApplication.setShouldSignOut(false);
        }
    }

    /**
     * Turns each product's dist center items into link rows whose ids count up from getNextKey.
     * For example, a product with items 5 and 7 whose primary item is 7 gets rows for 5 and then
     * 7, with ids n and n+1. Products with an empty item list get no rows, not even for the
     * primary item. The primary item is skipped inside the loop and added once after it, so it is
     * never added twice.
     */
    private void migrateProductsDistcenterItems(){
        ArrayList<ProductDistCenterItem> productDistCenterItemList = new ArrayList<>();
        int latestProductDistCenterItemId =  RealmService.getInstance().getNextKey(ProductDistCenterItem.class);
        RealmResults<Product> products = RealmService.getInstance().findAll(Product.class);
        for(Product product : products){
            if(product.getDistCenterItemsForProduct().isEmpty()){
                continue;
            }
            for(DistCenterItem distCenterItem : product.getDistCenterItemsForProduct()){
                if(distCenterItem.getId() == product.getDistCenterItem().getId()){
                    //the primary dist center item is added below
                    continue;
                }
                ProductDistCenterItem productDistCenterItem = new ProductDistCenterItem();
                productDistCenterItem.setId(latestProductDistCenterItemId);
                productDistCenterItem.setProductId(product.getId());
                productDistCenterItem.setDistCenterItemId(distCenterItem.getId());
                productDistCenterItemList.add(productDistCenterItem);
                ++latestProductDistCenterItemId;
            }

            //add primary dist center item
            ProductDistCenterItem productDistCenterItem = new ProductDistCenterItem();
            productDistCenterItem.setId(latestProductDistCenterItemId);
            productDistCenterItem.setProductId(product.getId());
            productDistCenterItem.setDistCenterItemId(product.getDistCenterItem().getId());
            productDistCenterItemList.add(productDistCenterItem);
            ++latestProductDistCenterItemId;
        }
        // All rows are written in one batch at the end; insertOrUpdate overwrites any existing row
        // with the same id.
        RealmService.getInstance().insertOrUpdate(productDistCenterItemList);
    }

    /**
     * Runs before onCreate. The language tags are compared in lower case, so zh-TW in any casing
     * is saved as zh-HANT before the base context locale is updated.
     */
    @Override
    protected void attachBaseContext(Context base) {
        LocaleManager localeManager = new LocaleManager(base);
        String languageCodeLocale = LocaleManager.Companion.getLanguageTag(base);
        if (languageCodeLocale.toLowerCase().equals("zh-TW".toLowerCase())) {
            localeManager.persistLanguage("zh-HANT");
        }
        super.attachBaseContext(localeManager.updateBaseContextLocale());
    }

    /**
     * All the work runs on a new thread. Logs are purged first, first with false and then, if
     * storage is still full, with true; media is purged only if storage is still full after that.
     * Auto-download is turned off only when the full storage area is where media is set to live (0
     * for internal, 1 for the SD card).
     */
    public static void checkFreeSpace() {
        ObservableOnSubscribe<String> handler = emitter -> {
            int freeSpaceLimitInDays = UserDefaultManager.Companion.getLogFilesLimit();
            float maxSpace = UserDefaultManager.Companion.getInternalStorageThreshold();

            Utilities.Companion.purgeInternalStorageLogFiles(getAppContext(), freeSpaceLimitInDays, false);

            if (Utilities.Companion.isStorageFull(getAppContext(), false, maxSpace)) {
                Utilities.Companion.purgeInternalStorageLogFiles(getAppContext(), freeSpaceLimitInDays, true);
            }

            if (Utilities.Companion.isStorageFull(getAppContext(), false, maxSpace)) {
                int mediaFilesLocation = UserDefaultManager.Companion.getMediaFilesLocation();

                if (mediaFilesLocation == 0) {
                    UserDefaultManager.Companion.setMediaAutoDownload(false);
                }
                Utilities.Companion.purgeInternalStorageMediaDirectory(getAppContext());
            }

            if (Utilities.Companion.isSdCardAvailable(getAppContext())) {
                float maxSdSpace = UserDefaultManager.Companion.getSdCardThreshold();

                if (Utilities.Companion.isStorageFull(getAppContext(), true, maxSdSpace)) {
                    Utilities.Companion.purgeLogFilesExternalStorage(getAppContext(), freeSpaceLimitInDays, false);

                    if (Utilities.Companion.isStorageFull(getAppContext(), true, maxSdSpace)) {
                        Utilities.Companion.purgeLogFilesExternalStorage(getAppContext(), freeSpaceLimitInDays, true);
                    }
                }

                if (Utilities.Companion.isStorageFull(getAppContext(), true, maxSdSpace)) {

                    int mediaFilesLocation = UserDefaultManager.Companion.getMediaFilesLocation();

                    if (mediaFilesLocation == 1) {
                        UserDefaultManager.Companion.setMediaAutoDownload(false);
                    }
                    Utilities.Companion.purgeExternalStorageMediaDirectory(getAppContext());
                }
            }

            // Listeners are notified after both storage areas have been handled, and only when a
            // bus instance exists.
            if (MainBus.Companion.getInstance() != null) {
                MainBus.Companion.getInstance().send(new UpdateStorage());
            }
        };

        Observable<String> mCheckStorage = Observable.create(handler);

        // The empty error consumer keeps failures from reaching RxJava's global error handler;
        // doOnError only logs them. The returned Disposable is not kept, so the check cannot be
        // cancelled.
        mCheckStorage.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> Log.d("Checking-Free-Space", "Error while checking storage space"))
                .subscribe(result -> { }, throwable -> { });

    }

    /**
     * Runs on the calling thread. A log location of 1 selects the SD threshold; otherwise the
     * internal one is used. Each call deletes at most one oldest file, even if the storage is
     * still full afterwards.
     */
    public static void checkLogsSpace() {
        boolean isSdCardAvailable = false;

        int logsLocation = UserDefaultManager.Companion.getLogFilesLocation();

        if (logsLocation == 1) {
            isSdCardAvailable = true;
        }

        if (isSdCardAvailable) {
            float maxSdSpace = UserDefaultManager.Companion.getSdCardThreshold();
            if (Utilities.Companion.isStorageFull(getAppContext(), true, maxSdSpace)) {
                FileCenter fc = new FileCenter();
                fc.deleteOldestFile();
            }
        } else {
            float maxSpace = UserDefaultManager.Companion.getInternalStorageThreshold();
            if (Utilities.Companion.isStorageFull(getAppContext(), false, maxSpace)) {
                FileCenter fc = new FileCenter();
                fc.deleteOldestFile();
            }
        }
    }

    /**
     * Set in onCreate; null before that.
     */
    public static SubWayApplication subWayApplication;

    public void migrateChecklistSharedPreferencesIfNeeded() {
        AppSharedPreferences prefs = AppSharedPreferences.Companion.getInstance(this);
        // The migrated flag is set even when no store number exists. Because onCreate itself never
        // sets currentStoreNumber, a call from onCreate only copies the values if a store number
        // was set before this point.
        if (!prefs.getChecklistPreferencesMigratedToModule()) {
            if (getCurrentStoreNumber() != null) {
                ChecklistSharedPreferences checklistSharedPreferences =
                        ChecklistSharedPreferences.Companion.getInstance(this);
                checklistSharedPreferences.setChecklistEtag(prefs.getChecklistEtag());
                checklistSharedPreferences.setChecklistFilterSetting(prefs.getChecklistFilterSetting());
                checklistSharedPreferences.setChecklistRefreshDate(prefs.getChecklistRefreshDateOrDefault(null));
                checklistSharedPreferences.setChecklistSyncForeignKeyEtag(prefs.getChecklistSyncForeignKeyEtag());
                checklistSharedPreferences.setLastChecklistCriteriaSyncDate(prefs.lastChecklistCriteriaSyncDate(getCurrentStoreNumber()), getCurrentStoreNumber());
                checklistSharedPreferences.setLastCheckListSyncVersion(prefs.getLastCheckListSyncVersion());
                checklistSharedPreferences.setLastDbVersion(prefs.getLastDbVersion());
            }

            prefs.setChecklistPreferencesMigratedToModule(true);
        }
    }

    /**
     * Runs only when no user management value has been saved. If the no-login value is false, the
     * result is Required; otherwise a requireUserOnPrint setting of "Yes" (in any case) gives
     * Partial, and anything else, null included, gives Off.
     */
    private void migrateUserManagementValue() {
        AppSharedPreferences sharedPreferencesManager = AppSharedPreferences.Companion.getInstance(this);
        UserManagement userManagement = sharedPreferencesManager.getUserManagementOrNull();
        if (userManagement == null) {
            ZYLog.log("user management migration: user management is null");
            if (!NomeSettingsManager.INSTANCE.getNoLoginValue()) {
                ZYLog.log("user management migration: Setting user management required as nologin value is false");
                sharedPreferencesManager.setUserManagement(UserManagement.Required.getValue());
            } else {
                String requireUserOnPrint = NomeSettingsManager.INSTANCE.getSettingValue("requireUserOnPrint");
                ZYLog.log("user management migration: settings require user on print " + requireUserOnPrint);
                if (requireUserOnPrint != null && requireUserOnPrint.equalsIgnoreCase("Yes")) {
                    ZYLog.log("user management migration: Setting user management partial");
                    sharedPreferencesManager.setUserManagement(UserManagement.Partial.getValue());
                } else {
                    ZYLog.log("user management migration: Setting user management OFF");
                    sharedPreferencesManager.setUserManagement(UserManagement.Off.getValue());
                }
            }
        } else {
            ZYLog.log("user management migration: user management value:" + userManagement.name());
        }
    }
}

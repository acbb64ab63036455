/*
 * Wraps one SharedPreferences store with typed getters and setters for app settings, sign-in
 * state, user and contact details, push tokens, store and tenant ids, and one-time migration
 * flags. Callers normally reach it through getInstance, which builds one shared helper over the
 * default preferences of the first context passed in. Every setter goes through one of four
 * private helpers that open an editor, put one value and commit it. Getters read their key with a
 * fixed default, so a missing key returns that default. A few getters add logic: developer mode is
 * forced off outside debug builds, the app instance id lives in a separate persistent store, and
 * the chat user name falls back to the current store's owner name or the device name.
 */
package com.bridabex.goops.subventory.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bridabex.goops.manager.StoreManagerGoOps;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.loadconfiguration.updater.UpdateContext;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.utilities.sharedprefs.PersistentSharedPreferences;

import java.util.Date;

import org.json.JSONObject;

public class UserDefaultsHelper {

    /**
     * Public key names for the base configuration URI and version, written by setBaseConfiguration
     * and setBaseConfigurationVersion.
     */
    public static final String BASE_CONFIGURATION_URI = "BaseConfiguration";
    public static final String BASE_CONFIGURATION_VERSION = "BaseConfigurationVersion";

    private static final String SIMULATE_NO_POS_CONFIGURATION_KEY = "simulateNoPOSConfiguration";

    /**
     * Backing store for every read and write in this class, assigned once by the constructor.
     */
    private SharedPreferences preferences = null;
    /**
     * Lazily created shared helper returned by getInstance.
     */
    private static UserDefaultsHelper instance = null;
    /**
     * Defaults returned when their keys are absent: log level 0 and invoice removal after 30 days.
     */
    private int DEFAULT_LOG_LEVEL = 0;
    private int DEFAULT_INVOICE_REMOVE_DAYS = 30;
    /**
     * Default for contextHelpFrequency, taken from the int value of the Several frequency.
     */
    private int DEFAULT_CONTEXT_HELP_FREQUENCY = ContextHelpUtility.ContextHelpFrequency.Several.getValue();
    private int DEFAULT_CONTEXT_HELP_DISPLAY_SECONDS = 5;
    /**
     * Default for logWarnings: the raw value of UpdateContext.LogWarnings.None.
     */
    private int LOAD_LOG_CONVERSION_WARNINGS = UpdateContext.LogWarnings.None.rawValue();

    /**
     * Stored as an int, with -1 standing for no tenant; see setTenantId and getTenantId.
     */
    private static final String TENANT_ID_KEY = "tenantId";

    /**
     * The private setters take the value first and the key second, so the URI is stored under
     * BASE_CONFIGURATION_URI.
     */
    public void setBaseConfiguration(Context context, String baseConfigURI) {
        standardUserDefaultsSetString(baseConfigURI, BASE_CONFIGURATION_URI);
    }

    public void setBaseConfigurationVersion(Context context, int version) {
        standardUserDefaultsSetInteger(context, version, BASE_CONFIGURATION_VERSION);
    }

    /**
     * Returns false until the key holds true.
     */
    public boolean simulateNoPOSConfiguration() {
        return preferences.getBoolean(SIMULATE_NO_POS_CONFIGURATION_KEY, false);
    }

    /**
     * Public, so a helper can wrap any SharedPreferences object apart from the shared one built by
     * getInstance.
     */
    public UserDefaultsHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Each private setter opens a fresh editor for a single key, so consecutive setter calls are
     * separate commits and not one atomic batch.
     */
    private void standardUserDefaultsSetBool(boolean value, String key) {
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putBoolean(key, value);
        // commit writes synchronously before returning, unlike apply, so the value is on disk when
        // the setter finishes.
        preferenceEditor.commit();
    }

    private void standardUserDefaultsSetLong(long value, String key) {
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putLong(key, value);
        preferenceEditor.commit();
    }

    private void standardUserDefaultsSetString(String value, String key) {
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putString(key, value);
        preferenceEditor.commit();
    }

    private void standardUserDefaultsSetInteger(Context context, int value, String key) {
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        preferenceEditor.putInt(key, value);
        preferenceEditor.commit();
    }

    private static final String CAN_MODIFY_STORE_SETTINGS_KEY = "canModifyStoreSettings";

    /**
     * The four permission flags read back as false until explicitly set to true.
     */
    public void setCanModifyStoreSettings(Context context, boolean canModifyStoreSettings) {
        standardUserDefaultsSetBool(canModifyStoreSettings, CAN_MODIFY_STORE_SETTINGS_KEY);
    }

    public boolean canModifyStoreSettings() {
        return preferences.getBoolean(CAN_MODIFY_STORE_SETTINGS_KEY, false);
    }

    private static final String CAN_UPDATE_STORE_SETTINGS_KEY = "canUpdateStoreSettings";

    public void setCanUpdateStoreSettings(Context context, boolean canUpdateStoreSettings) {
        standardUserDefaultsSetBool(canUpdateStoreSettings, CAN_UPDATE_STORE_SETTINGS_KEY);
    }

    public boolean canUpdateStoreSettings() {
        return preferences.getBoolean(CAN_UPDATE_STORE_SETTINGS_KEY, false);
    }

    private static final String CAN_MODIFY_ACCOUNT_SETTINGS_KEY = "canModifyAccountSettings";

    /**
     * Writes under CAN_MODIFY_ACCOUNT_SETTINGS_KEY, the key canModifyAccountSettings reads,
     * despite the parameter's name.
     */
    public void setCanModifyAccountSettings(Context context, boolean canUpdateStoreSettings) {
        standardUserDefaultsSetBool(canUpdateStoreSettings, CAN_MODIFY_ACCOUNT_SETTINGS_KEY);
    }

    public boolean canModifyAccountSettings() {
        return preferences.getBoolean(CAN_MODIFY_ACCOUNT_SETTINGS_KEY, false);
    }

    private static final String CAN_UPDATE_ACCOUNT_SETTINGS_KEY = "canUpdateAccountSettings";

    public void setCanUpdateAccountSettings(Context context, boolean canUpdateAccountSettings) {
        standardUserDefaultsSetBool(canUpdateAccountSettings, CAN_UPDATE_ACCOUNT_SETTINGS_KEY);
    }

    public boolean canUpdateAccountSettings() {
        return preferences.getBoolean(CAN_UPDATE_ACCOUNT_SETTINGS_KEY, false);
    }

    /**
     * The first call fixes which preferences back the helper, and later calls ignore their
     * context. If the constructor is used directly, those helpers are separate from this one.
     */
    public static UserDefaultsHelper getInstance(Context context) {
        if (instance == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            instance = new UserDefaultsHelper(preferences);
        }
        return instance;
    }

    private static final String RESET_PRICING_ON_UPDATE_KEY = "resetPricingOnUpdate";

    public boolean resetPricingOnUpdate() {
        return preferences.getBoolean(RESET_PRICING_ON_UPDATE_KEY, false);
    }

    /**
     * Persisted by ordinal, so the order of these constants is part of the stored format:
     * reordering or inserting a constant changes what already-saved values mean.
     */
    public enum SIUserSignInType {
        SIUserSignInTypeNone,
        SIUserSignInTypeAccessCode,
        SIUserSignInTypePartnerId
    }

    private static final String CSV_EXPORT_EMAIL_ADDRESS_KEY = "csvExportEmailAddress";

    /**
     * Returns an empty string, not null, when no address was stored.
     */
    public String csvExportEmailAddress() {
        return preferences.getString(CSV_EXPORT_EMAIL_ADDRESS_KEY, "");
    }

    private static final String USER_SIGN_IN_TYPE_KEY = "userSignInType";

    public SIUserSignInType userSignInType() {
        // When the key is absent, the default is the None ordinal (0), so a fresh install reads as
        // signed out.
        int typeIndex = preferences.getInt(USER_SIGN_IN_TYPE_KEY, SIUserSignInType.SIUserSignInTypeNone.ordinal());
        // The stored int is used directly as an index. For example, a stored 2 maps to
        // SIUserSignInTypePartnerId, and a value outside 0 to 2 has no matching constant.
        return SIUserSignInType.values()[typeIndex];
    }

    public void setUserSignInType(Context context, SIUserSignInType signInType) {
        // Stores the ordinal, which userSignInType maps back through values().
        standardUserDefaultsSetInteger(context, signInType.ordinal(), USER_SIGN_IN_TYPE_KEY);
    }

    private static final String STORE_NUMBER_KEY = "storeNumber";

    @Deprecated
    public void setStoreNumber(String storeNumber) {
        // Written under STORE_NUMBER_KEY. The deprecated storeNumber getter below does not read
        // this key.
        standardUserDefaultsSetString(storeNumber, STORE_NUMBER_KEY);
    }

    private static final String QNET_API_TOKEN_KEY = "QNetApiToken";

    public void setQNetApiToken(String qNetApiToken) {
        standardUserDefaultsSetString(qNetApiToken, QNET_API_TOKEN_KEY);
    }

    private static final String QNET_REST_CONTACT_INFO_EMAIL_KEY = "QNetRestContactInfoEmail";

    public void setQNetRestContactInfoEmail(Context context, String email) {
        standardUserDefaultsSetString(email, QNET_REST_CONTACT_INFO_EMAIL_KEY);
    }

    private static final String QNET_REST_CONTACT_INFO_NAME_KEY = "QNetRestContactInfoName";

    public void setQNetRestContactInfoName(Context context, String name) {
        standardUserDefaultsSetString(name, QNET_REST_CONTACT_INFO_NAME_KEY);
    }

    private static final String QNET_REST_CONTACT_INFO_PHONE_NO_KEY = "QNetRestContactInfoPhoneNo";

    public void setQNetRestContactInfoPhoneNo(Context context, String phoneNo) {
        standardUserDefaultsSetString(phoneNo, QNET_REST_CONTACT_INFO_PHONE_NO_KEY);
    }

    /**
     * Only resets the sign-in type to None, which makes isSignedOn false. The user name, email,
     * tokens and other keys keep their values.
     */
    public void setSignedOut(Context context) {
        setUserSignInType(context, SIUserSignInType.SIUserSignInTypeNone);
    }

    /**
     * Debug builds default to developer mode on, and non-debug builds always return false.
     */
    public boolean developerMode(Context context) {
        boolean developerMode;
        if (SubWayApplication.isDebugMode) {
            // On the first debug run the true default is written, so the key exists from then on
            // and a later explicit false persists.
            if (!preferences.contains(DEVELOPER_MODE_KEY)) {
                setDeveloperMode(context, true);
            }
            developerMode = preferences.getBoolean(DEVELOPER_MODE_KEY, true);
        } else {
            developerMode = preferences.getBoolean(DEVELOPER_MODE_KEY, false);
            // A true left over from a debug build is cleared and stored as false, so it does not
            // carry into a non-debug run.
            if (developerMode) {
                setDeveloperMode(context, false);
                developerMode = false;
            }
        }
        return developerMode;
    }

    /**
     * A static final field can be declared after its use in developerMode, because Java resolves
     * fields independently of their position.
     */
    private static final String DEVELOPER_MODE_KEY = "developerMode";

    public void setDeveloperMode(Context context, boolean developerMode) {
        standardUserDefaultsSetBool(developerMode, DEVELOPER_MODE_KEY);
    }

    private static final String CLOUD_MODE_KEY = "cloudMode";

    /**
     * Read-only here, and false unless the key holds true.
     */
    public boolean getCloudMode() {
        return preferences.getBoolean(CLOUD_MODE_KEY, false);
    }

    private static final String APP_INSTANCE_ID_KEY = "appInstanceId";

    /**
     * Reads the id from the persistent preferences; otherwise takes the value from the
     * default preferences or generates a new one, and stores it persistently.
     */
    public String appInstanceId(Context context) {
        PersistentSharedPreferences persistentSharedPreferences = PersistentSharedPreferences.Companion.getInstance(context);
        final String PREFS_APP_INSTANCE_ID = PersistentSharedPreferences.Companion.getPREFS_APP_INSTANCE_ID();

        // The empty-string default marks the id as absent from the persistent store.
        String appInstanceId = persistentSharedPreferences.getString(PREFS_APP_INSTANCE_ID, "");
        if (appInstanceId.isEmpty()) {
            // A null default separates a missing key from a stored value. Both null and empty fall
            // through to generating a new id.
            appInstanceId = preferences.getString(APP_INSTANCE_ID_KEY, null);
            if (appInstanceId == null || appInstanceId.isEmpty()) {
                appInstanceId = Utilities.getUtilities().generateUniqueIdString();
            }
            // Whichever source supplied the id, it is saved persistently, so later calls return it
            // from the first lookup. The default preferences are left unchanged.
            persistentSharedPreferences.saveString(PREFS_APP_INSTANCE_ID, appInstanceId);
        }
        return appInstanceId;
    }

    /**
     * True for the AccessCode and PartnerId types, false for None.
     */
    public boolean isSignedOn() {
        return userSignInType() != SIUserSignInType.SIUserSignInTypeNone;
    }

    @Deprecated
    public String storeNumber() {
        return StoreManagerGoOps.INSTANCE.currentStoreNumber(SubWayApplication.getAppContext());
    }


    private static final String KEYCHAIN_KEY = "keychain";

    public JSONObject keyChain() {
        // An empty string is the default when nothing is stored, and it is handed to JSONHelper
        // for parsing.
        String jsonString = preferences.getString(KEYCHAIN_KEY, "");
        JSONObject object = JSONHelper.objectFromJSONString(jsonString);
        // Any null result from the parser becomes a new empty object, so callers always receive a
        // JSONObject.
        if (object == null) {
            object = new JSONObject();
        }
        return object;
    }

    /**
     * Replaces the whole stored object with its serialized form. To change one entry, read it with
     * keyChain, modify it and pass the full object back.
     */
    public void setKeyChain(JSONObject jsonObject) {
        SharedPreferences.Editor preferenceEditor = preferences.edit();
        String value = jsonObject.toString();
        preferenceEditor.putString(KEYCHAIN_KEY, value);
        preferenceEditor.commit();
    }

    private static final String CHAT_USER_NAME_KEY = "chatUserName";

    public String chatUserName() {
        // A non-empty stored name always wins over both fallbacks.
        String chatUserName = preferences.getString(CHAT_USER_NAME_KEY, "");
        if (chatUserName.isEmpty()) {
            Store store = StoreManager.currentStore(SubWayApplication.getAppContext());
            if (store != null) {
                // Null first or last names become empty strings. For example, first "Ana" and last
                // null give "Ana ", which trim turns into "Ana".
                chatUserName = (store.getFirstName() == null ? "" : store.getFirstName()) + " " + (store.getLastName() == null ? "" : store.getLastName());
                chatUserName = chatUserName.trim();
                // When both names are missing, trimming leaves "", so control falls through to the
                // device name.
                if (!chatUserName.isEmpty()) {
                    return chatUserName;
                }
            }
            // Every character outside the printable ASCII range from space to tilde becomes '?'.
            // For example, "Café" becomes "Caf?". Neither fallback name is stored.
            chatUserName = Utilities.getUtilities().getDeviceName(false).replaceAll("[^ -~]","?");
        }
        return chatUserName;
    }

    /**
     * Storing an empty string makes chatUserName fall back to the store or device name again.
     */
    public void setchatUserName(String chatUserName){
        standardUserDefaultsSetString(chatUserName, CHAT_USER_NAME_KEY);
    }

    private static final String USER_NAME_KEY = "userName";

    public String userName() {
        return preferences.getString(USER_NAME_KEY, "");
    }

    public void setUserName(Context context, String userName) {
        standardUserDefaultsSetString(userName, USER_NAME_KEY);
    }

    private static final String USER_EMAIL_KEY = "userEmail";

    public String userEmail() {
        return preferences.getString(USER_EMAIL_KEY, "");
    }

    public void setUserEmail(Context context, String userEmail) {
        standardUserDefaultsSetString(userEmail, USER_EMAIL_KEY);
    }

    private static final String USER_PHONE_KEY = "userPhone";

    public String userPhone() {
        return preferences.getString(USER_PHONE_KEY, "");
    }

    public void setUserPhone(Context context, String userPhone) {
        standardUserDefaultsSetString(userPhone, USER_PHONE_KEY);
    }

    private static final String INVOICE_REMOVE_DAYS_KEY = "invoiceRemoveDays";

    public int invoiceRemoveDays() {
        // Defaults to DEFAULT_INVOICE_REMOVE_DAYS, which is 30.
        return preferences.getInt(INVOICE_REMOVE_DAYS_KEY, DEFAULT_INVOICE_REMOVE_DAYS);
    }

    private static final String FORCE_AUTO_CONFIG_ALERT_KEY = "forceAutoConfigAlert";

    public boolean forceAutoConfigAlert() {
        return preferences.getBoolean(FORCE_AUTO_CONFIG_ALERT_KEY, false);
    }

    private static final String AUTO_SIGN_OUT_WHEN_IDLE_KEY = "autoSignOutWhenIdle";

    public boolean autoSignOutWhenIdle() {
        return preferences.getBoolean(AUTO_SIGN_OUT_WHEN_IDLE_KEY, false);
    }

    private static final String AUTO_SIGN_OUT_IDLE_PERIOD_KEY = "autoSignOutIdlePeriodLong";

    public long autoSignOutIdlePeriod() {
        // The period is in milliseconds. The default of 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms,
        // which is seven days.
        long autoSignOutIdlePeriod = preferences.getLong(AUTO_SIGN_OUT_IDLE_PERIOD_KEY, (long) 7 * 24 * 60 * 60 * 1000);
        // Any stored value below 60 is replaced by the seven-day default. For example, a stored 30
        // yields 604,800,000.
        if (autoSignOutIdlePeriod < 60) {
            autoSignOutIdlePeriod = (long) 7 * 24 * 60 * 60 * 1000;
        }
        return autoSignOutIdlePeriod;
    }

    private static final String LAST_ACTIVE_TIME_KEY = "lastActiveTime";

    public void setLastActiveTime(Context context, Date lastActiveTime) {
        // A null time stores 0 instead of removing the key.
        if (lastActiveTime == null) {
            standardUserDefaultsSetLong(0,LAST_ACTIVE_TIME_KEY);
            return;
        }
        // Stored as epoch milliseconds from Date.getTime.
        standardUserDefaultsSetLong(lastActiveTime.getTime(), LAST_ACTIVE_TIME_KEY);
    }

    /**
     * Null when no time was ever stored.
     */
    public Date lastActiveTime() {
        // After setLastActiveTime(null), the key exists with value 0, so this returns the epoch
        // Date(0) rather than null.
        if (!preferences.contains(LAST_ACTIVE_TIME_KEY)) {
            return null;
        }
        return new Date(preferences.getLong(LAST_ACTIVE_TIME_KEY, 0));
    }

    private static final String CONTEXT_HELP_FREQUENCY_KEY = "contextHelpFrequency";

    /**
     * Defaults to the Several frequency value when unset.
     */
    public int contextHelpFrequency() {
        return preferences.getInt(CONTEXT_HELP_FREQUENCY_KEY, DEFAULT_CONTEXT_HELP_FREQUENCY);
    }

    private static final String LAST_USER_SIGN_IN_TYPE_KEY = "lastUserSignInType";

    public void setLastUserSignInType(Context context, SIUserSignInType lastUserSignInType) {
        // Stored by ordinal, the same encoding userSignInType uses for the current type.
        standardUserDefaultsSetInteger(context, lastUserSignInType.ordinal(), LAST_USER_SIGN_IN_TYPE_KEY);
    }

    private static final String LOG_LEVEL_KEY = "logLevel";

    public int logLevel() {
        // Returns 0 until setLogLevel stores a level.
        return preferences.getInt(LOG_LEVEL_KEY, DEFAULT_LOG_LEVEL);
    }

    public void setLogLevel(Context context, int logLevel) {
        standardUserDefaultsSetInteger(context, logLevel, LOG_LEVEL_KEY);
    }

    private static final String WAIT_FOR_TOUCH_KEY = "waitForTouch";

    /**
     * Reads WAIT_FOR_TOUCH_KEY and defaults to false.
     */
    public boolean hasWaitForLaunch() {
        return preferences.getBoolean(WAIT_FOR_TOUCH_KEY, false);
    }

    private static final String LOG_WARNINGS_KEY = "logWarnings";

    public int logWarnings() {
        // Falls back to the None warnings raw value when unset.
        return preferences.getInt(LOG_WARNINGS_KEY, LOAD_LOG_CONVERSION_WARNINGS);
    }


    private static final String IGNORE_WISR_FOR_SUBWAY_POS_KEY = "ignoreWISRForSubwayPOS";

    public boolean ignoreWISRForSubwayPOS() {
        return preferences.getBoolean(IGNORE_WISR_FOR_SUBWAY_POS_KEY, false);
    }

    private static final String SHOW_INVENTORY_LOCATION_WARNING_KEY = "showInventoryLocationWarnings";

    /**
     * This warning flag and the alternate one below default to true, so warnings show until the
     * key is stored as false.
     */
    public boolean showInventoryLocationWarnings() {
        return preferences.getBoolean(SHOW_INVENTORY_LOCATION_WARNING_KEY, true);
    }

    private static final String SHOW_INVENTORY_ALTERNATE_WARNING_KEY = "showInventoryAlternateWarnings";

    public boolean showInventoryAlternateWarnings() {
        return preferences.getBoolean(SHOW_INVENTORY_ALTERNATE_WARNING_KEY, true);
    }

    private static final String INCLUDE_DIAGNOSTIC_COLUMNS_FOR_ORDER_CSV_KEY = "includeDiagnosticColumnsForOrderCSV";

    public boolean includeDiagnosticColumnsForOrderCSV() {
        return preferences.getBoolean(INCLUDE_DIAGNOSTIC_COLUMNS_FOR_ORDER_CSV_KEY, false);
    }


    /**
     * Stores the version string as given, with no parsing or comparison.
     */
    private static final String APP_VERSION = "appVersion";

    public void setAppVersion(Context context, String appVersion) {
        standardUserDefaultsSetString(appVersion, APP_VERSION);
    }

    private static final String PUSH_DEVICE_TOKEN_KEY = "pushDeviceToken";

    public String getPushDeviceToken() {
        // The push token and the chat push token below each return an empty string, not null, when
        // unset.
        return preferences.getString(PUSH_DEVICE_TOKEN_KEY, "");
    }

    public void setPushDeviceToken(Context context, String pushDeviceToken) {
        standardUserDefaultsSetString(pushDeviceToken, PUSH_DEVICE_TOKEN_KEY);
    }

    private static final String CHAT_PUSH_DEVICE_TOKEN_KEY = "chatPushDeviceToken";

    public String getChatPushDeviceToken() {
        return preferences.getString(CHAT_PUSH_DEVICE_TOKEN_KEY, "");
    }

    public void setChatPushDeviceToken(Context context, String pushDeviceToken) {
        standardUserDefaultsSetString(pushDeviceToken, CHAT_PUSH_DEVICE_TOKEN_KEY);
    }

    private static final String CACHED_CURRENT_STORE_ID_KEY = "cachedCurrentStoreId";

    public int getCachedCurrentStoreId() {
        // -1 means no cached store id.
        return preferences.getInt(CACHED_CURRENT_STORE_ID_KEY, -1);
    }

    public void setCachedCurrentStoreId(Context context, int storeId) {
        standardUserDefaultsSetInteger(context, storeId, CACHED_CURRENT_STORE_ID_KEY);
    }

    private static final String SHOW_STORE_CONFIG_UPDATE_ALERT_KEY = "showStoreConfigUpdateAlert";

    public Boolean showStoreConfigUpdateAlert() {
        // The primitive from getBoolean is autoboxed, so this Boolean is never null.
        return preferences.getBoolean(SHOW_STORE_CONFIG_UPDATE_ALERT_KEY, false);
    }

    private static final String MIGRATION_KEY = "Migration";


    /**
     * Whatever value is passed is stored under MIGRATION_KEY, and didMigrationHappen reads it
     * back, defaulting to false.
     */
    public void setDidMigrationHappen(boolean shouldDoMigration) {
        standardUserDefaultsSetBool(shouldDoMigration, MIGRATION_KEY);
    }

    public boolean didMigrationHappen() {
        return preferences.getBoolean(MIGRATION_KEY, false);
    }

    private static final String EXCLUDE_AREAS_VALIDATED_KEY = "excludeAreasValidated";


    /**
     * These one-time flags read false until their setter runs. The setters only ever write true,
     * so once set they stay set.
     */
    public boolean didValidateExcludeAreas() {
        return preferences.getBoolean(EXCLUDE_AREAS_VALIDATED_KEY, false); }

    public void setExcludeAreasValidated() {
        standardUserDefaultsSetBool(true, EXCLUDE_AREAS_VALIDATED_KEY);
    }


    private static final String MIGRATE_ALL_STORE_DIST_CENTER_SETTINGS_KEY = "migrateAllStoreDistCenterSettings";

    public boolean didMigrateStoreDistCenterSettings() {
        return preferences.getBoolean(MIGRATE_ALL_STORE_DIST_CENTER_SETTINGS_KEY, false); }

    public void setMigrateStoreDistCenterSettings() {
        standardUserDefaultsSetBool(true, MIGRATE_ALL_STORE_DIST_CENTER_SETTINGS_KEY);
    }

    private static final String SHOULD_SKIP_SYNC_LOCATIONS_KEY = "shouldSkipSyncLocations";

    /**
     * The argument is unboxed into the boolean parameter of standardUserDefaultsSetBool, so it
     * must not be null.
     */
    public void setShouldSkipSyncLocations(Boolean shouldSkipSyncLocations) {
        standardUserDefaultsSetBool(shouldSkipSyncLocations, SHOULD_SKIP_SYNC_LOCATIONS_KEY);
    }

    public boolean shouldSkipSyncLocations() {
        return preferences.getBoolean(SHOULD_SKIP_SYNC_LOCATIONS_KEY, false);
    }

    private static final String TROUBLESHOOT_AT_LAUNCH_KEY = "troubleshootAtLaunch";

    public Boolean troubleshootAtLaunch() {
        return preferences.getBoolean(TROUBLESHOOT_AT_LAUNCH_KEY, false);
    }

    public void setTroubleshootAtLaunch(Boolean troubleshootAtLaunch) {
        standardUserDefaultsSetBool(troubleshootAtLaunch, TROUBLESHOOT_AT_LAUNCH_KEY);
    }

    private static final String HAS_LAUNCH_VIEW_KEY = "hasLaunchView";

    /**
     * Whether the start goes through the launch view (environment check, database migration)
     * before sign-in; true unless the key was stored as false.
     */
    public boolean hasLaunchView() {
        return preferences.getBoolean(HAS_LAUNCH_VIEW_KEY, true);
    }

    private static final String DEMO_MODE_KEY = "demoMode";

    public void setDemoMode(Boolean demoMode) {
        standardUserDefaultsSetBool(demoMode, DEMO_MODE_KEY);
    }

    public void setTenantId(Context context, Integer tenantId) {
        // A null tenant is stored as -1. As a result, a real tenant id of -1 cannot be
        // distinguished from no tenant.
        standardUserDefaultsSetInteger(context, tenantId != null ? tenantId : -1, TENANT_ID_KEY);
    }

    public Integer getTenantId() {
        Integer value = preferences.getInt(TENANT_ID_KEY, -1);
        // Both a missing key and a stored -1 come back as null. Any other int is returned as is.
        return value != -1 ? value : null;
    }

    private static final String IS_UPDATE_CONFIG_COMPLETED = "isUpdateConfigCompleted";

    public void setUpdateConfigurationCompleted(Boolean isUpdateConfigCompleted) {
        // The Boolean is unboxed on the way to the private setter, so it must be non-null.
        standardUserDefaultsSetBool(isUpdateConfigCompleted, IS_UPDATE_CONFIG_COMPLETED);
    }


    private static final String MIGRATE_PRODUCT_DIST_CENTER_ITEM_KEY = "MigrateProductDistCenterItem";

    public void setMigrateProductDistCenterItems() {
           // Only ever writes true, so the migration flag cannot be cleared through this class.
           standardUserDefaultsSetBool(true, MIGRATE_PRODUCT_DIST_CENTER_ITEM_KEY);
    }

    public boolean didMigrateProductDistCenterItem() {
        return preferences.getBoolean(MIGRATE_PRODUCT_DIST_CENTER_ITEM_KEY, false);
    }

    private static final String FIRST_AID_STATUS = "FirstAidStatus";

    public void setFirstAidStatus(boolean isUpdateConfigCompleted) {
        // Whatever value is passed is stored under FIRST_AID_STATUS, and getFirstAidStatus reads
        // it back, defaulting to false.
        standardUserDefaultsSetBool(isUpdateConfigCompleted, FIRST_AID_STATUS);
    }
    public boolean getFirstAidStatus() {
        return preferences.getBoolean(FIRST_AID_STATUS, false);
    }


    private static final String FORCE_DC_FAILURE = "forceDCFailure";
    /**
     * Read-only here, and false unless the key holds true.
     */
    public boolean forceDCFailure(){
        return preferences.getBoolean(FORCE_DC_FAILURE, false);
    }


    /**
     * Reads any caller-supplied key as a string and returns an empty string when it is absent. It
     * does not check that the key holds a string.
     */
    public String getEmployeeData(String key) {
        return preferences.getString(key, "");
    }

    private static final String IS_RETARDING_SAVED = "isRetardingSaved";

    /**
     * Stores the flag under IS_RETARDING_SAVED, whatever the parameter's name says.
     */
    public void setRetardingSaved(Context context, boolean canUpdateStoreSettings) {
        standardUserDefaultsSetBool(canUpdateStoreSettings, IS_RETARDING_SAVED);
    }

    private static final String IS_LOGIN_API = "isLoginApi";
    /**
     * Stores the flag under IS_LOGIN_API.
     */
    public void setLoginApi(Context context, boolean canUpdateStoreSettings) {
        standardUserDefaultsSetBool(canUpdateStoreSettings, IS_LOGIN_API);
    }

    private static final String STORE_NUMBER_FOR_DATABASE_KEY = "StoreNumberForDatabase";
    private static final String TENANT_KEY_FOR_DATABASE_KEY = "tenantKeyForDatabase";

    /**
     * Returns a new StoreId whose number and tenantKey are each null when their key was never
     * written.
     */
    public StoreManager.StoreId getCurrentStoreIdForDatabase() {
        StoreManager.StoreId storeId = new StoreManager.StoreId();
        storeId.number = preferences.getString(STORE_NUMBER_FOR_DATABASE_KEY, null);
        storeId.tenantKey = preferences.getString(TENANT_KEY_FOR_DATABASE_KEY, null);
        return storeId;
    }

    private static final String PREVIOUS_STORE_NUMBER_FOR_DATABASE_KEY = "PreviousStoreNumberForDatabase";
    private static final String PREVIOUS_TENANT_KEY = "previousTenantKey";

    /**
     * putString with a null value removes the key, so a null number or tenantKey reads back as
     * null later.
     */
    public void setPreviousStoreIdForDB(StoreManager.StoreId storeId) {
        standardUserDefaultsSetString(storeId.number, PREVIOUS_STORE_NUMBER_FOR_DATABASE_KEY);
        standardUserDefaultsSetString(storeId.tenantKey, PREVIOUS_TENANT_KEY);
    }

    /**
     * Writes the two keys that getCurrentStoreIdForDatabase reads, as two separate commits.
     */
    public void setCurrentStoreIdForDatabase(StoreManager.StoreId storeId) {
        standardUserDefaultsSetString(storeId.number, STORE_NUMBER_FOR_DATABASE_KEY);
        standardUserDefaultsSetString(storeId.tenantKey, TENANT_KEY_FOR_DATABASE_KEY);
    }

    /**
     * Builds the StoreId through its two-argument constructor, with either part null when unset.
     */
    public StoreManager.StoreId getPreviousStoreIdForDB() {
        String number = preferences.getString(PREVIOUS_STORE_NUMBER_FOR_DATABASE_KEY, null);
        String tenantKey = preferences.getString(PREVIOUS_TENANT_KEY, null);
        return new StoreManager.StoreId(number,tenantKey);
    }

    private static final String CRASH_TIME_INFO = "crashTimeInfo";

    public String getCrashTimeInfo() {
        // Returns an empty string when no crash time information was stored.
        return preferences.getString(CRASH_TIME_INFO, "");
    }

    public void setCrashTimeInfo(Context context, String crashTimeInfo) {
        standardUserDefaultsSetString(crashTimeInfo, CRASH_TIME_INFO);
    }


}

/*
 * Manages stores kept in a Realm database: it finds them by id, number and tenant, creates them
 * with their settings, and records which one is current. The current store is saved in several
 * places: the "DEFAULT" Settings object, UserDefaultsHelper and AppSharedPreferences.
 * becomeCurrentStoreWithView runs an asynchronous chain of private steps: sync the realms, check
 * the settings dates, fetch settings if needed, update the configuration if needed, warn about an
 * alternate distribution setup, and finally assign the store. Steps that run after a thread hop or
 * an asynchronous call reload the store by its integer id rather than reuse the captured object,
 * because Realm objects are tied to the thread that read them. The nested types model POS
 * software, bit-flag restrictions and a store identity that ignores case.
 */
package com.bridabex.goops.subventory.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bridabex.accuops.debug.R;
import com.bridabex.goops.database.entity.sync.LicensingInfo;
import com.bridabex.goops.entity.StoreGoOps;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.loadconfiguration.ConfigLoader;
import com.bridabex.goops.subventory.loadconfiguration.ConfigManager;
import com.bridabex.goops.subventory.realm.NotifyThread;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.Account;
import com.bridabex.goops.subventory.realm.pojos.Settings;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreSettings;
import com.bridabex.goops.subventory.realm.pojos.Tenant;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.ProgressDialogManager;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.subventory.utilities.UIAlertView;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;
import com.bridabex.goops.utilities.Utilities;
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class StoreManager {
    /**
     * Builds the selectable POS entries. Each key matches a string that
     * POSType.posSoftwareFromString accepts, so a stored key maps back to its type. POSType.Other
     * has no entry in this list.
     */
    public static StorePOSSoftware[] posSoftware(Context ctx) {
        return new StorePOSSoftware[]{
                StorePOSSoftware.storePOSSoftwareWithKey("Subshop2000", POSType.SubShop2000.displayName(ctx)),
                StorePOSSoftware.storePOSSoftwareWithKey("SubwayPOS", POSType.SubwayPOS.displayName(ctx)),
                StorePOSSoftware.storePOSSoftwareWithKey("XPIENT", POSType.XpientPOS.displayName(ctx)),
        };

    }

    public enum POSType {
        SubwayPOS(0),
        SubShop2000(1),
        XpientPOS(2),
        Other(3);

        private int value;

        POSType(int value) {
            this.value = value;
        }

        /**
         * Matching is exact and case-sensitive. Two spellings map to SubShop2000, and any other
         * string, including an empty one, becomes Other. The argument must not be null, because a
         * switch on a null String throws NullPointerException.
         */
        public static POSType posSoftwareFromString(String type) {
            POSType posType;

            switch(type) {
                case "SubwayPOS":
                    posType = POSType.SubwayPOS;
                    break;
                case "Subshop2000":
                case "SubShop/2000":
                    posType = POSType.SubShop2000;
                    break;
                case "XPIENT":
                    posType = POSType.XpientPOS;
                    break;
                default:
                    posType = POSType.Other;
                    break;
            }

            return posType;
        }

        /**
         * Returns true for every type except SubShop2000, including Other.
         */
        public boolean isPOSConfigured(){
            return this != POSType.SubShop2000;
        }

        /**
         * Branded names are fixed strings that include their trademark symbols. Only Other is
         * localized, so ctx is read only in the default branch.
         */
        String displayName(Context ctx) {
            String name;

            switch (this) {
                case SubwayPOS:
                    name = "SubwayPOS®";
                    break;
                case SubShop2000:
                    name = "SubShop/2000™";
                    break;
                case XpientPOS:
                    name = "XPIENT";
                    break;
                default:
                    name = ctx.getString(R.string.other);
                    break;
            }

            return name;
        }
    }


    /**
     * A bit mask of options. contains is true when any bit of option is set in rawValue. For
     * example, with rawValue 1, contains(3) is true and contains(2) is false. contains(0) is
     * always false.
     */
    public static class OptionsSet {
        public int rawValue = 0;

        public boolean contains(int option) {
            return (rawValue & option) != 0;
        }

        public void insert(int option) {
            rawValue |= option;
        }
    }

    /**
     * Restriction flags built on OptionsSet: None is 0 and NoPOSConfiguration is bit 1.
     */
    public static class StoreRestrictions extends OptionsSet {
        public static final StoreRestrictions None = new StoreRestrictions(0);
        public static final StoreRestrictions NoPOSConfiguration= new StoreRestrictions(1);

        public StoreRestrictions(int _rawValue) {
            this.rawValue = _rawValue;
        }

        /**
         * Two restriction sets are equal when their raw masks match. Objects of any other type
         * fall back to Object identity through super.equals.
         */
        @Override
        public boolean equals(Object o) {
            boolean ret = false;

            if ((o instanceof StoreRestrictions)) {
                StoreRestrictions rhs = (StoreRestrictions) o;
                ret = rawValue == rhs.rawValue;
            } else {
                return super.equals(o);
            }

            return ret;
        }
    }

    public static class StoreId {
        public String number;
        public String tenantKey;

        public StoreId() {
            super();
        }

        public StoreId(String _number, String _tenantKey) {
            this.number = _number;
            this.tenantKey = _tenantKey;
        }

        /**
         * The tenant key is null when the store has no tenant link.
         */
        public StoreId(Store _store) {
            this.number = _store.getNumber();
            this.tenantKey = _store.getTenant() != null ? _store.getTenant().getKey() : null;
        }

        @Override
        public String toString() {
            String ret;
            ret = "number: ";
            ret += this.number != null ? this.number : "null";
            ret += " tenant: ";
            ret += this.tenantKey != null ? this.tenantKey : "null";
            return ret;
        }

        /**
         * Both fields are compared ignoring case, and a null field equals only a null field. For
         * example, ("a12", "T") equals ("A12", "t"), but ("a12", null) does not equal ("a12",
         * "t").
         */
        @Override
        public boolean equals(Object o) {
            boolean ret = false;

            if(!(o instanceof StoreId)){
                return false;
            }

            boolean numberIsEqual;

            if (this.number != null) {
                numberIsEqual = this.number.equalsIgnoreCase(((StoreId) o).number);
            } else {
                numberIsEqual = ((StoreId) o).number == null;
            }

            boolean tenantKeyIsEqual;

            if (this.tenantKey != null) {
                tenantKeyIsEqual = this.tenantKey.equalsIgnoreCase(((StoreId) o).tenantKey);
            } else {
                tenantKeyIsEqual = ((StoreId) o).tenantKey == null;
            }

            ret = numberIsEqual && tenantKeyIsEqual;

            return ret;
        }

        /**
         * Each field is lowercased with Locale.ROOT, so ids that equals treats as the same, such
         * as "A12" and "a12", get the same hash regardless of the device locale. A null field
         * contributes 0.
         */
        @Override
        public int hashCode() {
            int result = 17;
            result = 37 * result + (this.number != null ? this.number.toLowerCase(Locale.ROOT).hashCode() : 0);
            result = 37 * result + (this.tenantKey != null ? this.tenantKey.toLowerCase(Locale.ROOT).hashCode() : 0);
            return result;
        }

    }


    /**
     * True when the store has either an alternate DC code or an alternate SubShop code. A null
     * store gives false.
     */
    public static boolean altConfigUsedForStore(Store store) {
        return store != null && (store.getAltDCCode() != null || store.getAltSubShopCode() != null);
    }


    /**
     * Reads the store id cached by setCurrentStore and loads that store from Realm.
     */
    public static Store currentStore(Context ctx) {
        return storeById(UserDefaultsHelper.getInstance(ctx).getCachedCurrentStoreId());
    }

    /**
     * Returns the Settings object keyed "DEFAULT", creating it inside a transaction on first use.
     * The new id is the hash of a random UUID string. The object is then read back by id, so the
     * caller always gets the stored instance.
     */
    private static Settings defaultSettings() {
        Settings settingsEntity = SettingsManager.getSettingsByKey("DEFAULT");
        final int id;

        if (settingsEntity == null) {
            id = UUID.randomUUID().toString().hashCode();
        } else {
            id = settingsEntity.getId();
        }

        if (settingsEntity == null) {
            SubwayLog.v("Creating Settings...");
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    RealmService.getInstance().createObject(Settings.class, id).setKey("DEFAULT");
                }
            });
        }

        return RealmService.getInstance().find("id", id, Settings.class);
    }

    /**
     * The store must not be null, because its number and id are read directly. The Realm link is
     * written inside a transaction, and the cached id saved here is what currentStore reads back.
     * The crash-reporting user id is set only outside debug mode.
     */
    public static void setCurrentStore(Context ctx, final Store store) {
        final Settings settingsEntity = defaultSettings();
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                settingsEntity.setCurrentStore(store);
            }
        });

        if (!SubWayApplication.isDebugMode) {
            FirebaseCrashlytics.getInstance().setUserId(store.getNumber());
        }

        UserDefaultsHelper.getInstance(ctx).setDemoMode(isDemoStore(store));
        UserDefaultsHelper.getInstance(ctx).setCachedCurrentStoreId(ctx, store.getId());
        UserDefaultsHelper.getInstance(ctx).setStoreNumber(store.getNumber());
        AppSharedPreferences.Companion.getInstance(ctx).saveCurrentStore(Utilities.Companion.getSerializedStore(new StoreGoOps(store)));
    }


    /**
     * Maps the generic unit letters w, l and c to unit names. A "Metric" unit system, in any case,
     * gives gram and milliliter; any other value gives ounce and fluid ounce. "c" is always
     * "each". The unit system returned for the store must not be null, because equalsIgnoreCase is
     * called on it.
     */
    public static Map<String, String> subShopGenericUOMNameLookupForStore(Store store) {
        String uomSystem= ProductManager.uomSystemForStore(store);
        Map<String, String> subShopGenericUOMNameLookup = new HashMap<String, String>();

        if(uomSystem.equalsIgnoreCase("Metric") ) {
            subShopGenericUOMNameLookup.put("w", "gram");
            subShopGenericUOMNameLookup.put("l", "milliliter");
            subShopGenericUOMNameLookup.put("c", "each");
        }else {
            subShopGenericUOMNameLookup.put("w", "ounce");
            subShopGenericUOMNameLookup.put("l", "fluid ounce");
            subShopGenericUOMNameLookup.put("c", "each");
       }

        return subShopGenericUOMNameLookup;
    }

    /**
     * Returns an empty string for a null store, and also when the store is not a demo store and
     * nobody is signed on. A demo store shows the demo-mode label even when signed off.
     */
    public static String storeNumberForDisplay(Context ctx, Store store) {
        String storeNumberForDisplay = "";

        if (store != null) {
            if (isDemoStore(store)) {
                storeNumberForDisplay = ctx.getString(R.string.demo_mode);
            } else if (UserDefaultsHelper.getInstance(ctx).isSignedOn()) {
                storeNumberForDisplay = store.getNumber();
            }
        }

        return storeNumberForDisplay;
    }

    public static String currentStoreNumberForDisplay(Context ctx) {
        return storeNumberForDisplay(ctx, currentStore(ctx));
    }

    /**
     * Clears the current store from the DEFAULT Settings object, the saved store number, the
     * serialized store in shared preferences, the current tenant and the application-level store
     * number.
     */
    public static void removeCurrentStoreInContext(Context ctx) {

        ZYLog.log("Removing current store");
        final Settings settingsEntity = defaultSettings();
        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                settingsEntity.setCurrentStore(null);
            }
        });

        UserDefaultsHelper.getInstance(ctx).setStoreNumber(null);
        AppSharedPreferences.Companion.getInstance(ctx).saveCurrentStore(null);
        TenantManager.Companion.resetCurrentTenant(ctx);
        SubWayApplication.setCurrentStoreNumber(null, null);
    }

    /**
     * Creates the store inside one transaction, using the hash of a random UUID string as its id.
     * It then reloads the store by that id and attaches default StoreSettings in a second
     * transaction, so the result always has settings.
     */
    public static Store createStore(final Tenant tenant, final String number, final String strippedNumber) {
        final int id = UUID.randomUUID().toString().hashCode();

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                Store store = RealmService.getInstance().createObject(Store.class, id) ;
                store.setTenant(tenant);
                store.setNumber(number);
                store.setStrippedNumber(strippedNumber);
            }
        });

        Store cs = StoreManager.storeById(id);
        assignDefaultStoreSettingsToStore(cs);
        return cs;
    }

    /**
     * Does nothing when settings already exist and returns them unchanged. New settings start with
     * an empty locations flag string. Their back link uses the managed store; if the caller passed
     * an unmanaged copy, the managed one is looked up by id.
     */
    public static StoreSettings assignDefaultStoreSettingsToStore(final Store store) {
        if (store.getStoreSettings() == null) {
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    // primary key is a random number rather than an incremented sequence
                    final int id = UUID.randomUUID().toString().hashCode();
                    StoreSettings storeSettings = RealmService.getInstance().createObject(StoreSettings.class, id);
                    storeSettings.setLocationsAllowedFlags("");
                    storeSettings.setStore(store.isManaged() ? store : StoreManager.storeById(store.getId()));
                    store.setStoreSettings(storeSettings);
                }
            });
        }

        return store.getStoreSettings();
    }

    /**
     * Searches within the tenant whose id UserDefaultsHelper currently holds.
     */
    public static Store findStore(String number) {
        Integer tenantId = UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).getTenantId();
        return StoreManager.findStore(number, tenantId);
    }

    /**
     * A null tenantId searches only stores that have no tenant. An id whose tenant no longer
     * exists returns null and does not fall back to the tenantless stores.
     */
    public static Store findStore(String number, Integer tenantId) {
        Store store = null;

        if (tenantId == null) {
            store = StoreManager.findStoreWithTenant(null, number);
        } else {
            Tenant tenant = TenantManager.Companion.findTenant(tenantId);

            if (tenant != null) {
                store = StoreManager.findStoreWithTenant(tenant, number);
            }
        }

        return store;
    }

    /**
     * With a tenant, the tenant's own store list is filtered by number. Without one, only stores
     * whose tenant link is null are searched. Either way the first match is returned, or null when
     * there is none.
     */
    public static Store findStoreWithTenant(Tenant tenant, String number) {
        Store store;

        if (tenant != null) {
            store = tenant.getStores().where().equalTo("number", number).findFirst();
        } else {
            store = RealmService.getmRealm().where(Store.class)
                    .equalTo("number", number)
                    .isNull("tenant")
                    .findFirst();
        }
        return store;
    }


    public static Store storeById(int id) {
        return RealmService.getInstance().find("id", id, Store.class);
    }

    /**
     * Returns null when no tenant id is saved or when that id has no Tenant in Realm.
     */
    private static Tenant currentTenant() {
        Tenant tenant = null;
        Integer tenantId = UserDefaultsHelper.getInstance(SubWayApplication.getAppContext()).getTenantId();

        if (tenantId != null) {
            tenant = TenantManager.Companion.findTenant(tenantId);
        }

        return tenant;
    }

    /**
     * Uses the same split as findStoreWithTenant: the tenant's store list, or every store with no
     * tenant when tenant is null.
     */
    public static List<Store> allStoresForTenant(Tenant tenant) {
        List<Store> stores;

        if (tenant != null) {
            stores = tenant.getStores();
        } else {
            stores = RealmService.getmRealm().where(Store.class)
                    .isNull("tenant")
                    .findAll();
        }

        return stores;
    }

    public static RealmResults<Store> allStoresWithRealm(Realm realm) {
        RealmResults<Store> resultList = null;

        RealmQuery<Store> query = realm.where(Store.class);
        resultList = query.findAll();

        return resultList;
    }

    /**
     * A store counts as active once it has a configuration date.
     */
    public static RealmResults<Store> allActiveStoresWithRealm(Realm realm) {
        RealmResults<Store> resultList = null;

        RealmQuery<Store> query = realm.where(Store.class);
        query.isNotNull("configDate");
        resultList = query.findAll();

        return resultList;
    }

    /**
     * Copies the live results into an ArrayList so that Collections.sort can reorder them with
     * StoreNumberComparator.
     */
    public static List<Store> authorizedStoresSortedByNumber() {
        RealmResults<Store> resultsList = StoreManager.authorizedStoresForCurrentTenant();
        List<Store> stores = new ArrayList<Store>(resultsList);

        Collections.sort(stores, new StoreNumberComparator());
        return stores;
    }


    /**
     * Returns authorized stores of the current tenant, or authorized tenantless stores when there
     * is no current tenant.
     */
    public static RealmResults<Store> authorizedStoresForCurrentTenant() {
        RealmResults<Store> stores = null;
        Tenant tenant = StoreManager.currentTenant();

        if (tenant != null) {
            stores = tenant.getStores().where().equalTo("authorized", true).findAll();
        } else {
            stores = RealmService.getmRealm().where(Store.class).
                    equalTo("authorized", true)
                    .isNull("tenant")
                    .findAll();
        }

        return stores;
    }


    /**
     * A store numbered "99999", in any case, is the demo store. The store and its number must be
     * non-null.
     */
    public static Boolean isDemoStore(Store store) {
        return store.getNumber().equalsIgnoreCase("99999");
    }

    /**
     * Shows a syncing dialog, then copies shared data between realms through
     * RealmService.copyCommonStuffTo. On success it swaps to a verifying dialog and checks the
     * settings dates. If neither account nor store settings need fetching, it goes straight to
     * prepareStoreForUseWithView. Otherwise it first queries and saves the needed settings on a
     * NotifyThread. completionHandler is called only from inside these nested callbacks.
     */
    public static void  becomeCurrentStoreWithView(final FragmentActivity callback, final Store store, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {
        ZYLog.log("becomeCurrentStoreWithView: store: " + store.getNumber());
        final int id = store.getId();

        ProgressDialogManager.getInstance().show(callback.getSupportFragmentManager(),
                callback.getString(R.string.syncing_database));


        RealmService.copyCommonStuffTo(callback, new RealmService.SyncingRealms() {

            @Override
            public void onSyncingSuccess() {
                ProgressDialogManager.getInstance().hide();
                ProgressDialogManager.getInstance().show(callback.getSupportFragmentManager(),
                        callback.getString(R.string.verifying_settings_));

                // Marks the configuration update as not completed before any settings or
                // configuration work starts for this store.
                UserDefaultsHelper.getInstance(callback).setUpdateConfigurationCompleted(false);
                Store copyStore = StoreManager.storeById(id);

                StoreManager.loadSettingsForStore(callback, copyStore, new RestServiceClient.CompletionHandlerDynamicParams() {
                            @Override
                            public void callback(Object... params) {
                                ProgressDialogManager.getInstance().hide();
                                // These positions follow loadSettingsForStore's callback: (fetch
                                // account settings, fetch store settings, error).
                                boolean canInitAccountSettings = (Boolean) params[0];
                                boolean canInitStoreSettings = (Boolean) params[1];

                                if (!canInitAccountSettings && !canInitStoreSettings) {
                                    Store copyStore = StoreManager.storeById(id);

                                    StoreManager.prepareStoreForUseWithView(callback, copyStore, new RestServiceClient.CompletionHandlerDynamicParams() {
                                        @Override
                                        public void callback(Object... params) {
                                            completionHandler.callback(true, null);
                                        }
                                    });

                                } else {
                                    // The flags captured here decide which of the two settings
                                    // kinds SettingsManager fetches. The thread reloads the store
                                    // by id rather than use an object read on the caller's thread.
                                    NotifyThread notifyingThread = new NotifyThread("becomeCurrentStoreWithView") {
                                        public void doRun() {
                                            Store copyStore = StoreManager.storeById(id);

                                            SettingsManager.queryAndSaveSettingsWithStore(
                                                    callback,
                                                    copyStore,
                                                    canInitAccountSettings,
                                                    canInitStoreSettings,
                                                    new SettingsGroup(5),
                                                    true,
                                                    false,
                                                    false,
                                                    new RestServiceClient.CompletionHandlerDynamicParams() {
                                                        @Override
                                                        public void callback(Object... params) {
                                                            Store copyStore = StoreManager.storeById(id);

                                                            StoreManager.prepareStoreForUseWithView(callback, copyStore, new RestServiceClient.CompletionHandlerDynamicParams() {
                                                                @Override
                                                                public void callback(Object... params) {
                                                                    Store copyStore = StoreManager.storeById(id);
                                                                    completionHandler.callback(true, null);
                                                                }
                                                            });
                                                        }
                                                    }
                                            );
                                        }
                                    };

                                    notifyingThread.start();
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Saves the current store with setCurrentStore and then calls PluralManager.resetPlurals.
     */
    private static void assignCurrentStoreWithStore(final Context callback, final Store store) {
        setCurrentStore(callback,store);
        PluralManager.resetPlurals();
    }

    /**
     * The last-modified dates are read on the calling thread, where the Realm objects are valid,
     * and handed to the worker thread as plain Date values. AccountManager must return an account
     * for the store. StoreSettings are created first if the store has none.
     */
    private static void loadSettingsForStore(final Context context, final Store store, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {
        Account account = AccountManager.accountWithStore(store);
        final Date accountSetingsLockedLastModifiedDate = account.getLastModifiedDate();
        StoreSettings storeSettings = StoreManager.assignDefaultStoreSettingsToStore(store);
        final Date storeSettingsLastModifiedDate = storeSettings.getLastModifiedDate();
        final int id = store.getId();

        NotifyThread notifyingThread = new NotifyThread("loadSettingsForStore") {
            public void doRun() {
                Store copyStore = StoreManager.storeById(id);
                SettingsManager.loadBothSettingsWithStore(
                        context,
                        copyStore,
                        accountSetingsLockedLastModifiedDate,
                        storeSettingsLastModifiedDate,
                        new SettingsGroup(5),
                        new RestServiceClient.CompletionHandlerDynamicParams() {
                            @Override
                            public void callback(Object... params) {
                                boolean getAccountSettings = false;
                                boolean getStoreSettings = false;

                                // A kind of settings is fetched only when its status is
                                // LOAD_SETTINGS_STATUS_NOT_AVAILABLE and UserDefaultsHelper allows
                                // updating that kind. For example, account NOT_AVAILABLE with
                                // updates allowed and store at any other status gives (true,
                                // false, error).
                                int accountSettingsSuccess = (int) params[0];
                                int storeSettingsSuccess = (int) params[1];
                                Object error = params[2];

                                UserDefaultsHelper userDefaultsHelper = UserDefaultsHelper.getInstance(context);

                                if (accountSettingsSuccess == SettingsManager.LOAD_SETTINGS_STATUS_NOT_AVAILABLE && userDefaultsHelper.canUpdateAccountSettings()) {
                                    getAccountSettings = true;
                                }

                                if (storeSettingsSuccess == SettingsManager.LOAD_SETTINGS_STATUS_NOT_AVAILABLE && userDefaultsHelper.canUpdateStoreSettings()) {
                                    getStoreSettings = true;
                                }

                                completionHandler.callback(getAccountSettings, getStoreSettings, error);
                            }
                        }
                );
            }
        };

        notifyingThread.start();
    }

    /**
     * When ConfigLoader.needsUpdateForStore already says yes, the update starts at once. Otherwise
     * configNeedsUpdateWithActivity decides. An error yields (false, error), "no update needed"
     * yields (false, null), and a needed update runs updateConfigurationWithView on the store
     * reloaded by id.
     */
    private static void updateConfigurationIfNeededWithView(final FragmentActivity activity, final Store store, final RestServiceClient.CompletionHandlerDynamicParams params) {
        final int storeId = store.getId();

        if (ConfigLoader.needsUpdateForStore(store)) {
            updateConfigurationWithView(activity, store, params);
        } else {
            ConfigLoader.configNeedsUpdateWithActivity(activity, activity, store, new ConfigLoader.ConfigurationNeedsUpdateForStoreCallback() {

                @Override
                public void callback(boolean configurationNeedsUpdate, com.bridabex.goops.subventory.utilities.Error error) {
                    Boolean updated = false;

                    if (error != null) {
                        params.callback(updated, error);
                    } else if (configurationNeedsUpdate) {
                        Store copyStore = StoreManager.storeById(storeId);
                        updateConfigurationWithView(activity, copyStore, params);
                    } else {
                        params.callback(updated, null);
                    }
                }
            });
        }
    }

    /**
     * The previous config date is captured before the update starts so the success callback can
     * tell whether the configuration actually changed. The failure callback reports (false, null).
     */
    private static void updateConfigurationWithView(FragmentActivity activity, Store store,  final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {
        final Date prevConfigDate = store.getConfigDate();
        ConfigManager configManager = new ConfigManager(activity);
        final int id = store.getId();

        configManager.updateConfigurationWithView(activity, store, new SettingsGroup(5), 0, new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                boolean configUpdated = false;
                Store copyStore = StoreManager.storeById(id);

                // The update counts as done when either date is missing or the two dates differ.
                // For example, a previous date of null gives true, and identical dates give false.
                if (prevConfigDate != null && copyStore.getConfigDate() != null) {
                    configUpdated = !prevConfigDate.equals(copyStore.getConfigDate());
                } else {
                    configUpdated = true;
                }

                completionHandler.callback(configUpdated, null);
                return false;
            }
        }, new Handler.Callback() {

            @Override
            public boolean handleMessage(Message message) {
                completionHandler.callback(false, null);
                return false;
            }
        });
    }

    /**
     * Runs the configuration step first. Its error, at methodParams[1], is passed on to the caller
     * on both branches.
     */
    private static void prepareStoreForUseWithView(final FragmentActivity activity,  final Store store,  final RestServiceClient.CompletionHandlerDynamicParams params) {
        final int id = store.getId();

        updateConfigurationIfNeededWithView(activity, store, new RestServiceClient.CompletionHandlerDynamicParams() {

            @Override
            public void callback(Object... methodParams) {
                Store copyStore = StoreManager.storeById(id);

                Object error = methodParams[1];

                // A store that still has no config date is not made current when BridaBex models
                // are licensed. The caller then receives false together with any error from the
                // configuration step.
                if (copyStore.getConfigDate() == null && LicensingInfo.Companion.hasBridaBexModels()) {
                    params.callback(false, error);
                } else {
                    // The store becomes current only after any alternate-configuration warning has
                    // been dismissed. The caller then receives true.
                    StoreManager.altConfigCheckAndWarningWithView(activity, copyStore, new RestServiceClient.CompletionHandlerDynamicParams() {
                        @Override
                        public void callback(Object... arguments) {
                            Store copyStore = StoreManager.storeById(id);
                            StoreManager.assignCurrentStoreWithStore(activity, copyStore);
                            params.callback(true, error);
                        }
                    });
                }
            }
        });
    }



    /**
     * For a store that uses an alternate configuration, shows an error alert on the UI thread. The
     * message is filled with the distribution center name, the distribution center code and the
     * store number. params is called with a single null argument only after OK is tapped. Without
     * an alternate configuration it is called at once.
     */
    private static void altConfigCheckAndWarningWithView(final FragmentActivity activity, final Store store, final RestServiceClient.CompletionHandlerDynamicParams params) {
        if (StoreManager.altConfigUsedForStore(store)) {
            final int id = store.getId();

            activity.runOnUiThread (new Runnable() {
                public void run() {
                    Store copyStore = StoreManager.storeById(id);

                    String message = String.format(activity.getString(R.string.dc_error), copyStore.getDistCenterName(), copyStore.getDistCenterCode(), copyStore.getNumber());

                    UIAlertView.INSTANCE.showAlertWithTitle(
                            activity,
                            activity.getString(R.string.str_error),
                            message,
                            null,
                            activity.getString(R.string.ok),
                            new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    params.callback(null);
                                    return false;
                                }
                            }
                    );
                }
            });
        } else {
            params.callback(null);
        }
    }

    /**
     * Pairs a stored POS key with the name shown to the user, as produced by
     * StoreManager.posSoftware.
     */
    public static class StorePOSSoftware {
        public String key;
        public String displayName;

        public static StorePOSSoftware storePOSSoftwareWithKey(String key, String displayName) {
            StorePOSSoftware storePOSSoftware = new StorePOSSoftware();
            storePOSSoftware.key = key;
            storePOSSoftware.displayName = displayName;

            return storePOSSoftware;
        }

        /**
         * Returns the first entry whose key matches exactly (case-sensitive), or null when the
         * list is empty or nothing matches. Every entry's key must be non-null.
         */
        public static StorePOSSoftware findFirstByKey(List<StorePOSSoftware> posSoftwares, String key) {
            for (StorePOSSoftware posSoftware: posSoftwares) {
                if (posSoftware.key.equals(key)) {
                    return posSoftware;
                }
            }

            return null;
        }
    }

}

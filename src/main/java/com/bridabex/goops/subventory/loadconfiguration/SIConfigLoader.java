/*
 * Loads a store's configuration sheets from the cloud config service and attaches the managed
 * Realm ConfigurationEntity records to the Store. makeCurrentLocalConfigForStore picks one of two
 * chains by whether the store is POS configured. The SubShop chain loads master, product,
 * distribution-center (DC) and unit-of-measure sheets. The POS chain loads master, DC and POS
 * configuration. Each step runs in the callback of the one before, looks the Store up again by id
 * and writes links inside a RealmService transaction; only the last step reports through
 * completion, with a Boolean telling whether anything changed, and failures go to errorHandler.
 * Every cloud step rests on makeCurrentLocalConfigFromCloudWithKey, while the loader keeps an
 * error list, an updated flag shared by the DC threads, user-facing messages and a lazily created
 * service client.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.Brand;
import com.bridabex.goops.subventory.manager.StoreConfigurationManager;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.NotifyThread;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreConfiguration;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.SubventoryServiceClient;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.JSONHelper;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;
import com.bridabex.goops.utilities.Flavor;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONObject;

/**
 * Instances are meant to come from newWithLog; a bare constructor leaves log and errors null, and
 * the POS and error-logging paths read both.
 */
public class SIConfigLoader {

    boolean resignActiveDetected;
    /**
     * Set by the POS failure path when the error code is not -1015 and the build is not connected
     * to the portal, formatted from the error code and description.
     */
    String fatalErrorMessage;
    /**
     * Set to null when the POS failure path first adds the NoPOSConfiguration restriction to a
     * store.
     */
    String warningMessage;
    /**
     * Optional receiver of progress updates; when null, progressNotificationWithCode does nothing.
     */
    ProgressDelegate progressDelegate;

    /**
     * Holds the combined updated result of all DC loads: reset to false at the start of
     * makeCurrentLocalDistCenterConfigsForStore, ORed by each worker's callback, and read when the
     * dispatch group notifies.
     */
    protected boolean updated;
    public int options;
    /**
     * Receives error and progress lines; assigned only in initWithLog.
     */
    private Log log;

    /**
     * Created on first use by checkSubwayServiceClient and reused for the POS request and for
     * missing-config reports.
     */
    private SubventoryServiceClient subwayServiceClient;
    /**
     * Gathers each Error from POS load and save failures so logErrors can write them out; the
     * shown code only adds to it.
     */
    private ArrayList<Error> errors;


    /**
     * Builds the loader and runs initWithLog on it, so the log and the error list are ready before
     * any load starts.
     */
    static SIConfigLoader newWithLog(Log log, DispatchQueue dispatchQueue) {

        SIConfigLoader _this = new SIConfigLoader();
        if (null != _this) {
            _this = _this.initWithLog(log, dispatchQueue);
        }
        return _this;
    }

    /**
     * Stores the log and starts an empty error list, returning this so newWithLog can assign the
     * result.
     */
    private SIConfigLoader initWithLog(Log aLog, DispatchQueue dispatchQueue) {
        if (null != this) {
            this.log = aLog;
            this.errors = new ArrayList<>();
        }
        return this;
    }


    /**
     * Writes each collected error twice, to the instance log and to ZYLog, in the order the errors
     * were added.
     */
    void logErrors(Context context) {

        for (Error anError : errors) {

            log.logError("%s", anError);

            ZYLog.error("Error: %s", anError);
        }
    }

    /**
     * Entry point: POS-configured stores take the POS chain, all others the SubShop chain.
     * completion receives a Message whose obj is a Boolean, true if any sheet in the chain
     * changed; errorHandler receives a failure from any step, and the chain stops there.
     */
    void makeCurrentLocalConfigForStore(final Context context, final Store subwayStore, final Handler.Callback completion, final Handler.Callback errorHandler) {

        if (subwayStore.isPOSConfigured()) {
            makeCurrentLocalConfigForSubwayPOSStore(context, subwayStore, completion, errorHandler);
        } else {
            makeCurrentLocalConfigForSubShopStore(context, subwayStore, completion, errorHandler);
        }
    }



    /**
     * Runs four cloud loads strictly in sequence: master, the product sheet for the store's DC
     * code, the DC configs, then the UOM sheet. Each callback looks the Store up again by the
     * captured storeId instead of reusing an object fetched elsewhere, because Realm objects are
     * tied to the thread and instance they were read from.
     */
    private void makeCurrentLocalConfigForSubShopStore(final Context context, final Store subwayStore, final Handler.Callback completion, final Handler.Callback errorHandler) {



        // Only the id crosses into the callbacks; every nested step fetches its own Store from it.
        final int storeId = subwayStore.getId();

        // First, the master configurationModel is pulled.
        String key = ConfigCommon.configKeyForSubShopMaster();
        // Passes the stored master token, so a file whose token still matches is not downloaded
        // again; the callback receives (updated, config).
        makeCurrentLocalConfigFromCloudWithKey(context, key, subwayStore.getMasterConfigToken(), new ConfigurationUpdateCallback() {
            @Override
            public void callback(Object... args) {

                    int i = 0;
                    // args[0] is the updated flag and args[1] the ConfigurationEntity, read in
                    // that order by advancing i.
                    boolean configUpdated = (Boolean) args[i++];
                    // Kept final so the innermost UOM callback can still fold the master result
                    // into the overall answer.
                    final boolean masterConfigUpdated = configUpdated;
                    ConfigurationEntity configTmp = (ConfigurationEntity) args[i++];

                    // An unmanaged entity is swapped for the managed record with the same id, so
                    // the Store links to the stored object and not to a detached copy.
                    boolean managed=configTmp.isManaged();
                    if(!managed){
                        ConfigurationEntity masterConfig=  RealmService.getmRealm().where(ConfigurationEntity.class).equalTo("id",configTmp.getId()).findFirst();
                        configTmp=masterConfig;

                    }
                    final ConfigurationEntity masterConfig=configTmp;
                    final Store subwayStore = StoreManager.storeById(storeId);
                    // Realm objects can only be changed inside a transaction; an exception thrown
                    // by the setter here is dropped and the chain carries on to the product load.
                    RealmService.getInstance().update(new RealmService.OnTransaction() {
                        @Override
                        public void onTransactionBody(Realm realm) {
                            try {

                                subwayStore.setMasterConfig(masterConfig);

                            }catch(Exception e){

                            }
                        }
                    });


                    // Getting The Product config
                    String configKey = ConfigCommon.configKeyForSheetCode("SubShop", subwayStore.getDistCenterCode());
                    // defaultPrimaryDCCode returns null, so this key is null and no alternate
                    // product sheet is offered.
                    String altConfigKey = altSubShopProductConfigKey();

            // Clears any earlier alternate SubShop code before the product load; it is set again
            // only if the load reports that the alternate key was used.
            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    subwayStore.setAltSubShopCode(null);
                }
            });
            // The callback receives (updated, config, altKeyUsed); the product token makes an
            // unchanged sheet come back with updated false.
            makeCurrentLocalConfigFromCloudForStore(context, subwayStore, configKey, altConfigKey, "SubShop", subwayStore.getProductConfigToken(), new ConfigurationUpdateCallback() {
                @Override
                public void callback(Object... args) {

                        int index = 0;
                        boolean configUpdated = (Boolean) args[index++];
                        ConfigurationEntity configTmp = (ConfigurationEntity) args[index++];

                        // The product config is checked for null before the managed-copy lookup,
                        // unlike the master step.
                        if( configTmp != null && !configTmp.isManaged() ) {
                            ConfigurationEntity productConfig=  RealmService.getmRealm().where(ConfigurationEntity.class).equalTo("id",configTmp.getId()).findFirst();
                            configTmp=productConfig;

                        }
                        final ConfigurationEntity productConfig=configTmp;
                        // Third argument; makeCurrentLocalConfigFromCloudForStore passes false
                        // here on every success.
                        boolean configAltKeyUsed = (Boolean) args[index++];

                        final Store subwayStore = StoreManager.storeById(storeId);

                        RealmService.getInstance().update(new RealmService.OnTransaction() {
                            @Override
                            public void onTransactionBody(Realm realm) {
                                // Only when the alternate key was used does the store record the
                                // default primary DC code as its alternate SubShop code.
                                if( configAltKeyUsed ) {
                                    subwayStore.setAltSubShopCode(defaultPrimaryDCCode());
                                }
                                // A null product config leaves the store's existing product link
                                // untouched.
                                if( productConfig != null ) {
                                    subwayStore.setProductConfig(productConfig);
                                }

                            }
                        });


                        // Loading the dist center config
                    makeCurrentLocalDistCenterConfigsForStore(context, subwayStore, new ConfigurationUpdateCallback() {
                        @Override
                        public void callback(Object... args) {




                            final Store subwayStore = StoreManager.storeById(storeId);

                            int index= 0;
                            boolean dcConfigsUpdated= (Boolean) args[index++];
                            // The DC loader passes null as its second argument on both of its
                            // completion paths, so only the flag carries information.
                            ConfigurationEntity dcConfig = (ConfigurationEntity) args[index];

                            // Combines the master, product and DC flags here so the UOM step only
                            // has to OR in its own flag.
                            final  boolean anyConfigUpdated=dcConfigsUpdated || configUpdated || masterConfigUpdated;
                                   // The UOM sheet name is derived from the store, so stores with
                                   // different settings can load different UOM sheets.
                                   String  key = ConfigCommon.configKeyForSheetCode("SubShop", ConfigCommon.uomSheetNameForStore(subwayStore));

                                makeCurrentLocalConfigFromCloudWithKey( context, key, subwayStore.getUomConfigToken(), new ConfigurationUpdateCallback() {
                                    @Override
                                    public void callback(Object... args) {


                                    final Store subwayStore = StoreManager.storeById(storeId);

                                    int index= 0;
                                    boolean uomConfigUpdated= (Boolean) args[index++];
                                    ConfigurationEntity uomConfig= (ConfigurationEntity) args[index];
                                    // Same managed-copy swap as the master step, applied before
                                    // linking the UOM config.
                                    if(!uomConfig.isManaged()){
                                        ConfigurationEntity uomModel=  RealmService.getmRealm().where(ConfigurationEntity.class).equalTo("id",uomConfig.getId()).findFirst();
                                        uomConfig=uomModel;

                                    }

                                    final ConfigurationEntity finalUomConfig=uomConfig;

                                    RealmService.getInstance().update(new RealmService.OnTransaction() {
                                        @Override
                                        public void onTransactionBody(Realm realm) {
                                            subwayStore.setUomConfig(finalUomConfig);

                                        }
                                    });

                                    // Example: master unchanged, product updated, DC and UOM
                                    // unchanged gives true; all four unchanged gives false.
                                    boolean updated = anyConfigUpdated || uomConfigUpdated;
                                    Message msg= new Message();
                                    msg.obj= updated ? true : false;
                                    // Only this innermost callback calls completion; an earlier
                                    // failure goes to errorHandler and completion is not called.
                                    completion.handleMessage(msg);
                                }
                            }, errorHandler);
                        }
                    }, errorHandler);

                }
            }, errorHandler);

            }
        }, errorHandler);
    }



    /**
     * Builds the SubShop key for the default primary DC code, or returns null when that code is
     * null, which defaultPrimaryDCCode always returns.
     */
    final String altSubShopProductConfigKey() {
        String altSubSheetCode = defaultPrimaryDCCode();
        if (altSubSheetCode != null) {
            return ConfigCommon.configKeyForSheetCode("SubShop", altSubSheetCode);
        }
        return null;
    }


    /**
     * Runs three sequential loads: the POS master from the cloud, the DC configs, then the store's
     * POS configuration from the Subventory service. The alternate SubShop code is cleared first,
     * and nothing in this chain sets it again.
     */
    private void makeCurrentLocalConfigForSubwayPOSStore(final Context context, final Store subwayStore, final Handler.Callback completion, final Handler.Callback errorHandler) {

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                subwayStore.setAltSubShopCode(null);
            }
        });



        final int storeId = subwayStore.getId();

        // First, the master configurationModel is retrieved.
        String masterConfigKey = ConfigCommon.configKeyForSubwayPOSMaster();
         // The callback receives (updated, config) for the POS master sheet.
         this.makeCurrentLocalConfigFromCloudWithKey(context, masterConfigKey, subwayStore.getMasterConfigToken(), new ConfigurationUpdateCallback() {
            @Override
            public void callback(Object... args) {

                final Store subwayStore = StoreManager.storeById(storeId);

                int index= 0;

                        // Effectively final, so the POS callback two levels down can still read
                        // it.
                        boolean configUpdated= (Boolean) args[index++];
                        ConfigurationEntity configTmp = (ConfigurationEntity) args[index];
                        // Unlike the SubShop chain, the managed record is looked up by id whether
                        // or not configTmp is already managed.
                        ConfigurationEntity masterConfig= RealmService.getmRealm().where(ConfigurationEntity.class).equalTo("id",configTmp.getId()).findFirst();
                RealmService.getInstance().update(new RealmService.OnTransaction() {
                    @Override
                    public void onTransactionBody(Realm realm) {
                        subwayStore.setMasterConfig(masterConfig);
                    }
                });



                        // Loading the dist center config
                        makeCurrentLocalDistCenterConfigsForStore(context, subwayStore, new ConfigurationUpdateCallback() {
                            @Override
                            public void callback(Object... args) {

                                int index= 0;
                                // Only the flag is read; the DC loader's second argument is always
                                // null.
                                boolean dcConfigsUpdated= (Boolean) args[index];

                                // Loading the POS configurationModel
                                final Store subwayStore = StoreManager.storeById(storeId);


                                loadPOSConfigurationForStore(context, subwayStore, new ConfigurationUpdateCallback() {
                                    @Override
                                    public void callback(Object... args) {

                                        int index=0;
                                        boolean posConfigUpdated= (Boolean) args[index++];
                                        final Store subwayStore = StoreManager.storeById(storeId);
                                        // args[1] is the store's POS config as it stands after the
                                        // load or after the fallback save.
                                        final ConfigurationEntity storeConfiguration= (ConfigurationEntity) args[index++];

                                        RealmService.getInstance().update(new RealmService.OnTransaction() {
                                        @Override
                                        public void onTransactionBody(Realm realm) {
                                            subwayStore.setPosConfig(storeConfiguration);
                                        }
                                    });

                                        Message msg=new Message();
                                        // True if the master, DC or POS step reported an update.
                                        msg.obj = configUpdated || dcConfigsUpdated || posConfigUpdated;
                                        completion.handleMessage(msg);

                                    }
                                }, errorHandler);
                            }
                        }, errorHandler);
                    }
                }, errorHandler);
    }






    /**
     * Requests the POS configuration from the service, sending the stored update token when there
     * is one. On success it lifts any store restrictions and saves a returned dictionary. On
     * failure it records the error, then either stops with a fatal message or marks the store
     * NoPOSConfiguration and saves an empty config, so the chain still completes.
     */
    private void loadPOSConfigurationForStore(final Context context, final Store store, final ConfigurationUpdateCallback callback, final Handler.Callback errorHandler) {


        log.log("Loading POS ConfigurationModel for store: %s", store.getNumber());

        final int storeId = store.getId();

        // Precondition: only POS-configured stores may take this path.
        Utilities.Assert(store.isPOSConfigured(), "Store is not a SubwayPOS Store!");
        // Ensures subwayServiceClient exists before the request below uses the field directly.
        checkSubwayServiceClient(context);

        String lastToken = null;
        // A missing POS config or an empty token sends null as the token.
        if (store.getPosConfig() != null && !TextUtils.isEmpty(store.getPosConfig().getUpdateToken())) {
            lastToken = store.getPosConfig().getUpdateToken();
        }

        String code = context.getString(R.string.pos);
        // Progress is reported at value 0.0 with the localized POS label before the request
        // starts.
        progressNotificationWithCode(context, SIConfigProgressCode.SIConfigProgressCodeLoading, code);
            subwayServiceClient.posConfigurationForStore(context, store.getNumber(), false, lastToken, new SubventoryServiceClient.POSConfigurationForStoreCallback() {
                @Override
                public void callback(final String updatedDate, final JSONObject configurationDict) {

                    final Store store = StoreManager.storeById(storeId);


                    // A successful response resets restrictions to None, lifting a
                    // NoPOSConfiguration set by an earlier failure.
                    if (store.getRestrictions().rawValue != StoreManager.StoreRestrictions.None.rawValue) {

                        RealmService.getInstance().update(new RealmService.OnTransaction() {
                            @Override
                            public void onTransactionBody(Realm realm) {
                                store.setRestrictions(StoreManager.StoreRestrictions.None);
                            }
                        });
                    }

                    // Stays false when the service returns no dictionary; the callback then
                    // receives the store's existing POS config.
                    boolean updated=false;

                    if (configurationDict != null) {
                        updated = true;
                        Error[] error = {null};
                        // error is a one-element array used as an out parameter that the save
                        // fills on failure.
                        updateLocalPOSConfigurationForStore(context, store, updatedDate, "Service", configurationDict, error);

                        if (error[0] != null) {

                            errors.add(error[0]);
                            log.log("Failed to save SubwayPOS ConfigurationModel for store: %s", store.getNumber());

                            // On a save failure the chain stops here: errorHandler gets an empty
                            // Message and the callback is not called.
                            if(errorHandler!=null){
                            Message msg=new Message();
                            errorHandler.handleMessage(msg);
                            }


                            return;
                        }
                    }

                    if (callback != null) {
                        callback.callback(updated, store.getPosConfig());
                    }



                }
            }, new Handler.Callback() {
                // Failure handler for the POS request; it runs on the first argument-less path out
                // of the service call.
                @Override
                public boolean handleMessage(Message msgContainer) {


                    Store store = StoreManager.storeById(storeId);
                    Object msg=msgContainer.obj;
                    Error error;

                    // msg.obj may be an Error, a String message wrapped with code 0, or anything
                    // else, which becomes code 0 with the localized unknown-error text.
                    if(msg instanceof Error){

                        error = (Error) msg;
                    }else if(msg instanceof String){
                        Error tmpError=new Error(0,(String)msgContainer.obj);
                        error = tmpError;
                    }else{
                        Error tmpError=new Error(0,context.getString(R.string.unknown_error));
                        error = tmpError;

                    }

                    errors.add(error);
                    log.log("Failed to load SubwayPOS ConfigurationModel for store: %s", store.getNumber());

                    store = StoreManager.storeById(storeId);
                    // Error code -1015, or a portal-connected build, skips this fatal path and
                    // falls through to the fallback below. Example: code 500 on a build not
                    // connected to the portal sets fatalErrorMessage and stops.
                    if (error.code != -1015 && !Flavor.isConnectedToPortal()) {
                        fatalErrorMessage = String.format(Locale.US, context.getString(R.string.there_was_a_problem_attempting_to_get_POS_configuration), error.code, error.description);

                        if(errorHandler!=null){
                            errorHandler.handleMessage(new Message());
                        }

                        return false;
                    }

                    Store finalStore = store;

                    final StoreManager.StoreRestrictions restrictions = finalStore.getRestrictions();
                    // The restriction and the install message are applied only when the
                    // restriction is not already present, so repeated failures add them once.
                    if (!restrictions.contains(StoreManager.StoreRestrictions.NoPOSConfiguration.rawValue)) {

                        restrictions.insert(StoreManager.StoreRestrictions.NoPOSConfiguration.rawValue);

                        RealmService.getInstance().update(new RealmService.OnTransaction() {
                            @Override
                            public void onTransactionBody(Realm realm) {
                                finalStore.setRestrictions(restrictions);
                            }
                        });


                        // The app name fills two placeholders, followed by the agent installer
                        // URL, the error code and the description; the text is only written to
                        // ZYLog.
                        String appName = Brand.shared().info.appDisplayName(context);
                        String message = String.format(Locale.US, context.getString(R.string.it_does_not_appear_that_the_s_agent_has_been_installed_on_your_POS), appName, appName, Brand.shared().info.agentInstallerURL, error.code, error.description);
                        ZYLog.logNoFormat(message);
                        warningMessage = null;
                    }

                    // An empty dictionary is saved with loadedFrom "Code" and an empty updated
                    // date, giving the store a POS config record even though the request failed.
                    JSONObject jsonObject = new JSONObject();

                    Error[] errorArray={null};
                    updateLocalPOSConfigurationForStore(context, finalStore, "", "Code", jsonObject, errorArray);

                    if (errorArray[0] != null) {

                        errors.add(errorArray[0]);
                        log.log("Failed to save SubwayPOS ConfigurationModel for store: %s", finalStore.getNumber());

                        if(errorHandler!=null) {
                            errorHandler.handleMessage(new Message());
                        }
                        return false;
                    }

                    boolean updated = true;
                    // Reports updated true; the extra null argument is ignored by the POS chain
                    // callback, which reads only the first two.
                    callback.callback(updated, finalStore.getPosConfig(), null);
                    return false;
                }
            });
    }



    /**
     * Writes the dictionary under the store's POS key through ConfigCommon, links the managed copy
     * of the result to the store and returns it. errorAddr is handed to
     * updateLocalConfigurationWithKey, which fills it on failure.
     */
    private ConfigurationEntity updateLocalPOSConfigurationForStore(Context ctx, final Store store, String updatedDate, String loadedFrom, JSONObject configurationDict, Error[] errorAddr) {

        String configKey = ConfigCommon.configKeyForStorePOS(store);
        ConfigurationEntity config = ConfigCommon.updateLocalConfigurationWithKey(ctx, configKey, store.getNumber(), "store", loadedFrom, configurationDict, updatedDate, errorAddr);
        final ConfigurationEntity  managedCofig;

        boolean isManaged=config.isManaged();

        // An unmanaged result is replaced by the record with the same id read from the Realm
        // before linking.
        if(!isManaged){
            ConfigurationEntity tempConfig=RealmService.getmRealm().where(ConfigurationEntity.class).equalTo("id",config.getId()).findFirst();
            managedCofig=tempConfig;
        }else{
            managedCofig=config;
        }

        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {
                store.setPosConfig(managedCofig);
            }
        });
        return managedCofig;
        }




       /**
        * Forwards a progress code to the delegate with value 0.0 and null info.
        */
       private void progressNotificationWithCode(Context context, SIConfigProgressCode code, String textKey) {

        if(progressDelegate!=null){

            progressDelegate.storeConfigProgressWithCode(context, code,0.0, textKey, null);

            }

          }

        /**
         * Loads each DC sheet of the store in parallel, one NotifyThread per non-empty code,
         * joined by a DispatchGroup. The primary DC code goes through the store-level loader;
         * other codes use the plain cloud loader. When all workers have left, the loaded key set
         * is compared with the requested one: if equal, StoreConfiguration links are written and
         * completion gets (updated, null), otherwise errorHandler is called.
         */
        final void makeCurrentLocalDistCenterConfigsForStore(final Context context, final Store someStore, final ConfigurationUpdateCallback completion, final Handler.Callback errorHandler) {

            final int storeId = someStore.getId();
            final Set<String> dcCodes = distCenterCodesForStore(someStore);
            // A store with no DC codes completes at once with (false, null), without clearing its
            // existing StoreConfiguration rows.
            if (dcCodes.size() == 0) {
                completion.callback(false, null);
                return;
            }

        final String primaryDCConfigKey = ConfigCommon.configKeyForSheetCode("DCX", someStore.getDistCenterCode());
        // Null because defaultPrimaryDCCode returns null.
        final String altPrimaryDCConfigKey = altPrimaryDCConfigKey();

        // Reset before the fan-out; each worker's success callback ORs its own flag in.
        updated = false;
        Set<String> dcConfigSetKeys = new HashSet<>();



        RealmService.getInstance().update(new RealmService.OnTransaction() {
            @Override
            public void onTransactionBody(Realm realm) {

                // The store's StoreConfiguration rows are deleted before any load starts; new
                // links are written only if every DC loads.
                RealmService.getInstance().deleteAll("store.id", someStore.getId(), StoreConfiguration.class);


            }
        });



        // Collects the key of each successfully loaded DC config from all workers; the notify step
        // compares it with the requested keys.
        final Set<String> finalDCConfigSetKeys = dcConfigSetKeys;

        // Each enter below is matched by exactly one leave on every path: success, failure and
        // missing store. That keeps the group balanced so the notify step runs.
        DispatchGroup dcDispGroup = new DispatchGroup() {
                @Override
                public void dispatchNotify() {

                    // Every collected non-empty DC code is mapped to a key, matching the codes
                    // that the request loop requests.
                    Set<String> requestedDCCodes = configKeysForSheetCodes("DCX", dcCodes);

                    // Set equality is tested as mutual containment. Example: codes {"A","B"}
                    // request two keys; if only A loads, the loaded set lacks B's key and the
                    // error handler runs.
                    boolean requestedContainsLoaded = requestedDCCodes.containsAll(finalDCConfigSetKeys);
                    boolean loadedContainsRequested = finalDCConfigSetKeys.containsAll(requestedDCCodes);

                    boolean allLoaded = requestedContainsLoaded && loadedContainsRequested;


                    if (allLoaded) {

                        final Store someStore = StoreManager.storeById(storeId);
                       // Links are written only after every requested key has loaded.
                       StoreConfigurationManager.createOrUpdate(someStore,finalDCConfigSetKeys);


                       // Passes null as the config; both chains read only the flag from this
                       // callback.
                       completion.callback(updated,null);

                    } else {

                            // A missing DC sends an empty Message to errorHandler, and completion
                            // is not called, so the calling chain ends there.
                            errorHandler.handleMessage(new Message());
                    }
                }
            };

            for (String candidate : dcCodes) {
                // Null or empty codes, such as from a blank line in the newline-separated list,
                // are skipped without entering the group, matching configKeysForSheetCodes.
                if (candidate == null || candidate.length() == 0) {
                    continue;
                }

                String configKey = ConfigCommon.configKeyForSheetCode("DCX", candidate);
                // The locally stored config, if any, supplies the token, so an unchanged file is
                // not downloaded again.
                ConfigurationEntity config = ConfigCommon.configurationWithKey(configKey);
                String updateToken = config != null ? config.getUpdateToken() : null;


                    // Entered on the calling thread before the worker starts, so that worker's
                    // leave always comes after its own enter.
                    dcDispGroup.enter();

                    final String dcCodeToken=updateToken;
                    final String dcCode=candidate;
                    final String finalConfigKey=configKey;
                    // Each DC load runs in its own NotifyThread, started right after it is
                    // created.
                    new NotifyThread("makeCurrentLocalDistCenterConfigsForStore") {

                        @Override
                        public void doRun() {
                            final Store someStore = StoreManager.storeById(storeId);

                            // If the store is gone, this DC calls leave without loading.
                            if( someStore !=null ) {
                                // Only the primary DC key goes through the store-level loader,
                                // which also reports a missing config to the server on failure.
                                if (primaryDCConfigKey.equals(finalConfigKey)) {

                                    RealmService.getInstance().update(new RealmService.OnTransaction() {
                                        @Override
                                        public void onTransactionBody(Realm realm) {
                                            // Clears the alternate DC code before loading; it is
                                            // set again only when the alternate key was used.
                                            someStore.setAltDCCode(null);
                                        }
                                    });
                                    makeCurrentLocalConfigFromCloudForStore(context, someStore, finalConfigKey, altPrimaryDCConfigKey, "DC", dcCodeToken, new ConfigurationUpdateCallback() {
                                        @Override
                                        public void callback(Object... args) {

                                            int index = 0;
                                            boolean configUpdated = (Boolean) args[index++];
                                            final ConfigurationEntity configuration = (ConfigurationEntity) args[index++];

                                            boolean configAltKeyUsed = (Boolean) args[index++];

                                            if (configAltKeyUsed) {

                                                RealmService.getInstance().update(new RealmService.OnTransaction() {
                                                    @Override
                                                    public void onTransactionBody(Realm realm) {
                                                        // Both branches set the same code; when the captured
                                                        // Store is no longer valid, a fresh one is fetched
                                                        // by id first.
                                                        if (!someStore.isValid()) {
                                                            final Store someStore = StoreManager.storeById(storeId);

                                                            someStore.setAltDCCode(defaultPrimaryDCCode());
                                                        } else {
                                                            someStore.setAltDCCode(defaultPrimaryDCCode());

                                                        }

                                                    }
                                                });
                                            }

                                            // A null configuration adds no key, so the notify
                                            // comparison then fails for this DC.
                                            if (configuration != null) {
                                                finalDCConfigSetKeys.add(configuration.getKey());
                                            }

                                            // ORs this DC's result into the shared field from the
                                            // worker's callback.
                                            updated |= configUpdated;
                                            dcDispGroup.leave();
                                        }
                                    }, new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message message) {
                                            // Failures are logged as warnings and still leave the
                                            // group; the missing key then makes the notify step
                                            // fail the whole DC step.
                                            log.logWarning("Unable to access/update dist. center configurationModel: %s", dcCode);
                                            ZYLog.log("Unable to access/update dist. center configurationModel: %s", dcCode);
                                            dcDispGroup.leave();
                                            return false;
                                        }
                                    });

                                } else {

                                    makeCurrentLocalConfigFromCloudWithKey(context, finalConfigKey, dcCodeToken, new ConfigurationUpdateCallback() {
                                        @Override
                                        public void callback(Object... args) {

                                            int index = 0;
                                            boolean configUpdated = (Boolean) args[index++];
                                            ConfigurationEntity configuration = (ConfigurationEntity) args[index++];
                                            // No null check is needed here:
                                            // makeCurrentLocalConfigFromCloudWithKey only calls
                                            // completion with a non-null config.
                                            finalDCConfigSetKeys.add(configuration.getKey());

                                            updated |= configUpdated;

                                            dcDispGroup.leave();

                                        }
                                    }, new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message message) {
                                            log.logWarning("Unable to access/update dist. center configurationModel: %s", dcCode);
                                            ZYLog.log("Unable to access/update dist. center configurationModel: %s", dcCode);
                                            dcDispGroup.leave();
                                            return false;

                                        }
                                    });
                                }
                            } else {
                                // A store that no longer exists still leaves the group so it can
                                // finish; its key is then missing and the DC step fails.
                                dcDispGroup.leave();
                            }
                        }}.start();
                }

    }



    /**
     * Maps each non-empty sheet code to its config key. Equal keys collapse in the set.
     */
    private Set<String> configKeysForSheetCodes(String sheetType, Set<String> sheetCodes) {
        Set<String> configKeys = new HashSet<>();
        for (String currentSheetCode : sheetCodes) {
            if (currentSheetCode == null || currentSheetCode.length() == 0) {
                continue;
            }
            String key = ConfigCommon.configKeyForSheetCode(sheetType, currentSheetCode);
            configKeys.add(key);
        }
        return configKeys;
    }



    /**
     * Loads primaryConfigKey through the cloud loader and relays (updated, config, false). On
     * failure it reports the missing config to the server, with the sheet name and any error text
     * from the Message bundle, then calls errorHandler. On failure errorHandler is called whether
     * or not an alternate key was given.
     */
    final void makeCurrentLocalConfigFromCloudForStore(final Context ctx, final Store store, final String primaryConfigKey, final String altPrimaryConfigKey, final String sheetName, final String token, final ConfigurationUpdateCallback completion, final Handler.Callback errorHandler) {

        final int storeId = store.getId();
        makeCurrentLocalConfigFromCloudWithKey(ctx, primaryConfigKey, token, new ConfigurationUpdateCallback() {
            @Override
            public void callback(Object... args) {

                // args[1] is the config and args[0] the updated flag, as passed by
                // makeCurrentLocalConfigFromCloudWithKey.
                ConfigurationEntity config=(ConfigurationEntity)args[1];
                boolean configUpdated = (Boolean) args[0];
                // Passes the flag from this load.
                completion.callback(configUpdated,config,false);
            }
        }, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message messageContainer) {

                final Store store = StoreManager.storeById(storeId);

                ZYLog.log("Reporting problem with config: store: %s, configType: %s, configKey: %s", store.getNumber(), sheetName, primaryConfigKey);
                // Example: sheet "DC" with bundle error "configFile is null" gives "DC |
                // configFile is null"; without an error string it is just "DC".
                String mergedError = sheetName;
                if (messageContainer != null) {
                    Bundle bundle=messageContainer.getData();
                    if(bundle!=null){

                        String s=bundle.getString("error");
                        if (s != null) {
                            mergedError = sheetName + " | " + s;
                        }
                    }
                }
                String comment="As of this version, comment is not needed";
                // The report's outcome is only logged; errorHandler is called right after the
                // request is issued, without waiting for the response.
                checkSubwayServiceClient(ctx).reportMissingConfigWithStoreNumber(ctx, store.getNumber(), mergedError, primaryConfigKey, comment, new RestServiceClient.CompletionHandler() {
                    @Override
                    public void callback( Object response,Object error) {
                        if (error == null) {
                            // A successful response is parsed as a JSON string, and only its
                            // responseMessage is logged.
                            JSONObject responseDict = JSONHelper.objectFromJSONString((String)response);
                            log.log("Missing config reported: responseMessage=%s", responseDict.optString("responseMessage"));
                        } else {
                            log.logWarning("Unable to report missing config to server. error: %s", String.valueOf(error));
                        }
                    }
                });

                if (altPrimaryConfigKey == null) {
                    if(errorHandler!=null){
                        errorHandler.handleMessage(new Message());
                    }
                    return false;
                }

                if(errorHandler!=null){
                    errorHandler.handleMessage(new Message());
                }
                return false;
            }
        });
    }


    /**
     * DC key for the default primary DC code, or null when that code is null.
     */
    private String altPrimaryDCConfigKey() {

        String altDCCode = defaultPrimaryDCCode();
        if (altDCCode != null) {
            return ConfigCommon.configKeyForSheetCode("DCX", altDCCode);
        }
        return null;
    }


    /**
     * Returns null, which makes both alternate keys built from it null as well.
     */
    final String defaultPrimaryDCCode() {
        // Default primary and alt sub shop configurationModel keys are derived from this.
        return null;
    }



    /**
     * Creates the client with the COMMON header type the first time and returns that same instance
     * on later calls.
     */
    private SubventoryServiceClient checkSubwayServiceClient(Context context) {

        if(subwayServiceClient==null){
            subwayServiceClient=SubventoryServiceClient.newWithContext(context,CommonHeaderIdentifier.HeaderType.COMMON);
        }
        return subwayServiceClient;
    }

    /**
     * Core fetch: asks SVCloudConfigService whether the cloud file for configKey matches
     * lastUpdateToken, sending an empty string for a null token. Exactly one of completion or
     * errorHandler is called per service callback. completion gets (updated, config), with updated
     * true only when the token differed and new data was stored; errorHandler gets a Message whose
     * bundle holds the reason under "error".
     */
    final void makeCurrentLocalConfigFromCloudWithKey(final Context context, final String configKey, String lastUpdateToken, final ConfigurationUpdateCallback completion, final Handler.Callback errorHandler) {

        SVCloudConfigService subwayCloudConfigService = new SVCloudConfigService(context);
        subwayCloudConfigService.checkFileDataWithKey(context, configKey, (lastUpdateToken != null) ? lastUpdateToken : "", new RestServiceClient.CompletionHandlerDynamicParams() {
            @Override
            public void callback(Object... args) {

                int index=0;


                // Arguments arrive in this order: token-match flag, file descriptor, file
                // contents, error.
                Boolean hasMatchingToken = ((Boolean)args[index++]).booleanValue();
                SVCloudConfigFile configFile = (SVCloudConfigFile) args[index++];
                String configFileData = (String) args[index++];
                Object error = args[index];

                Message message=new Message();
                Bundle bundle=new Bundle();

                // Simulated failure for every config except the master configs.
                if( UserDefaultsHelper.getInstance(context).forceDCFailure() ) {
                    // When the forceDCFailure setting is on, every key except the SubwayPOS and
                    // SubShop master keys fails with a fixed message, so the masters still load.
                    if( !configKey.equals(ConfigCommon.configKeyForSubwayPOSMaster()) &&
                            !configKey.equals(ConfigCommon.configKeyForSubShopMaster()) ) {
                        error = "simulated dc failure.";
                    }
                }

                String messageStr=null;
                if( error != null ) {

                    // The error's toString is stored under "error", the key
                    // makeCurrentLocalConfigFromCloudForStore reads back for its report.
                    bundle.putString("error",error.toString());
                    message.setData(bundle);

                    errorHandler.handleMessage(message);
                    return;
                }

                if( configFile != null ) {

                    boolean updated = !hasMatchingToken;
                    ConfigurationEntity config = null;

                    // On a token match nothing is downloaded; the existing local config is
                    // returned with updated false. Example: stored token equals the cloud token
                    // gives (false, storedConfig).
                    if( hasMatchingToken ) {
                        messageStr="tokenMatch ";
                        config = ConfigCommon.configurationWithKey(configKey);

                    } else if( configFileData != null ) {
                        messageStr="configData is not null ";

                        long startTimeMillis = System.currentTimeMillis();

                        // Stores the downloaded data under the file's name, type and token, marked
                        // as loaded from "Cloud", with no error out-parameter.
                        config = ConfigCommon.updateLocalConfigurationWithKey(context, configKey, configFile.getName(), configFile.getType(), "Cloud", configFileData, configFile.getToken(), null);

                        long endTimeMillis = System.currentTimeMillis();

                        long timeElapsed = (endTimeMillis - startTimeMillis);

                        // Logs how long the local save took, in milliseconds, under a debug tag.
                        android.util.Log.d("configgg22", timeElapsed +"");
                   }

                    if( config != null ) {

                        completion.callback(updated, config);

                    } else {
                        // messageStr records which branch was taken: "tokenMatch config is null"
                        // when a matching token finds no local record, or "nullconfig is null"
                        // when the token differed and no data or no saved record resulted.
                        messageStr=messageStr+ "config is null";


                        bundle.putString("error",messageStr);
                        message.setData(bundle);
                        errorHandler.handleMessage(message);
                    }

                } else {
                    // A missing file descriptor is reported as "configFile is null", whether or
                    // not the token matched.
                    messageStr="configFile is null";


                    bundle.putString("error",messageStr);
                    message.setData(bundle);
                    errorHandler.handleMessage(message);

                }
            }
        });
    }
            /**
             * Collects the primary DC code and each line of the newline-separated other codes into
             * a set, so duplicates collapse. Empty lines stay in the set and are skipped by the
             * callers. Example: primary "A" with others "B\nA" gives {"A","B"}.
             */
            private Set<String> distCenterCodesForStore (Store store){
                // The other dist center codes are stored as a newline separated string.
                Set<String> codes = new HashSet<>();
                if (store.getDistCenterCode() != null) {
                       codes.add(store.getDistCenterCode());
                }

                if (store.getOtherDistCenterCodes() != null) {

                    String[] sc = store.getOtherDistCenterCodes().split("\n");

                    for (String s : sc) {
                        codes.add(s);
                        }
                }

                    return codes;
                    }

                /**
                 * Hands the current local config, possibly null, to localUpdateBlock first, then
                 * refreshes it from the cloud. completion gets (config, updated, null) on success
                 * or (null, false, Error(-1, ...)) naming the sheet on failure, with the config
                 * first, unlike ConfigurationUpdateCallback.
                 */
                private void loadSingleConfigWithSheetInfo (final Context ctx, final SheetInfo sheetInfo, final Handler.Callback localUpdateBlock,
                final RestServiceClient.CompletionHandlerDynamicParams completion){

                String configKey = ConfigCommon.configKeyFromSheetInfo(sheetInfo);
                ConfigurationEntity theConfig = ConfigCommon.configurationWithKey(configKey);

                Message localUpdateMessage=new Message();
                localUpdateMessage.obj=theConfig;
                if (localUpdateBlock != null) {
                    localUpdateBlock.handleMessage(localUpdateMessage);
                }

                String token = theConfig != null ? theConfig.getUpdateToken() : null;
                makeCurrentLocalConfigFromCloudWithKey(ctx, configKey, token, new ConfigurationUpdateCallback() {
                @Override
                public void callback(Object... args) {


                    int index=0;
                    boolean updated= (Boolean) args[index++];
                    ConfigurationEntity config= (ConfigurationEntity)args[index];
                    completion.callback(config, updated, null);
                }
            }, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msgContainer) {
                    completion.callback(null, false, new Error(-1, String.format(ctx.getString(R.string.can_t_load_config_for_s), sheetInfo.name)));
                    return false;
                }
            });
            }


                /**
                 * Variadic callback used by all the chains; receivers read arguments by position,
                 * such as (updated, config) or (updated, config, altKeyUsed).
                 */
                abstract static class ConfigurationUpdateCallback{

                public abstract void callback(Object... params);

            };

                /**
                 * Progress stages passed to ProgressDelegate.
                 */
                enum SIConfigProgressCode {
                    SIConfigProgressCodeSimple,
                    SIConfigProgressCodeLoading,
                    SIConfigProgressCodeLoaded,
                    SIConfigProgressCodeStoreUpdated,
                    SIConfigProgressCodeFailure,
                    SIConfigProgressCodeInitialLoadCompleted


            }

                /**
                 * Receiver of progress updates; progressNotificationWithCode always passes 0.0 for
                 * number and null for info.
                 */
                public interface ProgressDelegate{

        void storeConfigProgressWithCode(Context ctx, SIConfigProgressCode code, double number, String localizableKey, Object info);

            }


    /**
     * Sheet info for the localizable-strings config, built from code "ZY", that sheet name and a
     * single "*" entry.
     */
    private SheetInfo localizableSheetInfo() {
        return SheetInfo.sheetInfoWithCode("ZY", "ZY_LocalizableStrings", new String[]{"*"}, null);
    }

            /**
             * Loads the localizable strings sheet through loadSingleConfigWithSheetInfo, so its
             * callbacks behave the same way.
             */
            public void loadLocalizableStringsConfigWithCompletion ( final Context ctx,  final Handler.Callback localUpdateBlock,
            final RestServiceClient.CompletionHandlerDynamicParams completion){

                        loadSingleConfigWithSheetInfo(ctx, localizableSheetInfo(), localUpdateBlock, completion);
                         }

            }

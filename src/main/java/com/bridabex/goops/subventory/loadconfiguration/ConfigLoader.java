/*
 * Decides whether a store's local configuration is out of date compared with the cloud copy,
 * reports the answer through callbacks, and flags the store when an update is needed.
 * configNeedsUpdateWithActivity creates a loader with its own log file and can show a progress
 * dialog. isConfigurationCurrentForStore handles never-configured stores and stores that use the
 * alternate configuration, then hands off to a chain of checks. The chain depends on whether the
 * store is POS-configured. Each check passes a locally stored update token to
 * loadFileFromCloudWithKey. The first mismatch ends the chain with needsUpdate true and a reason,
 * and any error ends it with needsUpdate false. Callbacks fetch the store again by id instead of
 * reusing the object they captured.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.database.entity.sync.LicensingInfo;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.parallelism.ExecutorServiceFactory;
import com.bridabex.goops.subventory.parallelism.Task;
import com.bridabex.goops.subventory.realm.RealmService;
import com.bridabex.goops.subventory.realm.pojos.ConfigurationEntity;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.realm.pojos.StoreDistCenter;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.SubventoryServiceClient;
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier;
import com.bridabex.goops.subventory.utilities.Error;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.ProgressDialogManager;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ConfigLoader {




    /**
     * These reason strings end up in the store's needsUpdateReason through setNeedsUpdateForStore.
     */
    private final String SIMPLIFIED_MASTER_CONFIG_CHANGE_REASON = "NeedsUpdateReason_SimplifiedMasterConfigChange";
    private final String POS_CONFIG_CHANGED = "NeedsUpdateReason_POSConfigChanged";
    private final String POS_CONFIG_MISSING = "NeedsUpdateReason_POSConfigMissing";

    /**
     * Belongs to one loader instance and is only appended to when fetching the POS configuration
     * fails.
     */
    private  List<Error> errors;

    private Log log;



    /**
     * Private, so instances are created only by configNeedsUpdateWithActivity, each with a fresh
     * error list.
     */
    private ConfigLoader(Log log)
    {
        errors = new ArrayList<>();
        this.log = log;
    }


    public static boolean needsUpdateForStore(Store store) {
        return store.isNeedsUpdate();

    }

    /**
     * Writes only when the store is not already flagged. The first reason and timestamp are
     * therefore kept until resetNeedsUpdateForStore runs, and later reasons are dropped.
     */
    public static void setNeedsUpdateForStore(final Store store, final String reason) {

        if (!needsUpdateForStore(store)) {

            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    store.setNeedsUpdate(true);
                    store.setNeedsUpdateOn(new Date());
                    store.setNeedsUpdateReason(reason);
                }
            });
            ZYLog.log("Store %s Needs Update: %s",store.getNumber(),reason);

        }
    }

    /**
     * Clears the flag without any condition and sets the reason to an empty string rather than
     * null.
     */
    public static void resetNeedsUpdateForStore(final Store store) {

            RealmService.getInstance().update(new RealmService.OnTransaction() {
                @Override
                public void onTransactionBody(Realm realm) {
                    store.setNeedsUpdate(false);
                    store.setNeedsUpdateOn(null);
                    store.setNeedsUpdateReason("");
                }
            });
            SubwayLog.e("Store %s RESET Needs Update!",store.getNumber());


    }
    /**
     * Same check without an activity, so no progress dialog is shown or hidden.
     */
    static void configNeedsUpdateForStore(Context ctx, Store store,ConfigurationNeedsUpdateForStoreCallback completion)
    {
        configNeedsUpdateWithActivity(ctx, null, store, completion);
    }
    /**
     * The dialog is posted to the UI thread before the check starts, and it is hidden before
     * completion runs. Completion is called whether or not an activity was given.
     */
    public static void configNeedsUpdateWithActivity(Context ctx, final FragmentActivity activity, Store store, final ConfigurationNeedsUpdateForStoreCallback completion)
    {
        SubwayLog.i("configNeedsUpdateWithActivity");
        Log log = new Log(ctx,"configNeedsUpdateForStore.txt");
        ConfigLoader loader = new ConfigLoader(log);

        if ((activity != null)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogManager.getInstance().show(activity.getSupportFragmentManager(),activity.getString(R.string.loading_));
                }
            });
        }
        loader.isConfigurationCurrentForStore(ctx, store, new ConfigurationNeedsUpdateForStoreCallback() {
            @Override
            public void callback(boolean needsUpdate, Error error) {
                if (activity != null)
                {
                    ProgressDialogManager.getInstance().hide();
                }
                    completion.callback(needsUpdate,error);



            }
        });
    }
    /**
     * Order of checks: a store with no configDate is flagged and reported as needing an update,
     * but only when the licensing check passes. Next, a store that uses the alternate
     * configuration is reported as needing an update without setting the flag. Otherwise the token
     * chain runs. An error from the chain is passed on with needsUpdate false and leaves the flag
     * untouched.
     */
    private void isConfigurationCurrentForStore(final Context ctx, final Store store, ConfigurationNeedsUpdateForStoreCallback completion) {

        SubwayLog.i("isConfigurationCurrentForStore");

        final int storeId = store.getId();


        if (store.getConfigDate() == null && LicensingInfo.Companion.hasBridaBexModels()) {
            setNeedsUpdateForStore(store, ctx.getString(R.string.location_has_never_been_configured_));
            completion.callback(true,null);
            return;
        }

        // Reports true, but unlike the case above it does not call setNeedsUpdateForStore.
        if (StoreManager.altConfigUsedForStore(store))
        {

            completion.callback(true,null);
            return;
        }


        configNeedsUpdateForStore(ctx,store,(boolean needsUpdate, String reason, Error error) -> {

            if (error != null)
            {
                completion.callback(false,error);

            }
            else {


                if (needsUpdate) {
                    // Fetches the store again by id because this callback runs after the cloud
                    // checks complete.
                    final Store copyStore = StoreManager.storeById(storeId);
                    setNeedsUpdateForStore(copyStore,reason);
                }

                completion.callback(needsUpdate,null);
            }
        });
    }


    /**
     * Internal chain callback. The reason is set only when needsUpdate is true.
     */
    interface ConfigurationNeedsUpdateForStoreWithReasonCallback {
        void callback(boolean needsUpdate, String reason, Error error);
    }

    public interface ConfigurationNeedsUpdateForStoreCallback {
        void callback(boolean needsUpdate,  Error error);
    }

    /**
     * The POS flag chooses the chain: POS stores check the POS master, dist centers and the POS
     * configuration date, while other stores check the SubShop master, product and UOM files.
     */
    private void configNeedsUpdateForStore(Context ctx,Store store, ConfigurationNeedsUpdateForStoreWithReasonCallback completion) {
        SubwayLog.i("configNeedsUpdateForStore");

        if (store.isPOSConfigured()) {
            configNeedsUpdateForPOSConfiguredStore(ctx,store, completion);

        }
        else
        {
            configNeedsUpdateForSubShopStore(ctx,store, completion);
        }
    }

    /**
     * The chain runs master token, then product token, then UOM token, and each step waits for the
     * one before it. A mismatch at any step reports the simplified master reason. Because an empty
     * local token counts as a mismatch without any network call, a store that never received a
     * master token always needs an update.
     */
    private void configNeedsUpdateForSubShopStore(final Context ctx, final Store store, final ConfigurationNeedsUpdateForStoreWithReasonCallback completion) {

        final int storeId = store.getId();

        loadFileFromCloudWithKey(ctx, ConfigCommon.configKeyForSubShopMaster(), store.getMasterConfigToken(), new LoadFileFromCloudCallback() {
            @Override
            public void callback(Error error, boolean masterTokenMatch, String cloudFile) {

                if (error != null) {
                    completion.callback(false, null, error);
                } else {
                    if (masterTokenMatch) {
                        final Store copyStore = StoreManager.storeById(storeId);
                        productConfigNeedsUpdateForSubShopStore(ctx, copyStore, completion);
                    } else {
                        completion.callback(true, SIMPLIFIED_MASTER_CONFIG_CHANGE_REASON, null);
                    }
                }
            }
        });
    }

    private void productConfigNeedsUpdateForSubShopStore(final Context ctx, final Store copyStore, final ConfigurationNeedsUpdateForStoreWithReasonCallback completion) {

        // Builds "SubShop_<distCenterCode>", which is the key of the store's product sheet.
        String subShopProductConfigKey = ConfigCommon.configKeyForSheetCode("SubShop",copyStore.getDistCenterCode());

        loadFileFromCloudWithKey(ctx, subShopProductConfigKey, copyStore.getProductConfigToken(), new LoadFileFromCloudCallback() {
            @Override
            public void callback(Error error, boolean productTokenMatch, String cloudFile) {
                if (error != null)
                {
                    completion.callback(false,null,error);
                }
                else {
                    if (productTokenMatch) {

                        // Builds "SubShop_SS_UOM_<system>", plus "_<region>" when the store has a
                        // region.
                        String subShopUOMConfigKey = ConfigCommon.configKeyForSheetCode("SubShop",ConfigCommon.uomSheetNameForStore(copyStore));
                        loadFileFromCloudWithKey(ctx, subShopUOMConfigKey, copyStore.getUomConfigToken(), new LoadFileFromCloudCallback() {
                            @Override
                            public void callback(Error error, boolean uomTokenMatch, String cloudFile) {
                                if (error != null)
                                {
                                    completion.callback(false,null,error);
                                }
                                else {
                                    if (uomTokenMatch) {
                                        // Every token matched, so no update is needed and there is
                                        // no reason.
                                        completion.callback(false, null, null);
                                    } else {
                                        completion.callback(true, SIMPLIFIED_MASTER_CONFIG_CHANGE_REASON, null);
                                    }
                                }

                            }
                        });
                    } else {
                        completion.callback(true, SIMPLIFIED_MASTER_CONFIG_CHANGE_REASON, null);
                    }
                }
            }
        });
    }

    /**
     * The master token is checked first. A mismatch ends the check only when the licensing check
     * passes, and otherwise the chain continues. Next come the dist-center files, and if none of
     * them need an update, the stored POS configuration date is compared with the server's.
     */
    private void configNeedsUpdateForPOSConfiguredStore(final Context ctx,final Store store, final ConfigurationNeedsUpdateForStoreWithReasonCallback completion) {

        SubwayLog.i("configNeedsUpdateForPOSConfiguredStore");
        final int storeId = store.getId();

        loadFileFromCloudWithKey(ctx, ConfigCommon.configKeyForSubwayPOSMaster(), store.getMasterConfigToken(), new LoadFileFromCloudCallback() {
            @Override
            public void callback(Error error, boolean tokenMatch, String cloudFile) {
                if (error != null) {
                    completion.callback(false, null, error);
                } else {


                    if (!tokenMatch && LicensingInfo.Companion.hasBridaBexModels()) {
                        completion.callback(true,SIMPLIFIED_MASTER_CONFIG_CHANGE_REASON,null);
                    } else {

                        final Store copyStore = StoreManager.storeById(storeId);
                        productConfigNeedsUpdateForPOSConfiguredStore(ctx, copyStore, new ConfigurationNeedsUpdateForStoreWithReasonCallback() {
                            @Override
                            public void callback(boolean needsUpdate, String reason, Error error) {
                                // When the dist-center step reports an update, its own reason is
                                // replaced with the simplified master reason.
                                if (!needsUpdate) {
                                    isCurrentPOSConfigurationForStore(ctx, copyStore, completion);
                                } else {
                                    completion.callback(true, SIMPLIFIED_MASTER_CONFIG_CHANGE_REASON, null);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Adapts the two-argument dist-center callback to the chain callback by attaching the
     * simplified master reason whenever needsUpdate is true.
     */
    private void productConfigNeedsUpdateForPOSConfiguredStore(final Context ctx, Store store, final ConfigurationNeedsUpdateForStoreWithReasonCallback completion) {
        distCentersConfigurationNeedsUpdate(ctx, store, new ConfigurationNeedsUpdateForStoreCallback() {
            @Override
            public void callback(boolean needsUpdate, Error error) {
                if (needsUpdate) {
                    completion.callback(true, SIMPLIFIED_MASTER_CONFIG_CHANGE_REASON, null);
                } else {
                    completion.callback(false,null,null);
                }
            }
        });
    }

    /**
     * A store with no dist centers reports no update straight away. Otherwise there is one task
     * per dist center, keyed "DCX_<code>". The token comes from the matching local entity, or is
     * null when there is none. Since loadFileFromCloudWithKey treats a null token as a mismatch, a
     * dist center with no local configuration counts as needing an update.
     */
    private void distCentersConfigurationNeedsUpdate(final Context ctx,Store store, final ConfigurationNeedsUpdateForStoreCallback completion) {
        if (store.getDistCenters().isEmpty())
        {
            completion.callback(false,null);
            return;
        }

        // A single-element array lets the anonymous callbacks write the shared result. Once any
        // task sets it to true, it stays true.
        final boolean[] needsUpdate = {false};

        ExecutorServiceFactory executorService = new ExecutorServiceFactory(true);

        Task task;
        for (StoreDistCenter storeDistCenter : store.getDistCenters())
        {
            String dcCode = storeDistCenter.getDistCenter().getKey();
            final String configKey = ConfigCommon.configKeyForSheetCode("DCX",dcCode);

            ConfigurationEntity configurationEntity = ConfigCommon.configurationWithKey(configKey);
            final String token;
            if (configurationEntity != null)
            {
                token = configurationEntity.getUpdateToken();
            }
            else
            {
                token = null;
            }
            task = new Task("distCentersConfigurationNeedsUpdate") {
                @Override
                public void runnableBlock() {
                    loadFileFromCloudWithKey(ctx,configKey,token, new LoadFileFromCloudCallback() {
                        @Override
                        public void callback(Error error, boolean tokenMatch, String cloudFile) {

                            // A callback that carries an error leaves the result unchanged. A
                            // callback with no error and a token mismatch sets it to true.
                            needsUpdate[0] = ( (error == null && !tokenMatch) ||  needsUpdate[0]);
                        }
                    });
                }
            };

            executorService.executeTask(task);


        }

        // The completion runs once the wait ends, whether or not every task finished.
        executorService.shutDownAndAwaitTermination();
        completion.callback(needsUpdate[0],null);


    }


    interface LoadFileFromCloudCallback {
        void callback(Error error, boolean tokenMatch, String cloudFile);
    }

    /**
     * An empty or null token reports (no error, no match) immediately, without creating the
     * service. Otherwise the service's dynamic arguments are read in a fixed order: [0] is the
     * Boolean match, [1] is the file, and [2] is the error.
     */
    private void loadFileFromCloudWithKey(final Context ctx, final String key, String token, final LoadFileFromCloudCallback completion) {
        SubwayLog.i("loadFileFromCloudWithKey");
        if (TextUtils.isEmpty(token))
        {
            completion.callback(null,false,null);
            return;
        }

        SVCloudConfigService svCloudConfigService = new SVCloudConfigService(ctx);

        svCloudConfigService.loadFileWithKey(ctx, key, token, new RestServiceClient.CompletionHandlerDynamicParams() {

            @Override
            public void callback(Object... arguments)
            {

                SubwayLog.i("completed: loadFileFromCloudWithKey");
                boolean tokenMatched = ((Boolean) arguments[0]);
                SVCloudConfigFile cloudFile = ((SVCloudConfigFile) arguments[1]);
                Error cloudError = ((Error) arguments[2]);

                // When a file is returned, the service's match result is passed on and the error
                // is dropped. When no file is returned, the failure is logged and cloudError is
                // passed on with false.
                if (cloudFile != null)
                {
                    completion.callback(null,tokenMatched,null);
                }
                else
                {
                    log.logError("Unable to load cloud file for key: %s",key);
                    completion.callback(cloudError,false,null);
                }
            }








        });

    }

    /**
     * Only valid for POS-configured stores, which the assertion enforces. The posConfig update
     * token is treated as a date string and compared with the server's dateUploaded.
     */
    private void isCurrentPOSConfigurationForStore(final Context ctx,final Store store, final ConfigurationNeedsUpdateForStoreWithReasonCallback completion) {




        Utilities.Assert(store.isPOSConfigured(), "Store is not a SubwayPOS Store!");

        final int id = store.getId();
        SubventoryServiceClient subventoryServiceClient = SubventoryServiceClient.newWithContext(ctx, CommonHeaderIdentifier.HeaderType.COMMON);

        subventoryServiceClient.posConfigurationForStore(ctx, store.getNumber(), true, null, new SubventoryServiceClient.POSConfigurationForStoreCallback() {
            @Override
            public void callback(String dateUploaded, JSONObject configurationDict) {



                String posConfigDateString = null;
                Store copyStore = StoreManager.storeById(id);

                // Each step is null-guarded, so a deleted store, a missing posConfig or an empty
                // token all leave posConfigDateString null.
                if (copyStore != null && copyStore.getPosConfig() != null && !TextUtils.isEmpty(copyStore.getPosConfig().getUpdateToken())) {
                    posConfigDateString = copyStore.getPosConfig().getUpdateToken();
                }

                // When the licensing check fails, the date comparison is skipped and no update is
                // reported.
                if (!LicensingInfo.Companion.hasBridaBexModels())
                {
                    completion.callback(false, null, null);
                } else if (!TextUtils.isEmpty(posConfigDateString)) {

                    // The comparison ignores case. A null dateUploaded never matches, which gives
                    // POS_CONFIG_CHANGED.
                    if (posConfigDateString.equalsIgnoreCase(dateUploaded)) {
                        completion.callback(false, null, null);
                    } else {
                        completion.callback(true, POS_CONFIG_CHANGED, null);
                    }
                } else {
                    // No local POS date was found, so the POS configuration is reported as
                    // missing.
                    completion.callback(true, POS_CONFIG_MISSING, null);
                }

            }



        }, new Handler.Callback() {
            // Failure path: an Error in msg.obj is used as it is, a String is wrapped with code 0,
            // and anything else becomes a generic unknown error. The result is recorded in errors
            // and logged under the store number, which is empty if the store no longer exists.
            @Override
            public boolean handleMessage(Message msg) {
                Error error = null;
                if (msg != null && msg.obj != null) {
                    if (msg.obj instanceof Error) {
                        error = (Error) msg.obj;
                    } else if (msg.obj instanceof String) {
                        error = new Error(0, (String) msg.obj);
                    }
                }

                if (error == null) {
                    error = new Error(0, ctx.getString(R.string.unknown_error));
                }
                errors.add(error);
                Store copyStore = StoreManager.storeById(id);


                String storeNumber = "";
                if (copyStore != null)
                {
                    storeNumber = copyStore.getNumber();
                }

                log.logError("Failed to load SubwayPOS ConfigurationModel for store: %s",storeNumber);
                completion.callback(false, null, error);
                // Returning false tells the Handler that this callback did not fully handle the
                // message, according to the Handler.Callback contract.
                return false;
            }


        });

    }



}

/*
 * Runs a store configuration update from start to finish. A single static ConfigManager acts as an
 * in-use lock, so only one update runs at a time. On a background thread the work goes through
 * SIConfigLoader to rebuild the local configuration, refreshes the localized strings, and then
 * hands off to ConfigUpdater. The loader and updater share one log and queue, and both report
 * progress back here, which drives the progress dialog text. Results come back through paired
 * success and failure Handler.Callbacks. The shared instance is cleared once either callback has
 * run; until then, new update requests are refused as in use.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.Globals;
import com.bridabex.goops.subventory.loadconfiguration.updater.ConfigUpdater;
import com.bridabex.goops.subventory.localization.LocalizeHelper;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.operations.core.BackgroundOperationManager;
import com.bridabex.goops.subventory.realm.NotifyThread;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.Log;
import com.bridabex.goops.subventory.utilities.ProgressDialogManager;
import com.bridabex.goops.subventory.utilities.SubwayLog;
import com.bridabex.goops.subventory.utilities.UIAlertView;
import com.bridabex.goops.subventory.utilities.Utilities;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.io.File;

public class ConfigManager implements SIConfigLoader.ProgressDelegate {
    private DispatchQueue queue;
    private SIConfigLoader loader;
    private ConfigUpdater updater;
    /**
     * Option bit flags from the last updateConfigurationWithActivity call. The progress delegate
     * reads them to decide whether to drop messages that arrive before the initial load completes.
     */
    private int options;
    /**
     * Non-null while an update holds the in-use lock. sharedConfigManagerWithInUseAlert checks and
     * sets it, and releaseConfigManager or setSharedConfigManager clears it.
     */
    private static ConfigManager sharedConfigManager;
    private Log log;
    public static int updateCheckThreshold = 300;
    /**
     * Becomes true when the loader reports SIConfigProgressCodeInitialLoadCompleted. Nothing in
     * this class sets it back to false.
     */
    private boolean initialLoadCompleted;

    /**
     * Builds its own load log at loadLogPath and a new DispatchQueue, because initWithLog replaces
     * both null arguments with defaults.
     */
    public ConfigManager(Context ctx) {
        initWithLog(ctx, null, null);
    }

    public static String loadLogPath(Context context) {
        return (new File(context.getExternalCacheDir(), "loadLog.txt")).getAbsolutePath();
    }

    /**
     * Works as a try-lock. If no update is running, it stores a new manager and passes it to
     * handlerDynamicParams as objects[0], synchronously on the calling thread. If an update is
     * running and showAlert is true, only the in-use alert is shown on the UI thread and failure
     * is not called. Otherwise failure receives an empty Message, so failure must be non-null
     * whenever showAlert is false and the lock is taken.
     */
    static void sharedConfigManagerWithInUseAlert(final Activity activity, boolean showAlert,
                                                  RestServiceClient.CompletionHandlerDynamicParams handlerDynamicParams,
                                                  Handler.Callback failure) {
        if (sharedConfigManager == null) {
            sharedConfigManager = new ConfigManager(activity);
            ZYLog.log("GOT sharedConfigManager");
            handlerDynamicParams.callback(sharedConfigManager);
        } else {
            if (showAlert) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showConfigManagerInUseAlertWithCompletion(activity);
                    }
                });
            } else {
                failure.handleMessage(new Message());
            }
        }
    }

    private static void showConfigManagerInUseAlertWithCompletion(Activity activity) {
        UIAlertView.INSTANCE.showAlertWithTitle(
                activity,
                activity.getString(R.string.update_configuration),
                activity.getString(R.string.a_product_configuration_update_is_currently_being_performed_try_again_later_)
        );
    }

    /**
     * Lets callers install or clear the lock directly, with no check of its current value.
     */
    public static void setSharedConfigManager(ConfigManager sharedConfigManager) {
        ConfigManager.sharedConfigManager = sharedConfigManager;
    }

    /**
     * Only the store id is captured here, and the Store is looked up again on the NotifyThread. If
     * that id no longer resolves, the current store is used instead.
     */
    static void checkConfigurationUpdateForStoreAsync(final Context ctx,
                                                      final Store store,
                                                      final RestServiceClient.CompletionHandlerDynamicParams completion) {

        final int storeId = store.getId();
        new NotifyThread("checkConfigurationUpdateForStoreAsync") {
            @Override
            public void doRun() {
                Store copyStore = StoreManager.storeById(storeId);
                if (copyStore == null) {
                    copyStore = StoreManager.currentStore(ctx);
                }
                checkConfigurationUpdateForStore(ctx, copyStore, completion);
            }
        }.start();
    }

    /**
     * Runs on the worker thread. It passes the loader's needs flag and error straight to
     * completion, and a null completion simply drops the result.
     */
    private static void checkConfigurationUpdateForStore(final Context ctx, final Store store, final RestServiceClient.CompletionHandlerDynamicParams completion) {
        ZYLog.log("Checking store configurationModel...");
        ConfigLoader.configNeedsUpdateForStore(ctx,
                store,
                new ConfigLoader.ConfigurationNeedsUpdateForStoreCallback() {
                    @Override
                    public void callback(boolean needs, com.bridabex.goops.subventory.utilities.Error error) {
                        if (completion != null) {
                            completion.callback(needs, error);
                        }
                    }
                });
    }

    /**
     * Drops the lock. Until this runs, every further update request is refused as in use.
     */
    private static void releaseConfigManager() {
        sharedConfigManager = null;
        ZYLog.log("RELEASED sharedConfigManager");
    }

    /**
     * Keeps Globals.SIUpdatingConfiguration true for the whole update and does not take the shared
     * lock. Both outcomes clear the flag and close the log before calling completion. Message.obj
     * carries Boolean true on success and false on failure.
     */
    static void updateStoreConfigurationWithConfigManager(final Context ctx,
                                                          final ConfigManager configManager,
                                                          Store store,
                                                          SettingsGroup group,
                                                          final Handler.Callback completion) {
        Globals.SIUpdatingConfiguration = true;

        configManager.makeCurrentAndUpdateConfigurationWithView(ctx,
                store,
                group,
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Globals.SIUpdatingConfiguration = false;
                        configManager.log.close(ctx);
                        Message message = new Message();
                        message.obj = true;
                        completion.handleMessage(message);
                        return false;
                    }
                },
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Globals.SIUpdatingConfiguration = false;
                        configManager.log.close(ctx);
                        Message message = new Message();
                        message.obj = false;
                        completion.handleMessage(message);
                        return false;
                    }
                });
    }

    /**
     * A null log or queue is replaced with the defaults. The loader and updater must be built
     * after both fields are set, because each receives the same log and queue and reports progress
     * back to this instance. Returns this so the constructor can chain.
     */
    private ConfigManager initWithLog(Context ctx, Log log, DispatchQueue queue) {
        this.log = log != null ? log : Log.newWithPath(ctx, loadLogPath(ctx));
        this.queue = queue != null ? queue : new DispatchQueue();
        this.loader = SIConfigLoader.newWithLog(this.log, this.queue);
        this.loader.progressDelegate = this;

        this.updater = new ConfigUpdater().initWithLog(this.log, this.queue);
        this.updater.progressDelegate = this;

        return this;
    }

    /**
     * Entry point for a screen. The empty-only check runs before the lock is taken, so a store
     * that already has a config date succeeds without any dialog. The update then runs on the
     * newly created shared manager, not on this instance, and the lock is released only after the
     * caller's callback returns.
     */
    public void updateConfigurationWithView(final FragmentActivity activity,
                                            final Store store,
                                            final SettingsGroup settingsGroup,
                                            final int options,
                                            final Handler.Callback success,
                                            final Handler.Callback failure) {
        Utilities.Assert(success != null && failure != null, "Both success and failure blocks must be provided!");

        // First, check for the EmptyOnly option:
        // If requested to load config only if it's empty, and
        // if config is not empty, just fire the success block
        // and return.
        boolean updateEmptyConfigOnly = ((options & 0x4) > 0);
        // For example, options 0x4 on a store with a non-null config date calls success at once
        // and returns.
        if (updateEmptyConfigOnly && store.getConfigDate() != null) {
            success.handleMessage(new Message());
            return;
        }

        sharedConfigManagerWithInUseAlert(
                activity,
                true,
                new RestServiceClient.CompletionHandlerDynamicParams() {
                    @Override
                    public void callback(Object... objects) {
                        // This is the manager that sharedConfigManagerWithInUseAlert just stored
                        // as the lock holder.
                        final ConfigManager configManager = (ConfigManager) objects[0];
                        ProgressDialogManager.getInstance().show(activity.getSupportFragmentManager(), activity.getString(R.string.updating_configuration_));
                        configManager.updateConfigurationWithActivity(activity,
                                store,
                                settingsGroup,
                                options,
                                new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        success.handleMessage(new Message());
                                        // The lock is released after success returns, so starting
                                        // another update from inside success is refused as in use.
                                        releaseConfigManager();
                                        return false;
                                    }
                                },
                                new Handler.Callback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        failure.handleMessage(new Message());
                                        releaseConfigManager();
                                        return false;
                                    }
                                }
                        );
                    }
                },
                failure
        );
    }

    /**
     * Reads three option bits: 0x4 updates only an empty config, 0x1 resets the store's configs
     * before loading, and 0x8 skips loading. For example, options 0x9 sets both reloadAll and
     * relinkOnly. relinkOnly wins, so nothing is reset or loaded.
     */
    public void updateConfigurationWithActivity(final Activity ctx,
                                                Store store,
                                                SettingsGroup settingsGroup,
                                                int options,
                                                final Handler.Callback success,
                                                final Handler.Callback failure) {

        Utilities.Assert(success != null && failure != null, "Both success and failure blocks must be provided!");

        boolean updateEmptyConfigOnly = ((options & 0x4) > 0);
        boolean reloadAll = ((options & 0x1) > 0);
        boolean relinkOnly = ((options & 0x8) > 0);

        // First, check for the EmptyOnly option:
        // If requested to load config only if it's empty, and
        // if config is not empty, just fire the success block
        // and return.

        if (updateEmptyConfigOnly && store.getConfigDate() != null) {
            success.handleMessage(new Message());
            return;
        }

        // Stored before any work starts, because storeConfigProgressWithCode reads this.options
        // and the loader keeps its own copy.
        this.options = options;
        this.loader.options = options;

        // With 0x8 set, nothing is loaded and success is invoked right away.
        if (relinkOnly) {
            SubwayLog.i("relinkOnly is admin option only.");
            // Hides the dialog that updateConfigurationWithView opened, since no loading will
            // follow to hide it later.
            ProgressDialogManager.getInstance().hide();
            success.handleMessage(new Message());
        } else {
            makeCurrentAndUpdateWithStoreAsync(ctx,
                    store,
                    settingsGroup,
                    reloadAll,
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            ProgressDialogManager.getInstance().hide();
                            ConfigManager.this.log.close(ctx);
                            handleUpdateConfigurationResult(ctx, success, null); /* null -> no error */
                            return false;
                        }
                    },
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            ProgressDialogManager.getInstance().hide();
                            Message message = new Message();
                            // This generic text reaches failure only when the loader recorded
                            // neither a fatal error nor a warning. Otherwise the alert text
                            // replaces it.
                            message.obj = ctx.getString(R.string.error_loading_configuration_see_error_log_for_details_);
                            handleUpdateConfigurationResult(ctx, failure, message);
                            ConfigManager.this.log.close(ctx);
                            return false;
                        }
                    }
            );
        }
    }

    /**
     * Used for both outcomes. If the loader recorded a fatal error or a
     * warning, the completion is delayed until the user dismisses the alert.
     */
    private void handleUpdateConfigurationResult(final Activity ctx,
                                                 final Handler.Callback completion,
                                                 Message message) {

        if (this.loader.fatalErrorMessage == null && this.loader.warningMessage == null) {
            completion.handleMessage(message);
            return;
        }

        // The incoming message is not used on this path. The callback receives a Message whose obj
        // is the text shown in the alert.
        showLoadErrorAlertWithCompletion(ctx, completion);
    }

    /**
     * Captures only the store id and re-reads the Store on a NotifyThread. When reloadAll is set,
     * the store's configs are reset on that thread before the load chain starts.
     */
    private void makeCurrentAndUpdateWithStoreAsync(final Context ctx,
                                                    final Store store,
                                                    final SettingsGroup settingsGroup,
                                                    final Boolean reloadAll,
                                                    final Handler.Callback success,
                                                    final Handler.Callback failure) {

        final int id = store.getId();
        new NotifyThread("makeCurrentAndUpdateWithStoreAsync") {
            @Override
            public void doRun() {
                Store copyStore = StoreManager.storeById(id);
                // Stops every running background operation before the reset and reload that
                // follow.
                BackgroundOperationManager.getInstance().stopAllTasks();
                if (reloadAll) {
                    ConfigCommon.resetConfigsForStore(copyStore);
                }
                ConfigManager.this.makeCurrentAndUpdateWithStore(ctx, copyStore, settingsGroup, success, failure);
            }
        }.start();
    }

    /**
     * Chains three steps: the loader rebuilds the local config, then LocalizeHelper refreshes
     * localized strings, then the updater updates the store. A loader failure goes straight to
     * failure, and localization is not started.
     */
    private void makeCurrentAndUpdateWithStore(final Context ctx,
                                               final Store store,
                                               final SettingsGroup settingsGroup,
                                               final Handler.Callback success,
                                               final Handler.Callback failure) {

        Utilities.Assert(success != null && failure != null, "Both success and failure blocks must be provided!");

        final int id = store.getId();
        this.loader.makeCurrentLocalConfigForStore(ctx,
                store,
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(final Message msg) {
                        // If the loader's resignActiveDetected flag is set, a loader success is
                        // turned into a failure, and the loader's Message is passed on unchanged.
                        if (ConfigManager.this.loader.resignActiveDetected) {
                            ConfigManager.this.log.log("Update configurationModel was interrupted (_resignActiveDetected).");
                            failure.handleMessage(msg);
                        } else {
                            LocalizeHelper.getInstance(ctx).updateLocalizableStringsConfigIfNeededWithCompletion(ctx, new RestServiceClient.CompletionHandlerDynamicParams() {
                                @Override
                                public void callback(Object... objects) {
                                    // The store is looked up again by id inside the localization
                                    // callback rather than reusing the object passed in earlier.
                                    Store copyStore = StoreManager.storeById(id);
                                    ConfigManager.this.updater.updateStore(ctx, copyStore, settingsGroup, success, failure);
                                }
                            });
                        }
                        return false;
                    }
                },
                failure
        );
    }

    /**
     * Logs the loader's errors, then picks the alert text. A fatal error takes priority over a
     * warning, and only a warning changes the title. completion runs only after the user taps OK.
     */
    private void showLoadErrorAlertWithCompletion(final Activity ctx, final Handler.Callback completion) {
        if (this.loader != null) {
            this.loader.logErrors(ctx);
        }

        String message = ctx.getString(R.string.error_loading_configuration_see_error_log_for_details_);
        String title = ctx.getString(R.string.update_configuration_error);

        // For example, with both a fatal error and a warning set, the alert shows the fatal
        // message under the error title.
        if (this.loader.fatalErrorMessage != null) {
            message = this.loader.fatalErrorMessage;
        } else if (this.loader.warningMessage != null) {
            message = this.loader.warningMessage;
            title = ctx.getString(R.string.update_configuration_warning);
        }

        final String messageStr = message;
        final String finalTitleStr = title;
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UIAlertView.INSTANCE.showAlertWithTitle(
                    ctx,
                    finalTitleStr,
                    messageStr,
                    null,
                    ctx.getString(R.string.ok),
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            Message msg = new Message();
                            msg.obj = messageStr;
                            completion.handleMessage(msg);
                            return false;
                        }
                    });
            }
        });
    }

    ///////////////////////////
    // SIConfigLoaderProgressDelegate

    @Override
    public void storeConfigProgressWithCode(Context ctx,
                                            SIConfigLoader.SIConfigProgressCode progressCode,
                                            double percent,
                                            String itemName,
                                            Object userInfo) {
        ZYLog.log("Progress: code=%d, percent=%f, itemName=%s", progressCode.ordinal(), percent, itemName);

        // The initial-load-completed code only flips the flag and never updates the dialog.
        if (progressCode == SIConfigLoader.SIConfigProgressCode.SIConfigProgressCodeInitialLoadCompleted) {
            this.initialLoadCompleted = true;
            return;
        }

        if (!this.initialLoadCompleted) {
            // Bail out before the initial load completes when option 0x2 is set
            int loadRemoteOnly = options & 0x2;
            if (loadRemoteOnly > 0) {
                return;
            }
        }

        String message = itemName;

        // Codes other than Loading and Loaded show itemName as it is.
        if (progressCode == SIConfigLoader.SIConfigProgressCode.SIConfigProgressCodeLoading) {
            message = String.format(ctx.getString(R.string.loading_s_), itemName);
        } else if (progressCode == SIConfigLoader.SIConfigProgressCode.SIConfigProgressCodeLoaded) {
            message = String.format(ctx.getString(R.string._s_loaded), itemName);
        }

        ProgressDialogManager.getInstance().updateMessage(message);
    }

    ///////////////////////////
    // Convenience methods

    private void makeCurrentAndUpdateConfigurationWithView(final Context context,
                                                           Store store,
                                                           SettingsGroup settingsGroup,
                                                           final Handler.Callback success,
                                                           final Handler.Callback failure) {

        // A progress dialog and error alerts are shown only when the context is a
        // FragmentActivity. Any other context gets its callbacks directly, without UI. This path
        // never resets configs, because reloadAll is false.
        if (context instanceof FragmentActivity) {
            ProgressDialogManager.getInstance().show(((FragmentActivity) context).getSupportFragmentManager(), context.getString(R.string.updating_configuration_));
        }

        makeCurrentAndUpdateWithStoreAsync(context,
                store,
                settingsGroup,
                false,
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Message message = new Message();
                        message.obj = true;

                        if (context instanceof FragmentActivity) {
                            FragmentActivity activity = (FragmentActivity) context;
                            ProgressDialogManager.getInstance().hide();
                            // Here an error or warning alert can delay success and replace its
                            // message with the alert text.
                            handleUpdateConfigurationResult(activity, success, message);
                        } else {
                            success.handleMessage(message);
                        }
                        return false;
                    }
                },
                new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        Message message = new Message();
                        message.obj = true;

                        if (context instanceof FragmentActivity) {
                            FragmentActivity activity = (FragmentActivity) context;
                            ProgressDialogManager.getInstance().hide();
                            handleUpdateConfigurationResult(activity, failure, message);
                        } else {
                            failure.handleMessage(message);
                        }
                        return false;
                    }
                }
        );
    }

    /**
     * Passes straight to the loader, with null as its second argument.
     */
    public void loadLocalizableStringsConfigWithCompletion(Context ctx, RestServiceClient.CompletionHandlerDynamicParams completion) {
        this.loader.loadLocalizableStringsConfigWithCompletion(ctx, null, completion);
    }
}

/*
 * Runs the check for store and configuration updates and reports one result to a
 * CombinedUpdateDelegate. The chain is asynchronous: refresh the stores, load settings, then
 * either run a store config update at once if the store is flagged, or ask ConfigManager whether
 * one is needed. Checks are throttled through the shared Globals.SILastUpdateCheckTime, which is
 * set after a successful store refresh and shifted back when updates are blocked. A null delegate
 * silences every delegate call.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.FragmentActivity;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.subventory.Globals;
import com.bridabex.goops.subventory.manager.SettingsManager;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.services.AuthorizationService;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup;
import com.bridabex.goops.subventory.utilities.DateHelper;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.UIAlertView;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;

import java.util.Date;

public class CombinedUpdateManager {
    /**
     * May be null; every use below checks it first.
     */
    CombinedUpdateDelegate delegate;
    /**
     * Public switch read by storeConfigUpdateWithStore; while false, updates are declined and the
     * throttle clock is moved back instead.
     */
    public Boolean allowStoreConfigUpdate;

    public CombinedUpdateManager(CombinedUpdateDelegate delegate) {
        this.allowStoreConfigUpdate = true;
        this.delegate = delegate;
    }

    /**
     * Returns true when fewer than 300 seconds have passed since the last recorded check; with no
     * recorded check the interval starts at 300, so the check proceeds. Example: a check 120
     * seconds ago gives 120, under 300, so it is skipped; one 400 seconds ago is not. A recorded
     * time in the future gives a negative interval and is also skipped.
     */
    public static boolean skipUpdateCheck() {
        long timeIntervalSizeNow = 300L;
        if (Globals.SILastUpdateCheckTime != null) {
            timeIntervalSizeNow = -((Globals.SILastUpdateCheckTime.getTime() - new Date().getTime()) / 1000L);  // calculates seconds since the last update
        }

        if (timeIntervalSizeNow < 300) {
            ZYLog.log("Too soon to check for settings/config update: %d", timeIntervalSizeNow);
            return true;
        }
        return false;
    }

    public void checkAndStartUpdatesWithStore(Context ctx, Store store) {
        // The developer setting calls ConfigLoader.setNeedsUpdateForStore with a reason before the
        // throttle test, so this happens even when the check is then skipped.
        if (UserDefaultsHelper.getInstance(ctx).forceAutoConfigAlert()) {
            ConfigLoader.setNeedsUpdateForStore(store, "Forced ConfigurationModel Alert was set in DEV Settings.");
        }
        // A skipped check reports not updated with no error and never shows the progress HUD.
        if (skipUpdateCheck()) {
            if (delegate != null) {
                delegate.finishedWithStoreConfigUpdate(false, null);
            }
        } else {
            startUpdatesWithStore(ctx, store);
        }
    }

    public void startUpdatesWithStore(final Context ctx, final Store storeNotSafe) {
        if (delegate != null) {
            delegate.showProgressHUD(ctx.getString(R.string.checking_for_updates_));
        }

        // Only the store id is kept; each callback looks the store up again by this id, so it
        // works on the record as it is after the preceding asynchronous step.
        final int id = storeNotSafe.getId();
        AuthorizationService authService = new AuthorizationService();
        authService.updateStores(ctx, new RestServiceClient.CompletionHandler() {
            public void callback(Object dataObj, Object error) {
                // A failed store refresh ends the chain without hiding the HUD or setting the
                // throttle time. The error is either an SVError, passed on as is, or a string: one
                // containing errorCode: 401 becomes an SVError with code 401, any other string
                // code -2000.
                if (error != null) {
                    ZYLog.log("Unable to update stores: %s", error.toString());
                    if (delegate != null) {
                        if (error instanceof SVError) {
                            delegate.finishedWithStoreConfigUpdate(false, (SVError)error);
                        } else {
                            if (((String)error).contains("errorCode: 401")) {
                                delegate.finishedWithStoreConfigUpdate(false, new SVError(401, (String)error));
                            } else {
                                delegate.finishedWithStoreConfigUpdate(false, new SVError(-2000, (String)error));
                            }
                        }
                    }
                    return;
                }

                // Recorded only after a successful refresh, so skipUpdateCheck throttles for 300
                // seconds from here.
                Globals.SILastUpdateCheckTime = new Date();

                Store store = StoreManager.storeById(id);
                // Without a delegate nothing follows the store refresh: settings are not loaded
                // and no result is reported.
                if (delegate != null) {
                    SettingsManager.loadBothSettingsIfNeededWithStore(ctx, store, new SettingsGroup(5), new RestServiceClient.CompletionHandlerDynamicParams() {
                        public void callback(Object... arguments) {
                            final Store copyStore = StoreManager.storeById(id);
                            // The settings callback passes its SVError as the third argument.
                            final SVError error = (SVError)arguments[2];
                            // A settings load error hides the HUD and reports not updated with
                            // that error, skipping the configuration check.
                            if (error != null) {
                                postStoreConfigUpdateWithStore(ctx, copyStore);
                                if (delegate != null) {
                                    delegate.finishedWithStoreConfigUpdate(false, error);
                                }
                                return;
                            }

                            // A store already flagged as needing an update goes straight to the
                            // update without asking ConfigManager; error is null on this path, so
                            // the result carries no error.
                            if (copyStore.isNeedsUpdate()) {
                                storeConfigUpdateWithStore(copyStore, new RestServiceClient.CompletionHandlerDynamicParams() {
                                    public void callback(Object... arguments) {
                                        final Store copyStore = StoreManager.storeById(id);
                                        final Boolean wasUpdated = (Boolean)arguments[0];
                                        postStoreConfigUpdateWithStore(ctx, copyStore);
                                        if (delegate != null) {
                                            delegate.finishedWithStoreConfigUpdate(wasUpdated, error);
                                        }
                                    }
                                });
                            } else {
                                // Otherwise ConfigManager decides: its callback gives a Boolean
                                // needsUpdate first and an Error second, converted to an SVError
                                // with the same code and description and reported with whichever
                                // outcome follows.
                                ConfigManager.checkConfigurationUpdateForStoreAsync(ctx, copyStore, new RestServiceClient.CompletionHandlerDynamicParams() {
                                    public void callback(Object... arguments) {
                                        final Boolean needsUpdate = (Boolean)arguments[0];
                                        com.bridabex.goops.subventory.utilities.Error error = (com.bridabex.goops.subventory.utilities.Error)arguments[1];
                                        final SVError svError;
                                        if (error != null) {
                                            svError = new SVError(error.code, error.description);
                                        } else {
                                            svError = null;
                                        }
                                        final Store copyStore = StoreManager.storeById(id);
                                        // The update still runs when needsUpdate is true even if
                                        // an error came back.
                                        if (needsUpdate) {
                                            storeConfigUpdateWithStore(copyStore, new RestServiceClient.CompletionHandlerDynamicParams() {
                                                public void callback(Object... arguments) {
                                                    final Store copyStore = StoreManager.storeById(id);
                                                    final Boolean wasUpdated = (Boolean)arguments[0];
                                                    postStoreConfigUpdateWithStore(ctx, copyStore);
                                                    if (delegate != null) {
                                                        delegate.finishedWithStoreConfigUpdate(wasUpdated, svError);
                                                    }
                                                }
                                            });
                                        } else {
                                            postStoreConfigUpdateWithStore(ctx, copyStore);
                                            if (delegate != null) {
                                                delegate.finishedWithStoreConfigUpdate(false, svError);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Finishing step shared by the settings-phase paths: it only hides the HUD, and ctx and store
     * are not used.
     */
    final void postStoreConfigUpdateWithStore(Context ctx, Store store) {
        if (delegate != null) {
            delegate.hideProgressHUD();
        }
    }

    /**
     * The handler must be called with a Boolean at index zero, read as wasUpdated. When allowed,
     * the HUD is hidden and the delegate runs the update and calls the handler; with no delegate
     * the handler is never called and no result is reported.
     */
    final void storeConfigUpdateWithStore(final Store store, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {
        if (allowStoreConfigUpdate) {
            if (delegate != null) {
                delegate.hideProgressHUD();
                delegate.performStoreConfigUpdateWithStore(store, completionHandler);
            }
        } else {
            // When blocked, a missing check time is first set to now so it can be shifted, then
            // moved back by ConfigManager.updateCheckThreshold seconds through DateHelper,
            // changing the elapsed time skipUpdateCheck sees next; the handler is then called at
            // once with false.
            if (Globals.SILastUpdateCheckTime == null) {
                Globals.SILastUpdateCheckTime = new Date();
            }
            Globals.SILastUpdateCheckTime = DateHelper.dateByAddingTimeIntervalSeconds(-ConfigManager.updateCheckThreshold, Globals.SILastUpdateCheckTime);
            ZYLog.log("CombinedUpdateManager was prevented from performing store config update. We'll try again later.");

            completionHandler.callback(false);
        }
    }

    /**
     * Obtains the shared ConfigManager, passing true for the in-use alert, then updates the
     * current store's configuration with it. The completed flag in UserDefaultsHelper is cleared
     * before the update and set again only in its finish callback, so it stays false if the update
     * never finishes. Both outcomes report to the caller before clearing the shared ConfigManager:
     * true after the update, false from the second callback.
     */
    private void performStoreConfigUpdateWithViewController(final Context ctx, final FragmentActivity activity, final SettingsGroup settingsGroup, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {
        ConfigManager.sharedConfigManagerWithInUseAlert(activity, true, new RestServiceClient.CompletionHandlerDynamicParams() {
            public void callback(Object... arguments) {
                // The store comes from StoreManager.currentStore, not from the store passed to the
                // public caller.
                Store copyStore = StoreManager.currentStore(ctx);

                UserDefaultsHelper.getInstance(ctx).setUpdateConfigurationCompleted(false);

                // arguments[0] is the ConfigManager handed over by the first callback.
                ConfigManager.updateStoreConfigurationWithConfigManager(ctx, (ConfigManager)arguments[0], copyStore, settingsGroup,
                    new Handler.Callback() {
                        public boolean handleMessage(Message msg) {
                            UserDefaultsHelper.getInstance(ctx).setUpdateConfigurationCompleted(true);
                            completionHandler.callback(true);
                            ConfigManager.setSharedConfigManager(null);
                            return false;
                        }
                    }
                );
            }
        },
                new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        completionHandler.callback(false);
                        ConfigManager.setSharedConfigManager(null);
                        return false;
                    }
                }
        );
    }

    /**
     * When the setting asks for an alert, the store's needs-update reason is shown as the message
     * on the UI thread; the first handler reports false without updating and the second runs the
     * update. With the alert turned off the update runs at once with no prompt.
     */
    public void alertAndPerformStoreConfigUpdateWithViewController(final Context ctx, final FragmentActivity activity, final Store store, final SettingsGroup settingsGroup, final RestServiceClient.CompletionHandlerDynamicParams completionHandler) {
        if (UserDefaultsHelper.getInstance(ctx).showStoreConfigUpdateAlert()) {
            final String message = store.getNeedsUpdateReason();

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    UIAlertView.INSTANCE.showAlertWithTitle(activity,
                        activity.getString(R.string.configuration_needs_updating), message,
                        activity.getString(R.string.ask_later), activity.getString(R.string.update_now),
                        new Handler.Callback() {
                            public boolean handleMessage(Message msg) {
                                completionHandler.callback(false);
                                return false;
                            }
                        },
                        new Handler.Callback() {
                            public boolean handleMessage(Message msg) {
                                performStoreConfigUpdateWithViewController(ctx, activity, settingsGroup, completionHandler);
                                return false;
                            }
                        }
                    );
                }
            });
        } else {
            performStoreConfigUpdateWithViewController(ctx, activity, settingsGroup, completionHandler);
        }
    }
}

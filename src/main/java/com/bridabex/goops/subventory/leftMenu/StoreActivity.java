/*
 * Lets the user choose the current location from the list of authorized stores, or shows a
 * number-entry panel when the user is not signed on or has no authorized stores. Tapping a row
 * runs didSelectStore. In portal mode that may first sync and call swapStore on the server, and it
 * then reaches changeStore and selectStore. selectStore makes the store current, may refresh the
 * configuration, then runs performSync or goes straight to dismissStoreActivity, which either
 * restarts the main task or finishes. The flags fromSignIn, sameStoreSelected and storeChanged are
 * set on the UI path and read later inside asynchronous callbacks, so the order in which they are
 * assigned matters. The screen also emails a table of access codes and resets the master access
 * code, through one of two paths depending on the flavor.
 */
package com.bridabex.goops.subventory.leftMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridabex.accuops.debug.R;
import com.bridabex.checklist.persistence.database.ChecklistDatabase;
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences;
import com.bridabex.checklist.utilities.ChecklistUtilities;
import com.bridabex.goops.configuration.ConfigurationModel;
import com.bridabex.goops.database.AppDatabase;
import com.bridabex.goops.database.entity.sync.LicensingInfo;
import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper;
import com.bridabex.goops.manager.ConfigurationManager;
import com.bridabex.goops.manager.KioskDataManager;
import com.bridabex.goops.manager.OfflineDataManager;
import com.bridabex.goops.manager.PortalDataManager;
import com.bridabex.goops.manager.ScheduleManager;
import com.bridabex.goops.manager.StoreManagerGoOps;
import com.bridabex.goops.manager.SyncAlarmManager;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.main.BaseFragmentActivity;
import com.bridabex.goops.subventory.main.MainActivity;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.operations.core.BackgroundOperationManager;
import com.bridabex.goops.subventory.realm.NotifyThread;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.services.AuthorizationService;
import com.bridabex.goops.subventory.services.EmailService;
import com.bridabex.goops.subventory.services.HtmlUtils;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity;
import com.bridabex.goops.subventory.utilities.BundleHelper;
import com.bridabex.goops.subventory.utilities.ProgressDialogManager;
import com.bridabex.goops.subventory.utilities.SVError;
import com.bridabex.goops.subventory.utilities.UIAlertView;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;
import com.bridabex.goops.subventory.widget.HeaderRow;
import com.bridabex.goops.utilities.Flavor;
import com.bridabex.goops.utilities.Utilities;
import com.bridabex.goops.utilities.bus.MainBus;
import com.bridabex.goops.utilities.bus.events.HideProgressDialog;
import com.bridabex.goops.views.activities.SubOpsMainActivity;
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Pair;

/**
 * Activity behind the location picker. initActionBar reads authorizedStores and both panels, so
 * onCreate must assign them before calling it.
 */
public class StoreActivity extends BaseFragmentActivity {

    public static String pageName = "Store Activity Screen";

    /**
     * POS software entries loaded once in onCreate; getView searches them by each store's POS key
     * to show a display name, and falls back to the raw key when nothing matches.
     */
    private List<StoreManager.StorePOSSoftware> posSoftware;
    /**
     * Taken from the "AccessCodeLookup" intent extra and may be null. It is replaced after a
     * master code reset or a list refresh, and it supplies the access code text shown per store
     * and in the footer.
     */
    private AuthorizationService.AccessCodeLookup accessCodeLookup;
    /**
     * Computed once in onCreate. It decides whether the footer, the export button and the
     * per-store access code text appear.
     */
    private boolean partnerSignedIn;
    private ListView storeTableListView;
    /**
     * Footer view kept after addFooter inflates it, so updateAuthorizedStores can remove exactly
     * this instance before adding a new one.
     */
    private View view;
    private StoreListAdapter adapter;
    private View storeTableView;
    private View storeNumberEntryPanel;
    /**
     * Sorted store list from StoreManager, reloaded in several places. It holds the list without
     * de-duplication; emailStoreListAction iterates over it directly.
     */
    private List<Store> authorizedStores;
    /**
     * True when the launching intent carried "fromSignIn". It changes the sign-out button, the
     * action bar label, the ETag reset and how a same-store selection is treated.
     */
    private boolean fromSignIn;
    /**
     * Path of the exported HTML file; onResume deletes it and clears this field once the user
     * comes back from the email screen.
     */
    private String fileToRemove;
    /**
     * Set in didSelectStore before changeStore runs. selectStore's callback reads it to skip the
     * sync, and dismissStoreActivity reads it to force the task restart.
     */
    private boolean sameStoreSelected = false;
    /**
     * Set to true at the end of onCreate and whenever store details are opened. onResume consumes
     * it so the server refresh runs at most once per return.
     */
    private boolean shouldUpdateList = false;
    /**
     * Set in selectStore when the chosen store differs from the current one. dismissStoreActivity
     * reads it to decide between restarting the task and finishing.
     */
    private boolean storeChanged;
    /**
     * Built during field initialization, before onCreate runs, with this activity as its context.
     * Used for portal store swaps and portal master code resets.
     */
    private final KioskDataManager kioskDataManger = new KioskDataManager(this, AppDatabase.Companion.getAppDatabase(this));

    /**
     * Marks the login API flag, clears the saved retarding flag, and signs out only if a session
     * exists. It then wipes the default shared preferences and starts LaunchViewActivity as a
     * fresh task.
     */
    private void logout() {
        UserDefaultsHelper.getInstance(this).setLoginApi(this, true);
        UserDefaultsHelper.getInstance(this).setRetardingSaved(this, false);
        if (UserDefaultsHelper.getInstance(this).isSignedOn()) {
            ZYLog.logLine("User clicked logout", StoreActivity.class.getSimpleName(),
                    "in logout");
            AuthorizationService auth = new AuthorizationService();
            auth.signOut(this);
        }
        // Runs whether or not the user was signed on, so every default preference is cleared on
        // each logout.
        PreferenceManager.getDefaultSharedPreferences(this).edit().clear().apply();

        Intent intent = new Intent(this, LaunchViewActivity.class);
        // CLEAR_TASK only works together with NEW_TASK. The pair discards the whole back stack,
        // including this activity, without an explicit finish call.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        ZYLog.logLine("Logging out", StoreActivity.class.getSimpleName(),
                "in logout function");
    }

    /**
     * Application context assigned in onCreate. Callbacks and the adapter use it, so it is null
     * until onCreate has run.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_layout);

        context = getApplicationContext();
        // Keeps the keyboard from opening automatically even though the number field has focus;
        // onResume applies the same mode again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        storeTableView = findViewById(R.id.storeTableView);
        storeNumberEntryPanel = findViewById(R.id.storeNumberEntryPanel);

        // The email button is tinted only on tablets, and it is hidden entirely when connected to
        // the portal.
        ImageView btnSendEmail = (ImageView)findViewById(R.id.btnSendEmail);
        if (SubWayApplication.isTablet) {
            btnSendEmail.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(this,
                    R.color.colorPrimary),
                    PorterDuff.Mode.SRC_IN));
        }
        if (Flavor.isConnectedToPortal()) {
            btnSendEmail.setVisibility(View.GONE);
        }
        btnSendEmail.setOnClickListener((v -> {
            emailStoreListAction();
        }));

        storeTableListView = (ListView)findViewById(R.id.storeTableListView);

        // Null when the caller did not pass the extra; masterAccessCodeString and
        // accessCodeStringForStore then show the n/a string.
        accessCodeLookup = (AuthorizationService.AccessCodeLookup)getIntent().getSerializableExtra("AccessCodeLookup");

        EditText numberTextField = (EditText)findViewById(R.id.editStoreId);
        // Initial display value. The number-entry branch below overwrites it with the current
        // store's own number.
        String storeNumber = StoreManager.currentStoreNumberForDisplay(context);
        numberTextField.setText(storeNumber);

        partnerSignedIn = UserDefaultsHelper.getInstance(context).userSignInType()
                == UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId;
        // Arrays.asList returns a fixed-size view, which is enough because the list is only
        // searched.
        posSoftware = Arrays.asList(StoreManager.posSoftware(context));
        authorizedStores = StoreManager.authorizedStoresSortedByNumber();
        fromSignIn = getIntent().getBooleanExtra("fromSignIn", false);
        // There are three cases. From sign-in in SubOps the button logs out, from sign-in in other
        // flavors it is hidden, and otherwise it reads Cancel and just finishes.
        if (fromSignIn) {
            if (Flavor.isSubOps()) {
                ((TextView)findViewById(R.id.btnSignOut)).setText(getString(R.string.sign_out));
                findViewById(R.id.btnSignOut).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        logout();
                    }
                });
            }
            else {
                findViewById(R.id.btnSignOut).setVisibility(View.GONE);
            }
        } else {
            ((TextView)findViewById(R.id.btnSignOut)).setText(getString(R.string.cancel));
            findViewById(R.id.btnSignOut).setOnClickListener(v -> finish());
        }

        // The list appears only when the user is signed on and has at least one authorized store.
        // The header and the optional partner footer are attached before setAdapter, and rows
        // recover their adapter position from a tag, so the header offset does not affect
        // selection.
        if (UserDefaultsHelper.getInstance(context).isSignedOn() && authorizedStores.size() > 0) {
            storeNumberEntryPanel.setVisibility(View.GONE);
            storeTableView.setVisibility(View.VISIBLE);
            storeTableListView.addHeaderView(addHeader());
            if (partnerSignedIn) {
                storeTableListView.addFooterView(addFooter());
            }
            adapter = new StoreListAdapter(this, authorizedStores);
            storeTableListView.setAdapter(adapter);
        } else {
            storeNumberEntryPanel.setVisibility(View.VISIBLE);
            storeTableView.setVisibility(View.GONE);
            // Fallback panel: show the current store's stripped number, or its full number when
            // the stripped one is null or empty. With no current store, the number comes from
            // StoreManagerGoOps.
            Store currentStore = StoreManager.currentStore(this);
            if (currentStore != null) {
                String number = currentStore.getNumberStripped();
                if (number == null || number.isEmpty()) {
                    number = currentStore.getNumber();
                }
                numberTextField.setText(number);
            } else {
                numberTextField.setText(StoreManagerGoOps.INSTANCE.currentStoreNumber(context));
            }
        }

        RelativeLayout parentView = (RelativeLayout)findViewById(R.id.parentView);
        // Must follow the assignment of authorizedStores and the panels, because the overridden
        // initActionBar reads them.
        initActionBar(context, parentView);
        // Makes the first onResume fetch a fresh store list from the server.
        shouldUpdateList = true;

    }

    @Override
    public void initActionBar(final Context ctx, RelativeLayout parentView) {

        super.initActionBar(ctx, parentView);

        getMActionBar().setLogoAction((v -> {
            ZYLog.logLine("Clicked on logo", StoreActivity.class.getSimpleName(),
                    "in initActionBar");
            signOutOrDismissView();
        }));

        if (UserDefaultsHelper.getInstance(context).isSignedOn() && authorizedStores.size() > 0) {
            storeNumberEntryPanel.setVisibility(View.GONE);
            storeTableView.setVisibility(View.VISIBLE);

            Store currentStore = StoreManager.currentStore(this);
            // Same rule as signOutOrDismissView, so the label matches the action. Example:
            // fromSignIn false with a current store gives Cancel, and tapping it finishes.
            boolean signingIn = fromSignIn || currentStore == null;
            String leftButtonText;
            if (signingIn) {
                leftButtonText = getString(R.string.sign_out);
            } else {
                leftButtonText = getString(R.string.cancel);
            }
            getMActionBar().setLeftButton(leftButtonText, view -> {
                ZYLog.logLine("Clicked on left button", StoreActivity.class.getSimpleName(),
                        "in initActionBar");
                signOutOrDismissView();
            });
            if (partnerSignedIn) {
                getMActionBar().setRightImageButton(R.drawable.icon_export, view -> {
                    emailStoreListAction();
                });
            }
            if (Flavor.isConnectedToPortal()) {
                getMActionBar().hideRightImageButton();
            }
        }
    }

    /**
     * Coming from sign-in, or having no current store, counts as signing in and signs the user
     * out; any other case cancels.
     */
    private void signOutOrDismissView() {
        Store currentStore = StoreManager.currentStore(this);
        boolean signingIn = fromSignIn || currentStore == null;
        if (signingIn) {
            ZYLog.logLine("Sign out or dismiss view", StoreActivity.class.getSimpleName(), "in signOutOrDismissView");
            signOutAction();
        } else {
            cancelAction();
        }
    }

    /**
     * Finishes without a restart when a current store exists. Without one, it shows an alert and
     * the user stays on the screen.
     */
    private void cancelAction() {
        Store store = StoreManager.currentStore(this);
        if (store != null) {
            dismissViewWithStoreChange(false);
        } else {
            UIAlertView.INSTANCE.showAlertWithTitle(this, getString(R.string.no_location_selected), getString(R.string.you_must_select_a_location_));
        }
    }

    /**
     * Signs out, then passes true so dismissViewWithStoreChange starts SubOpsMainActivity as a new
     * task instead of finishing.
     */
    private void signOutAction() {
        ZYLog.logLine("Sign out action", StoreActivity.class.getSimpleName(), "in signOutAction");

        AuthorizationService authService = new AuthorizationService();
        ZYLog.logLine("Sign out action", StoreActivity.class.getSimpleName(), "in signOutAction");
        authService.signOut(context);

        dismissViewWithStoreChange(true);
    }

    /**
     * Makes the given store current and then runs the follow-up steps. storeChanged compares full
     * numbers, and is true when there is no current store. A change stops all background tasks
     * first. The completion handler may run off the main thread, so the UI work is posted with
     * runOnUiThread. When arguments[0] is false, nothing further happens and the screen stays
     * open.
     */
    private void selectStore(final FragmentActivity activity, final Store store) {

        Store currentStore = StoreManager.currentStore(this);
        storeChanged = (currentStore == null) || !currentStore.getNumber().equals(store.getNumber());
        if (storeChanged) {
            BackgroundOperationManager.getInstance().stopAllTasks();
        }

        StoreManager.becomeCurrentStoreWithView(
                activity,
                store,
                new RestServiceClient.CompletionHandlerDynamicParams() {

                    @Override
                    public void callback(final Object... arguments) {
                        // Marked before the success flag is checked, so a failed switch still sets
                        // it.
                        UserDefaultsHelper.getInstance(context).setUpdateConfigurationCompleted(true);

                        activity.runOnUiThread(() -> {
                            boolean success = (boolean)arguments[0];
                            if (success) {
                                // Successful switch: the QNet API token is cleared before any
                                // configuration or sync request runs.
                                UserDefaultsHelper.getInstance(context).setQNetApiToken(null);
                                // With licensed models the configuration is downloaded first. A
                                // configuration error signs the user out, and success clears the
                                // checklist tables in the background before dismissing or syncing.
                                if (LicensingInfo.Companion.hasBridaBexModels()) {
                                    updateConfigurationFile(context, (configurationModel, error) -> {
                                        if(error == null) {
                                            ChecklistUtilities.INSTANCE.doInBackground(() -> {
                                                ChecklistDatabase.Companion.getAppDatabase(context).clearAllTables();
                                                return null;
                                            });
                                            // In this branch a same-store selection dismisses even
                                            // when coming from sign-in, because sameStoreSelected
                                            // was computed with the fromSignIn check already
                                            // applied.
                                            if (sameStoreSelected) {
                                                dismissStoreActivity();
                                            } else {
                                                performSync();
                                            }
                                        } else {
                                            ZYLog.logLine("Select store has error message",
                                                    StoreActivity.class.getSimpleName(),
                                                    "in selectStore error: " + error.toString());
                                            signOutAction();
                                        }
                                    });
                                } else {
                                    ChecklistUtilities.INSTANCE.doInBackground(() -> {
                                        ChecklistDatabase.Companion.getAppDatabase(context).clearAllTables();
                                        return null;
                                    });
                                    // Without the configuration step, a same-store selection
                                    // outside sign-in dismisses directly, and every other case
                                    // syncs first.
                                    if (sameStoreSelected && !fromSignIn) {
                                        dismissStoreActivity();
                                    } else {
                                        performSync();
                                    }
                                }
                            }
                        });
                    }
                }
        );
    }

    /**
     * Clears the lite-version flag, shows the syncing dialog and runs a full offline sync.
     * Whatever the sync returns, it then requests licensing info, and both the success and the
     * error callbacks dismiss. The dialog is closed by the HideProgressDialog event sent from
     * dismissStoreActivity.
     */
    private void performSync() {
        AppSharedPreferences.Companion.getInstance(this).setIsLiteVersion(null);
        ProgressDialogManager.getInstance().show(getSupportFragmentManager(),
                getString(R.string.syncing_data));
        OfflineDataManager.INSTANCE.sync(context,
                null,false, false, true, false, (success, errorMessage) -> {
                    ScheduleManager scheduleManager = new ScheduleManager(context);
                    scheduleManager.getLicensingInfo(new ScheduleManager.LicensingInfoListener() {
                        @Override
                        public void onSuccess(LicensingModuleWrapper licensingModuleWrapper) {
                            dismissStoreActivity();
                        }

                        @Override
                        public void onError(String error) {
                            dismissStoreActivity();
                        }
                    });
                    ZYLog.logLine("Sync callback", "StoreActivity", "");
                    return null;
                });
    }

    /**
     * Resets the kiosk-opened flag and restarts periodic sync. It restarts the task when the user
     * is not logged in, the store changed, or the same store was selected; otherwise it only
     * finishes. Example: logged in, storeChanged false and sameStoreSelected false leads to
     * finish.
     */
    private void dismissStoreActivity() {
        AppSharedPreferences.Companion.getInstance(context).setKioskWasOpened(false);
        SyncAlarmManager.INSTANCE.startSync(false);
        dismissViewWithStoreChange(!AppSharedPreferences.Companion.getInstance(this).isLoggedIn() || storeChanged || sameStoreSelected);
        // The bus instance can be null, so the event is only sent when one exists.
        if (MainBus.Companion.getInstance() != null) {
            MainBus.Companion.getInstance().send(new HideProgressDialog());
        }
    }

    /**
     * Shows a progress dialog, fetches the JSON configuration and applies it. The callback always
     * receives a null model; a null error means success, and any failure passes the same fixed
     * message.
     */
    private void updateConfigurationFile(final Context context,
                                         final ConfigurationCallback callback) {
        ProgressDialogManager.getInstance().show(getSupportFragmentManager(),
                getString(R.string.updating_configuration_));
        ScheduleManager scheduleManager = new ScheduleManager(context);
        scheduleManager.getJsonConfiguration(new ScheduleManager.JsonConfigurationListener() {
            @Override
            public void onSuccess(ConfigurationModel configurationModel) {
                ProgressDialogManager.getInstance().hide();
                if(configurationModel != null) {
                    // The first element of the returned pair reports whether applying the
                    // configuration succeeded; false is treated like a failed download.
                    Pair<Boolean, ConfigurationModel> result = ConfigurationManager.Companion.implementConfigurationLogic(context, configurationModel);
                    if(result.getFirst()) {
                        callback.invoke(null, null);
                    } else {
                        callback.invoke(null, "failed to get configurationFile");
                    }
                } else {
                    callback.invoke(null, "failed to get configurationFile");
                }
            }

            @Override
            public void onError(String msg) {
                ProgressDialogManager.getInstance().hide();
                Log.e("error", "failed to get configurationFile");
                callback.invoke(null, "failed to get configurationFile");
            }
        });
    }

    /**
     * Adds the section layout as the list header with its HeaderRow hidden.
     */
    private View addHeader() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.dev_inventory_list_section,
                null);
        HeaderRow headerRow = (HeaderRow)headerView.findViewById(R.id.header_row);
        headerRow.setVisibility(View.GONE);
        return headerView;
    }

    /**
     * Builds the partner footer with the reset button. Portal builds show a fixed label, while
     * other builds put the current master code into the label. The view is stored in the view
     * field so it can be swapped later.
     */
    private View addFooter() {
        view = LayoutInflater.from(context).inflate(R.layout.store_footer_layout, null);
        Button resetMasterAccessCode = (Button)view.findViewById(R.id.resetMasterAccessCode);
        if (Flavor.isConnectedToPortal()) {
            resetMasterAccessCode.setText(getString(R.string.reset_master_location_code));
        } else {
            resetMasterAccessCode.setText(String.format(
                    getString(R.string.reset_master_access_code_s_), masterAccessCodeString()));
        }
        resetMasterAccessCode.setOnClickListener(v -> resetMasterAccessCodeAction());
        return view;
    }

    /**
     * A missing lookup or a master code of 0 both show the n/a string.
     */
    private String masterAccessCodeString() {
        if (accessCodeLookup != null && accessCodeLookup.masterAccessCode != 0) {
            return String.valueOf(accessCodeLookup.masterAccessCode);
        }
        return getString(R.string.n_a);
    }

    /**
     * Portal builds go to a confirmation dialog and the kiosk API. Other builds act only when
     * accessCodeLookup is set: after confirmation, a NotifyThread calls the reset service off the
     * UI thread. The callback carries the new code in arguments[0] and an error in arguments[1],
     * and it returns to the UI thread before touching dialogs.
     */
    private void resetMasterAccessCodeAction() {
        if (Flavor.isConnectedToPortal()) {
            resetPortalMasterAccessCode();
        } else {
            if (accessCodeLookup != null) {
                String title = getString(R.string.reset_master_access_code);
                String alertMessage = getString(R.string.this_will_reset_the_master_access_code_for_this_account_proceed_);
                UIAlertView.INSTANCE.showAlertWithTitle(this, title, alertMessage, getString(R.string.cancel), getString(R.string.proceed), (msg) -> {
                    ProgressDialogManager.getInstance().show(getSupportFragmentManager(), getString(R.string.updating_));
                    NotifyThread thread = new NotifyThread("Reset Master Access Code") {
                        @Override
                        public void doRun() {
                            AuthorizationService authorizationService = new AuthorizationService();
                            authorizationService.resetMasterAccessCode(context,
                                    String.valueOf(accessCodeLookup.masterAccessCode),
                                    new RestServiceClient.CompletionHandlerDynamicParams() {
                                        @Override
                                        public void callback(final Object... arguments) {
                                            runOnUiThread(() -> {
                                                ProgressDialogManager.getInstance().hide();
                                                Integer newMasterCode = (Integer)arguments[0];
                                                Object error = arguments[1];
                                                if (error != null) {
                                                    // SVError supplies its own description; any other
                                                    // error object is shown through toString.
                                                    if (error instanceof SVError) {
                                                        SVError svError = (SVError)error;
                                                        UIAlertView.INSTANCE.showAlertWithTitle(StoreActivity.this, getString(R.string.reset_master_access_code_error), getString(R.string.unable_to_reset_the_master_access_code_) + svError.description);
                                                    } else {
                                                        UIAlertView.INSTANCE.showAlertWithTitle(StoreActivity.this, getString(R.string.reset_master_access_code_error), getString(R.string.unable_to_reset_the_master_access_code_) + error.toString());
                                                    }
                                                } else {
                                                    if(newMasterCode != null) {
                                                        // Keeps the existing per-store map and replaces only
                                                        // the master code. The list is reloaded after OK so
                                                        // the footer label shows the new code.
                                                        accessCodeLookup = new AuthorizationService.AccessCodeLookup(newMasterCode, accessCodeLookup.storeAccessCodeLookup);
                                                        UIAlertView.INSTANCE.showAlertWithTitle(StoreActivity.this, getString(R.string.reset_master_access_code), getString(R.string.the_master_access_code_has_been_reset_), null, getString(R.string.ok), (message) -> {
                                                            updateListOfStoresAndReload();
                                                            return false;
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    });
                        }
                    };
                    thread.start();
                    return false;
                });
            }
        }
    }

    /**
     * Portal reset: the API call runs only when the user taps Proceed, and Cancel just closes the
     * dialog.
     */
    private void resetPortalMasterAccessCode() {
        String title= getString(R.string.reset_master_location_code);
        String message = getString(R.string.reset_master_confirmation);
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.proceed, (dialog, which) -> resetMasterAccessApi()).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Reuses the swap-location listener type. Success and failure each show an OK dialog, and the
     * status code is not shown.
     */
    private void resetMasterAccessApi() {
        kioskDataManger.resetMasterAccessCode(new PortalDataManager.SwapLocationListener() {
            @Override
            public void onSuccess() {
                showResetSuccess();
           }

            @Override
            public void onFailure(Integer statusCode) {
                showFailedToResetMLC();
           }
        });
    }

    /**
     * Reuses the title-and-message showError helper to show a plain OK dialog for success.
     */
    private void showResetSuccess() {
        String title = getString(R.string.master_location_code_success_title);
        String message = getString(R.string.master_location_code_success);
        showError(title, message);
    }

    private void showFailedToResetMLC() {
        String title= getString(R.string.master_location_code_failure_title);
        String message = getString(R.string.master_location_code_failure);
        showError(title, message);
    }

    /**
     * Dialog form of showError, taking a title and message; the overload taking a context shows a
     * toast instead.
     */
    private void showError(String title, String message) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton(R.string.ok, null).show();
    }

    /**
     * Updates the list from local data immediately, then again when the server reply arrives. An
     * error reply puts the error into the result intent as a Serializable, sets RESULT_CANCELED
     * and finishes. On success the lookup is kept only for partner sign-ins, so other users see
     * n/a access codes.
     */
    private void updateListOfStoresAndReload() {
        AuthorizationService authorizationService = new AuthorizationService();
        ProgressDialogManager.getInstance().show(getSupportFragmentManager(), getString(R.string.updating_));
        authorizationService.updateListOfStoresWithCompletion(context, new RestServiceClient.CompletionHandlerDynamicParams() {
            @Override
            public void callback(final Object... arguments) {
                runOnUiThread(() -> {
                    ProgressDialogManager.getInstance().hide();
                    AuthorizationService.AccessCodeLookup accessCodeLookup = (AuthorizationService.AccessCodeLookup)arguments[0];
                    Object error = arguments[1];
                    if(error != null) {
                        Intent data = new Intent();
                        data.putExtra("error", (Serializable)error);
                        setResult(Activity.RESULT_CANCELED, data);
                        finish();
                    } else {
                        StoreActivity.this.accessCodeLookup = UserDefaultsHelper.getInstance(context).userSignInType() == UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId ? accessCodeLookup : null;
                    }
                    updateAuthorizedStores();
                });
            }
        });
        updateAuthorizedStores();
    }

    /**
     * Rebuilds the adapter data with one store for each stripped number, keeping the first in
     * sorted order, while stores with a null stripped number are all kept. Example: [A "12", B
     * "12", C null, D null] becomes [A, C, D]. The adapter exists only when the list panel was
     * shown, so in the number-entry case this only reloads the field.
     */
    private void updateAuthorizedStores() {
        authorizedStores = StoreManager.authorizedStoresSortedByNumber();
        List<Store> filteredStores = new ArrayList<>();
        // Keep only the first store for each stripped number
        Set<String> storeKeySet = new HashSet<>();
        for(int i = 0; i < authorizedStores.size(); i++) {
            Store store = authorizedStores.get(i);
            String numberStripped = store.getNumberStripped();
            if (numberStripped == null) {
                filteredStores.add(store);
            } else {
                if (!storeKeySet.contains(numberStripped)) {
                    storeKeySet.add(numberStripped);
                    filteredStores.add(store);
                }
            }
        }
        // The footer is rebuilt so its label reflects the current master code, but only for
        // partner sign-ins outside portal mode.
        if(partnerSignedIn && !Flavor.isConnectedToPortal()) {
            storeTableListView.removeFooterView(view);
            storeTableListView.addFooterView(addFooter());
        }
        if(adapter != null) {
            adapter.updateStore(filteredStores);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * true starts SubOpsMainActivity as a new task that clears the current one, with the
     * "SIGN_IN_SYNC" extra, and then sets MainActivity's sign-in and startup-scene flags; false
     * only finishes.
     */
    protected void dismissViewWithStoreChange(boolean storeChanged) {
        if (storeChanged) {
            Intent intent = new Intent(this, SubOpsMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("SIGN_IN_SYNC", true);

            startActivity(intent);

            MainActivity.setFromSignIn();
            MainActivity.requestStartupScene();
        } else {
            finish();
        }
    }

    /**
     * Looks the code up by the store's full number, not the stripped one; a stored 0 shows as n/a.
     */
    private String accessCodeStringForStore(Store store) {
        if (accessCodeLookup != null && accessCodeLookup.storeAccessCodeLookup.get(store.getNumber()) != 0) {
            return String.valueOf(accessCodeLookup.storeAccessCodeLookup.get(store.getNumber()));
        }
        return getString(R.string.n_a);
    }

    /**
     * The row's tag holds its ViewHolder, and the label's tag holds the adapter position set in
     * getView. The store is taken from the adapter, whose list may be de-duplicated. In portal
     * mode, when there is no current store, the stripped number differs or the user is not logged
     * in, a sync runs first and swapStore follows. Otherwise the same-store flag is computed and
     * changeStore runs directly.
     */
    public void didSelectStore(final View sender) {
        ViewHolder cell = (ViewHolder)sender.getTag();
        Integer position = (Integer)cell.textLabel.getTag();
        authorizedStores = StoreManager.authorizedStoresSortedByNumber();

        if (position != null) {
            Store selectedStore = (Store)adapter.getItem(position);
            if (Flavor.isConnectedToPortal() && (StoreManagerGoOps.INSTANCE.currentStore(context) == null
                    || !Objects.equals(selectedStore.getNumberStripped(), StoreManagerGoOps.INSTANCE.currentStore(context).getNumberStripped())
                    || !AppSharedPreferences.Companion.getInstance(context).isLoggedIn())) {
                ProgressDialogManager.getInstance().show(getSupportFragmentManager(),
                        getString(R.string.syncing_data));
                String number = selectedStore.getNumberStripped();
                if (number == null || number.isEmpty()) {
                    number = selectedStore.getNumber();
                }
                // The lambda can only capture an effectively final local, so the chosen number is
                // copied here.
                String finalNumber = number;
                OfflineDataManager.INSTANCE.sync(context,
                        null, false, false, true,
                        false, (success, err) -> {
                            ZYLog.logLine("Sync callback",
                                    "StoreActivity", "");
                            if (MainBus.Companion.getInstance() != null) {
                                MainBus.Companion.getInstance().send(new HideProgressDialog());
                            }
                            swapStore(selectedStore, finalNumber);
                            return null;
                        });
            } else {
                if (Flavor.isConnectedToPortal()) {
                    // Portal same-store check compares stripped numbers, and this branch is only
                    // reached when a current store exists.
                    sameStoreSelected = Objects.equals(selectedStore.getNumberStripped(),
                            StoreManager.currentStore(context).getNumberStripped());
                } else {
                    // Non-portal check compares the saved current number with the selected
                    // stripped number and never counts as the same store when fromSignIn is set. A
                    // null saved number leaves the previous flag value unchanged.
                    String currentStoreNumber = SubWayApplication.getCurrentStoreId(context).number;
                    if (currentStoreNumber != null) {
                        sameStoreSelected = currentStoreNumber.equals(
                                selectedStore.getNumberStripped()) && !fromSignIn;
                    }
                }
                changeStore(selectedStore);
            }
        }
    }

    /**
     * Asks the kiosk API to move the device to the given number. Success clears local store data
     * and continues with changeStore.
     */
    public void swapStore(Store selectedStore, String number) {
        Log.e("swap", "called");
        kioskDataManger.changeStore(number, new PortalDataManager.SwapLocationListener() {
            @Override
            public void onSuccess() {
                Utilities.Companion.clearForStoreChange(context);
                changeStore(selectedStore);
                Log.e("swap", "called success");
            } @Override
               public void onFailure(Integer statusCode) {
                Log.e("swap", statusCode.toString());
                // Each listed code shows a toast built from its string resource, except one, which
                // continues with changeStore without clearing store data. Codes that are not
                // listed do nothing, and the user stays on the list.
                switch (statusCode) {
                    case 1028:
                        showError(context,context.getString(R.string.tenant_do_not_allow));
                        break;
                    case 8001:
                        showError(context,context.getString(R.string.access_code_has_no_locations));
                        break;
                    case 1029:
                        showError(context,context.getString(R.string.invalid_access_code));
                        break;
                    case 400:
                        showError(context,context.getString(R.string.unable_to_connect_internet));
                        break;
                    case 200:
                        changeStore(selectedStore);
                        break;
                    case 216:
                        showError(context,context.getString(R.string.device_not_active));
                        break;
                    case 423:
                        showError(context,context.getString(R.string.invalid_location_number));
                        break;
                    default:
                        break;
                }
           }
        });
    }

    /**
     * Toast form of showError, used by swapStore's failure codes.
     */
    public void showError(Context context, String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Saves the store number and id on the application before selectStore runs. An unmanaged store
     * object is replaced by the one that StoreManager looks up by id. Outside sign-in, stored
     * ETags are cleared in both preference stores.
     */
    public void changeStore(Store selectedStore) {
        SubWayApplication.setCurrentStoreNumber(selectedStore.getNumber(), selectedStore.getNumberStripped());
         SubWayApplication.setCurrentStoreId(this, new StoreManager.StoreId(selectedStore));
        if (!selectedStore.isManaged()) {
            selectedStore = StoreManager.storeById(selectedStore.getId());
        }
        
        if (!fromSignIn) {
            AppSharedPreferences.Companion.getInstance(this).resetAllETags();
            ChecklistSharedPreferences.Companion.getInstance(this).resetAllETags();
        }
        selectStore(this, selectedStore);
    }

    /**
     * Builds an HTML report with one row per store: the location number (stripped number, or full
     * number as fallback) and its access code. It writes the report to an external file and opens
     * the email composer with that file. The path is saved so onResume can delete it once the user
     * returns.
     */
    public void emailStoreListAction() {
        com.bridabex.goops.subventory.utilities.StringBuilder html = new com.bridabex.goops.subventory.utilities.StringBuilder();
        html.appendString(HtmlUtils.INSTANCE.htmlReportStart(this));
        html.appendString(HtmlUtils.INSTANCE.htmlTableStart());
        html.appendString("<tr>");
        html.appendString(HtmlUtils.INSTANCE.htmlTableHeader(getString(R.string.location_)));
        html.appendString(HtmlUtils.INSTANCE.htmlTableHeader(getString(R.string.access_code)));
        html.appendString("</tr>");

        for (Store store: authorizedStores) {
            html.appendString("<tr>");
            String number = store.getNumberStripped();
            if (number == null || number.isEmpty()) {
                number = store.getNumber();
            }
            html.appendString(HtmlUtils.INSTANCE.htmlTableDataWithStyle(number, "text-align: center"));
            html.appendString(HtmlUtils.INSTANCE.htmlTableDataWithStyle(String.format("%s", accessCodeStringForStore(store)), "text-align: center"));
            html.appendString("</tr>");
        }
        html.appendString(HtmlUtils.INSTANCE.htmlTableEnd());
        html.appendString(HtmlUtils.INSTANCE.htmlReportEnd());
        fileToRemove = BundleHelper.writeExternalFile(getApplicationContext(), html.toString(), "access_codes.html");
        String title = getString(R.string.your_s_access_codes, getString(R.string.app_name));
        EmailService.Companion.emailFromViewController(this, title, title, getString(R.string.your_s_access_codes, getString(R.string.app_name)), true, null, fileToRemove);
    }

    /**
     * Runs after the email composer or the details screen returns. It deletes the exported file,
     * refreshes the list once if requested, and registers the receiver that onPause unregisters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if (fileToRemove != null) {
            com.bridabex.goops.subventory.utilities.Utilities.getUtilities().removeFiles(new String[]{fileToRemove});
            fileToRemove = null;
        }

        if (shouldUpdateList) {
            updateListOfStoresAndReload();
        }
        // Cleared after every resume, so later resumes do not reload the list unless a details
        // screen sets the flag again.
        shouldUpdateList = false;

        IntentFilter foreignKeyFilter = new IntentFilter("com.bridabex.goops.FOREIGN_KEY_INTENT_FILTER");
        LocalBroadcastManager.getInstance(this).registerReceiver(foreignKeyReceiver, foreignKeyFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(foreignKeyReceiver);
    }

    /**
     * Shows a short toast with the "broadcastMessage" extra for each local broadcast on the
     * foreign-key action; it is registered only while the activity is resumed.
     */
    private final BroadcastReceiver foreignKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.bridabex.goops.FOREIGN_KEY_INTENT_FILTER")) {
                Toast.makeText(StoreActivity.this, intent.getStringExtra("broadcastMessage"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Reloads the sorted list and hands it to the adapter as it is, without the stripped-number
     * filtering that updateAuthorizedStores applies.
     */
    @Override // android.app.Activity
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        authorizedStores = StoreManager.authorizedStoresSortedByNumber();
        if (adapter != null) {
            adapter.updateStore(authorizedStores);
        }
    }

    /**
     * Holds a reference to the store list it is given. updateStore only swaps that reference, so
     * callers must call notifyDataSetChanged for the change to show.
     */
    private class StoreListAdapter extends BaseAdapter {

        public StoreListAdapter(Activity context, List<Store> store) {
            stores = store;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return stores.size();
        }

        @Override
        public Object getItem(int position) {
             return stores.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        private List<Store> stores;

        public void updateStore(List<Store> updateStore) {
            stores = updateStore;
        }

        private final LayoutInflater inflater;

        /**
         * Recycles row views through ViewHolder. Portal rows get a vertical margin of 8 and others
         * 0. The label is "Location" plus the number, with a lock icon outside the portal, or with
         * the number in bold in portal mode. The detail line is built as HTML and parsed once at
         * the end.
         */
        @Override
        @SuppressLint("InflateParams")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.store_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.textLabel = (TextView)convertView.findViewById(R.id.textLabel);
                viewHolder.detailTextLabel = (TextView)convertView.findViewById(R.id.detailTextLabel);
                viewHolder.checkmark = (ImageView)convertView.findViewById(R.id.checkmark);
                viewHolder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
                viewHolder.infoIconLayout = (RelativeLayout)convertView.findViewById(R.id.layout_infoIcon);
                viewHolder.infoIcon = (ImageView)convertView.findViewById(R.id.infoIcon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            int paddingDp = 0;
            if (Flavor.isConnectedToPortal()) {
                paddingDp = 8;
            }
            ViewGroup.MarginLayoutParams p =
                    (ViewGroup.MarginLayoutParams) viewHolder.textLabel.getLayoutParams();
            p.setMargins(0, paddingDp, 0, paddingDp);
            viewHolder.textLabel.requestLayout();

            Store store = stores.get(position);
            boolean canChangeSettings = store.isCanChangeSettings();
            String storeLabel = getString(R.string.location) + " ";
            String number = store.getNumberStripped();
            if (number == null || number.isEmpty()) {
                number = store.getNumber();
            }
            if(!Flavor.isConnectedToPortal())
            {
                storeLabel +=
                        number + " " + (canChangeSettings ?
                                (" " + HtmlUtils.INSTANCE.unlockedIcon()) :
                                (" " + HtmlUtils.INSTANCE.lockedIcon()));
                viewHolder.textLabel.setText(storeLabel);
            } else {
                // The bold span starts where the label ends. Example: for a nine-character label
                // and number "1234", bold covers characters 9 to 13.
                SpannableString str = new SpannableString(storeLabel + number);
                str.setSpan(new StyleSpan(Typeface.BOLD),
                        storeLabel.length(),
                        storeLabel.length() + number.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                viewHolder.textLabel.setText(str);
            }

            StoreManager.StorePOSSoftware posSoft = StoreManager.StorePOSSoftware.findFirstByKey(posSoftware, store.getPosSoftware());

            // The access code appears only for partner sign-ins. The POS part uses the entry's
            // display name and falls back to the store's raw POS key when no entry matches.
            String detailText = partnerSignedIn ? String.format(getString(R.string.access_code_s_), accessCodeStringForStore(store)) : "";
            detailText += String.format(getString(R.string.pos_s_dc_), posSoft != null ? posSoft.displayName : store.getPosSoftware());
            Store curentStore = StoreManager.currentStore(context);

            viewHolder.infoIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary));
            // Opens StoreDetailsActivity with the full number, the display number and the access
            // code, and sets shouldUpdateList so the list is reloaded on return.
            viewHolder.infoIconLayout.setOnClickListener(view -> {
                String mNumber = store.getNumberStripped();
                if (mNumber == null || mNumber.isEmpty()) {
                    mNumber = store.getNumber();
                }
                Intent intent = new Intent(context, StoreDetailsActivity.class);
                intent.putExtra("storeNumber", store.getNumber());
                intent.putExtra("storeNumberStripped", mNumber);
                intent.putExtra("accessCode", accessCodeStringForStore(store));
                shouldUpdateList = true;
                startActivity(intent);
            });

            // didSelectStore reads this tag to recover the adapter position of the tapped row.
            viewHolder.textLabel.setTag(position);
            viewHolder.checkmark.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN));

            // Non-portal stores that use the alternate configuration get a warning image and a red
            // n/a, with a checkmark only on the current store. Portal rows hide the detail line;
            // they mark the current store when not coming from sign-in, or the store whose
            // stripped number matches the location read from the token during sign-in.
            if(!Flavor.isConnectedToPortal() && StoreManager.altConfigUsedForStore(store)) {
                if (curentStore != null && store.getId() == curentStore.getId()) {
                    viewHolder.checkmark.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkmark.setVisibility(View.GONE);
                }
                viewHolder.imageView.setVisibility(View.VISIBLE);
                viewHolder.imageView.setBackgroundResource(R.drawable.warning);
                detailText += String.format("<font color=\"#ff0000\">(%s)&nbsp;</font>", getString(R.string.n_a));
            } else if (Flavor.isConnectedToPortal()) {
                viewHolder.detailTextLabel.setVisibility(View.GONE);
                viewHolder.imageView.setVisibility(View.INVISIBLE);
                String currentLocationNumber = null;
                if (fromSignIn) {
                    currentLocationNumber = Utilities.Companion.getCurrentLocationFromToken(context);
                }

                if ((curentStore != null && store.getNumber() != null && curentStore.getNumber() != null
                        && store.getId() == curentStore.getId() && !fromSignIn)
                        || (currentLocationNumber != null && currentLocationNumber.equals(store.getNumberStripped()))) {
                    viewHolder.checkmark.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.checkmark.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.detailTextLabel.setVisibility(View.VISIBLE);
                viewHolder.imageView.setVisibility(View.GONE);
                viewHolder.imageView.setBackgroundResource(0);
            }

            // The distribution center name and code are added in every branch, even when the
            // detail label is hidden.
            detailText += store.getDistCenterName();
            detailText += " (" + store.getDistCenterCode() + ")";
            viewHolder.detailTextLabel.setText(Html.fromHtml(detailText));
            return convertView;
        }
    }

    /**
     * Caches one row's child views so getView avoids repeated findViewById calls; it is stored as
     * the tag of the row view.
     */
    private static class ViewHolder {

        public TextView textLabel;
        public TextView detailTextLabel;
        public ImageView checkmark;
        public ImageView imageView;
        public RelativeLayout infoIconLayout;
        public ImageView infoIcon;
    }

    /**
     * Result of updateConfigurationFile: the model argument is always passed as null, and a null
     * error means the configuration was applied.
     */
    interface ConfigurationCallback {

        void invoke(ConfigurationModel configurationModel, String error);

    }
}

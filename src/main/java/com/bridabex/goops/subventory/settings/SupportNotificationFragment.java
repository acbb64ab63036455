/*
 * Collects contact details, a subject and a message for a support request. It bundles logs, crash
 * reports, exported preferences and, optionally, the app databases into one zip and sends that as
 * a support notification. The send button validates and saves the contact fields, then
 * sendSupportNotification flushes database logs to files and only then starts CompressTask. Its
 * background step writes everything under the supportNotificationCache folder of the external
 * cache, and its post step either reports a zip failure or calls sendNotif. The cache folder is
 * deleted after any server reply and after a zip failure.
 */
package com.bridabex.goops.subventory.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.bridabex.accuops.debug.R;
import com.bridabex.goops.crashreporter.utils.CrashUtils;
import com.bridabex.goops.database.AppDatabase;
import com.bridabex.goops.manager.StoreManagerGoOps;
import com.bridabex.goops.subventory.SubWayApplication;
import com.bridabex.goops.subventory.loadconfiguration.FileCenter;
import com.bridabex.goops.subventory.main.BaseFragment;
import com.bridabex.goops.subventory.manager.StoreManager;
import com.bridabex.goops.subventory.parallelism.ThreadHelper;
import com.bridabex.goops.subventory.realm.RealmManager;
import com.bridabex.goops.subventory.realm.pojos.Store;
import com.bridabex.goops.subventory.services.AppSharedPreferencesExtractor;
import com.bridabex.goops.subventory.services.RestServiceClient;
import com.bridabex.goops.subventory.services.SVNotificationService;
import com.bridabex.goops.subventory.utilities.CompressFile;
import com.bridabex.goops.subventory.utilities.JSONHelper;
import com.bridabex.goops.subventory.utilities.ProgressDialogManager;
import com.bridabex.goops.subventory.utilities.UIAlertView;
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper;
import com.bridabex.goops.subventory.utilities.ZYLog;
import com.bridabex.goops.utilities.ExtensionsKt;
import com.bridabex.goops.utilities.Utilities;
import com.bridabex.inventory.persistence.database.InventoryDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class SupportNotificationFragment extends BaseFragment {
    /**
     * The attached activity, set in onAttach and cleared in onDetach, so it is null while the
     * fragment is detached. It is used for alerts, back navigation, the cache path and system
     * services.
     */
    FragmentActivity callback;
    /**
     * Read in doInBackground; when checked, both database files are added to the zip.
     */
    SwitchCompat includeDatabase;
    EditText fromTextField;
    EditText phoneTextField;
    EditText emailTextField;
    EditText subjectTextField;
    EditText messageTextField;
    TextView cancelButton;
    TextView sendLogsButton;
    TextView textViewTitle;

    public String fragmentName = "SupportNotificationFragment";

    private LinearLayout parentView;
    /**
     * Folder name under the external cache dir. doInBackground creates it, and
     * deleteCachedLogFiles removes it with all its contents.
     */
    private String supportNotificationCache = "supportNotificationCache";

    public static SupportNotificationFragment newInstance() {
        return new SupportNotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so a running CompressTask and
        // the pending send callback keep referring to the same fragment and its fields.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.callback = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.callback = null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.support_notification_fragment, null);

        fromTextField = v.findViewById(R.id.textFrom);
        phoneTextField = v.findViewById(R.id.textPhone);
        emailTextField = v.findViewById(R.id.textEmail);
        subjectTextField = v.findViewById(R.id.textSubject);
        messageTextField = v.findViewById(R.id.textMessage);
        textViewTitle = v.findViewById(R.id.textViewTitle);
        includeDatabase = v.findViewById(R.id.includeDatabaseSwitch);

        // Tablets show a fixed title. Phones show the current store number instead and hide the
        // title when that number is null or empty.
        if (SubWayApplication.isTablet) {
            textViewTitle.setText(getString(R.string.send_logs_to_support));
        } else {
            String storeNumber = StoreManagerGoOps.INSTANCE.currentStoreNumber(getContext());
            textViewTitle.setText(storeNumber);
            if (storeNumber != null && !storeNumber.isEmpty()) {
                textViewTitle.setVisibility(View.VISIBLE);
            } else {
                textViewTitle.setVisibility(View.GONE);
            }
        }

        String fromText;
        // The device name is preferred as the sender. The saved user name is used only when
        // reading the setting throws, not when it returns null.
        try {
            fromText = Settings.Global.getString(getActivity().getContentResolver(), Settings.Global.DEVICE_NAME);
        } catch (Exception e) {
            fromText = UserDefaultsHelper.getInstance(getContext()).userName();
        }
        fromTextField.setText(fromText);
        phoneTextField.setText(UserDefaultsHelper.getInstance(getContext()).userPhone());
        emailTextField.setText(UserDefaultsHelper.getInstance(getContext()).userEmail());


        cancelButton = v.findViewById(R.id.cancelButton);
        sendLogsButton = v.findViewById(R.id.sendLogsButton);
        parentView = v.findViewById(R.id.parentView);

        // Must come after cancelButton and sendLogsButton are looked up above, because the
        // listeners are attached to those fields.
        initActionBar(callback, parentView);
        parentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping empty space hides the keyboard; returning true consumes the touch.
                Utilities.Companion.hideKeyboard(getActivity());
                return true;
            }
        });

        return v;
    }

    public void initActionBar(final Context ctx, final LinearLayout parentView) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When subject and message are both blank, it leaves at once. Otherwise it shows a
                // confirmation alert whose handler navigates back.
                if (TextUtils.isEmpty(subjectTextField.getText().toString()) &&
                        TextUtils.isEmpty(messageTextField.getText().toString())) {
                    callback.onBackPressed();
                } else {
                    UIAlertView.INSTANCE.showAlertWithTitle(callback, getString(R.string.delete_support_notification),
                            getString(R.string.are_you_sure_you_wish_to_delete_the_support_notification_),
                            getString(R.string.cancel), getString(R.string.delete_action), null, new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message msg) {
                                    callback.onBackPressed();
                                    return false;
                                }
                            });
                }
            }
        });

        sendLogsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissKeyboard(fromTextField);

                // The checks stop at the first failure, in a fixed order. A blank name aborts
                // before anything is saved; a non-blank email is saved before the subject check;
                // the phone is saved only once a subject is present. Example: name and email
                // filled but subject blank saves the name and email, then alerts and focuses the
                // subject field.
                if (TextUtils.isEmpty(fromTextField.getText().toString().trim())) {
                    UIAlertView.INSTANCE.showAlertWithTitle(callback, "",
                            getString(R.string.please_provide_a_contact_name_));
                    fromTextField.requestFocus();
                    return;
                } else {
                    UserDefaultsHelper.getInstance(getContext()).setUserName(callback, fromTextField.getText().toString().trim());
                }

                if (!TextUtils.isEmpty(emailTextField.getText().toString().trim())) {
                    UserDefaultsHelper.getInstance(getContext()).setUserEmail(callback, emailTextField.getText().toString().trim());
                }

                if (TextUtils.isEmpty(subjectTextField.getText().toString().trim())) {
                    UIAlertView.INSTANCE.showAlertWithTitle(callback, "",
                            getContext().getString(R.string.please_provide_a_subject_));
                    subjectTextField.requestFocus();
                    return;
                }

                if (!TextUtils.isEmpty(phoneTextField.getText().toString().trim())) {
                    UserDefaultsHelper.getInstance(getContext()).setUserPhone(callback, phoneTextField.getText().toString().trim());
                }
                sendSupportNotification();
            }
        });
    }


    void sendSupportNotification() {
        String from = fromTextField.getText().toString().trim();
        String phone = phoneTextField.getText().toString().trim();
        String email = emailTextField.getText().toString().trim();
        String subject = subjectTextField.getText().toString().trim();
        String message = messageTextField.getText().toString().trim();
        // An empty or whitespace-only message is sent as the text (none).
        if (message.length() == 0) {
            message = "(none)";
        }

        SVNotificationService service = new SVNotificationService();
        SVNotificationService.SVNotification supportNotification = service.makeSupportNotification(callback, from, phone, email, subject, message);

        // CompressTask starts only in the completion of moveLogsFromDBToFile, so the database logs
        // are already written to files when the log file list is gathered.
        Utilities.Companion.moveLogsFromDBToFile(SubWayApplication.getAppContext(), result -> {
            new CompressTask(supportNotification).execute();
            return null;
        });
    }

    /**
     * Shows a progress dialog, posts the notification, and hides the dialog when the reply
     * arrives. A reply with no error is parsed as JSON; a transport error is cast to the app's
     * Error type for its description and code.
     */
    void sendNotif(SVNotificationService service, SVNotificationService.SVNotification supportNotification) {
        ProgressDialogManager.getInstance().show(getFragmentManager(), getString(R.string.sending_support_notification_));
        service.sendNotificationNow(callback, supportNotification, new RestServiceClient.CompletionHandler() {
            @Override
            public void callback(final Object dataObj, final Object error) {
                ProgressDialogManager.getInstance().hide();
                if (error == null) {
                    String bodyStr = (String) dataObj;
                    JSONObject jsonDict = JSONHelper.objectFromJSONString(bodyStr);
                    // optInt returns -1 when status is missing or not numeric, which falls into
                    // the failure branch; only 0 counts as success.
                    int status = jsonDict.optInt("status", -1);
                    String statusMessage = jsonDict.optString("statusMessage");

                    if (status == 0) {
                        if (callback != null) {
                            callback.onBackPressed();
                        }
                        try {
                            // Any exception from building or showing the toast, such as getString
                            // after the preceding back navigation has detached the fragment, is
                            // only printed.
                            Toast.makeText(getContext(),
                                    getString(R.string.logs_sent_successfully), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String message = getString(R.string.the_support_notification_could_not_be_sent_please_try_again_later_error_s_d_);
                        // For example, statusMessage Bad request with status 3 gives Error: Bad
                        // request 3. This text goes only to the log; the alert shows the generic
                        // message.
                        String errorMessage = "Error: " + statusMessage + " " + status;

                        ZYLog.logLine("Error While Sending Logs", SupportNotificationFragment.class.getSimpleName(),
                                message + " " + errorMessage);

                        UIAlertView.INSTANCE.showAlertWithTitle(callback, getString(R.string.report_not_submitted),
                                message);
                    }
                } else {
                    // The error text is built the same way from the error's description and code,
                    // and again only goes to the log.
                    com.bridabex.goops.subventory.utilities.Error err = (com.bridabex.goops.subventory.utilities.Error) error;
                    String message = getString(R.string.the_support_notification_could_not_be_sent_please_try_again_later_error_s_d_);
                    String errorMessage = "Error: " + err.description + " " + err.code;

                    ZYLog.logLine("Error While Sending Logs", SupportNotificationFragment.class.getSimpleName(),
                            message + " " + errorMessage);
                    UIAlertView.INSTANCE.showAlertWithTitle(callback,
                            getString(R.string.support_notification_error), message);
                }

                // Runs after every reply, success or failure, so the zip and its parts are removed
                // from the cache.
                deleteCachedLogFiles();
            }
        });
    }

    /**
     * Deletion failures are ignored and leave the folder in place; doInBackground then reuses it,
     * because it creates the folder only when it is missing.
     */
    private void deleteCachedLogFiles() {
        // Delete cached log files.
        File compressedDir = new File(SubWayApplication.getAppContext().getExternalCacheDir(), this.supportNotificationCache);
        if (compressedDir.exists()) try {
            FileUtils.deleteDirectory(compressedDir);
        } catch (IOException ignored) {
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread around doInBackground. zipFailed is set
     * in the background step and read afterwards in onPostExecute.
     */
    class CompressTask extends AsyncTask<Void, Void, Void> {
        SVNotificationService.SVNotification supportNotification;
        SVNotificationService service;
        boolean zipFailed;

        public CompressTask(SVNotificationService.SVNotification supportNotification) {
            this.supportNotification = supportNotification;
            // This service instance is later passed to sendNotif along with the notification.
            this.service = new SVNotificationService();
        }

        protected void onPreExecute() {
            super.onPreExecute();

            ProgressDialogManager.getInstance().
                    show(getFragmentManager(), getString(R.string.compressing_files_));
        }

        @SuppressLint("WrongThread")
        protected Void doInBackground(Void... params) {
            long threadId = ThreadHelper.getCurrentThreadId();

            try {
                // Registers a Realm instance for this worker thread. The finally block removes it
                // on every exit path, so each add has a matching remove.
                RealmManager.currentInstance().addInstance(threadId);

                // Create folder for log files.
                File compressedDir = new File(callback.getExternalCacheDir(), supportNotificationCache);
                // The folder sits in the activity's external cache dir, so callback must be
                // attached while this runs.
                if (!compressedDir.exists()) {
                    compressedDir.mkdir();
                }
                // The comparison is between two equal literals, so appFlavor is BOHAOps. With
                // store 1234, the name is the capitalised flavor followed by Android_1234_, the
                // FileCenter timestamp and .zip.
                String appFlavor = "accuops".equalsIgnoreCase("accuops") ?
                        "BOHAOps" : "accuops";
                String filename = String.format(ExtensionsKt.capitalizeFirstLetter(appFlavor)+"Android_%s_%s.zip",
                        storeNumber(), FileCenter.timestampStringFromDate(new Date()));
                ZipFile zipFile = new ZipFile(compressedDir.getAbsolutePath() + "/" + filename);
                ZipParameters parameters = new ZipParameters();
                parameters.setCompressionMethod(CompressionMethod.DEFLATE);
                parameters.setCompressionLevel(CompressionLevel.NORMAL);

                // The attachment and filename are set before files are added. If zipping throws a
                // ZipException, onPostExecute skips sending.
                supportNotification.attachment = zipFile.getFile();
                // The same filename is given to the notification as the attachment's name.
                supportNotification.filename = filename;
                ArrayList<File> fileList = new ArrayList<>();

                // Each path comes from the helper's writable database, so the database is opened
                // if it is not already. A null path or a missing file is skipped.
                if (includeDatabase.isChecked()) {
                    //DB file
                    String databaseFilePath = AppDatabase.Companion.getAppDatabase(SubWayApplication.getAppContext())
                            .getOpenHelper().getWritableDatabase().getPath();
                    if (databaseFilePath != null) {
                        File dbFile = new File(databaseFilePath);
                        if (dbFile.exists()) {
                            fileList.add(dbFile);
                        }
                    }

                    //Module Database
                    String inventoryDatabasePath = InventoryDatabase.Companion.getModuleDatabase(SubWayApplication.getAppContext()).getOpenHelper().getWritableDatabase().getPath();
                    if (inventoryDatabasePath != null) {
                        File inventoryDatabasePathDbFile = new File(inventoryDatabasePath);
                        if (inventoryDatabasePathDbFile.exists()) {
                            fileList.add(inventoryDatabasePathDbFile);
                        }
                    }
                }

                // Log files archive
                String log = logFilesArchiveURL(compressedDir);
                // The log archive is built inside compressedDir and then nested in the outer zip;
                // null means there were no log files.
                if (log != null)
                    fileList.add(new File(log));

                // Crash file
                String crashesDir = CrashUtils.INSTANCE.getAllCrashes(compressedDir);
                // The crash directory is added only when CrashUtils returns a path.
                if (crashesDir != null)
                    fileList.add(new File(crashesDir));

                AppSharedPreferencesExtractor prefsExtractor = AppSharedPreferencesExtractor.INSTANCE;
                // The preferences are exported to a file first, and that output file is then added
                // without a condition.
                prefsExtractor.extractSharedPreferences(getContext());
                fileList.add(prefsExtractor.getOutputPrefsFile());

                // All collected files go into the zip in one call, using DEFLATE at normal level.
                // A ZipException raised here or earlier sets zipFailed.
                zipFile.addFiles(fileList, parameters);
            } catch (ZipException e) {
                zipFailed = true;
                ZYLog.logLine("Error While Compressing Logs", SupportNotificationFragment.class.getSimpleName(),
                        String.valueOf(e.getMessage()));
            } finally {
                RealmManager.currentInstance().removeInstance(threadId);
            }
            return null;
        }

        protected void onPostExecute(Void res) {
            super.onPostExecute(res);

            ProgressDialogManager.getInstance().hide();
            // Sending is skipped when compression failed.
            if (zipFailed) {
                // Removes the partial cache and shows a generic error alert instead of sending.
                deleteCachedLogFiles();
                UIAlertView.INSTANCE.showAlertWithTitle(callback, getString(R.string.support_notification_error),
                        getString(R.string.the_support_notification_could_not_be_sent_please_try_again_later_error_s_d_));
                return;
            }
            sendNotif(service, supportNotification);
        }
    }

    /**
     * Falls back to NoStoreNumber when there is no current store or the store has no number. The
     * result is used in both zip file names.
     */
    private String storeNumber() {
        Store selectedStore = StoreManager.currentStore(getContext());

        String storeNumber = null;
        if (selectedStore != null) {
            storeNumber = selectedStore.getNumber();
        }

        if (storeNumber != null) {
            return  storeNumber;
        } else {
            return "NoStoreNumber";
        }
    }

    /**
     * Packs every log file path the service reports into LogFiles_<store>_<timestamp>.zip inside
     * compressedDir and returns its absolute path. It returns null when there are no log files,
     * and then the caller adds nothing.
     */
    private String logFilesArchiveURL(File compressedDir) {
        SVNotificationService service = new SVNotificationService();
        List<String> logfiles = service.getAllLogFileURLs(callback);
        if (logfiles.size() == 0)
            return null;

        String archiveName = String.format("LogFiles_%s_%s.zip", storeNumber(),
                FileCenter.timestampStringFromDate(new Date()));
        File archiveFile = new File(compressedDir, archiveName);

        String[] filesArray = new String[logfiles.size()];
        CompressFile zip =  new CompressFile(logfiles.toArray(filesArray), archiveFile.getAbsolutePath());
        zip.zip();
        return archiveFile.getAbsolutePath();
    }

    /**
     * Hides the soft keyboard for the window that holds the given view. The system service lookup
     * needs callback to be attached.
     */
    private void dismissKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) callback.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}

package com.bridabex.goops.subventory.signinviews

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.MainActivity
import com.bridabex.goops.subventory.realm.DatabaseRepairAsync
import com.bridabex.goops.subventory.realm.DatabaseUtils
import com.bridabex.goops.subventory.realm.MultipleDatabasesMigration
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.LockTaskHelper
import com.bridabex.goops.views.activities.OpsBaseActivity
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import io.realm.Realm
import java.util.Calendar

/**
 * Also acts as the touch listener for the parent view when the wait-for-touch preference is on, so
 * onTouch is part of the launch flow.
 */
class LaunchViewActivity : OpsBaseActivity(), View.OnTouchListener {

    // region VARIABLES

    // Activity Components
    private var currentAppVersion: String? = null

    // Database
    private var multipleDatabasesMigration: MultipleDatabasesMigration? = null
    /**
     * Only one of the two tasks is created per pass through onPermissionsGranted, depending on
     * which preference flag is still unset.
     */
    private var databaseRepairAsync: DatabaseRepairAsync? = null

    /**
     * Shared by the migration and repair branches; the same instance is handed to the task that
     * runs, and onPause dismisses it if it is showing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Set to this in onCreate and used for dialogs, resources and preferences; any code running
     * before onCreate would see null.
     */
    private var context: Context? = null

    /**
     * Created in onCreate and cleared in onDestroy; every use is null-guarded because callbacks
     * may arrive after destruction.
     */
    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    // endregion

    // region PROTECTED METHODS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_view)

        context = this
        // The boolean from DeviceIdHelper.isBohaTerminal() is passed into the manager's
        // constructor along with the context and activity.
        runtimePermissionsManager = RuntimePermissionsManager(context, null, this, DeviceIdHelper.isBohaTerminal())

        val versionInfoLabel = findViewById<TextView>(R.id.versionInfoLabel)

        val version = Utilities.getUtilities().getVersionName(this)
        currentAppVersion = version
        val build = Utilities.getUtilities().getVersionCode(this)

        val year = Calendar.getInstance()[Calendar.YEAR]
        val text = String.format("v%s (%sBuild %s)", version, "", build) + " " + resources.getString(R.string.copyright_message, year)
        versionInfoLabel.text = text.replace("%1\$d", year.toString())

        // Compact Realm DB.
        RealmService.compactRealm()

        val currentYear = Calendar.getInstance()[Calendar.YEAR]

        if (Flavor.isSubOps() || Flavor.isGoOps()) {
            var buildText = String.format(getString(R.string.v_s_b_s), version, build)
            buildText += if (SubWayApplication.isTablet) " " else "\n"
            buildText += getString(R.string.copyright_message, currentYear)
            versionInfoLabel.text = buildText
        } else {
            versionInfoLabel.text = getString(R.string.copyright_message, currentYear)
        }
    }

    override fun onStart() {
        super.onStart()

        // Crash report log.
        val messageCrash = intent.getStringExtra("messageWithDetailsOfCrash")

        // Crash details arrive as an intent extra and are only logged when present.
        if (messageCrash != null) {
            val className = LaunchViewActivity::class.java.simpleName
            ZYLog.logLine("Crash-Logs", className, "Details: " + messageCrash)
        }

        // Defaults to false, so a normal launch skips the dialog and goes straight into migrate;
        // because this runs in onStart, the chain runs again each time the activity becomes
        // visible.
        val needShowDialogAfterCrash = intent.getBooleanExtra("needShowDialogAfterCrash", false)

        if (needShowDialogAfterCrash) {
            showWarningDialogAfterCrash()
        } else {
            migrate()
        }
    }

    override fun onPause() {
        super.onPause()

        // A showing dialog is dismissed when the activity leaves the foreground, including the one
        // a running task was given.
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }

        // The isCancelled check keeps a task from being cancelled twice; the false argument is
        // passed straight to the task's cancel call.
        if (multipleDatabasesMigration != null) {
            if (!multipleDatabasesMigration!!.isCancelled)
                multipleDatabasesMigration!!.cancel(false)
        }

        if (databaseRepairAsync != null) {
            if (!databaseRepairAsync!!.isCancelled)
                databaseRepairAsync!!.cancel(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the manager makes the guards in requestPhoneStatePermission and
        // onRequestPermissionsResult skip it from here on.
        runtimePermissionsManager = null
    }

    // endregion

    // region API

    /**
     * Method to show a warning dialog after crash.
     */
    private fun showWarningDialogAfterCrash() {
        // Not cancelable, so the user must choose: Restart runs the normal migrate chain, while
        // Exit stops kiosk mode, minimizes and finishes.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.app_name))
        builder.setMessage(getString(R.string.app_issue_warning))
        builder.setNegativeButton(getString(R.string.restart)) { _, _ -> migrate() }
        builder.setPositiveButton(getString(R.string.exit)) { _, _ ->
            LockTaskHelper.stopKioskModeAndMinimize(this@LaunchViewActivity)
            finish()
        }
        builder.setCancelable(false)
        builder.create().show()
    }

    private fun requestPhoneStatePermission(activity : LaunchViewActivity) {
        // The phone-state permission is only requested on API 26 through 28; on any other version
        // the launch continues at once. Only the granted callback is overridden, so the launch
        // continues from this branch only on a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (activity.runtimePermissionsManager != null) {
                activity.runtimePermissionsManager!!.requestPermission(RuntimePermissions.READ_PHONE_STATE_GENERIC.permission,
                        object : RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
                            override fun onPermissionGranted() {
                                activity.onPermissionsGranted()
                            }
                        })
            }
        } else {
            activity.onPermissionsGranted()
        }
    }

    private fun requestPermissions(activity: LaunchViewActivity) {
        // The SubOps flavor skips the permission request entirely.
        if (Flavor.isSubOps()) {
            activity.onPermissionsGranted()
        } else {
            requestPhoneStatePermission(activity)
        }
    }

    private fun defaultBehaviour() {
        // The first lambda runs when the saved and build environments agree and continues to the
        // permission step. The second lambda receives both environments and shows a non-cancelable
        // dialog whose only button finishes the activity. Its message is formatted with the build
        // id first, then the saved id twice.
        EnvironmentManager.migrateEnvironmentIfNeeded({
            // Continue normally.
            BuildConfig.DEBUG
            requestPermissions(this)
        }) { savedEnvironment, buildEnvironment ->
            // Saved env and build env don't match,
            // only allow the user to exit.
            AlertDialog.Builder(context)
                    .setTitle(R.string.environment_management_environment_check_failed)
                    .setMessage(String.format(getString(R.string.environment_management_environment_check_failed_message),
                            buildEnvironment.id, savedEnvironment.id, savedEnvironment.id))
                    .setNegativeButton(R.string.exit) { _, _ -> finish() }
                    .setCancelable(false)
                    .create().show()
        }
    }

    /**
     * Continue launching once the required permissions are granted.
     */
    fun onPermissionsGranted() {
        // Disk management runs only for the BohaOps flavor, and it runs before diagnostics and any
        // database access.
        if (Flavor.isBohaOps()) {
            SubWayApplication.handleDiskManagement()
        }

        // Runs before the Store query below, and includes the Realm.init call.
        initDiagnostics(this)

        val waitForTouchOnLaunch = UserDefaultsHelper.getInstance(this).hasWaitForLaunch()
        val userDefaultsHelper = UserDefaultsHelper.getInstance(this)

        // In wait-for-touch mode none of the migration or repair checks run; the first touch on
        // the parent view opens MainActivity with no delay.
        if (waitForTouchOnLaunch) {
            val parentView = findViewById<View>(R.id.parentView) as LinearLayout
            parentView.setOnTouchListener(this)
        } else {
            // The branches are checked in order: no stores, then migration not done, then first
            // aid not done, then the normal path. For example, with stores present, migration
            // done, first aid false and a healthy database, firstAidStatus is set to true and
            // MainActivity opens after 1000 ms.
            val allStores = RealmService.getInstance().findAll(Store::class.java)
            val didMigrationHappen = userDefaultsHelper.didMigrationHappen()
            val firstAidStatus = userDefaultsHelper.firstAidStatus

            // With no stored data there is nothing to migrate or repair, so both flags are marked
            // done up front.
            if (allStores.size == 0) {
                // No stores, no databases to migrate.
                userDefaultsHelper.setDidMigrationHappen(true)
                userDefaultsHelper.firstAidStatus = true
                goToMainActivity(1000)
            } else if (!didMigrationHappen) {
                // Need to migrate databases.
                progressDialog = ProgressDialog(context)
                progressDialog!!.setMessage(context!!.resources.getString(R.string.upgrading_app))

                if (progressDialog != null) {
                    progressDialog!!.setTitle(context!!.resources.getString(R.string.wait))
                }

                if (progressDialog != null) {
                    progressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                }

                if (progressDialog != null) {
                    progressDialog!!.setCancelable(false)
                }

                // The callback sets both flags before navigating, so the next launch skips
                // migration and first aid.
                multipleDatabasesMigration = MultipleDatabasesMigration(this,
                        progressDialog, object : MigrationProcess {
                    override fun onMigrationDone() {
                        userDefaultsHelper.setDidMigrationHappen(true)
                        userDefaultsHelper.firstAidStatus = true
                        goToMainActivity(1000)
                    }
                })
                multipleDatabasesMigration!!.execute()
            } else if (!firstAidStatus) {
                // Need to Repair Database.
                val databaseisInBadShape = DatabaseUtils.checkDatabaseHealth(context)

                // A true result from checkDatabaseHealth selects the repair task; a false result
                // just marks first aid as done.
                if (databaseisInBadShape) {
                    progressDialog = ProgressDialog(context)
                    progressDialog!!.setMessage(context!!.resources.getString(R.string.database_first_aid))
                    if (progressDialog != null) {
                        progressDialog!!.setTitle(context!!.resources.getString(R.string.wait))
                    }

                    if (progressDialog != null) {
                        progressDialog!!.setCancelable(false)
                    }
                    // Unlike migration, the repair callback sets only firstAidStatus, because
                    // reaching this branch already required the migration flag to be set.
                    databaseRepairAsync = DatabaseRepairAsync(this, progressDialog,
                            object : MigrationProcess {
                        override fun onMigrationDone() {
                            userDefaultsHelper.firstAidStatus = true
                            goToMainActivity(1000)
                        }
                    })
                    databaseRepairAsync!!.execute()
                } else {
                    userDefaultsHelper.firstAidStatus = true
                    goToMainActivity(1000)
                }
            } else {
                goToMainActivity(1000)
            }
        }
        // Runs on every call, including the touch-wait branch, and before any migration or repair
        // task has finished.
        userDefaultsHelper.setAppVersion(this, currentAppVersion)
    }

    /**
     * Method to perform different behaviour on touch.
     *
     * @param v     - touched view.
     * @param event - MotionEvent.
     * @return - true consumes the touch event, if false event can be passed on to the View beneath.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only ACTION_DOWN starts navigation, but returning true consumes every touch event on the
        // view.
        if (event.action == MotionEvent.ACTION_DOWN) {
            goToMainActivity(0)
        }
        return true
    }

    /**
     * Method to perform migration if app not yet updated & to perform certain tasks before resuming app.
     */
    private fun migrate() {
        // Only delegates to checkRamValidity, which both the onStart path and the crash dialog's
        // Restart button reach through here.
        checkRamValidity()
    }

    /**
     * Go to the main activity after the given delay.
     */
    fun goToMainActivity(timeInterval: Int) {
        // The no-argument Handler posts to the calling thread's looper; the delay is in
        // milliseconds, so 0 runs on the next loop pass and 1000 runs about a second later.
        Handler().postDelayed({
            val intent = Intent(this, MainActivity::class.java)
            // Passes the launch intent's license flag on to MainActivity, defaulting to false when
            // it is absent.
            intent.putExtra("SHOW_LICENSE_MESSAGE", getIntent().getBooleanExtra("SHOW_LICENSE_MESSAGE", false))
            startActivity(intent)
            // Finishing removes this screen from the back stack, so Back from MainActivity does
            // not return to it.
            finish()
        }, timeInterval.toLong())
    }

    /**
     * Finish when troubleshooting at launch in debug mode, otherwise continue.
     */
    private fun checkRamValidity() {
        // The flag is cleared right after it is read, so it affects only one launch, and it is
        // cleared even when not in debug mode.
        val troubleshootAtLaunch = UserDefaultsHelper.getInstance(context).troubleshootAtLaunch()
        UserDefaultsHelper.getInstance(context).setTroubleshootAtLaunch(false)
        if (troubleshootAtLaunch && SubWayApplication.isDebugMode) {
            finish()
        } else {
            defaultBehaviour()
        }
    }

    /**
     * Initialize diagnostics info.
     */
    private fun initDiagnostics(context: Context) {
        // Realm.init receives this activity, while the preference and device lookups use the
        // context parameter.
        Realm.init(this)
        UserDefaultsHelper.getInstance(context).appInstanceId(context)
        Utilities.getUtilities().getAppName(context)
        Utilities.getUtilities().getVersionName(context)
        Utilities.getUtilities().getVersionCode(context)
        Utilities.getUtilities().deviceSystemName()
        Utilities.getUtilities().deviceSystemVersion()
        Utilities.getUtilities().deviceModel()
        Utilities.getUtilities().deviceLocalizedModel()
    }

    // endregion

    // region Runtime permissions

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwarding lets the manager fire the callback registered in requestPhoneStatePermission;
        // the guard covers results that arrive after onDestroy.
        if (runtimePermissionsManager != null) {
            runtimePermissionsManager!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    // endregion

    // region INNER TYPES

    companion object

    /**
     * Implemented by the anonymous callbacks given to the migration and repair tasks; each
     * implementation records the completed step and then opens MainActivity.
     */
    interface MigrationProcess {
        fun onMigrationDone()
    }
    // endregion

}

/*
 * Base activity that the app's screens extend to share orientation locking, locale setup, operator
 * session timing and permission-gated printer and scale dialogs. onCreate builds the runtime
 * permission manager and the SessionManager, and on 9418 devices registers an update receiver;
 * onDestroy unregisters it and cancels the timer. An operator picked in the switch-users dialog
 * reaches onUserSelected, which starts the manager's session and then startSession. startSession
 * runs a CountDownTimer whose ticks post UpdateUserSession events on MainBus and whose finish
 * calls endSession, which clears the operator and may reopen the dialog. onResume checks a stored
 * logout flag and, when it is set, restarts the task at LaunchViewActivity.
 */
package com.bridabex.goops.views.activities

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import com.bridabex.accuops.debug.R
import com.bridabex.appupdate.receivers.AppUpdateBroadcastReceiver
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.printer.ConnectionSettingsFragment
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.PrinterDialogParentFragment
import com.bridabex.goops.scale.ScaleActivity
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.signinviews.LaunchViewActivity
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.CancelUserDialogInterface
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.FirebaseCrashlyticsLogging
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.LockTaskHelper
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.usersession.CloseUserSession
import com.bridabex.goops.utilities.bus.events.usersession.StartUserSession
import com.bridabex.goops.utilities.bus.events.usersession.UpdateUserSession
import com.bridabex.goops.utilities.limitNameLength
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.concurrent.TimeUnit

/**
 * Acts as the listener and callback target for SessionManager and SwitchUsersDialog; the
 * assignment and cancel callbacks do nothing here, so subclasses override them when they need to.
 */
open class OpsBaseActivity : AppCompatActivity(), UserSessionListener,
    SwitchUsersDialogCallback, SessionManager.SessionManagerCallback,
    SwitchUsersDialog.SwitchUserDialogListener, CancelUserDialogInterface {

    /**
     * Created in onCreate; until then isExpiredSession treats the session as expired and the
     * session calls do nothing.
     */
    var sessionManager: SessionManager? = null
    /**
     * Filled from getSessionLength each time startSession builds a timer; it is not read in this
     * class.
     */
    var sessionTotalLength: Long? = null
    /**
     * At most one timer runs, because startSession cancels the previous one before building a new
     * one and onDestroy cancels the last.
     */
    var sessionTimer: CountDownTimer? = null
    /**
     * Read in onCreate before super.onCreate; false forces landscape on phones too, while tablets
     * get landscape whatever this holds.
     */
    open var allowPortrait = true

    /**
     * Set to null in onDestroy, after which every permission request and result forward through it
     * becomes a no-op.
     */
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private val updateReceiver = AppUpdateBroadcastReceiver()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lock the screen orientation; a failure here is only logged
        try {
            // For example, a tablet always gets landscape, and a phone with allowPortrait true
            // gets portrait.
            requestedOrientation = if (isDeviceTablet || !allowPortrait) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: Exception) {
            val message =
                "requestedOrientation = ${this@OpsBaseActivity.requestedOrientation}, isTablet = $isDeviceTablet"
            ZYLog.logLine(
                "Something went wrong when setting the device orientation",
                OpsBaseActivity::class.java.simpleName,
                message
            )
        }
        // Built before super.onCreate so the manager already exists if any restored fragment asks
        // for permissions.
        runtimePermissionsManager =
            RuntimePermissionsManager(this, null, this, DeviceIdHelper.isBohaTerminal)
        sessionManager = SessionManager(this, this)
        // Only 9418 devices register the receiver, and onDestroy unregisters under the same check.
        if (DeviceIdHelper.is9418) {
            val intentFilter = IntentFilter("com.ad.iot.agent.goops.newapk")
            registerReceiver(updateReceiver, intentFilter)
        }
        // Shares the tablet flag through SubWayApplication on each create.
        SubWayApplication.isTablet = this.isDeviceTablet
        super.onCreate(savedInstanceState)
        val localeManager = LocaleManager(this)
        localeManager.updateBaseContextLocale()
    }

    /**
     * Masks the size bits of screenLayout and counts LARGE or XLARGE as a tablet, so SMALL and
     * NORMAL screens are phones; it is recomputed on every read.
     */
    val isDeviceTablet: Boolean
        get() {
            val xlarge =
                resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE
            val large =
                resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
            return xlarge || large
        }

    override fun onResume() {
        super.onResume()

        // The simple name of the concrete subclass, so crash reports show which screen was in
        // front.
        val currentActivityName = javaClass.simpleName
        FirebaseCrashlyticsLogging.updateCurrentActivity(currentActivityName)
        FirebaseCrashlyticsLogging.updateIsTablet(isDeviceTablet)

        // Paired with activityPaused in onPause so the application can track whether a screen is
        // in front.
        SubWayApplication.activityResumed()

        // Defaults to false, so a missing preference never forces a logout.
        val isToForceClearStack =
            TerminalSharedPreferences.getInstance(this@OpsBaseActivity)
                .getBoolean(TerminalSharedPreferences.PREFS_TO_LOGOUT_APP, false)

        if (isToForceClearStack) {
            var mIntent: Intent? = null
            // LaunchViewActivity builds no intent for itself, but it still clears both stored
            // flags below.
            if ((this is LaunchViewActivity) == false) {
                mIntent = Intent(this, LaunchViewActivity::class.java).also {
                    val isToShowLicenseMSG =
                        TerminalSharedPreferences.getInstance(this@OpsBaseActivity)
                            .getBoolean(
                                TerminalSharedPreferences.PREFS_TO_SHOW_LICENSE_MESSAGE_ON_LOGOUT_APP,
                                false
                            )
                    it.putExtra(
                        "SHOW_LICENSE_MESSAGE",
                        isToShowLicenseMSG)
                    // CLEAR_TASK together with NEW_TASK wipes the whole task, so Back cannot
                    // return to screens from before the logout.
                    it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            // Both flags are reset before the launch so the next resume does not restart the task
            // again.
            TerminalSharedPreferences.getInstance(this)
                .saveBoolean(TerminalSharedPreferences.PREFS_TO_LOGOUT_APP, false)
            TerminalSharedPreferences.getInstance(this)
                .saveBoolean(
                    TerminalSharedPreferences.PREFS_TO_SHOW_LICENSE_MESSAGE_ON_LOGOUT_APP,
                    false
                )
            if (mIntent != null) {
                startActivity(mIntent)
            }
        }

        // Kiosk mode is requested again on every resume on 9418 devices.
        if (com.bridabex.goops.printer.DeviceIdHelper.is9418) {
            LockTaskHelper.startKioskMode(this)
        }
    }

    override fun onPause() {
        super.onPause()
        SubWayApplication.activityPaused()
    }

    /**
     * Wraps the incoming context with the stored locale before the activity uses it; a null
     * context is passed through as is.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            val localeManager = LocaleManager(newBase)
            super.attachBaseContext(localeManager.updateBaseContextLocale())
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        runtimePermissionsManager = null
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // that case is printed and ignored.
        if (DeviceIdHelper.is9418) {
            try {
                unregisterReceiver(updateReceiver)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        // Cancelling the timer stops onTick and onFinish from running, and so from posting events,
        // after the activity is gone.
        sessionTimer?.cancel()
    }

    /**
     * showManagerOnly and func are handed to the dialog, which opens in NORMAL mode marked as
     * expired; if newInstance returns null, nothing is shown.
     */
    fun showSessionExpiredDialog(showManagerOnly:Boolean, func: (() -> Unit)? = null) {

        //Remove the active session dialog if it's open
        supportFragmentManager.findFragmentByTag(SwitchUsersDialog::class.simpleName)?.let {
            // Any SwitchUsersDialog that is already showing is dismissed first, so only one such
            // dialog exists under this tag.
            (it as? SwitchUsersDialog)?.dismiss()
        }

        SwitchUsersDialog.newInstance(
            SwitchUsersDialog.MODE.NORMAL,
            showManagerOnly,
            this,
            func,
            isSessionExpired = true
        )?.show(supportFragmentManager, SwitchUsersDialog::class.simpleName)
    }

    /**
     * This function enables subclasses to show the session expired dialog
     */
    override fun showSessionDialog(func: (() -> Unit)?) {
        showSessionExpiredDialog(false, func)
    }
    /**
     * Without a session manager the session counts as expired.
     */
    override fun isExpiredSession(): Boolean {
        return sessionManager?.isExpiredSession() ?: true
    }

    /**
     * Unlike the module-free check used inside this class, this asks PermissionsManager about one
     * named module.
     */
    override fun isUserSessionRequired(module: String): Boolean {
        return PermissionsManager.sessionIsRequired(this, module)
    }

    //region User Session Management
    /**
     * Start user session with a countdown that ends it when it runs out
     */
    override fun startSession() {
        // Cancelling first keeps two timers from ticking and ending the session twice.
        sessionTimer?.cancel()
        val sessionLength: Long? = sessionManager?.getSessionRemainingTime()
        // A null remaining time skips this branch; zero or less ends the session at once and shows
        // the dialog only when a session is required.
        if(sessionLength != null && sessionLength <= 0){
            endSession()
            if (PermissionsManager.sessionIsRequired(this@OpsBaseActivity)) {
                showSessionExpiredDialog(false)
            }
            return
        }

        sessionTotalLength = sessionManager?.getSessionLength()
        // A null remaining time gives a zero-length timer, which finishes at once and calls
        // endSession. A remaining time at or below zero has already ended the session above, so
        // no timer is built for it.
        sessionTimer = object : CountDownTimer(sessionLength ?: 0, 1000L) {
            override fun onTick(milliseconds: Long) {
                // Minutes within the current hour: for 5,400,000 ms, toMinutes gives 90 and
                // toHours gives 1, so 90 - 60 = 30.
                val minutesLeft =
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(milliseconds)
                    )
                val hoursLeft = TimeUnit.MILLISECONDS.toHours(milliseconds)
                // In the last minute show minutes:seconds, otherwise hours:minutes rounded up
                val (hours, minutes) = if (
                    hoursLeft == 0L
                    && minutesLeft == 0L
                    && TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60 > 0
                ) {
                    // For 45,000 ms, hours and minutes are both 0 and 45 seconds remain, so the
                    // text is 00:45.
                    minutesLeft to TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60
                } else if (minutesLeft == 0L && TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60 > 0) {
                    // For 3,630,000 ms (1 h 0 min 30 s), minutesLeft is 0 with 30 seconds left, so
                    // the text is 01:01.
                    TimeUnit.MILLISECONDS.toHours(milliseconds) to minutesLeft + 1
                } else {
                    // For 5,400,000 ms the text is 01:30; with 125,000 ms minutesLeft is 2, so
                    // this branch gives 00:02 and the seconds are dropped.
                    TimeUnit.MILLISECONDS.toHours(milliseconds) to minutesLeft
                }
                // Uses LocaleManager's locale, so the digits follow the app language.
                val timeText: String = String.format(
                    LocaleManager.getLocale(),
                    "%02d:%02d",
                    hours,
                    minutes
                )
                // Runs about once a second from the 1000 ms tick interval.
                updateSessionToolbar(timeText, milliseconds)
            }

            // When the countdown runs out, the session ends through the same path as a manual end.
            override fun onFinish() {
                endSession()
            }
        }.also {
            it.start()
        }
        // Posted after the timer starts, even when a null remaining time gave a zero-length timer.
        MainBus.getInstance()?.send(StartUserSession())
    }

    /**
     * Allow the subclass to handle the behavior when the session is updating
     */
    open fun updateSessionToolbar(time: String, milliseconds: Long) {
        // A missing operator name is sent as an empty string.
        val sessionOperatorName = sessionManager?.getSessionOperatorName()?.limitNameLength()
        MainBus.getInstance()
            ?.send(
                UpdateUserSession(
                    sessionOperatorName ?: "",
                    time,
                    milliseconds
                )
            )
    }

    /**
     * Allow the subclass to handle the behavior when the session is ending
     */
    open fun endSession() {
        // Order: the manager ends the session, the toolbar gets 00:00 with 0 ms, the stored
        // operator name is cleared, the dialog is shown if a session is required, and
        // CloseUserSession is posted last.
        sessionManager?.endSession()
        updateSessionToolbar("00:00", 0)
        AppSharedPreferences.getInstance(this@OpsBaseActivity).saveOperatorName("")
        if (PermissionsManager.sessionIsRequired(this)) {
            // Goes through showSessionDialog, so a subclass that overrides it changes what appears
            // when a session ends.
            showSessionDialog()
        }
        MainBus.getInstance()?.send(CloseUserSession())
    }

    override fun onUserSelected(
        pin: String?,
        nomeUser: NomeUser?,
        serialNumber: String?,
        showManagersOnly: Boolean
    ) {
        // The manager starts a session only for a user with an id, named as first name, a space,
        // then last name.
        nomeUser?.id?.let { nomeID ->
            val nameBuilder = StringBuilder()
            nameBuilder.append(nomeUser.firstName).append(" ")
            nameBuilder.append(nomeUser.lastName)
            sessionManager?.startSession(
                nameBuilder.toString(),
                nomeID,
                nomeUser.role,
                nomeUser.employeeId
            )
            // Logged under the SubOpsMainActivity tag whichever subclass is running.
            ZYLog.logLine(
                "Starting nomeSession $nameBuilder",
                SubOpsMainActivity::class.java.simpleName,
                "ID = ${nomeUser.id} | Employee ID = ${nomeUser.employeeId}"
            )
        }
        // The timer starts only if the manager now reports a live session; with no user id this
        // depends on any session that was already running.
        if (!isExpiredSession()){
            startSession()
        }
    }
    //endregion

    //Get the default operator session length
    override fun getOperatorSessionLength(): Int? {
        // A portal-connected flavor reads the length from Utilities, any other from
        // UserDefaultManager; either may return null.
        return if (Flavor.isConnectedToPortal()) {
            Utilities.getPortalUserSessionInSeconds()
        } else UserDefaultManager.getUserSessionTimeOut()
    }

    override fun endCurrentSession() {
        endSession()
    }

    override fun checkAndDeleteChecklistAssignmentForUser(userID: String) {
    }
    override fun reAssignUserAssignments(userID: String, newUserIDList: List<String>) {
    }
    override fun onCancelClicked() {
    }
    override fun onCancelUserClicked() {

    }

    /**
     * deviceAddress goes in as the SCALE_EDIT extra and is null when no existing scale is given;
     * the screen opens with fade animations.
     */
    private fun presentScaleDialog(deviceAddress: String?) {
        val intent = Intent(this, ScaleActivity::class.java)
        intent.putExtra("SCALE_EDIT", deviceAddress)
        val options: Bundle? = ActivityOptionsCompat.makeCustomAnimation(
            this,
            R.anim.fade_in,
            R.anim.fade_out
        ).toBundle()
        startActivity(intent, options)
    }

    fun popupConnectToBluetoothScale(deviceAddress: String? = null) {
        // These terminals and Android 12 or later skip the location request; older devices need
        // Bluetooth to be available and location permission granted first.
        if (DeviceIdHelper.isBohaTerminal || DeviceIdHelper.is9418 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            presentScaleDialog(deviceAddress)
        } else {
            // If Bluetooth is not available, no scale screen opens.
            if (Utilities.checkBluetoothAvailability(this, 4)) {
                runtimePermissionsManager?.requestPermission(RuntimePermissions.LOCATION_PRINTING.permission,
                    object : RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
                        override fun onPermissionGranted() {
                            presentScaleDialog(deviceAddress)
                        }
                    })
            }
        }
    }

    /**
     * Any printer dialog already under this tag is replaced instead of stacked.
     */
    private fun presentPrinterDialog(mode: PrinterDialogParentFragment.Mode) {
        val ft = supportFragmentManager.beginTransaction()
        val prev: Fragment?

        prev = supportFragmentManager.findFragmentByTag(PrinterDialogParentFragment::class.java.simpleName)

        // An old printer dialog fragment is removed in the same transaction before the new
        // dialog is added to the back stack.
        if (prev != null) {
            ft.remove(prev)
        }
        // Because the transaction is on the back stack, Back dismisses the dialog by popping it.
        ft.addToBackStack(null)
        val newDFragment =
            PrinterDialogParentFragment.newInstance(mode)
        newDFragment.show(ft, PrinterDialogParentFragment::class.java.simpleName)
    }

    /**
     * On 9418 devices or the BohaOps flavor the dialog opens directly; below Android 12 it needs
     * Bluetooth and location permission, and from Android 12 it needs the Bluetooth permission.
     */
    fun popupConnectToBluetoothPrinter(
        printerSettingsMode: PrinterDialogParentFragment.Mode,
        completionListener: CompletionListener? = null,
        printerSettingDialogListener: ConnectionSettingsFragment.PrinterSettingDialogListener? = null,
    ) {
        if (DeviceIdHelper.is9418 || Flavor.isBohaOps()) {
            presentPrinterDialog(printerSettingsMode)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            checkLocationPermission { presentPrinterDialog(printerSettingsMode) }
        } else {
            runtimePermissionsManager?.requestPermission(RuntimePermissions.BLUETOOTH.permission, object :
                    RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
                    override fun onPermissionGranted() {
                        presentPrinterDialog(printerSettingsMode)
                    }
                })
        }
    }

    /**
     * callback runs only when Bluetooth is available and location permission is granted; otherwise
     * nothing happens.
     */
    private fun checkLocationPermission(callback: () -> Unit) {
        if(Utilities.checkBluetoothAvailability(this)){
            runtimePermissionsManager?.requestPermission(RuntimePermissions.LOCATION_PRINTING.permission, object:
                RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
                override fun onPermissionGranted() {
                    callback()
                }
            })
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // Forwarded before super so the callbacks passed to requestPermission receive the result.
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}

/*
 * Asks the user to allow exact alarms and reports the result through a caller's optional onGranted
 * and onDenied callbacks. The static entry point checks the OS level, the current grant and the
 * last prompt date. If a prompt is still needed, it registers a one-shot broadcast receiver and
 * launches this activity. The activity shows a dialog and can open the system exact-alarm settings
 * screen. It then broadcasts enabled or not-enabled, and the receiver turns that into the matching
 * callback.
 */
package com.bridabex.goops.views.activities

import android.app.AlarmManager
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.isInSameDay
import java.util.Date

class RequestExactAlarmPermissionActivity : AppCompatActivity() {

    companion object {
        private const val ACTION_EXACT_ALARM_ENABLED = "RequestExactAlarmPermissionActivity.exact_alarm_enabled"
        private const val ACTION_EXACT_ALARM_NOT_ENABLED = "RequestExactAlarmPermissionActivity.exact_alarm_not_enabled"
        private const val EXTRA_PROMPT_TEXT = "EXTRA_PROMPT_TEXT"
        private const val REQUEST_CODE_FOR_EXACT_ALARM_PERMISSION = 5

        /**
         * Either calls a callback at once or leaves the call to the receiver below once the
         * activity broadcasts an answer.
         */
        fun requestExactAlarmPermission(
            appContext: Context,
            promptText: String,
            onGranted: (() -> Unit)?,
            onDenied: (() -> Unit)?
        ) {
            // The exact-alarm grant check below exists only from Android 12 (S), so older versions
            // are treated as granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                onGranted?.invoke()
                return
            }

            val alarmManager = ContextCompat.getSystemService(appContext, AlarmManager::class.java)
            // A missing AlarmManager counts as granted, just like an app that is already allowed.
            if (alarmManager == null || alarmManager.canScheduleExactAlarms()) {
                onGranted?.invoke()
                return
            }

            // If the user was last prompted on the same calendar day, onDenied runs without any
            // dialog, so the prompt appears at most once a day. The date is stored only in
            // onActivityResult.
            if (isInSameDay(UserDefaultManager.getLastPromptForAlarmsAndReminders(), Date())) {
                onDenied?.invoke()
                return
            }

            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Unregistering first makes the receiver one-shot, so a later broadcast from
                    // another prompt cannot fire these callbacks again.
                    context?.unregisterReceiver(this)

                    when (intent?.action) {
                        ACTION_EXACT_ALARM_ENABLED -> onGranted?.invoke()
                        ACTION_EXACT_ALARM_NOT_ENABLED -> onDenied?.invoke()
                        else -> onDenied?.invoke()
                    }
                }
            }
            val intentFilter = IntentFilter().apply {
                addAction(ACTION_EXACT_ALARM_ENABLED)
                addAction(ACTION_EXACT_ALARM_NOT_ENABLED)
            }

            val intent = Intent(appContext, RequestExactAlarmPermissionActivity::class.java).apply {
                putExtra(EXTRA_PROMPT_TEXT, promptText)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // From Android 13 (TIRAMISU) a context-registered receiver must be marked exported or
            // not; not exported limits it to this app's broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                appContext.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            else appContext.registerReceiver(receiver, intentFilter)
            // The receiver is registered before the activity starts so that no answer is missed.
            // NEW_TASK is set because appContext need not be an activity.
            appContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transparent)

        // The prompt text is a format string with the app name as its only argument, so a %s in it
        // becomes the name. A missing extra gives an empty message.
        val promptText = intent.getStringExtra(EXTRA_PROMPT_TEXT) ?: ""
        AlertDialog.Builder(this)
            .setTitle(R.string.exact_alarm_permission_title)
            .setMessage(String.format(promptText, getString(R.string.app_name_database)))
            .setCancelable(false)
            .setPositiveButton(R.string.settings) { _, _ ->

                ActivityCompat.startActivityForResult(
                    this,
                    Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM),
                    REQUEST_CODE_FOR_EXACT_ALARM_PERMISSION,
                    null
                )
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                sendBroadcast(Intent(ACTION_EXACT_ALARM_NOT_ENABLED))
                // Cancel sends not-enabled without saving the prompt date, so another call on the
                // same day can show the dialog again.
                finish()
            }
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_FOR_EXACT_ALARM_PERMISSION) {
            // The result code is ignored and the grant is read again instead. Because of `!=
            // false`, a null AlarmManager counts as enabled.
            val broadcast = if (getSystemService(AlarmManager::class.java)?.canScheduleExactAlarms() != false) {
                ACTION_EXACT_ALARM_ENABLED
            } else {
                ACTION_EXACT_ALARM_NOT_ENABLED
            }

            UserDefaultManager.setLastPromptForAlarmsAndReminders(Date())
            sendBroadcast(Intent(broadcast))
            finish()
        }
    }
}

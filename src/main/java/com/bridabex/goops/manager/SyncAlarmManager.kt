package com.bridabex.goops.manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.bridabex.goops.receivers.SyncAlarmBroadcastReceiver
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Calendar

/**
 * Keeps one sync alarm pending; SyncAlarmBroadcastReceiver syncs when it fires and schedules the
 * next one.
 */
object SyncAlarmManager {
    //get initialized to the system alarm manager
    private var alarmManager: AlarmManager? = null

    init {
        val context = SubWayApplication.getAppContext()
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
    }

    /**
     * Schedules the sync alarm: now when syncNow is true, otherwise after the stored sync alarm
     * time (5 minutes unless the portal changed it).
     */
    fun startSync(syncNow: Boolean) {
        val context: Context = SubWayApplication.getAppContext() ?: return
        val alarmCalendar = Calendar.getInstance()
        if (!syncNow) {
            alarmCalendar.timeInMillis += AppSharedPreferences.getInstance(context).syncAlarmTime
        }
        val pendingIntent = pendingIntent(context, PendingIntent.FLAG_CANCEL_CURRENT) ?: return
        alarmManager?.cancel(pendingIntent)
        alarmManager?.set(AlarmManager.RTC_WAKEUP, alarmCalendar.timeInMillis, pendingIntent)
    }

    /**
     * Schedules the sync alarm only when none is pending.
     */
    fun checkAlarmIfWorkingAndStartSyncIfNot() {
        val context: Context = SubWayApplication.getAppContext() ?: return
        if (pendingIntent(context, PendingIntent.FLAG_NO_CREATE) == null) {
            startSync(false)
        }
    }

    fun cancelSyncAlarm() {
        val context: Context = SubWayApplication.getAppContext() ?: return
        val pendingIntent = pendingIntent(context, PendingIntent.FLAG_NO_CREATE) ?: return
        alarmManager?.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    private fun pendingIntent(context: Context, flags: Int): PendingIntent? {
        val intent = Intent(context, SyncAlarmBroadcastReceiver::class.java)
        return if (Build.VERSION.SDK_INT >= 23) {
            PendingIntent.getBroadcast(context, 555, intent, flags or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getBroadcast(context, 555, intent, flags)
        }
    }
}

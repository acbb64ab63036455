/*
 * Schedules and cancels a one-shot wake-up alarm that sends a broadcast to
 * PurgeAlarmBroadcastReceiver. The object gets the system AlarmManager once, on first use, and
 * both methods share it. schedulePurge reads the last purge time from shared preferences. If no
 * purge is recorded, or the weekly target has already passed, the alarm fires one minute from now;
 * otherwise it fires at 4 AM seven days after the last purge. Both methods build the PendingIntent
 * with the same request code and intent, so cancelPurgeAlarm targets the alarm that schedulePurge
 * set.
 */
package com.bridabex.goops.manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.bridabex.goops.receivers.PurgeAlarmBroadcastReceiver
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Calendar
import java.util.Date

object PurgeAlarmManager {
    //get initialized to the system alarm manager
    private var alarmManager: AlarmManager? = null

    /**
     * Runs once, when the object is first accessed. The safe cast leaves alarmManager null if the
     * service is not an AlarmManager, and both methods then do nothing.
     */
    init {
        val context = SubWayApplication.getAppContext()
        alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
    }

    fun schedulePurge() {
        val appContext = SubWayApplication.getAppContext()
        val prefs = AppSharedPreferences.getInstance(appContext)
        var timeInMillis = 0L
        val lastPurge = prefs.lastPurgeFromAlarm()

        //we have never purged so lets schedule it 1 minute from now
        if (lastPurge == 0L) {
            val alarmCalendar = Calendar.getInstance()
            alarmCalendar.add(Calendar.MINUTE, 1)

            timeInMillis = alarmCalendar.timeInMillis
        } else {
            //lets schedule the purge at 4 AM, 7 days after the last purge
            val alarmCalendar = Calendar.getInstance()
            // Example: a last purge on a Monday at 11 PM gives the following Monday at 4:00:00.000
            // AM, because adding seven days keeps the weekday and the fields below reset the time
            // of day.
            alarmCalendar.time = Date(lastPurge)
            alarmCalendar.add(Calendar.DAY_OF_YEAR, 7)

            alarmCalendar.set(Calendar.HOUR_OF_DAY, 4)
            alarmCalendar.set(Calendar.MINUTE, 0)
            alarmCalendar.set(Calendar.SECOND, 0)
            alarmCalendar.set(Calendar.MILLISECOND, 0)

            val targetTime = alarmCalendar.timeInMillis
            val timeNow = Date().time


            // A target that has already passed falls back to one minute from now rather than using
            // a time that has gone by.
            if (targetTime < timeNow) {
                //we missed the alarm time set new alarm to happen 1 minute from now
                val alarmCalendar = Calendar.getInstance()
                alarmCalendar.add(Calendar.MINUTE, 1)

                timeInMillis = alarmCalendar.timeInMillis
            } else {
                timeInMillis = targetTime
            }
        }

        var context: Context? = SubWayApplication.getAppContext()
        if (context != null) {
            if (alarmManager != null) {
                val intent = Intent(context, PurgeAlarmBroadcastReceiver::class.java)
                var pendingIntent: PendingIntent? = null

                // FLAG_IMMUTABLE is only available from API 23, so older versions pass
                // FLAG_CANCEL_CURRENT alone.
                if (Build.VERSION.SDK_INT >= 23) {
                    pendingIntent =
                        PendingIntent.getBroadcast(
                            context, 666,
                            intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                } else {
                    pendingIntent =
                        PendingIntent.getBroadcast(context, 666, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                }
                // Cancelling first removes any alarm already set for this intent, so repeated
                // calls leave a single pending alarm.
                alarmManager?.cancel(pendingIntent)
                alarmManager?.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
            }
        }
    }

    fun cancelPurgeAlarm() {
        val context = SubWayApplication.getAppContext()
        if (context != null) {
            if (alarmManager != null) {
                val intent = Intent(context, PurgeAlarmBroadcastReceiver::class.java)
                var pendingIntent: PendingIntent? = null

                if (Build.VERSION.SDK_INT >= 23) {
                    pendingIntent = PendingIntent.getBroadcast(
                        context, 666,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    pendingIntent =
                        PendingIntent.getBroadcast(context, 666, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                }
                alarmManager?.cancel(pendingIntent)
            }
        }
    }
}

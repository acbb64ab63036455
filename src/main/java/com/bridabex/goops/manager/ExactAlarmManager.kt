/*
 * Schedules a wake-up alarm on the system AlarmManager for a PendingIntent, using exact timing
 * wherever the platform permits it. On Android 12 (S) and later, each method checks
 * canScheduleExactAlarms and, when that is denied, falls back to setWindow with a ten-minute
 * window. One method takes a delay from now and always uses setExact. The other takes an absolute
 * wall-clock time and uses setExactAndAllowWhileIdle on Android 6 (M) and later, so the alarm can
 * fire in Doze.
 */
package com.bridabex.goops.manager

import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Build
import androidx.core.content.ContextCompat
import com.bridabex.goops.subventory.SubWayApplication
import java.util.Calendar

object ExactAlarmManager {

    /**
     * The trigger time is now plus delayMillis on the wall clock. For example, a delay of 60000
     * triggers one minute from the call. The cast throws if the service lookup returns null.
     */
    fun setExactAlarmIfPossible(pendingIntent: PendingIntent, delayMillis: Long) {
        val mAutoStartAlarmManager = ContextCompat.getSystemService(
            SubWayApplication.getAppContext(),
            AlarmManager::class.java
        ) as AlarmManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            when {
                mAutoStartAlarmManager.canScheduleExactAlarms() -> {
                    mAutoStartAlarmManager.setExact(
                        AlarmManager.RTC_WAKEUP,
                        Calendar.getInstance().timeInMillis + delayMillis,
                        pendingIntent,
                    )
                }
                else -> {
                    // Without exact-alarm permission, the alarm may fire anywhere from the trigger
                    // time up to TenMinutesInMs (600000 ms) later.
                    mAutoStartAlarmManager.setWindow(
                        AlarmManager.RTC_WAKEUP,
                        Calendar.getInstance().timeInMillis + delayMillis,
                        TenMinutesInMs,
                        pendingIntent,
                    )
                }
            }
        } else {
            mAutoStartAlarmManager.setExact(
                AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().timeInMillis + delayMillis,
                pendingIntent,
            )
        }
    }

    /**
     * timeMillis is an absolute RTC time, not a delay, so a time already in the past fires as soon
     * as the system processes it.
     */
    fun setExactAlarmAndAllowWhenIdleIfPossible(pendingIntent: PendingIntent, timeMillis: Long) {
        val mAutoStartAlarmManager = ContextCompat.getSystemService(
            SubWayApplication.getAppContext(),
            AlarmManager::class.java
        ) as AlarmManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            when {
                mAutoStartAlarmManager.canScheduleExactAlarms() -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        mAutoStartAlarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            timeMillis,
                            pendingIntent
                        )
                    } else {
                        mAutoStartAlarmManager.setExact(
                            AlarmManager.RTC_WAKEUP,
                            timeMillis,
                            pendingIntent
                        )
                    }
                }
                else -> {
                    // Same ten-minute window fallback as above, starting at timeMillis.
                    mAutoStartAlarmManager.setWindow(
                        AlarmManager.RTC_WAKEUP,
                        timeMillis,
                        TenMinutesInMs,
                        pendingIntent,
                    )
                }
            }
        } else {
            // Below Android 12, no permission check applies; only the Android 6 level decides
            // between the idle-allowed call and plain setExact.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mAutoStartAlarmManager.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    timeMillis,
                    pendingIntent
                )
            } else {
                mAutoStartAlarmManager.setExact(
                    AlarmManager.RTC_WAKEUP,
                    timeMillis,
                    pendingIntent
                )
            }
        }

    }

    // Window length used when exact alarms are not permitted
    private const val TenMinutesInMs = 10L * 60L * 1000L
}

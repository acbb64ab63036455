/*
 * Restores scheduled work after the device finishes booting, or after the exact-alarm permission
 * state changes. It requeues the alarm restart work, checks the sync alarm and schedules the next
 * purge.
 */
package com.bridabex.goops.receivers

import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bridabex.goops.manager.PurgeAlarmManager
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.service.RestartAlarmsService

class OnBootReceivers: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_BOOT_COMPLETED -> {
                // The app's own launch activity is started after boot only on devices for which
                // is9418 returns true.
                if(context != null && DeviceIdHelper.is9418()){
                    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                    context.startActivity(intent)
                }

                // Only the restart work needs the context. The sync and purge calls below take no
                // context, so they run even when the context is null.
                if(context != null)
                    RestartAlarmsService.enqueueWork(context)

                SyncAlarmManager.checkAlarmIfWorkingAndStartSyncIfNot()
                PurgeAlarmManager.schedulePurge()
            }
            // This branch repeats the boot scheduling steps but never relaunches the activity.
            AlarmManager.ACTION_SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED -> {
                if(context != null)
                    RestartAlarmsService.enqueueWork(context)
                SyncAlarmManager.checkAlarmIfWorkingAndStartSyncIfNot()
                PurgeAlarmManager.schedulePurge()
            }
        }
    }
}

/*
 * Runs when the purge alarm fires. It purges old offline data as of the current time, then always
 * schedules the next purge from the callback.
 */
package com.bridabex.goops.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bridabex.goops.manager.OfflineDataPurgeManager
import com.bridabex.goops.manager.PurgeAlarmManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Date

class PurgeAlarmBroadcastReceiver : BroadcastReceiver() {

    companion object {

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        this.run {
            // The callback receives the trigger time and whether the purge succeeded. It must run
            // before another purge alarm exists, since schedulePurge is only called from inside
            // it.
            OfflineDataPurgeManager.purgeOldData(Date().time){ timeTriggered, success ->
                if(success){
                    //take note of the triggered time
                    context?.let{
                        // The last purge time is recorded only on success and only when the
                        // context is non-null.
                        AppSharedPreferences.getInstance(it).setLastPurgeFromAlarm(timeTriggered)
                    }
                }
                //Schedule the next purge whether or not this one succeeded
                PurgeAlarmManager.schedulePurge()
            }
        }
    }
}

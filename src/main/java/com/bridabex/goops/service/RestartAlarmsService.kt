/*
 * Runs AlarmManagerHelper.resumeUnfinished() as background JobIntentService work. enqueueWork
 * starts it with a fixed job id and an empty intent, and the helper comes from InjectorUtils.
 */
package com.bridabex.goops.service

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.app.JobIntentService
import com.bridabex.goops.helpers.AlarmManagerHelper
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.InjectorUtils

class RestartAlarmsService : JobIntentService() {
    override fun onHandleWork(intent: Intent) {
        Log.d("service", "RestartAlarmsService onHandleWork called")
        val alarmManagerHelper: AlarmManagerHelper = InjectorUtils.provideAlarmManagerHelper(this)
        alarmManagerHelper.resumeUnfinished()
    }
    companion object {
        fun enqueueWork(context: Context) {
            Log.d("service", "RestartAlarmsService enqueueWork called")
            // The intent carries no extras because onHandleWork never reads it.
            enqueueWork(
                context, RestartAlarmsService::class.java, Parameters.RESTART_ALARMS_JOB_ID,
                Intent()
            )
        }
    }
}

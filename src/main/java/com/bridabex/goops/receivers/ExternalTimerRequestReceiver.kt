/*
 * Handles a broadcast that asks the app to create a custom timer. It reads the timer's name, end
 * message, duration and employee name from the intent extras. The timer is only created when
 * licensing shows timers enabled and not marked coming soon, and only when the duration is
 * nonzero. Creation runs on an IO coroutine, and a toast naming the timer is then shown on the
 * main thread.
 */
package com.bridabex.goops.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.InjectorUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExternalTimerRequestReceiver: BroadcastReceiver() {

    companion object{
        /**
         * Only intents whose action equals this string are handled; any other action makes
         * onReceive do nothing.
         */
        val ADD_EXTERNAL_TIMER_REQUEST = "com.bridabex.goops.receivers.ExternalTimerRequestReceiver.addTimer"

        val EXTRA_TIMER_NAME = "ExternalTimerName"
        val EXTRA_TIMER_END_ACTION_MESSAGE = "ExternalTimerEndActionMessage"
        val EXTRA_TIMER_DURATION = "ExternalTimerDuration"

        val EXTRA_TIMER_EMPLOYEE_NAME = "ExternalTimerEmployeeName"
        val EXTRA_TIMER_EMPLOYEE_ID = "ExternalTimerEmployeeId"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val action = intent?.action
        if(action == ADD_EXTERNAL_TIMER_REQUEST){
            val licensing = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
            // A null licensing object, a null timers entry or a false enabled flag all fall to the
            // else branch, as does comingSoon being true; a null comingSoon is allowed through.
            if(licensing?.timers?.enabled == true && licensing.timers?.comingSoon != true){
                //Start the Timer
                val timerName = intent?.getStringExtra(EXTRA_TIMER_NAME) ?: ""
                val timerEndActionMessage = intent?.getStringExtra(EXTRA_TIMER_END_ACTION_MESSAGE) ?: ""
                // A missing duration extra defaults to 0, so it is rejected by the check below
                // just like an explicit 0.
                val timerDuration = intent?.getIntExtra(EXTRA_TIMER_DURATION, 0) ?: 0
                val timerEmployeeName = intent?.getStringExtra(EXTRA_TIMER_EMPLOYEE_NAME) ?: ""

                if(timerDuration == 0){
                    ZYLog.logLine("Timer Duration is 0, it will not be created", ExternalTimerRequestReceiver::class.java.simpleName, "")
                    return
                }

                // onReceive returns as soon as this coroutine is launched, so the timer is created
                // and the toast shown after the broadcast has already been handled.
                CoroutineScope(Dispatchers.IO).launch {
                    withContext(Dispatchers.IO){
                        val appContext = SubWayApplication.getAppContext()
                        InjectorUtils.getRepository(appContext).createCustomTimer(timerName, timerEndActionMessage, timerDuration, timerEmployeeName)
                    }

                    // The toast is shown only after createCustomTimer returns, because the two
                    // withContext blocks run in sequence inside the same coroutine.
                    withContext(Dispatchers.Main){
                        context?.let {
                            Toast.makeText(context, context.getString(R.string.external_timer_started_toast_format, timerName), Toast.LENGTH_LONG)
                                .show()
                        }
                    }
                }
            }else{
                ZYLog.logLine("Attempted to start Timer from Labeling but Timers are not enabled for this location", ExternalTimerRequestReceiver::class.java.simpleName, "")
                return
            }
        }
    }
}

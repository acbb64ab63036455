/*
 * Schedules, re-arms and cancels broadcast alarms for timers, order snoozes and external timer
 * requests, handing each PendingIntent and trigger time to ExactAlarmManager. Each timer has a
 * start and an end PendingIntent from getAlarmIntent. Both use request code 100 and differ by
 * action, while the data URI keeps one timer apart from another. The instance methods walk the
 * repository's unfinished timers and pass each to the companion's cancel or import, so alarms can
 * be suspended and later re-armed. Intent matching ignores extras, so anything that must stay
 * distinct goes into the action, data or request code.
 */
package com.bridabex.goops.helpers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.entity.isPrintAtStart
import com.bridabex.goops.manager.ExactAlarmManager
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.receivers.ExternalTimerRequestReceiver
import com.bridabex.goops.receivers.ExternalTimerRequestReceiver.Companion.ADD_EXTERNAL_TIMER_REQUEST
import com.bridabex.goops.receivers.ExternalTimerRequestReceiver.Companion.EXTRA_TIMER_DURATION
import com.bridabex.goops.receivers.ExternalTimerRequestReceiver.Companion.EXTRA_TIMER_EMPLOYEE_ID
import com.bridabex.goops.receivers.ExternalTimerRequestReceiver.Companion.EXTRA_TIMER_EMPLOYEE_NAME
import com.bridabex.goops.receivers.ExternalTimerRequestReceiver.Companion.EXTRA_TIMER_END_ACTION_MESSAGE
import com.bridabex.goops.receivers.ExternalTimerRequestReceiver.Companion.EXTRA_TIMER_NAME
import com.bridabex.goops.receivers.NotificationSnoozeExpiredReceiver
import com.bridabex.goops.receivers.TimerFireReceiver
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.TimersLog
import com.bridabex.goops.utilities.add
import java.util.Calendar
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * Holds the context and repository for bulk suspend and resume. Single timers go through the
 * companion functions, and import takes its context from SubWayApplication rather than from this
 * instance.
 */
class AlarmManagerHelper(
    private val context: Context,
    private val repository: TimerRepository
) {
    /**
     * Only cancels the start and end alarms of each unfinished timer and changes no repository
     * data, so resumeUnfinished can arm them again later.
     */
    fun suspendUnfinished() {
        repository.nonFinishedTimerInfos.forEach {
            cancel(it, context)
        }
    }

    /**
     * Re-arms every unfinished timer through import without printing start labels again.
     */
    fun resumeUnfinished() {
        repository.nonFinishedTimerInfos.forEach {
            `import`(it, shouldPrint = false)
        }
    }

    companion object {

        // Request codes of external timer alarms; requests made in the same millisecond still
        // get codes of their own.
        private val externalTimerRequestCodes = AtomicInteger(System.currentTimeMillis().toInt())

        /**
         * Rebuilds PendingIntents that match the ones import registered (request code 100, same
         * receiver class, action and data URI) and cancels them with AlarmManager.
         */
        private fun cancel(timerInfo: TimerInfo, context: Context) {
            TimersLog.log("Cancelling Timer with id ${timerInfo.timer?.logDescription}")

            // The as? cast gives null when the service is missing, and the cancel calls below are
            // then skipped instead of throwing.
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager

            val endAlarmIntent: PendingIntent?
            val startAlarmIntent: PendingIntent?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_NO_CREATE returns the registered end PendingIntent, or null when none
                // exists, so nothing new is created just to cancel it.
                endAlarmIntent = PendingIntent.getBroadcast(
                    context.applicationContext, 100,
                    getAlarmIntent(context, timerInfo, AlarmTime.End),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )

                // Without FLAG_NO_CREATE this lookup returns a PendingIntent even when no start
                // alarm was set, so the start cancel below always runs.
                startAlarmIntent = PendingIntent.getBroadcast(
                    context.applicationContext, 100,
                    getAlarmIntent(context, timerInfo, AlarmTime.Start),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            } else {
                endAlarmIntent = PendingIntent.getBroadcast(
                    context.applicationContext, 100,
                    getAlarmIntent(context, timerInfo, AlarmTime.End),
                    PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_UPDATE_CURRENT
                )

                startAlarmIntent = PendingIntent.getBroadcast(
                    context.applicationContext, 100,
                    getAlarmIntent(context, timerInfo, AlarmTime.Start),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            endAlarmIntent?.let {
                TimersLog.log("Cancelling end intent for id ${timerInfo.timer?.logDescription}")
                alarmManager?.cancel(it)
            }
            startAlarmIntent?.let {
                TimersLog.log("Cancelling start intent for id ${timerInfo.timer?.logDescription}")
                alarmManager?.cancel(it)
            }
        }

        /**
         * Arms or cancels a timer's alarms from its state. Removed or cancelled timers lose both
         * alarms, and a timer past its end with a nonzero running status is skipped. Otherwise the
         * end alarm is set, plus the start alarm and an optional print when the running status is
         * nonzero. Example: runningStatus 1 with an end date an hour ahead arms both alarms, while
         * runningStatus 0 arms only the end alarm, even if its end date has passed.
         */
        fun `import`(timerInfo: TimerInfo, shouldPrint: Boolean = true) {
            val context = SubWayApplication.getAppContext()
            val alarmManager = context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            // A TimerInfo without a timer has no dates to schedule, so nothing happens.
            timerInfo.timer?.let {
                // Do not arm timer in case it was cancelled
                if (!timerInfo.timer!!.isRemoved && timerInfo.timer!!.cancelledDate == null) {
                    // Skip a timer whose end date has passed unless its running status is 0
                    if (timerInfo.timer!!.endDate < Date()
                        && timerInfo.timer!!.runningStatus != 0) {
                        // This return leaves any alarm set earlier for the timer in place, because
                        // nothing is cancelled on this path.
                        return
                    }
                    // Arm the start alarm (and print if requested) unless the running status is 0
                    if (timerInfo.timer!!.runningStatus != 0) {
                        // The start alarm fires at startDate under the Start action, which keeps
                        // it apart from the End intent built below.
                        val alarmIntent: PendingIntent =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PendingIntent.getBroadcast(
                                    context?.applicationContext, 100,
                                    getAlarmIntent(context, timerInfo, AlarmTime.Start),
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                            } else {
                                PendingIntent.getBroadcast(
                                    context?.applicationContext, 100,
                                    getAlarmIntent(context, timerInfo, AlarmTime.Start),
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            }

                        ExactAlarmManager.setExactAlarmAndAllowWhenIdleIfPossible(alarmIntent, timerInfo.timer!!.startDate.time)

                        // Prints only when the TimerInfo asks for a label at start and the caller
                        // allows it. resumeUnfinished passes false, so re-arming does not print
                        // again.
                        if (timerInfo.printLabelByDefault && timerInfo.isPrintAtStart && shouldPrint)
                            print(timerInfo)
                    }

                    Log.d("timer", "alarm armed to fire at ${timerInfo.timer!!.endDate}")

                    // Every path that reaches this point sets the end alarm, including a running
                    // status of 0.
                    val alarmIntent: PendingIntent =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            PendingIntent.getBroadcast(
                                context?.applicationContext, 100,
                                getAlarmIntent(context, timerInfo, AlarmTime.End),
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                        } else {
                            PendingIntent.getBroadcast(
                                context?.applicationContext, 100,
                                getAlarmIntent(context, timerInfo, AlarmTime.End),
                                PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }

                    ExactAlarmManager.setExactAlarmAndAllowWhenIdleIfPossible(alarmIntent, timerInfo.timer!!.endDate.time)

                } else {
                    Log.d("timer", "alarm with id:\${timerInfo.timerId was cancelled at : ${timerInfo.timer!!.cancelledDate}")
                    TimersLog.log("In import(), Cancelling Timer with id ${timerInfo.timer!!.logDescription}")

                    // Repeats cancel() with import's own log text, and needs the same request
                    // code, action and data to match the registered alarms.
                    val endAlarmIntent: PendingIntent?
                    val startAlarmIntent: PendingIntent?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        endAlarmIntent = PendingIntent.getBroadcast(
                            context?.applicationContext, 100,
                            getAlarmIntent(context, timerInfo, AlarmTime.End),
                            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                        startAlarmIntent = PendingIntent.getBroadcast(
                            context?.applicationContext, 100,
                            getAlarmIntent(context, timerInfo, AlarmTime.Start),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    } else {
                        endAlarmIntent = PendingIntent.getBroadcast(
                            context?.applicationContext, 100,
                            getAlarmIntent(context, timerInfo, AlarmTime.End),
                            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_UPDATE_CURRENT
                        )

                        startAlarmIntent = PendingIntent.getBroadcast(
                            context?.applicationContext, 100,
                            getAlarmIntent(context, timerInfo, AlarmTime.Start),
                            PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    }

                    endAlarmIntent?.let {
                        TimersLog.log("In import(), Cancelling end intent for id ${timerInfo.timer!!.logDescription}")
                        alarmManager?.cancel(it)
                    }
                    startAlarmIntent?.let {
                        TimersLog.log("In import(), Cancelling start intent for id ${timerInfo.timer!!.logDescription}")
                        alarmManager?.cancel(it)
                    }
                }
            }
        }

        private fun getAlarmIntent(
            context: Context,
            timerInfo: TimerInfo,
            timing: AlarmTime
        ): Intent {
            val intent = Intent(context, TimerFireReceiver::class.java)
            // A null timer gives null data, so every such intent with the same action matches
            // every other.
            intent.data = if (timerInfo.timer != null)
                Uri.parse("timer://${timerInfo.timerTemplate.id}?timerId=${timerInfo.timer!!.id}")
            else
                null
            intent.action = when (timing) {
                AlarmTime.Start -> "com.bridabex.goops.receivers.timer.TimerFireReceiver.start"
                AlarmTime.End -> "com.bridabex.goops.receivers.timer.TimerFireReceiver.end"
            }
            return intent
        }

        /**
         * Schedules a snooze-expiry broadcast for one order at snoozeMinutes from now, with
         * request code 200. A second snooze of the same order matches the same PendingIntent,
         * which FLAG_UPDATE_CURRENT reuses.
         */
        fun armOrderSnoozeAlarm(context: Context?, orderId: String, snoozeMinutes: Int) {
            (context?.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let {

            }
            val snoozeUntil = Date().add(Calendar.MINUTE, snoozeMinutes)
            Log.d("Order Snooze", "Order with id $orderId snoozed until $snoozeUntil")

            val intent = Intent(context, NotificationSnoozeExpiredReceiver::class.java)
            intent.data = Uri.parse("timer://$orderId?orderId=$orderId")

            val alarmIntent: PendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getBroadcast(
                        context?.applicationContext, 200,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getBroadcast(
                        context?.applicationContext, 200,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }

            ExactAlarmManager.setExactAlarmAndAllowWhenIdleIfPossible(alarmIntent, snoozeUntil.time)
        }

        /**
         * Gets label data from the application's print manager and sends a Timers-origin print
         * request to PrintActivity. The anonymous PrintCallback overrides nothing, so the result
         * is not handled here.
         */
        private fun print(timerInfo: TimerInfo) {
            TimersLog.log("Printing Timer label for ${timerInfo.name} ${timerInfo.timer?.logDescription}")
            val printableData = SubWayApplication.printManager.getTimersPrintableData(timerInfo, false)
            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(),
                PrintRequest(
                    printableData,
                    PrintRequest.RequestOrigin.Timers,
                    PrintFlowRequestType.Print
                ),
                object : PrintCallback {}
            )
        }

        /**
         * Sends an external timer request as an immediate broadcast to
         * ExternalTimerRequestReceiver. The name and completion message are formatted from
         * itemName, and the duration and employee fields go as extras. The alarm time is now, so
         * the duration is not waited out here and is only data for the receiver.
         */
        fun fireExternalTimer(
            context: Context, itemName: String, duration: Int,
            employeeName: String?, employeeId: String?
        ) {
            (context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.let {

            }
            val timerName = context.getString(R.string.external_timer_name_format, itemName)

            val timerCompletionMessage = context.getString(
                R.string.external_timer_end_action_message_format,
                itemName
            )

            val externalRequestTimerIntent = getExternalTimerIntent(
                context,
                timerName,
                timerCompletionMessage,
                duration,
                employeeName,
                employeeId
            )

            // Each request gets its own request code, so a second request before delivery does
            // not replace the first one's extras.
            val requestCode = externalTimerRequestCodes.getAndIncrement()
            val alarmIntent: PendingIntent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PendingIntent.getBroadcast(
                        context.applicationContext, requestCode,
                        externalRequestTimerIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                } else {
                    PendingIntent.getBroadcast(
                        context.applicationContext, requestCode,
                        externalRequestTimerIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                }

            ExactAlarmManager.setExactAlarmAndAllowWhenIdleIfPossible(alarmIntent, Date().time)
        }

        /**
         * A null employee name or id is stored as a null String extra under its key.
         */
        private fun getExternalTimerIntent(
            context: Context,
            name: String,
            completionMessage: String,
            duration: Int,
            employeeName: String?,
            employeeId: String?
        ): Intent {
            val intent = Intent(context, ExternalTimerRequestReceiver::class.java)
            intent.action = ADD_EXTERNAL_TIMER_REQUEST
            intent.putExtra(EXTRA_TIMER_NAME, name)
            intent.putExtra(EXTRA_TIMER_END_ACTION_MESSAGE, completionMessage)
            intent.putExtra(EXTRA_TIMER_DURATION, duration)
            intent.putExtra(EXTRA_TIMER_EMPLOYEE_NAME, employeeName)
            intent.putExtra(EXTRA_TIMER_EMPLOYEE_ID, employeeId)
            return intent
        }
    }
}

/*
 * Handles timer broadcasts whose data URI carries a timerId query parameter, loads the stored
 * timer info and updates the timer's runningStatus according to the action. The start action sets
 * status 0 unless the timer was cancelled. The end action sets status 1, then either opens
 * TimerDialogActivity or stores status 2 with a second update.
 */
package com.bridabex.goops.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.TimerDialogActivity

class TimerFireReceiver : BroadcastReceiver() {
	companion object {
		private const val ACTION_START = "com.bridabex.goops.receivers.timer.TimerFireReceiver.start"
		private const val ACTION_END = "com.bridabex.goops.receivers.timer.TimerFireReceiver.end"
	}

	override fun onReceive(context: Context?, intent: Intent?) {
		Log.d("timer", "TimerFireReceiver onReceive")
		// A missing URI, a missing timerId or a null context makes the receiver do nothing.
		val timerId = intent?.data?.getQueryParameter("timerId")
		if (timerId != null && context != null) {
			val repository = InjectorUtils.getRepository(context)
			val alarm = repository.getTimerInfo(timerId)
			if (alarm == null) {
				Log.d("timer", "Alarm with timerId : $timerId not found")
				return
			}
			// A null timer or an action other than the two constants leaves the stored data
			// unchanged.
			alarm.timer?.let { timer ->
				if (intent?.action == ACTION_START) {
					if (timer.cancelledDate != null) {
						Log.d("timer", "Alarm with timerId : $timerId is already cancelled")
						return
					}
					timer.runningStatus = 0
					repository.update(timer, false)
				} else if (intent?.action == ACTION_END) {
					timer.runningStatus = 1
					repository.update(timer, false)
					// The dialog opens when the alarm notifies all devices or when the timer's
					// sourceId equals this device's serial number.
					if (alarm.notifyOnAllDevices || alarm.timer?.sourceId == Utilities.getSerialNumber(
							context
						)
					) {
						context.startActivity(Intent(context, TimerDialogActivity::class.java).apply {
							// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
							// from a receiver context rather than from an Activity.
							addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						})
					} else {
						timer.runningStatus = 2
						repository.update(timer, false)
					}
				}
			}
		}
	}
}

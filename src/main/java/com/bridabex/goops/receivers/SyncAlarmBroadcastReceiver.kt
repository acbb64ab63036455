/*
 * On each alarm broadcast, marks a sync as started, asks for an internet check over the main bus,
 * trims log files in the background, moves logs from the database to file, and then either syncs
 * or logs out. For portal-connected flavors, syncing needs a refresh token that exists, has a
 * non-null token() and passes the validity check; any failure leads to logout instead. A sync runs
 * only when automatic recurring sync is enabled. After it, the JSON configuration and then the
 * licensing info are fetched in sequence, and every path ends in syncRedirect, which posts
 * SyncDone and HideProgressDialog.
 */
package com.bridabex.goops.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.loadconfiguration.FileCenter
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.CheckInternetConnection
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.SyncDone
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Calendar

class SyncAlarmBroadcastReceiver : BroadcastReceiver() {

	companion object {}

	/**
	 * With a null context, only startSync and the CheckInternetConnection event happen; log
	 * handling, sync and logout are all skipped.
	 */
	override fun onReceive(context: Context?, intent: Intent?) {
		ZYLog.log("SyncAlarmBroadcastReceiver", "onReceive")
		SyncAlarmManager.startSync(false)
		MainBus.instance?.send(CheckInternetConnection())
		if (context != null) {
			val context1: Context = context
			checkLogs()
			Utilities.moveLogsFromDBToFile(context1)
			if (Flavor.isConnectedToPortal()) {
				// All three conditions must hold, checked in order, so token() is never called on
				// a null token holder.
				if (TokenCredentials.nomeRefreshToken(context) != null && TokenCredentials.nomeRefreshToken(context)
						.token() != null && Utilities.isNomeRefreshTokenValid(context1)
				) {
					ZYLog.log("SyncAlarmBroadcastReceiver", "Sync")
					sync(context1, intent)
				} else {
					// These lines log each of the three checked values, so the one that failed can
					// be seen in the logs.
					ZYLog.log(
						"SyncAlarmBroadcastReceiver",
						"going to logout as token invalid"
					)
					ZYLog.log(
						"SyncAlarmBroadcastReceiver",
						"nomeRefreshToken: ${TokenCredentials.nomeRefreshToken(context)}"
					)
					ZYLog.log(
						"SyncAlarmBroadcastReceiver",
						"nomeRefreshToken${TokenCredentials.nomeRefreshToken(context)?.token()}"
					)
					ZYLog.log(
						"SyncAlarmBroadcastReceiver",
						"isNomeRefreshTokenValid${Utilities.isNomeRefreshTokenValid(context1)}"
					)
					Utilities.logout(
						context1,
						true,
						false,
						false,
						1208
					)
				}
			} else {
				// Non-portal flavors skip the token check and always sync.
				ZYLog.log("SyncAlarmBroadcastReceiver", "Sync")
				sync(context1, intent)
			}
		}
	}

	/**
	 * When automatic recurring sync is off, nothing happens, and neither SyncDone nor
	 * HideProgressDialog is posted.
	 */
	private fun sync(context: Context, intent: Intent?) {
		if (UserDefaultManager.getAutomaticRecurringSync()) {
			// The alarm time is stored before the sync starts, so it is recorded even if the sync
			// never calls back.
			AppSharedPreferences.getInstance(context)
				.setLastSyncFromAlarm(Calendar.getInstance().timeInMillis)
			OfflineDataManager.sync(
				context,
				null,
				false,
				true,
				false,
				false,
				false,
				false,
				false
			) { b, s ->
				ZYLog.logLine(
					"Sync callback",
					SyncAlarmBroadcastReceiver::class.java.simpleName,
					""
				)
				val scheduleManager = ScheduleManager(context)
				// The licensing request is made only after the configuration succeeds. A
				// configuration error goes straight to syncRedirect.
				scheduleManager.getJsonConfiguration(object :
					ScheduleManager.JsonConfigurationListener {
					override fun onSuccess(configurationModel: ConfigurationModel?) {
						ZYLog.logLine(
							"Getting Json configuration: Success",
							SyncAlarmBroadcastReceiver::class.java.simpleName,
							""
						)
						scheduleManager.getLicensingInfo(object :
							ScheduleManager.LicensingInfoListener {
							override fun onSuccess(licensingModuleWrapper: LicensingModuleWrapper?) {
								ZYLog.logLine(
									"Getting Licensing Info: Success",
									SyncAlarmBroadcastReceiver::class.java.simpleName,
									""
								)
								syncRedirect(intent)
							}

							override fun onError(errorMessage: String) {
								ZYLog.logLine(
									"Getting Licensing Info: Failure",
									SyncAlarmBroadcastReceiver::class.java.simpleName,
									""
								)
								syncRedirect(intent)
							}
						})
					}

					override fun onError(errorMessage: String) {
						ZYLog.logLine(
							"Getting Json configuration: Failure",
							SyncAlarmBroadcastReceiver::class.java.simpleName,
							""
						)
						syncRedirect(intent)
					}
				})
			}
		}
	}

	/**
	 * If extras exist, a sync_param_go_home value of 1 sends SyncDone(true). Any other value,
	 * including a missing key (getInt returns 0), sends SyncDone(false). Without extras, no
	 * SyncDone is sent, but HideProgressDialog is always sent.
	 */
	internal fun syncRedirect(intent: Intent?) {
		intent?.extras?.let { extras ->
			if (extras.getInt("sync_param_go_home") == 1) {
				MainBus.instance?.send(SyncDone(true))
			} else {
				MainBus.instance?.send(SyncDone(false))
			}
		}
		MainBus.instance?.send(HideProgressDialog())
	}

	private fun checkLogs() {
		// The emitter never emits or completes. It only sets the log-file limit on a new thread.
		val observable = Observable.create<Any> {
			val fileCenter = FileCenter()
			val filesLimit = UserDefaultManager.getLogFilesLimit()
			fileCenter.setMaxNumberOfLogFiles(filesLimit)
		}.subscribeOn(Schedulers.newThread())
			.observeOn(AndroidSchedulers.mainThread())
		// Errors while trimming log files are ignored
		observable.doOnError { e -> }.subscribe({}, { e -> })
	}

}

/*
 * Records the outcome of sending a module's foreign-key email in shared app state. Only the
 * Labeling and Timers modules have state here. Each has a sent flag in shared preferences, plus a
 * counter and a running flag on SubWayApplication. Other modules are only logged.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog

class SendForeignKeyEmailListener constructor(
    private val module: PortalDataManager.Module,
    private val manager: PortalDataManager
) : PortalDataManager.OnSendEmailListener {

    override fun onSuccess(message: String) {
        ZYLog.log("Sending ${module.moduleName} foreign key email - response success:$message")
        // On success the sent flag is stored, the counter goes back to 0 and the running flag is
        // cleared, so the module's state is fully reset.
        when (module) {
            PortalDataManager.Module.Labeling -> {
                manager.appSharedPreferences.setKioskMenuForeignKeyEmailSent(true)
                SubWayApplication.kioskForeignKeyEmailCounter = 0
                SubWayApplication.isSendingKioskEmailRunning = false
            }
            PortalDataManager.Module.Timers -> {
                manager.appSharedPreferences.setTimersForeignKeyEmailSent(true)
                SubWayApplication.timersForeignKeyEmailCounter = 0
                SubWayApplication.isSendingTimersEmailRunning = false
            }
            else -> {}
        }
    }

    override fun onFailure(t: Throwable) {
        // On failure the counter grows by one and nothing is persisted. For example, two failures
        // in a row leave the counter at 2 until a success resets it. The running flag is cleared
        // in either case, so another send can start.
        when (module) {
            PortalDataManager.Module.Labeling -> {
                SubWayApplication.kioskForeignKeyEmailCounter++
                SubWayApplication.isSendingKioskEmailRunning = false
            }
            PortalDataManager.Module.Timers -> {
                SubWayApplication.timersForeignKeyEmailCounter++
                SubWayApplication.isSendingTimersEmailRunning = false
            }
            else -> {}
        }
        ZYLog.log("Sending ${module.moduleName} foreign key email - response failure:${t.message}")
    }
}

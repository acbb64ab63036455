/*
 * Builds and sends the portal update request for one module. It reads that module's stored etag
 * from shared preferences, turns it into a JSON body with the manager's helper, and calls the
 * matching PortalService method. The Retrofit response is returned unchanged.
 */
package com.bridabex.goops.manager

import com.google.gson.JsonObject
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.nome.models.PortalResponse
import retrofit2.Response

suspend fun syncModuleUpdates(
    module: PortalDataManager.Module,
    portalService: PortalService,
    manager: PortalDataManager
): Response<out PortalResponse<out PortalData?>>? {
    // This when is the function's return value and has no else branch, so the compiler requires it
    // to cover every Module case; a new module needs its own branch here.
    return when (module) {
        PortalDataManager.Module.Timers -> {
            // Fetch updates for timers module
            val timersBody: JsonObject = manager.epochDateAssignToJson(manager.appSharedPreferences.getTimersEtag())
            portalService.getTimersUpdates(timersBody)
        }
        PortalDataManager.Module.Labeling -> {
            // Fetch updates for kiosk module
            val kioskBody: JsonObject = manager.epochDateAssignToJson(manager.appSharedPreferences.getKioskMenuEtag())
            portalService.getKioskUpdates(kioskBody)
        }
        PortalDataManager.Module.Settings -> {
            // Fetch updates for settings module
            val settingsBody: JsonObject = manager.epochDateAssignToJson(manager.appSharedPreferences.getSettingsEtag())
            portalService.getSettingsUpdates(settingsBody)
        }
    }
}

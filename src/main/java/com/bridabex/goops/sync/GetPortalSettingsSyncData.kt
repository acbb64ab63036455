/*
 * Syncs the Settings module's portal data through SettingsDataManager and stores its eTag and
 * response in settings-specific fields of fullResponse. It follows the same pattern as the kiosk
 * sync but also copies a shouldRestart flag from the result.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.manager.SettingsDataManager
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.nome.models.PortalResponse
import kotlinx.coroutines.CoroutineScope

class GetPortalSettingsSyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) :
    SyncOperation(
        context,
        fullResponse,
        coroutineScope,
        true,
        true,
        false
    )
{
    override suspend fun executeOperation() {
        val settingsDataManager = SettingsDataManager(context, AppDatabase.getAppDatabase(context))
        val response = settingsDataManager.sync(PortalDataManager.Module.Settings)
        fullResponse.settingsSyncETag = response.eTag
        // The nullable cast lets a null response stay null in settingsResponse.
        fullResponse.settingsResponse = response.response as PortalResponse<PortalData>?
        fullResponse.failed = response.failed
        // shouldRestart is the only field copied here with no counterpart in the kiosk sync.
        fullResponse.shouldRestart = response.shouldRestart
        fullResponse.errorMessage = response.errorMessage
        // failed, errorMessage and errorCode replace whatever values fullResponse already held.
        fullResponse.errorCode = response.errorCode
    }
}

/*
 * Syncs the Labeling module's portal data through a KioskDataManager built over the app database.
 * It copies the result's eTag, response body and error state into kiosk-specific and shared fields
 * of fullResponse.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.nome.models.PortalResponse
import kotlinx.coroutines.CoroutineScope

class GetNomeSyncData(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) :
    SyncOperation(
        context,
        fullResponse,
        coroutineScope,
        true,
        true
    )
{
    override suspend fun executeOperation() {
        val kioskDataManager = KioskDataManager(context, AppDatabase.getAppDatabase(context))
        // The result carries eTag, response, failed, errorMessage and errorCode, and each is
        // copied below.
        val response = kioskDataManager.sync(PortalDataManager.Module.Labeling)
        fullResponse.kioskSyncETag = response.eTag
        // The nullable cast lets a null response stay null in kioskResponse.
        fullResponse.kioskResponse = response.response as PortalResponse<PortalData>?
        fullResponse.failed = response.failed
        // These replace any failure values already on fullResponse rather than merging with them.
        fullResponse.errorMessage = response.errorMessage
        fullResponse.errorCode = response.errorCode
    }
}

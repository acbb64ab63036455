/*
 * Builds, but does not send, the portal call that reports a finished sync for one module, keyed by
 * the device serial number. The caller must execute or enqueue it.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.PortalResponse
import retrofit2.Call

internal suspend fun PortalDataManager.callSuccessfulSync(
    service: PortalService?,
    module: PortalDataManager.Module
): Call<PortalResponse<Any?>>? {
    // A null service makes the whole result null, and a missing serial number is sent as an empty
    // string.
    return service?.successfulSync(
        NomeUtils.getDeviceSerialNumber(context).orEmpty(),
        module.moduleName
    )
}

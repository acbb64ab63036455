/*
 * Reports the portal reply to a reset-master-code request to a SwapLocationListener, after logging
 * the error code. Only error code 0 counts as success. Any other code, including null from a
 * missing body, becomes onFailure with that code. A failed request with no response always reports
 * 400.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.nome.models.CommonPortalModel
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.subventory.utilities.ZYLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetMasterAccessCodeCallback constructor(
    private val callback: PortalDataManager.SwapLocationListener
) : Callback<PortalResponse<CommonPortalModel>> {

    override fun onResponse(
        call: Call<PortalResponse<CommonPortalModel>>,
        response: Response<PortalResponse<CommonPortalModel>>
    ) {
        ZYLog.logLine(
            "Reset Master Code...response",
            PortalDataManager::class.java.simpleName,
            response.body()?.errorCode.toString()
        )
        // Only the portal error code decides the outcome, and the HTTP status code is never read.
        when (response.body()?.errorCode) {
            0 -> {
                callback.onSuccess()
            }
            else -> {
                callback.onFailure(response.body()?.errorCode)
            }
        }
    }

    override fun onFailure(call: Call<PortalResponse<CommonPortalModel>>, t: Throwable) {
        // With no response to read, the listener always receives 400, and the throwable goes only
        // to the log.
        callback.onFailure(400)
        ZYLog.logLine(
            "Reset Master Code...response",
            PortalDataManager::class.java.simpleName,
            t.toString()
        )
    }
}

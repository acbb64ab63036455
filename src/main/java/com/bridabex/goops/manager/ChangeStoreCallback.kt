/*
 * Maps the portal's reply to a store-change request onto PortalDataManager.SwapLocationListener
 * calls, after logging the portal error code. onResponse first checks the status code and then
 * switches on the portal error code. onFailure handles requests that got no HTTP response at all.
 * The listener passed in at construction is the only state.
 */
package com.bridabex.goops.manager

import android.util.Log
import com.bridabex.goops.nome.models.CommonPortalModel
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.parameters.NomeParameters
import com.bridabex.goops.subventory.utilities.ZYLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangeStoreCallback constructor(
    private val callback: PortalDataManager.SwapLocationListener
) : Callback<PortalResponse<CommonPortalModel>> {

    override fun onResponse(
        call: Call<PortalResponse<CommonPortalModel>>,
        response: Response<PortalResponse<CommonPortalModel>>
    ) {
        ZYLog.logLine(
            "Changing store via portal...response",
            PortalDataManager::class.java.simpleName,
            response.body()?.errorCode.toString()
        )
        Log.e("response swap", response.body().toString())

        // A 202 status reports success here; a 202 error code is reported by the code check below.
        if (response.body()?.statusCode == NomeParameters.RESPONSE_SUCCESS && response.body()?.errorCode != 202) {
            callback.onSuccess()
        }
        // these portal error codes are reported to the listener as failures
        when (response.body()?.errorCode) {
            // Error codes not listed here, including null from a missing body, are reported as
            // failures unless the status already reported success.
            NomeParameters.TENANT_DO_NOT_ALLOW_MULTIPLE, NomeParameters.INVALID_ACCESS_CODE -> {
                callback.onFailure(response.body()?.errorCode)
            }
            NomeParameters.ACCESS_CODE_HAS_NO_STORE -> {
                callback.onFailure(response.body()?.errorCode)
            }
            NomeParameters.INVALID_STORE_NUMBER -> {
                callback.onFailure(response.body()?.errorCode)
            }
            200 -> {
                callback.onFailure(response.body()?.errorCode)
            }
            216 -> {
                callback.onFailure(response.body()?.errorCode)
            }
            202 -> {
                // The status check above excludes error code 202, so this branch is the single
                // place that reports success for it, whatever its status code is.
                callback.onSuccess()
            }
            else -> {
                if (response.body()?.statusCode != NomeParameters.RESPONSE_SUCCESS) {
                    // When the body is missing, the HTTP code is sent instead. For example, an
                    // HTTP 500 with no body gives a null error code, falls into this branch and
                    // calls onFailure(500).
                    callback.onFailure(response.body()?.errorCode ?: response.code())
                }
            }
        }
    }

    override fun onFailure(call: Call<PortalResponse<CommonPortalModel>>, t: Throwable) {
        // There is no HTTP response to read a code from, so the listener always gets the fixed
        // code 400 here.
        callback.onFailure(400)
        ZYLog.logLine(
            "Changing store via portal...response",
            PortalDataManager::class.java.simpleName,
            t.toString()
        )
        Log.e("response swap f", t.toString())
    }
}

package com.bridabex.goops.manager

import android.util.Log
import com.bridabex.goops.nome.models.CommonPortalModel
import com.bridabex.goops.nome.models.PortalResponse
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
        if (response.body()?.statusCode == 202 && response.body()?.errorCode != 202) {
            callback.onSuccess()
        }
        // these portal error codes are reported to the listener as failures
        when (response.body()?.errorCode) {
            // Error codes not listed here, including null from a missing body, are reported as
            // failures unless the status already reported success.
            1028, 1029 -> {
                callback.onFailure(response.body()?.errorCode)
            }
            8001 -> {
                callback.onFailure(response.body()?.errorCode)
            }
            423 -> {
                callback.onFailure(response.body()?.errorCode)
            }
            // An error code of 200 is treated as a failure, not a success.
            200 -> {
                callback.onFailure(response.body()?.errorCode)
            }
            216 -> {
                callback.onFailure(response.body()?.errorCode)
            }
            202 -> {
                callback.onSuccess()
            }
            else -> {
                if (response.body()?.statusCode != 202) {
                    callback.onFailure(response.body()?.errorCode ?: response.code())
                }
            }
        }
    }

    override fun onFailure(call: Call<PortalResponse<CommonPortalModel>>, t: Throwable) {
        // Transport failures have no portal code, so 400 is passed to the listener in its place.
        callback.onFailure(400)
        ZYLog.logLine(
            "Changing store via portal...response",
            PortalDataManager::class.java.simpleName,
            t.toString()
        )
        Log.e("response swap f", t.toString())
    }
}

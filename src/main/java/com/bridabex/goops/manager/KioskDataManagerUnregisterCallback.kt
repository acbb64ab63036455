/*
 * Turns the result of the device unregister request into exactly one success or error call on the
 * dialog's callback. A response counts as success only when its body's status code equals the
 * success constant. Otherwise the body's error code chooses between a tenant-specific message and
 * a generic one. A transport failure also gets the generic message, and every branch logs a line
 * before notifying.
 */
package com.bridabex.goops.manager

import android.content.Context

import com.bridabex.accuops.debug.R
import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.parameters.NomeParameters
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.views.fragments.UnregisterDeviceDialogFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class KioskDataManagerUnregisterCallback(
    private val callback: UnregisterDeviceDialogFragment.OnUnregisterResponseCallback,
    private val context: Context
) : Callback<PortalResponse<Any?>> {

    override fun onResponse(
        call: Call<PortalResponse<Any?>>?,
        response: Response<PortalResponse<Any?>>?
    ) {
        // A null response or body gives a null status code, which never equals the constant, so
        // that case takes the error path.
        val isSuccess = response?.body()?.statusCode == NomeParameters.RESPONSE_SUCCESS

        if (isSuccess) {
            ZYLog.logLine(
                "unregistering device successful",
                KioskDataManager::class.java.simpleName,
                ""
            )

            callback.onSuccess()
        } else {
            // This is null when the response or body is missing, and a null code selects the
            // generic message below.
            val errorCode = response?.body()?.errorCode

            if (errorCode == NomeParameters.NOME_UNREGISTER_ERROR_TENANT_NOT_ALLOWED) {
                ZYLog.logLine(
                    "unregistering device failure: Tenant is not allowing to unregister a device",
                    KioskDataManager::class.java.simpleName,
                    ""
                )

                callback.onError(context.getString(R.string.error_unregister_device_tenant))
            } else {
                ZYLog.logLine(
                    "unregistering device failure: Invalid Token",
                    KioskDataManager::class.java.simpleName,
                    ""
                )

                callback.onError(context.getString(R.string.error_unregister_device))
            }
        }
    }

    override fun onFailure(
        call: Call<PortalResponse<Any?>>?,
        t: Throwable?
    ) {
        ZYLog.logLine(
            "unregistering device failed",
            KioskDataManager::class.java.simpleName,
            ""
        )

        callback.onError(context.getString(R.string.error_unregister_device))
    }
}

/*
 * Turns the portal reply to a store-details request into StoreInfoListener calls. Error code 0
 * delivers the results, and any other error code is reported as a failure. A request with no
 * response reports the fixed code 400.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.nome.models.PortalResponse
import com.bridabex.goops.nome.models.StoreDetails
import com.bridabex.goops.subventory.utilities.ZYLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetStoreInfoCallback constructor(
    private val callback: PortalDataManager.StoreInfoListener
) : Callback<PortalResponse<StoreDetails>> {

    override fun onResponse(
        call: Call<PortalResponse<StoreDetails>>,
        response: Response<PortalResponse<StoreDetails>>
    ) {
        ZYLog.logLine(
            "Get Store Info...response",
            PortalDataManager::class.java.simpleName,
            response.body()?.errorCode.toString()
        )
        // A missing body gives a null error code, which does not match 0. It lands in the else
        // branch and reaches onFailure as null.
        when (response.body()?.errorCode) {
            0 -> {
                callback.onSuccess(response.body()?.results!!)
            }
            else -> {
                callback.onFailure(response.body()?.errorCode)
            }
        }
    }

    override fun onFailure(call: Call<PortalResponse<StoreDetails>>, t: Throwable) {
        // Retrofit gives no response here, so the code passed on is always 400.
        callback.onFailure(400)
        ZYLog.logLine(
            "Get Store Info...response",
            PortalDataManager::class.java.simpleName,
            t.toString()
        )
    }
}

/*
 * Sends a JSON sync payload to the server along with the app's version code. If no service
 * instance is given, no request is made and null is returned.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.google.gson.JsonObject
import com.bridabex.goops.entity.RetrofitResponse
import com.bridabex.goops.server.CoroutineRetrofitServices
import com.bridabex.goops.utilities.Utilities
import retrofit2.Response

suspend fun syncWithServer(
    services: CoroutineRetrofitServices?,
    context: Context,
    json: JsonObject
): Response<RetrofitResponse<String>>? {
    return services?.sync(Utilities.getAppVersionCode(context), json)
}

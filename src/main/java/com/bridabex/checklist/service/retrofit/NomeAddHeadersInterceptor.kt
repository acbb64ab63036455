/*
 * An OkHttp interceptor that adds device, app, session and authentication headers to each outgoing
 * request before passing it down the chain. intercept copies the request and adds every header
 * from commonHeaders whose name the request does not already carry. It then rebuilds the request
 * with the original method and body and proceeds. commonHeaders builds a new map on every call and
 * reads the SessionProvider each time, so a changed token, store or tenant is used from the next
 * request on.
 */
package com.bridabex.checklist.service.retrofit

import android.content.Context
import android.os.Build
import com.bridabex.checklist.BuildConfig
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.utilities.ChecklistUtilities
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

class NomeAddHeadersInterceptor(
    private val context: Context,
    private val sessionProvider: SessionProvider
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // Request customization: add request headers
        val requestBuilder = original.newBuilder()

        val oldHeader = original.headers
        val newHeaders = commonHeaders(context)

        // Headers already set on the request are kept as they are
        for ((key, value) in newHeaders - oldHeader.names()) {
            requestBuilder.header(key, value)
        }

        // Passing the original method and body keeps the HTTP verb and payload of the call
        // unchanged.
        val request = requestBuilder
            .method(original.method, original.body)
            .build()

        return chain.proceed(request)
    }

    private fun commonHeaders(ctx: Context): Map<String, String> {
        val headers = HashMap<String, String>()
        // The pattern matches every character outside printable ASCII (space through tilde) and
        // turns it into '?', because OkHttp rejects header values containing such characters;
        // "Pixel é" becomes "Pixel ?".
        headers["deviceName"] = ChecklistUtilities.getDeviceName(false).replace("[^ -~]".toRegex(), "?")
        headers["deviceSystemName"] = ChecklistUtilities.deviceSystemName().replace("[^ -~]".toRegex(), "?")
        headers["deviceSystemVersion"] = ChecklistUtilities.deviceSystemVersion().replace("[^ -~]".toRegex(), "?")
        headers["deviceModel"] = ChecklistUtilities.deviceModel().replace("[^ -~]".toRegex(), "?")
        headers["deviceLocalizedModel"] = ChecklistUtilities.deviceLocalizedModel().replace("[^ -~]".toRegex(), "?")
        headers["devicePlatform"] = Build.MODEL.replace("[^ -~]".toRegex(), "?")

        // Missing session values are sent as empty strings rather than leaving the header out.
        headers["appName"] = sessionProvider.headerAppName ?: ""
        headers["androidAppName"] = sessionProvider.androidAppName ?: ""
        headers["appVersion"] = ChecklistUtilities.getVersionName(ctx)
        headers["appBuild"] = ChecklistUtilities.getVersionCode(ctx)

        // The header reports the build flavour of this app binary, not anything about the server.
        headers["appType"] = if (BuildConfig.DEBUG) "Debug" else "Release"
        headers["appInstanceId"] = sessionProvider.appInstanceId ?: ""
        headers["storeKey"] = sessionProvider.storeId ?: ""

        headers["SerialNumber"] = sessionProvider.deviceSerialNumber ?: ""
        // This sends the same version name as appVersion above, under a second, capitalised header
        // name.
        headers["AppVersion"] = ChecklistUtilities.getVersionName(ctx)
        headers["Content-Type"] = "application/json" // tells the server what you're sending

        // Nome specific headers
        headers["Authorization"] = "Bearer ${sessionProvider.nomeToken}"
        // A null tenant is sent as an empty tenantId header.
        headers["tenantId"] = sessionProvider.tenantId ?: ""

        return headers
    }

}

/*
 * Adds a common set of device, app, tenant and auth headers to each outgoing OkHttp request.
 * intercept rebuilds the full map through commonHeaders on every call, then copies over only names
 * the request does not already carry, so headers set by the caller win. commonHeaders reads device
 * data and the developer-mode flag at call time, picks appName by HeaderType, and adds optional
 * headers according to which constructor values are null or empty.
 */
package com.bridabex.goops.service

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.Utilities

import java.io.IOException

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AddHeadersInterceptor(
        private val context: Context,
        private val acceptHeader: String,
        private val authToken: String?,
        private val tenantID: String?,
        private val appInstanceId: String?,
        private val headerType: HeaderType) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        val oldHeaders: Headers = originalRequest.headers

        val headers: Map<String, String> = commonHeaders(context, acceptHeader, authToken, tenantID, headerType, appInstanceId)

        // Only add common headers that the request does not already carry
        for (headerKey in headers.keys - oldHeaders.names()) {
            requestBuilder.header(headerKey, headers[headerKey] ?: "")
        }
        // Rebuilding with the original method and body leaves everything except the added headers
        // unchanged.
        val request: Request = requestBuilder.method(originalRequest.method, originalRequest.body).build()
        return chain.proceed(request)

    }


    /**
     * Example: GOVENTORY, tenantID null and acceptHeader "application/json" give appName
     * GoVentory, the installed version name, no tenantId, and accept and Content-Type both set to
     * application/json.
     */
    internal fun commonHeaders(ctx: Context, acceptHeader:String,
                              authToken:String?, tenantID: String?, headerType: HeaderType, appInstanceId: String?): Map<String, String> {
        val headers = HashMap<String, String>()

        val appType = if (UserDefaultsHelper.getInstance(ctx).developerMode(ctx)) {
            "Debug"
        } else {
            "Release"
        }



        // Each device value has every character outside printable ASCII (space to tilde) replaced
        // by "?", so "Café" becomes "Caf?", because OkHttp rejects header values with such
        // characters.
        headers["deviceName"] = Utilities.getUtilities().getDeviceName(false).replace("[^ -~]".toRegex(), "?")


        headers["deviceSystemName"] = Utilities.getUtilities().deviceSystemName().replace("[^ -~]".toRegex(), "?")


        headers["deviceSystemVersion"] = Utilities.getUtilities().deviceSystemVersion().replace("[^ -~]".toRegex(), "?")


        headers["deviceModel"] = Utilities.getUtilities().deviceModel().replace("[^ -~]".toRegex(), "?")


        headers["deviceLocalizedModel"] = Utilities.getUtilities().deviceLocalizedModel().replace("[^ -~]".toRegex(), "?")



        headers["devicePlatform"] = Build.MODEL.replace("[^ -~]".toRegex(), "?")


        when (headerType) {
            HeaderType.DEFAULT -> {
                headers["appName"] = com.bridabex.goops.utilities.Utilities.getHeaderAppName()
            }

            HeaderType.GOVENTORY -> {
                headers["appName"] = "GoVentory"

            }

            HeaderType.MOCKPOSAGENT -> {
                headers["appName"] = "POS Utility"
                // This value is kept, because appVersion is only set after the when block when
                // it is not already present.
                headers["appVersion"] ="5.0.3.0"
            }
            else -> {
                headers["appName"] = "SubVentory"

            }
        }



        // Every type except MOCKPOSAGENT gets the installed version name here.
        headers.getOrPut("appVersion") { Utilities.getUtilities().getVersionName(ctx) }
        headers["appBuild"] = Utilities.getUtilities().getVersionCode(ctx)

        headers["appType"] =  appType
        // A null id is sent as "myinstance", so this header is always present.
        headers["appInstanceId"] = if (appInstanceId != null) {appInstanceId} else {"myinstance" }

        // tenantId is left out entirely when tenantID is null.
        tenantID?.run {
            headers["tenantId"] = this
        }

        // BasicAuthentication is always sent, and is empty when authToken is null.
        headers["BasicAuthentication"] = authToken ?: ""

        // TextUtils.isEmpty also treats an empty string as empty, so neither header is added in
        // that case.
        if (!TextUtils.isEmpty(acceptHeader)) {
            headers["accept"] = acceptHeader
            headers["Content-Type"] = acceptHeader
        }

        return headers
    }


}

/*
 * An OkHttp interceptor that adds device and app identification headers to each outgoing request.
 * It needs a Context, which it holds for its whole lifetime, to read the app version name and
 * code. getHeaders builds the map fresh on each request, and intercept copies it onto a new
 * builder of the original request.
 */
package com.bridabex.goops.nome.services

import android.content.Context
import android.os.Build
import com.bridabex.goops.subventory.utilities.Utilities
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class NomeInterceptor : Interceptor {
    // Added as we need context to know the exact header details:
    private var context: Context

    constructor(context: Context){
        this.context = context
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Request customization: add request headers
        val requestBuilder: Request.Builder = chain.request().newBuilder()
        // addHeader appends rather than replaces, so a header of the same name already on the
        // request is kept next to this one.
        for ((key, value) in getHeaders()) {
            requestBuilder.addHeader(key, value)
        }
        return chain.proceed(requestBuilder.build())
    }

    /**
     * A HashMap, so the order in which the headers are added is not fixed.
     */
    fun getHeaders(): HashMap<String, String> {
        val headers: HashMap<String, String> = HashMap()
        // Each character outside printable ASCII (space through tilde) becomes '?', because OkHttp
        // rejects header values that contain such characters. For example, "Café" becomes "Caf?".
        headers["deviceName"] = Utilities.getUtilities().getDeviceName(false).replace("[^ -~]".toRegex(), "?")
        headers["deviceSystemName"] = Utilities.getUtilities().deviceSystemName().replace("[^ -~]".toRegex(), "?")
        headers["deviceSystemVersion"] = Utilities.getUtilities().deviceSystemVersion().replace("[^ -~]".toRegex(), "?")
        headers["deviceModel"] = Utilities.getUtilities().deviceModel().replace("[^ -~]".toRegex(), "?")
        headers["deviceLocalizedModel"] = Utilities.getUtilities().deviceLocalizedModel().replace("[^ -~]".toRegex(), "?")
        headers["devicePlatform"] = Build.MODEL.replace("[^ -~]".toRegex(), "?")
        // These last three values are added as returned, without the '?' replacement.
        headers["appName"] = com.bridabex.goops.utilities.Utilities.headerAppName
        headers["appVersion"] = Utilities.getUtilities().getVersionName(context)
        headers["appBuild"] = Utilities.getUtilities().getVersionCode(context)

        return headers
    }
}

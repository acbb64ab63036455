/*
 * OkHttp interceptor that adds a User-Agent header, built from the app label, version name,
 * package, version code and Android SDK level, to every request.
 */
package com.bridabex.goops.service

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    private val context: Context
) :
    Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestWithUserAgent = originalRequest.newBuilder()
            .header("User-Agent", getUserAgentInterceptorFields(context)).build()
        return chain.proceed(requestWithUserAgent)
    }

    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // A labelRes of 0 means the label is not a string resource, so the literal
        // nonLocalizedLabel is used.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(
            stringId
        )
    }

    private fun getUserAgentInterceptorFields(context: Context): String {
        val packageManager = context.packageManager
        // The package info is looked up again for every intercepted request.
        val info = packageManager.getPackageInfo(context.packageName, 0)
        // For example, label App, version 1.2, package com.x, code 12 and SDK 33 give
        // "App/1.2+(com.x;+Build:12;+Android+33)+OkHttp".
        return (StringBuilder(
            getApplicationName(context) + "/" + info.versionName + "+(" +
                    context.packageName + ";+" + "Build:" + info.versionCode + ";+" + "Android+" + Build.VERSION.SDK_INT + ")" + "+" +
                    "OkHttp"
        )).toString()
    }


}

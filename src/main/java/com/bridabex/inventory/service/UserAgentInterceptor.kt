/*
 * Sets a User-Agent header on every request, replacing any existing one. The value is built from
 * the app label, version name, version code, package name and SDK level.
 */
package com.bridabex.inventory.service

import android.content.Context
import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(private val context: Context): Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestWithUserAgent = originalRequest.newBuilder()
                .header("User-Agent", getUserAgentInterceptorFields(context))
                .build()

        return chain.proceed(requestWithUserAgent)
    }

    private fun getApplicationName(context : Context) : String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        // labelRes is 0 when the label is not a string resource, so the raw nonLocalizedLabel is
        // used instead.
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    }

    private fun getUserAgentInterceptorFields(context: Context) : String {

        // Get the package info for the app version name and code
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

        // Produces a value such as App/1.2+(com.example.app;+Build:12;+Android+30)+OkHttp, with
        // plus signs in place of spaces.
        return "${getApplicationName(context)}/${packageInfo.versionName}+(${context.packageName};+Build:${packageInfo.versionCode};+" +
                "Android+${Build.VERSION.SDK_INT})+OkHttp"
    }
}

/*
 * Provides a WebView whose context on API 21 and 22 is replaced by one built from an empty
 * Configuration. Every other version receives the caller's context unchanged.
 */
package com.bridabex.checklist.ui.views

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView(context: Context, attrs: AttributeSet?)
    : WebView(getFixedContext(context), attrs) {

    companion object {
        private fun getFixedContext(context: Context): Context {
            return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)
                context.createConfigurationContext(Configuration())
            else
                context
        }
    }

}

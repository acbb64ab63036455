/*
 * Shows an external store page in a WebView, with a back row that triggers the normal back
 * handling. onCreate sets the layout and wires up the back row, then setUpViews configures the
 * WebView and loads the page.
 */
package com.bridabex.goops.views.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.widget.RelativeLayout
import com.bridabex.goops.R

class RegistrationActivity : OpsBaseActivity() {

    private var registrationWebView: WebView? = null

    companion object {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)

        // Activate back Relative Layout
        // -----------------------------
        findViewById<RelativeLayout>(R.id.backRelativeLayout).setOnClickListener {
            onBackPressed()
        }

        setUpViews()

    }

    /**
     * Content access and DOM storage are switched on before loadUrl, so they are already set when
     * the page loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setUpViews() {
        registrationWebView = findViewById(R.id.registrationWebView)
        registrationWebView?.settings?.setAllowContentAccess(true)
        registrationWebView?.settings?.domStorageEnabled = true
        registrationWebView?.loadUrl("https://www.vendor-store.example/shop/?SubOps")
    }

    override fun onDestroy() {

        super.onDestroy()
        // Cleared after the base teardown, so the activity no longer holds the WebView.
        registrationWebView = null
    }

}

/*
 * Shows a document in a WebView with a spinner that is hidden as soon as loading starts or
 * finishes, or right away when there is no document address to load.
 */
package com.bridabex.goops.views.fragments

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bridabex.goops.subventory.utilities.Utilities
import kotlinx.android.synthetic.main.fragment_eula.*

class EulaFragment : MvvmFragment() {

    private var pdfURL: Uri? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.fragment_eula, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar.visibility = View.VISIBLE

        // Both callbacks hide the spinner, so it disappears at the first sign of loading even if
        // the page never finishes.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }
        }

        val webSettings = webView.settings
        // JavaScript is turned on for the embedded viewer page.
        webSettings.javaScriptEnabled = true
        val pdf_url = ""
        // A non-empty address is wrapped in the Google Docs viewer embed URL, which renders the
        // document inside the WebView; otherwise the spinner is hidden so it does not stay on
        // screen.
        if(Utilities.getUtilities().stringIsNotNullOrEmpty(pdf_url)) {
            pdfURL = Uri.parse(pdf_url)
            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=" + pdf_url)
        } else {
            progressBar.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}

package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.entity.SalesReportModel
import com.bridabex.goops.manager.SalesReportManager
import com.bridabex.goops.utilities.BreadUsageReportHelper
import com.bridabex.goops.views.activities.HourlyBreadUsageReportActivity
import org.json.JSONArray

/**
 * The LiveIQ website in a web view: when a page that holds a bread usage report has loaded, the
 * report is read from it, saved as a LiveIQ sales report and opened for review.
 */
class LiveIQReportParsingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_live_iq_report_parsing, container, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView = view.findViewById<WebView>(R.id.liveIQReportWebView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(page: WebView, url: String?) {
                // The script's result arrives JSON-encoded: a quoted string.
                page.evaluateJavascript("document.documentElement.outerHTML") { encoded ->
                    val html = JSONArray("[$encoded]").optString(0)
                    onPage(html)
                }
            }
        }
        webView.loadUrl(getString(R.string.liveiq_website_url))
    }

    private fun onPage(html: String) {
        val context = context ?: return
        val report = BreadUsageReportHelper.parse(html) ?: return
        val salesReport = SalesReportModel.liveIQBreadReportInstance(report)
        SalesReportManager.saveSalesFile(context, salesReport)
        startActivity(HourlyBreadUsageReportActivity.getIntent(requireActivity(), salesReport))
    }
}

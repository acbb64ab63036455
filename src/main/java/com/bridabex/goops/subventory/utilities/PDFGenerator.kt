/*
 * Prints a WebView to a PDF named report.pdf through PdfView's print job, with the output aimed at
 * an SVTemp location under the external cache directory. Both outcomes are passed straight to the
 * caller's callback.
 */
package com.bridabex.goops.subventory.utilities

import android.app.Activity
import android.content.Context
import android.print.PdfView
import android.webkit.WebView
import java.io.File

fun convertWebViewToPDF(ctx: Context, webView: WebView, activity: Activity, callback: PdfView.Callback) {
    val targetFileName = "report.pdf"
    // The directory is created first if it is missing.
    val dir = File(ctx.externalCacheDir!!.path)
    if(!dir.exists())
    {
        dir.mkdirs()
    }
    val file = File(dir, "SVTemp")
    // The wrapper forwards success with its path, and failure, unchanged.
    PdfView.createWebPdfJob(activity, webView, file, targetFileName, object :
        PdfView.Callback {
        override fun success(path: String) {
            callback.success(path)
        }

        override fun failure() {
            callback.failure()
        }
    })
}

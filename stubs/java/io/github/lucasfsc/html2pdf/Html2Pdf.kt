// Stand-in for html2pdf (io.github.lucasfsc:html2pdf): turns an HTML string into a PDF file. Like the
// library it lays the HTML out in an off-screen WebView; when the page has loaded, the view is drawn
// page by page (A4 proportions at the view's width) into an android.graphics.pdf.PdfDocument that is
// written to the file.
package io.github.lucasfsc.html2pdf

import android.content.Context
import android.graphics.pdf.PdfDocument
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import java.io.File
import java.io.FileOutputStream

class Html2Pdf private constructor(
    private val context: Context,
    private val html: String,
    private val file: File
) {

    interface OnCompleteConversion {
        fun onSuccess()
        fun onFailed()
    }

    fun convertToPdf(listener: OnCompleteConversion) {
        Handler(Looper.getMainLooper()).post {
            try {
                val webView = WebView(context)
                webView.webViewClient = object : WebViewClient() {
                    override fun onPageFinished(view: WebView, url: String?) {
                        // The page draws one frame later than it reports being loaded.
                        view.postDelayed({ print(view, listener) }, 100)
                    }
                }
                webView.layout(0, 0, PAGE_WIDTH, PAGE_HEIGHT)
                webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            } catch (t: Throwable) {
                listener.onFailed()
            }
        }
    }

    private fun print(webView: WebView, listener: OnCompleteConversion) {
        val document = PdfDocument()
        try {
            webView.measure(
                View.MeasureSpec.makeMeasureSpec(PAGE_WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            val contentHeight = maxOf(webView.measuredHeight, 1)
            webView.layout(0, 0, PAGE_WIDTH, contentHeight)
            val pages = (contentHeight + PAGE_HEIGHT - 1) / PAGE_HEIGHT
            for (index in 0 until pages) {
                val page = document.startPage(PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, index + 1).create())
                page.canvas.translate(0f, -(index * PAGE_HEIGHT).toFloat())
                webView.draw(page.canvas)
                document.finishPage(page)
            }
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { document.writeTo(it) }
            listener.onSuccess()
        } catch (t: Throwable) {
            listener.onFailed()
        } finally {
            document.close()
            webView.destroy()
        }
    }

    companion object {
        /** A4 in PostScript points. */
        private const val PAGE_WIDTH = 595
        private const val PAGE_HEIGHT = 842

        class Builder {
            private var context: Context? = null
            private var html: String? = null
            private var file: File? = null

            fun context(context: Context): Builder = apply { this.context = context }

            fun html(html: String): Builder = apply { this.html = html }

            fun file(file: File): Builder = apply { this.file = file }

            fun build(): Html2Pdf = Html2Pdf(
                requireNotNull(context) { "context is required" },
                requireNotNull(html) { "html is required" },
                requireNotNull(file) { "file is required" }
            )
        }
    }
}

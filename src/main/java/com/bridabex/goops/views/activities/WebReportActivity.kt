/*
 * Shows a report, given as an HTML string, in a WebView and lets the user email, share or print it
 * as a PDF. onCreate reads the extras written by getIntent once, into fields that the toolbar
 * actions then share. Email and print take the same path: getPdfFile asks for storage permission
 * on API 23 and above, convertWebViewToPdf renders the WebView, share copies the rendered
 * report.pdf to a timestamped name from makeFileName, and that copy goes to emailFiles or
 * printPDF. onDestroy deletes the timestamped copies in the background.
 */
package com.bridabex.goops.views.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.print.PdfView
import android.print.PrintManager
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.MimeTypeMap
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.github.barteksc.pdfviewer.PDFView
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ui.views.LollipopFixedWebView
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.reportview.PdfDocumentAdapter
import com.bridabex.goops.subventory.utilities.BundleHelper
import com.bridabex.goops.subventory.utilities.convertWebViewToPDF
import com.bridabex.goops.utilities.CenteredTitleToolbar
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.SendEmailDialogFragment
import com.bridabex.media.helpers.RuntimePermissions
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.io.File
import java.util.Date

class WebReportActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_REPORT_TITLE = "EXTRA_REPORT_TITLE"
        private const val EXTRA_REPORT_HTML_STRING = "EXTRA_REPORT_HTML_STRING"
        private const val EXTRA_REPORT_STRING = "EXTRA_REPORT_STRING"
        private const val EXTRA_SHAREABLE = "EXTRA_SHAREABLE"
        private const val EXTRA_SHARING_FILENAME = "EXTRA_SHARING_FILENAME"
        private const val EXTRA_SHARING_EMAIL_TITLE = "EXTRA_SHARING_EMAIL_TITLE"
        private const val EXTRA_ENCODING = "EXTRA_ENCODING"

        /**
         * Every setting travels as an Intent extra under the private keys above, so this is the
         * way to build a launch Intent. Null strings are stored as they are and replaced by
         * defaults later, in onCreate, showHtml and makeFileName.
         */
        fun getIntent(context: Context, reportTitle: String?, htmlString: String?, pdfString: String?, shareable: Boolean, sharingFileName: String?, sharingEmailTitle: String?, encoding: String?): Intent {
            val intent = Intent(context, WebReportActivity::class.java)
            intent.putExtra(EXTRA_REPORT_TITLE, reportTitle)
            intent.putExtra(EXTRA_REPORT_HTML_STRING, htmlString)
            intent.putExtra(EXTRA_REPORT_STRING, pdfString)
            intent.putExtra(EXTRA_SHAREABLE, shareable)
            intent.putExtra(EXTRA_SHARING_FILENAME, sharingFileName)
            intent.putExtra(EXTRA_SHARING_EMAIL_TITLE, sharingEmailTitle)
            intent.putExtra(EXTRA_ENCODING, encoding)
            return intent
        }
    }

    private var htmlView = true
    private var reportTitle: String? = null
    private var htmlString: String? = null
    private var pdfString: String? = null
    private var shareable = false
    /**
     * Prefix for generated file names. onCreate sets it to "Report" when the extra is absent, and
     * cleanUpFiles deletes files by the same prefix, so changing one without the other leaves
     * copies behind.
     */
    var sharingFileName: String? = null
    /**
     * Used as the print job name, or an empty name when null, and passed as the subject when
     * sharing through the device client.
     */
    var sharingEmailTitle: String? = null
    /**
     * Nullable because destroyWebView sets it to null. Every later use goes through ?., so email
     * and print then do nothing.
     */
    private var webView: WebView? = null
    private lateinit var pdfView: PDFView
    private var encoding: String? = null

    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        // The theme is chosen before super.onCreate and setContentView so that the inflated layout
        // is styled with it. Tablets keep the theme they already have.
        if (!SubWayApplication.isTablet) {
            setTheme(R.style.MobileAppTheme)
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_report)

        // Permission results reach this manager only through onRequestPermissionsResult below, and
        // getPdfFile relies on that.
        runtimePermissionsManager = RuntimePermissionsManager(this, null, this, DeviceIdHelper.isBohaTerminal())

        reportTitle = intent.getStringExtra(EXTRA_REPORT_TITLE)
        htmlString = intent.getStringExtra(EXTRA_REPORT_HTML_STRING)
        pdfString = intent.getStringExtra(EXTRA_REPORT_STRING)
        shareable = intent.getBooleanExtra(EXTRA_SHAREABLE, false)
        sharingFileName = intent.getStringExtra(EXTRA_SHARING_FILENAME) ?: "Report"
        sharingEmailTitle = intent.getStringExtra(EXTRA_SHARING_EMAIL_TITLE)
        encoding = intent.getStringExtra(EXTRA_ENCODING)

        webView = findViewById<LollipopFixedWebView>(R.id.webview_web_report).apply {
            with(settings) {
                builtInZoomControls = true
                displayZoomControls = false
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptEnabled = true
            }

            scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
            isScrollbarFadingEnabled = false
            setInitialScale(1)

            // Sends the page's JavaScript console output to Logcat under the tag "WebView".
            // Returning true marks the message as handled.
            webChromeClient = object : WebChromeClient() {
                override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                    Log.d("WebView", consoleMessage?.message() ?: "Nothing got from js message")
                    return true
                }
            }
        }

        pdfView = findViewById(R.id.pdfview_web_report)

        setupToolbar()

        showHtml()
    }

    /**
     * If the preference sendEmailFromDeviceClient is off, every file path goes to the in-app email
     * dialog, with subject and body built from the current store number, and a null list gives the
     * dialog an empty list. Otherwise only the first file goes to the system share chooser through
     * sharing.
     */
    fun emailFiles(files: List<File>?){
        if (!AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).sendEmailFromDeviceClient()) {
            val links = files?.map { it.absolutePath } ?: emptyList()
            val subject = SubWayApplication.getCurrentStoreNumber()
            val description = SubWayApplication.getCurrentStoreNumber()

            val frag = SendEmailDialogFragment.newInstance(
                mList = links,
                emailType = SendEmailDialogFragment.EmailType.TemperatureLog,
                subject = getString(R.string.email_report_title_s, subject),
                description = getString(R.string.email_report_body_s, description)
            )
            frag.show(supportFragmentManager, SendEmailDialogFragment::class.simpleName)
        } else {
            sharing(context = this, action = Intent.ACTION_SEND,
                    path = files?.get(0)?.absolutePath, subject = sharingEmailTitle)
        }
    }

    private fun setupToolbar() {
        val toolbar: CenteredTitleToolbar = findViewById(R.id.toolbar_web_report)
        setSupportActionBar(toolbar)

        toolbar.storeNumber = StoreManagerGoOps.currentStoreNumberForDisplay(this)

        // Tablets show the report title. Phones hide the title and operator name and show the
        // store number and the end section instead.
        if (SubWayApplication.isTablet) {
            toolbar.title = reportTitle
        } else {
            toolbar.findViewById<TextView>(R.id.toolbar_operator_name).visibility = View.GONE
            toolbar.findViewById<TextView>(R.id.toolbar_title).visibility = View.GONE
            toolbar.findViewById<TextView>(R.id.toolbar_store_number).visibility = View.VISIBLE
            toolbar.findViewById<LinearLayout>(R.id.linear_layout_end).visibility = View.VISIBLE
        }

        toolbar.findViewById<RelativeLayout>(R.id.layout_toolbar_main_home).visibility = View.GONE
        toolbar.findViewById<RelativeLayout>(R.id.layout_toolbar_main_back).visibility = View.VISIBLE
        // The WebView is torn down before leaving, so its page, cache and timers are released at
        // once instead of waiting for the activity to be destroyed.
        toolbar.findViewById<RelativeLayout>(R.id.layout_toolbar_main_back).setOnClickListener {
            destroyWebView()
            onBackPressed()
        }

        val toolbarEmailButton: ImageView = toolbar.findViewById(R.id.toolbar_email_icon)
        val toolbarPrintButton: ImageView = toolbar.findViewById(R.id.toolbar_print_icon)

        toolbarEmailButton.visibility = View.VISIBLE
        toolbarPrintButton.visibility = View.VISIBLE

        // Both buttons ignore the path returned by the conversion. share reads the rendered file
        // by its fixed temp name, so it must run only after conversion succeeds. Inside
        // share?.let, it is the copied path, so the timestamped copy is what gets emailed.
        toolbarEmailButton?.setOnClickListener {
            webView?.let { webView ->
                getPdfFile {
                    it?.let { it1 ->
                        val share = share(makeFileName())
                        share?.let { emailFiles(listOf(File(it))) }
                    }
                }
            }
        }

        // Same flow as email, but the copy goes to the print service. A null copy means nothing
        // happens.
        toolbarPrintButton?.setOnClickListener {
            getPdfFile {
                it?.let { it1 ->
                    val share = share(makeFileName())
                    share?.let { printPDF(this, share, sharingEmailTitle ?: "") }
                }
            }
        }
    }

    /**
     * With a null htmlString nothing is loaded and the WebView shows empty. A null encoding falls
     * back to UTF-8. The PDF view stays hidden because only HTML is shown.
     */
    private fun showHtml() {
        htmlString?.let {
            webView?.loadData(it, "text/html", encoding ?: "UTF-8")
        }

        pdfView.visibility = View.GONE
        webView?.visibility = View.VISIBLE
    }

    /**
     * Empties the container, drops history and cache (disk included), loads about:blank and pauses
     * the WebView before destroying it. pauseTimers acts on all WebViews in the process, not only
     * this one. After this, webView is null and the email and print buttons no longer produce a
     * PDF.
     */
    fun destroyWebView(){
        val container: FrameLayout? = findViewById(R.id.container)
        if (container != null) {
            (container as ViewGroup).removeAllViews()
        }
        webView?.clearHistory()
        webView?.clearCache(true)
        webView?.loadUrl("about:blank")
        webView?.onPause()
        webView?.removeAllViews()
        webView?.destroyDrawingCache()
        webView?.pauseTimers()
        webView?.destroy()
        webView = null

    }

    /**
     * Runs off the main thread and is started from onDestroy. It walks externalCacheDir/SVTemp
     * recursively and deletes each entry whose name starts with the prefix makeFileName uses, for
     * example every "Report..." file when no sharing name was given. Nothing is done when there is
     * no external cache dir.
     */
    private fun cleanUpFiles(context: Context) {

        Utilities.doInBackground {
            context.externalCacheDir?.path?.let { path ->
                val dir = File(path)
                if (dir.exists()) {
                    val listFile = File(dir, "SVTemp").walkTopDown()
                    listFile.forEach { tempFile ->
                        if (tempFile.name.startsWith(sharingFileName ?: "Report")) {
                            tempFile.delete()
                        }
                    }
                }
            }
        }
    }

    /**
     * Adapts the library callback to a nullable path: success passes the path and failure passes
     * null. If webView is already null, the callback is never called.
     */
    private fun convertWebViewToPdf(activity: WebReportActivity, callback: (String?) -> Unit) {
        webView?.let {
            convertWebViewToPDF(activity, it, activity, object : PdfView.Callback {
                override fun success(path: String) {
                    callback(path)
                }
                override fun failure() {
                    callback(null)
                }
            })
        }
    }

    /**
     * On API 23 and up, conversion starts only from onPermissionGranted, the one callback
     * overridden here. Below that level storage permission is granted at install, so conversion
     * starts directly.
     */
    private fun getPdfFile(callback: (String?) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            runtimePermissionsManager?.requestPermission(
                    RuntimePermissions.READ_WRITE_EXTERNAL_STORAGE_GENERIC_MEDIA.permission(this),
                    object : RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
                        override fun onPermissionGranted() {
                            convertWebViewToPdf(this@WebReportActivity, callback)
                        }
                    })

        } else {
            convertWebViewToPdf(this, callback)
        }
    }

    /**
     * Cleanup starts after super.onDestroy and works from the activity's cache dir on a background
     * thread.
     */
    override fun onDestroy() {
        super.onDestroy()
        runtimePermissionsManager = null
        cleanUpFiles(this)
    }

    /**
     * Forwards the result so that the manager can run the callback given in getPdfFile. The cast
     * only drops the out variance.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions as Array<String>, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun share(fileName: String) : String? {
        // Copies the fixed temp output "report.pdf" to the timestamped name; a null result means
        // no shareable file exists and callers skip the action.
        return BundleHelper.copyTempFile(this, "report.pdf", "$fileName.pdf")
    }

    fun makeFileName() : String {
        val fileName = sharingFileName ?: "Report"
        val storeNumber = SubWayApplication.getCurrentStoreNumber()
        return "${makeFileName(fileName, storeNumber)}"
    }


    /**
     * A null or empty store number is left out, giving for example Report_20110919185203. The
     * stamp has one-second resolution, so two shares in the same second get the same name.
     */
    private fun makeFileName(fileName: String, storeNumb: String?): String {
        // e.g. Report_9123_20110919185203
        val now = Date()
        val describeNow = yyyyMMddHHmmssStringFromDate(now)
        var rtnStr: String = fileName

        if (!TextUtils.isEmpty(storeNumb)) {
            rtnStr += "_$storeNumb"
        }
        rtnStr += "_$describeNow"
        return rtnStr
    }

    private fun yyyyMMddHHmmssStringFromDate(date: Date): String {
        val dateFormat = "yyyyMMddkkmmss"
        return DateFormat.format(dateFormat, date).toString()
    }

    /**
     * The file is exposed through FileProvider under the authority packageName + ".provider". That
     * authority must match a declared provider whose paths cover the file, or getUriForFile
     * throws. Read permission is granted to the receiving app, and the subject and body come from
     * string resources with the current store number. FLAG_ACTIVITY_NEW_TASK on the chooser lets
     * it start from a non-activity context.
     */
    fun sharing(context: Context, action: String?, path: String?, subject: String?) {
        val sharingIntent = Intent(action)

        val uri : Uri = FileProvider.getUriForFile(context,
                context.applicationContext.packageName + ".provider",
                File(path)
        )

        sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)


        sharingIntent.setDataAndType(uri, getMimeType(path))
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_report_title_s, SubWayApplication.getCurrentStoreNumber()))
        sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_report_body_s, SubWayApplication.getCurrentStoreNumber()))
        val shareChooser = Intent.createChooser(sharingIntent, "Sharing")
        shareChooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(shareChooser)
    }

    /**
     * Derives the type from the path's extension: a path ending in .pdf gives "pdf" and then
     * "application/pdf". With no known extension the result is null, and so the intent's type is
     * null.
     */
    private fun getMimeType(url: String?): String? {
        var type: String? = null
        val extension: String? = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }

    /**
     * Starts a system print job named by subject. PdfDocumentAdapter supplies the file at path,
     * and null attributes leave page settings to the print dialog.
     */
    fun printPDF(activity: Activity, path: String, subject: String) {
        val pm : PrintManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
        pm.print(subject, PdfDocumentAdapter(activity, path), null)
    }
}

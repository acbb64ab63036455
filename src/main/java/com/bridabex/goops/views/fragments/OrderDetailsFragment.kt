/*
 * Shows one delivery order's details in a WebView, and swaps to an embedded PDF viewer when a page
 * that starts loading ends in ".pdf". onCreate reads the order id from the arguments.
 * onViewCreated then builds the view model and looks up both the order and its status for the
 * stored store number. The order's htmlPath, prefixed by its notification URL, is what the WebView
 * loads. The WebView clients drive a loader overlay and switch visibility between the WebView and
 * the PDF view.
 */
package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.github.barteksc.pdfviewer.PDFView
import com.bridabex.accuops.debug.BuildConfig
import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.helpers.pdfHelper.PDFHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.viewmodel.DeliveryViewModel
import com.bridabex.goops.viewmodel.factories.DeliveryViewModelFactory
import com.bridabex.goops.views.activities.SubOpsMainActivity

/**
 * The loader view and WebView are public fields assigned in onViewCreated, so they are null until
 * the view exists.
 */
class OrderDetailsFragment : LoadingFragment() {
    private var orderId: String? = null
    private var viewModel: DeliveryViewModel? = null
    /**
     * Filled only by the status observer and not read elsewhere in this class.
     */
    private var deliveryOrderStatus: DeliveryOrderStatus? = null
    /**
     * Set by the order observer and checked by the print label listener, so it stays null until
     * the order query delivers.
     */
    private var deliveryOrder: DeliveryOrder? = null
    var webView: WebView? = null
    var progressBarLayout: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The order id is read only from the arguments under ARG_ORDER_ID; without arguments it
            // stays null.
            orderId = it.getString(ARG_ORDER_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_order_details, container, false)
    }

    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
            // The view model is scoped to this fragment and built through a factory that receives
            // the delivery repository.
            viewModel = ViewModelProviders.of(this, DeliveryViewModelFactory(SubWayApplication.injectDeliveryRepository())).get(DeliveryViewModel::class.java)
            webView = view.findViewById(R.id.order_details_webview)
            progressBarLayout = view.findViewById(R.id.order_details_loader)
            // Pinch zoom is turned on, but the on-screen zoom buttons stay hidden.
            webView?.settings?.builtInZoomControls = true
            webView?.settings?.displayZoomControls = false

            // Neither query runs when no order id was passed, and the page stays blank; both
            // queries use the same store number and id.
            orderId?.let { id ->
                viewModel?.getDeliveryOrderById(UserDefaultsHelper.getInstance(context).storeNumber(), id)?.observeOnce(this, { itDeliveryOrder ->
                    deliveryOrder = itDeliveryOrder
                    // Read through a safe call before the null check, so a null order simply
                    // yields a null URL here.
                    val orderNotificationURL: String? = itDeliveryOrder?.orderNotificationURL
                    if (itDeliveryOrder != null) {
                        // If htmlPath is null, no clients are installed and nothing is loaded.
                        itDeliveryOrder.htmlPath?.let {
                            webView?.webChromeClient = object : WebChromeClient() {
                                override fun onProgressChanged(view: WebView, newProgress: Int) {
                                    // The loader is shown for any progress below 100 and hidden at
                                    // 100; for example, 40 shows it and 100 hides it.
                                    if (newProgress < 100) {
                                        if (progressBarLayout?.visibility == View.GONE)
                                            progressBarLayout?.visibility = View.VISIBLE
                                    } else
                                        progressBarLayout?.visibility = View.GONE
                                }
                            }
                            webView?.webViewClient = object : WebViewClient() {
                                override fun onPageStarted(
                                    webView: WebView?,
                                    url: String?,
                                    favicon: Bitmap?
                                ) {

                                        // The match is case-sensitive, so "…/x.pdf" takes the PDF
                                        // branch and "…/x.PDF" does not; for a PDF,
                                        // super.onPageStarted is skipped.
                                        if (url.orEmpty().endsWith(".pdf")) {
                                            this@OrderDetailsFragment.webView?.visibility = View.GONE
                                            requireView().findViewById<PDFView>(R.id.order_details_pdfView).visibility = View.VISIBLE
                                            context?.let { ctx ->
                                                if (URLUtil.isValidUrl(url.orEmpty())) {
                                                    // The same path value is handed to PDFHelper and
                                                    // used by the first callback to find the file
                                                    // through JsonFileManager.
                                                    val filePath = Utilities.getLastSegmentPath(url.orEmpty())
                                                    // PDFHelper gets a callback that loads the file into
                                                    // the PDF view from page 0 with annotations
                                                    // rendered, and a trailing callback that undoes the
                                                    // view switch.
                                                    PDFHelper(ctx, filePath, url.orEmpty(), {
                                                        val file = JsonFileManager.getFormsProceduresPDFFile(ctx, filePath)
                                                        requireView().findViewById<PDFView>(R.id.order_details_pdfView).fromFile(file).defaultPage(0)
                                                                .onError { }
                                                                .enableAnnotationRendering(true).load()
                                                    }) {
                                                        // Uses the nullable view instead of requireView, so
                                                        // this becomes a no-op if the fragment's view is
                                                        // already gone.
                                                        this@OrderDetailsFragment.view?.findViewById<PDFView>(R.id.order_details_pdfView)?.visibility = View.GONE
                                                        this@OrderDetailsFragment.webView?.visibility = View.VISIBLE
                                                        // null is the value this trailing callback returns
                                                        // to PDFHelper.
                                                        null
                                                    }
                                                } else
                                                    // Anything that is not a URL is opened from the bundled assets
                                                    requireView().findViewById<PDFView>(R.id.order_details_pdfView).fromStream(ctx.assets.open(url.orEmpty()))
                                                            .onError(null)
                                                            .defaultPage(0).enableSwipe(true).load()
                                            }

                                        } else super.onPageStarted(webView, url, favicon)

                                }
                            }
                            // The final URL is the order's notification URL with its htmlPath
                            // appended; a null orderNotificationURL adds no prefix.
                            webView?.loadUrl("${orderNotificationURL.orEmpty()}${it}")
                        }
                    }
                })
                // The status is only stored in the field; nothing in this fragment displays it.
                viewModel?.getDeliveryOrderStatusById(UserDefaultsHelper.getInstance(context).storeNumber(), id)?.observeOnce(this, { itDeliveryOrderStatus ->
                    deliveryOrderStatus = itDeliveryOrderStatus
                })
            }
            // Cancel pops the back stack only when the host activity is a SubOpsMainActivity;
            // under any other host the tap does nothing.
            view.findViewById<Button>(R.id.cancelButton).setOnClickListener {
                (activity as? SubOpsMainActivity)?.supportFragmentManager?.popBackStack()
            }

            view.findViewById<ImageView>(R.id.printLabelButton).setOnClickListener {
                // Acts only once an order has loaded and when the build flavor does not contain
                // "subops", ignoring case.
                if (deliveryOrder != null && !BuildConfig.FLAVOR.contains("subops", true)) {
                    activity?.let { it is SubOpsMainActivity }
                }
            }


    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Argument key for the order id that onCreate reads.
         */
        private const val ARG_ORDER_ID = "param1"
    }
}

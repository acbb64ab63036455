/*
 * Shows a help knowledge-base site inside a WebView, along with a toolbar popup offering email
 * support and, when the portal settings allow it, chat support. onAttach requires the host
 * activity to implement three callback interfaces. onCreateView then builds the portal settings
 * view model, fills the popup, picks the base URL by flavor, wires the WebView clients and loads
 * the page with auth and store headers. The view model must be assigned before the popup is built,
 * because both the popup and the chat check read it. The popup and chatBadge are shared with
 * onCreateOptionsMenu, and the unread-count observer updates the badge and the chat menu item
 * later.
 */
package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ListPopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.SupportMenuItemAdapter
import com.bridabex.goops.entity.SupportMenuItem
import com.bridabex.goops.entity.SupportMenuItemId
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.SupportChatManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.RetrofitHelper
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.toPx
import com.bridabex.goops.viewmodel.PortalSettingsViewModel
import com.bridabex.goops.viewmodel.factories.PortalSettingsViewModelFactory

class SupportFragment : MvvmFragment() {
    /**
     * The host activity must implement this, since onAttach casts to it; popup selections are
     * routed here by menuItemClick.
     */
    interface OnSupportFragmentInteractionListener {
        fun onEmailActionTapped(supportEmailFromPortal: String)
        fun onChatActionTapped()
    }

    /**
     * onAttach requires the activity to implement this; onDestroy calls hideToolbarButton.
     */
    interface ToolbarCallback {
        fun hideToolbarButton()
    }

    private val emailMenuItem = SupportMenuItem(SupportMenuItemId.SEND_EMAIL_TO_SUPPORT,
        SubWayApplication.getAppContext().getString(R.string.send_email_to_support),
        R.drawable.email_support)

    /**
     * The unread-count observer mutates this same instance, so the popup adapter shows the new
     * count after notifyDataSetChanged.
     */
    private val chatMenuItem = SupportMenuItem(SupportMenuItemId.CHAT_WITH_SUPPORT,
        SubWayApplication.getAppContext().getString(R.string.chat_with_support),
        R.drawable.ic_chat_support)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        //TODO: We should not be doing this.  There should be a single instance that is from dependency injection layer
        val portalSettingsRepository = SubWayApplication.injectPortalSettingsRepository()
        val factory =
            PortalSettingsViewModelFactory(
                portalSettingsRepository
            )
        // This is scoped to the fragment and is lateinit; it must be set before initializePopup
        // and shouldDisplayChatOption read it.
        portalSettingsViewModel = ViewModelProviders.of(this, factory).get(
            PortalSettingsViewModel::class.java
        )
        setHasOptionsMenu(true)
        val view = layoutInflater.inflate(R.layout.fragment_support, container, false)
        initializePopup()
        // The unread-count observer is registered only when chat is supported, so otherwise the
        // badge is never changed.
        if (shouldDisplayChatOption()) {
            subscribeUI()
        }
        context?.let {
            val icon = if (Flavor.isBohaOps()) {
                R.drawable.ic_left_menu_help
            } else {
                R.drawable.ic_support_toolbar_icon
            }
            parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, icon))
        }

        // Branch order matters: BohaOps wins even when connected to a portal, and the portal URL
        // is used only if non-empty. For example, a portal-connected flavor with an empty kbUrl
        // that is neither GoOps nor SubOps reaches the throwing branch.
        baseUrl = when {
            Flavor.isBohaOps() -> {
                "https://kb.partner.example/kb/ops"
            }
            Flavor.isConnectedToPortal() && portalSettingsViewModel.kbUrl.isNotEmpty() -> {
                portalSettingsViewModel.kbUrl
            }
            Flavor.isGoOps() || Flavor.isSubOps() -> {
                "https://www.vendor.example/kb"
            }
            else -> {
                throw IllegalStateException("We shouldn't reach here ")
            }
        }
        webView = view.findViewById<WebView>(R.id.webView)
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        // Tracks load progress, for example 42 keeps the bar visible with that value, and 100
        // hides it.
        webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar.progress = newProgress
                if (newProgress < 100) {
                    progressBar.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.GONE
                }
            }

            // Links that ask for a new window are opened in the external browser instead
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // The hit-test extra holds the target of the tapped element; when it is non-empty
                // the link is handed to ACTION_VIEW, and returning false tells the WebView that no
                // new window was created.
                val result = view?.hitTestResult
                val data = result?.extra ?: null
                if (!TextUtils.isEmpty(data)) {
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                    try {
                        requireContext().startActivity(browserIntent)
                    } catch (e: ActivityNotFoundException) {
                    }
                    return false
                }
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
            }
        }

        webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // A signed-on user landing on the support login page gets the page reloaded with auth headers
                if (!Flavor.isBohaOps() && UserDefaultsHelper.getInstance(context)
                        .isSignedOn && url?.endsWith("/support/login", true) == true &&
                    !loginReloadAttempted
                ) {
                    loginReloadAttempted = true
                    webView?.clearHistory()
                    loadWebview()
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Any finished page other than the login page re-arms the single login reload.
                if (url?.endsWith("/support/login", true) != true) {
                    loginReloadAttempted = false
                }
            }

            // Each history change re-evaluates whether the parent shows its back icon.
            override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)
                updateLeftExtraButton(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Returning false lets the WebView itself load every navigation.
                return false
            }
        }
        // Multiple-window support is what makes onCreateWindow fire for new-window links.
        webView?.settings?.setSupportMultipleWindows(true)
        webView?.settings?.javaScriptEnabled = true
        // The first load happens after both clients are set, so its progress and page events are
        // seen.
        loadWebview()
        parentListener.hideBackButtonIcon()
        return view
    }

    override fun onResume() {
        super.onResume()
        parentListener.onShowToolbar()
    }

    private fun loadWebview() {
        // A missing store number or token becomes an empty string, while tenantId may be null
        // because the map allows null values.
        val headers: MutableMap<String, String?> = RetrofitHelper.commonHeaders(
            "application/json",
            CommonHeaderIdentifier.HeaderType.DEFAULT
        )
        val storeNumber = StoreManagerGoOps.currentStoreNumber(context)
        headers["StoreKey"] = storeNumber ?: ""
        val token = TokenCredentials.tokenCredentials(context).token()
        headers["Token"] = token ?: ""
        headers["appName"] = Utilities.getActualHeaderAppName()
        headers["tenantId"] = TenantManagerGoOps.currentTenant(context)?.key
        webView?.loadUrl(baseUrl, headers)
    }

    /**
     * Called by the host when its back icon is tapped, stepping the WebView one page back.
     */
    fun backButtonClicked() {
        webView?.goBack()
    }

    private var supportMenuPopup: ListPopupWindow? = null
    private fun initializePopup() {
        context?.let { context ->
            supportMenuPopup = ListPopupWindow(context)
            // 250 dp, converted to pixels by toPx.
            supportMenuPopup?.width = 250.toPx()
            val popupMenuItems = ArrayList<SupportMenuItem>()
            popupMenuItems.add(emailMenuItem)
            if (shouldDisplayChatOption()) {
                popupMenuItems.add(chatMenuItem)
            }
            // Each tap dispatches the item id and then closes the popup.
            supportMenuItemAdapter = SupportMenuItemAdapter(popupMenuItems) { mSupportMenuItemId ->
                menuItemClick(mSupportMenuItemId)
                supportMenuPopup?.dismiss()
            }
            supportMenuPopup?.setAdapter(supportMenuItemAdapter)
        }
    }


    /**
     * Ids other than email and chat are ignored.
     */
    private fun menuItemClick(itemId: SupportMenuItemId) {
        when (itemId) {
            SupportMenuItemId.SEND_EMAIL_TO_SUPPORT -> {
                interactionListener?.onEmailActionTapped(portalSettingsViewModel.supportEmail)
            }
            SupportMenuItemId.CHAT_WITH_SUPPORT -> {
                interactionListener?.onChatActionTapped()
            }
            else -> {
            }
        }
    }

    /**
     * The parent back icon is shown only when the URL passes allowWebViewGoBack and the WebView
     * has history; otherwise it is hidden.
     */
    private fun updateLeftExtraButton(webView: WebView?, url: String) {
        val isAccessAllowed = allowWebViewGoBack(url)
        if (isAccessAllowed && webView?.canGoBack() == true) {
            parentListener.showSupportFragmentBackButtonIcon()
        } else {
            parentListener.hideSupportFragmentBackButtonIcon()
        }
    }

    /**
     * Reads the fragment's webView rather than the parameter. For example, a URL ending in
     * "/support/home" in any case, one on the helpdesk host, or one equal to baseUrl gives false.
     */
    private fun allowWebViewGoBack(url: String): Boolean {

        return webView?.canGoBack() == true && !url.endsWith("/support/home",
            true) && !url.startsWith("https://vendor-helpdesk.example") && url != baseUrl
    }

    private var webView: WebView? = null
    /**
     * On the excluded terminals no menu is inflated, so findItem returns null, supportButton and
     * chatBadge stay null, and the popup has no anchor to open from.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        context ?: return
        if (!(DeviceIdHelper.isBohaTerminal() || DeviceIdHelper.is9418())) {
            inflater.inflate(R.menu.menu_support, menu)
        }

        val supportButton = menu?.findItem(R.id.action_support_email)?.actionView
        chatBadge = menu.findItem(R.id.action_support_email)?.actionView?.findViewById(
            R.id.text_menu_item_badge
        )
        // The popup is anchored to the tapped action view each time before showing.
        supportButton?.setOnClickListener { view ->
            supportMenuPopup?.anchorView = view
            supportMenuPopup?.show()
        }
    }

    private var chatBadge: TextView? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun subscribeUI() {
        val manager = SupportChatManager
        // A count of zero or less hides the badge; for example, 3 shows "3". The same count is
        // copied to chatMenuItem, and the popup list is refreshed.
        manager.unreadChatMessageCount.observe(viewLifecycleOwner, Observer<Int>
        { unreadCount ->
            if (unreadCount <= 0) {
                chatBadge?.visibility = View.GONE
            } else {
                chatBadge?.visibility = View.VISIBLE
                chatBadge?.text = unreadCount.toString()
            }
            chatMenuItem.unreadCount = unreadCount
            supportMenuItemAdapter?.notifyDataSetChanged()
        })
        // Requests a fresh count, which the observer above then receives.
        manager.refreshUnreadChatMessageCount(SubWayApplication.getAppContext())
    }

    /**
     * Readable from outside, but only assigned by initializePopup.
     */
    var supportMenuItemAdapter: SupportMenuItemAdapter? = null
        private set

    private var interactionListener: OnSupportFragmentInteractionListener? = null
    private var toolbarCallback: ToolbarCallback? = null
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener

    /**
     * Each cast failure is rethrown as a ClassCastException with a message, so the fragment
     * attaches only to an activity implementing all three interfaces.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        toolbarCallback = try {
            activity as ToolbarCallback
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement ToolbarRightButtonVisibilityCallback"
            )
        }

        interactionListener = try {
            activity as OnSupportFragmentInteractionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement OnSupportFragmentInteractionListener"
            )
        }

        parentListener = try {
            activity as MvvmFragment.MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement MvvmFragmentListener"
            )
        }
    }

    /**
     * Clears the back icon and the toolbar button that this fragment made visible on the parent.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentListener.hideSupportFragmentBackButtonIcon()
        toolbarCallback?.hideToolbarButton()
    }

    private fun shouldDisplayChatOption(): Boolean {
        return portalSettingsViewModel.isChatSupported
    }

    private lateinit var portalSettingsViewModel: PortalSettingsViewModel
    private var isTablet = SubWayApplication.isTablet
    private var baseUrl = ""
    /**
     * Set when the login page triggers a reload with headers, and cleared when a non-login page
     * finishes loading.
     */
    private var loginReloadAttempted = false
}

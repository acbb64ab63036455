/*
 * Shows a support chat form for contact name, store number, email, phone and a problem message,
 * then opens a Freshchat conversation seeded with those details. onCreate registers a network
 * callback that keeps isNetworkAvailable current from a shared set of reported networks, and
 * onDestroy unregisters it. tryStartChat validates the form and saves name, email and phone, then
 * starts the chat, or warns first when offline. startChat asks about notifications before setting
 * the Freshchat user, its properties and the first message. onAttach must set parentListener
 * before onResume and onStop use it.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatMessage
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.BaseFragment
import com.bridabex.goops.subventory.utilities.UIAlertView
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.Utilities

class SupportChatFragment : BaseFragment() {

    /**
     * Assigned in onAttach. Reading it in onResume or onStop before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    private var parentView: LinearLayout? = null
    /**
     * Read once at construction from SubWayApplication.isTablet. Only when it is false does
     * onViewCreated set the phone title text and colours.
     */
    private var isTablet: Boolean
    /**
     * Seeded in onCreate from the active network, then rewritten by the network callbacks.
     * tryStartChat reads it to choose between starting the chat directly and warning first.
     */
    private var isNetworkAvailable = true
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: NetworkCallback? = null
    /**
     * Networks reported by onAvailable and not yet lost. Every access is synchronized on the set
     * because the callbacks may run off the main thread.
     */
    private val availableNetworks = mutableSetOf<Network>()

    init {
        isTablet = SubWayApplication.isTablet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained fragment keeps this instance across configuration changes, so the callback
        // registration here and its removal in onDestroy are not repeated on rotation.
        retainInstance = true
        // The safe cast yields null when there is no context. Every later connectivity call is
        // then skipped through ?., and isNetworkAvailable stays false.
        connectivityManager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        isNetworkAvailable = connectivityManager?.activeNetworkInfo?.isConnected ?: false
        // Transport types added to one request are alternatives, so a network on any of Wi-Fi,
        // cellular or Ethernet matches.
        val networkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET).build()
        networkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                // Example: Wi-Fi and cellular both come up, so the set holds two networks and the
                // flag stays true while either remains.
                synchronized(availableNetworks) { availableNetworks.add(network) }
                isNetworkAvailable = true
            }

            override fun onUnavailable() {
                isNetworkAvailable = false
            }

            // onLosing already counts as offline unless another network is available, so a network
            // that is about to drop turns off direct chat start before it is actually lost.
            override fun onLosing(network: Network, maxMsToLive: Int) {
                isNetworkAvailable = synchronized(availableNetworks) { availableNetworks.any { it != network } }
            }

            override fun onLost(network: Network) {
                // Example: with Wi-Fi and cellular in the set, losing Wi-Fi leaves cellular, so
                // the flag stays true. Losing cellular afterwards empties the set, and the flag
                // becomes false.
                isNetworkAvailable = synchronized(availableNetworks) {
                    availableNetworks.remove(network)
                    availableNetworks.isNotEmpty()
                }
            }
        }
        // The callback is kept in a field so onDestroy can unregister this same instance.
        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.support_chat_fragment, container, false)
        parentView = view.findViewById(R.id.parentView)

        // Dark status bar icons on a white bar only apply from API 23. Older devices keep the
        // activity's existing status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val window = activity?.getWindow()
            val decorView = window?.decorView

            if (activity != null && window != null && decorView != null) {
                WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars = true
                window.statusBarColor = Color.WHITE
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fields are prefilled from stored values. validateFields writes name, email and phone
        // back, so accepted entries reappear next time. The store number comes from
        // StoreManagerGoOps instead.
        requireView().findViewById<EditText>(R.id.txtStoreNumber).setText(
            context?.let { StoreManagerGoOps.currentStoreNumberForDisplay(it) })
       requireView().findViewById<EditText>(R.id.txtContactName).setText(UserDefaultsHelper.getInstance(
            getContext()).chatUserName())
       requireView().findViewById<EditText>(R.id.txtPhoneNumber).setText(UserDefaultsHelper.getInstance(
            getContext()).userPhone())
       requireView().findViewById<EditText>(R.id.txtSuppEmail).setText(UserDefaultsHelper.getInstance(
            getContext()).userEmail())
        if (!this.isTablet) {
            val title = requireView().findViewById<TextView>(R.id.title)
            title?.text = "Before we begin chatting..."
            context?.let {
                requireView().findViewById<TextView>(R.id.title)?.setBackgroundColor(ContextCompat.getColor(it, R.color.orange))
                requireView().findViewById<TextView>(R.id.title)?.setTextColor(ContextCompat.getColor(it, R.color.black))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host that does not implement the listener fails at attach time, with a message
            // naming the activity.
            parentListener = activity as MvvmFragment.MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }
    }

    override fun onResume() {
        super.onResume()

        // The toolbar is reconfigured on every resume because onStop hides the right button again.
        parentListener.renameRightToolbarButton(getString(R.string.start_chat))
        parentListener.hideLeftToolbarButton()
        parentListener.showRightToolbarButton()
        // toolbar action that starts the support chat
        parentListener.changeToolbarRightButtonAction(18)
    }

    override fun onStop() {
        super.onStop()
        parentListener.hideRightToolbarButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This pairs with the registration in onCreate. It only runs when a callback was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (networkCallback != null) {
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //// => Support Chat Methods
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    fun tryStartChat() {
        // Validation runs before the network check, so name, email and phone are saved even when
        // the user then cancels the offline alert.
        if (!validateFields()) {
            return
        }
        if (isNetworkAvailable) {
            startChat()
        } else {
            // Choosing OK still calls startChat without a network. Cancel has a null action.
            UIAlertView.showAlertWithTitle(
                activity,
                getString(R.string.chat_no_internet_alert_title),
                getString(R.string.chat_no_internet_alert),
                getString(R.string.ok), getString(R.string.cancel),
                {
                    startChat()
                    false
                }, null
            )
        }
    }

    /**
     * The fields are checked in a fixed order, and the first empty one shows an alert and returns
     * false. Each value is saved right after its own check, so earlier fields persist even if a
     * later one fails. Example: name "Ann" with an empty store number saves "Ann" and then alerts
     * for the location. TextUtils.isEmpty treats a lone space as filled.
     */
    private fun validateFields(): Boolean {
        if (TextUtils.isEmpty(requireView()!!.findViewById<EditText>(R.id.txtContactName).text.toString())) {
            UIAlertView.showAlertWithTitle(activity, getString(R.string.required_entry), getString(R.string.please_provide_a_contact_name_))
            return false
        }
        UserDefaultsHelper.getInstance(context).setchatUserName(
            requireView()!!.findViewById<EditText>(R.id.txtContactName).text.toString()
        )

        if (TextUtils.isEmpty(requireView()!!.findViewById<EditText>(R.id.txtStoreNumber).text.toString())) {
            UIAlertView.showAlertWithTitle(activity, getString(R.string.required_entry), getString(R.string.please_provide_a_location))
            return false
        }

        if (TextUtils.isEmpty(requireView()!!.findViewById<EditText>(R.id.txtSuppEmail).text.toString())) {
            UIAlertView.showAlertWithTitle(activity, getString(R.string.required_entry), getString(R.string.please_provide_a_contact_email_address_))
            return false
        }
        UserDefaultsHelper.getInstance(context).setUserEmail(context,
            requireView()!!.findViewById<EditText>(R.id.txtSuppEmail).text.toString())

        if (TextUtils.isEmpty(requireView()!!.findViewById<EditText>(R.id.txtPhoneNumber).text.toString())) {
            UIAlertView.showAlertWithTitle(activity, getString(R.string.required_entry), getString(R.string.please_provide_a_phone_number))
            return false
        }
        UserDefaultsHelper.getInstance(context).setUserPhone(context,
            requireView()!!.findViewById<EditText>(R.id.txtPhoneNumber).text
                .toString()
        )

        if (TextUtils.isEmpty(requireView()!!.findViewById<EditText>(R.id.txt_message).text.toString())) {
            UIAlertView.showAlertWithTitle(activity, getString(R.string.required_entry), getString(R.string.please_indicate_the_problem))
            return false
        }

        return true
    }

    /**
     * The field values are read again here because validateFields returns only a Boolean.
     */
    private fun startChat() {
        val contactName =  requireView()!!.findViewById<EditText>(R.id.txtContactName).text.toString()
        val location =  requireView()!!.findViewById<EditText>(R.id.txtStoreNumber).text.toString()
        val email =  requireView()!!.findViewById<EditText>(R.id.txtSuppEmail).text.toString()
        val phone =  requireView()!!.findViewById<EditText>(R.id.txtPhoneNumber).text.toString()
        val message =  requireView()!!.findViewById<EditText>(R.id.txt_message).text.toString()

        // One callback is built and reused. It is the single button of the notifications-on alert
        // and the OK button of the notifications-off alert.
        val openFreshChatCallback = Handler.Callback {
            val user = Freshchat.getInstance(SubWayApplication.getAppContext()).user
            // Example: "Mary Ann Lee" has its first space at index 4, giving first name "Mary" and
            // last name "Ann Lee". " Bob" has its first space at index 0, so the whole string
            // becomes the first name. "Bob " gives "Bob" and an empty last name after trimming.
            val posFirstSpace = contactName.indexOf(" ")
            if (posFirstSpace > 0) {
                val fistName = contactName.substring(0, posFirstSpace)
                user.firstName = fistName

                // The trim predicate removes spaces and control characters at both ends of the
                // remainder.
                val lastName = contactName.substring(posFirstSpace).trim { it <= ' ' }
                user.lastName = lastName.ifEmpty { "" }
            } else {
                user.firstName = contactName
                user.lastName = ""
            }

            user.setEmail(email)
                .setPhone(null, phone)
            // The edited user object is assigned back so the SDK takes the new name, email and
            // phone.
            Freshchat.getInstance(SubWayApplication.getAppContext()).user = user

            val userMeta: MutableMap<String, String> = HashMap<String, String>()
            userMeta["storeNumber"] = location
            userMeta["appName"] = Utilities.getUtilities().getAppName(context)
            Freshchat.getInstance(SubWayApplication.getAppContext()).setUserProperties(userMeta)

            // The first message carries the same tag that the conversation filter below uses, so
            // the opened view lists that tagged conversation.
            Freshchat.sendMessage(SubWayApplication.getAppContext(), FreshchatMessage()
                .setTag("subopsmain")
                .setMessage(message))

            val conversationOptions = ConversationOptions()
            conversationOptions.filterByTags(listOf("subopsmain"), null)

            activity?.let { it1 -> Freshchat.showConversations(it1, conversationOptions) }
            false
        }
        // With no context, no alert is shown and the chat does not open.
        context?.let {
            // When notifications are enabled, an informational alert opens the chat. Otherwise the
            // user picks Settings, which opens notification settings without starting the chat, or
            // OK, which opens the chat.
            if (NotificationManagerCompat.from(it).areNotificationsEnabled()) {
                UIAlertView.showAlertWithTitle(activity,
                    getString(R.string.freshchat_start_with_notif_title),
                    getString(R.string.freshchat_start_with_notif_message),
                    openFreshChatCallback
                )
            } else {
                UIAlertView.showAlertWithTitle(activity,
                    getString(R.string.freshchat_start_without_notif_title),
                    getString(R.string.freshchat_start_without_notif_message),
                    getString(R.string.settings), getString(R.string.ok),
                    {
                        // The channel id "alert" is passed, so from API 26 the settings page for
                        // that channel opens.
                        goToNotificationSettings("alert", activity)
                        false
                    }, openFreshChatCallback
                )
            }
        }

    }

    /**
     * From API 26 the intent opens a channel page when a channel is given, otherwise the app page,
     * and identifies the app with EXTRA_APP_PACKAGE. Earlier versions use the app page with
     * app_package and app_uid extras. A null context starts nothing.
     */
    private fun goToNotificationSettings(channel: String?, context: Context?) {
        val intent = Intent()
        if(context != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (channel != null) {
                    intent.action = "android.settings.CHANNEL_NOTIFICATION_SETTINGS"
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel)
                } else {
                    intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                }
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            }
            context.startActivity(intent)
        }
    }

}

/*
 * Shows one store's location and configuration details as a scrolling list, followed by a footer
 * with a reset-code button and a switch that controls whether access-code users may change
 * settings. onCreate reads the store numbers and access code from the launching intent. In
 * portal-connected builds it first fetches portal store info, and setupStoreDetails builds the
 * rows only after that fetch answers, so the portal rows can read portalStoreInfo. The row
 * builders take values from either the local Store record or the portal info, and CustomAdapter
 * joins both lists and adds one footer. Footer actions go either to the service clients or to
 * kioskDataManger's portal reset, depending on Flavor.isConnectedToPortal.
 */
package com.bridabex.goops.subventory.leftMenu

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.manager.PortalDataManager
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.models.StoreDetails
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.main.BaseFragmentActivity
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.NotifyThread
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.services.RestServiceClient
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.services.ZYServiceClient
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier.HeaderType
import com.bridabex.goops.subventory.utilities.Error
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.SVError
import com.bridabex.goops.subventory.utilities.UIAlertView
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.widget.ActionBar
import com.bridabex.goops.subventory.widget.MySwitch
import com.bridabex.goops.utilities.Flavor

import io.realm.Realm

/**
 * The adapter is an inner class, so its footer reads partnerSignedIn, storeNumber, storeId and
 * isCancelClicked straight from this activity.
 */
class StoreDetailsActivity : BaseFragmentActivity() {
    private var list: RecyclerView? = null
    private var adapter: CustomAdapter? = null
    /**
     * Stays empty when the intent has no "accessCode" extra. It is sent with the non-portal reset
     * request and shown as a configuration row only for partner sign-ins.
     */
    private var accessCode = ""
    /**
     * Both lists stay empty if setupStoreDetails finds no local store, and then the adapter shows
     * only the footer.
     */
    private var storeLocationDetailItems = ArrayList<StoreDetailItem>()
    private var storeConfigurationDetailItems = ArrayList<StoreDetailItem>()
    private var inflater: LayoutInflater? = null
    private var mmActionBar: ActionBar? = null
    /**
     * True only when the signed-in user type is partner ID. It controls both the access-code row
     * and whether the switch is preset from the stored flag.
     */
    private var partnerSignedIn = false
    /**
     * Set from the local store record in setupStoreDetails. The Realm update after a settings
     * change looks the store up by this id, so it stays 0 if no store was found.
     */
    var storeId = 0
    /**
     * The full number is used for every StoreManager.findStore lookup. The stripped number is
     * shown in titles, sent to the portal and compared with the current store.
     */
    var storeNumber: String? = null
    private var storeNumberStripped: String? = null
    /**
     * Set by the switch dialog's cancel action just before it puts the switch back. The next
     * state-change call only clears the flag instead of opening another dialog.
     */
    private var isCancelClicked = false
    var act: Activity? = null
    /**
     * Filled only by a successful portal fetch. While it is null, the portal rows are added with
     * blank values.
     */
    private var portalStoreInfo: StoreDetails? = null

    /**
     * Built when the activity is constructed, from this activity and the app database. It serves
     * both the portal store-info fetch and the portal location-code reset.
     */
    private val kioskDataManger = KioskDataManager(this, AppDatabase.getAppDatabase(this))
    private var error = Error()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.store_details_activity)
        act = this
        inflater = layoutInflater
        val extras = intent.extras
        // Without extras there is no store to show, so the activity closes at once.
        if (extras != null) {
            partnerSignedIn = UserDefaultsHelper.getInstance(act).userSignInType() ==
                    UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId
            accessCode = intent.getStringExtra("accessCode") ?: ""
            storeNumber = intent.getStringExtra("storeNumber")
            storeNumberStripped = intent.getStringExtra("storeNumberStripped")

            // In portal mode the loading dialog stays up until one of the listener methods hides
            // it. Both methods call setupStoreDetails, so a failed fetch still shows the screen,
            // with blank portal fields.
            if (Flavor.isConnectedToPortal()) {
                val serialNumber = NomeUtils.getDeviceSerialNumber(this)
                ProgressDialogManager.getInstance().show(supportFragmentManager, getString(R.string.loading_))
                // The fetch starts only when both the stripped store number and the device serial
                // number are known.
                storeNumberStripped?.let { storeNumberStripped ->
                    serialNumber?.let { serial ->
                        kioskDataManger.getStoreInfo(serial, storeNumberStripped, object : PortalDataManager.StoreInfoListener {
                            override fun onSuccess(data: StoreDetails) {
                                ProgressDialogManager.getInstance().hide()
                                portalStoreInfo = data
                                setupStoreDetails()
                            }

                            override fun onFailure(errorCode: Int?) {
                                ProgressDialogManager.getInstance().hide()
                                setupStoreDetails()
                            }

                        })
                    }
                }
            } else {
                setupStoreDetails()
            }
        } else {
            finish()
        }
    }

    private fun setupStoreDetails() {
        // The lookup uses the full store number. If it returns null, the lists keep their empty
        // values and storeId is left unset.
        val store = StoreManager.findStore(storeNumber)
        store?.let {
            storeId = it.id
            storeLocationDetailItems = getLocationDetailsList(it)
            storeConfigurationDetailItems = getConfigurationDetailsList(it)
        }

        list = findViewById(R.id.list)
        mmActionBar = ActionBar(act)
        // The allowRefreshLocationCode setting counts as true when it is missing or empty.
        // Otherwise String.toBoolean decides, which is true only for "true" in any letter case, so
        // "false" and "yes" both give false.
        adapter = CustomAdapter(storeLocationDetailItems, storeConfigurationDetailItems,
                NomeSettingsManager.getSettingValue("allowRefreshLocationCode")?.takeIf { it.isNotEmpty() }?.toBoolean() ?: true)
        list?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        list?.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        list?.adapter = adapter
        val locationText = getString(R.string.location)
        // Both titles get the localized location label followed by the stripped number. The
        // separate title view is set only when the device is not a tablet.
        val name = "$locationText $storeNumberStripped"
        //set header title text
        if (!SubWayApplication.isTablet) {
            val tvTitle = findViewById<TextView>(R.id.text_view_title)
            tvTitle.text = name
        }

        val tvToolBarTitle = findViewById<TextView>(R.id.toolbar_store_number)
        tvToolBarTitle.text = name

        val layoutBack = findViewById<LinearLayout>(R.id.linear_layout_back)
        layoutBack.setOnClickListener { onBackPressed() }
        // The warning icon depends on the current store's configuration, not on the store being
        // shown. It appears only when a current store exists and StoreManager reports that it uses
        // the alternate configuration.
        if (StoreManager.currentStore(this) != null) {
            val usingAltConfig = StoreManager.altConfigUsedForStore(StoreManager.currentStore(this))
            if (usingAltConfig)
                mmActionBar?.showWarningIcon()
        }
    }

    /**
     * Rows come in this order: a header, the branch-specific address rows, then time zone,
     * latitude and longitude from the local store in both branches. Labels are taken by fixed
     * index from location_details_list, so the portal branch needs at least 15 entries there.
     */
    private fun getLocationDetailsList(store: Store): ArrayList<StoreDetailItem> {
        val list = ArrayList<StoreDetailItem>()
        // add name header item
        val locationDetailsList = resources.getStringArray(R.array.location_details_list)
        val headTitle = getString(R.string.Location)
        list.add(StoreDetailItem(headTitle, true))

        if (Flavor.isConnectedToPortal()) {
            saveLocationDetailsListFromPortal(store, list, locationDetailsList)
        } else {
            saveLocationDetailsListNotFromPortal(store, list, locationDetailsList)
        }
        // For example, the non-portal path gives one header, four address rows and these three
        // rows, which is 8 location rows.
        list.add(StoreDetailItem(locationDetailsList[5], store.timeZone, false))
        list.add(StoreDetailItem(locationDetailsList[6], store.latitude.toString() + "", false))
        list.add(StoreDetailItem(locationDetailsList[7], store.longitude.toString() + "", false))

        return list
    }

    /**
     * Adds six address rows labelled with indices 13, 14, 1, 2, 3 and 4, with values from
     * portalStoreInfo's address. When there is no portal info, the same six labels get blank
     * descriptions, so the row count does not depend on the fetch result.
     */
    private fun saveLocationDetailsListFromPortal(store: Store,
                                                  list: ArrayList<StoreDetailItem>, locationDetailsList: Array<String>) {
        portalStoreInfo?.let { info ->
            list.add(StoreDetailItem(locationDetailsList[13], info.address?.address1, false))
            list.add(StoreDetailItem(locationDetailsList[14], info.address?.address2, false))
            list.add(StoreDetailItem(locationDetailsList[1], info.address?.city, false))
            list.add(StoreDetailItem(locationDetailsList[2], info.address?.state, false))
            list.add(StoreDetailItem(locationDetailsList[3], info.address?.country, false))
            list.add(StoreDetailItem(locationDetailsList[4], info.address?.zipCode, false))
        } ?: run {
            list.add(StoreDetailItem(locationDetailsList[13], "", false))
            list.add(StoreDetailItem(locationDetailsList[14], "", false))
            list.add(StoreDetailItem(locationDetailsList[1], "", false))
            list.add(StoreDetailItem(locationDetailsList[2], "", false))
            list.add(StoreDetailItem(locationDetailsList[3], "", false))
            list.add(StoreDetailItem(locationDetailsList[4], "", false))
        }
    }

    /**
     * The local record supplies only four address rows, at indices 0, 1, 2 and 4. Index 3, the
     * country label, is used in the configuration section instead.
     */
    private fun saveLocationDetailsListNotFromPortal(store: Store,
                                                     list: ArrayList<StoreDetailItem>, locationDetailsList: Array<String>) {
        list.add(StoreDetailItem(locationDetailsList[0], store.address1, false))
        list.add(StoreDetailItem(locationDetailsList[1], store.city, false))
        list.add(StoreDetailItem(locationDetailsList[2], store.state, false))
        list.add(StoreDetailItem(locationDetailsList[4], store.postalCode, false))
    }

    /**
     * The portal path gives a header plus email and phone rows, 3 rows in all. The non-portal path
     * gives a header plus four rows, and a fifth access-code row for partner sign-ins.
     */
    private fun getConfigurationDetailsList(store: Store): ArrayList<StoreDetailItem> {
        val list = ArrayList<StoreDetailItem>()
        // add name header item
        val headTitle = getString(R.string.configuration)
        list.add(StoreDetailItem(headTitle, true))

        if (Flavor.isConnectedToPortal()) {
            saveConfigurationDetailsListFromPortal(store, list)
        } else {
            saveConfigurationDetailsListNotFromPortal(store, list)
        }

        return list
    }

    private fun saveConfigurationDetailsListFromPortal(store: Store,
                                                       list: ArrayList<StoreDetailItem>) {
        // Portal configuration labels come from a separate array, location_configuration_list, at
        // indices 0 and 1.
        val configurationDetailsList = resources.getStringArray(R.array.location_configuration_list)
        portalStoreInfo?.let { info ->
            list.add(StoreDetailItem(configurationDetailsList[0], info.email, false))
            list.add(StoreDetailItem(configurationDetailsList[1], info.phoneNumber, false))
        } ?: run {
            list.add(StoreDetailItem(configurationDetailsList[0], "", false))
            list.add(StoreDetailItem(configurationDetailsList[1], "", false))
        }
    }

    private fun saveConfigurationDetailsListNotFromPortal(store: Store,
                                                          list: ArrayList<StoreDetailItem>) {
        val locationDetailsList = resources.getStringArray(R.array.location_details_list)
        list.add(StoreDetailItem(locationDetailsList[8], store.posSoftware, false))
        list.add(StoreDetailItem(locationDetailsList[9], store.distCenterName, false))
        list.add(StoreDetailItem(locationDetailsList[10], store.distCenterCode, false))
        list.add(StoreDetailItem(locationDetailsList[3], store.country, false))
        if (partnerSignedIn) {
            list.add(StoreDetailItem(locationDetailsList[12], accessCode, false))
        }
    }

    /**
     * Asks for confirmation through UIAlertView and passes callback as the handler that performs
     * the reset; the callback returns false. The request sends the full number of a freshly
     * looked-up store and the intent's access code. Success shows nothing, while the failure alert
     * is posted with runOnUiThread.
     */
    private fun resetAccessCodeAction(act: Activity) {
        // Inside the CompletionHandler object, this would mean that object, so me keeps the
        // activity for the fragment manager and the strings.
        val me = this
        val callback = Handler.Callback {
            val serviceClient = SubventoryServiceClient.newWithContext(act, HeaderType.COMMON)
            ProgressDialogManager.getInstance().show(me.supportFragmentManager, me.getString(R.string.resetting_access_code_))
            val store = StoreManager.findStore(storeNumber)
            serviceClient.resetAccessCodeWithStoreNumber(act, store.number, accessCode, object : RestServiceClient.CompletionHandler() {
                // The alert is shown when the reset failed, with errObj appended to the message.
                override fun callback(dataObj: Any?, errObj: Any?) {
                    ProgressDialogManager.getInstance().hide()
                    if (errObj != null) act.runOnUiThread {
                        UIAlertView.showAlertWithTitle(act, me.getString(R.string.unable_to_reset_access_code),
                                me.getString(R.string.the_access_code_was_not_reset_for_this_location_error_) + errObj)
                    }
                }
            })
            false
        }
        UIAlertView.showAlertWithTitle(act, act.getString(R.string.reset_location_access_code),
                act.getString(R.string.are_you_sure_you_want_to_reset_the_location_access_code_this_cannot_be_undone_),
                act.getString(R.string.cancel), act.getString(R.string.reset), callback)
    }

    /**
     * Resetting the code of the store currently in use is refused: the dialog shows an error
     * message with only a Cancel button. Any other store gets a confirmation dialog whose Proceed
     * button calls resetAccessCodeApi.
     */
    private fun resetPortalAccessCode(storeNumber: String) {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setTitle(getString(R.string.reset_location_code))
                .setNegativeButton(R.string.cancel, null)

        if (storeNumber == StoreManager.currentStore(this).numberStripped) {
            alertBuilder.setMessage(getString(R.string.reset_current_location_code_error)).show()
        } else {
            alertBuilder.setMessage(getString(R.string.reset_location_confirmation))
                    .setPositiveButton(R.string.proceed) { dialogInterface: DialogInterface, i: Int -> resetAccessCodeApi(storeNumber) }
                    .show()
        }
    }

    /**
     * The result is reported in a dialog either way, and errorCode is not looked at.
     */
    private fun resetAccessCodeApi(storeNumber: String) {
        kioskDataManger.resetAccessCode(storeNumber, object :
                PortalDataManager.SwapLocationListener {
            override fun onSuccess() {
                showResetSuccess()
            }

            override fun onFailure(errorCode: Int?) {
                showFailedToResetMLC()
            }

        })
    }

    private fun showFailedToResetMLC() {
        val title = getString(R.string.reset_location_code)
        val message = getString(R.string.location_code_failure)
        showError(title, message)
    }

    /**
     * Uses the same OK-only dialog helper as the failure case, but with the success message.
     */
    private fun showResetSuccess() {
        val title = getString(R.string.reset_location_code)
        val message = getString(R.string.location_code_success)
        showError(title, message)
    }

    private fun showError(title: String, message: String) {
        AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(R.string.ok, null).show()
    }

    /**
     * Keeps location rows and then configuration rows in mList, and adds one footer position after
     * them.
     */
    inner class CustomAdapter(storeLocationDetailItems: ArrayList<StoreDetailItem>?,
                              storeConfigurationDetailItems: ArrayList<StoreDetailItem>?, private val allowRefreshLocationCode: Boolean)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Header and detail rows are told apart by StoreDetailItem.header. The footer type is used
         * only for the extra position past the end of mList.
         */
        private val TYPE_ITEM = 1
        private var TYPE_HEADER = 0 // Declaring Variable to Understand which View is being worked on
        // IF the view under inflation and population is header or Item
        private val TYPE_FOOTER = 2
        private val mList: MutableList<StoreDetailItem> = ArrayList()

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val title: TextView
            val description: TextView

            init {
                title = itemView.findViewById(R.id.title)
                description = itemView.findViewById(R.id.description)
            }
        }

        private inner class FooterViewHolder internal constructor(view: View) : RecyclerView.ViewHolder(view) {
            val resetAccessCode: Button
            val canChangeStoreContainer: RelativeLayout
            val canStoreChangeSettingsSwitch: MySwitch
            val dummyLine: ImageView

            init {
                resetAccessCode = view.findViewById(R.id.resetAccessCode)
                canChangeStoreContainer = view.findViewById(R.id.canChangeStoreContainer)
                canStoreChangeSettingsSwitch = view.findViewById(R.id.switch_can_store_change_settings)
                dummyLine = view.findViewById(R.id.dummyLine)
            }
        }

        private inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView

            init {
                title = view.findViewById(R.id.text)
            }
        }

        /**
         * Location rows are copied first, so the configuration header comes right after the last
         * location row.
         */
        init {
            storeLocationDetailItems?.let {
                mList.addAll(storeLocationDetailItems)
            }
            storeConfigurationDetailItems?.let {
                mList.addAll(storeConfigurationDetailItems)
            }
        }

        /**
         * Any view type other than header or footer gets the detail-row layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == TYPE_HEADER) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_store_detail_list_header, parent, false)
                viewHolder = HeaderViewHolder(v)
            } else if (viewType == TYPE_FOOTER) {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_store_detail_list_footer, parent, false)
                viewHolder = FooterViewHolder(v)
            } else {
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_store_details_list, parent, false)
                viewHolder = ItemViewHolder(v)
            }
            return viewHolder
        }

        override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {
            if (h is HeaderViewHolder) {
                val holder = h
                holder.title.text = mList[position].title
            } else if (h is ItemViewHolder) {
                val holder = h
                val detailItem = mList[position]
                holder.title.text = detailItem.title
                holder.description.text = detailItem.description
            } else if (h is FooterViewHolder) {
                val holder = h

                // In portal mode the button reads reset location code and is shown only if
                // allowRefreshLocationCode is set. The divider and switch container keep their
                // layout's default visibility. Outside portal mode both are made visible and the
                // button reads reset access code.
                if (Flavor.isConnectedToPortal())  {
                    holder.resetAccessCode.text = getString(R.string.reset_location_code)
                    if (this.allowRefreshLocationCode) {
                        holder.resetAccessCode.visibility = View.VISIBLE
                    } else {
                        holder.resetAccessCode.visibility = View.GONE
                    }

                } else {
                    holder.dummyLine.visibility = View.VISIBLE
                    holder.canChangeStoreContainer.visibility = View.VISIBLE
                    holder.resetAccessCode.text = getString(R.string.reset_access_code)
                }

                // The switch is preset from the stored flag only for partner sign-ins where the
                // store is found. Otherwise it keeps the state it already had.
                val store = StoreManager.findStore(storeNumber)
                if (partnerSignedIn && store != null) {
                    holder.canStoreChangeSettingsSwitch.isChecked = store.isCanChangeSettings
                }
                // Every toggle asks for confirmation first. Cancel sets isCancelClicked and puts
                // the switch back to the stored value, while proceed sends the opposite value to
                // the server.
                holder.canStoreChangeSettingsSwitch.setOnStateChangedListener {
                    if (isCancelClicked) {
                        isCancelClicked = false
                        return@setOnStateChangedListener
                    }
                    val title = getString(R.string.can_change_settings_)
                    // The old value is read from the stored record when the toggle happens, not
                    // from the switch. For example, a stored true sends false and later sets the
                    // record to false.
                    val lastCanChangeStoreSettings = StoreManager.findStore(storeNumber).isCanChangeSettings
                    val message: String
                    message = if (lastCanChangeStoreSettings) {
                        getString(R.string.this_will_prevent_users_with_access_code_sign_in_to_make_save_changes_to_location_settings_proceed_)
                    } else {
                        getString(R.string.this_will_allow_users_with_access_code_sign_in_to_make_save_changes_to_location_settings_proceed_)
                    }
                    UIAlertView.showAlertWithTitle(act, title, message, getString(R.string.cancel), getString(R.string.proceed),
                            Handler.Callback {
                                isCancelClicked = true
                                holder.canStoreChangeSettingsSwitch.isChecked = lastCanChangeStoreSettings
                                false
                            },
                            Handler.Callback {
                                val client = ZYServiceClient.currentService(act, HeaderType.COMMON)
                                val canChangeStoreSettings = !lastCanChangeStoreSettings
                                ProgressDialogManager.getInstance().show(supportFragmentManager, getString(R.string.updating_))
                                // The request starts from a NotifyThread with this label. The
                                // progress dialog shown just before it is hidden when the
                                // completion handler runs.
                                val notifyThread = object : NotifyThread("addFooter from StoreDetailsActivity") {
                                    override fun doRun() {
                                            client.updateAccessRights(act, storeNumber, null, canChangeStoreSettings, object : RestServiceClient.CompletionHandler() {
                                                        override fun callback(dataObj: Any?, errObj: Any?) {
                                                            ProgressDialogManager.getInstance().hide()
                                                            val error = SVError()
                                                            // A null parsed response means the call failed. In
                                                            // that case the SVError filled by
                                                            // responseJSONFromObject supplies the alert text.
                                                            val response = client.responseJSONFromObject(act, dataObj, 0, error)
                                                            if (response != null) {
                                                                // Looks the record up by storeId and changes it
                                                                // inside a RealmService transaction. The switch is
                                                                // left alone because it already shows the new value.
                                                                RealmService.getInstance().update(RealmService.OnTransaction {
                                                                    val tmpStore = StoreManager.storeById(storeId)
                                                                    tmpStore.isCanChangeSettings = !lastCanChangeStoreSettings
                                                                })
                                                            } else {
                                                                act?.runOnUiThread(Runnable { UIAlertView.showAlertWithTitle(act, getString(R.string.service_error), error.description) })
                                                            }
                                                        }
                                                    })
                                        }
                                }
                                notifyThread.start()
                                false
                            })
                }
                // Outside portal mode the button calls resetAccessCodeAction. In portal mode it
                // calls resetPortalAccessCode with the stripped number, and does nothing if that
                // number is null.
                holder.resetAccessCode.setOnClickListener(View.OnClickListener {
                    if (!Flavor.isConnectedToPortal()) {
                        act?.let { mAct -> resetAccessCodeAction(mAct) }
                    } else {
                        storeNumberStripped?.let { resetPortalAccessCode(it) }
                    }
                })
            }
        }

        /**
         * Adds one position for the footer. For example, a non-portal partner sign-in has 8
         * location rows and 6 configuration rows, so 14 rows, 15 items, and the footer at position
         * 14.
         */
        override fun getItemCount(): Int {
            return mList.size + 1
        }

        /**
         * The footer check must come first, because mList[position] would be out of range when
         * position equals mList.size.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == mList.size) TYPE_FOOTER else if (mList[position].header) TYPE_HEADER else TYPE_ITEM // check if the view is header or Item
        }

    }

    /**
     * A row model in which header rows use the two-argument constructor and only their title is
     * displayed.
     */
    class StoreDetailItem {
        val title: String
        val description: String?
        val header: Boolean

        constructor(title: String, header: Boolean) {
            this.title = title
            description = ""
            this.header = header
        }

        constructor(title: String, description: String?, header: Boolean) {
            this.title = title
            this.description = description
            this.header = header
        }
    }
}

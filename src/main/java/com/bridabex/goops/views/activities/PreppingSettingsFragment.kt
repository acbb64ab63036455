/*
 * Shows a store's prepping and thawing schedules and lets the user add, edit, delete and then
 * apply them. On view creation it builds a SessionManager, fills the toolbar, and loads the saved
 * settings through PreppingThawingManager, keeping in each schedule only the product keys still
 * selected for the current store. The sorted list feeds a RecyclerView with sticky headers. Add
 * and edit open a dialog that gets a day-to-times map of existing schedules, and edited items come
 * back through setPreppingSettingsItem. Apply saves the whole list through callback events and
 * finishes the activity, and a prep-only license blocks adding and swipe-to-delete.
 */
package com.bridabex.goops.views.activities

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration
import com.bridabex.goops.R
import com.bridabex.goops.adapters.PreppingScheduleAdapter
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.interfaces.OnPreppingSettingSelectListener
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.SwipeHelper
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.convertToTimeForPreppingScheduleSort
import com.bridabex.goops.views.fragments.AddEditPreppingSettingFragment
import com.bridabex.goops.views.fragments.PreppingThawingSettingsPreviewFragment
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class PreppingSettingsFragment : Fragment(), SessionManager.SessionManagerCallback {
    /**
     * Starts true, so the alert branch in onViewCreated runs only after something sets this to
     * false.
     */
    private var preppingSettingsSaved: Boolean = true
    /**
     * Read once when the fragment is created from the prep-only license flag, and gates adding,
     * swipe-delete and the lite marker set on save.
     */
    private var liteVersion: Boolean = LicensingInfo.prepOnlyLicense
    private var userToolbarTextView: TextView? = null
    private var storeToolbarTextView: TextView? = null

    fun isExpiredSession(): Boolean {
        // With no SessionManager yet, which happens when there was no context in onViewCreated,
        // the session counts as expired.
        return sessionManager?.isExpiredSession() ?: true
    }

    private var previewToolbarbutton: TextView? = null
    private var cancelToolbarbutton: TextView? = null
    private var addToolbarbutton: TextView? = null
    private var applyToolbarbutton: TextView? = null
    private var preppingScheduleAdapter: PreppingScheduleAdapter? = null

    private var previewSettingsData: ArrayList<HashMap<String, Any>> = ArrayList()
    private var preppingSettingsData: ArrayList<PreppingSettingsItem> = ArrayList()
    private var toolbar: Toolbar? = null

    private var sessionManager: SessionManager? = null

    /**
     * Portal-connected builds take the portal user session length in seconds, and other builds use
     * the locally stored timeout.
     */
    override fun getOperatorSessionLength(): Int? = if (Flavor.isConnectedToPortal()) {
                Utilities.getPortalUserSessionInSeconds()
            } else {
                UserDefaultManager.userSessionTimeOut
            }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The SessionManager has to exist before setupToolbar runs, because the toolbar text
        // depends on isExpiredSession.
        context?.run { sessionManager = SessionManager(this, this@PreppingSettingsFragment) }


        setupToolbar()

        context?.run {
            if (!preppingSettingsSaved && !PreppingThawingManager.prepSettingsFileExists(this))
                showAlertDialog()
            // Runs after setupToolbar, so the toolbar is filled before the list loads;
            // readSettingsAndParse ends by building the RecyclerView.
            readSettingsAndParse()

            // Set each time the screen opens, whether or not the settings were ever applied.
            UserDefaultManager.setQuickStartPreppingScheduleComplete(true)
        }
    }

    /**
     * Only clears the unsaved flag and shows no dialog.
     */
    private fun showAlertDialog() {
        preppingSettingsSaved = true
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_prepping_settings, container, false)
    }

    /**
     * Copies every raw entry into previewSettingsData, converts the same array into
     * PreppingSettingsItem objects, then prunes product keys per item. An empty array leaves
     * preppingSettingsData as the empty list.
     */
    private fun readSettingsAndParse() {
        context?.run {
            val jsonArray = PreppingThawingManager.readLocalSettings(this)
            if (jsonArray.isNotEmpty()) {
                for (json in jsonArray) {
                    previewSettingsData.add(json)
                }
                preppingSettingsData =
                    PreppingThawingManager.getPreppingSettingsFromRawData(this, jsonArray)
            }
        }

        context?.run {
            // Keep only the product keys that are still selected for the current store
            preppingSettingsData.forEach {
                // Queried once per schedule. Any activity other than "Prepping" uses the "Thawing"
                // selection.
                val selectedItems = PreppingThawingManager.getSelectedItemGroupsForCurrentStore(
                    this,
                    if (it.activity == "Prepping") "Prepping" else "Thawing"
                )
                // Inventory keys are cut at the first "@", so "123@5" becomes "123". A null key
                // adds null to the set, which matches no non-null product key.
                val validKeys = selectedItems.flatMap {
                    it.items.map { item ->
                        item.inventoryItemKey?.split("@")?.get(0)
                    }
                }.toSet()
                // Keys not in the current store's selection are dropped, and the schedule itself
                // stays even if none are left.
                it.productKeys =
                    ArrayList(it.productKeys.filter { k -> validKeys.contains(k) })


            }
        }
        setUpRecyclerView()
    }

    /**
     * Replaces any entry with the same scheduleId, or appends when there is none, then re-sorts
     * and redraws. A null item still triggers the sort and refresh. Matching is by scheduleId
     * alone, so two null ids count as equal.
     */
    fun setPreppingSettingsItem(preppingSettingsItem: PreppingSettingsItem?) {

        preppingSettingsItem?.run {
            preppingSettingsData.removeIf { it.scheduleId == preppingSettingsItem.scheduleId }
            preppingSettingsData.add(preppingSettingsItem)
        }


        // Sorts by the converted time. Items with a null time give a null key, which Kotlin's
        // sortBy places first.
        preppingSettingsData.sortBy { it.time?.let { time -> convertToTimeForPreppingScheduleSort(time) } }
        preppingScheduleAdapter?.notifyDataSetChanged()
    }

    private fun setupToolbar() {
        cancelToolbarbutton = toolbar?.findViewById(R.id.cancel_button)
        addToolbarbutton = toolbar?.findViewById(R.id.add_button)
        previewToolbarbutton = toolbar?.findViewById(R.id.preview_button)
        storeToolbarTextView = toolbar?.findViewById(R.id.store_text_view)
        userToolbarTextView = toolbar?.findViewById(R.id.username_text_view)

        // Null when the fragment has no context.
        val storeName = context?.run {
            StoreManagerGoOps.currentStoreNumberForDisplay(
                this
            )
        }
        // An expired session blanks the operator name and shows only the store. An active one adds
        // a " - " separator after the store on tablets and shows the operator name from shared
        // preferences.
        if (isExpiredSession()) {
            view?.findViewById<TextView>(R.id.username_text_view)?.run { text = "" }
            view?.findViewById<TextView>(R.id.store_text_view)?.run { text = storeName }
        } else {
            context?.run {
                view?.findViewById<TextView>(R.id.store_text_view)?.run { text = "$storeName${if (SubWayApplication.isTablet) " - " else ""}" }
                val userName = AppSharedPreferences.getInstance(this).operatorName
                view?.findViewById<TextView>(R.id.username_text_view)?.run { text = userName }
            }
        }

        storeToolbarTextView?.run { text = storeName }
        userToolbarTextView?.run { text = " - Alex" }

        view?.findViewById<TextView>(R.id.cancel_button)?.run {
            setOnClickListener(View.OnClickListener {
                val logMessage =
                    "Click on Cancel button [cancel_button]"

                val className =
                    PreppingSettingsFragment::class.java.simpleName
                ZYLog.logLine(logMessage, className, "")
                // Cancel just goes back; schedules changed here are saved only by Apply.
                activity?.onBackPressed()
            })
        }
        view?.findViewById<TextView>(R.id.add_button)?.run {
            setOnClickListener(View.OnClickListener {
                // In lite mode the button stays clickable, and the tap shows the premium-feature
                // message instead of opening the dialog.
                if (!liteVersion) {

                    val logMessage =
                        "Click on Add button [add_button]"

                    val className =
                        PreppingSettingsFragment::class.java.simpleName
                    ZYLog.logLine(logMessage, className, "")
                    // A new schedule is checked against the days and times of every existing
                    // schedule, and null means no schedule is being edited.
                    openAddEditDialog(
                        buildDaysTimeHashMap(preppingSettingsData),
                        null,
                        AddEditPreppingSettingFragment.Companion.OpenAddEditPreppingSettingFragmentMode.ADD_SCHEDULED
                    )
                }else{
                    this@PreppingSettingsFragment.context?.run { showLiteVersionMessage(this) }

                }
            })
        }
        // Dims Add to show it is restricted under the lite license.
        if (liteVersion) {
            view?.findViewById<TextView>(R.id.add_button)?.alpha = 0.65f
        } else {
            view?.findViewById<TextView>(R.id.add_button)?.alpha = 1.0f
        }
        view?.findViewById<View>(R.id.preview_button)?.run {
            setOnClickListener(View.OnClickListener {
                val logMessage =
                    "Click on Preview button [preview_button]"

                val className =
                    PreppingSettingsFragment::class.java.simpleName
                ZYLog.logLine(logMessage, className, "")
                openPreviewFragmentDialog()
            })
        }


        context?.run {
            // With a support login, Apply is hidden. The return leaves setupToolbar itself,
            // because run is inline, so no Apply listener is attached.
            if (AppSharedPreferences.getInstance(this).isSupportLogin) {
                view?.findViewById<TextView>(R.id.apply_button)?.setVisibility(View.GONE)
                return
            }
            applyToolbarbutton = toolbar?.findViewById(R.id.apply_button)
            view?.findViewById<TextView>(R.id.apply_button)?.setOnClickListener {
                applyTapped()
            }
        }
    }

    /**
     * Maps weekday numbers 1 to 7 to the distinct times scheduled on that day. For example, {days
     * [1,3], "08:00"} and {days [1], "08:00"} give 1 -> ["08:00"], 3 -> ["08:00"], and empty lists
     * for the rest. An item with null days or null time adds nothing.
     */
    private fun buildDaysTimeHashMap(preppingSettingsItems: ArrayList<PreppingSettingsItem>?): HashMap<Int, ArrayList<String>> {
        val daysAndTime: HashMap<Int, ArrayList<String>> = hashMapOf(
            Pair(1, ArrayList()),
            Pair(2, ArrayList()),
            Pair(3, ArrayList()),
            Pair(4, ArrayList()),
            Pair(5, ArrayList()),
            Pair(6, ArrayList()),
            Pair(7, ArrayList())
        )
        preppingSettingsItems?.forEach { preppingItem ->
            preppingItem.days?.forEach { day ->
                preppingItem.time?.run {
                    // A day outside 1 to 7 has no entry, so the null-safe check yields null rather
                    // than false and that day is skipped.
                    if (daysAndTime[day]?.contains(this) == false) {
                        daysAndTime[day]?.add(this)
                    }
                }
            }
        }

        return daysAndTime
    }

    /**
     * Has only an OK button that closes it with no other action.
     */
    private fun showLiteVersionMessage(context: Context){
        AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
            .setTitle(context.getString(R.string.premium_feature))
            .setMessage(context.getString(R.string.prep_lite_message, context.getString(R.string.app_name)))
            .setPositiveButton(context.getString(R.string.ok)) { _, _ ->
            }
            .create()
            .show()

    }

    private fun applyTapped() {
        val logMessage =
            "Click on Apply button [apply_button]"

        val className =
            PreppingSettingsFragment::class.java.simpleName
        ZYLog.logLine(logMessage, className, "")

        context?.run {
            if (liteVersion)
                // Under the lite license every schedule is marked before saving, so the flag goes
                // into what the manager stores.
                preppingSettingsData.forEach { item -> item.liteVersion = true }
            // The manager reports progress and results through the callback. Each error branch and
            // the finish branch hides the progress dialog it may have shown.
            PreppingThawingManager.applyPreppingSettings(this, preppingSettingsData) { event ->
                when (event) {
                    is PreppingThawingManager.ShowProgress -> {
                        ProgressDialogManager.getInstance()
                            .show(childFragmentManager, getString(R.string.saving_settings_))
                    }

                    is PreppingThawingManager.HideProgress -> {
                        ProgressDialogManager.getInstance().hide()
                    }

                    is PreppingThawingManager.PreppingSameNameError -> {
                        Toast.makeText(
                            this,
                            getString(R.string.prepping_same_name_error),
                            Toast.LENGTH_SHORT
                        ).show()
                        ProgressDialogManager.getInstance().hide()
                    }

                    is PreppingThawingManager.PreppingSaveSettingsError -> {
                        Toast.makeText(
                            this,
                            getString(R.string.error_saving_settings),
                            Toast.LENGTH_SHORT
                        ).show()
                        val className =
                            PreppingSettingsFragment::class.java.simpleName
                        ZYLog.logLine("Error saving prepping settings", className, "")
                        ProgressDialogManager.getInstance().hide()
                    }

                    is PreppingThawingManager.EventFinish -> {
                        ProgressDialogManager.getInstance().hide()
                        // A successful save closes the whole activity, not just this fragment.
                        activity?.finish()
                    }
                }
            }
        }

    }

    private fun setUpRecyclerView() {
        context?.run {

            // Sorted before the adapter is built so the first draw is in time order.
            preppingSettingsData.sortBy { it.time?.let { time -> convertToTimeForPreppingScheduleSort(time) } }
            // The adapter gets the preppingSettingsData list itself. After this point the fragment
            // only changes that list in place (sort, removeIf/add, removeAt) and then calls
            // notifyDataSetChanged.
            val adapter = PreppingScheduleAdapter(
                this,
                preppingSettingsData,
                SubWayApplication.isTablet,
                object : OnPreppingSettingSelectListener {
                    override fun onPreppingSettingSelect(preppingSettingsItem: PreppingSettingsItem?) {
                        val logMessage =
                            "Click on Edit at ${preppingSettingsItem?.name}"

                        val className =
                            PreppingSettingsFragment::class.java.simpleName
                        ZYLog.logLine(
                            logMessage,
                            className,
                            "Prepping schedule ID = ${preppingSettingsItem?.scheduleId}"
                        )
                        // Works on a copy of the list so the edited schedule is left out of the
                        // day-to-times map. remove drops the first element equal to it.
                        val settings = ArrayList<PreppingSettingsItem>()
                        settings.addAll(preppingSettingsData)
                        settings.remove(preppingSettingsItem)
                        openAddEditDialog(
                            buildDaysTimeHashMap(settings), preppingSettingsItem,
                            AddEditPreppingSettingFragment.Companion.OpenAddEditPreppingSettingFragmentMode.EDIT
                        )
                    }
                })
            preppingScheduleAdapter = adapter

            val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            // Header data comes from the adapter, and the decoration goes in at index 0, ahead of
            // any others.
            val headersDecor = StickyHeaderDecoration(adapter)

            view?.findViewById<RecyclerView>(R.id.preppingScheduleRecyclerView)?.run {
                setLayoutManager(layoutManager)
                setAdapter(adapter)
                addItemDecoration(headersDecor, 0)


                view?.findViewById<RecyclerView>(R.id.preppingScheduleRecyclerView)?.run {
                    // Swipe actions are attached only when not in lite mode, so lite users cannot
                    // delete schedules.
                    if (!liteVersion) {
                        val itemTouchHelper = ItemTouchHelper(object : SwipeHelper(this) {

                            override fun instantiateUnderlayButton(position: Int): List<UnderlayButton> {
                                // Each swiped row shows a single delete button for that row
                                // position.
                                return listOf(deleteButton(position))
                            }

                        })

                        itemTouchHelper.attachToRecyclerView(view?.findViewById<RecyclerView>(R.id.preppingScheduleRecyclerView))
                    }
                }
            }
        }

    }

    /**
     * The position is fixed when the button is built, and the 14.0F value is passed through as the
     * button's size setting.
     */
    private fun deleteButton(position: Int): SwipeHelper.UnderlayButton {
        return SwipeHelper.UnderlayButton(
            requireContext(),
            getString(R.string.delete_action),
            14.0F,
            android.R.color.holo_red_light,
            object : SwipeHelper.UnderlayButtonClickListener {
                override fun onClick() {
                    if (position != RecyclerView.NO_POSITION) {
                        deleteSchedule(position)
                    }
                }
            })
    }

    /**
     * Removes by index and redraws the whole list. The change stays in memory until Apply saves
     * it.
     */
    private fun deleteSchedule(position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            val logMessage =
                "Click on Delete at ${preppingSettingsData[position]?.name}"

            val className =
                PreppingSettingsFragment::class.java.simpleName
            ZYLog.logLine(
                logMessage,
                className,
                "Prepping schedule ID = ${preppingSettingsData[position]?.scheduleId}"
            )
            preppingSettingsData.removeAt(position)
            preppingScheduleAdapter?.notifyDataSetChanged()
        }
    }

    private fun openAddEditDialog(
        daysAndTime: HashMap<Int, ArrayList<String>>,
        preppingThawingSetting: PreppingSettingsItem?,
        openMode: AddEditPreppingSettingFragment.Companion.OpenAddEditPreppingSettingFragmentMode
    ) {
        // A schedule with a scheduleId is passed to the dialog as a deep copy, so changes made
        // there do not touch the list item until an item comes back through
        // setPreppingSettingsItem. Without an id the dialog gets no schedule.
        val addEditFragment = if (preppingThawingSetting?.scheduleId != null) {
            val preppingSettingsItem = Utilities.deepCopy(preppingThawingSetting, PreppingSettingsItem::class.java)
            AddEditPreppingSettingFragment.newInstance(
                daysAndTime,
                preppingSettingsItem,
                openMode
            )
        } else {
            AddEditPreppingSettingFragment.newInstance(daysAndTime, openMode)
        }

        // Uses the activity's fragment manager, so with no activity attached no transaction is
        // started and nothing is shown.
        val fragmentTransaction: FragmentTransaction? = this.activity?.supportFragmentManager?.run {
            beginTransaction()
        }


        fragmentTransaction?.run {
            addEditFragment?.show(this, "addEditPreppingSettingFragment")
        }
    }

    private fun openPreviewFragmentDialog() {
        // The preview gets the current in-memory list, including unsaved adds, edits and deletes.
        val previewFragment =
            PreppingThawingSettingsPreviewFragment.newInstance(preppingSettingsData)

        val fragmentTransaction: FragmentTransaction? = this.activity?.supportFragmentManager?.run {
            beginTransaction()
        }

        fragmentTransaction?.run {
            previewFragment.show(this, "preppingThawingSettingsPreviewFragment")
        }
    }

    companion object

}

/*
 * Shows a full-screen dialog for creating or editing one prepping or thawing schedule: its name,
 * repeat days, time of day and the products it covers. Setup in onViewCreated reads the fragment
 * arguments into preppingSettingsItem, selectedDays and timeToDisplay. It then calls loadPrepping,
 * which fetches the item groups for the current type and rebuilds the category and item adapters.
 * Search, category, filter and "all" controls all rebuild the shared itemsList in place through
 * filterItems. Adapter callbacks keep selectedProducts, selectedDays and manualPredictionData
 * current. Save checks these values, writes them into preppingSettingsItem and passes it to the
 * hosting SettingsNestedActivity.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DaysAdapter
import com.bridabex.goops.adapters.PreppingThawingSettingAdapter
import com.bridabex.goops.adapters.PreppingThawingSettingsCategoryAdapter
import com.bridabex.goops.customviews.KeyboardDismissingRecyclerView
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.ProductGroup
import com.bridabex.goops.database.entity.ProductItem
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.CategoryManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Category
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.convertFrom12HourString
import com.bridabex.goops.utilities.convertFrom24HourString
import com.bridabex.goops.utilities.convertStringToDateHHMMA
import com.bridabex.goops.utilities.convertToHHMMA
import com.bridabex.goops.utilities.formatToTimeHHMM
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.views.activities.SettingsNestedActivity

import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Besides handling its own clicks, the dialog receives callbacks from the category adapter, the
 * days adapter, the item adapter (chosen keys, manual predictions and focus) and the time picker;
 * each callback only updates fields of this fragment.
 */
class AddEditPreppingSettingFragment : DialogFragment(),
    View.OnClickListener,
    PreppingThawingSettingsCategoryAdapter.ChangeCategorySelected,
    DaysAdapter.OnDaysClick,
    PreppingThawingSettingAdapter.SelectedItems,
    PreppingThawingSettingAdapter.ManualPredictionData,
    TimePickerDialogFragment.OnTimeSelectedListener {
    /**
     * Only a focus gain moves scrollPos; losing focus keeps the last focused row position.
     */
    override fun onEditTextFocus(hasFocus: Boolean, position: Int) {
        if (hasFocus){
            scrollPos = position
        }
    }

    /**
     * A null map from the adapter is replaced by an empty one so that manualPredictionData is
     * never null when it is copied onto the item.
     */
    override fun getManualPrediction(manualPrediction: HashMap<Int, HashMap<String, Int>>?) {
        manualPredictionData = manualPrediction ?: HashMap()
    }

    /**
     * Replaces the list reference instead of copying it, so selectedProducts may be the adapter's
     * own list until save copies it.
     */
    override fun chosenItems(preppingThawingItems: ArrayList<String>?) {
        selectedProducts = preppingThawingItems
    }


    /**
     * Called by DaysAdapter when the repeat days change; stores the day numbers and rebuilds the
     * short-name summary in the order given.
     */
    override fun onDay(selectedDay: ArrayList<Int>?){
        selectedDays = selectedDay
        var daysText = ""
        // Names are joined with ", " between entries only, so for days [2, 4] the text is the two
        // short names separated by one comma and no trailing separator.
        selectedDay?.forEachIndexed { index, _ ->
            daysText += "${context?.let { TimeDateUtils.getDayNameTranslated(it,selectedDay[index], shortForm = true) }}"
            if (index != selectedDay.size-1)
                daysText += ", "
        }
        requireView().findViewById<TextView>(R.id.prepping_days_text_view)?.text  = daysText
        // The item adapter received selectedDays when it was built, so it is only told to redraw
        // here.
        preppingThawingSettingAdapter?.notifyDataSetChanged()
    }

    /**
     * Clears the remembered row position because a new category shows a different item list.
     */
    override fun onChange(position: Int) {
        scrollPos = 0
        preppingThawingSettingsCategoryAdapter?.notifyDataSetChanged()
    }

    /**
     * The schedule being edited; set from the arguments, or created fresh, in onViewCreated, and
     * filled in only when Save passes its checks.
     */
    private var preppingSettingsItem: PreppingSettingsItem? = null
    private var preppingThawingSettingAdapter: PreppingThawingSettingAdapter? = null
    /**
     * Rebuilt on every loadPrepping call by displayCategories; its selection decides which branch
     * filterItems takes.
     */
    private var preppingThawingSettingsCategoryAdapter: PreppingThawingSettingsCategoryAdapter? = null
    private var daysAdapter: DaysAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * When true, filterItems keeps only items whose key is in preppingSettingsItem.productKeys;
     * toggled by the filter button.
     */
    private var filterOn = false
    private var scrollPos = 0
    /**
     * Index into preppingData of the category shown when "all categories" is not selected; reset
     * to 0 when it falls outside a reloaded list.
     */
    private var selectedCategoryPosition = 0
    /**
     * Written onto the item at save and passed to the manager when loading, so it must match the
     * type currently on screen.
     */
    private var typeLabel = "Prepping"
    /**
     * Holds the type to load on the next loadPrepping call; loadPrepping flips it after loading,
     * so each tap on the type label switches type.
     */
    private var isPrepping = true
    /**
     * Groups for the current type; group names are replaced by localized category names after
     * loading.
     */
    private var preppingData: ArrayList<PreppingItemsGroup>? = ArrayList()
    /**
     * Keyed by day number, each value holds the times already scheduled on that day; Save rejects
     * a new time found in the list of any selected day.
     */
    private var daysTimeMap: HashMap<Int, ArrayList<String>>? = null //scheduled times per day of week
    /**
     * Product keys picked in the list; Save requires it to be non-empty and stores a copy on the
     * item.
     */
    private var selectedProducts: ArrayList<String>? = ArrayList()
    private var alphabeticallyOrderedProducts = ArrayList<PreppingItemsGroup>()
    private var preppingItemKeyArray = ArrayList<String>()
    /**
     * Day numbers in the same numbering as daysIndex, read from the item or set to today for a new
     * schedule.
     */
    private var selectedDays: ArrayList<Int>? = ArrayList()
    /**
     * Per-row manual values reported by the item adapter, keyed by position and then by string
     * key.
     */
    private var manualPredictionData: HashMap<Int, HashMap<String, Int>> = HashMap()
    /**
     * The one list instance the item adapter displays; it is cleared and refilled in place, never
     * reassigned, so the adapter always sees the current contents.
     */
    private var itemsList = ArrayList<PreppingItemData>()
    private var selectedKeys: java.util.ArrayList<String> = ArrayList()
    /**
     * Full day names, rotated so that the tenant's first day of the week comes first.
     */
    private var days = ArrayList<String>()
    /**
     * Day numbers 1 to 7 in the same rotated order as days, so each name lines up with its number.
     */
    private var daysIndex = ArrayList<Int>()
    private val isTablet = SubWayApplication.isTablet
    /**
     * Read once when the fragment is created; when true, checkLiteVersion locks the day, time,
     * type and name controls.
     */
    private var liteVersion = LicensingInfo.prepOnlyLicense
    /**
     * First value is the time in the form saved to the item (lower case here, upper-cased on
     * save); second is the text shown on the time label.
     */
    private var timeToDisplay: Pair<String?, String?>? = null
    companion object {

        /**
         * Builds the dialog for editing an existing schedule; daysAndTime supplies the
         * already-booked times used by the duplicate check on save.
         */
        fun newInstance(
            daysAndTime: HashMap<Int, ArrayList<String>>,
            preppingSettingsItem: PreppingSettingsItem?,
            openMode: OpenAddEditPreppingSettingFragmentMode
        ): AddEditPreppingSettingFragment {
            val frag = AddEditPreppingSettingFragment()
            val args = Bundle()
            args.putParcelable("PreppingSettingsItem", preppingSettingsItem)
            args.putSerializable("DIALOG_OPEN_MODE", openMode)
            args.putSerializable("DAYS_TIMES_MAP", daysAndTime)
            frag.arguments = args
            return frag
        }

        /**
         * Builds the dialog without an item, so onViewCreated creates a new schedule for today at
         * the current time.
         */
        fun newInstance(
            daysAndTime: HashMap<Int, ArrayList<String>>,
            openMode: OpenAddEditPreppingSettingFragmentMode
        ): AddEditPreppingSettingFragment {
            val frag = AddEditPreppingSettingFragment()
            val args = Bundle()
            args.putSerializable("DIALOG_OPEN_MODE", openMode)
            args.putSerializable("DAYS_TIMES_MAP", daysAndTime)
            frag.arguments = args
            return frag
        }

        /**
         * Stored in the arguments under DIALOG_OPEN_MODE.
         */
        enum class OpenAddEditPreppingSettingFragmentMode {
            ADD_SCHEDULED, ADD_UN_SCHEDULED, EDIT
        }
    }


    /**
     * Sets the window to fill the screen on each start, after the dialog has been created and
     * shown.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.let {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.window?.setLayout(width, height)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // dialog is null when the fragment is not shown as a dialog, so the window changes are
        // skipped then.
        if (dialog != null) {
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Pans the window instead of resizing it when the soft keyboard opens, so the layout
            // keeps its size.
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        }

        return inflater.inflate(R.layout.dialog_add_edit_prepping_setting, container, false)
    }

    /**
     * On phones the dialog gets no title bar and its own window animation; tablets keep the
     * default dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        if (!isTablet) {
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            val attrs = window?.attributes
            attrs?.windowAnimations = R.style.FastDialogAnimation
            window?.attributes = attrs
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // setStyle has to run before super.onCreate so that the phone frameless style is in place
        // before the dialog is built.
        if (!isTablet)
            setStyle(STYLE_NO_FRAME, R.style.UsersDialogFragment)

        super.onCreate(savedInstanceState)
    }

    /**
     * Wires every control, loads the item and its type, then applies the lite-license limits last
     * so that they replace the click listeners set earlier here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Returning false lets the touch reach child views after the keyboard is dismissed.
        requireView().findViewById<View>(R.id.rootView)?.setOnTouchListener(View.OnTouchListener { _, _ ->
            Utilities.dismissKeyboard(context, requireView().findViewById(R.id.rootView))
            false
        })

        // Fills the day labels and the rotated days and daysIndex lists before any days popup can
        // open.
        setUpDaysOfTheWeek()

        requireView().findViewById<TextView>(R.id.btnCancel)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnSave)?.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.filterButton)?.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.filterButton)?.setColorFilter(PorterDuffColorFilter(ContextCompat.getColor(requireView().findViewById<ImageButton>(R.id.filterButton)!!.context, R.color.prepping_count_toolbar_button), PorterDuff.Mode.SRC_IN))


        // Present only when the edit form of newInstance was used.
        preppingSettingsItem = arguments?.getParcelable("PreppingSettingsItem")

        if (preppingSettingsItem != null) {
            // The stored activity is compared with the localized prepping string; any other value
            // loads thawing first.
            isPrepping = preppingSettingsItem?.activity == this.getString(R.string.type_prepping)
            requireView().findViewById<EditText>(R.id.prepping_name_edit_text)?.setText(preppingSettingsItem?.name)
            requireView().findViewById<TextView>(R.id.prepping_name_text_view)?.setText(preppingSettingsItem?.name)

            requireView().findViewById<TextView>(R.id.prepping_name_text_view)?.visibility = View.GONE
            requireView().findViewById<EditText>(R.id.prepping_name_edit_text)?.visibility = View.VISIBLE
            // Builds the same comma-separated short-name summary as onDay, from the stored days.
            var daysText = ""
            preppingSettingsItem?.days?.let {day ->
                day.forEachIndexed { index, _ ->
                    daysText += "${context?.let { TimeDateUtils.getDayNameTranslated(it, day[index], shortForm = true) }}"
                    if (index < day.size - 1)
                        daysText += ", "
                }
                selectedDays = day
            }
            requireView().findViewById<TextView>(R.id.prepping_days_text_view)?.text = daysText
            // The stored time is kept lower-cased as the saved form; the label text comes from
            // parsing it as a 12-hour string and formatting with the extra true argument, and is
            // null if parsing fails.
            timeToDisplay = Pair(preppingSettingsItem?.time?.toLowerCase(), preppingSettingsItem?.time?.let { time -> convertFrom12HourString(time)?.let {convertToHHMMA(it, true)}}?.toLowerCase())
            requireView().findViewById<TextView>(R.id.time)?.text = timeToDisplay?.second
            // Shares the item's key list rather than copying it, so selections change productKeys
            // too until save.
            selectedProducts = preppingSettingsItem?.productKeys
        } else {
            // A new schedule starts from the current time, today's day and the default type.
            preppingSettingsItem = PreppingSettingsItem()
            // The time string is then parsed as 24-hour time to build both forms of timeToDisplay.
            preppingSettingsItem?.time = formatToTimeHHMM(Date())
            timeToDisplay = Pair(preppingSettingsItem?.time?.let { convertFrom24HourString(it) }?.let { convertToHHMMA(it).toLowerCase()}, preppingSettingsItem?.time?.let { convertFrom24HourString(it) }?.let { convertToHHMMA(it,true).toLowerCase()})
            requireView().findViewById<TextView>(R.id.time)?.text = timeToDisplay?.second
            preppingSettingsItem?.activity = typeLabel
            val calendar = Calendar.getInstance()
            // firstDayOfWeek does not change the DAY_OF_WEEK value, so today is still numbered 1
            // (Sunday) to 7 (Saturday), the same numbering as daysIndex.
            calendar.firstDayOfWeek = TenantUtils.weekStartDay
            val today = calendar.get(Calendar.DAY_OF_WEEK)
            // If the new item's days list is null, nothing is added and selectedDays stays the
            // empty list from its initializer.
            preppingSettingsItem?.days?.add(today)
            preppingSettingsItem?.days?.let {day ->
                selectedDays = day
            }

            requireView().findViewById<TextView>(R.id.prepping_days_text_view)?.text  = context?.let { TimeDateUtils.getDayNameTranslated(it,today, shortForm = true) }

        }

        // The map of already-booked times is read from the arguments in both open modes.
        arguments?.getSerializable("DAYS_TIMES_MAP")?.let{  dayAndTimeArg ->
            if(dayAndTimeArg is HashMap<*, *>){
                // The cast only checks the runtime HashMap type; key and value types are not
                // checked.
                daysTimeMap = dayAndTimeArg as? HashMap<Int, ArrayList<String>>
            }
        }

        requireView().findViewById<SearchView>(R.id.searchView)?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                requireView().findViewById<SearchView>(R.id.searchView)?.hideSoftKeyboard()
                return true
            }

            // Every keystroke refilters the current category with the trimmed text.
            override fun onQueryTextChange(newText: String): Boolean {
                filterItems(newText.trim())
                return true
            }

        })

        // The close button clears the query and focus and then refilters; the query is empty at
        // that point, so no name filter applies.
        requireView().findViewById<SearchView>(R.id.searchView)?.findViewById<ImageView>(R.id.search_close_btn)?.apply {
            onClick {
                requireView().findViewById<SearchView>(R.id.searchView).setQuery("", false)
                requireView().findViewById<SearchView>(R.id.searchView).clearFocus()
                requireView().findViewById<SearchView>(R.id.searchView)?.hideSoftKeyboard()
                filterItems(requireView().findViewById<SearchView>(R.id.searchView).query.toString().trim())
            }
        }
        // Each tap loads the other type, because loadPrepping flips isPrepping after loading.
        requireView().findViewById<TextView>(R.id.type_text_view)?.setOnClickListener {
            loadPrepping()
        }

        // The switch changes productKeys; the item list is redrawn afterwards either way.
        requireView().findViewById<SwitchCompat>(R.id.allSwitch)?.setOnCheckedChangeListener { _, selected ->
            if (!selected) {
                // Turning the switch off changes only productKeys; selectedProducts is affected
                // only when it refers to the same list.
                preppingSettingsItem?.productKeys?.clear()
            } else {
                // Turning it on replaces the keys with every item key of the loaded type, using an
                // empty string for items without a key.
                preppingSettingsItem?.productKeys?.clear()
                preppingSettingsItem?.productKeys?.let {
                    it.addAll(ArrayList(preppingData?.flatMap { preppingItemsGroup ->
                        preppingItemsGroup.items.map {
                            preppingItemData -> preppingItemData.inventoryItemKey ?: ""
                        }
                    } ?: ArrayList<String>()))
                } ?: kotlin.run {
                    // Used only when the item has no key list yet, so a new list is created with
                    // the same keys.
                    preppingSettingsItem?.productKeys = ArrayList(preppingData?.flatMap { preppingItemsGroup -> preppingItemsGroup.items.map { preppingItemData -> preppingItemData.inventoryItemKey ?: ""} } ?: ArrayList<String>())
                }
                // From here selectedProducts and productKeys refer to the same list.
                selectedProducts = preppingSettingsItem?.productKeys
            }
            preppingThawingSettingAdapter?.notifyDataSetChanged()

        }

        // Selecting "all categories" highlights the button, refills itemsList from every group and
        // then adds the keys now shown to the selection.
        requireView().findViewById<Button>(R.id.allCategoriesButton)?.setOnClickListener {
            context?.let {
                requireView().findViewById<Button>(R.id.allCategoriesButton)?.setTextColor(ContextCompat.getColor(it, R.color.prepping_unscheduled_selected_item_text_color))
            }
            preppingThawingSettingsCategoryAdapter?.setAllCategoriesSelected()
            preppingThawingSettingsCategoryAdapter?.notifyDataSetChanged()
            // filterItems refills itemsList itself; the mapping below reads the refilled list.
            itemsList.clear()
            filterItems(requireView().findViewById<SearchView>(R.id.searchView).query.toString().trim())
            // Items shown under "all categories" are added to the selection. Keys that are already
            // present are skipped.
            selectedProducts?.let { selected -> selected.addAll(itemsList.mapNotNull { it.inventoryItemKey }.distinct().filter { it !in selected }) }
            preppingThawingSettingAdapter?.notifyDataSetChanged()
        }

        // Opens the repeat-days picker; DaysAdapter reports changes back through onDay.
        requireView().findViewById<TextView>(R.id.prepping_days_text_view)?.setOnClickListener {
            showDaysDialog()
        }

        // Opens the time picker at the hour and minute parsed from the saved form of the time; the
        // result comes back in onTimeSelected.
        requireView().findViewById<TextView>(R.id.time)?.setOnClickListener {
            // The default locale passed through usDefault sets the calendar locale used for the
            // picker start values.
            val c = Calendar.getInstance(Locale.getDefault().usDefault())
            c.time = timeToDisplay?.first?.let { it1 -> convertStringToDateHHMMA(it1) }
            val hours = c[Calendar.HOUR_OF_DAY]
            val minutes = c[Calendar.MINUTE]
            // This fragment is passed as the listener so the picker calls onTimeSelected.
            val timePicker = TimePickerDialogFragment.newInstance(hours,minutes, this)
            fragmentManager?.let {
                timePicker.show(it, TimePickerDialogFragment::class.simpleName)
            }
        }
        // Loads the type given by isPrepping and builds both adapters; it must follow the argument
        // reading above, which sets isPrepping and the item.
        loadPrepping()
        // Shows the display form of the current store number when one is available, otherwise the
        // plain store number.
        view.findViewById<TextView>(R.id.storeNumberTextView)?.apply {
            val fragmentContext = this@AddEditPreppingSettingFragment.context
            val currentStoreName = fragmentContext?.let { StoreManagerGoOps.currentStoreNumberForDisplay(it) }
            text = if (fragmentContext != null && currentStoreName != null) currentStoreName else StoreManagerGoOps.currentStoreNumber(fragmentContext)
        }
        // Runs last so the lite-license listeners replace the time and type listeners set above.
        checkLiteVersion()
    }


    /**
     * Handles the category scroll arrows, Save, Cancel and the selected-only filter toggle.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.scrollToLast -> {
                preppingThawingSettingsCategoryAdapter?.let {
                    // Scrolls to the last category; the arrow is wired only on phones, in
                    // displayCategories.
                    val lastPosition = it.itemCount - 1
                    requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView)?.smoothScrollToPosition(lastPosition)
                }
            }

            R.id.scrollToFirst -> {
                val mIndexScrollToPositionWithOffset = 0
                requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView)?.smoothScrollToPosition(mIndexScrollToPositionWithOffset);
            }

            // Save checks, in order, that products are chosen, that a name is given and that no
            // selected day already has this time; each failure shows a toast and returns before
            // the item is changed.
            R.id.btnSave -> {
                ZYLog.logLine("Click on Save button [btnSave]", AddEditPreppingSettingFragment::class.java.simpleName, String())

                // An empty or null selection stops the save; this also covers an item that was
                // never set.
                if (preppingSettingsItem == null || selectedProducts.isNullOrEmpty()) {
                    ZYLog.logLine("No items are selected", AddEditPreppingSettingFragment::class.java.simpleName, String())
                    Toast.makeText(context, getString(R.string.please_select_at_least_one_item), Toast.LENGTH_LONG).show()
                    return
                }

                // A name made only of spaces passes this check, since the text is not trimmed.
                if(TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.prepping_name_edit_text)?.text.toString())) {
                    ZYLog.logLine("Name is empty", AddEditPreppingSettingFragment::class.java.simpleName, String())
                    Toast.makeText(context, getString(R.string.please_insert_name_for_schedule), Toast.LENGTH_LONG).show()
                    return
                }

                // Keys of daysTimeMap and values of selectedDays must use the same day numbers.
                // For example, with selectedDays [2, 4] and day 4's list holding the same
                // upper-case time, the toast is shown and nothing is saved.
                daysTimeMap?.forEach { (index, time) ->
                    selectedDays?.forEach {day ->
                        if (day == index){
                            if(time.contains(timeToDisplay?.first?.toUpperCase())) { //make sure two identical prepping sessions can't be scheduled
                                ZYLog.logLine("Another prepping session on the same day and time exists", AddEditPreppingSettingFragment::class.java.simpleName, String())
                                Toast.makeText(context, getString(R.string.prepping_session_same_time), Toast.LENGTH_LONG).show()
                                return
                            }
                        }
                    }
                }

                // Only from here on is the item written, so a failed check leaves it unchanged.
                preppingSettingsItem?.name = requireView().findViewById<EditText>(R.id.prepping_name_edit_text)?.text.toString()
                preppingSettingsItem?.activity = typeLabel
                preppingSettingsItem?.days = selectedDays
                // Stores a copy, so later changes to the adapter's list do not reach the saved
                // item.
                preppingSettingsItem?.productKeys = selectedProducts?.let { ArrayList(it) } ?: ArrayList()
                preppingSettingsItem?.manualPredictionData = manualPredictionData
                // Saved in upper case, the same form the duplicate check looks for in daysTimeMap.
                preppingSettingsItem?.time = timeToDisplay?.first?.toUpperCase()
                // A new id is made only when none exists, so editing keeps the schedule's id.
                if (preppingSettingsItem?.scheduleId == null){
                    preppingSettingsItem?.scheduleId = UUID.randomUUID().toString()
                }

                // The item is then passed to the host activity, which must be a
                // SettingsNestedActivity or the cast throws, and the dialog is closed.
                ZYLog.logLine("Saving prepping schedule and items...", AddEditPreppingSettingFragment::class.java.simpleName, String())
                (activity as SettingsNestedActivity).goToPreppingThawingSettings(preppingSettingsItem)
                dismiss()

            }

            // Cancel closes the dialog without passing anything on; the item may still hold
            // changes made through shared lists such as productKeys.
            R.id.btnCancel -> {
                ZYLog.logLine("Click on Cancel button [btnCancel]", AddEditPreppingSettingFragment::class.java.simpleName, String())
                dismiss()
            }

            // The icon shows the state being switched to: filled when the filter is turning on,
            // plain when it is turning off.
            R.id.filterButton -> {
                if (filterOn) {
                    requireView().findViewById<ImageButton>(R.id.filterButton)?.setImageDrawable(ContextCompat.getDrawable(
                        requireView().findViewById<ImageButton>(R.id.filterButton).context, R.drawable.ic_filter))
                } else {
                    requireView().findViewById<ImageButton>(R.id.filterButton)?.setImageDrawable(ContextCompat.getDrawable(
                        requireView().findViewById<ImageButton>(R.id.filterButton).context, R.drawable.ic_filter_filled))
                }
                filterOn = !filterOn
                // Refilters with the new filterOn value and the current query.
                filterItems(requireView().findViewById<SearchView>(R.id.searchView).query.toString().trim())
            }

        }
    }

    /**
     * Builds full day names and their numbers in Sunday-first order, then rotates both by the same
     * amount so they stay paired.
     */
    private fun initDaysOfWeek() {
        days = ArrayList(
            listOf(
                getString(R.string.sunday),
                getString(R.string.monday),
                getString(R.string.tuesday),
                getString(R.string.wednesday),
                getString(R.string.thursday),
                getString(R.string.friday),
                getString(R.string.saturday)
            )
        )
        // Rotates left by weekStartDay - 1. With weekStartDay 2 (Monday) the list starts with
        // Monday and ends with Sunday; with 1 it is unchanged.
        Collections.rotate(days, -(TenantUtils.weekStartDay - 1 ))
        daysIndex = arrayListOf(
            1,
            2,
            3,
            4,
            5,
            6,
            7
        )

        // Same rotation as the names, so with weekStartDay 2 the numbers become [2, 3, 4, 5, 6, 7,
        // 1].
        Collections.rotate(daysIndex, -(TenantUtils.weekStartDay - 1 ))
    }

    /**
     * Under the prep-only license, hides the repeat-day controls, makes time, type and name
     * read-only with a message on tap, and hides the footer note.
     */
    private fun checkLiteVersion(){
        if (liteVersion){
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day1)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day2)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day3)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day4)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day5)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day6)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day7)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.repeatLabel)?.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.prepping_days_text_view)?.visibility = View.INVISIBLE
            // Replaces the time-picker listener from onViewCreated, so it has to run after that
            // setup.
            requireView().findViewById<TextView>(R.id.time)?.setOnClickListener {
                context?.let { it1 -> showLiteVersionMessage(it1) }
            }
            requireView().findViewById<TextView>(R.id.type_text_view)?.setOnClickListener {
                context?.let { it1 -> showLiteVersionMessage(it1) }
            }
            // The name becomes a plain label; the edit field stays in the layout on tablets and is
            // removed on phones.
            requireView().findViewById<EditText>(R.id.prepping_name_edit_text)?.visibility = if (isTablet) View.INVISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.prepping_name_text_view)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.prepping_name_text_view)?.setOnClickListener {
                context?.let { it1 -> showLiteVersionMessage(it1) }
            }
            requireView().findViewById<TextView>(R.id.preppingFooterNote)?.visibility = View.GONE

        }
    }

    /**
     * Shows an informational alert whose OK button only closes it.
     */
    private fun showLiteVersionMessage(context: Context) {
        val alertDialog: Dialog = AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
            .setTitle(context.getString(R.string.premium_feature))
            .setMessage(context.getString(R.string.prep_lite_message, context.getString(R.string.app_name)))
            .setPositiveButton(context.getString(R.string.ok)) { _: DialogInterface?, _: Int -> }
            .create()
        alertDialog.show()
    }

    /**
     * Puts the rotated short day names on the seven fixed day labels, then builds the full-name
     * lists used by the days picker.
     */
    private fun setUpDaysOfTheWeek() {
        val daysOfWeek = mutableListOf(
            getString(R.string.sun),
            getString(R.string.mon),
            getString(R.string.tue),
            getString(R.string.wed),
            getString(R.string.thu),
            getString(R.string.fri),
            getString(R.string.sat)
        )

        // Uses the same rotation as initDaysOfWeek, so label N and daysIndex entry N refer to the
        // same day.
        Collections.rotate(daysOfWeek, -(TenantUtils.weekStartDay - 1 ))
        val dayTextViews = listOf(
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day1),
            requireView().findViewById(R.id.txt_prepping_settings_day2),
            requireView().findViewById(R.id.txt_prepping_settings_day3),
            requireView().findViewById(R.id.txt_prepping_settings_day4),
            requireView().findViewById(R.id.txt_prepping_settings_day5),
            requireView().findViewById(R.id.txt_prepping_settings_day6),
            requireView().findViewById(R.id.txt_prepping_settings_day7)
        )

        // zip pairs names with labels position by position; both lists have seven entries.
        for (dayView in daysOfWeek.zip(dayTextViews)) {
            dayView.second.text = dayView.first
        }
        initDaysOfWeek()
    }

    /**
     * Shows the repeat-days list as a dialog on tablets and as a drop-down under the days text on
     * phones; both use the same layout and adapter.
     */
    private fun showDaysDialog() {
        if (isTablet) {
            val dayDialog = context?.let { Dialog(it) }
            dayDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dayDialog?.setContentView(R.layout.dialog_days)
            val recyclerView = dayDialog?.findViewById<RecyclerView>(R.id.daysRecyclerView)
            // The adapter gets the rotated names and numbers, the item's current days as the
            // starting selection, and this fragment as the callback.
            daysAdapter =
                DaysAdapter(days, daysIndex, preppingSettingsItem?.days, this) //for repeat week adapter
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = daysAdapter
            dayDialog?.show()

        } else {
            // On phones the layout is inflated with no parent, because a PopupWindow hosts it.
            val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val dayView = layoutInflater.inflate(R.layout.dialog_days, null)
            // The popup is focusable so it takes input while open.
            val dayPopup = PopupWindow(dayView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
            val recyclerView = dayView?.findViewById<RecyclerView>(R.id.daysRecyclerView)
            daysAdapter = DaysAdapter(days, daysIndex, preppingSettingsItem?.days, this) //for repeat week adapter
            val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView?.layoutManager = layoutManager
            recyclerView?.adapter = daysAdapter
            dayPopup.showAsDropDown(requireView().findViewById(R.id.prepping_days_text_view))

        }

    }

    /**
     * Loads the type named by isPrepping, updates the footer note, type label and adapter type,
     * then flips isPrepping so the next call loads the other type.
     */
    private fun loadPrepping() {
        // typeLabel is set before loading because the loaders pass it to the manager.
        if (isPrepping) {
            typeLabel = "Prepping"
            getPreppingData()
        } else {
            typeLabel = "Thawing"
            getThawingData()
        }

        // The footer note appears only for prepping.
        requireView().findViewById<TextView>(R.id.preppingFooterNote)?.visibility = if (isPrepping) View.VISIBLE else View.GONE

        requireView().findViewById<TextView>(R.id.type_text_view)?.text = if (isPrepping) context?.getString(R.string.type_prepping_translated) else context?.getString(R.string.type_thawing_translated)
        ZYLog.logLine("Switching to $typeLabel", "Prepping Settings Dialog", String())
        // The item adapter was just rebuilt by the loader, so setType acts on the new adapter.
        preppingThawingSettingAdapter?.setType(typeLabel)
        isPrepping = !isPrepping
    }

    /**
     * Fetches the selected groups for typeLabel, sorts them, then replaces each group name, which
     * holds a category key, with that category's localized name.
     */
    private fun getPreppingData() {
        context?.let { context ->
            preppingData?.clear()
            // The returned list replaces preppingData; the clear above acts only on the previous
            // list.
            preppingData = PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, typeLabel)
            // Sorting runs before names are localized, so the order comes from the values the
            // manager returned.
            preppingData?.sort()
            //Resolve category key and localized name for each group
            preppingData?.forEach { group ->
                val category = RealmService.getInstance()
                    .find("key", group.groupName, Category::class.java)
                // The group's category key is kept in groupKey before its name is overwritten.
                group.groupKey = category.key
                group.groupName = CategoryManager.localizedNameForCategory(context, category)
            }
        }
        displayPreppingThawingItems()
    }

    /**
     * Does the same work as getPreppingData; the type comes from typeLabel, set by loadPrepping.
     */
    private fun getThawingData() {
        context?.let { context ->
            preppingData?.clear()
            preppingData = PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, typeLabel)
            preppingData?.sort()
            //Resolve category key and localized name for each group
            preppingData?.forEach { group ->
                val category = RealmService.getInstance()
                    .find("key", group.groupName, Category::class.java)
                group.groupKey = category.key
                group.groupName = CategoryManager.localizedNameForCategory(context, category)
            }
        }
        displayPreppingThawingItems()
    }

    /**
     * Refills itemsList from either every group or the selected group, optionally keeps only
     * chosen items, then applies the search text.
     */
    private fun filterItems(searchQuery: String) {
        //default shows all categories selected. if user selects any category, nav to current category slide.
        itemsList.clear()
        // With no category adapter yet, the single-category branch is taken.
        if (preppingThawingSettingsCategoryAdapter != null && preppingThawingSettingsCategoryAdapter?.allGroupsSelected() == true) {
            preppingData?.flatMap { it.items }?.let { allItems ->
                if (filterOn) {
                    // Filter on keeps only items whose key is in the item's productKeys. For
                    // example, items A and B with productKeys ["A"] leave only A.
                    itemsList.addAll(allItems.filter { preppingSettingsItem?.productKeys?.contains(it.inventoryItemKey) == true })
                } else {
                    itemsList.addAll(allItems)
                }
            }
        } else {
            // Outside "all categories" mode the all-categories button goes back to its normal
            // color.
            context?.let {
                requireView().findViewById<Button>(R.id.allCategoriesButton)?.setTextColor(ContextCompat.getColor(it, R.color.green_prepping_settings))
            }
            // A selectedCategoryPosition outside preppingData gives null here, leaving itemsList
            // empty.
            val selectedGroupItems = preppingData?.let { groups ->
                selectedCategoryPosition.takeIf { it >= 0 && it < groups.size }?.let { index ->
                    groups[index].items
                }
            }
            // The same filter rule as the all-groups branch, applied to one group.
            selectedGroupItems?.let {
                if (filterOn) {
                    itemsList.addAll(it.filter { preppingSettingsItem?.productKeys?.contains(it.inventoryItemKey) == true })
                } else {
                    itemsList.addAll(it)
                }
            }
        }
        // The name match is case-insensitive; items without a name are dropped when a query is
        // set.
        if (searchQuery.isNotEmpty()) {
            // The matches are copied before clearing, because filter reads itemsList.
            itemsList.filter { item -> item.itemName?.contains(searchQuery, ignoreCase = true) == true }.also { filteredList ->
                itemsList.clear()
                itemsList.addAll(filteredList)
            }
        }
        // Notifies the adapter that holds itemsList; during a reload this is still the previous
        // adapter, and the new one is created afterwards.
        preppingThawingSettingAdapter?.notifyDataSetChanged()
    }

    /**
     * Rebuilds the category strip, collects every item into a leading "All" group, refills
     * itemsList for the current category and query, then creates a new item adapter over
     * itemsList.
     */
    private fun displayPreppingThawingItems() {
        context?.let {
            // The category adapter must exist first, because filterItems asks it whether all
            // categories are selected.
            displayCategories()
            //Create "All" category
            alphabeticallyOrderedProducts.clear()
            // The "All" group starts empty and gets every group's items in load order.
            alphabeticallyOrderedProducts.add(PreppingItemsGroup(ProductGroup("", ArrayList<ProductItem>()), "", it))
            preppingData?.forEach { group ->
                alphabeticallyOrderedProducts[0].items?.addAll(group.items)
            }
            val itemsWithKeys = ArrayList<PreppingItemsGroup>()
            itemsWithKeys.let { alphabeticallyOrderedProducts[0].items?.sortedBy { item -> item.itemName } }
            selectedKeys = if (preppingItemKeyArray.isNotEmpty()) preppingItemKeyArray else ArrayList()
            itemsList.clear()
            // With no groups, itemsList stays empty and the new adapter shows nothing.
            if (!preppingData.isNullOrEmpty()) {
                // A position left over from the other type is reset to the first category.
                if (selectedCategoryPosition >= (preppingData?.size ?: 0)){
                    selectedCategoryPosition = 0
                }
                filterItems(requireView().findViewById<SearchView>(R.id.searchView).query.toString().trim())
            }
                // The new adapter gets this fragment for both its selection and manual-prediction
                // callbacks, and the item, type and days it reads when drawing rows.
                context?.let { context ->
                    preppingThawingSettingAdapter = PreppingThawingSettingAdapter(context, itemsList, preppingSettingsItem, this, this, if (isPrepping) "Prepping" else "Thawing", selectedDays)
                    // A new vertical layout manager is created for each new adapter.
                    linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                    requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.itemsRecyclerView)?.layoutManager = linearLayoutManager
                    requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.itemsRecyclerView)?.adapter = preppingThawingSettingAdapter
                }
        }
    }

    /**
     * Creates the horizontal category adapter over preppingData starting at position 0; on phones
     * it also drives the scroll-to-first and scroll-to-last arrows.
     */
    private fun displayCategories() {
        context?.let {
            preppingThawingSettingsCategoryAdapter = PreppingThawingSettingsCategoryAdapter(it, preppingData, 0)
            val linearLayoutManager = LinearLayoutManager(it, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView)?.layoutManager = linearLayoutManager
            // This listener, not the fragment's own onChange, makes a category tap refilter the
            // items.
            preppingThawingSettingsCategoryAdapter?.setChangeCategorySelected(object : PreppingThawingSettingsCategoryAdapter.ChangeCategorySelected {
                override fun onChange(position: Int) {
                    scrollPos = 0
                    filterBasedOnCategory(position)
                }
            })
            requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView)?.adapter = preppingThawingSettingsCategoryAdapter

            // The arrows exist only on phones; tablets skip this setup.
            if (!isTablet) {
                requireView().findViewById<ImageView>(R.id.scrollToLast)?.setOnClickListener(this)
                requireView().findViewById<ImageView>(R.id.scrollToFirst)?.setOnClickListener(this)

                // The list starts at its first category, so the back arrow starts hidden.
                requireView().findViewById<ImageView>(R.id.scrollToFirst)?.visibility = View.INVISIBLE

                // Runs once after the first layout, when visible positions are known.
                requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removed right away so later layout passes do not reset the arrow.
                        requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val layoutManager = requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).layoutManager
                        // For example, with 5 categories that all fit, this is 4, which equals
                        // itemCount - 1, so the forward arrow is hidden.
                        val lastCompletelyVisiblePosition = (layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition()
                        // hide the scroll-to-last arrow when the last category is already fully visible
                        requireView().findViewById<ImageView>(R.id.scrollToLast).visibility =
                            if (lastCompletelyVisiblePosition == preppingThawingSettingsCategoryAdapter?.let { adapter -> adapter.itemCount - 1 }) View.INVISIBLE else View.VISIBLE
                    }
                })

                // scrolling in categories
                requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // On each scroll state change the arrows are shown only in the directions
                    // where the strip can still move.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                        // canScrollHorizontally(1) tests toward the end of the list, -1 toward the
                        // start.
                        val canScrollRight: Boolean = recyclerView.canScrollHorizontally(1)
                        requireView().findViewById<ImageView>(R.id.scrollToLast).visibility = if (canScrollRight) View.VISIBLE else View.INVISIBLE
                        val canScrollLeft = recyclerView.canScrollHorizontally(-1)
                        requireView().findViewById<ImageView>(R.id.scrollToFirst)?.visibility = if (canScrollLeft) View.VISIBLE else View.INVISIBLE

                    }
                })
            }
        }
    }

    /**
     * Called from the category adapter listener with the tapped position; refilters with the
     * current query and keeps the manual values on the item.
     */
    fun filterBasedOnCategory(childPosition: Int) {
        selectedCategoryPosition = childPosition
        itemsList.clear()
        filterItems(requireView().findViewById<SearchView>(R.id.searchView).query.toString().trim())
        // The item gets the same map instance, so later edits to manualPredictionData reach it
        // too.
        preppingSettingsItem?.manualPredictionData = manualPredictionData

        preppingThawingSettingAdapter?.notifyDataSetChanged()
    }

    /**
     * Receives the picker result as 24-hour values and rebuilds both forms of timeToDisplay.
     */
    override fun onTimeSelected(selectedHour: Int, selectedMinute: Int) {
        // Zero-pads to two digits, so hour 9 and minute 5 become "09:05".
        val hours = java.lang.String.format("%1$02d", selectedHour)
        val minutes = java.lang.String.format("%1$02d", selectedMinute)
        val _24HourTime = "$hours:$minutes"
        // Both forms are lower-cased; the first is upper-cased again on save, and the second,
        // formatted with the extra true argument, is what the label shows.
        timeToDisplay = Pair(convertFrom24HourString(_24HourTime)?.let {convertToHHMMA(it)}?.toLowerCase(), convertFrom24HourString(_24HourTime)?.let {convertToHHMMA(it,true)}?.toLowerCase())
        requireView().findViewById<TextView>(R.id.time)?.text = timeToDisplay?.second
    }

}

/*
 * Shows a full-screen dialog where the user builds one unscheduled prepping or thawing run for the
 * current store by choosing items, a name and a time, then saves it. onViewCreated wires the
 * listeners and calls loadPrepping, which goes through getData and displayPreppingThawingItems to
 * fetch the groups, build both adapters and create a fresh settings item. The item list adapter is
 * bound to searchedItemsList, so every filter edits that list in place and then notifies the
 * adapter. The adapter reports chosen keys and manual predictions back through its callbacks. On
 * save, those values go into the settings item, which is passed to PreppingThawingManager; the
 * host activity is then told, a sync starts and the dialog closes.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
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
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.adapters.PreppingThawingSettingAdapter
import com.bridabex.goops.adapters.PreppingThawingSettingsCategoryAdapter
import com.bridabex.goops.customviews.KeyboardDismissingRecyclerView
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingSettingsItem
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.ProductGroup
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.CategoryManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Category
import com.bridabex.goops.utilities.formatDayOfWeekShort
import com.bridabex.goops.utilities.formatToTimeDefault
import com.bridabex.goops.utilities.formatToTimeHHMM
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.Utilities
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID

/**
 * Implements the adapter callback interfaces so the item adapter can report the chosen keys and
 * manual predictions. The host activity receives the saved model through OnUnscheduledAdded.
 */
class AddUnschedulePreppingFragment : DialogFragment(), View.OnClickListener, PreppingThawingSettingAdapter.SelectedItems
        , PreppingThawingSettingAdapter.ManualPredictionData
        , PreppingThawingSettingsCategoryAdapter.ChangeCategorySelected {


    private var preppingThawingSettingsCategoryAdapter: PreppingThawingSettingsCategoryAdapter? = null

    // Set to true by the "All categories" button, which makes filterBasedOnSearch draw items from
    // every group. filterBasedOnCategory sets it back to false.
    private var allGroups: Boolean = false
    // Toggled by the filter button. When true, filterBasedOnSearch keeps only items whose key is
    // in selectedProducts.
    private var filterOn: Boolean = false
    // Filled asynchronously by the LiveData observer in onViewCreated. It stays null until the
    // first value arrives and is passed to the save call as it stands.
    private var latestPreppingProductsConfiguration: PreppingProductsConfiguration? = null
    private lateinit var mView: View
    // Read from the arguments in onViewCreated. It sets the day label and the day of week in
    // initPreppingSettings, which falls back to today when it is null.
    private var scheduleDate: Date? = null
    // Replaced by initPreppingSettings on every load of a type. The same instance is given to the
    // item adapter, and the save step fills it in.
    private var preppingSettingsItem: PreppingSettingsItem? = null
    private var searchQuery = ""
    // Always matches isPrepping after loadPrepping runs. It is passed to the manager as the item
    // type and stored as the item's activity.
    private var typeLabel = "Prepping"
    private var isPrepping = true
    // Groups for the current type, replaced on each getData. The index selectedCategoryPosition
    // points into this list.
    private var preppingData: ArrayList<PreppingItemsGroup>? = ArrayList()
    private var preppingThawingSettingAdapter: PreppingThawingSettingAdapter? = null
    // Holds exactly one group, whose items are every item of every group sorted by name. Element 0
    // is handed to the save call as productsMap.
    private var alphabeticallyOrderedProducts: ArrayList<PreppingItemsGroup?>? = ArrayList()
    private var preppingItemKeyArray: ArrayList<String> = ArrayList()
    // Index of the shown category in preppingData. displayPreppingThawingItems resets it to 0 when
    // it is out of range for a newly loaded type.
    private var selectedCategoryPosition: Int = 0
    // Base list for the current category, or for all groups, before search and filter are applied.
    private var itemsList: ArrayList<PreppingItemData> = ArrayList()
    // The list instance bound to the item adapter. It is only cleared and refilled, never
    // reassigned, so notifyDataSetChanged is enough for the adapter to pick up changes.
    private var searchedItemsList: ArrayList<PreppingItemData> = ArrayList()
    private var selectedKeys: ArrayList<String> = ArrayList()
    private var mCallback: OnUnscheduledAdded? = null

    private val isTablet: Boolean = SubWayApplication.isTablet
    // Replaced wholesale by getManualPrediction and saved with the settings item unchanged.
    private var manualPredictionData: HashMap<Int, HashMap<String, Int>>? = HashMap()
    // Keys of the chosen items, set by chosenItems or by the all switch. Save refuses to run when
    // this is null or empty.
    private var selectedProducts: ArrayList<String>? = ArrayList()
    // Day-of-week values passed to the item adapter. Each initPreppingSettings call appends the
    // schedule's day to it.
    private var selectedDays = ArrayList<Int>()
    // Stays null until a time is picked in the time picker.
    private var selectedTime: Date? = null

    // Only redraws the category adapter. The category adapter's actual selection listener is the
    // separate object registered in displayCategories, which filters the items.
    override fun onChange(position: Int) {
        preppingThawingSettingsCategoryAdapter?.notifyDataSetChanged()
    }

    interface OnUnscheduledAdded {
        fun unscheduledCreated(preppingModel: PreppingThawingScheduleModel)
    }

    // Sizes the window again once the dialog is showing, so it fills the screen in both
    // directions.
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    // On phones the frameless style is set before super.onCreate, because setStyle only takes
    // effect if it is called before the dialog is created.
    override fun onCreate(savedInstanceState: Bundle?) {
        if (!isTablet) {
            setStyle(STYLE_NO_FRAME, R.style.UsersDialogFragment)
        }
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background leaves the inflated layout to define the visible shape
        // of the dialog.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mView = inflater.inflate(R.layout.dialog_add_edit_prepping_setting, container, false)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return mView
    }

    // On phones only, removes the title and applies the FastDialogAnimation style to window
    // transitions. Tablets keep the default dialog.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (!isTablet) {
            dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
            val window: Window? = dialog.window
            window?.let {
                val wlp: WindowManager.LayoutParams = it.attributes
                wlp.windowAnimations = R.style.FastDialogAnimation
                it.setAttributes(wlp)
            }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Day labels are set first because they depend only on the view and the tenant's week
        // start, not on loaded data.
        setUpDaysOfTheWeek()
        // The observer is tied to the fragment's lifecycle and only caches the latest
        // configuration for the save step.
        context?.let { context ->
            PreppingProductsConfigurationManager.getLatestConfig(context)?.observe(
                this
            ) { preppingProductsConfiguration ->
                latestPreppingProductsConfiguration = preppingProductsConfiguration
            }
        }
        requireView().findViewById<TextView>(R.id.btnCancel).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnSave).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.filterButton).setOnClickListener(this)

        // Tints the filter icon with the toolbar button colour using SRC_IN, so only the icon's
        // opaque pixels take the colour.
        requireView().findViewById<ImageButton>(R.id.filterButton).setColorFilter(
            PorterDuffColorFilter(
                ContextCompat.getColor(
                    requireView().findViewById<ImageButton>(R.id.filterButton).context,
                    R.color.prepping_count_toolbar_button
                ), PorterDuff.Mode.SRC_IN
            )
        )

        // A fragment created with a null date, or without going through newInstance, leaves
        // scheduleDate null and the day label unset.
        scheduleDate = arguments?.getSerializable(ARG_PREPPING_DATE) as? Date
        scheduleDate?.let {
            requireView().findViewById<TextView>(R.id.prepping_days_text_view).text =
                    formatDayOfWeekShort(it, true)
        }
        // A click on the root view falls into the else branch of onClick, which hides the
        // keyboard.
        mView.setOnClickListener(this)
        val closeButton =
            requireView().findViewById<SearchView>(R.id.searchView)?.findViewById<ImageView>(R.id.search_close_btn)
        // Clearing the search resets the query, collapses the SearchView and refilters, so an
        // active filter or "All categories" choice still applies.
        closeButton?.setOnClickListener {
            searchQuery = ""
            requireView().findViewById<SearchView>(R.id.searchView)?.setQuery(searchQuery, false)
            requireView().findViewById<SearchView>(R.id.searchView)?.clearFocus()
            requireView().findViewById<SearchView>(R.id.searchView)?.isIconified = true
            filterBasedOnSearch()
        }
        requireView().findViewById<SearchView>(R.id.searchView)?.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // A non-empty query filters on every keystroke. An empty query first restores the
            // category list and then lets filterBasedOnSearch rebuild it from preppingData.
            override fun onQueryTextChange(newText: String): Boolean {
                if (!TextUtils.isEmpty(newText)) {
                    searchQuery = newText
                    filterBasedOnSearch()
                } else {
                    searchQuery = ""
                    searchedItemsList.clear()
                    searchedItemsList.addAll(itemsList)
                    preppingThawingSettingAdapter?.notifyDataSetChanged()
                    filterBasedOnSearch()
                }
                return true
            }

            // Returning false leaves submit to the SearchView's default handling, since filtering
            // already happens on each change.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        }
        )

        // Tapping the type label flips between prepping and thawing and reloads everything for the
        // new type.
        requireView().findViewById<TextView>(R.id.type_text_view)?.setOnClickListener { loadPrepping(true) }

        // Turning the switch on fills the settings item's product keys with every item key in
        // every group, in group order. For example, groups with keys a, b and c give a, b, c, and
        // a null key becomes an empty string. Turning it off clears those keys. Once the switch
        // has set selectedProducts, both names refer to the same list, so clearing one also
        // empties the other.
        requireView().findViewById<SwitchCompat>(R.id.allSwitch)?.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                preppingSettingsItem?.productKeys?.let { it.clear() }
            } else {
                preppingSettingsItem?.productKeys?.let { it.clear() }
                preppingSettingsItem?.productKeys?.let {
                    it.addAll(ArrayList(preppingData?.flatMap { it.items.map { it.inventoryItemKey ?: "" } } ?: ArrayList<String>()))
                } ?: run {
                    preppingSettingsItem?.productKeys = ArrayList(preppingData?.flatMap { it.items.map { it.inventoryItemKey ?: "" } } ?: ArrayList<String>())
                }
                selectedProducts = preppingSettingsItem?.productKeys
            }
            // Turning the switch on also turns the filter off, resets its icon and triggers the
            // search close button, which clears the query and refilters.
            if (isChecked) {
                filterOn = false
                requireView().findViewById<ImageButton>(R.id.filterButton)?.let {
                    it.setImageDrawable(
                        ContextCompat.getDrawable(
                            it.context,
                            R.drawable.ic_filter
                        )
                    )
                }
                closeButton?.performClick()
            }
            preppingThawingSettingAdapter?.notifyDataSetChanged()
        }



        // Selects every group. It highlights the button, marks the category adapter and shows all
        // items at once. A refilter is needed only when a query or the filter is active, because
        // the flat list is already correct otherwise.
        requireView().findViewById<Button>(R.id.allCategoriesButton)?.let {
            it.setOnClickListener {
                allGroups = true
                context?.let { context ->
                    requireView().findViewById<Button>(R.id.allCategoriesButton).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.prepping_unscheduled_selected_item_text_color
                        )
                    )
                }
                preppingThawingSettingsCategoryAdapter?.setAllCategoriesSelected()
                preppingThawingSettingsCategoryAdapter?.notifyDataSetChanged()

                searchedItemsList.clear()
                preppingData?.let { searchedItemsList.addAll(it.flatMap { it.items }) }
                preppingThawingSettingAdapter?.notifyDataSetChanged()
                if (searchQuery.isNotEmpty() || filterOn) {
                    filterBasedOnSearch()
                }
            }
        }
        requireView().findViewById<TextView>(R.id.time).setOnClickListener {
            // The picker opens at the current hour and minute, in 24-hour mode.
            val mcurrentTime: Calendar = Calendar.getInstance(usDefault(Locale.getDefault()))
            val hour: Int = mcurrentTime.get(Calendar.HOUR_OF_DAY)
            val minute: Int = mcurrentTime.get(Calendar.MINUTE)
            val mTimePicker: TimePickerDialog = TimePickerDialog(context, object :
                TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(timePicker: TimePicker?, selectedHour: Int, selectedMinute: Int) {
                    // Minutes are zero-padded, so 9:05 is shown as "9:05".
                    requireView().findViewById<TextView>(R.id.time).text =
                            "$selectedHour:${selectedMinute.toString().padStart(2, '0')}"
                    // Stores today's date with the picked hour and minute and zero seconds. For
                    // example, choosing 14:30 gives today at 14:30:00.
                    selectedTime = Calendar.getInstance(usDefault(Locale.getDefault())).apply {
                        set(Calendar.HOUR_OF_DAY, selectedHour)
                        set(Calendar.MINUTE, selectedMinute)
                        set(Calendar.SECOND, 0)
                    }.time
                }

            }, hour, minute, true)
            mTimePicker.setTitle("Select Time")
            mTimePicker.show()
        }

        // The default argument keeps the type unchanged, so the first load shows prepping.
        loadPrepping()
        view.findViewById<TextView>(R.id.storeNumberTextView)?.text = StoreManagerGoOps.currentStoreNumber(context)
    }

    // Labels the seven day views starting from TenantUtils.weekStartDay, using Calendar numbering
    // where Sunday is 1. For example, a value of 2 rotates the list by -1, giving Mon through Sat
    // and then Sun.
    private fun setUpDaysOfTheWeek() {
        val weekDays = mutableListOf(
            getString(R.string.sun),
            getString(R.string.mon),
            getString(R.string.tue),
            getString(R.string.wed),
            getString(R.string.thu),
            getString(R.string.fri),
            getString(R.string.sat)
        )
        Collections.rotate(weekDays, -(TenantUtils.weekStartDay - 1))

        val weekDayTextViews = listOf(
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day1),
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day2),
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day3),
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day4),
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day5),
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day6),
            requireView().findViewById<TextView>(R.id.txt_prepping_settings_day7)
        )

        // zip pairs each day name with the view at the same index; both lists have seven entries.
        weekDays.zip(weekDayTextViews).forEach {
            it.second.text = it.first
        }
    }

    // Creates a fresh settings item with the current time in HHMM form, the current type label and
    // one day: the day of week of scheduleDate, or of today.
    private fun initPreppingSettings() {
        preppingSettingsItem = PreppingSettingsItem()
        preppingSettingsItem?.time = formatToTimeHHMM(Date())
        preppingSettingsItem?.activity = typeLabel
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = TenantUtils.weekStartDay
            scheduleDate?.let {
                time = it
            }
        }
        // firstDayOfWeek does not change DAY_OF_WEEK, so a Wednesday date always yields
        // Calendar.WEDNESDAY (4), whatever the week start is.
        val selectedDay = calendar.get(Calendar.DAY_OF_WEEK)

        // If the item's day list is null, nothing is added to the item, but selectedDays still
        // gets the day.
        preppingSettingsItem?.days?.add(selectedDay)
        selectedDays.add(selectedDay)
    }

    private fun loadPrepping(shouldSwitchType: Boolean = false) {
        // Only a tap on the type label passes true. Every other call keeps the current type.
        isPrepping = if (shouldSwitchType) {
            !isPrepping
        } else {
            isPrepping
        }

        typeLabel = if (isPrepping) "Prepping" else "Thawing"

        // The footer note is shown only for prepping.
        if (isPrepping) {
            requireView().findViewById<TextView>(R.id.preppingFooterNote).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.preppingFooterNote).visibility = View.GONE
        }

        // getData rebuilds the adapters and the settings item before the switch is reset. If the
        // switch was on, its listener then clears the keys of the new settings item.
        getData()

        requireView().findViewById<SwitchCompat>(R.id.allSwitch)?.let { it.isChecked = false }
        requireView().findViewById<TextView>(R.id.type_text_view).text =
                this.isPrepping.let { isPrepping ->
                    if (isPrepping) context?.getString(R.string.type_prepping_translated) else context?.getString(R.string.type_thawing_translated)
                }
    }

    // Empties the old group list before replacing it, so an adapter still holding that list sees
    // no groups. The new groups are sorted by PreppingItemsGroup's own ordering before they are
    // displayed.
    private fun getData() {
        preppingData?.clear()
        preppingData =
            PreppingThawingManager.getSelectedItemGroupsForCurrentStore(requireContext(), typeLabel)
        preppingData?.sort()
        displayPreppingThawingItems()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The icon shows the state the filter is entering: filled when it turns on, outline
            // when it turns off.
            R.id.filterButton -> {
                if (filterOn) {
                    requireView().findViewById<ImageButton>(R.id.filterButton).setImageDrawable(
                        ContextCompat.getDrawable(
                            requireView().findViewById<ImageButton>(R.id.filterButton).context,
                            R.drawable.ic_filter
                        )
                    )
                } else {
                    requireView().findViewById<ImageButton>(R.id.filterButton).setImageDrawable(
                        ContextCompat.getDrawable(
                            requireView().findViewById<ImageButton>(R.id.filterButton).context,
                            R.drawable.ic_filter_filled
                        )
                    )
                }
                filterOn = !filterOn
                filterBasedOnSearch()
            }
            R.id.btnCancel -> dismiss()
            R.id.btnSave -> {
                // At least one selected key is required; otherwise a toast asks the user to choose
                // an item.
                if (!selectedProducts.isNullOrEmpty()) {
                    // Each save gets a new random schedule id.
                    val scheduleModelId = UUID.randomUUID().toString()
                    preppingSettingsItem?.name = requireView().findViewById<EditText>(R.id.prepping_name_edit_text).text.toString()
                    preppingSettingsItem?.scheduleId = scheduleModelId
                    preppingSettingsItem?.activity = typeLabel
                    // The saved time is the time picked in the dialog, or the moment of saving
                    // when none was picked.
                    val savedTime = selectedTime ?: Date()
                    preppingSettingsItem?.time = formatToTimeDefault(savedTime)
                    preppingSettingsItem?.timeAsDate = savedTime.time
                    // Copies the keys, so later changes to selectedProducts do not alter the saved
                    // item.
                    preppingSettingsItem?.productKeys = ArrayList(selectedProducts)
                    preppingSettingsItem?.manualPredictionData = manualPredictionData
                    context?.let { context ->
                        preppingSettingsItem?.let {
                            // When the manager's callback runs, the host is notified only if a
                            // model came back. The sync and dismiss run either way, and the sync
                            // result is ignored.
                            PreppingThawingManager.createUnscheduledInputAndSave(
                                settingsItem = it,
                                context = context,
                                preppingProductsConfiguration =  latestPreppingProductsConfiguration,
                                productsMap = alphabeticallyOrderedProducts?.get(0)?.items ?: ArrayList()
                            ) { preppingModel ->
                                preppingModel?.let { mCallback?.unscheduledCreated(it) }
                                OfflineDataManager.sync(context
                                ) { _, _ -> }
                                dismiss()
                            }
                        }

                    }
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.please_select_at_least_one_item),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
            R.id.scrollToLast -> {
                // Scrolls to the last category in the strip of category tabs.
                preppingThawingSettingsCategoryAdapter?.let {
                    val lastPos = it.itemCount - 1
                    requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).smoothScrollToPosition(lastPos)
                }
            }

            R.id.scrollToFirst -> {
                requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).smoothScrollToPosition(0)
            }

            else -> {
                // Any other clicked view, including the dialog root, hides the soft keyboard.
                view?.let {
                    Utilities.hideKeyboardFrom(requireContext(), it)
                }
            }
        }
    }

    // The adapter's list replaces the selection outright; a null list counts as no selection at
    // save time.
    override fun chosenItems(preppingThawingItems: ArrayList<String>?) {
        selectedProducts = preppingThawingItems
    }

    // Edit-text focus changes from the adapter are ignored here.
    override fun onEditTextFocus(hasFocus: Boolean, position: Int) = Unit

    override fun getManualPrediction(manualPrediction: HashMap<Int, HashMap<String, Int>>?) {
        manualPredictionData = manualPrediction
    }

    // Runs in this order: localize the categories, build the combined sorted list, fill the base
    // list for the current category, create the settings item, then bind a new item adapter. It
    // ends by showing the first category.
    private fun displayPreppingThawingItems() {
        context?.let { context ->
            displayCategories()
            alphabeticallyOrderedProducts?.clear()
            // The combined group is created with an empty product group and name; it only serves
            // as a container for all items.
            alphabeticallyOrderedProducts?.add(
                PreppingItemsGroup(
                    ProductGroup("", ArrayList()),
                    "",
                    context
                )
            )
            preppingData?.let {
                for (group in it) {
                    alphabeticallyOrderedProducts?.get(0)?.items?.addAll(group.items)
                }
            }
            // Sorts the combined list handed to the save call by item name in place.
            alphabeticallyOrderedProducts?.get(0)?.items?.sortBy { it.itemName }
            selectedKeys = preppingItemKeyArray.takeIf { it.isNotEmpty() } ?: ArrayList()
            itemsList.clear()
            // For example, moving from a type with five groups at position 4 to a type with three
            // groups resets the position to 0.
            if (selectedCategoryPosition >= (preppingData?.size ?: 0)) selectedCategoryPosition = 0
            if (preppingData.isNullOrEmpty()) itemsList.clear() else preppingData?.get(selectedCategoryPosition)?.items?.let {
                itemsList.addAll(
                    it
                )
            }
            // filterBasedOnCategory(0) at the end clears and refills this list, so its final
            // content is the first category's items.
            searchedItemsList.addAll(itemsList)

            // The settings item must exist before the adapter is built, because the adapter
            // receives it directly.
            initPreppingSettings()
            preppingThawingSettingAdapter = PreppingThawingSettingAdapter(
                context,
                searchedItemsList,
                preppingSettingsItem,
                this,
                this,
                if (isPrepping) {
                    Parameters.PREPPING_TYPE
                } else "Thawing", selectedDays
            )

            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.itemsRecyclerView)?.layoutManager =
                linearLayoutManager
            requireView().findViewById<KeyboardDismissingRecyclerView>(R.id.itemsRecyclerView)?.adapter =
                preppingThawingSettingAdapter
            // Shows the first category, turns allGroups off and reapplies any active search or
            // filter.
            filterBasedOnCategory(0)
        }
    }

    // When groups arrive, groupName holds a category key. Each key is looked up in Realm; groupKey
    // is set from the found category and groupName is replaced with the localized category name.
    // Because getData fetches new groups for each load, this renaming happens once per load.
    private fun displayCategories() {
        context?.let { context ->
            preppingData?.forEach { dataObj ->
                val category = RealmService.getInstance()
                    .find("key", dataObj.groupName, Category::class.java)

                dataObj.groupKey = category.key
                dataObj.groupName =
                    CategoryManager.localizedNameForCategory(context, category)
            }

            // The category adapter starts with position 0 selected, which matches
            // filterBasedOnCategory(0) at the end of the item setup.
            preppingThawingSettingsCategoryAdapter =
                PreppingThawingSettingsCategoryAdapter(context, preppingData, 0)
            preppingThawingSettingsCategoryAdapter?.setChangeCategorySelected(object :
                PreppingThawingSettingsCategoryAdapter.ChangeCategorySelected {
                // Category taps change the shown items through filterBasedOnCategory.
                override fun onChange(position: Int) {
                    filterBasedOnCategory(position)
                }
            })

            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView)?.layoutManager = linearLayoutManager
            requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView)?.adapter =
                preppingThawingSettingsCategoryAdapter

            // The scroll arrows for the category strip are wired only on phones.
            if (!isTablet) {
                requireView().findViewById<ImageView>(R.id.scrollToLast).setOnClickListener(this)
                requireView().findViewById<ImageView>(R.id.scrollToFirst)?.setOnClickListener(this)
                requireView().findViewById<ImageView>(R.id.scrollToFirst)?.visibility = View.INVISIBLE
                // This layout listener runs once and then removes itself. After the first layout,
                // it hides the right arrow if the last category is already fully visible.
                requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val isLastItemVisible =
                            (requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).layoutManager as? LinearLayoutManager)?.findLastCompletelyVisibleItemPosition() == preppingThawingSettingsCategoryAdapter?.let { it.itemCount - 1 }
                        requireView().findViewById<ImageView>(R.id.scrollToLast).visibility =
                            if (isLastItemVisible) View.INVISIBLE else View.VISIBLE
                    }
                })

                requireView().findViewById<RecyclerView>(R.id.categoriesRecyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    // Whenever scrolling changes state, each arrow is hidden when the strip cannot
                    // scroll further in that direction; a value of 1 checks the right end and -1
                    // the left end.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        val isAtEnd = !recyclerView.canScrollHorizontally(1)
                        requireView().findViewById<ImageView>(R.id.scrollToLast).visibility =
                            if (isAtEnd) View.INVISIBLE else View.VISIBLE
                        val isAtStart = !recyclerView.canScrollHorizontally(-1)
                        requireView().findViewById<ImageView>(R.id.scrollToFirst)?.visibility =
                            if (isAtStart) View.INVISIBLE else View.VISIBLE
                    }
                })
            }

        }
    }

    // Shows the items of one group and clears the "All categories" state and its highlight. Search
    // and filter are reapplied only when one of them is active.
    fun filterBasedOnCategory(childPosition: Int) {
        selectedCategoryPosition = childPosition
        searchedItemsList.clear()
        if (preppingData.isNullOrEmpty()) searchedItemsList.clear() else preppingData?.get(selectedCategoryPosition)?.items?.let { searchedItemsList.addAll(it) }
        preppingThawingSettingAdapter?.notifyDataSetChanged()
        allGroups = false
        context?.let { context ->
            requireView().findViewById<Button>(R.id.allCategoriesButton).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.prepping_unscheduled_all_groups_unselected_color
                )
            )
        }
        if (searchQuery.isNotEmpty() || filterOn) {
            filterBasedOnSearch()
        }
    }

    // Rebuilds both lists from preppingData on every call. The filter keeps selected keys and, if
    // there is a query, also checks the name. A query alone matches names case-insensitively;
    // otherwise every item is shown. For example, "ham" matches "Ham Slices" but not "Turkey".
    // With the filter on and selectedProducts null, the list ends up empty. With no groups, both
    // lists are cleared and the adapter is not notified.
    private fun filterBasedOnSearch() {
        searchedItemsList.clear()
        itemsList.clear()
        if (!preppingData.isNullOrEmpty()) {
            if (allGroups) {
                preppingData?.let { itemsList.addAll(it.flatMap { it.items }) }
            } else {
                preppingData?.get(selectedCategoryPosition)?.items?.let { itemsList.addAll(it) }
            }
            if (filterOn) {
                selectedProducts?.let { selectedProducts ->
                    for (item in itemsList) {
                        if (selectedProducts.contains(item.inventoryItemKey)) {
                            if (searchQuery.isEmpty()) {
                                searchedItemsList.add(item)
                            } else {
                                item.itemName?.lowercase(Locale.getDefault())?.contains(
                                    searchQuery.lowercase(
                                        Locale.getDefault()
                                    )
                                )
                                    ?.let {
                                        if (it)
                                            searchedItemsList.add(item)
                                    }
                            }
                        }
                    }
                }
            } else if (searchQuery.isNotEmpty()) {
                for (item in itemsList) {
                    item.itemName?.lowercase(Locale.getDefault())?.contains(searchQuery.lowercase(Locale.getDefault()))
                        ?.let {
                            if (it) {
                                searchedItemsList.add(item)
                            }
                        }
                }
            } else {
                for (item in itemsList) {
                    searchedItemsList.add(item)
                }
            }
            preppingThawingSettingAdapter?.notifyDataSetChanged()
        }
    }

    // The callback is the host activity when it implements OnUnscheduledAdded and null otherwise;
    // with null, a save notifies no one.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = activity as? OnUnscheduledAdded
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MyInterface ")
        }
    }

    companion object {
        private const val ARG_PREPPING_DATE = "prepping_date"
        /**
         * Stores the date, possibly null, as a Serializable argument so it survives fragment
         * recreation.
         */
        fun newInstance(date: Date?): AddUnschedulePreppingFragment {
            val fragment = AddUnschedulePreppingFragment()
            val args = Bundle().apply {
                putSerializable(ARG_PREPPING_DATE, date)
            }
            fragment.arguments = args
            return fragment
        }
    }

}

/*
 * Lets the user edit per-product prepping and thawing settings (partial-pack allowance, print
 * counts and shelf-life label times) and saves them as a new configuration. On view creation,
 * fillProductGroups, fillProductArray and fillDataConfigurations run in that order: the store's
 * groups are merged and flattened, then the latest stored configuration is read into baseline
 * maps, which are copied into the selection maps. Adapter callbacks write edits into the selected
 * maps, while the shelf-life popup buffers edits in an unsaved map until Done merges them in. On
 * save, dirty checks compare the selections with the baseline, and getJsonArray turns the result
 * into one JSON array for createConfiguration.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.mcxiaoke.koi.ext.finish
import com.mcxiaoke.koi.ext.hideSoftKeyboard
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id as GoopsId
import com.bridabex.goops.adapters.NestedItemsWithValuesRecyclerViewAdapter
import com.bridabex.goops.adapters.PreppingProductsConfigurationRecyclerViewAdapter
import com.bridabex.goops.customviews.KeyboardDismissingRecyclerView
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.entity.PreppingProductsConfiguration.ListItem
import com.bridabex.goops.entity.PreppingProductsConfiguration.NestedListItem
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.entity.PreppingProductsConfiguration.ProductConfigData
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.utilities.TimeUnit
import com.bridabex.goops.utilities.observeOnce
import java.util.Locale

/**
 * Serves as the listener for both adapters. The product list reports partial-pack, print-count and
 * shelf-life clicks through the first interface. The popup's nested list reports each typed value
 * through valueChanged.
 */
class ProductsConfigurationSettingsFragment : Fragment(), PreppingProductsConfigurationRecyclerViewAdapter.ProductsCategoryAdapterListener,
    NestedItemsWithValuesRecyclerViewAdapter.ValueChangedListener {

    /**
     * Groups for the current store, loaded by activity type; after fillProductGroups the prepping
     * list also holds the thawing groups that had no prepping group of the same name.
     */
    private lateinit var preppingGroups: ArrayList<PreppingItemsGroup>
    private lateinit var thawingGroups: ArrayList<PreppingItemsGroup>
    /**
     * Flattened items per activity, taken before the merge in fillProductGroups, so thawing items
     * added to prepping groups do not appear in preppingGroupsItems.
     */
    private lateinit var preppingGroupsItems: MutableList<PreppingItemData>
    private lateinit var thawingGroupsItems: MutableList<PreppingItemData>
    private lateinit var preppingGroupsItemNames: List<String?>
    private lateinit var thawingGroupsItemNames: List<String?>

    /**
     * Items keyed by inventoryItemKey, with "-1" for a null key; when two items share a key, the
     * later one replaces the earlier.
     */
    private lateinit var preppingGroupsItemsMap: MutableMap<String, PreppingItemData>
    private lateinit var thawingGroupsItemsMap: MutableMap<String, PreppingItemData>

    /**
     * Merged, name-sorted groups; searchedProductGroups is the filtered copy shown by the adapter
     * and is refilled in place by refreshSearch.
     */
    private var productGroups : MutableList<PreppingItemsGroup> = mutableListOf()
    private var searchedProductGroups : MutableList<PreppingItemsGroup> = mutableListOf()

    /**
     * Every item of productGroups; config lookups and search filtering both run over this list.
     */
    private var productArray : MutableList<PreppingItemData> = mutableListOf()
    private var searchedProductArray : MutableList<PreppingItemData> = mutableListOf()

    /**
     * Stored partial-pack flag per item (false when the stored config has none); this is the
     * baseline that isPartialPackValuesDirty compares against.
     */
    private var allowPartialPackMap: Map<PreppingItemData, Boolean> = mutableMapOf()
    /**
     * Only items whose partial-pack switch the user touched; on save, an item absent here falls
     * back to allowPartialPackMap.
     */
    private var selectedPartialPackMap: MutableMap<PreppingItemData, Boolean> = mutableMapOf()
    /**
     * Stored shelf-life values per item, keyed by time entry name; only items whose stored config
     * has a prepping or thawing label get an entry.
     */
    private var shelfLifeValuesMap: MutableMap<PreppingItemData, MutableMap<String, Int>> = mutableMapOf()

    /**
     * Shelf-life values as currently selected, starting as a copy of shelfLifeValuesMap; the
     * popup's Done merges buffered edits here.
     */
    private var selectedShelfLifeChangesMap: MutableMap<PreppingItemData, MutableMap<String, Int>> = mutableMapOf()
    /**
     * Stored print counts per item, with null where the config gives none; selectedPrintCountMap
     * holds only the items the user changed.
     */
    private var printCountMap: MutableMap<PreppingItemData, PrintCountData?> = mutableMapOf()
    private var selectedPrintCountMap: MutableMap<PreppingItemData, PrintCountData?> = mutableMapOf()
    /**
     * Popup edits not yet confirmed; Done validates them and merges them into
     * selectedShelfLifeChangesMap, and Cancel discards them.
     */
    private var unSavedSelectedShelfLifeChangesMap: MutableMap<PreppingItemData, MutableMap<String, Int>> = mutableMapOf()

    /**
     * Toggle states for list ordering and category collapse; the button handlers flip them and
     * update the icons to match.
     */
    private var alphabetically = false
    private var collapsed = false

    private var recyclerViewAdapter: PreppingProductsConfigurationRecyclerViewAdapter? = null

    /**
     * Current search text; an empty string means no filter.
     */
    private var searchQuery = ""

    private var latestConfiguration: PreppingProductsConfiguration? = null

    /**
     * Stored config data per product, or null where the configuration has nothing for that item;
     * the save handler merges these into the outgoing data.
     */
    private var latestConfigurationData : Map<PreppingItemData, ProductConfigData?> = mutableMapOf()

    /**
     * Floating shelf-life popup and the views inside it, looked up once in onViewCreated and
     * reused for every item that opens it.
     */
    private var dialogShelfLife: FloatingViewManager? = null
    private var recyclerViewItems: RecyclerView? = null
    private var buttonCancel: Button? = null
    private var buttonDone: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Each fill step reads fields set by the previous one, so the order cannot change; with no
     * context attached, nothing is loaded.
     */
    private fun initAll(){
        context?.run {
            fillProductGroups(this)
            fillProductArray()
            fillDataConfigurations(this)
        }
    }

    /**
     * Builds a new adapter from the current maps. The allow-partial map is passed as a copy. The
     * selected shelf-life map is passed as the same object the fragment mutates. Print counts are
     * passed with null entries dropped.
     */
    private fun refreshAdapter(){
        context?.run {
            requireView().findViewById<KeyboardDismissingRecyclerView>(GoopsId.recyclerView)?.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

            recyclerViewAdapter = PreppingProductsConfigurationRecyclerViewAdapter(
                this,
                searchedProductGroups,
                this@ProductsConfigurationSettingsFragment,
                allowPartialPackMap.toMutableMap(),
                selectedShelfLifeChangesMap,
                printCountMap.mapNotNull { (item, count) -> count?.let { item to it } }.toMap().toMutableMap(),
                preppingGroupsItemsMap,
                thawingGroupsItemsMap
            )

            requireView().findViewById<KeyboardDismissingRecyclerView>(GoopsId.recyclerView)?.adapter = recyclerViewAdapter
            // This runs once from onViewCreated and again when the configuration arrives, so the
            // divider decoration is added only by the first call.
            requireView().findViewById<KeyboardDismissingRecyclerView>(GoopsId.recyclerView)?.takeIf { it.itemDecorationCount == 0 }?.addItemDecoration(
                DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
            )
        }
    }

    /**
     * Reads the latest stored configuration once and derives every baseline map from it. A null
     * configuration leaves all maps empty and the adapter unchanged.
     */
    private fun fillDataConfigurations(context: Context) {
        PreppingProductsConfigurationManager.getLatestConfig(context)?.observeOnce { preppingProductsConfiguration ->
            preppingProductsConfiguration?.let {
                latestConfiguration = preppingProductsConfiguration

                // One lookup per product, so items absent from the configuration map to null
                // rather than being left out.
                latestConfigurationData = productArray.associateWith {
                    PreppingProductsConfigurationManager.getProductConfigDataForPreppingItem(
                        it,
                        preppingProductsConfiguration
                    )
                }

                allowPartialPackMap = latestConfigurationData.mapValues {
                    it.value?.allowPartial ?: false
                }

                printCountMap = latestConfigurationData.mapValues {
                    it.value?.getPrintCountData()
                }.toMutableMap()

                // Only products with a prepping or thawing label have shelf-life values to
                // compute.
                val shelfLifeValuesFiltered = latestConfigurationData.filter {
                    it.value?.printLabelThawing != null || it.value?.printLabelPrepping != null
                }


                for (data in shelfLifeValuesFiltered.entries) {

                    val latestData = data.value

                    latestData?.let { productConfigData: ProductConfigData ->

                        if (productConfigData.printLabelPrepping != null && data.key.inventoryItemKey != null) {
                            preppingGroupsItemsMap.get(data.key.inventoryItemKey!!)?.let {item ->

                                PreppingProductsConfigurationManager.shelfLife(item, preppingProductsConfiguration, productConfigData)?.let {
                                    shelfLifeValuesMap[item] = it.toMutableMap()
                                }

                            }
                        }

                        if (productConfigData.printLabelThawing != null && data.key.inventoryItemKey != null) {
                            thawingGroupsItemsMap.get(data.key.inventoryItemKey!!)?.let {item ->

                                PreppingProductsConfigurationManager.shelfLife(item, preppingProductsConfiguration, productConfigData)?.let {
                                    shelfLifeValuesMap[item] = it.toMutableMap()
                                }

                            }
                        }

                    }

                }

                // Each map receives its own copy of the inner maps, so popup edits and confirmed
                // selections never change the stored baseline values.
                for (item in shelfLifeValuesMap.entries) {
                    selectedShelfLifeChangesMap[item.key] = item.value.toMutableMap()
                    unSavedSelectedShelfLifeChangesMap[item.key] = item.value.toMutableMap()
                }

                // Rebuilds the adapter so it picks up the maps created above, replacing the one
                // built earlier with empty maps.
                refreshAdapter()
            }
        }
    }

    /**
     * Merge rule: a thawing group with the same groupName as a prepping group contributes only the
     * items whose itemName is not already there. For example, thawing group "G" with items B and C
     * merged into prepping group "G" with A and B adds only C, giving A, B, C. Unmatched thawing
     * groups are appended whole.
     */
    private fun fillProductGroups(context: Context) {
        preppingGroups = PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, "Prepping")
        thawingGroups = PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, "Thawing")

        preppingGroupsItems = preppingGroups.flatMap { it.items }.toMutableList()
        thawingGroupsItems = thawingGroups.flatMap { it.items }.toMutableList()

        preppingGroupsItemNames = preppingGroupsItems.map{ it.itemName }
        thawingGroupsItemNames = thawingGroupsItems.map{ it.itemName }

        // Note that the merge below adds to the items lists of the prepping group objects
        // themselves, which these maps were built before.
        preppingGroupsItemsMap = preppingGroupsItems.associateBy { it.inventoryItemKey ?: "-1"}.toMutableMap()
        thawingGroupsItemsMap = thawingGroupsItems.associateBy { it.inventoryItemKey ?: "-1" }.toMutableMap()

        for (thawingGroup in thawingGroups) {
            var groupFound = false
            for (preppingGroup in preppingGroups) {

                if (preppingGroup.groupName == thawingGroup.groupName){
                    groupFound = true
                    for (item in thawingGroup.items) {
                        if (!preppingGroup.items.map { it.itemName }.contains(item.itemName)){
                            preppingGroup.items.add(item)
                            preppingGroup.items.sortBy { it.itemName }
                        }
                    }
                }
            }

            if (!groupFound) {
                preppingGroups.add(thawingGroup)
            }
        }

        preppingGroups.sortedBy { it.groupName }
        // Null group names sort as empty strings, so they come first.
        productGroups = preppingGroups.sortedBy { it.groupName ?: "" }.toMutableList()
        searchedProductGroups.addAll(productGroups)
    }

    /**
     * Rebuilt from the merged groups, so an item shared by name between prepping and thawing
     * appears once, taken from the prepping side.
     */
    private fun fillProductArray() {
        productArray.clear()
        productArray = productGroups.flatMap { it.items }.toMutableList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_products_configuration_settings, container, false)
    }

    /**
     * The adapter is built right away from empty config maps; fillDataConfigurations rebuilds it
     * once the stored configuration is delivered.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initAll()
        refreshAdapter()

        requireView().findViewById<TextView>(GoopsId.storeNumberTextView)?.text = context?.let {
            StoreManagerGoOps.currentStoreNumberForDisplay(it)
        }

        requireView().findViewById<View>(GoopsId.dimmedView)?.setOnClickListener {
            hideDialog()
        }

        // Save builds finalData keyed by inventoryItemKey in steps: base entries from stored data,
        // then partial-pack, print-count and shelf-life overrides. Each step runs only when its
        // dirty check is true. Items with a null key are skipped throughout.
        requireView().findViewById<TextView>(GoopsId.saveButton).setOnClickListener {

            val finalData: MutableMap<String, ProductConfigData> = mutableMapOf()

            // Base pass: every product starts with its stored allowPartial flag, and the full
            // stored config data is merged over it through ProductConfigData.update.
            if(isPartialPackValuesDirty() || isShelfLifeDirty() || isPrintCountsDirty()){
                val existingData = latestConfigurationData

                val productDataToSave = allowPartialPackMap.mapValues {
                    ProductConfigData().apply {
                        allowPartial = it.value
                    }
                }

                // finalData is empty before this loop, so the existing branch is reached only when
                // two products share an inventoryItemKey.
                for (dataToSave in productDataToSave.entries) {
                    dataToSave.key.inventoryItemKey?.let {inventoryKey ->
                        val existing = finalData[inventoryKey]
                        val latest = dataToSave.value
                        if (existing != null) {

                            existing.update(latest)
                            finalData[inventoryKey] = existing

                        } else {
                            finalData[inventoryKey] = latest
                        }
                    }
                }

                for (data in existingData.entries) {
                    data.key.inventoryItemKey?.let { inventoryKey ->
                        val existing = finalData[inventoryKey]
                        val latest = data.value
                        if (existing != null) {

                            latest?.let {
                                existing.update(it)
                                finalData[inventoryKey] = existing
                            }

                        } else {
                            finalData[inventoryKey] = ProductConfigData().apply {

                            }
                        }
                    }
                }
            }

            // For each product, a value the user selected wins over the stored one. The whole set
            // is written, not just the changed items.
            if(isPartialPackValuesDirty()) {
                for (item in allowPartialPackMap.keys) {
                    item.inventoryItemKey?.let { dataKey ->

                        val dataObject = finalData[dataKey] ?: ProductConfigData()

                        val dataAllowPartial : Boolean? = if (selectedPartialPackMap.containsKey(item)) {
                            selectedPartialPackMap[item]
                        } else {
                            allowPartialPackMap[item]
                        }

                        dataObject.apply {
                            allowPartial = dataAllowPartial
                        }

                        finalData[dataKey] = dataObject
                    }
                }
            }

            // Same rule as partial packs: a selected count, even a null one, replaces the stored
            // count, but only a non-null count changes the data object.
            if(isPrintCountsDirty()) {
                for (item in printCountMap.keys) {
                    item.inventoryItemKey?.let { dataKey ->

                        val dataObject = finalData[dataKey] ?: ProductConfigData()

                        val count : PrintCountData? = if (selectedPrintCountMap.containsKey(item)) {
                            selectedPrintCountMap[item]
                        } else {
                            printCountMap[item]
                        }

                        count?.let {
                            dataObject.modifyFromPrintCountData(it)
                        }

                        finalData[dataKey] = dataObject
                    }
                }
            }

            if(isShelfLifeDirty()) {
                applyLogicForDirtyShelfLife(finalData)
            }


            val finalJsonArray = getJsonArray(finalData)

            // An empty array means finalData collected nothing, as when allowPartialPackMap is
            // empty because no products or configuration were loaded.
            if (finalJsonArray.size() > 0){
                context?.let {
                    PreppingProductsConfigurationManager.createConfiguration(it, finalJsonArray.toString())
                }
            } else {

                // Nothing was collected above, so the configuration is built from the selected changes alone

                if (isShelfLifeDirty() || isPartialPackValuesDirty() || isPrintCountsDirty()) {

                    // Fallback: only the user's selections are written, so only items found in the
                    // selected maps get entries here.
                    if (isShelfLifeDirty()) {
                        applyLogicForDirtyShelfLife(finalData)
                    }

                    if (isPartialPackValuesDirty()) {
                        for (item in selectedPartialPackMap.entries) {
                            val itemKey = item.key.inventoryItemKey
                            itemKey ?: continue

                            val newData = (finalData[itemKey] ?: ProductConfigData()).apply {
                                allowPartial = item.value
                            }

                            finalData[itemKey] = newData
                        }
                    }

                    if (isPrintCountsDirty()) {
                        for (item in selectedPrintCountMap.entries) {
                            val itemKey = item.key.inventoryItemKey
                            itemKey ?: continue

                            val newData = (finalData[itemKey] ?: ProductConfigData()).apply {
                                item.value?.let { modifyFromPrintCountData(it) }
                            }

                            finalData[itemKey] = newData
                        }
                    }

                    context?.let {
                        val jsonArrayNewConfiguration = getJsonArray(finalData)
                        PreppingProductsConfigurationManager.createConfiguration(
                            it,
                            jsonArrayNewConfiguration.toString()
                        )
                    }
                }
            }

            // Runs after every path, so the screen closes even when nothing was dirty and no
            // configuration was created.
            finish()
        }

        requireView().findViewById<TextView>(GoopsId.cancelButton).setOnClickListener {
            finish()
        }

        // The icon shows the layout the button switches to, not the current one; alphabetically is
        // flipped together with the adapter's layout so the two stay in step.
        requireView().findViewById<ImageButton>(GoopsId.buttonSwitch).setImageResource(R.drawable.ic_display_alphabetically)
        requireView().findViewById<ImageButton>(GoopsId.buttonSwitch).setOnClickListener {

            recyclerViewAdapter?.switchLayout()

            alphabetically = !alphabetically
            if (alphabetically) {
                requireView().findViewById<ImageButton>(GoopsId.buttonSwitch).setImageResource(R.drawable.ic_display_categorized)
            } else {
                requireView().findViewById<ImageButton>(GoopsId.buttonSwitch).setImageResource(R.drawable.ic_display_alphabetically)
            }
        }

        // Toggles the search bar; opening it moves focus to the search field.
        requireView().findViewById<ImageButton>(GoopsId.searchIcon).setOnClickListener {

            if(requireView().findViewById<LinearLayout>(GoopsId.toolbarSearch).visibility == View.VISIBLE){
                requireView().findViewById<LinearLayout>(GoopsId.toolbarSearch).visibility = View.GONE
                requireView().findViewById<LinearLayout>(GoopsId.toolbarSearch)?.clearFocus()
            } else {
                requireView().findViewById<LinearLayout>(GoopsId.toolbarSearch).visibility = View.VISIBLE
                requireView().findViewById<SearchView>(GoopsId.searchView)?.requestFocus()
            }
        }

        requireView().findViewById<SearchView>(GoopsId.searchView)?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Returning true marks the change as handled; an empty query restores every product in
            // refreshSearch.
            override fun onQueryTextChange(newText: String): Boolean {
                if (!TextUtils.isEmpty(newText)) {
                    searchQuery = newText
                    refreshSearch()
                } else {
                    searchQuery = ""
                    refreshSearch()
                }
                return true
            }
        })

        // The object implements both the framework and the AndroidX close listener, whose single
        // onClose signature is the same. Returning false keeps the SearchView's default close
        // behaviour.
        requireView().findViewById<SearchView>(GoopsId.searchView)?.setOnCloseListener(object :
            android.widget.SearchView.OnCloseListener, SearchView.OnCloseListener {
            override fun onClose(): Boolean {
                requireView().findViewById<LinearLayout>(GoopsId.toolbarSearch)?.visibility = View.GONE
                requireView().findViewById<ImageButton>(GoopsId.searchIcon)?.setImageResource(R.drawable.ic_search_filter_gray)
                refreshSearch()
                return false
            }
        })

        // Both states use the same image; rotation alone shows the state, 0 degrees when collapsed
        // and 90 when expanded.
        requireView().findViewById<ImageButton>(GoopsId.buttonOpenCloseCategories)?.setOnClickListener {
            collapsed = !collapsed
            recyclerViewAdapter?.collapseAll(collapsed)

            if (collapsed){
                requireView().findViewById<ImageButton>(GoopsId.buttonOpenCloseCategories).setImageResource(R.drawable.expand_checklist_circle_button)
                requireView().findViewById<ImageButton>(GoopsId.buttonOpenCloseCategories).rotation = 0f
            } else {
                requireView().findViewById<ImageButton>(GoopsId.buttonOpenCloseCategories).setImageResource(R.drawable.expand_checklist_circle_button)
                requireView().findViewById<ImageButton>(GoopsId.buttonOpenCloseCategories).rotation = 90f
            }
        }

        // The popup is hosted in parentView; with no context attached, it and the views looked up
        // from it stay null.
        dialogShelfLife = context?.let {
            FloatingViewManager(
                it,
                R.layout.dialog_edit_shelf_life,
                requireView().findViewById<RelativeLayout>(GoopsId.parentView)
            )
        }

        recyclerViewItems = dialogShelfLife?.floatingView?.findViewById(R.id.recyclerView)
        recyclerViewItems?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        buttonCancel = dialogShelfLife?.floatingView?.findViewById(R.id.buttonCancel)
        buttonDone = dialogShelfLife?.floatingView?.findViewById(R.id.buttonDone)

        // Touches on the background or the list hide the popup. Returning false leaves the touch
        // unconsumed, so scrolling and clicks still work.
        requireView().findViewById<RelativeLayout>(GoopsId.parentView)?.setOnTouchListener { _, _ ->
            hideDialog()
            false
        }

        requireView().findViewById<KeyboardDismissingRecyclerView>(GoopsId.recyclerView)?.setOnTouchListener { _, _ ->
            hideDialog()
            false
        }
    }

    /**
     * Writes one JSON object per key and omits null fields. Setting a prepping or thawing label
     * also adds the matching custom shelf-life flag as true. For example, a key with only
     * allowPartial true becomes {"key": key, "allowPartial": true}. Any extra name and value pairs
     * from getJsonItemsToBeAdded follow.
     */
    fun getJsonArray(dataMap: Map<String, ProductConfigData>): JsonArray {

        val jsonArray = JsonArray()

        for (data in dataMap.entries) {

            val configData = data.value

            val jsonObject = JsonObject().apply {
                addProperty("key", data.key)

                configData.printLabelThawing?.let {
                    addProperty("printLabelThawing", it)
                    addProperty("customShelfLifeThawing", true)
                }

                configData.printLabelPrepping?.let {
                    addProperty("printLabelPrepping", it)
                    addProperty("customShelfLifePrepping", true)
                }

                configData.allowPartial?.let {
                    addProperty("allowPartial", it)
                }

                for (item in configData.getJsonItemsToBeAdded()) {
                    addProperty(item.first, item.second)
                }
            }

            jsonArray.add(jsonObject)
        }

        return jsonArray
    }

    /**
     * For each item with selected shelf-life values, getModifiedPrintingLabel returns a pair of
     * field name and label value, or null to skip the item. A label is written only when a
     * selected value differs from the item's default time for that activity.
     */
    fun applyLogicForDirtyShelfLife(dataMap: MutableMap<String, ProductConfigData>){

        for (item in selectedShelfLifeChangesMap.keys) {
            item.inventoryItemKey?.let { dataKey ->

                context?.let {
                    PreppingProductsConfigurationManager.getModifiedPrintingLabel(
                        it,
                        item,
                        selectedShelfLifeChangesMap
                    )
                }?.let {

                    val dataObject = ProductConfigData()

                    var isPreppingUnchanged = true
                    var isThawingUnchanged = true

                    // Defaults are Doubles and selections are Ints, so a default is truncated
                    // before the compare. For example, a default of 24.0 compared with a selection
                    // of 24 counts as unchanged, while 48 marks it changed. Names with no selected
                    // value are not compared.
                    val preppingTimes = item.defaultPreppingTimeData
                    val thawingTimes = item.defaultThawingTimeData

                    preppingTimes?.let {
                        for (i in preppingTimes.indices) {
                            val preppingData: Pair<String, Double> = preppingTimes[i]

                            if (selectedShelfLifeChangesMap[item]?.containsKey(preppingData.first) == true) {
                                val value = selectedShelfLifeChangesMap[item]?.get(preppingData.first)
                                if (!(value == preppingData.second.toInt())) {
                                    isPreppingUnchanged = false
                                    break
                                }
                            }
                        }
                    }

                    thawingTimes?.let {
                        for (i in thawingTimes.indices) {
                            val thawingData: Pair<String, Double> = thawingTimes[i]

                            if (selectedShelfLifeChangesMap[item]?.containsKey(thawingData.first) == true) {
                                val value = selectedShelfLifeChangesMap[item]?.get(thawingData.first)
                                if (!(value == thawingData.second.toInt())) {
                                    isThawingUnchanged = false
                                    break
                                }
                            }
                        }
                    }

                    // Here "it" is the pair from getModifiedPrintingLabel, not the time list. The
                    // label is set only when its field name matches the activity whose times
                    // changed.
                    if (!isPreppingUnchanged) {
                        if (it.first == "printLabelPrepping") {
                            dataObject.printLabelPrepping = it.second
                        }
                    }

                    if (!isThawingUnchanged) {
                        if (it.first == "printLabelThawing") {
                            dataObject.printLabelThawing = it.second
                        }
                    }

                    val existing = dataMap[dataKey]
                    if (existing != null) {

                        // The new label is merged over the fields already collected for this key
                        // (a stored label among them), then labels left unchanged are cleared.
                        existing.update(dataObject)

                        if (isPreppingUnchanged) {
                            existing.printLabelPrepping = null
                        }

                        if (isThawingUnchanged) {
                            existing.printLabelThawing = null
                        }

                        dataMap[dataKey] = existing
                    } else {
                        // With no collected entry, dataObject is stored as is, which may have no
                        // label set when neither activity changed.
                        dataMap[dataKey] = dataObject
                    }


                }
            }
        }
    }


    /**
     * True only when a touched switch ends on a value different from the stored one; switching on
     * and back off counts as clean.
     */
    private fun isPartialPackValuesDirty() : Boolean {
        for (item in selectedPartialPackMap.keys) {
            if (allowPartialPackMap[item] != selectedPartialPackMap[item]){
                return true
            }
        }

        return false
    }

    /**
     * A size mismatch marks the selection dirty, for example when Done adds values for an item
     * that had no stored shelf life. Otherwise every stored value must be present and equal in the
     * selection.
     */
    private fun isShelfLifeDirty() : Boolean {

        if (shelfLifeValuesMap.size != selectedShelfLifeChangesMap.size){
            return true
        }

        for (item in shelfLifeValuesMap.entries) {

            if (selectedShelfLifeChangesMap[item.key] != null){

                for (entry in item.value.entries) {

                    if (selectedShelfLifeChangesMap[item.key]!![entry.key] != null){
                        if (selectedShelfLifeChangesMap[item.key]!![entry.key] != entry.value){
                            return true
                        }
                    } else {
                        return true
                    }
                }

            } else {
                return true
            }

        }

        return false
    }

    /**
     * Compares the three print-count fields. A null count on one side against a non-null count on
     * the other differs whenever the non-null count has any of these fields set.
     */
    private fun isPrintCountsDirty() : Boolean {

        for (item in selectedPrintCountMap.keys) {

            val printCountItem = printCountMap[item]
            val selectedPrintCountItem = selectedPrintCountMap[item]

            val changed =
                printCountItem?.printCountThawingQuantityPerLabel != selectedPrintCountItem?.printCountThawingQuantityPerLabel
                        || printCountItem?.printCountThawingContainersPerLabel != selectedPrintCountItem?.printCountThawingContainersPerLabel
                        || printCountItem?.printCountPerLabel != selectedPrintCountItem?.printCountPerLabel

            if (changed) {
                return true
            }
        }

        return false
    }


    override fun onValueChange(preppingItemData: PreppingItemData, allowPartial: Boolean) {
        selectedPartialPackMap[preppingItemData] = allowPartial
    }

    override fun onValueChange(preppingItemData: PreppingItemData, printCount: PrintCountData?) {
        selectedPrintCountMap[preppingItemData] = printCount
    }

    /**
     * Only the unsaved buffer changes here; the map for an item is created on its first edited
     * value.
     */
    override fun valueChanged(preppingItem: PreppingItemData, item: ListItem, itemValue: Int) {
        if (unSavedSelectedShelfLifeChangesMap[preppingItem] != null) {
            unSavedSelectedShelfLifeChangesMap[preppingItem]?.put(item.itemName, itemValue)
        } else {
            unSavedSelectedShelfLifeChangesMap[preppingItem] = mutableMapOf()
            unSavedSelectedShelfLifeChangesMap[preppingItem]?.put(item.itemName, itemValue)
        }
    }

    private fun hideDialog() {
        requireView().findViewById<View>(GoopsId.dimmedView)?.visibility = View.GONE
        dialogShelfLife?.hideWithAnimation()
    }

    /**
     * Fills and shows the shelf-life popup for one item. Cancel and Done handlers are reattached
     * on each open, so they capture this call's listOfItems.
     */
    override fun onShelfLifeValueClicked(preppingItemData: PreppingItemData, view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        // Clearing the whole buffer also drops the copies seeded by fillDataConfigurations. Done
        // then has only entries typed since Cancel to merge.
        buttonCancel?.setOnClickListener {
            it.hideSoftKeyboard()
            unSavedSelectedShelfLifeChangesMap.clear()
            hideDialog()
        }

        val listOfItems : ArrayList<NestedListItem> = arrayListOf()

        buttonDone?.setOnClickListener {

            var errorMessage: String? = null
            // Each entered value is checked against its itemMaxValue.hourValue. The break leaves
            // only the inner loop, so when several items fail, the message names the last one
            // checked.
            for(item in listOfItems) {

                val changedItem = unSavedSelectedShelfLifeChangesMap[item.preppingItemData]

                if (changedItem != null) {

                    for (listItem in item.items) {

                        val changedItemValue = changedItem[listItem.itemName]

                        if (changedItemValue != null) {
                            if (changedItemValue > listItem.itemMaxValue.hourValue) {
                                errorMessage = String.format(getString(R.string.item_value_restriction), listItem.itemName, listItem.itemMaxValue.value, context?.let { listItem.itemMaxValue.displayUnit(it) })
                                break
                            }
                        }

                    }

                }
            }


            if (errorMessage != null) {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show()
            } else {

                it.hideSoftKeyboard()

                // Existing inner maps take the new values with putAll, and values for names not
                // edited are kept; items without a map get the buffered map itself.
                for (item in unSavedSelectedShelfLifeChangesMap.entries) {

                    if (selectedShelfLifeChangesMap.containsKey(item.key)) {

                        val found = selectedShelfLifeChangesMap[item.key]
                        if (found != null) {
                            found.putAll(item.value)
                        } else {
                            selectedShelfLifeChangesMap[item.key] = mutableMapOf()
                            selectedShelfLifeChangesMap[item.key] = item.value
                        }

                    } else {
                        selectedShelfLifeChangesMap[item.key] = item.value
                    }

                }

                unSavedSelectedShelfLifeChangesMap.clear()

                // The adapter receives the merged selections and redraws so the list shows the
                // confirmed values.
                recyclerViewAdapter?.updateSelectedShelfLifeValues(selectedShelfLifeChangesMap)
                recyclerViewAdapter?.refreshAdapter()

                hideDialog()
            }
        }

        // The clicked item's own activity decides which default times are listed. Each entry's
        // value and maximum both start from the same default time.
        val items = if (preppingItemData.activity == getString(R.string.type_thawing)) {
            preppingItemData.defaultThawingTimeData?.toMutableList()?.map {
                ListItem(it.first, TimeUnit(it.second), TimeUnit(it.second))
            }?.toMutableList() ?: mutableListOf()
        } else {
            preppingItemData.defaultPreppingTimeData?.toMutableList()?.map {
                ListItem(it.first, TimeUnit(it.second), TimeUnit(it.second))
            }?.toMutableList() ?: mutableListOf()
        }

        // Entries whose default is 0 are not shown, so they cannot be edited.
        items.removeAll { it.itemValue.originalValue == 0.0 }

        // Values already confirmed for this item replace the defaults shown.
        selectedShelfLifeChangesMap[preppingItemData]?.let { updatedItem ->
            items.forEach { item ->
                updatedItem[item.itemName]?.let {
                    item.itemValue = TimeUnit(it.toDouble())
                }
            }
        }

        listOfItems.add(NestedListItem(preppingItemData, ArrayList(items)))

        // The item with the same name in the other activity's list is added as a second section.
        // This lets one popup edit both the prepping and the thawing times of a product.
        if (preppingItemData.activity == getString(R.string.type_thawing)) {

            val preppingContains = preppingGroupsItems.firstOrNull { it.itemName == preppingItemData.itemName }

            preppingContains?.let {
                val preppingListTimes = it.defaultPreppingTimeData?.map {
                    ListItem(it.first, TimeUnit(it.second), TimeUnit(it.second))
                }.orEmpty().toMutableList()

                preppingListTimes.removeAll { it.itemValue.originalValue == 0.0 }

                selectedShelfLifeChangesMap[it]?.let { updatedItem ->
                    preppingListTimes.forEach { item ->
                        updatedItem[item.itemName]?.let {
                            item.itemValue = TimeUnit(it.toDouble())
                        }
                    }
                }

                listOfItems.add(NestedListItem(preppingContains, ArrayList(preppingListTimes)))
            }

        } else {

            val thawingContains = thawingGroupsItems.firstOrNull { it.itemName == preppingItemData.itemName }

            thawingContains?.let {
                val thawingListTimes = it.defaultThawingTimeData?.map {
                    ListItem(it.first, TimeUnit(it.second), TimeUnit(it.second))
                }.orEmpty().toMutableList()

                thawingListTimes.removeAll { it.itemValue.originalValue == 0.0 }

                selectedShelfLifeChangesMap[it]?.let { updatedItem ->
                    thawingListTimes.forEach { item ->
                        updatedItem[item.itemName]?.let {
                            item.itemValue = TimeUnit(it.toDouble())
                        }
                    }
                }

                listOfItems.add(NestedListItem(thawingContains, ArrayList(thawingListTimes)))
            }
        }

        // The new adapter reports edits through valueChanged into the unsaved buffer.
        recyclerViewItems?.adapter = context?.let { NestedItemsWithValuesRecyclerViewAdapter(it, listOfItems, this) }

        requireView().findViewById<View>(GoopsId.dimmedView)?.visibility = View.VISIBLE

        val xOffset = location[0].toFloat()
        val yOffset = location[1].toFloat()

        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val screenHeight = displayMetrics.heightPixels

        dialogShelfLife?.removeWidthRestriction = true
        // The popup's height is known only after layout. The listener removes itself first so it
        // runs once per open, then positions the popup.
        dialogShelfLife?.floatingView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                dialogShelfLife?.floatingView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                val dialogShelfLifeHeight = dialogShelfLife?.floatingView?.height ?: 0
                showShelfLifeDialog(xOffset, yOffset, screenHeight, view, dialogShelfLifeHeight)
            }
        })
    }

    /**
     * The popup opens below the tapped view when the space below it exceeds the view's height plus
     * the popup's height, and above it otherwise. For example, with a screen height of 1920,
     * yOffset 1500, view height 100 and popup height 600, the 420 left is less than 700, so the
     * popup goes at 1500 - 600 - 50 = 850. With yOffset 400 it goes below, at 450.
     */
    private fun showShelfLifeDialog(xOffset : Float, yOffset : Float, screenHeight : Int, view: View, dialogShelfLifeHeight : Int) {
        if (screenHeight - yOffset > view.height + dialogShelfLifeHeight) {
            dialogShelfLife?.showWithAnimation(xOffset / 2, yOffset + (view.height / 2))
        } else {
            dialogShelfLife?.showWithAnimation(xOffset / 2, yOffset - dialogShelfLifeHeight - (view.height / 2))
        }
    }

    /**
     * Keeps products whose name contains the query, ignoring case in the default locale. Products
     * with a null name are never removed.
     */
    private fun refreshSearch() {
        searchedProductArray.clear()
        searchedProductArray.addAll(productArray)

        for (item in productArray) {
            item.product?.name?.let {
                if (!TextUtils.isEmpty(searchQuery)) {
                    if (!it.lowercase(Locale.getDefault()).contains(searchQuery.lowercase(Locale.getDefault()))) {
                        searchedProductArray.remove(item)
                    }
                }
            }
        }

        val searchArrayIds = searchedProductArray.map{it.inventoryItemKey}

        // Groups are filtered on copies, and each copy gets a new items list, so productGroups
        // keeps its full items for later searches.
        val updatedGroups = productGroups.map { it.copy() }

        for (category in updatedGroups) {
            category.items = category.items.filterTo(ArrayList<PreppingItemData>()) { item-> item.inventoryItemKey in searchArrayIds }
        }

        // The list is refilled in place rather than replaced because it is the object handed to
        // the adapter in refreshAdapter.
        searchedProductGroups.clear()

        searchedProductGroups.addAll(updatedGroups)

        recyclerViewAdapter?.refreshAdapter()
    }

    /**
     * Hides the popup in every case and returns whether it was showing beforehand, with false when
     * no popup was created.
     */
    fun hideShelfLifePopUpIfShowing() : Boolean {
        val wasItShowing = dialogShelfLife?.isShowing
        hideDialog()
        return wasItShowing ?: false
    }
}

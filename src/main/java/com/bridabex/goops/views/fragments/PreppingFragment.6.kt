package com.bridabex.goops.views.fragments

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.subventory.manager.CategoryManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Category
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.utilities.ZYLog
import java.util.Locale
import javax.inject.Inject

class PreppingFragment : MvvmFragment(), View.OnClickListener, SchedulerAdapter.SchedulerAdapterListener,
    SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {
    private var preppingGroupsCategory = ArrayList<PreppingItemsGroup>()
    var preppingGroupsAlphabetically = ArrayList<PreppingItemData>()
    private var searchedFilteredPreppingGroups = ArrayList<PreppingItemData>()
    var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null
    var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null

    private var unFilteredPreppingGroupsCategory: List<PreppingItemsGroup> = ArrayList()
    private var printedPreppingGroupsCategory = ArrayList<PreppingItemsGroup>()
    private var countingListAlphabetically = ArrayList<PreppingItemData>()
    private var countingListAlphabeticallyPreppingCounts = ArrayList<PreppingItemDataForCounts>()
    private var preppingGroupsAlphabeticallyPreppingCounts = ArrayList<PreppingItemDataForCounts>()
    var preppingItemDataMap: Map<String, PreppingItemData> = mapOf()

    private var printFilterOn = false

    private var searchQuery: String? = null

    var printedDictionary: HashMap<String, Int> = hashMapOf()

    var predictedDictionary: HashMap<String, Double> = hashMapOf()
    var userValuesDictionary: HashMap<String, Double> = hashMapOf()


    @Inject
    lateinit var preppingThawingItemDao: PreppingThawingItemDao

    lateinit var storeNumber: String

    private var currentStore: Store? = null


    private fun filterBasedOnSearch() {
        // keep only the items whose product name matches the search query;
        // with the print filter on, completed items are always kept
        ZYLog.logLine("Filtering based on search", "Prepping page", "")
        // The list is rebuilt from the full alphabetical list each time, so a shorter query brings
        // back items an earlier, longer query removed.
        searchedFilteredPreppingGroups.clear()
        searchedFilteredPreppingGroups.addAll(preppingGroupsAlphabetically)

        preppingGroupsAlphabetically.forEach { preppingItemData ->
            preppingItemData.product?.name?.let { name ->
                val isComplete = if (printFilterOn) {
                    val preppingThawingItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)
                    (preppingThawingItem?.completedTimeLong ?: 0) > 0
                } else false
                if (!isComplete) {
                    if (!TextUtils.isEmpty(searchQuery)) {
                        // Both sides are lowercased with the default locale, so the match ignores
                        // case; an empty or null query removes nothing.
                        if (!name.lowercase(Locale.getDefault()).contains(searchQuery!!.lowercase(Locale.getDefault()))) {
                            searchedFilteredPreppingGroups.remove(preppingItemData)
                        }
                    }
                }
            }
        }

        val searchedList = searchedFilteredPreppingGroups.map { it.inventoryItemKey }
        // Each group is copied before its items are narrowed, so the unfiltered groups keep their
        // full item lists and a later search can start again from them.
        val filteredList = unFilteredPreppingGroupsCategory
            .map { it.copy() }
            .onEach { group -> group.items = group.items.filter { item -> searchedList.contains(item.inventoryItemKey) } }
        printedPreppingGroupsCategory.clear()
        printedPreppingGroupsCategory.addAll(ArrayList(filteredList))
        schedulerCategoryAdapter?.notifyDataSetChanged()

        schedulerAlphabeticallyAdapter?.preppingGroupsAlphebatically?.sort()
        schedulerAlphabeticallyAdapter?.notifyDataSetChanged()


    }

    private fun getGlobalPercentage(): Int {
        // Items with bottles and containers disabled are left out of both the count and the
        // majority vote, so they cannot pull the result either way.
        val filteredItems = searchedFilteredPreppingGroups.filter { !it.disableBottlesContainers }
        val numberOfItems = filteredItems.size
        val percentages = filteredItems
            .map { getPreppingThawingItemFromInventoryKey(it.inventoryItemKey)?.userContainersPercentage }
            .filterNotNull()
        val eachPercCount = percentages.groupingBy { it }.eachCount()
        val max = eachPercCount.entries.maxByOrNull { it.value }
        // The most frequent percentage is used only when it covers more than half the items;
        // integer division makes this a strict majority, e.g. with 5 items it needs at least 3
        // matches, and with no items max is null and the result is 0.
        return if (max != null && max.value > (numberOfItems / 2)) {
            (max.key * 100).toInt()
        } else 0
    }

    private fun initPreppingItemData(scheduleID: String, activityType: String, context: Context?) {
        printedDictionary = PreppingThawingManager.printingList(context, scheduleID)
        val addedItems =
            PreppingThawingManager.getAddedPreppingThawingItems(preppingThawingItemDao, context, scheduleID, storeNumber)
        if (addedItems != null) {
            addedItems.forEach {
                // A missing container value is predicted as 1.0, and items without an inventory
                // key all share the empty-string entry, each one overwriting the last.
                predictedDictionary[it.inventoryKey ?: ""] = it.containersValue ?: 1.0;
                it.inventoryKey?.let { key ->
                    // a completed item with printed state -2 is stored as state -3
                    val value: Int = if (it.isCompletedFromPrintingOrPrepping && it.printedValue == -2) {
                        -3
                    } else it.printedValue ?: -1
                    // Values from the added items overwrite any entry for the same key from the
                    // printing list read above.
                    printedDictionary[key] = value
                }
                // A container value of -1.0 is not recorded as a user value; a null value is
                // recorded as 0.0.
                if (it.containersValue != -1.0) {
                    it.inventoryKey?.let { key -> userValuesDictionary[key] = it.containersValue ?: 0.0 }
                }
            }
        }
        unFilteredPreppingGroupsCategory =
            PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, activityType)
        preppingGroupsCategory.clear()
        // With no current store there are no category groups, so the alphabetical, counting and
        // lookup lists built below are all empty.
        val tempData = currentStore?.let {
            PreppingThawingManager.getPreppingGroupsFromOtherProductGroups(context, it, activityType, predictedDictionary)
                .sortedWith(compareBy { group -> group.groupName })
        }
        tempData?.forEach {
            // The group name holds a category key until this point; the category found by that key
            // sets the group key and its localized name replaces the group name.
            it.groupName = RealmService.getInstance()
                .find("key", it.groupName, Category::class.java)
                .let { category -> category.also { c -> it.groupKey = c.key } }
                .let { category -> CategoryManager.localizedNameForCategory(context, category) }
        }
        tempData?.let { preppingGroupsCategory.addAll(it) }
        preppingGroupsAlphabetically =
            preppingGroupsCategory.flatMapTo(ArrayList<PreppingItemData>()) { it.items }
        // This adds to the search list rather than replacing it, so entries from an earlier call
        // stay unless the list is cleared first.
        searchedFilteredPreppingGroups.addAll(preppingGroupsAlphabetically)
        printedPreppingGroupsCategory = preppingGroupsCategory
        // A separate copy is used so the search filter can clear and refill the printed list
        // without emptying the category groups.
        printedPreppingGroupsCategory = ArrayList(preppingGroupsCategory)



        // Only items with a target measure name are counted.
        countingListAlphabetically.addAll(preppingGroupsAlphabetically.filter { itData -> itData.targetMeasureName != null })
        countingListAlphabeticallyPreppingCounts = ArrayList(countingListAlphabetically.map { itData ->
            PreppingItemDataForCounts(
                itData.itemName,
                itData.inventoryItemKey,
                itData.sourceMeasureName,
                itData.targetMeasureName,
                itData.sourceMeasureCount,
                itData.targetMeasureCount,
                itData.factor,
                itData.preppingTimeData != null,
                itData.disableBottlesContainers,
                itData.imageName
            )
        })

        preppingGroupsAlphabeticallyPreppingCounts = ArrayList(preppingGroupsAlphabetically.map { itData ->
            PreppingItemDataForCounts(
                itData.itemName,
                itData.inventoryItemKey,
                itData.sourceMeasureName,
                itData.targetMeasureName,
                itData.sourceMeasureCount,
                itData.targetMeasureCount,
                itData.factor,
                itData.preppingTimeData != null,
                itData.disableBottlesContainers,
                itData.imageName
            )
        })


        // Later items with the same inventory key replace earlier ones, and items without a key
        // share the empty-string entry.
        preppingItemDataMap = printedPreppingGroupsCategory
            .flatMap { it.items }
            .associateBy { it.inventoryItemKey ?: "" }
    }

}

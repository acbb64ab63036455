package com.bridabex.goops.views.fragments

import android.view.View
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.entity.FilterItem
import com.bridabex.goops.entity.FilterOption
import com.bridabex.goops.entity.FilterOptionWithValue
import com.bridabex.goops.manager.PreppingThawingManager

class PreppingFragment : MvvmFragment(), View.OnClickListener,
    SchedulerAdapter.SchedulerAdapterListener,
    SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    private lateinit var filters: List<FilterItem<PreppingItemData>>

    private var scheduleModel: PreppingThawingScheduleModel? = null
    lateinit var preppingGroupsAlphabetically: ArrayList<PreppingItemData>
    var defaultAllowPartialFractions: Boolean = false

    lateinit var predictedDictionary: HashMap<String, Double>
    lateinit var userValuesDictionary: HashMap<String, Double>
    lateinit var allowPartialMap: Map<String, Boolean>

    private var isTablet = false

    private fun initializeFilters() {
        // Products filter
        val filterProducts = FilterItem<PreppingItemData>(
            getString(R.string.products),
            { unFilteredItem, filterOptions ->
                when {
                    // Each predicate reads options by index, so the order of items.add below must
                    // stay in step with these indices.
                    filterOptions[0].isSelected -> true // All is selected
                    // Items with no inventory key are looked up under the empty string; this
                    // session only keeps items that have a prediction.
                    filterOptions[1].isSelected && predictedDictionary[unFilteredItem.inventoryItemKey ?: ""] != null -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all)))
            // This session only starts selected, so by default the list hides items without a
            // prediction.
            items.add(1, FilterOption(getString(R.string.this_session_only), true, true))
        }

        // Printed filter
        val filterPrinted = FilterItem<PreppingItemData>(
            getString(R.string.printed),
            { unFilteredItem, filterOptions ->
                var isPrinted = false
                // Suggested value takes the user's value first, then the manual product value,
                // then the prediction, and falls back to 1.0 when none is set.
                val suggestedValue: Double = if (userValuesDictionary[unFilteredItem.inventoryItemKey ?: ""] != null) {
                    userValuesDictionary[unFilteredItem.inventoryItemKey ?: ""] ?: 1.0
                } else {
                    val model = scheduleModel
                    val manualValue = model?.manualProducts?.get(unFilteredItem.inventoryItemKey ?: "")
                    if (manualValue != null) {
                        val model = scheduleModel
                        model?.manualProducts?.get(unFilteredItem.inventoryItemKey ?: "")?.toDouble() ?: 1.0
                    } else {
                        predictedDictionary[unFilteredItem.inventoryItemKey ?: ""] ?: 1.0
                    }
                }

                val preppingThawingItem = getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey)
                val countValue = preppingThawingItem?.countValue ?: 0.0

                // An item counts as printed once it is marked printed, or when nothing is left to
                // prep: with a suggested value of 4.0 and a count of 4.0 or more, the difference
                // is zero or less.
                if ((preppingThawingItem != null && preppingThawingItem.isPrinted) || (suggestedValue - countValue <= 0.0)) {
                    isPrinted = true
                }

                when {
                    filterOptions[0].isSelected -> true // All is selected
                    filterOptions[1].isSelected && isPrinted -> true
                    filterOptions[2].isSelected && !isPrinted -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.yes)))
            items.add(2, FilterOption(getString(R.string.no)))
        }

        // Label Printing filter
        val filterLabelPrinting = FilterItem<PreppingItemData>(
            getString(R.string.label_printing),
            { unFilteredItem, filterOptions ->
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    filterOptions[1].isSelected && unFilteredItem.needsLabelPrinting -> true
                    filterOptions[2].isSelected && !unFilteredItem.needsLabelPrinting -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.yes)))
            items.add(2, FilterOption(getString(R.string.no)))
        }

        // Quantity filter
        val filterQuantity = FilterItem<PreppingItemData>(
            getString(R.string.quantity),
            { unFilteredItem, filterOptions ->
                val isPredictedValue = scheduleModel?.manualProducts?.get(unFilteredItem.inventoryItemKey ?: "") == null
                val userSetValue = userValuesDictionary[unFilteredItem.inventoryItemKey ?: ""]
                val manualValue = scheduleModel?.manualProducts?.get(unFilteredItem.inventoryItemKey ?: "")?.toDouble()
                val expectedValue = predictedDictionary[unFilteredItem.inventoryItemKey ?: ""]
                
                // The prepping result is computed before the option check so that Modified can
                // test matchesOriginalSuggestion; it runs for every item, even when All is
                // selected.
                val preppingValue = PreppingThawingManager.calculatePreppingValues(
                    unFilteredItem.activity,
                    unFilteredItem,
                    getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey),
                    expectedValue,
                    manualValue?.toInt(),
                    allowPartialMap[unFilteredItem.inventoryItemKey] ?: defaultAllowPartialFractions
                )
                
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    // Suggested means no manual product exists and the user has not overridden the
                    // prediction; a null user value also counts when a prediction exists.
                    filterOptions[1].isSelected && isPredictedValue && userSetValue != expectedValue -> true
                    // Fixed means a manual product exists and the user has either left it alone or
                    // entered the same value.
                    filterOptions[2].isSelected && !isPredictedValue && (userSetValue == null || userSetValue == manualValue) -> true
                    // Modified needs a user value that differs from the baseline (the prediction
                    // when no manual product exists, else the manual value), a containers value
                    // other than -1.0, and a result that no longer matches the original
                    // suggestion.
                    filterOptions[3].isSelected && 
                        (userSetValue != null && (if (isPredictedValue) expectedValue != userSetValue else manualValue != userSetValue)) &&
                        getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey)?.userContainersValue != -1.0 &&
                        !preppingValue.matchesOriginalSuggestion -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.suggested)))
            items.add(2, FilterOption(getString(R.string.fixed)))
            items.add(3, FilterOption(getString(R.string.modified)))
        }

        // Status filter
        filterStatus = FilterItem(
            getString(R.string.status),
            { unFilteredItem, filterOptions ->
                val isCompleted = getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey)?.isCompleted ?: false
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    filterOptions[1].isSelected && !isCompleted -> true
                    filterOptions[2].isSelected && isCompleted -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.pending)))
            items.add(2, FilterOption(getString(R.string.completed)))
        }

        // On-Hand filter
        val filterOnHand = FilterItem<PreppingItemData>(
            getString(R.string.on_hand),
            { unFilteredItem, filterOptions ->
                val isCounted = getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey)?.isCounted ?: false
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    filterOptions[1].isSelected && isCounted -> true
                    filterOptions[2].isSelected && !isCounted -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.counted)))
            items.add(2, FilterOption(getString(R.string.not_counted)))
        }

        // Shelf Life filter
        val filterShelfLife = FilterItem<PreppingItemData>(
            getString(R.string.shelf_life),
            { unFilteredItem, filterOptions ->
                val selectedOptions = filterOptions.filter { it.isSelected }
                
                when {
                    // Shelf life allows multiple selections and no required selection, so an empty
                    // selection passes every item instead of hiding them all.
                    selectedOptions.isEmpty() -> true // None selected means accept all
                    selectedOptions.all { it is FilterOptionWithValue<*> } -> {
                        // Values are compared as doubles, so an option value of 24 matches a shelf
                        // life of 24.0 hours.
                        val selectedValues = selectedOptions.map { ((it as FilterOptionWithValue<*>).value as Number).toDouble() }
                        selectedValues.contains(unFilteredItem.shelfLifeInHours)
                    }
                    else -> false
                }
            }
        ).apply {
            allowMultiple = true
            allowAtLeastOneSelection = false
            // Options are built from preppingGroupsAlphabetically, so that list must be set before
            // this runs, or the lateinit access throws.
            val values = getDistinctValues(preppingGroupsAlphabetically)
            values.forEach { value ->
                items.add(FilterOptionWithValue(value.toString(), value))
            }
        }

        // Set up filters list based on tablet/phone layout
        filters = if (!isTablet) {
            // When shouldChangeDefaultBehavior() is true, the Quantity and On-Hand filters are
            // left out of the list, though they are still built above.
            if (!shouldChangeDefaultBehavior()) {
                listOf(filterQuantity, filterLabelPrinting, filterPrinted, filterProducts, filterShelfLife, filterOnHand, filterStatus)
            } else {
                listOf(filterLabelPrinting, filterPrinted, filterProducts, filterShelfLife, filterStatus)
            }
        } else {
            if (!shouldChangeDefaultBehavior()) {
                listOf(filterProducts, filterPrinted, filterLabelPrinting, filterQuantity, filterStatus, filterOnHand, filterShelfLife)
            } else {
                listOf(filterProducts, filterPrinted, filterLabelPrinting, filterStatus, filterShelfLife)
            }
        }


        // Initialize the filter adapter
        context?.let { context ->
            initFiltersAdapter(context)
        }

    }
}

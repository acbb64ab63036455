package com.bridabex.goops.views.fragments

import android.content.Context
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bridabex.goops.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.entity.sync.ProductEntity
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.entity.FilterItem
import com.bridabex.goops.entity.PrintItem
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.roundPrecise
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.views.PreppingCalculationInfoDialogFragment
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap

class PreppingFragment: MvvmFragment(), View.OnClickListener, SchedulerAdapter.SchedulerAdapterListener,
    SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    internal var defaultAllowPartialFractions: Boolean = true
    private var dialogChangeQuantity: ArrowsPopupWindow? = null
    internal var dialogToolTip: FloatingViewManager? = null
    internal lateinit var mainDao: MainDao
    private var printingDictionary: HashMap<String, PrintItem>? = null
    private var scheduleDateForCalcInfo: Date? = null
    private var scheduleModel: PreppingThawingScheduleModel? = null

    // the adapters to be used with the recycler view, there are two types:
    // 1. Category recycler view adapter
    // 2. Alphabetically recycler view adapter
    internal var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null
    internal var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null

    internal lateinit var storeNumber: String
    private var unFilteredPreppingGroupsCategory: List<PreppingItemsGroup> = listOf()
    private var printedPreppingGroupsCategory: ArrayList<PreppingItemsGroup> = ArrayList()
    internal var preppingGroupsAlphabetically: ArrayList<PreppingItemData> = ArrayList()
    private var searchedFilteredPreppingGroups: ArrayList<PreppingItemData> = ArrayList()
    internal var activityType: String = ""
    internal var allowPartialMap: Map<String, Boolean> = mapOf()
    internal var preppingThawingMapFromDB: Map<String, PreppingThawingItem> = mapOf()
    private var filters: List<FilterItem> = listOf()
    private var liteVersion: Boolean = false

    private fun refreshDataWithFilters() {
        // every filter narrows the items of copies of the unfiltered categories
        val filteredList = unFilteredPreppingGroupsCategory.map { it.copy() }
        for (f in filters) {
            for (category in filteredList) {
                category.items = category.items.filter { itemData -> f.filterCriteria(itemData, f.items) }
            }
        }

        printedPreppingGroupsCategory.clear()
        val array = ArrayList(filteredList.sortedBy { it.category })
        // Categories left with no items after filtering are not shown.
        array.removeAll { it.items.isEmpty() }
        printedPreppingGroupsCategory.addAll(array)

        preppingGroupsAlphabetically.clear()
        // The alphabetical list is built from the filtered categories, so both displays always
        // show the same items.
        val flattenedItemGroups = printedPreppingGroupsCategory.flatMap { it.items }
        preppingGroupsAlphabetically.addAll(ArrayList(flattenedItemGroups.sortedBy { it.name }))

        searchedFilteredPreppingGroups.clear()
        // The search list starts out as the full alphabetical list; searching narrows only this
        // copy.
        searchedFilteredPreppingGroups.addAll(preppingGroupsAlphabetically)

        schedulerCategoryAdapter?.notifyDataSetChanged()
        schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
    }

    internal fun shouldChangeDefaultBehavior(): Boolean {
        // Default behavior changes in the lite version or when suggestions are disabled by the
        // user.
        return (liteVersion || UserDefaultManager.disableSuggestions)
    }

    // copies the printing title and subtitle of the matching database products into the printing dictionary
    private fun fillItemNameAndSubtitleForPrintingDictionary()
    {
        // Products are fetched in one query for the keys of all displayed items; null results are
        // dropped.
        val processedPrintingItems = ArrayList(mainDao.fetchProductsByKeys(preppingGroupsAlphabetically.map { it.printingTupleProductKey(storeNumber) }) ?: emptyList()).filterNotNull()

        if(processedPrintingItems.isEmpty()) return

        val dbProductsHashMap = LinkedHashMap<String, ProductEntity>()
        processedPrintingItems.forEach {
            // Products without a key share the empty-string slot, so only the last of them is
            // kept.
            dbProductsHashMap[it.key ?: ""] = it
        }
        preppingGroupsAlphabetically.forEach {
            val printingTuple = dbProductsHashMap[it.printingTupleProductKey(storeNumber)]?.printingTuple()
            getItemKey(it)?.let { itemKey ->
                printingDictionary?.get(itemKey)?.let { printItem ->
                    printingTuple?.first?.let {  printingItemNameString ->
                        if(printingItemNameString.trim().isNotEmpty()) {
                            printItem.itemName = printingItemNameString
                        }
                    }

                    printingTuple?.second?.let {  printingItemSubtitleString ->
                        if(printingItemSubtitleString.trim().isNotEmpty()) {
                            printItem.subtitle = printingItemSubtitleString
                        }
                    }

                    printingDictionary?.put(itemKey, printItem)
                }
            }
        }
    }

    /**
     * Returns nothing; the result is stored in preppingItem.printCount.
     */
    private fun refreshPreppingItemPrintCount(context: Context, countedValue: Int, preppingItem: PreppingItemData, predictedValue: Double?) {
        preppingItem.printCount

        val printCount =
            if (predictedValue != null) {

                var allowPartial = defaultAllowPartialFractions
                // The per-inventory partial setting is looked up through the database item's
                // inventory key, not the item's own key; items without a database entry keep the
                // default.
                preppingThawingMapFromDB[preppingItem.inventoryItemKey ?: ""]?.let {
                    allowPartial = allowPartialMap[it.inventoryKey] ?: defaultAllowPartialFractions
                }

                var measureValue = PreppingThawingManager.adjustCount(allowPartial, preppingItem.targetMeasureCount, preppingItem.sourceMeasureCount, predictedValue, preppingItem.preppingTimeData != null, preppingItem.factor)

                // In thawing mode with bottles or containers enabled, the predicted value is first
                // converted to target units, so the counted value is subtracted in the same units;
                // a zero source and target count skips the conversion.
                if ((activityType == context.getString(R.string.type_thawing)) && measureValue != null && !measureValue.isNaN() && ((preppingItem.sourceMeasureCount != preppingItem.targetMeasureCount) || (preppingItem.sourceMeasureCount == preppingItem.targetMeasureCount && preppingItem.sourceMeasureCount != 0.0)) && !preppingItem.disableBottlesContainers) {
                    measureValue = PreppingThawingManager.recalculate(measureValue, preppingItem.sourceMeasureCount, preppingItem.targetMeasureCount, Parameters.PreppingCalculationOperation.UPDATE, Parameters.PreppingCalculationType.TARGET, allowPartial).first as Double
                }

                // A null measure stays null here and falls through to a print count of 1.
                measureValue = measureValue?.minus(countedValue)

                // A count above the prediction never yields a negative amount; it is clamped to
                // zero.
                if (measureValue != null && measureValue < 0) {
                    measureValue = 0.0
                }

                // Converts the remaining amount back to source units, under the same conditions as
                // the first conversion, before it is rounded into a print count.
                if ((activityType == context.getString(R.string.type_thawing)) && measureValue != null && !measureValue.isNaN() && ((preppingItem.sourceMeasureCount != preppingItem.targetMeasureCount) || (preppingItem.sourceMeasureCount == preppingItem.targetMeasureCount && preppingItem.sourceMeasureCount != 0.0)) && !preppingItem.disableBottlesContainers) {
                    measureValue = PreppingThawingManager.recalculate(measureValue, preppingItem.sourceMeasureCount, preppingItem.targetMeasureCount, Parameters.PreppingCalculationOperation.UPDATE, Parameters.PreppingCalculationType.SOURCE, allowPartial).second as Double
                }

                val adjustedValue = PreppingThawingManager.adjustCount(allowPartial, preppingItem.targetMeasureCount, preppingItem.sourceMeasureCount, measureValue, preppingItem.preppingTimeData != null, preppingItem.factor)
                // The print count is the adjusted amount divided by the factor and rounded; a
                // missing amount or factor prints 1. For example, 7.5 with a factor of 2.5 gives
                // 3.
                applyCambrosCount(adjustedValue, preppingItem.factor) ?: 1
            }
            else {
                // Without a prediction, the target measure count alone decides the print count.
                applyCambrosCount(preppingItem.targetMeasureCount, preppingItem.factor) ?: 1
        }

        preppingItem.printCount = printCount
    }

    /**
     * Returns null when either the value or the factor is missing, so callers pick their own
     * fallback.
     */
    private fun applyCambrosCount(newValue: Double?, factor: Double?): Int? {
        if (factor == null || newValue == null) {
            return null
        }
        return (newValue / factor).roundPrecise()
    }

    private fun getPreppingThawingItemFromInventoryKey(key: String?): PreppingThawingItem? {
        if (key != null) {
            return preppingThawingMapFromDB[key]
        }
        return null
    }

    override fun hideCategoryQuantityChangeDialog() {
        dialogChangeQuantity?.dismiss()
    }

    override fun hideQuantityChangeDialog() {
        dialogChangeQuantity?.dismiss()
    }

    override fun hideToolTip() {
        dialogToolTip?.hideWithAnimation()
    }

    override fun hideCategoryToolTip() {
        dialogToolTip?.hideWithAnimation()
    }

    override fun calculationInfoPressed(preppingItemData: PreppingItemData) {
        val preppingThawingItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)
        val frag = PreppingCalculationInfoDialogFragment.newInstance(scheduleModel, scheduleDateForCalcInfo, preppingItemData, getConfiguration(preppingThawingItem))
        activity?.supportFragmentManager?.let {
            frag.show(it, PreppingCalculationInfoDialogFragment::class.simpleName)
        }
    }

    override fun liteVersionActionClicked() {
        context?.let { showLiteVersionMessage(it) }
    }

    override fun showCategoryToolTip(text: String, parent: View) {
        // a tooltip that is already showing is only hidden
        var doPerformCompletionBlock = true
        if (dialogToolTip?.isShowing == true) {
            doPerformCompletionBlock = false
        }
        dialogToolTip?.hideWithAnimation {
            if (doPerformCompletionBlock) {
                dialogToolTip?.show(text, parent)
            }
        }
    }

    override fun showToolTip(text: String, parent: View) {
        Utilities.hideKeyboard(activity)
        // a tooltip that is already showing is only hidden
        var doPerformCompletionBlock = true
        if (dialogToolTip?.isShowing == true) {
            doPerformCompletionBlock = false
        }
        dialogToolTip?.hideWithAnimation {
            if (doPerformCompletionBlock) {
                dialogToolTip?.show(text, parent)
            }
        }
    }

    private fun changeDisplay() {
        // toggles between the category and the alphabetical display
        if (schedulerCategoryAdapter == null) {
            sortCategory() // category
            requireView().findViewById<ImageView>(R.id.sort).setImageResource(R.drawable.ic_display_alphabetically)
        }
        else {
            sortAlphabetically()
            requireView().findViewById<ImageView>(R.id.sort).setImageResource(R.drawable.ic_display_categorized)
        }
        // Only the GoOps flavor tints the sort icon with the primary color.
        if (Flavor.isGoOps()) {
            context?.let {
                view?.findViewById<ImageView>(R.id.sort)?.setColorFilter(ContextCompat.getColor(it, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * The stored sorting preference decides which display is built first.
     */
    fun displayPreppingItems() {
        if (UserDefaultManager.preppingSortingAlphabetically) {
            sortAlphabetically()
        }
        else {
            sortCategory()
        }
    }
}

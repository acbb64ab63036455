package com.bridabex.goops.views.fragments

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.entity.PrintDate
import com.bridabex.goops.entity.PrintItem
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.observeOnce

/**
 * Prepping or thawing scheduler screen; it builds per-item print labels, shelf lives and print
 * counts from the schedule's stored items.
 */
class PreppingFragment : MvvmFragment(), View.OnClickListener,

    SchedulerAdapter.SchedulerAdapterListener,
    SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    private var isReadOnlyMode: Boolean = false

    private lateinit var parentListener: MvvmFragmentListener
    internal lateinit var preppingThawingItemDao: PreppingThawingItemDao
    private var printingDictionary: HashMap<String, PrintItem>? = null
    internal var scheduleID: String? = null
    private var scheduleModel: PreppingThawingScheduleModel? = null
    internal var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null
    internal var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null
    internal lateinit var storeNumber: String

    private var isTablet: Boolean = false

    internal var preppingGroupsAlphabetically: ArrayList<PreppingItemData> = ArrayList()

    internal var activityType: String? = null
    internal var predictedDictionary: HashMap<String, Double> = HashMap()
    internal var userValuesDictionary: HashMap<String, Double> = HashMap()

    internal var printedDictionary: HashMap<String, Int> = HashMap()

    // used to track shelflife of recipes
    private var shelfLifeValuesMap: MutableMap<String, Map<String, Int>> = HashMap()

    private var liteVersion = false

    override fun onResume() {

        super.onResume()

        val context = context

        if (context != null) {
            parentListener.changeToolbarIcon(ContextCompat.getDrawable(context, R.drawable.ic_scheduler_toolbar))
            if (!isTablet) {
                parentListener.changeToolbarRightButtonTextColor(ContextCompat.getColor(context, if (isTablet) R.color.white else R.color.mobile_toolbar_text_color))
            }
        }

        parentListener.hideLeftToolbarButton()

        parentListener.showBackButtonIcon()

        // keeps the previous mode when the schedule has no date
        scheduleModel?.epochDate?.toLong()?.let { isReadOnlyMode = it <= TimeDateUtils.todayMidnight }

        // The Count button appears only for editable schedules when counting first is enabled, but
        // the lite-version branch below can still hide or relabel it.
        if (!isReadOnlyMode && UserDefaultManager.askEmployeesToCountBefore) {
            parentListener.showRightToolbarButton()
        }
        else {
            parentListener.hideRightToolbarButton()
        }

        // In the lite version the right button is hidden even if the step above showed it.
        if (!liteVersion) {
            parentListener.changeToolbarRightButtonAction(3)
            parentListener.renameRightToolbarButton(resources.getString(R.string.count))
        }
        else {
            parentListener.hideRightToolbarButton()
        }

        parentListener.showToolbarHomeButton()

        // On phones the toolbar title is cleared to an empty string.
        var toolbarTitle = ""

        if (isTablet) {
            if (Utilities.isBOHA()) {
                toolbarTitle = resources.getString(R.string.prepping_scheduler_and_printing_labels)
            }
            else {
                toolbarTitle = resources.getString(R.string.prepping_scheduler)
            }
        }

        parentListener.renameToolbar(toolbarTitle)

        parentListener.hideToolbarHomeButton()

        // With no current store, the store number becomes "" instead of leaving the lateinit
        // unset, so later queries do not throw.
        storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
    }

    private fun fetchPreppingProducts(context: Context, preppingThawingKeysList: List<String>) : LiveData<List<PreppingProductsConfiguration>> {
        return PreppingProductsConfigurationManager.getProductConfigurations(context, preppingThawingKeysList)
    }

    private fun loadPrintingDictionary(context: Context, callback: () -> Unit) {
        val uniqueId = scheduleID

        //will pull all data,not only data for current employee
        val keys = preppingGroupsAlphabetically.mapNotNull { it.inventoryItemKey }

        if (uniqueId != null) {
            // The query uses all item keys for the schedule, and observeOnce handles only the
            // first emission, so later database changes do not reload the dictionary.
            preppingThawingItemDao.getPreppingItemsByKeys(uniqueId, keys, storeNumber).observeOnce(this) {
                loadPrintingDictionaryLogic(context, it)
                callback()
            }
        }
        else {
            // With no schedule id nothing is loaded, but the callback still runs so the caller can
            // continue.
            callback()
        }
    }

    /**
     * A null list leaves the dictionaries and adapters untouched.
     */
    internal fun loadPrintingDictionaryLogic(context: Context, preppingThawingItemsList: List<PreppingThawingItem>?) {
        if (preppingThawingItemsList != null) {
            // Items with a null inventory key are grouped under "", and when several items share a
            // key the last one wins.
            val preppingThawingItemsMap = preppingThawingItemsList.associateBy { it.inventoryKey ?: "" }

            // The dictionary is rebuilt from scratch on each load, so entries for items no longer
            // in the list are dropped.
            printingDictionary = HashMap()

            for (preppingItem in preppingGroupsAlphabetically) {

                val item = PrintItem()

                val itemString = preppingItem.printingLabel

                val key = getItemKey(preppingItem)

                if (key != null) {

                    //app should ignore label information if this field is empty
                    if (itemString == null || itemString.replace(" ", "").isEmpty()) {

                        val number = printedDictionary[key]

                        if (number != null) {
                            // An existing -3 entry for this key is kept as it is; any other entry,
                            // or none, becomes -2, and the item gets no print entry.
                            if (number == -3)
                                continue
                        }
                        printedDictionary[key] = -2
                        continue
                    }

                    val inventoryItemKey = preppingItem.inventoryItemKey
                    if (inventoryItemKey != null) {
                        item.itemKey = inventoryItemKey
                    }

                    val components = itemString.split(",")

                    // Only the first comma-separated part is read here. For example,
                    // "Chicken->2,x" gives the name "Chicken" and an extra name offset of 2, while
                    // "Rice,x" gives the name "Rice" with no offset.
                    val subComponents = components[0].split("->")

                    if (subComponents.size > 1) {
                        item.itemName = subComponents[0]
                        // toInt throws NumberFormatException when the text after "->" is not a
                        // plain integer, such as "Chicken->" or "Chicken->a".
                        item.extraNameOffset = subComponents[1].toInt()
                    }
                    else {
                        item.itemName = components[0]
                    }

                    item.dates = ArrayList()



                    // The thawing time list is used only when activityType matches the thawing
                    // type string; any other value, including null, falls back to the prepping
                    // time list.
                    val dict: java.util.ArrayList<kotlin.Pair<String, kotlin.Double>>? = if (activityType == context.getString(R.string.type_thawing)) {
                        preppingItem.thawingTimeData
                    } else {
                        preppingItem.preppingTimeData
                    }

                    if (dict != null) {
                        for (date in dict) {
                            // A "printCount" pair is not a date. It sets the item's print count,
                            // truncated to Int, and is left out of the label dates.
                            if (date.first == "printCount") {
                                preppingItem.printCount = date.second.toInt()
                            }
                            else {
                                val itemDate = PrintDate()
                                itemDate.dateTitle = date.first
                                itemDate.dateOffset = date.second

                                item.dates?.add(itemDate)
                            }
                        }
                    }

                    item.barcode = preppingItem.printBarcode

                    printingDictionary?.put(key, item)
                }

                //counting recipes
                var predictedValue: Double? = 0.0

                fillShelfLife(preppingItem)

                if (key != null) {

                    if (userValuesDictionary[key] != null) {
                        predictedDictionary[key] ?: 0.0
                    }
                    else {
                        if (predictedDictionary[key] != null) {
                            predictedValue = predictedDictionary[key]
                        }

                        val inventoryItemKey = preppingItem.inventoryItemKey
                        if (inventoryItemKey != null) {
                            preppingThawingItemsMap[inventoryItemKey]?.let {
                                // Without a counted value the print count is not refreshed for
                                // this item.
                                val countedValue: Int = it.countValue?.toInt() ?: return@let

                                refreshPreppingItemPrintCount(context, countedValue, preppingItem, predictedValue)
                            }
                        }
                    }
                }
            }

            // Both adapters are refreshed after the loop, so they see all updated print counts and
            // print-state entries at once.
            schedulerCategoryAdapter?.notifyDataSetChanged()

            schedulerAlphabeticallyAdapter?.notifyDataSetChanged()

            // This runs after printingDictionary has been filled for every item.
            fillItemNameAndSubtitleForPrintingDictionary()

        }
    }

    /**
     * The shelf life is stored only when a configuration is found for the item's config key;
     * otherwise the earlier value for that key stays.
     */
    private fun fillShelfLife(preppingItem: PreppingItemData) {
        val inventoryItemKey = preppingItem.inventoryItemKey
        val shelfLife = getConfigurationByKey(getPreppingThawingItemFromInventoryKey(inventoryItemKey ?: "")?.configKey)?.let { config ->
            PreppingProductsConfigurationManager.shelfLife(preppingItem,
                config
            )
        }

        if (shelfLife != null) {
            // Items without an inventory key share the "" entry.
            shelfLifeValuesMap[preppingItem.inventoryItemKey ?: ""] = shelfLife
        }
    }

    /**
     * Same per-item rules as the loop in loadPrintingDictionaryLogic, but the adapters are not
     * notified. The entry is added only if printingDictionary has already been created.
     */
    fun loadPrintingDictionaryLogicForSingleItem(context: Context, preppingItem: PreppingItemData, preppingThawingItemsMap: Map<String, PreppingThawingItem>) {
        val item = PrintItem()

        val itemString = preppingItem.printingLabel

        val key = getItemKey(preppingItem)

        if (key != null) {

            //app should ignore label information if this field is empty
            if (itemString == null || itemString.replace(" ", "").isEmpty()) {

                val number = printedDictionary[key]

                if (number != null) {
                    if (number == -3)
                        return
                }
                printedDictionary[key] = -2
                return
            }

            val inventoryItemKey = preppingItem.inventoryItemKey
            if (inventoryItemKey != null) {
                item.itemKey = inventoryItemKey
            }

            val components =
                itemString.split(",")

            val subComponents =
                components[0].split("->")

            if (subComponents.size > 1) {
                item.itemName = subComponents[0]
                item.extraNameOffset = subComponents[1].toInt()
            } else {
                item.itemName = components[0]
            }

            item.dates = ArrayList()

            val dict: java.util.ArrayList<kotlin.Pair<String, kotlin.Double>>? =
                if (activityType == context.getString(R.string.type_thawing)) {
                    preppingItem.thawingTimeData
                } else {
                    preppingItem.preppingTimeData
                }

            if (dict != null) {
                for (date in dict) {
                    if (date.first == "printCount") {
                        preppingItem.printCount = date.second.toInt()
                    } else {
                        val itemDate = PrintDate()
                        itemDate.dateTitle = date.first
                        itemDate.dateOffset = date.second

                        item.dates?.add(itemDate)
                    }
                }
            }

            item.barcode = preppingItem.printBarcode

            printingDictionary?.put(key, item)
        }

        //counting recipes
        var predictedValue: Double? = 0.0

        fillShelfLife(preppingItem)

        if (key != null) {
            if (userValuesDictionary[key] != null) {
                predictedDictionary[key] ?: 0.0
            }
            else {
                if (predictedDictionary[key] != null) {
                    predictedValue = predictedDictionary[key]
                }
                val inventoryItemKey = preppingItem.inventoryItemKey
                if (inventoryItemKey != null) {
                    preppingThawingItemsMap[inventoryItemKey]?.let {
                        val countedValue: Int = it.countValue?.toInt() ?: return@let
                        refreshPreppingItemPrintCount(context, countedValue, preppingItem, predictedValue)
                    }
                }
            }
        }
    }
}

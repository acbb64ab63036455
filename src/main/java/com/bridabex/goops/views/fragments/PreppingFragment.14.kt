package com.bridabex.goops.views.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PrintItem
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.addMinutes
import com.bridabex.goops.utilities.observeOnce
import java.util.Date

/**
 * Prepping Fragment class
 *
 * Main fragment of the Prepping flow, contains the high-level logic for determining the user's action
 */

class PreppingFragment : MvvmFragment(), View.OnClickListener,
    SchedulerAdapter.SchedulerAdapterListener, SchedulerCategoryAdapter.SchedulerCategoryAdapterListener  {

    /**
     * This holds the most recently created preview dialog, which previewPrintClicked uses to show
     * the reprint popup or to dismiss it.
     */
    private var previewLabelDialogFragment: PreviewLabelDialogFragment? = null
    /**
     * Values per item key: 0 means no print has been recorded yet, -2 means save without printing,
     * -3 means neither save nor print, and positive values are print counts.
     */
    lateinit var printedDictionary: HashMap<String, Int>
    var printCount = 0
    var scheduleID: String? = null
    var activityType: String? = null

    var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null
    var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null

    lateinit var userValuesDictionary: HashMap<String, Double>
    lateinit var preppingGroupsAlphabetically: ArrayList<PreppingItemData>

    lateinit var preppingThawingMapFromDB: Map<String, PreppingThawingItem>
    var latestConfiguration: PreppingProductsConfiguration? = null

    private var printingDictionary: HashMap<String, PrintItem>? = null
    private lateinit var shelfLifeValuesMap: Map<String, Map<String, Int>>
    private var returnFromHowTos = false
    /**
     * This is overwritten by the manager's value whenever one is available, and incremented
     * locally when an item is printed for the first time.
     */
    private var parentPrintingCount = 0

    /**
     *  Saves the print of the item, creating an unscheduled prepping item first if needed
     *
     */
    fun savePreppingPrint(preppingItemData: PreppingItemData) {
        val uniqueId = scheduleID
        val mContext = context
        if (uniqueId != null && mContext != null) {
            // The key lookup falls back to an empty string, and a missing user value is passed on
            // as -1.0.
            val userContainerValue = userValuesDictionary[preppingItemData.inventoryItemKey ?: ""] ?: -1.0
            val liveData = PreppingThawingManager.createUnscheduledItemIfNeeded(
                mContext,
                preppingItemData,
                uniqueId,
                userContainerValue
            )
            // The item is read back only after the create call has reported, so an unscheduled
            // item created here is already filled in before its print is saved.
            liveData.observeOnce { createdPreppingThawingItem ->
                if (createdPreppingThawingItem != null) {
                    fillDataForNewlyCreatedUnscheduledPreppingItem(createdPreppingThawingItem, preppingItemData, mContext)
                }
                // The local lookup may return nothing, and then no save happens; the adapters
                // below are still refreshed.
                val preppingThawingItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)
                if (preppingThawingItem != null) {
                    context?.let { ctx ->
                        scheduleID?.let { id ->
                            PreppingThawingManager.parentPrintingCount(ctx, id)?.let { parentPrintingCount = it }
                        }
                    }
                    val key = getItemKey(preppingItemData)
                    val itemName = preppingItemData.itemName
                    val printItem = key?.let { printingDictionary?.get(it) }
                    if (key != null && itemName != null && printItem != null) {
                        val printed = printedDictionary[key]
                        if (printed != null) {
                            // Only a positive difference raises the stored count. For example,
                            // printed = 2 and printCount = 5 give difference = 3, so the stored
                            // count becomes 5. If printCount is lower than printed, the stored
                            // value of 2 is kept and copied back onto the item.
                            val difference = preppingItemData.printCount - printed
                            if (context != null) {
                                // An item whose recorded count is still 0 is being printed for the
                                // first time, so it adds one to the parent total; later prints
                                // leave the total unchanged.
                                if (printedDictionary[key] == 0) {
                                    parentPrintingCount++
                                }
                                printCount = printed
                                if (difference >= 1) {
                                    printCount = printed + difference
                                    printedDictionary[key] = printCount
                                }
                                preppingItemData.printCount = printCount
                            }
                            getItemKey(preppingItemData)?.let {
                                printedDictionary[it] = printCount
                            }
                            val inventoryKey = getItemKey(preppingItemData)
                            context?.let { ctx ->
                                if (inventoryKey != null) {
                                    scheduleID?.let { id ->
                                        // Keep the print count of all items with the same inventory key in sync
                                        preppingGroupsAlphabetically.filter {
                                            it.inventoryItemKey == preppingItemData.inventoryItemKey
                                        }.forEach { it.printCount = printCount }
                                        val timeNow = Date()
                                        // Thawing records the source measure as the container
                                        // size, while prepping uses the target measure.
                                        var cambroSize = preppingItemData.targetMeasureName
                                        if (activityType == getString(R.string.type_thawing)) {
                                            cambroSize = preppingItemData.sourceMeasureName
                                        }
                                        PreppingThawingManager.addUpdatePreppingThawingItem(
                                            ctx,
                                            id,
                                            inventoryKey,
                                            null,
                                            timeNow,
                                            printCount.toDouble(),
                                            null,
                                            false,
                                            isUnscheduled = preppingThawingItem.unscheduledPreppingKey != null,
                                            cambroSize = cambroSize,
                                            preppingItemData = preppingItemData,
                                            configuration = latestConfiguration
                                        ) {
                                            // The completion time is set on the local item only
                                            // after the manager confirms the update, and the
                                            // parent total is then read again from the manager so
                                            // it overrides the local increments.
                                            preppingThawingItem.completedTimeLong = timeNow.time
                                            PreppingThawingManager.parentPrintingCount(ctx, id)?.let { count ->
                                                parentPrintingCount = count
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        getItemKey(preppingItemData)?.let { mKey ->
                            if (printedDictionary[mKey] == -2) {
                                parentPrintingCount++
                            }
                            // Writing -3 makes any later checkFlavorAndPrintLabel call for this
                            // key return early without saving or printing, so this item is
                            // recorded once with -3.0 as its print count.
                            printedDictionary[mKey] = -3
                        }
                        val inventoryKey = getItemKey(preppingItemData)
                        context?.let { ctx ->
                            if (inventoryKey != null) {
                                scheduleID?.let { id ->
                                    // Keep the print count of all items with the same inventory key in sync
                                    preppingGroupsAlphabetically.filter {
                                        it.inventoryItemKey == preppingItemData.inventoryItemKey
                                    }.forEach { it.printCount = printCount }
                                    val timeNow = Date()
                                    var cambroSize = preppingItemData.targetMeasureName
                                    if (activityType == getString(R.string.type_thawing)) {
                                        cambroSize = preppingItemData.sourceMeasureName
                                    }
                                    PreppingThawingManager.addUpdatePreppingThawingItem(
                                        ctx,
                                        id,
                                        inventoryKey,
                                        null,
                                        timeNow,
                                        -3.0,
                                        null,
                                        false,
                                        isUnscheduled = preppingThawingItem.unscheduledPreppingKey != null,
                                        cambroSize = cambroSize,
                                        preppingItemData = preppingItemData,
                                        configuration = latestConfiguration
                                    ) {
                                        preppingThawingItem.completedTimeLong = timeNow.time
                                        PreppingThawingManager.parentPrintingCount(ctx, id)?.let { count ->
                                            parentPrintingCount = count
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Both adapters are refreshed even when nothing was saved, because printCount
                // values in preppingGroupsAlphabetically may have changed.
                schedulerCategoryAdapter?.notifyDataSetChanged()
                schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result for this request code sets the flag, whatever the result code is.
        if (requestCode == 7189) {
            returnFromHowTos = true
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.header -> Utilities.hideKeyboard(activity)
            R.id.productLayout -> Utilities.hideKeyboard(activity)
            R.id.toolbar_right_button -> showCountDialog()
            R.id.scheduleHeader -> Utilities.hideKeyboard(activity)
            else -> Utilities.hideKeyboardFrom(v.context, v)
        }
    }

    /**
     * Gets the [PreppingCountsFragment] that is currently being displayed in this activity
     *
     * @return The displayed [PreppingCountsFragment]
     */
    private fun getPreppingCountFragment(): PreppingCountsFragment? {
        val fm = activity?.supportFragmentManager
        // The lookup uses the class's simple name as the tag, so it only finds the fragment if it
        // was added under that exact tag.
        return fm?.findFragmentByTag(PreppingCountsFragment::class.simpleName) as? PreppingCountsFragment
    }

    /**
     * Checks if [PreppingCountsFragment] is currently being displayed in this activity
     */
    fun isCountShowing(): Boolean {
        return getPreppingCountFragment() != null
    }

    /**
     *  Prints the label of the item in preview mode and shows the preview dialog
     *
     */
    override fun onPrintPreviewButtonClick(
        item: PreppingItemData,
        preppingThawingItem: PreppingThawingItem?,
        printCount: Int?,
        quantityString: String
    ) {
        val itemName = item.itemName

        // Check that the context is okay
        val context = this.context

        context?.let {
            // No separate print count is given for the preview; the printCount passed in is only
            // used in the dialog text, with null shown as 0.
            checkFlavorAndPrintLabel(
                item,
                preppingThawingItem,
                printCount,
                false,
                object : PrintCallback {
                    override fun onSuccess(bitmap: Bitmap?) {
                        showPreviewDialog(itemName, printCount ?: 0, bitmap, quantityString) {
                            previewPrintClicked(item, preppingThawingItem)
                        }
                    }
                }
            )
        }
    }

    /**
     *  Determine if previous print has expired and allow corrections
     *
     */
    fun previewPrintClicked(
        item: PreppingItemData,
        preppingThawingItem: PreppingThawingItem?
    ) {
        val thawingItem = preppingThawingMapFromDB[item.inventoryItemKey]
        val completedTime = thawingItem?.completedTimeLong?.let { Date(it) }
        var shelfLifeValue = item.shelfLifeInHours ?: 0.0

        // When shelf-life values are configured for this key, their sum replaces shelfLifeInHours
        // entirely. Values of 2 and 4 give 6 hours. An empty map gives 0, which makes the print
        // count as expired.
        val shelfLifeMap = shelfLifeValuesMap[item.inventoryItemKey ?: ""]
        shelfLifeMap?.let {
            var sum = 0.0
            shelfLifeMap.forEach {
                sum += it.value.toDouble()
            }
            shelfLifeValue = sum
        }

        val shelfLifeDate: Date? = if (completedTime != null) {
            // The hours are truncated to an Int before being turned into minutes, so 1.5 hours
            // becomes 60 minutes.
            completedTime.addMinutes(shelfLifeValue.toInt() * 60)
        } else {
            null
        }

        // A print that is still within its shelf life triggers the reprint popup. A print with no
        // completion time, or one already past its expiry, prints again directly and closes the
        // preview.
        if (shelfLifeDate != null && shelfLifeDate.after(Date())) {
            // Show popup
            previewLabelDialogFragment?.showPreppingReprintPopup {
                // This casts the fragment's view and throws if the view is null or is not a
                // ViewGroup.
                onPrintedLabelClick(item, thawingItem, printCount, view as ViewGroup)
            }
        } else {
            // Print again
            onCategoryPrint(item, preppingThawingItem, printCount)
            previewLabelDialogFragment?.dismiss()
        }
    }

    /**
     *  Shows Preview label dialog with necessary data
     *
     */
    private fun showPreviewDialog(itemName: String?, printCount: Int, bitmap: Bitmap?, quantityString: String?, printCallback: () -> Unit) {
        previewLabelDialogFragment = PreviewLabelDialogFragment.newInstance(
            itemName,
            printCount.toString(),
            quantityString,
            bitmap
        )

        previewLabelDialogFragment?.setPrintCallback { printCallback() }
        // With no fragment manager the dialog is created but never shown; it still replaces the
        // previous dialog reference.
        fragmentManager?.let {
            previewLabelDialogFragment?.show(it, null)
        }
    }

    /**
     *  Checks the print state of the item and prints its label with the printer of the current flavor
     *
     *  @param preppingThawingItem Thawing item that is marked for reprint and whose configuration is used
     */
    private fun checkFlavorAndPrintLabel(
        item: PreppingItemData,
        preppingThawingItem: PreppingThawingItem? = null,
        printCount: Int? = null,
        rePrint: Boolean = false,
        previewCallback: PrintCallback? = null
    ) {
        val inventoryItemKey = getItemKey(item)
        val context = context
        if (inventoryItemKey == null || context == null) return
        // The -2 and -3 markers stop the call before anything is marked for reprint or sent to a
        // printer.
        if (printedDictionary[inventoryItemKey] == -2) {
            // saving but NOT printing the item
            savePreppingPrint(item)
            return
        } else if (printedDictionary[inventoryItemKey] == -3) {
            // no print happened. Neither save nor print
            return
        }

        // Mark the existing prepping item for reprint
        val inventoryKey: String? = preppingThawingItem?.inventoryKey
        val isUnscheduled = preppingThawingItem?.unscheduledPreppingKey != null

        // The existing item is flagged for reprint before printing starts, and the flag is set
        // even if the print later fails.
        scheduleID?.let {
            if (inventoryKey != null) {
                PreppingThawingManager.updatePreppingThawingItemForReprint(
                    context,
                    it,
                    inventoryKey,
                    isUnscheduled
                )
            }
        }

        val thresholdsMap =  preppingThawingItem?.let{
            getConfiguration(preppingThawingItem)
        }

        // A preview callback replaces the default one, so a preview never saves the print; a save
        // only happens later, through the preview dialog's print action.
        val callBack = previewCallback ?: object : PrintCallback {
            override fun onSuccess(bitmap: Bitmap?) {
                // A reprint does not save again, so the stored print count and completion time are
                // left unchanged.
                if (!rePrint) {
                    savePreppingPrint(item)
                }
            }
        }

        // The printer path depends on the build flavor; both paths receive the same arguments, and
        // a non-null preview callback means a preview-only print.
        if (!Flavor.isBohaOps()) {
            printLabelWithGoOrAv(item, preppingThawingItem, printCount, rePrint, thresholdsMap, previewCallback != null, callBack)
        } else {
            printLabelWithAccuPrinter(item, preppingThawingItem, printCount, rePrint, thresholdsMap, previewCallback != null, callBack)
        }
    }
}

package com.bridabex.goops.views.fragments

import android.view.View
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingPrintableData
import com.bridabex.goops.entity.PreppingThawingPrintItem
import com.bridabex.goops.entity.PrintItem
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Date
import java.util.Locale
import java.util.UUID

class PreppingFragment : MvvmFragment(), View.OnClickListener, SchedulerAdapter.SchedulerAdapterListener,
    SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    companion object

    interface PreppingFragmentListener {
        fun startMonitoringLocationForPrepping()
        fun openWeatherDialog(topMargin: Int)
        fun toggleRefreshCountDialog(show: Boolean)
    }

    lateinit var activityType: String

    private var printingDictionary: HashMap<String, PrintItem>? = null

    private fun printLabelWithGoOrAv(
        preppingItemData: PreppingItemData,
        updatedPrepping: PreppingThawingItem?,
        printCount: Int?,
        reprint: Boolean,
        preppingProductConfiguration: PreppingProductsConfiguration?,
        isPreview: Boolean,
        printCallback: PrintCallback
    ) {
        // If the fragment is detached, context is null and nothing is printed, and the callback is
        // never called.
        context?.let { mContext ->
            val operatorName = AppSharedPreferences.getInstance(mContext).operatorName
            val staffname: String
            val timestamp: Long

            // A reprint shows who completed the item and when, falling back to the current
            // operator and time only when the stored record lacks them. A new print always uses
            // the current operator and time.
            if (reprint) {
                staffname = updatedPrepping?.userKey ?: operatorName
                timestamp = updatedPrepping?.completedTimeLong ?: System.currentTimeMillis()
            } else {
                staffname = operatorName
                timestamp = System.currentTimeMillis()
            }

            val product = preppingItemData.product
            var barCode: String? = null
            if (product != null) {
                // The third argument is true for every activity whose text does not contain the
                // thawing type string, prepping included.
                barCode = PreppingThawingManager.getBarCodeForPrinting(
                    product,
                    true,
                    !preppingItemData.activity.contains(mContext.resources.getString(R.string.type_thawing))
                )
            }

            val preppingThawingData =
                PreppingThawingManager.getPreppingThawingData(preppingItemData, preppingProductConfiguration)

            val name = preppingThawingData.itemName
            val activity: String = preppingItemData.activity
            val shelf: Double? = Utilities.getShelfLife(preppingItemData, preppingItemData.activity,preppingProductConfiguration)
            val quantityIn = preppingItemData.sourceMeasureCount
            val quantityTo = preppingItemData.targetMeasureCount
            // The comparison ignores case here, whereas the barcode check above uses a
            // case-sensitive contains on the same activity text.
            val shelfLifeData = if (preppingItemData.activity.equals(mContext.getString(R.string.type_prepping), ignoreCase = true))
                preppingItemData.defaultPreppingTimeData
            else
                preppingItemData.defaultThawingTimeData
            val labelIdentifier = preppingItemData.printingLabel
            val endOfDay = preppingItemData.endOfDay

            val printItem = PreppingThawingPrintItem(
                name, null, activity,
                staffname, timestamp,
                shelf, barCode, quantityIn, quantityTo, shelfLifeData, labelIdentifier,
                preppingThawingData = preppingThawingData, isEndOfDay = endOfDay
            )
            // The 1x1 inch label layout replaces whatever label type the print item carries by
            // default.
            if (Utilities.is1x1InchLabel()){
                printItem.labelType = "1x1_PORTAL"
            }
            // The label's creation time follows the staff timestamp chosen above, so a reprint
            // keeps the original time on the box.
            val date = if (printItem.dateTime == null) Date() else Date(printItem.dateTime!!)
            val printBox = PrintableBox(
                UUID.randomUUID(),
                false,
                isPreview = isPreview,
                createdTime = date,
                shouldSaveHistory = true,
                printableObject = printItem,
                quantity = printCount ?: 1,
                labelCustomData = LabelCustomData(),
                printModule = OpsPrinterDevice.PrintableModule.Prepping,
            )
            // The prepping data goes with the box only on this path. The other print path builds
            // its box without it.
            printBox.preppingData = PreppingPrintableData(preppingItemData, updatedPrepping)
            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(), PrintRequest(
                    printableItem = printBox, requestOrigin = PrintRequest.RequestOrigin.Prepping,
                    requestType = PrintFlowRequestType.Print
                ), printCallback
            )
        }
    }

    private fun printLabelWithAccuPrinter(
        preppingItemData: PreppingItemData,
        updatedPrepping: PreppingThawingItem?,
        printCount: Int?,
        reprint: Boolean,
        preppingProductConfiguration: PreppingProductsConfiguration?,
        isPreview: Boolean,
        printCallback: PrintCallback
    ) {
        // Without a context nothing prints and printCallback receives no result.
        context?.let { mContext ->
            val staffname: String
            val timestamp: Long

            // Same rule as the other print path: a reprint keeps the stored user and completion
            // time when present.
            if (reprint) {
                staffname = updatedPrepping?.userKey ?: AppSharedPreferences.getInstance(mContext).operatorName
                timestamp = updatedPrepping?.completedTimeLong ?: System.currentTimeMillis()
            } else {
                staffname = AppSharedPreferences.getInstance(mContext).operatorName
                timestamp = System.currentTimeMillis()
            }

            val product = preppingItemData.product
            var barCode: String? = null
            if (product != null) {
                barCode = PreppingThawingManager.getBarCodeForPrinting(
                    product,
                    true,
                    !preppingItemData.activity.contains(mContext.resources.getString(R.string.type_thawing))
                )
            }

            // Both settings are read once per print, so a change only affects later labels.
            val maximumCharactersToDisplay = UserDefaultManager.charactersInTitle
            val capitalizeTitle = UserDefaultManager.capitalizePrintTitle
            var itemName = printingDictionary?.get(preppingItemData.inventoryItemKey)?.subtitle
            var itemMainName = printingDictionary?.get(preppingItemData.inventoryItemKey)?.itemName
            // The split only runs when the printing dictionary has no subtitle for this item. A
            // dictionary subtitle wins, and the title then falls back to the item's own name.
            if (itemName.isNullOrEmpty()) {
                var words: List<String>? = itemMainName
                    ?.split(" ")
                if (words != null) {
                    itemMainName = if (words.size > 1) {
                        // Fit test for the title: the two word lengths plus (words.size - 1) / 2
                        // must not exceed charactersInTitle. Example: "Sliced Red Onion" gives 6 +
                        // 3 + 1.0 = 10, so with a limit of 10 the title is "Sliced Red".
                        if (words[0].length + words[1].length + ((words.size - 1) / 2.toDouble()) <= maximumCharactersToDisplay) {
                            val firstTwoWords = words[0] + " " + words[1]
                            // Both words go into the title, so the second one is skipped for the subtitle too
                            words = words.drop(1)
                            firstTwoWords
                        } else {
                            // If the words exceed the limit, take only the first word as the itemMainName
                            words[0]
                        }
                    } else {
                        // If there's only one word, it is assigned to itemMainName
                        words[0]
                    }
                    // With only one word, or two words that both fit, nothing remains and itemName
                    // stays null or empty on the label.
                    val remainingText: List<String> = words.drop(1)
                    if (remainingText.isNotEmpty()) {
                        itemName = remainingText.joinToString(" ")
                    }
                } else {
                    // If there is no print name, use the item's own name
                    itemMainName = preppingItemData.itemName
                }
            } else {
                // A subtitle from the dictionary is kept as is, while the title comes from the
                // item data rather than the dictionary entry.
                itemMainName = preppingItemData.itemName
            }
            if (capitalizeTitle) {
                // Capitalising runs after the split, so the length test above counts the original
                // characters, not the uppercased ones.
                itemMainName = itemMainName?.uppercase(Locale.getDefault())
            }

            val name = itemMainName
            // This path takes the type and shelf life from the fragment's activityType, not from
            // the item's own activity. The shelf-life data below still uses the item's activity.
            val activity: String = activityType
            val shelf: Double? = Utilities.getShelfLife(
                preppingItemData,
                activityType,preppingProductConfiguration)
            val quantityIn = preppingItemData.sourceMeasureCount
            val quantityTo = preppingItemData.targetMeasureCount
            val shelfLifeData = if (preppingItemData.activity.equals(
                    getString(R.string.type_prepping),
                    ignoreCase = true
                )
            ) preppingItemData.defaultPreppingTimeData else preppingItemData.defaultThawingTimeData
            val labelIdentifier = preppingItemData.printingLabel
            val endOfDay = preppingItemData.endOfDay

            val printItem = PreppingThawingPrintItem(
                itemName = name,
                itemReceivedMeaning = itemName,
                type = activity, staffName = staffname, dateTime = timestamp, daysCount = shelf, barCodeString = barCode,
                measuringUnitFrom = quantityIn, measuringUnitTo = quantityTo, printTime = shelfLifeData,
                labelIdentifier = labelIdentifier,
                isEndOfDay = endOfDay
            )
            // A label type on the item overrides the print item's default; null leaves that
            // default in place.
            preppingItemData.labelType?.let {
                // set the label type
                printItem.labelType = it
            }

            val printBox = PrintableBox(
                UUID.randomUUID(),
                false,
                isPreview = isPreview,
                createdTime = Date(),
                shouldSaveHistory = true,
                printableObject = printItem,
                quantity = printCount ?: 1,
                labelCustomData = LabelCustomData(),
                printModule = OpsPrinterDevice.PrintableModule.Prepping,
            )
            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(), PrintRequest(
                    printableItem = printBox, requestOrigin = PrintRequest.RequestOrigin.Prepping,
                    requestType = PrintFlowRequestType.Print
                ), printCallback
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

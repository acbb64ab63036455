/*
 * Shows a sorted list of prepping or thawing items as RecyclerView rows, each with the item name,
 * measure names, shelf life, suggested quantity and container values, any counted on-hand value
 * and a print button. Row values come from PreppingThawingManager.calculatePreppingValues, fed by
 * constructor maps looked up by inventoryItemKey. Binding writes printCount back onto each item
 * and sets the valuePrinter label, and the print click handler later reads both, so a click relies
 * on the row having been bound. Choices that apply to every row (thawing or prepping, lite license
 * or disabled suggestions, tablet) are made when rows are inflated and holders built. Per-item
 * state is set on each bind, and user actions go to SchedulerAdapterListener.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView
import com.venmo.view.TooltipView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.CAN_PRINT_CLOCK_GREEN
import com.bridabex.goops.utilities.WAS_PRINTED_CLOCK_GRAY
import com.bridabex.goops.utilities.addMinutes
import com.bridabex.goops.utilities.format2DigitsOrInteger
import com.bridabex.goops.utilities.fullDate
import com.bridabex.goops.utilities.roundPrecise
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.canPrint as extensionsCanPrint
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.text.DecimalFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

class SchedulerAdapter (
    val context: Context,
    val preppingGroupsAlphebatically: ArrayList<PreppingItemData>,
    val listener: SchedulerAdapterListener,
    private val preppingThawingListFromDB: Map<String,PreppingThawingItem>,
    private val allowPartialMap: Map<String, Boolean>,
    private val printCountMap: Map<String, PrintCountData>,
    private val preppingScheduleStatus: PreppingScheduleStatus?,
    private val activityType: String,
    private val preppingThawingScheduleModel: PreppingThawingScheduleModel?,
    private val printedDictionary: HashMap<String,Int>?,
    private val predictedDictionary: HashMap<String,Double>,
    private val shelfLifeChanges: Map<String, Map<String, Int>>,
    private val isTablet: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Position of the row whose tooltip is shown on bind; -1 matches no position, so every row
     * hides its tooltip.
     */
    private var tipPosition = -1
    /**
     * Shown wherever a measure name is missing, and passed as the quantity string to print preview
     * in that case.
     */
    private val NOT_AVAILABLE = "N/A"
    /**
     * Throttle window for the print button, in milliseconds: after an accepted click, further
     * clicks within 1500 ms are dropped.
     */
    private val BUTTON_CLICK_INTERVAL: Long = 1500
    /**
     * Read once at construction, so this adapter keeps the license state it was created with.
     */
    private var liteVersion = LicensingInfo.prepOnlyLicense
    /**
     * The same map as preppingThawingListFromDB, looked up by inventoryItemKey for counts, user
     * container values and completion times.
     */
    private var inventoryItemsMap = preppingThawingListFromDB
    /**
     * Formats shelf-life hours with at most two decimals and no forced ones, so 4.5 shows as "4.5"
     * and 12.0 as "12".
     */
    private var nf: DecimalFormat
    /**
     * Snapshot of the user setting, used as the allowPartial default when allowPartialMap has no
     * entry for an item.
     */
    private var shouldAllowFractionsInPrepping: Boolean

    init {
        // Sorts the caller's list in place by the item type's natural order; every position used
        // in binding and in the click handlers indexes this sorted list.
        preppingGroupsAlphebatically.sort()
        nf = DecimalFormat()
        nf.maximumFractionDigits = 2
        nf.minimumFractionDigits = 0
        shouldAllowFractionsInPrepping = UserDefaultManager.shouldAllowFractionsInPrepping
    }


    /**
     * Inflates one row layout and applies changes that depend only on adapter-wide settings.
     * Thawing hides the containers column and shows the quantity values layout. Prepping in
     * simplified mode hides the quantity column, and prepping always hides shelfLifeQuantity.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_scheduler, parent, false)
        if (activityType == context.getString(R.string.type_thawing)){
            val viewHolderLayout = view.findViewById<View>(id.productLayout)
            val viewHolderCambros = view.findViewById<LinearLayout>(id.cambrosLayout)
            hideCambrosForThawingItem(viewHolderLayout,viewHolderCambros)
            view.findViewById<RelativeLayout>(id.layoutQuantityValues).visibility = View.VISIBLE
        } else {
            if (shouldChangeDefaultBehavior()) {
                val viewHolderLayout = view.findViewById<View>(id.productLayout)
                val viewHolderQuantity = view.findViewById<LinearLayout>(id.quantityLayout)
                changeLayoutSimplified(viewHolderLayout, viewHolderQuantity, view.findViewById<Guideline>(id.guideline))
            }
            // Looked up as nullable so a layout variant without this view is tolerated.
            val viewHolderShelfLifeContainers: TextView? = view.findViewById(id.shelfLifeQuantity)
            if (viewHolderShelfLifeContainers != null){
                viewHolderShelfLifeContainers.visibility = View.GONE
            }

        }

        return RowViewHolder(view)

    }


    /**
     * Sets each row's views in a fixed order in which later steps overwrite earlier ones, most of
     * all for the print button. The count check may set the grey done state, then the completion
     * time, then printedDictionary, and last the one-label rules decide the final background, icon
     * and check mark. printingValue gathers the count shown on the button and ends up in
     * valuePrinter unless the print-count configuration supplies a value.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is RowViewHolder) {
            var printingValue: Int? = null
            val preppingThawingItem = preppingGroupsAlphebatically[position]
            // canPrint picks the printing or the clock icon; extensionsCanPrint separately decides
            // whether the preview icon shows, so the two can disagree.
            if (canPrint(preppingThawingItem)){
                holder.itemView.findViewById<ImageView>(id.printLabel).setImageResource(R.drawable.ic_printing)
            } else {
                holder.itemView.findViewById<ImageView>(id.printLabel).setImageResource(R.drawable.ic_prepping_clock)
            }
            if (preppingThawingItem.extensionsCanPrint()){
                holder.itemView.findViewById<ImageView>(id.printPreviewImageView)?.visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<ImageView>(id.printPreviewImageView)?.visibility = View.INVISIBLE
            }
            holder.itemView.findViewById<TextView>(id.product).text = preppingThawingItem.itemName
            // The check mark is cleared on each bind so only the steps below can show it again.
            holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter)?.findViewById<ImageView>(id.checkMark)?.visibility = View.GONE


            if (preppingThawingItem.sourceMeasureName.isNullOrEmpty()){
                holder.itemView.findViewById<TextView>(id.quantity).text = NOT_AVAILABLE
            } else {
                holder.itemView.findViewById<TextView>(id.quantity).text = preppingThawingItem.sourceMeasureName
            }
            // In simplified mode a missing target measure falls back to the source measure name,
            // so the containers column still names a unit.
            if (preppingThawingItem.targetMeasureName.isNullOrEmpty()){
                if (!shouldChangeDefaultBehavior()) {
                    holder.itemView.findViewById<TextView>(id.cambros).text = NOT_AVAILABLE
                } else {
                    if (preppingThawingItem.sourceMeasureName.isNullOrEmpty()){
                        holder.itemView.findViewById<TextView>(id.cambros).text = NOT_AVAILABLE
                    } else {
                        holder.itemView.findViewById<TextView>(id.cambros).text = preppingThawingItem.sourceMeasureName
                    }
                }
            } else {
                // Case-sensitive singularisation, e.g. "2 quart containers" becomes "2 quart
                // container"; "Containers" is left unchanged.
                holder.itemView.findViewById<TextView>(id.cambros).text = preppingThawingItem.targetMeasureName?.replace("containers","container")
            }
            // Label, formatted hours and unit; an item without shelfLifeInHours gets an empty
            // string.
            var shelfLifeText = if (preppingThawingItem.shelfLifeInHours != null) { context.getString(R.string.shelf_life) + ": " + nf.format(preppingThawingItem.shelfLifeInHours) + " " + context.getString(R.string.hrs) } else { "" }
            holder.itemView.findViewById<TextView>(id.shelfLifeContainers)?.text = shelfLifeText
            var textColor = ContextCompat.getColor(context, R.color.gray)
            // An override map replaces the item's shelf life with the sum of its values and turns
            // the text orange, e.g. {a=2, b=3} shows 5 hours. Items with a null key are looked up
            // under "".
            val shelfLifeChange: Map<String, Int>? = shelfLifeChanges[preppingThawingItem.inventoryItemKey ?:""]
            if (shelfLifeChange != null){
                val totalHours = shelfLifeChange.values.sumByDouble { it.toDouble() }
                shelfLifeText = context.getString(R.string.shelf_life) + ": " + nf.format(totalHours) + " " + context.getString(R.string.hrs)
                holder.itemView.findViewById<TextView>(id.shelfLifeContainers)?.text = shelfLifeText
                textColor = ContextCompat.getColor(context, R.color.orange)
            }
            holder.itemView.findViewById<TextView>(id.shelfLifeContainers)?.setTextColor(textColor)
            holder.itemView.findViewById<TextView>(id.shelfLifeQuantity).setTextColor(textColor)
            holder.itemView.findViewById<TextView>(id.shelfLifeQuantity).text =  shelfLifeText

            // Two-step lookup: item key to the stored entry's inventoryKey, then to the schedule
            // model's manualProducts. It is null if any step is missing.
            val manualProductCount: Int? = preppingThawingItem.inventoryItemKey?.let {
                inventoryItemsMap[it]?.inventoryKey
            }?.let {
                preppingThawingScheduleModel?.manualProducts?.get(it)
            }
            // A per-item entry wins; otherwise simplified mode always allows fractions and full
            // mode follows the user setting.
            val allowPartial = allowPartialMap[preppingThawingItem.inventoryItemKey] ?: (if (shouldChangeDefaultBehavior()) true else shouldAllowFractionsInPrepping)
            val printCount = printCountMap[preppingThawingItem.inventoryItemKey]
            // The result supplies quantity, containers, isCounted, isModified and
            // matchesOriginalSuggestion, which drive the text, colours and print state below.
            val prepValue = PreppingThawingManager.calculatePreppingValues(activityType, preppingThawingItem, inventoryItemsMap[preppingThawingItem.inventoryItemKey], predictedDictionary[preppingThawingItem.inventoryItemKey],  manualProductCount,allowPartial)
            var adjustedPrintNumber = prepValue.quantity
            var adjustedPrintNumberContainer = prepValue.containers

            holder.itemView.findViewById<TextView>(id.quantityValue).text = (adjustedPrintNumber).format2DigitsOrInteger()

            holder.itemView.findViewById<TextView>(id.containersValue).text = (adjustedPrintNumberContainer).format2DigitsOrInteger()

            val manuallyCounted = prepValue.isCounted
            val isModified = prepValue.isModified
            // INVISIBLE rather than GONE keeps the column's space so the row stays aligned.
            if (preppingThawingItem.disableBottlesContainers && !shouldChangeDefaultBehavior()){
                holder.itemView.findViewById<TextView>(id.containersValue).visibility = View.INVISIBLE
            }
            if (tipPosition == position){
                holder.itemView.findViewById<TooltipView>(id.toolTipView).text = preppingThawingItem.itemName
                holder.itemView.findViewById<TooltipView>(id.toolTipView).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TooltipView>(id.toolTipView).visibility = View.GONE
            }

            if (!TextUtils.isEmpty(preppingThawingItem.preparationImageUrl)) {
                holder.itemView.findViewById<RelativeLayout>(id.howToRelative).background = AppCompatResources.getDrawable(context, R.drawable.btn_how_to_selector)
            } else {
                holder.itemView.findViewById<RelativeLayout>(id.howToRelative).setBackgroundColor(ContextCompat.getColor(context, R.color.grey))
            }

            holder.itemView.findViewById<TextView>(id.preppedBy).text = ""

            // Runs only when the item has a key and a stored entry; other rows skip the count
            // text, value colours and completion-time handling below.
            preppingThawingItem.inventoryItemKey?.let {
                val inventoryItem = inventoryItemsMap[it]
                if(inventoryItem != null) {
                    // A count of 0.0 is treated like no count and leaves both counted fields
                    // blank.
                    if(inventoryItem.countValue != null && inventoryItem.countValue != 0.0){
                        holder.itemView.findViewById<TextView>(id.countedValue).text = inventoryItem.countValue?.toString()
                        holder.itemView.findViewById<TextView>(id.countedQuantityValue).text = inventoryItem.countValue?.toString()
                    } else {
                        holder.itemView.findViewById<TextView>(id.countedValue).text = ""
                        holder.itemView.findViewById<TextView>(id.countedQuantityValue).text = ""
                    }

                    // Values get the modified colour only when a user container value exists,
                    // differs from -1.0 and the result no longer matches the original suggestion;
                    // otherwise they use the normal title colour.
                    if (inventoryItem.userContainersValue != null) {
                        if ((inventoryItem.userContainersValue?.toDouble() != -1.0 && !prepValue.matchesOriginalSuggestion)) {
                            holder.itemView.findViewById<TextView>(id.containersValue).setTextColor(ContextCompat.getColor(context, R.color.prepping_modified))
                            holder.itemView.findViewById<TextView>(id.quantityValue).setTextColor(ContextCompat.getColor(context, R.color.prepping_modified))
                            if (preppingThawingItem.disableBottlesContainers && !shouldChangeDefaultBehavior()){
                                holder.itemView.findViewById<TextView>(id.containersValue)?.visibility = View.GONE
                            }
                        } else {
                            holder.itemView.findViewById<TextView>(id.containersValue).setTextColor(ContextCompat.getColor(context, R.color.toolbar_title_text_color))
                            holder.itemView.findViewById<TextView>(id.quantityValue).setTextColor(ContextCompat.getColor(context, R.color.toolbar_title_text_color))

                        }
                    } else {
                        holder.itemView.findViewById<TextView>(id.containersValue).setTextColor(ContextCompat.getColor(context, R.color.toolbar_title_text_color))
                        holder.itemView.findViewById<TextView>(id.quantityValue).setTextColor(ContextCompat.getColor(context, R.color.toolbar_title_text_color))

                    }

                    // For unmodified rows, when rounding is on, the count reaches the container
                    // suggestion and a user value other than -1.0 exists, the button is marked
                    // done. For example, a count of 3.0 against 2.5 containers turns it grey with
                    // a check mark.
                    if(!isModified){
                        if(inventoryItem.countValue != null && inventoryItem.countValue != 0.0){
                            holder.itemView.findViewById<TextView>(id.countedValue).text = inventoryItem.countValue?.toString()
                            holder.itemView.findViewById<TextView>(id.countedQuantityValue).text = inventoryItem.countValue?.toString()
                           inventoryItem.countValue?.let {countValue ->
                               if( AppSharedPreferences.getInstance(context).shouldPreppingRoundProductQuantities() && countValue >= adjustedPrintNumberContainer  && inventoryItem.userContainersValue != null && inventoryItem.userContainersValue != -1.0 ) {
                                   holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = context.getDrawable(R.drawable.btn_print_grey_selector)
                                   holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter)?.findViewById<ImageView>(id.checkMark)?.visibility = View.VISIBLE
                               }
                           }
                        } else {
                            holder.itemView.findViewById<TextView>(id.countedValue).text = ""
                            holder.itemView.findViewById<TextView>(id.countedQuantityValue).text = ""
                        }

                    }


                    // A positive completion time shows the user key and date, and zero or negative
                    // shows nothing. A missing time shows nothing and, for rows not manually
                    // counted, resets the button to the normal selector.
                    inventoryItem.completedTimeLong?.let {
                        if (it > 0L){
                            holder.itemView.findViewById<TextView>(id.preppedBy).text = inventoryItem.userKey + context.getString(R.string.empty_space) + fullDate(Date(it))
                        } else {
                            holder.itemView.findViewById<TextView>(id.preppedBy).text = ""
                        }
                    } ?: run {
                        holder.itemView.findViewById<TextView>(id.preppedBy).text = ""
                       if (!manuallyCounted){
                           holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = context.getDrawable(R.drawable.btn_print_selector)
                       }
                    }
                }
            }



            // Sets the item's printCount, which the click handler reads later: prepping uses the
            // rounded container value and thawing the rounded quantity. Either is forced to 1 when
            // containers are disabled in full mode and there is no source measure, or in thawing
            // when one-label printing is on and the license is full. The prepping branch matches a
            // literal string, while thawing elsewhere is matched through a string resource.
            if (activityType == "Prepping") {
                preppingThawingItem.printCount = adjustedPrintNumberContainer.roundPrecise()
                if(preppingThawingItem.disableBottlesContainers && !shouldChangeDefaultBehavior()){
                    holder.itemView.findViewById<TextView>(id.cambros).text= NOT_AVAILABLE
                    holder.itemView.findViewById<ImageView>(id.image_view_calcuulation_info).visibility = View.INVISIBLE
                    if (preppingThawingItem.sourceMeasureName == null){
                        preppingThawingItem.printCount = 1
                    }
                }
            } else {
                holder.itemView.findViewById<ImageView>(id.image_view_calcuulation_info).visibility = View.INVISIBLE
                preppingThawingItem.printCount = adjustedPrintNumber.roundPrecise()
                if (preppingThawingItem.disableBottlesContainers && !shouldChangeDefaultBehavior() && preppingThawingItem.sourceMeasureName == null){
                    preppingThawingItem.printCount = 1
                }
                if (UserDefaultManager.thawingOneLabelPrint && !liteVersion){
                    preppingThawingItem.printCount = 1
                }
            }

            // Applies to both activities: a target measure containing "bottle" in any case, with
            // bottle one-label printing on in a full license, prints one label.
            if (preppingThawingItem.targetMeasureName?.toLowerCase(Locale.getDefault().usDefault())?.contains("bottle") == true && UserDefaultManager.bottlesOneLabelPrint && !liteVersion){
                preppingThawingItem.printCount = 1
            }

            // Only items with a prediction get printed-count handling. difference is printCount
            // minus labels already printed. With printCount 5 and 3 printed it is 2, and the
            // button offers 2. With 5 printed it is 0, so the button turns grey with a check and
            // printingValue becomes 1.
            getItemKey(preppingThawingItem)?.let { key ->
                printedDictionary?.get(key)?.let { printCount ->
                    val difference = preppingThawingItem.printCount - printCount
                    if (difference < 1){
                        printingValue = 1
                        holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = context.getDrawable(R.drawable.btn_print_grey_selector)
                        holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter)?.findViewById<ImageView>(id.checkMark)?.visibility = View.VISIBLE
                    } else {
                        printingValue = difference
                        holder.itemView.findViewById<TextView>(id.preppedBy).text = ""
                        holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = context.getDrawable(R.drawable.btn_print_selector)
                    }
                } ?: run {
                    holder.itemView.findViewById<TextView>(id.preppedBy).text = ""
                    holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = context.getDrawable(R.drawable.btn_print_selector)
                }
                // A second lookup of the same entry overrides the first: the two clock values show
                // the clock icon with no number, green-state or grey-with-check. Any other value
                // keeps the result above. A missing entry also ends with the clock icon, the
                // normal background and no number.
                printedDictionary?.get(key)?.let {
                    if ( it == CAN_PRINT_CLOCK_GREEN ){
                        holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = AppCompatResources.getDrawable(context,R.drawable.btn_print_selector)
                        printingValue = null
                        holder.itemView.findViewById<ImageView>(id.printLabel).setImageResource(R.drawable.ic_prepping_clock)
                    } else if (it == WAS_PRINTED_CLOCK_GRAY){
                        holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = AppCompatResources.getDrawable(context,R.drawable.btn_print_grey_selector)
                        printingValue = null
                        holder.itemView.findViewById<ImageView>(id.printLabel).setImageResource(R.drawable.ic_prepping_clock)
                        holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter)?.findViewById<ImageView>(id.checkMark)?.visibility = View.VISIBLE
                    }
                } ?: run {
                    holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = AppCompatResources.getDrawable(context,R.drawable.btn_print_selector)
                    printingValue = null
                    holder.itemView.findViewById<ImageView>(id.printLabel).setImageResource(R.drawable.ic_prepping_clock)
                }
                // Because && binds tighter than ||, this reads (thawing and thawing one-label) or
                // (bottle measure and bottle one-label). With a zero quantity either case marks
                // the button done with a count of 1, and unlike the printCount rules it does not
                // check the license.
                if (adjustedPrintNumber == 0.0 && (activityType == context.getString(R.string.type_thawing) && UserDefaultManager.thawingOneLabelPrint || preppingThawingItem.targetMeasureName?.toLowerCase(Locale.getDefault().usDefault())?.contains("bottle") == true && UserDefaultManager.bottlesOneLabelPrint) ) {
                    printingValue = 1
                    holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = AppCompatResources.getDrawable(context,R.drawable.btn_print_grey_selector)
                    holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter)?.findViewById<ImageView>(id.checkMark)?.visibility = View.VISIBLE
                }
            } ?: if (preppingThawingItem.extensionsCanPrint()){
                holder.itemView.findViewById<ImageView>(id.printLabel).setImageResource(R.drawable.ic_printing)
                printingValue = preppingThawingItem.printCount
                holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = AppCompatResources.getDrawable(context,R.drawable.btn_print_selector)
                holder.itemView.findViewById<TextView>(id.preppedBy).text = ""
            } else {
                holder.itemView.findViewById<RelativeLayout>(id.layoutPrinter).background = AppCompatResources.getDrawable(context,R.drawable.btn_print_selector)
                printingValue = null
                holder.itemView.findViewById<ImageView>(id.printLabel).setImageResource(R.drawable.ic_prepping_clock)
            }

            // For manually counted items, thawing, full mode with disabled containers, and phones
            // show the quantity-side pair of count views. Tablets in prepping show the onHand
            // pair, and uncounted rows hide all four.
            if (manuallyCounted){
                if (activityType == context.getString(R.string.type_thawing)) {
                    holder.itemView.findViewById<TextView>(id.onHandQuantity).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(id.countedQuantityValue).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(id.onHand).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(id.countedValue).visibility = View.INVISIBLE
                } else if (preppingThawingItem.disableBottlesContainers && !shouldChangeDefaultBehavior()){
                    holder.itemView.findViewById<TextView>(id.countedQuantityValue).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(id.onHandQuantity).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(id.onHand).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(id.countedValue).visibility = View.INVISIBLE
                } else if (isTablet){
                    holder.itemView.findViewById<TextView>(id.onHandQuantity).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(id.countedQuantityValue).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(id.onHand).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(id.countedValue).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<TextView>(id.countedQuantityValue).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(id.onHandQuantity).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(id.onHand).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(id.countedValue).visibility = View.INVISIBLE
                }
            } else {
                holder.itemView.findViewById<TextView>(id.onHandQuantity).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(id.countedQuantityValue).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(id.onHand).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(id.countedValue).visibility = View.INVISIBLE
            }

            // A non-null configuration result is truncated to an Int and shown; otherwise
            // printingValue is shown, or nothing. A blank label makes the print click request one
            // label.
            printCount?.let { printCount ->
                val result = PreppingThawingManager.getPrintValueFromConfiguration(activityType,printingValue,printCount, prepValue, preppingThawingItem.inventoryItemKey?.let { printedDictionary?.get(it) })
                result?.let {
                    holder.itemView.findViewById<TextView>(id.valuePrinter).text = it.toInt().toString()
                } ?: run {
                    holder.itemView.findViewById<TextView>(id.valuePrinter).text = printingValue?.toString() ?: ""
                }
            }?: run {
                holder.itemView.findViewById<TextView>(id.valuePrinter).text = printingValue?.toString() ?: ""
            }
        }

    }

    /**
     * Returns the item's key only when predictedDictionary has a value for it, so unpredicted
     * items skip printed-count handling in both binding and the print click.
     */
    fun getItemKey(preppingItemData: PreppingItemData): String? {
        return if (predictedDictionary[preppingItemData.inventoryItemKey] != null) {
            preppingItemData.inventoryItemKey
        } else {
            null
        }
    }

    /**
     * On tablets the product column takes the quantity column's weight so the row keeps its
     * proportions, e.g. weights 2 and 1 become 3. If the quantity params are not linear-layout
     * params, the weight is left as it was. On phones the guideline moves to 0 percent.
     */
    private fun changeLayoutSimplified(productLayout: View, quantityView: ViewGroup, guideline: View?) {
        if (isTablet) {
            val productLayoutParams = productLayout.layoutParams as LinearLayout.LayoutParams
            try {
                productLayoutParams.weight += (quantityView.layoutParams as LinearLayout.LayoutParams).weight
            } catch (e: Exception) {
            }
            productLayout.layoutParams = productLayoutParams
            quantityView.visibility = View.GONE
        } else {
            quantityView.visibility = View.GONE
            val layout = guideline?.layoutParams as? ConstraintLayout.LayoutParams
            layout?.guidePercent = 0f
            guideline?.layoutParams = layout
        }

    }

    /**
     * Simplified mode: a lite license or suggestions turned off in settings; read live on each
     * call.
     */
    private fun shouldChangeDefaultBehavior(): Boolean {
        return liteVersion || UserDefaultManager.disableSuggestions
    }

    /**
     * Tablets move the containers column's weight onto the product column before hiding it; phones
     * just hide it.
     */
    private fun hideCambrosForThawingItem(productLayout: View, cambros: ViewGroup) {
        if (isTablet) {
            val productLayoutParams = productLayout.layoutParams as LinearLayout.LayoutParams
            val cambrosLayoutParams = cambros.layoutParams as LinearLayout.LayoutParams
            productLayoutParams.weight += cambrosLayoutParams.weight
            productLayout.layoutParams = productLayoutParams
            cambros.visibility = View.GONE
        } else {
            cambros.visibility = View.GONE
        }
    }


    /**
     * Listeners are attached once per holder and read adapterPosition when tapped, so they act on
     * the item currently bound. Each handler except the row-background tap checks for NO_POSITION
     * before indexing, or does nothing. The license and suggestion settings here are read when the
     * holder is built.
     */
    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            RxView
                .clicks(itemView.findViewById(id.layoutPrinter) as RelativeLayout)
                .throttleFirst(BUTTON_CLICK_INTERVAL, TimeUnit.MILLISECONDS)
                .doOnError { e -> Log.e("error", "multiple clicks") }
                .subscribe {
                    // Print taps are ignored entirely while the schedule status is SKIPPED.
                    if (preppingScheduleStatus != PreppingScheduleStatus.SKIPPED) {
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            val preppingThawingItem = preppingGroupsAlphebatically[this.adapterPosition]
                            if (canPrint(preppingThawingItem)){
                                val preppingThawingData = inventoryItemsMap[preppingThawingItem.inventoryItemKey]
                                // An empty label, as left by binding when no count applies,
                                // requests one label.
                                if (itemView.findViewById<TextView>(id.valuePrinter).text.toString().isNullOrEmpty()){
                                    listener.onPrintLabelClick(preppingThawingItem, preppingThawingData, 1)
                                } else {
                                    // When every expected label has been printed, a tap within the
                                    // item's shelf life opens the printed-label flow with the
                                    // row's print container, and a tap after expiry prints again.
                                    // With a printed count still short of printCount, or no
                                    // printed entry, it prints the label's count.
                                    val printCount = printedDictionary?.get(getItemKey(preppingThawingItem))
                                    printCount?.let {
                                        val difference = preppingThawingItem.printCount - printCount
                                        if (difference < 1) {
                                            val completedDate = preppingThawingData?.completedTimeLong?.let { Date(it) }

                                            // Without shelf-life data the expiry equals the
                                            // completed time, which is already past, so the tap
                                            // prints again.
                                            var shelfLife = preppingThawingItem.shelfLifeInHours ?: 0.0
                                            val shelfLifeChange: Map<String, Int>? = shelfLifeChanges[preppingThawingItem.inventoryItemKey ?: ""]
                                            if (shelfLifeChange != null) {
                                                val totalHours = shelfLifeChange.values.sumByDouble { it.toDouble() }
                                                shelfLife = totalHours
                                            }
                                            // Expiry is the completed time plus the shelf life in
                                            // minutes. For example, 4.5 hours becomes 270
                                            // minutes.
                                            val validateItemExpiration = completedDate?.let { addMinutes(it, (shelfLife * 60).toInt()) }
                                            // A row with no completed time has no expiry and takes
                                            // the print path.
                                            if (validateItemExpiration != null && validateItemExpiration.after(Date())) {
                                                listener.onPrintedLabelClick(preppingThawingItem, preppingThawingData, itemView.findViewById<TextView>(id.valuePrinter).text.toString().toInt(), itemView.findViewById<RelativeLayout>(id.parentPrintRelativeLayout))
                                            } else {
                                                listener.onPrintLabelClick(preppingThawingItem, preppingThawingData, itemView.findViewById<TextView>(id.valuePrinter).text.toString().toInt())
                                            }
                                        } else {
                                            listener.onPrintLabelClick(preppingThawingItem, preppingThawingData, itemView.findViewById<TextView>(id.valuePrinter).text.toString().toInt())
                                        }
                                    } ?: run {
                                        listener.onPrintLabelClick(preppingThawingItem, preppingThawingData, itemView.findViewById<TextView>(id.valuePrinter).text.toString().toInt())
                                    }
                                }
                            } else {
                                // Items that cannot print open the clock flow instead.
                                listener.onClockLabelClick(preppingGroupsAlphebatically[this.adapterPosition])
                            }
                        }

                    }
                }
            // Opens quantity editing for the containers value only when a source measure exists
            // and the schedule isn't skipped. It passes the displayed number parsed as Double, the
            // target measure name and isCambros true.
            itemView.findViewById<TextView>(id.containersValue).setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION && !preppingGroupsAlphebatically[this.adapterPosition].sourceMeasureName.isNullOrEmpty() && preppingScheduleStatus != PreppingScheduleStatus.SKIPPED){
                    listener.onQuantityChange(
                        preppingGroupsAlphebatically[this.adapterPosition],
                        itemView.findViewById<TextView>(id.containersValue).text.toString().toDouble(),
                        preppingGroupsAlphebatically[this.adapterPosition].targetMeasureName,
                        itemView.findViewById<TextView>(id.containersValue),
                        true, itemView.findViewById<RelativeLayout>(id.layoutContainerValues))
                }
            }
            // Same as the containers tap, but for the quantity value: it passes the source measure
            // name with isCambros false.
            itemView.findViewById<TextView>(id.quantityValue).setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION && !preppingGroupsAlphebatically[this.adapterPosition].sourceMeasureName.isNullOrEmpty() && preppingScheduleStatus != PreppingScheduleStatus.SKIPPED){
                    listener.onQuantityChange(
                        preppingGroupsAlphebatically[this.adapterPosition],
                        itemView.findViewById<TextView>(id.quantityValue).text.toString().toDouble(),
                        preppingGroupsAlphebatically[this.adapterPosition].sourceMeasureName,
                        itemView.findViewById<TextView>(id.quantityValue),
                        false, itemView.findViewById<RelativeLayout>(id.layoutQuantityValues))
                }
            }
            // Asks the listener to show the item name as a tooltip, then rebinds every row.
            itemView.findViewById<TextView>(id.product).setOnClickListener {
                if (adapterPosition != RecyclerView.NO_POSITION){
                    preppingGroupsAlphebatically[this.adapterPosition].itemName?.let { itemName ->
                        listener.showToolTip(itemName, itemView.findViewById<View>(id.productLayout))
                        notifyDataSetChanged()
                    }
                }
            }

            // A tap anywhere else on the row closes the quantity dialog and the tooltip and
            // rebinds every row.
            itemView.setOnClickListener {
                listener.hideQuantityChangeDialog()
                listener.hideToolTip()
                notifyDataSetChanged()
            }
            itemView.findViewById<ImageView>(id.printPreviewImageView)?.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                // The preview quantity is the quantity column's text for thawing items and the
                // containers column's text otherwise, or NOT_AVAILABLE when there is no source
                // measure.
                var quantity = if (!(preppingGroupsAlphebatically[this.adapterPosition].sourceMeasureName.isNullOrEmpty())){
                    if (preppingGroupsAlphebatically[this.adapterPosition].activity == context.getString(R.string.type_thawing)) {
                        itemView.findViewById<TextView>(id.quantity).text.toString()
                    } else {
                        itemView.findViewById<TextView>(id.cambros).text.toString()
                    }
                } else {
                    NOT_AVAILABLE
                }
                // This parses the displayed print count, so an empty label here gives a null
                // count.
                listener.onPrintPreviewButtonClick(preppingGroupsAlphebatically[this.adapterPosition], inventoryItemsMap[preppingGroupsAlphebatically[this.adapterPosition].inventoryItemKey],itemView.findViewById<TextView>(id.valuePrinter).text.toString().toIntOrNull(), quantity)

            }

            // In a full license the how-to control opens the item's instructions; in lite it
            // reports a lite-only action and is dimmed to 0.65 alpha.
            if (!liteVersion) {
                itemView.findViewById<RelativeLayout>(id.howToRelative).setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) {
                        listener.onShowHowToClick(preppingGroupsAlphebatically[this.adapterPosition])
                    }
                }
                itemView.findViewById<RelativeLayout>(id.howToRelative)?.alpha = 1.0f
            } else {
                itemView.findViewById<RelativeLayout>(id.howToRelative).setOnClickListener {
                    listener.liteVersionActionClicked()
                }
                itemView.findViewById<RelativeLayout>(id.howToRelative)?.alpha = 0.65f
            }

            // Tints the calculation-info icon with the primary colour whatever its source colour.
            itemView.findViewById<ImageView>(id.image_view_calcuulation_info).colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context,R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            // In a full license the icon and its separator show only while suggestions are
            // enabled; binding may still hide the icon for thawing or disabled containers. In
            // lite, taps report a lite-only action and the icon is dimmed.
            if (!liteVersion){
                if(UserDefaultManager.disableSuggestions) {
                    itemView.findViewById<ImageView>(id.image_view_calcuulation_info).visibility = View.INVISIBLE
                    itemView.findViewById<View>(id.separatorTwo)?.visibility = View.GONE
                } else {
                    itemView.findViewById<ImageView>(id.image_view_calcuulation_info).visibility = View.VISIBLE
                    itemView.findViewById<View>(id.separatorTwo)?.visibility = View.VISIBLE

                }
                itemView.findViewById<ImageView>(id.image_view_calcuulation_info).setOnClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION){
                        listener.calculationInfoPressed(preppingGroupsAlphebatically[this.adapterPosition])
                    }
                }
                itemView.findViewById<ImageView>(id.image_view_calcuulation_info)?.alpha = 1.0f
            } else {
                itemView.findViewById<View>(id.separatorTwo)?.visibility = View.GONE
                itemView.findViewById<ImageView>(id.image_view_calcuulation_info).setOnClickListener {
                    listener.liteVersionActionClicked()
                }
                itemView.findViewById<ImageView>(id.image_view_calcuulation_info)?.alpha = 0.65f
            }
        }

    }

    /**
     * Callbacks for row actions; the adapter only forwards taps and never changes data itself.
     */
    interface SchedulerAdapterListener {
        fun onShowHowToClick(preppingItemData: PreppingItemData)
        fun onQuantityChange(preppingItemData: PreppingItemData, value: Double, targetMeasureName: String?, view: View, isCambros: Boolean, viewGroup: ViewGroup)
        fun onClockLabelClick(preppingItemData: PreppingItemData)
        fun onPrintLabelClick(preppingItemData: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printCount: Int?)
        fun onPrintedLabelClick(preppingItemData: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printedCount: Int?, viewGroup: ViewGroup)
        fun showToolTip(text: String, parent: View)
        fun hideToolTip()
        fun hideQuantityChangeDialog()
        fun liteVersionActionClicked()
        fun onPrintPreviewButtonClick(preppingItemData: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printCount: Int?, quantityString: String)
        fun calculationInfoPressed(preppingItemData: PreppingItemData)
    }

    /**
     * One row per sorted item.
     */
    override fun getItemCount() = preppingGroupsAlphebatically.size

    /**
     * An item listed in the schedule model's products is always printable. Otherwise it is
     * printable only if its stored entry has isAdded true, and a null model or key falls through
     * to that check.
     */
    fun canPrint(preppingThawingItem: PreppingItemData): Boolean {
        val manualProducts = preppingThawingScheduleModel?.products?.containsKey(preppingThawingItem.inventoryItemKey) ?: false
        return if (!manualProducts){
            preppingThawingListFromDB.filter { it.value.isAdded == true}[preppingThawingItem.inventoryItemKey] != null
        } else {
            manualProducts
        }
    }


    /**
     * Each position gets its own view type, so RecyclerView reuses a holder only for the same
     * position, and views are never shared between items.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


}

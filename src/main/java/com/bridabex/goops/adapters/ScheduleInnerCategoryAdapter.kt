/*
 * Turns one group of a prepping or thawing schedule into RecyclerView rows. The group is the entry
 * at originalPosition in schedulerList. Each row shows the item name, its units and shelf life,
 * the computed quantity and container values, on-hand counts, and a print button with a label
 * count. onCreateViewHolder inflates the row and hides either the containers column or the
 * quantity column once, based on adapter-wide settings. RowViewHolder wires every click once and
 * forwards it to ScheduleInnerCategoryAdapterListener. onBindViewHolder recomputes the values on
 * every bind and writes printCount back onto the item, and the print-button handler reads that
 * value later.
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
import com.bridabex.goops.R as GoopsR
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.utilities.addMinutes
import com.bridabex.goops.utilities.canPrint
import com.bridabex.goops.utilities.format2DigitsOrInteger
import com.bridabex.goops.utilities.fullDate
import com.bridabex.goops.utilities.roundPrecise
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.CAN_PRINT_CLOCK_GREEN
import com.bridabex.goops.utilities.WAS_PRINTED_CLOCK_GRAY
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.text.DecimalFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * originalPosition picks the group inside schedulerList, and every row index is applied to
 * schedulerList[originalPosition].items. getItemCount and onBindViewHolder index with it without a
 * check, so it must be a valid index while the adapter is attached. The maps are keyed by
 * inventoryItemKey and are only read here. printedDictionary holds either printed label counts or
 * the marker values described in onBindViewHolder.
 */
class ScheduleInnerCategoryAdapter(
    private val context: Context,
    private val schedulerList: ArrayList<PreppingItemsGroup>,
    val originalPosition: Int,
    val listener: ScheduleInnerCategoryAdapterListener,
    private val preppingThawingListFromDB: Map<String, PreppingThawingItem>,
    private val allowPartialMap: Map<String, Boolean>,
    private val printCountMap: Map<String, PrintCountData>,
    private val preppingScheduleStatus: PreppingScheduleStatus?,
    private val activityType: String,
    private val preppingThawingScheduleModel: PreppingThawingScheduleModel?,
    private val printedDictionary: HashMap<String, Int>?,
    private val predictedDictionary: HashMap<String, Double>,
    private val shelfLifeChanges:Map<String,Map<String,Int>>,
    private val isTablet: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row position whose tooltip is shown on bind. The starting value -1 matches no position, so
     * no tooltip is visible until it changes.
     */
    private var tipPosition: Int = -1
    /**
     * Read once when the adapter is built, so a later license change is not seen. When true, the
     * how-to and calculation-info buttons are dimmed and send liteVersionActionClicked, and the
     * one-label print settings are ignored.
     */
    private var liteVersion = LicensingInfo.prepOnlyLicense
    /**
     * Shown when a measure name is missing. The preview click also sends it as the quantity label.
     */
    private val NOT_AVAILABLE = "N/A"
    /**
     * Lookup of the stored inventory row by inventoryItemKey, used for counts, completion times
     * and the item passed to print callbacks.
     */
    private var inventoryItemsMap: Map<String, PreppingThawingItem> = preppingThawingListFromDB
    /**
     * Throttle window for the print button in milliseconds. The first tap goes through and further
     * taps within 1.5 s are dropped.
     */
    private val BUTTON_CLICK_INTERVAL = 1500L
    /**
     * Formats shelf-life hours. The init block limits it to two fraction digits and no forced
     * zeros, so 12.0 shows as "12" and 1.256 as "1.26".
     */
    private val nf = DecimalFormat()
    /**
     * Fallback for allowing partial quantities, used only when allowPartialMap has no entry for
     * the item and the default behavior is unchanged. Read once in init.
     */
    private var shouldAllowFractionsInPrepping: Boolean

    /**
     * Implemented by the host screen. Every user action on a row ends in one of these calls, and
     * the adapter itself never changes the data sets except printCount.
     */
    interface ScheduleInnerCategoryAdapterListener {
        /**
         * Called from a tap on the containers value or the quantity value. quantity is the tapped
         * text parsed as a Double. unitName is the target or source measure name, and isContainer
         * is true for the containers value. relativeLayout is the view the host can anchor its
         * dialog to.
         */
        fun onInnerCatChange(
            row: PreppingItemData,
            quantity: Double,
            originalPosition: Int,
            unitName: String?,
            textView: View,
            isContainer: Boolean,
            relativeLayout: ViewGroup
        )

        fun onInnerClockLabelClick(listElement: PreppingItemData)
        fun showInnerToolTip(productName: String, productLayout: View)
        fun hideInnerToolTip()
        fun hideInnerQuantityChangeDialog()
        fun onInnerCatShowHowClick(row: PreppingItemData)
        /**
         * value is the label count parsed from the valuePrinter text, or 1 when that text is
         * empty.
         */
        fun onInnerPrintLabelClick(
            preppingItemData: PreppingItemData,
            item: PreppingThawingItem?,
            value: Int?
        )

        /**
         * Used instead of onInnerPrintLabelClick when every label is already printed and the
         * prepped item has not yet passed its expiration time. view is the
         * parentPrintRelativeLayout of the row.
         */
        fun onPrintedLabelClick(
            listElement: PreppingItemData,
            item: PreppingThawingItem?,
            value: Int?,
            view: ViewGroup
        )

        /**
         * printNumber is null when the valuePrinter text is not a whole number, for example when
         * it is blank.
         */
        fun onPrintPreviewButtonClick(
            preppingItemData: PreppingItemData,
            item: PreppingThawingItem?,
            printNumber: Int?,
            quantityString: String
        )

        fun liteVersionActionClicked()
        fun calculationInfoPressed(preppingThawingItem: PreppingItemData)
    }

    /**
     * Runs before any bind, so nf is configured by the time the shelf-life text is built.
     */
    init {
        nf.maximumFractionDigits = 2
        nf.minimumFractionDigits = 0
        shouldAllowFractionsInPrepping = UserDefaultManager.shouldAllowFractionsInPrepping
    }

    /**
     * Layout changes here depend only on adapter-wide values, so they are done once per created
     * view rather than on every bind. viewType is ignored because every row uses the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_scheduler, parent, false)
        // Thawing rows drop the containers column. On tablets its weight goes to the product
        // column, and the quantity column is forced visible.
        if (activityType == context.getString(R.string.type_thawing)) {
            itemView.findViewById<View>(GoopsR.id.productLayout).also { productLayout ->
                itemView.findViewById<LinearLayout>(GoopsR.id.cambrosLayout).also { cambros ->
                    hideCambrosForThawingItem(productLayout, cambros)
                    itemView.findViewById<LinearLayout>(GoopsR.id.quantityLayout).visibility =
                        View.VISIBLE
                }
            }
        } else {
            //check if should change layout
            if (shouldChangeDefaultBehavior()) {
                // In lite or no-suggestion mode the quantity column is hidden instead.
                // onBindViewHolder then fills the cambros column with the source measure name when
                // the target name is missing, so one unit is still shown.
                itemView.findViewById<View>(GoopsR.id.productLayout).also { productLayout ->
                    itemView.findViewById<ViewGroup>(GoopsR.id.quantityLayout)
                        .also { quantityLayout ->
                            changeLayoutSimplified(
                                productLayout,
                                quantityLayout,
                                itemView.findViewById<Guideline>(GoopsR.id.guideline)
                            )
                        }
                }
            }
            // Prepping rows show shelf life only in shelfLifeContainers.
            itemView.findViewById<TextView>(GoopsR.id.shelfLifeQuantity)?.visibility = (View.GONE)
        }
        // Click handlers are attached in the RowViewHolder init block, once for each inflated
        // view.
        return RowViewHolder(itemView)
    }

    /**
     * Views are recycled, so every visibility, color, background and text set in one branch is
     * reset in another. When adding a branch, also reset what it changes. The order matters.
     * printCount is set on the item before it is compared with printedDictionary. The
     * printed-state checks override the count result. The configured print value, when present,
     * replaces the label count at the end.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listElement = schedulerList[originalPosition].items[position]
        // Icon from the adapter's own canPrint, which depends on schedule products and added
        // items. Later branches can replace it with the clock or printing icon.
        if (canPrint(listElement)) {
            holder.itemView.findViewById<ImageView>(GoopsR.id.printLabel)
                .setImageResource(R.drawable.ic_printing)
        } else {
            holder.itemView.findViewById<ImageView>(GoopsR.id.printLabel)
                .setImageResource(R.drawable.ic_prepping_clock)
        }
        // Uses the imported canPrint extension on the item, not the adapter method. INVISIBLE
        // keeps the preview's space in the row.
        if (listElement.canPrint()) {
            holder.itemView.findViewById<ImageView>(GoopsR.id.printPreviewImageView)?.visibility = (View.VISIBLE)
        } else {
            holder.itemView.findViewById<ImageView>(GoopsR.id.printPreviewImageView)?.visibility = (View.INVISIBLE)
        }
        (holder as RowViewHolder).apply {
            itemView.findViewById<TextView>(GoopsR.id.product).text = (listElement.itemName)
            // The check mark is cleared first because a recycled view may still show it. Only the
            // printed or grey branches below turn it back on.
            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)?.findViewById<ImageView?>(
                GoopsR.id.checkMark
            )?.visibility = (View.GONE)
            if (listElement.sourceMeasureName.isNullOrEmpty()) {
                itemView.findViewById<TextView>(GoopsR.id.quantity).text = (NOT_AVAILABLE)
            } else {
                itemView.findViewById<TextView>(GoopsR.id.quantity).text =
                    (listElement.sourceMeasureName)
            }
            // The target name has "containers" turned into "container", so "2 qt containers" shows
            // as "2 qt container". Without a target name the default mode shows N/A. The changed
            // mode falls back to the source name, because the quantity column that would show it
            // is hidden.
            if (listElement.targetMeasureName.isNullOrEmpty()) {
                if (!shouldChangeDefaultBehavior()) {
                    itemView.findViewById<TextView>(GoopsR.id.cambros).text = (NOT_AVAILABLE)
                } else {
                    if (listElement.sourceMeasureName.isNullOrEmpty()) {
                        itemView.findViewById<TextView>(GoopsR.id.cambros).text = (NOT_AVAILABLE)
                    } else {
                        itemView.findViewById<TextView>(GoopsR.id.cambros).text =
                            (listElement.sourceMeasureName)
                    }
                }
            } else {
                itemView.findViewById<TextView>(GoopsR.id.cambros).text =
                    (listElement.targetMeasureName?.replace("containers", "container"))
            }
            // For example, shelfLifeInHours 12.5 gives the shelf_life string, ": 12.5 ", then the
            // hrs string. A null shelf life gives an empty text.
            var hoursToExpire = if (listElement.shelfLifeInHours != null) {
                val shelfLifeValue = listElement.shelfLifeInHours
                "${context.getString(R.string.shelf_life)}: ${nf.format(shelfLifeValue)} ${context.getString(R.string.hrs)}"
            } else {
                ""
            }
            itemView.findViewById<TextView>(GoopsR.id.shelfLifeContainers)?.setText(hoursToExpire)
            var shelfLifeColor = ContextCompat.getColor(context, R.color.gray)
            // An entry in shelfLifeChanges replaces the shelf life with the sum of all its values
            // and turns the text orange. For example, {a=4, b=8} shows 12. Otherwise the text
            // stays gray. A null key is looked up as "".
            shelfLifeChanges[listElement.inventoryItemKey ?: ""]?.let { changes ->
                val totalShelfLife = changes.entries.sumOf { it.value.toDouble() }
                hoursToExpire = "${context.getString(R.string.shelf_life)}: ${nf.format(totalShelfLife)} ${context.getString(R.string.hrs)}"
                itemView.findViewById<TextView>(GoopsR.id.shelfLifeContainers)?.setText(hoursToExpire)
                shelfLifeColor = ContextCompat.getColor(context, R.color.orange)
            }
            itemView.findViewById<TextView>(GoopsR.id.shelfLifeContainers)?.setTextColor(shelfLifeColor)
            // Gets the same text and color even when onCreateViewHolder hid this view, so a
            // thawing row always shows the current shelf life.
            itemView.findViewById<TextView>(GoopsR.id.shelfLifeQuantity).setTextColor(shelfLifeColor)
            itemView.findViewById<TextView>(GoopsR.id.shelfLifeQuantity).text = (hoursToExpire)

            // Two-step lookup. The inventory row is found by inventoryItemKey, then its own
            // inventoryKey indexes the schedule model's manualProducts. It stays null if any step
            // is missing.
            var prepManualItem: Int? = null
            if (listElement.inventoryItemKey != null) {
                inventoryItemsMap[listElement.inventoryItemKey]?.let {
                    it.inventoryKey?.let { inventoryKey ->
                        prepManualItem =
                            preppingThawingScheduleModel?.manualProducts?.get(inventoryKey)
                    }
                }
            }
            val safeAllowPartialMap = allowPartialMap[listElement.inventoryItemKey]
            // Precedence: the item's own entry in allowPartialMap, then true in lite or
            // no-suggestion mode, then the global fractions setting.
            val shouldAllowPartial = when {
                safeAllowPartialMap != null -> safeAllowPartialMap
                shouldChangeDefaultBehavior() -> true
                else -> shouldAllowFractionsInPrepping
            }
            val printCountData = printCountMap[listElement.inventoryItemKey]
            // Every number and flag used below comes from this result: quantity, containers,
            // isCounted, isModified and matchesOriginalSuggestion. It is computed again on every
            // bind.
            val calculatedValues = PreppingThawingManager.calculatePreppingValues(
                activityType,
                listElement,
                inventoryItemsMap[listElement.inventoryItemKey],
                predictedDictionary[listElement.inventoryItemKey],
                prepManualItem,
                shouldAllowPartial
            )
            // Label count shown on the print button. Null leaves the text blank unless a
            // configured print value takes its place.
            var printLabelValueNumber: Int? = null
            val adjustedPrintNumber: Double =
                calculatedValues.quantity
            val adjustedPrintNumberContainer: Double =
                calculatedValues.containers
            itemView.findViewById<TextView>(GoopsR.id.quantityValue)
                .text = (adjustedPrintNumber.format2DigitsOrInteger())
            itemView.findViewById<TextView>(GoopsR.id.containersValue)
                .text = (adjustedPrintNumberContainer.format2DigitsOrInteger())
            val isCounted = calculatedValues.isCounted
            val isModified =
                calculatedValues.isModified
            // Containers are hidden for items with bottle and container display turned off, but
            // only in the default mode. The changed mode always shows them.
            if (listElement.disableBottlesContainers && !shouldChangeDefaultBehavior()) {
                itemView.findViewById<TextView>(GoopsR.id.containersValue).visibility = (View.INVISIBLE)
            } else {
                itemView.findViewById<TextView>(GoopsR.id.containersValue).visibility = (View.VISIBLE)
            }
            if (tipPosition == position) {
                itemView.findViewById<TooltipView>(GoopsR.id.toolTipView)
                    .text = (listElement.itemName)
                itemView.findViewById<TooltipView>(GoopsR.id.toolTipView).visibility =
                    (View.VISIBLE)
            } else {
                itemView.findViewById<TooltipView>(GoopsR.id.toolTipView).visibility =
                    (View.GONE)
            }
            // Only the background shows whether a how-to image exists. The how-to click is wired
            // either way.
            if (!TextUtils.isEmpty(listElement.preparationImageUrl)) {
                itemView.findViewById<RelativeLayout>(GoopsR.id.howToRelative)
                    .background = (AppCompatResources.getDrawable(context, R.drawable.btn_how_to_selector))
            } else {
                itemView.findViewById<RelativeLayout>(GoopsR.id.howToRelative)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.grey))
            }
            // Cleared first. Only a positive completion time on the inventory row writes "user
            // date" back.
            itemView.findViewById<TextView>(GoopsR.id.preppedBy).text = ("")
            // Without an inventoryItemKey this whole block is skipped. printCount then keeps its
            // previous value, printLabelValueNumber stays null, and the printer background is not
            // touched.
            listElement.inventoryItemKey?.let { key ->
                inventoryItemsMap[key]?.also { row ->
                    if (row.countValue == null || row.countValue == 0.toDouble()) {
                        itemView.findViewById<TextView>(GoopsR.id.countedValue).text = ("")
                        itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue).text = ("")
                    } else {
                        itemView.findViewById<TextView>(GoopsR.id.countedValue)
                            .text = (row.countValue?.toString())
                        itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue)
                            .text = (row.countValue?.toString())
                    }
                    // The values turn the modified color only when the user set a containers value
                    // other than -1.0 and the calculation no longer matches the original
                    // suggestion. In every other case both return to the title color.
                    if (row.userContainersValue != null) {
                        if (row.userContainersValue!!.toDouble() != -1.0 && !calculatedValues.matchesOriginalSuggestion) {
                            itemView.findViewById<TextView>(GoopsR.id.containersValue)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.prepping_modified
                                    )
                                )
                            itemView.findViewById<TextView>(GoopsR.id.quantityValue)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.prepping_modified
                                    )
                                )
                            if (listElement.disableBottlesContainers && !shouldChangeDefaultBehavior()) {
                                itemView.findViewById<TextView>(GoopsR.id.containersValue)?.visibility = View.INVISIBLE
                            }
                        } else {
                            itemView.findViewById<TextView>(GoopsR.id.containersValue)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.toolbar_title_text_color
                                    )
                                )
                            itemView.findViewById<TextView>(GoopsR.id.quantityValue)
                                .setTextColor(
                                    ContextCompat.getColor(
                                        context,
                                        R.color.toolbar_title_text_color
                                    )
                                )
                        }
                    } else {
                        itemView.findViewById<TextView>(GoopsR.id.containersValue)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.toolbar_title_text_color
                                )
                            )
                        itemView.findViewById<TextView>(GoopsR.id.quantityValue)
                            .setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.toolbar_title_text_color
                                )
                            )
                    }
                    // For unmodified items with rounding turned on, a count at least equal to the
                    // computed containers (for example 4.0 against 3.0) greys the print button and
                    // shows the check mark. This also needs a user containers value that is set
                    // and not -1.0. The printed-state logic below can still replace this
                    // background.
                    if (!isModified) {
                        if (row.countValue != null && row.countValue != 0.toDouble()) {
                            itemView.findViewById<TextView>(GoopsR.id.countedValue)
                                .text = (row.countValue?.toString())
                            itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue)
                                .text = (row.countValue?.toString())
                            row.countValue?.toDouble()?.let { countValue ->
                                if (AppSharedPreferences.getInstance(context)
                                        .shouldPreppingRoundProductQuantities() && countValue >= adjustedPrintNumberContainer && (row.userContainersValue != null && row.userContainersValue != -1.0)
                                ) {
                                    itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                        .background = (context.getDrawable(R.drawable.btn_print_grey_selector))
                                    itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                        ?.findViewById<ImageView?>(GoopsR.id.checkMark)?.visibility = View.VISIBLE
                                }
                            }
                        } else {
                            itemView.findViewById<TextView>(GoopsR.id.countedValue).text = ("")
                            itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue).text = ("")
                        }
                    }

                    // A completion time above zero shows the user and date. With no completion
                    // time the text is blanked, and uncounted items get the normal print
                    // background. A time of zero or below only blanks the text.
                    row.completedTimeLong?.let { completedTime ->
                        if (completedTime.toLong() > 0) {
                            itemView.findViewById<TextView>(GoopsR.id.preppedBy)
                                .text = (row.userKey + context.getString(R.string.empty_space) + (Date(
                                completedTime.toLong()
                            )).fullDate())
                        } else {
                            itemView.findViewById<TextView>(GoopsR.id.preppedBy).text = ("")
                        }
                    } ?: run {
                        itemView.findViewById<TextView>(GoopsR.id.preppedBy).text = ("")
                        if (!isCounted) {
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                .background = (context.getDrawable(R.drawable.btn_print_selector))
                        }
                    }
                }
                // The activity is compared with the literal "Prepping" here, while other checks
                // use the thawing string resource. Prepping counts containers, so printCount comes
                // from the rounded container value.
                if (activityType == "Prepping") {
                    listElement.printCount = adjustedPrintNumberContainer.roundPrecise()
                    // With bottle and container display turned off in the default mode, the unit
                    // shows N/A and calculation info is hidden. An item with no source measure
                    // name prints a single label.
                    if (listElement.disableBottlesContainers && !shouldChangeDefaultBehavior()) {
                        itemView.findViewById<TextView>(GoopsR.id.cambros).text = (NOT_AVAILABLE)
                        itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info).visibility =
                            (View.INVISIBLE)
                        //if we disable for bottles and disable for product set as one print
                        if (listElement.sourceMeasureName == null) {
                            listElement.printCount = 1
                        }
                    } else if (!shouldChangeDefaultBehavior()) {
                        // In lite or no-suggestion mode the visibility set in RowViewHolder init
                        // is left as it is.
                        itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info).visibility =
                            (View.VISIBLE)
                    }
                } else {
                    itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info).visibility =
                        (View.INVISIBLE)
                    // Thawing counts by quantity instead. The one-label rules force printCount to
                    // 1. The thawing one-label setting is ignored in lite mode.
                    listElement.printCount = adjustedPrintNumber.roundPrecise()
                    if (listElement.disableBottlesContainers && !shouldChangeDefaultBehavior() && listElement.sourceMeasureName == null) {
                        listElement.printCount = 1
                    }
                    if (UserDefaultManager.getThawingOneLabelPrint() && !liteVersion) {
                        listElement.printCount = 1
                    }
                }
                // Applies to both activities. A target name containing "bottle" in any case, such
                // as "Bottles", prints one label when the bottle setting is on and the app is not
                // in lite mode.
                if (listElement.targetMeasureName?.lowercase(Locale.getDefault().usDefault())
                        ?.contains("bottle") == true && UserDefaultManager.getBottlesOneLabelPrint() && !liteVersion
                ) {
                    listElement.printCount = 1
                }
                // Non-null only when a predicted value exists, so only predicted items go through
                // the printed-count logic. The rest take the branch at the end.
                val itemKey = getItemKey(listElement)
                itemKey?.let {
                    // Remaining labels are printCount minus the printed value. For example,
                    // printCount 5 with 3 printed shows 2 on the normal button. With 5 or more
                    // printed, the remainder is below 1, so the button turns grey with the check
                    // mark and shows 1.
                    val value = printedDictionary?.get(it)
                    if (value != null) {
                        val checkPrinterValue = listElement.printCount - value
                        if (checkPrinterValue < 1) {
                            printLabelValueNumber = 1
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                .background = (AppCompatResources.getDrawable(
                                context,
                                R.drawable.btn_print_grey_selector
                            ))
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                ?.findViewById<ImageView?>(GoopsR.id.checkMark)?.visibility = View.VISIBLE
                        } else {
                            itemView.findViewById<TextView>(GoopsR.id.preppedBy)?.text = ""
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                ?.background = (AppCompatResources.getDrawable(
                                context,
                                R.drawable.btn_print_selector
                            ))
                            printLabelValueNumber = checkPrinterValue
                        }
                    } else {
                        itemView.findViewById<TextView>(GoopsR.id.preppedBy)?.text = ""
                        itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                            ?.background = (AppCompatResources.getDrawable(
                            context,
                            R.drawable.btn_print_selector
                        ))
                    }
                    // Runs after the count comparison and overrides it for the two marker values.
                    // Both clear the label count and show the clock. Only WAS_PRINTED_CLOCK_GRAY
                    // greys the button and shows the check mark. Any other printed value keeps the
                    // count result. With no entry, the button resets to normal with the clock and
                    // no count.
                    val printedState = printedDictionary?.get(it)
                    if (printedState != null) {
                        // -2 keeps the label printable, -3 marks it as done without printing
                        if (printedState == CAN_PRINT_CLOCK_GREEN) {
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                ?.background = (AppCompatResources.getDrawable(
                                context,
                                R.drawable.btn_print_selector
                            ))
                            itemView.findViewById<ImageView>(GoopsR.id.printLabel)
                                .setImageResource(R.drawable.ic_prepping_clock)
                            printLabelValueNumber = null
                        } else if (printedState == WAS_PRINTED_CLOCK_GRAY) {
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                ?.background = (AppCompatResources.getDrawable(
                                context,
                                R.drawable.btn_print_grey_selector
                            ))
                            itemView.findViewById<ImageView>(GoopsR.id.printLabel)
                                .setImageResource(R.drawable.ic_prepping_clock)
                            printLabelValueNumber = null
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                ?.findViewById<ImageView?>(GoopsR.id.checkMark)?.visibility = View.VISIBLE
                        }
                    } else {
                        itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                            ?.background = (AppCompatResources.getDrawable(
                            context,
                            R.drawable.btn_print_selector
                        ))
                        itemView.findViewById<ImageView>(GoopsR.id.printLabel)
                            .setImageResource(R.drawable.ic_prepping_clock)
                        printLabelValueNumber = null
                    }
                    // A zero quantity normally keeps the state set above. For thawing with the
                    // one-label setting on, and for bottle targets with the bottle setting on, it
                    // instead shows 1 with the grey button and the check mark.
                    if (adjustedPrintNumber == 0.toDouble()) {
                        if (activityType != context.getString(R.string.type_thawing) || !UserDefaultManager.getThawingOneLabelPrint()) {
                            if (listElement.targetMeasureName != null) {
                                if (listElement.targetMeasureName?.lowercase(Locale.getDefault().usDefault())
                                        ?.contains("bottle") == true
                                ) {
                                    if (UserDefaultManager.getBottlesOneLabelPrint()) {
                                        printLabelValueNumber = 1
                                        itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                            ?.background = (AppCompatResources.getDrawable(
                                            context,
                                            R.drawable.btn_print_grey_selector
                                        ))
                                        itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                            ?.findViewById<ImageView?>(GoopsR.id.checkMark)?.visibility = View.VISIBLE
                                    }
                                }
                            }
                        } else {
                            printLabelValueNumber = 1
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                ?.background = (AppCompatResources.getDrawable(
                                context,
                                R.drawable.btn_print_grey_selector
                            ))
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                                ?.findViewById<ImageView?>(GoopsR.id.checkMark)?.visibility = View.VISIBLE
                        }
                    }
                } ?: run {
                    // For items without a prediction, the label count is the full printCount,
                    // since nothing is subtracted. When the extension canPrint is false, the count
                    // stays blank and the clock icon is shown.
                    if (listElement.canPrint()) {
                        itemView.findViewById<ImageView>(GoopsR.id.printLabel)
                            .setImageResource(R.drawable.ic_printing)
                        val printedValue = 0
                        val checkPrinterValue = listElement.printCount - printedValue

                        itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                            ?.background = (AppCompatResources.getDrawable(
                            context,
                            R.drawable.btn_print_selector
                        ))
                        itemView.findViewById<TextView>(GoopsR.id.preppedBy)
                            .text = ("")
                        printLabelValueNumber = checkPrinterValue
                    } else {
                        itemView.findViewById<RelativeLayout>(GoopsR.id.layoutPrinter)
                            ?.background = (AppCompatResources.getDrawable(
                            context,
                            R.drawable.btn_print_selector
                        ))
                        itemView.findViewById<ImageView>(GoopsR.id.printLabel)
                            .setImageResource(R.drawable.ic_prepping_clock)
                        printLabelValueNumber = null
                    }
                }
            }

            // Counted rows show their count next to the quantity for thawing, for prepping items
            // with bottle and container display turned off, and on phones. Tablets show it next to
            // containers. Rows that are not counted hide all four views.
            if (isCounted) {
                if (activityType == context.getString(R.string.type_thawing)) {
                    itemView.findViewById<TextView>(GoopsR.id.onHandQuantity).visibility = (View.VISIBLE)
                    itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue).visibility = (View.VISIBLE)
                    itemView.findViewById<TextView>(GoopsR.id.onHand).visibility = (View.INVISIBLE)
                    itemView.findViewById<TextView>(GoopsR.id.countedValue).visibility = (View.INVISIBLE)
                } else {
                    if (listElement.disableBottlesContainers && !shouldChangeDefaultBehavior()) {
                        itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue).visibility = (View.VISIBLE)
                        itemView.findViewById<TextView>(GoopsR.id.onHandQuantity).visibility = (View.VISIBLE)
                        itemView.findViewById<TextView>(GoopsR.id.onHand).visibility = (View.INVISIBLE)
                        itemView.findViewById<TextView>(GoopsR.id.countedValue).visibility = (View.INVISIBLE)
                    } else {
                        if (isTablet) {
                            itemView.findViewById<TextView>(GoopsR.id.onHandQuantity).visibility = (View.INVISIBLE)
                            itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue).visibility = (View.INVISIBLE)
                            itemView.findViewById<TextView>(GoopsR.id.onHand).visibility = (View.VISIBLE)
                            itemView.findViewById<TextView>(GoopsR.id.countedValue).visibility = (View.VISIBLE)
                        } else {
                            itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue).visibility = (View.VISIBLE)
                            itemView.findViewById<TextView>(GoopsR.id.onHandQuantity).visibility = (View.VISIBLE)
                            itemView.findViewById<TextView>(GoopsR.id.onHand).visibility = (View.INVISIBLE)
                            itemView.findViewById<TextView>(GoopsR.id.countedValue).visibility = (View.INVISIBLE)
                        }
                    }
                }
            } else {
                itemView.findViewById<TextView>(GoopsR.id.onHandQuantity).visibility = (View.INVISIBLE)
                itemView.findViewById<TextView>(GoopsR.id.countedQuantityValue).visibility = (View.INVISIBLE)
                itemView.findViewById<TextView>(GoopsR.id.onHand).visibility = (View.INVISIBLE)
                itemView.findViewById<TextView>(GoopsR.id.countedValue).visibility = (View.INVISIBLE)
            }
            // When the item has print configuration, getPrintValueFromConfiguration receives the
            // label count, the calculated values and the raw printed entry, and its result is
            // shown truncated to Int, so 3.7 shows "3". Only a null result falls back to
            // printLabelValueNumber. Whether this text ends up empty decides which print call the
            // button makes.
            var printingConfiguredValue: Double? = null
            if (printCountData != null) {
                printingConfiguredValue =
                    PreppingThawingManager.getPrintValueFromConfiguration(
                        activityType,
                        printLabelValueNumber,
                        printCountData,
                        calculatedValues,
                        listElement.inventoryItemKey?.let { printedDictionary?.get(it) }
                    )
                printingConfiguredValue?.let { printingValue ->
                    itemView.findViewById<TextView>(GoopsR.id.valuePrinter)
                        .text = (printingValue.toInt().toString())
                }
            }
            if (printingConfiguredValue == null) {
                itemView.findViewById<TextView>(GoopsR.id.valuePrinter)
                    .text = printLabelValueNumber?.toString() ?: ""
            }
        }
    }

    /**
     * Gives the inventoryItemKey back only when predictedDictionary holds a value for it.
     * Otherwise it returns null, and the print-state logic and the printed lookup on click treat
     * the item as having no record.
     */
    fun getItemKey(preppingItemData: PreppingItemData): String? {
        if (predictedDictionary[preppingItemData.inventoryItemKey] != null) {
            return preppingItemData.inventoryItemKey
        } else {
            return null
        }
    }

    /**
     * Inner class, so its handlers read the adapter's fields and listener. Each handler resolves
     * the item through adapterPosition when it runs, because handlers are wired once and the view
     * is later rebound to other rows.
     */
    inner class RowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // Tints the calculation-info icon with colorPrimary. SRC_IN keeps the icon's shape and
            // replaces its color.
            itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info)
                .setColorFilter(
                    PorterDuffColorFilter(
                        ContextCompat.getColor(context, R.color.colorPrimary),
                        PorterDuff.Mode.SRC_IN
                    )
                )
            // Outside lite mode, calculation info is shown unless suggestions are turned off,
            // opens calculationInfoPressed, and is fully opaque. onBindViewHolder can still hide
            // it for some items. In lite mode it is dimmed and only reports
            // liteVersionActionClicked.
            if (!liteVersion) {
                if (UserDefaultManager.getDisableSuggestions()) {
                    itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info).visibility =
                        (View.INVISIBLE)
                    itemView.findViewById<View>(GoopsR.id.separatorTwo)?.visibility = (View.GONE)
                } else {
                    itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info).visibility =
                        (View.VISIBLE)
                    itemView.findViewById<View>(GoopsR.id.separatorTwo)?.visibility = (View.VISIBLE)
                }
                itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info)
                    .setOnClickListener {
                        getAtPosition(
                            adapterPosition
                        )?.let { listener.calculationInfoPressed(it) }
                    }
                itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info)?.alpha = 1f
            } else {
                itemView.findViewById<View>(GoopsR.id.separatorTwo)?.visibility = (View.GONE)
                itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info)
                    .setOnClickListener {
                        listener.liteVersionActionClicked()
                    }
                itemView.findViewById<ImageView>(GoopsR.id.image_view_calcuulation_info)?.alpha = 0.65f
            }

            // A tap goes through only for a valid group and row, an item with a non-empty source
            // measure name, and a schedule that is not SKIPPED. The containers value is sent with
            // the target name, isContainer true, and layoutContainerValues as the anchor.
            itemView.findViewById<TextView>(GoopsR.id.containersValue).setOnClickListener {
                if (originalPosition != -1 && adapterPosition != RecyclerView.NO_POSITION) {
                    val prepCheck = getAtPosition(adapterPosition)
                    val preppingCheck = (prepCheck != null && prepCheck.sourceMeasureName != null && prepCheck.sourceMeasureName!!.isNotEmpty())
                    if (!preppingCheck || preppingScheduleStatus == PreppingScheduleStatus.SKIPPED)
                        return@setOnClickListener
                    getAtPosition(adapterPosition)?.let { listElement ->
                        listener.onInnerCatChange(
                            listElement,
                            itemView.findViewById<TextView>(GoopsR.id.containersValue).text.toString()
                                .toDouble(),
                            originalPosition,
                            listElement.targetMeasureName,
                            itemView.findViewById<TextView>(GoopsR.id.containersValue),
                            true,
                            itemView.findViewById<RelativeLayout>(GoopsR.id.layoutContainerValues)
                        )
                    }
                }
            }
            // Same guard as the containers tap. The quantity is sent with the source measure name,
            // isContainer false, and quantityLayout as the anchor.
            itemView.findViewById<TextView>(GoopsR.id.quantityValue).setOnClickListener {
                if (originalPosition != -1 && adapterPosition != RecyclerView.NO_POSITION) {
                    val prepCheck = getAtPosition(adapterPosition)
                    val preppingCheck = (prepCheck != null && prepCheck.sourceMeasureName != null && prepCheck.sourceMeasureName!!.isNotEmpty())
                    if (!preppingCheck || preppingScheduleStatus == PreppingScheduleStatus.SKIPPED)
                        return@setOnClickListener
                    getAtPosition(adapterPosition)?.let { listElement ->
                        listener.onInnerCatChange(
                            listElement,
                            itemView.findViewById<TextView>(GoopsR.id.quantityValue).text.toString()
                                .toDouble(),
                            originalPosition,
                            listElement.sourceMeasureName,
                            itemView.findViewById<TextView>(GoopsR.id.quantityValue),
                            false,
                            itemView.findViewById<LinearLayout>(GoopsR.id.quantityLayout)
                        )
                    }
                }
            }
            // Shows the full product name in a tooltip anchored to the product column. Items with
            // no name do nothing.
            itemView.findViewById<TextView>(GoopsR.id.product).setOnClickListener {
                if (originalPosition != -1 && adapterPosition != RecyclerView.NO_POSITION) {
                    getAtPosition(adapterPosition)?.let {
                        it.itemName?.let { itemName ->
                            listener.showInnerToolTip(
                                itemName,
                                itemView.findViewById<View>(GoopsR.id.productLayout)
                            )
                        }
                    }
                }
            }
            // A tap anywhere else on the row closes any open quantity dialog and tooltip.
            itemView.setOnClickListener {
                listener.hideInnerQuantityChangeDialog()
                listener.hideInnerToolTip()
            }
            if (!liteVersion) {
                // The check here is that positions are not negative, which also rules out
                // NO_POSITION.
                itemView.findViewById<RelativeLayout>(GoopsR.id.howToRelative).setOnClickListener {
                    if (originalPosition >= 0 && adapterPosition >= 0) {
                        getAtPosition(adapterPosition)?.let { listElement ->
                            listener.onInnerCatShowHowClick(
                                listElement
                            )
                        }
                    }
                }
                itemView.findViewById<RelativeLayout>(GoopsR.id.howToRelative)?.alpha = 1F
            } else {
                itemView.findViewById<RelativeLayout>(GoopsR.id.howToRelative).setOnClickListener {
                    listener.liteVersionActionClicked()
                }
                itemView.findViewById<RelativeLayout>(GoopsR.id.howToRelative)?.alpha = 0.65F
            }
            // throttleFirst lets the first tap through and drops taps in the next 1.5 s, so a
            // quick double tap sends one print. Taps are ignored for SKIPPED schedules and invalid
            // positions.
            RxView.clicks(itemView.findViewById(GoopsR.id.layoutPrinter))
                .throttleFirst(BUTTON_CLICK_INTERVAL, TimeUnit.MILLISECONDS)
                ?.doOnError { Log.e("error", "multiple clicks") }
                ?.subscribe {
                    if (preppingScheduleStatus != PreppingScheduleStatus.SKIPPED
                        && originalPosition != -1
                        && adapterPosition != RecyclerView.NO_POSITION
                    ) {
                        val element = getAtPosition(adapterPosition)
                        // Items the adapter's canPrint rejects go to onInnerClockLabelClick
                        // instead of printing.
                        if (element != null && canPrint(element)) {
                            // Holds the PreppingThawingItem row for this item, or null. It is
                            // passed to every print callback.
                            val preppingItemData =
                                getAtPosition(adapterPosition)?.inventoryItemKey?.let { inventoryItemKey ->
                                    inventoryItemsMap[inventoryItemKey]
                                }
                            getAtPosition(adapterPosition)?.let { listElement ->
                                if (itemView.findViewById<TextView>(GoopsR.id.valuePrinter)
                                        .text.toString().isNotEmpty()
                                ) {
                                    // Uses the printCount stored on the last bind. With no
                                    // prediction or no printed entry, the shown count is printed
                                    // directly.
                                    printedDictionary?.get(getItemKey(listElement))?.let {
                                        val checkPrinterValue = listElement.printCount - it
                                        if (checkPrinterValue < 1) {
                                            val completedTimeLong = preppingItemData?.completedTimeLong
                                            val completedDate = completedTimeLong?.let { Date(it.toLong()) }
                                            val shelfLifeInHours = listElement.shelfLifeInHours ?: 0.0

                                            // The expiration time is the completion time plus the
                                            // shelf life in minutes. Overrides are summed in hours
                                            // and multiplied by 60. Otherwise shelfLifeInHours
                                            // times 60 is truncated to Int, so a completion at
                                            // 10:00 with 2.5 h expires at 12:30. Without a
                                            // completion time there is no expiration, and the
                                            // plain print call is used.
                                            val expirationDate =
                                                if (completedDate != null) {
                                                    shelfLifeChanges[listElement.inventoryItemKey
                                                        ?: ""]?.let { changes ->
                                                        addMinutes(
                                                            completedDate,
                                                            changes.entries.sumOf { it.value }.times(60)
                                                        )
                                                    } ?: addMinutes(completedDate, (shelfLifeInHours.times(60)).toInt())
                                                } else {
                                                    null
                                                }
                                            if (expirationDate != null && expirationDate.after(Date())) {
                                                listener.onPrintedLabelClick(
                                                    listElement,
                                                    preppingItemData,
                                                    itemView.findViewById<TextView>(GoopsR.id.valuePrinter).text.toString()
                                                        .toInt(),
                                                    itemView.findViewById<RelativeLayout>(GoopsR.id.parentPrintRelativeLayout)
                                                )
                                            } else {
                                                listener.onInnerPrintLabelClick(
                                                    listElement,
                                                    preppingItemData,
                                                    itemView.findViewById<TextView>(GoopsR.id.valuePrinter).text.toString()
                                                        .toInt()
                                                )
                                            }
                                        } else {
                                            listener.onInnerPrintLabelClick(
                                                listElement,
                                                preppingItemData,
                                                itemView.findViewById<TextView>(GoopsR.id.valuePrinter).text.toString()
                                                    .toInt()
                                            )
                                        }
                                    } ?: run {
                                        listener.onInnerPrintLabelClick(
                                            listElement,
                                            preppingItemData,
                                            itemView.findViewById<TextView>(GoopsR.id.valuePrinter).text.toString()
                                                .toInt()
                                        )
                                    }
                                } else {
                                    listener.onInnerPrintLabelClick(listElement, preppingItemData, 1)
                                }
                            }
                        } else {
                            getAtPosition(adapterPosition)?.let {
                                listener.onInnerClockLabelClick(it)
                            }
                        }
                    }
                }
            // The quantity label is N/A without a source measure name. For the item's own thawing
            // activity it is the quantity text, otherwise the cambros text. The count goes through
            // toIntOrNull, so a blank button gives null.
            itemView.findViewById<ImageView>(GoopsR.id.printPreviewImageView)?.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                getAtPosition(adapterPosition)?.let { preppingItemData ->
                    val inventoryItem =
                        preppingItemData.inventoryItemKey?.let { inventoryItemsMap[it] }
                    val printQuantityLabelText = when {
                        preppingItemData.sourceMeasureName.isNullOrEmpty() -> NOT_AVAILABLE
                        preppingItemData.activity == context.getString(R.string.type_thawing) -> itemView.findViewById<TextView>(GoopsR.id.quantity).text.toString()
                        else -> itemView.findViewById<TextView>(GoopsR.id.cambros).text.toString()
                    }
                    listener.onPrintPreviewButtonClick(
                        preppingItemData,
                        inventoryItem,
                        itemView.findViewById<TextView>(GoopsR.id.valuePrinter).text.toString().toIntOrNull(),
                        printQuantityLabelText
                    )
                }
            }
        }
    }

    /**
     * Counts only the items of the group at originalPosition.
     */
    override fun getItemCount(): Int {
        return schedulerList[originalPosition].items.size
    }

    /**
     * Same indexing as onBindViewHolder. A position outside the group's items throws rather than
     * returning null.
     */
    fun getAtPosition(position: Int): PreppingItemData? {
        return schedulerList[originalPosition].items[position]
    }

    private fun changeLayoutSimplified(
        productLayout: View,
        quantityView: ViewGroup,
        guideline: View?
    ) {
        //product name takes the quantity's space now, quantity is hidden
        if (isTablet) {
            // The tablet layout is a weighted LinearLayout. The product column takes the quantity
            // column's weight, so 2 plus 1 gives 3. Weight 0 is added when the quantity column has
            // other layout params.
            productLayout.layoutParams = (productLayout.layoutParams as LinearLayout.LayoutParams).apply {
                weight += try {
                    (quantityView.layoutParams as LinearLayout.LayoutParams).weight
                } catch (e: Exception) {
                    0f
                }
            }
            quantityView.visibility = View.GONE
        } else {
            quantityView.visibility = (View.GONE)
            // The phone layout uses a ConstraintLayout guideline. guidePercent 0 moves it to the
            // start edge. Assigning the params back makes the view lay out again.
            val params = guideline?.layoutParams as? ConstraintLayout.LayoutParams
            if (params != null) {
                params.guidePercent = 0f
            }
            guideline?.layoutParams = params
        }
    }

    /**
     * liteVersion is fixed at construction, but the disable-suggestions setting is read again on
     * every call, including during each bind.
     */
    private fun shouldChangeDefaultBehavior(): Boolean {
        return liteVersion || UserDefaultManager.getDisableSuggestions()
    }

    /**
     * Same weight transfer as changeLayoutSimplified, applied to the containers column of thawing
     * rows.
     */
    private fun hideCambrosForThawingItem(productLayout: View, cambros: ViewGroup) {
        if (isTablet) {
            productLayout.layoutParams = (productLayout.layoutParams as LinearLayout.LayoutParams).apply {
                weight += try {
                    (cambros.layoutParams as LinearLayout.LayoutParams).weight
                } catch (e: Exception) {
                    0f
                }
            }
            cambros.visibility = View.GONE
        } else {
            cambros.visibility = (View.GONE)
        }
    }

    /**
     * True when the schedule model's products contain the item's key, or when the stored list
     * holds that key with isAdded set to true. A null schedule model alone gives false. The
     * filtered map is built again on each call, and this runs on every bind and every print tap.
     */
    fun canPrint(preppingThawingItem: PreppingItemData): Boolean {
        var canPrint =
            preppingThawingScheduleModel?.let { it.products?.containsKey(preppingThawingItem.inventoryItemKey) } ?: false

        if (!canPrint) {
            val externalItems =
                preppingThawingListFromDB.filter { itemPair ->
                    itemPair.value.isAdded == true
                }
            if (preppingThawingItem.inventoryItemKey != null && externalItems.containsKey(preppingThawingItem.inventoryItemKey)) {
                canPrint = true
            }
        }
        return canPrint
    }
}

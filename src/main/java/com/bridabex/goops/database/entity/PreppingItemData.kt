/*
 * Builds a view model for one product on the prepping and thawing screens from a ProductItem, an
 * activity string and an Android Context, and holds the quantities and label data used for
 * printing. The constructor derives everything in one pass: the key and freezer flag, pack
 * conversion figures, the image and documents matching the activity, measure names and counts, the
 * localized print label and barcode, the stage time lists and the shelf life. Later steps in init
 * read fields set by earlier ones, such as disableBottlesContainers and the default time lists, so
 * their order matters. numberOfContainers and getTotalLooseAndCase then turn counted quantities
 * into containers still to make and into loose and case totals using those fields. The companion
 * parsers read comma-separated label strings as a leading name followed by name/value pairs.
 */
package com.bridabex.goops.database.entity

import android.content.Context

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.InventoryManager
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.parameters.Parameters.PreppingCalculationOperation
import com.bridabex.goops.parameters.Parameters.PreppingCalculationType
import com.bridabex.goops.printflow.PrintableEntity
import com.bridabex.goops.subventory.manager.ProductManager
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.utilities.ImageUtils

import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/**
 * Items sort by name and can be printed and serialized. activity is matched by substring, so any
 * value containing "Thawing" takes the thawing paths and one containing "Prepping" takes the
 * prepping paths.
 */
class PreppingItemData(item: ProductItem,
                       val activity: String,
                       context: Context) : Comparable<PreppingItemData>, PrintableEntity, java.io.Serializable {
    /**
     * Result of getTimeArray. endOfDay stays null unless some stage value was not a number, and it
     * is true only when that value was "EOD".
     */
    data class TimeData(
        val dates: ArrayList<Pair<String, Double>>?,
        val endOfDay: Boolean? = null
    )
    /**
     * Measure counts come from the item's dynamic measure info. They are set to 1.0 each when
     * falling back to a loose or inner measure, and they stay 0.0 when no measure is found.
     */
    var sourceMeasureCount: Double? = 0.0
    var targetMeasureCount: Double? = 0.0
    /**
     * Target count divided by source count, or 1.0 when there is no dynamic measure info.
     */
    var factor: Double? = 0.0
    var printCount: Int = -1
    var prepDocuments: ArrayList<String> = ArrayList()
    var manualPredictionData: HashMap<Int, Int> = HashMap()
    var isManualPrediction: Boolean = false
    /**
     * Each pair is a stage name and its numeric value. The default lists are parsed from the label
     * strings, and the non-default lists start as copies of them.
     */
    var preppingTimeData: ArrayList<Pair<String, Double>>? = ArrayList()
    var thawingTimeData: ArrayList<Pair<String, Double>>? = ArrayList()
    var defaultPreppingTimeData: ArrayList<Pair<String, Double>>? = ArrayList()
    var defaultThawingTimeData: ArrayList<Pair<String, Double>>? = ArrayList()
    /**
     * packPerCase, otherPerPack and packSize are set only when the product has a
     * distribution-center item. They stay zero otherwise, and getTotalLooseAndCase treats zero as
     * 1.
     */
    var packPerCase: BigDecimal = BigDecimal.ZERO
    var otherPerPack: BigDecimal = BigDecimal.ZERO
    var packSize: BigDecimal = BigDecimal.ZERO
    // The stored product is not carried when the item is serialized (the calculation info keeps
    // the item in its arguments and reads only its name, key and measure counts).
    @Transient var product: Product? = null
    var itemName: String? = null
    var imageName: String? = null
    var labelType: String? = null
    var inventoryItemKey: String? = null
    var isFrozen = false
    var hasPrepping = false
    var preparationImageUrl: String? = null
    var preparationImage: String? = null
    var preparationVideoUrl: String? = null
    var sourceMeasureName: String? = null
    var targetMeasureName: String? = null
    var disableBottlesContainers = false
    var printingLabel: String? = null
    var printBarcode: String? = null
    var endOfDay: Boolean = false
    var shelfLifeInHours: Double? = null

    init {
        product = item.product
        itemName = product?.name
        imageName = product?.imageName
        labelType = product?.labelType
        // Only the part of the product key before the first "@" is kept. For example, "A12@x"
        // gives "A12", and a key without "@" is kept whole.
        val key = product?.key?.split("@".toRegex())
        inventoryItemKey = if (!key.isNullOrEmpty()) key[0] else null
        val otherMeasure = item.otherMeasure
        val subExStockLocationNames = product?.subExStockLocationNames
        val freezerLocation = subExStockLocationNames?.contains(context.resources.getString(R.string.location_freezer))
        isFrozen = false

        product?.distCenterItem?.also { distItem ->
            item.otherMeasure?.also { otherMeas ->
                InventoryManager.convFactor(otherMeas)?.also { factor ->
                    if (factor != 0.0) {
                        // Pack size expressed in the other measure. With a pack size of 12 and a
                        // conversion factor of 4, otherPerPack is 3. It is skipped when the factor
                        // is null or zero.
                        otherPerPack = BigDecimal.valueOf(distItem.packSize / factor)
                    }
                }
            }
            // The pack size comes from InventoryManager and defaults to 0.0 when none is returned.
            packSize = BigDecimal.valueOf(InventoryManager.packSizeFromProduct(product) ?: 0.0) ?: BigDecimal.ZERO
            packPerCase = BigDecimal.valueOf(distItem.packPerCase)
        }

        if (freezerLocation == true) isFrozen = true

        // Any non-null prepping image marks the product as having prepping, even if no image ends
        // up matching the activity below.
        product?.subopsPreppingImage?.also { preppingImageString ->
            hasPrepping = true
            preparationImageUrl =
                ImageUtils.imageUrlStringWithName(context, preppingImageString)
            preparationImage = preppingImageString

            if (preppingImageString.contains(",")) { // is both Prepping and Thawing
                val preppingImageNames = preppingImageString.split(",")
                val image1 = preppingImageNames[0]
                val image2 = preppingImageNames[1]
                // A comma-separated value lists one image per activity. The first name containing
                // the activity word is used, and the image is cleared when neither name contains
                // it.
                if (activity.contains("Thawing")) {
                    if (image1.contains("Thawing")) {
                        preparationImageUrl =
                            ImageUtils.imageUrlStringWithName(context, image1)
                        preparationImage = image1
                    } else if (image2.contains("Thawing")) {
                        preparationImageUrl =
                            ImageUtils.imageUrlStringWithName(context, image2)
                        preparationImage = image2
                    } else {
                        preparationImageUrl = null
                        preparationImage = null
                    }
                } else {
                    if (image1.contains("Prepping")) {
                        preparationImageUrl =
                            ImageUtils.imageUrlStringWithName(context, image1)
                        preparationImage = image1
                    } else if (image2.contains("Prepping")) {
                        preparationImageUrl =
                            ImageUtils.imageUrlStringWithName(context, image2)
                        preparationImage = image2
                    } else {
                        preparationImageUrl = null
                        preparationImage = null
                    }
                }
            } else { // only image of 1 activity type
                if (preparationImageUrl != null) {
                    // The URL built from the single image name is checked. An image whose URL does
                    // not name the current activity is cleared, so no image is shown for the other
                    // activity.
                    if (activity.contains("Thawing") && preparationImageUrl?.contains("Thawing") == false) {
                        preparationImageUrl = null
                        preparationImage = null
                    }
                    if (activity.contains("Prepping") && preparationImageUrl?.contains("Prepping") == false) {
                        preparationImageUrl = null
                        preparationImage = null
                    }
                }
            }
        }
        // Documents
        product?.subopsPreppingDocument?.also { prepDocs ->
            val prepping = ArrayList<String>()
            // Each comma-separated document is kept when its built URL contains the word of the
            // current activity. An activity containing both words adds a matching document once
            // for each word.
            prepDocs.split(",").forEach {
                val imageUrl =
                    ImageUtils.imageUrlStringWithName(context, it)
                if (activity.contains("Prepping") && imageUrl.contains("Prepping")) {
                    prepping.add(it)
                }
                if (activity.contains("Thawing") && imageUrl.contains("Thawing")) {
                    prepping.add(it)
                }
            }
            this.prepDocuments = prepping
        }

        preparationVideoUrl = product?.subopsPreppingVideo

        // Confirm and/or overwrite product prep measures info with itemproduct custom prep measures info
        val measureInfo = otherMeasure?.customDynamicMeasureInfo ?: otherMeasure?.dynamicMeasureInfo
        // Custom measure info on the item takes priority over the generic dynamic info. Both
        // measure names must be present for it to be used.
        if (measureInfo != null && measureInfo.sourceMeasureName != null && measureInfo.targetMeasureName != null) {
            val sourceMeasureCount = measureInfo.sourceMeasureCount
            val targetMeasureCount = measureInfo.targetMeasureCount
            sourceMeasureName =
                ProductManager.measureDescriptionForProduct(
                    context,
                    product,
                    measureInfo.sourceMeasureName,
                    null,
                    true,
                    true
                )
                    .replace("()", "")
            this.sourceMeasureCount = sourceMeasureCount
            targetMeasureName = measureInfo.targetMeasureName
            this.targetMeasureCount = targetMeasureCount
            // For example, a source count of 1 and a target count of 24 give a factor of 24.
            factor = measureInfo.targetMeasureCount / measureInfo.sourceMeasureCount
        } else {
            // With no usable measure info, numberOfContainers returns 0 and getTotalLooseAndCase
            // uses the quantity as the loose total. The measure names then come from the fallback
            // below.
            disableBottlesContainers = true
            factor = 1.0
        }

        if (disableBottlesContainers) {
            // A loose measure that allows entry is preferred. Otherwise the inner measure is used.
            // Either way source and target share one name with counts of 1.0. If neither exists,
            // the names stay null and the counts stay 0.0.
            val loose = ProductManager.productMeasureForProduct(product, "loose")

            if (loose != null && loose.isEntryAllowed) {
                val looseName = loose.name
                if (looseName != null) {
                    sourceMeasureName = ProductManager.measureDescriptionForProduct(
                        context,
                        product,
                        looseName,
                        null,
                        true,
                        true
                    ).replace("()", "")
                    this.sourceMeasureCount = 1.0
                    this.targetMeasureName = this.sourceMeasureName
                    this.targetMeasureCount = 1.0
                }
            } else {
                val inner = ProductManager.productMeasureForProduct(product, "inner")
                if (inner != null && inner.name != null) {
                    sourceMeasureName = ProductManager.measureDescriptionForProduct(
                        context,
                        product,
                        inner.name!!,
                        null,
                        true,
                        true
                    ).replace("()", "")
                    this.sourceMeasureCount = 1.0
                    this.targetMeasureName = this.sourceMeasureName
                    this.targetMeasureCount = 1.0
                }
            }
        }

        var printPreppingValue: String? = product?.subopsPrintLabelPrepping
        var printThawingValue: String? = product?.subopsPrintLabelThawing

        // In French, the first comma-separated field of each label string is replaced by the
        // French print name. The time pairs after it are left unchanged, and getTimeArray drops
        // that first field anyway.
        if (LocaleManager(context).isLanguageFR()) {
            val nameFR = product?.subOpsLabelPrintNameFR
            if (!nameFR.isNullOrBlank()) {
                if (printPreppingValue != null && printPreppingValue.isNotBlank()) {
                    val printPreps = printPreppingValue.split(",").toMutableList()
                    printPreps[0] = nameFR
                    printPreppingValue = printPreps.joinToString(",")
                }

                if (printThawingValue != null && printThawingValue.isNotBlank()) {
                    val printThaws =  printThawingValue.split(",").toMutableList()
                    printThaws[0] = nameFR
                    printThawingValue = printThaws.joinToString(",")
                }
            }
        }

        // The Spanish name replaces the first field in the same way. It runs after the French
        // block, on whatever value that block produced.
        if (LocaleManager(context).isLanguageES()) {
            val nameES = product?.subOpsLabelPrintNameES
            if (!nameES.isNullOrBlank()) {
                if (printPreppingValue != null && printPreppingValue.isNotBlank()) {
                    val printPreps = printPreppingValue.split(",").toMutableList()
                    printPreps[0] = nameES
                    printPreppingValue = printPreps.joinToString(",")
                }

                if (printThawingValue != null && printThawingValue.isNotBlank()) {
                    val printThaws = printThawingValue.split(",").toMutableList()
                    printThaws[0] = nameES
                    printThawingValue = printThaws.joinToString(",")
                }
            }
        }

        // The thawing label is chosen when the activity contains the localized thawing type
        // string. Otherwise the prepping label is used.
        val currentPrintLabelValue = if (activity.contains(context.resources.getString(R.string.type_thawing))) printThawingValue else printPreppingValue
        this.printingLabel = currentPrintLabelValue
        product?.apply {
            // The last argument is true for every activity except thawing.
            this@PreppingItemData.printBarcode = PreppingThawingManager.getBarCodeForPrinting(this, true, !activity.contains(context.resources.getString(R.string.type_thawing)))
        }

        // Both label strings are always parsed. If both carry an end-of-day value, the thawing one
        // is applied last and decides endOfDay.
        getTimeArray(printPreppingValue)?.also {
            this.defaultPreppingTimeData = it.dates
            it.endOfDay?.also { isEOD ->
                endOfDay = isEOD
            }
        }
        getTimeArray(printThawingValue)?.also {
            this.defaultThawingTimeData = it.dates
            it.endOfDay?.also { isEOD ->
                endOfDay = isEOD
            }
        }
        // The working lists get their own ArrayList copies, so editing them later does not change
        // the defaults.
        if (preppingTimeData.isNullOrEmpty()) defaultPreppingTimeData?.also { preppingTimeData = ArrayList(it) }
        if (thawingTimeData.isNullOrEmpty()) defaultThawingTimeData?.also { thawingTimeData = ArrayList(it) }

        // Shelf life is the sum of stage values up to and including the "Discard" stage. For
        // example, Hold 2, Discard 4, Serve 1 gives 6.0. It stays null when the activity matches
        // neither word or when the default list is null.
        var expiry: Double? = null
        if (this.activity.contains("Thawing")) {
            defaultThawingTimeData?.also {
                expiry = 0.0
                for (d in it) {
                    expiry = (expiry ?: 0.0) + d.second
                    if (d.first == "Discard") break
                }
            }
        } else if (this.activity.contains("Prepping")) {
            defaultPreppingTimeData?.also {
                expiry = 0.0
                for (d in it) {
                    expiry = (expiry ?: 0.0) + d.second
                    if (d.first == "Discard") break
                }
            }
        }
        shelfLifeInHours = expiry
    }

    /**
     * Returns how many containers are still needed, given the counted and target values on the
     * PreppingThawingItem. It returns 0 when the measure counts are missing or both zero, or when
     * bottles and containers are disabled.
     */
    fun numberOfContainers(item: PreppingThawingItem, latestPreppingProductsConfiguration: PreppingProductsConfiguration? = null): Int {
        if (sourceMeasureCount == null || targetMeasureCount == null ||
                (sourceMeasureCount == 0.0 && targetMeasureCount == 0.0)) {
            return 0
        }
        var value: Int

        if (disableBottlesContainers) {
            return 0
        } else {
            val allowPartial = PreppingProductsConfigurationManager
                .allowPartial(activity, this, latestPreppingProductsConfiguration)

            // case is only reassigned and read in the prepping branch.
            var case: Double? = item.countValue

            if (activity.contains("Thawing")) {
                // --->
                // Do we need to re calculate prev user containers?
                // --->
                var userContainers: Double? = -1.0
                // A userContainersValue of -1.0 means no user value. Otherwise the user value is
                // converted with recalculate (UPDATE, TARGET), and the first element of the
                // returned pair is kept.
                if (item.userContainersValue != -1.0 && sourceMeasureCount != null && targetMeasureCount != null &&
                    (
                            (sourceMeasureCount != targetMeasureCount) ||
                                    (
                                            (sourceMeasureCount == targetMeasureCount) &&
                                                    (sourceMeasureCount != 0.0)
                                            )
                            )) {

                    // recalculate user containers
                    userContainers =
                        PreppingThawingManager.recalculate(item.userContainersValue?.toDouble() ?: 0.0,
                            sourceMeasureCount!!,
                            targetMeasureCount!!,
                            PreppingCalculationOperation.UPDATE,
                            PreppingCalculationType.TARGET, allowPartial = allowPartial).first
                }

                // --->
                // Do we need to re calculate prev containers?
                // --->
                var containers: Double? = null
                // This check passes whenever the two counts are not both zero. The stored
                // containers value, with null read as 0, is converted in the same way.
                if (sourceMeasureCount != null && targetMeasureCount != null &&
                    (
                            (sourceMeasureCount != targetMeasureCount) ||
                                    (
                                            (sourceMeasureCount == targetMeasureCount) &&
                                                    (sourceMeasureCount != 0.0)
                                            )
                            )) {

                    containers = PreppingThawingManager.recalculate(item.containersValue?.toDouble() ?: 0.0,
                        sourceMeasureCount!!,
                        targetMeasureCount!!,
                        PreppingCalculationOperation.UPDATE,
                        PreppingCalculationType.TARGET, allowPartial = allowPartial).first
                }

                // Check if user configured [User Containers value] is already recalculated
                containers = if (userContainers != -1.0) userContainers else (containers)
                // Containers still to make are the target minus the counted value, truncated
                // toward zero and never negative. For example, 5.7 minus 2 gives 3.
                value = if (containers != null && containers!! > 0) {
                    if (containers!! - (item.countValue?.toDouble() ?: 0.0) > 0.0) {
                        (containers!! - (item.countValue?.toDouble() ?: 0.0)).toInt()
                    } else {
                        0
                    }
                } else {
                    0
                }
            } else {
                // In prepping, the user value is used when set, otherwise the stored containers
                // value. The difference is returned directly with no conversion. For example, 4.0
                // minus 1.5 gives 2.
                case = if (item.userContainersValue != -1.0) {
                    item.userContainersValue
                } else { item.containersValue }
                return if (case != null && case > 0 && (case - (item.countValue?.toDouble() ?: 0.0)) > 0.0) {
                    (case - (item.countValue?.toDouble() ?: 0.0)).toInt()
                } else {
                    0
                }
            }

            // --->
            // Do we need to re calculate containers to case format?
            // --->
            if (sourceMeasureCount != null && targetMeasureCount != null &&
                (
                        (sourceMeasureCount != targetMeasureCount) ||
                                (
                                        (sourceMeasureCount == targetMeasureCount) &&
                                                (sourceMeasureCount != 0.0)
                                        )
                        )) {

                // The thawing result is converted back with a SOURCE calculation. The second
                // element of the pair is kept and truncated to Int.
                value = PreppingThawingManager.recalculate(value.toDouble(),
                    sourceMeasureCount!!,
                    targetMeasureCount!!,
                    PreppingCalculationOperation.UPDATE,
                    PreppingCalculationType.SOURCE, allowPartial = allowPartial).second.toInt()
            }
        }

        return value
    }

    /**
     * Orders by name, ignoring case. Items without a name come before named items and are equal
     * to each other.
     */
    override fun compareTo(other: PreppingItemData): Int {
        if (itemName != null && other.itemName != null) {
            return itemName!!.compareTo(other.itemName!!, true)
        }
        if (itemName == null && other.itemName == null) return 0
        return if (itemName == null) -1 else 1
    }

    /**
     * Returns the loose and case totals as text. Example: quantity 12, otherPerPack 6, packSize 2
     * and packPerCase 4 give a loose total of 12/6*2 = 4 and a case total of 4/(4*2) = 0.5, so the
     * result is ("4", "0.5").
     */
    fun getTotalLooseAndCase(quantity: Double): Pair<String, String> {
        var totalOther = quantity
        var totalLoose: Double
        val totalCase: Double

        // The US locale gives a "." decimal separator and "," grouping, for example "1,234.5". Up
        // to nine fraction digits are kept, and whole numbers show no fraction.
        val formatter = NumberFormat.getInstance(Locale.US)
        formatter.minimumIntegerDigits = 1
        formatter.minimumFractionDigits = 0
        formatter.maximumFractionDigits = 9

        if (disableBottlesContainers) {

            // Without pack conversion, the quantity is already loose units.
            totalLoose = totalOther
        } else {
            totalLoose =
                totalOther / (if (otherPerPack.toDouble() != 0.0) otherPerPack.toDouble() else 1.0) * packSize.toDouble()
        }
        totalCase =
            totalLoose / ((if (packPerCase.toDouble() != 0.0) packPerCase.toDouble() else 1.0) *
                    (if (packSize.toDouble() != 0.0) packSize.toDouble() else 1.0))

        val strTotalLoose = formatter.format(BigDecimal.valueOf(totalLoose)) ?: "0.0"
        val strTotalCase = formatter.format(BigDecimal.valueOf(totalCase)) ?: "0.0"

        return Pair(strTotalLoose, strTotalCase)
    }

    /**
     * Generates printing resource tuple product key and it's corresponding store number
     *
     * @return [String] representing printing resource tuple product key and it's corresponding store number
     */
    fun printingTupleProductKey(storeNumber: String): String {
        val sbKey = StringBuilder()
        sbKey.apply {
            this@PreppingItemData.inventoryItemKey?.also {
                append(it)
            }
            // For example, key "A12" and store "305" give "A12-305". A null key gives "-305".
            append("-" + storeNumber)
        }

        return sbKey.toString()
    }

    companion object {
        /**
         * Parses a label string of the form name,stage,value,stage,value into ordered pairs.
         * "Lbl,Hold,2,Discard,4" gives [(Hold, 2.0), (Discard, 4.0)] with endOfDay null.
         * "Lbl,Hold,EOD" gives [(Hold, 0.0)] with endOfDay true.
         */
        fun getTimeArray( fromString: String?): TimeData? {
            if (fromString == null) {
                return null
            }

            var endOfDay: Boolean? = null
            val tempArray = ArrayList(fromString.split(","))

            // At least a name and one stage/value pair are needed. Anything shorter returns null
            // rather than an empty list.
            if (tempArray.size < 3)
                return null

            // After the leading name is dropped, even indexes hold stage names and odd indexes
            // hold values. A trailing name with no value is ignored.
            tempArray.removeAt(0)
            val timesArray = ArrayList<Pair<String, Double>>()

            for ((i, name) in tempArray.withIndex()) {
                if (name != "printCount") {
                    if (i % 2 == 0 && i < tempArray.size - 1) {
                        val timeStr = tempArray[i + 1]
                        val timeValue = timeStr.trim().toDoubleOrNull()

                        if (timeValue != null) {
                            timesArray.add(Pair(name.trim(), timeValue.toDouble()))
                        } else {
                            // Each non-numeric value overwrites endOfDay. Only "EOD", in any case,
                            // adds a pair, and other non-numeric values add nothing.
                            endOfDay = timeStr.trim().uppercase() == "EOD"

                            if (endOfDay == true)
                                timesArray.add(Pair(name.trim(), 0.toDouble()))
                        }
                    }
                }
            }

            return TimeData(timesArray, endOfDay)
        }

        /**
         * Same parsing as getTimeArray, but into a map. Values that are not numbers, including
         * "EOD", are dropped, and a repeated stage name keeps its last value. The result is an
         * empty map when no value parses.
         */
        fun getTimeMap(fromString: String?): Map<String, Double>? {
            if (fromString == null) {
                return null
            }
            val tempArray = ArrayList(fromString.split(","))

            if (tempArray.size < 3)
                return null

            tempArray.removeAt(0)
            val timesMap = mutableMapOf<String, Double>()

            for ((i, name) in tempArray.withIndex()) {
                if (name != "printCount") {
                    if (i % 2 == 0 && i < tempArray.size - 1) {
                        val timeStr = tempArray[i + 1]
                        val timeValue = timeStr.trim().toDoubleOrNull()

                        if (timeValue != null) {
                            timesMap[name.trim()] = timeValue.toDouble()
                        }
                    }
                }
            }

            return timesMap
        }
    }
}

/*
 * Turns daily production reports into CSV rows, with one list of rows per report. For each report,
 * the morning count's items for that report's location seed one row per item composite key. The
 * evening, throw-away and carry-over counts then fill fields only on rows that already exist. A
 * final pass derives packages sold, sales amount and shrink percentage from those fields. Each row
 * writes itself with toCsvString, whose column order must match csvHeader.
 */
package com.bridabex.inventory

import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object ReportExportHelper {
    /**
     * All three date formatters are pinned to UTC, so a report's day and timestamps render the
     * same whatever the device time zone is.
     */
    private val dayOfWeekFormat = SimpleDateFormat("EEEE", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    private val eveningTimeStampFormat = SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    /**
     * Public, so other code can parse or label dates with the same pattern the report date column
     * uses.
     */
    val reportDateFormatPattern = "MM/dd/yyyy"
    private val reportDateFormat = SimpleDateFormat(reportDateFormatPattern, Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
    /**
     * US decimal point and no grouping, so no value holds a comma that would split it across CSV
     * columns; the same formatter also writes prices and shrink.
     */
    val decimalFormat = NumberFormat.getNumberInstance(Locale.US).apply {
        isGroupingUsed = false
        // With two fixed fraction digits and at least one integer digit, 2.5 becomes "2.50" and
        // 0.5 becomes "0.50".
        minimumFractionDigits = 2
        maximumFractionDigits = 2
        minimumIntegerDigits = 1
    }

    fun getCsvFromDailyProductionReports(dailyProductionReports: List<DailyProductionReport>) : List<List<ReportExportRow>> {
        // With no module instance there are no location configs to name locations from, so the
        // whole export yields an empty list.
        val inventoryModule = InventoryModule.getInstance() ?: return emptyList()
        val allStoreConfigs = mutableListOf<StoreConfig>()
        // The main location is added before the sub-locations, so when names are looked up with
        // firstOrNull, the main location wins if a number is shared.
        allStoreConfigs.add(inventoryModule.sessionProvider.getMainLocationConfig())
        allStoreConfigs.addAll(inventoryModule.sessionProvider.getSubLocationsConfig())
        return dailyProductionReports.map { dailyProductionReport ->
            val dailyProductionItemsMap: HashMap<String, ReportExportRow> = hashMapOf()
            // Only the morning count creates rows, so an item missing from it is dropped even if
            // later counts list it. A repeated composite key overwrites the earlier row.
            dailyProductionReport.morningCount?.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { inventoryItem ->
                val itemCompositeKey = inventoryItem.itemCompositeKey
                dailyProductionItemsMap[itemCompositeKey] = ReportExportRow(
                    reportDate = reportDateFormat.format(dailyProductionReport.reportDate),
                    dayOfWeek = dayOfWeekFormat.format(dailyProductionReport.reportDate),
                    locationNumber = dailyProductionReport.locationNumber,
                    locationName = allStoreConfigs.firstOrNull { it.locationNumber == dailyProductionReport.locationNumber }?.locationName ?: "",
                    itemKey = inventoryItem.itemId,
                    variantParentKey = inventoryItem.variantParentId,
                    itemName = inventoryItem.name ?: "",
                    itemPrice = inventoryItem.price ?: 0.0,
                    // shelf life is stored in minutes
                    shelfLifeHours = (inventoryItem.shelfLife ?: 0)/60,
                    made = inventoryItem.made ?: 0,
                    badLabels = inventoryItem.userBadLabels ?: inventoryItem.badLabels ?: 0,
                    carriedOverFromPreviousDay = inventoryItem.carriedOverFromPreviousDay ?: 0,
                    morningLeft = inventoryItem.count,
                    categoryName = inventoryItem.categoryName ?: "",
                    itemCode = inventoryItem.itemCode ?: "",
                    eveningLeftDate = inventoryItem.eveningLeftDate?.let { eveningTimeStampFormat.format(it) } ?: "",
                )
            }
            // The evening timestamp replaces the morning one, and it becomes an empty string when
            // the evening item has no date.
            dailyProductionReport.eveningCount?.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { inventoryItem ->
                dailyProductionItemsMap[inventoryItem.itemCompositeKey]?.eveningLeft = inventoryItem.count
                dailyProductionItemsMap[inventoryItem.itemCompositeKey]?.eveningLeftDate = inventoryItem.eveningLeftDate?.let { eveningTimeStampFormat.format(it) } ?: ""
            }
            // The map lookup uses safe calls, so throw-away entries with no matching morning row
            // are ignored.
            dailyProductionReport.throwAwayCount?.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { inventoryItem ->
                dailyProductionItemsMap[inventoryItem.itemCompositeKey]?.throwAway = inventoryItem.count
            }
            // Carry-over follows the same rule: it only updates rows the morning count created.
            dailyProductionReport.carryOverCount?.inventoryItems?.filter { it.subLocationKey == dailyProductionReport.locationNumber }?.forEach { inventoryItem ->
                dailyProductionItemsMap[inventoryItem.itemCompositeKey]?.carryOver = inventoryItem.count
            }
            dailyProductionItemsMap.values.forEach { reportExportRow ->
                reportExportRow.packagesSold = reportExportRow.made + reportExportRow.carriedOverFromPreviousDay - (reportExportRow.morningLeft ?: 0)
                // At a price of 2.5, 9 packages sold give "22.50". The formatter keeps this field
                // free of grouping commas.
                reportExportRow.salesAmount = reportExportRow.packagesSold?.let { decimalFormat.format(it * reportExportRow.itemPrice) }
                val netPackagesMade = reportExportRow.made - reportExportRow.badLabels
                // Shrink is throw-away divided by the labels printed minus bad labels. For
                // example, 2 thrown away out of 10 made with 2 bad labels is 2/8 = 0.25, written
                // as "25.00". A net of zero gives 0 instead of a division by zero.
                val shrinkPercentage = if (netPackagesMade == 0) 0f else (reportExportRow.throwAway?.toFloat() ?: 0f) / netPackagesMade
                reportExportRow.shrinkPercentage = decimalFormat.format(shrinkPercentage * 100)
            }
            // Rows come out in HashMap iteration order, not in the order items appeared in the
            // count.
            return@map dailyProductionItemsMap.values.toList()
        }
    }

    /**
     * The vals come from the morning item. The vars are filled in later by the evening, throw-away
     * and carry-over passes and by the derived-value pass. The private fields are read only by
     * toCsvString.
     */
    data class ReportExportRow (
        val reportDate: String,
        private val dayOfWeek: String,
        val locationNumber: String,
        private val locationName: String,
        private val itemKey: String,
        private val variantParentKey: String?,
        val itemName: String,
        val itemPrice: Double,
        private val shelfLifeHours: Int,
        val made: Int,
        var badLabels: Int,
        val carriedOverFromPreviousDay: Int,
        var eveningLeft: Int? = null,
        val morningLeft: Int? = null,
        var packagesSold: Int? = null,
        var salesAmount: String? = null,
        var throwAway: Int? = null,
        var carryOver: Int? = null,
        private var categoryName: String? = null,
        private var itemCode: String? = null,
        var eveningLeftDate: String? = null,
        var shrinkPercentage: String? = null,
    ) {

        companion object {
            /**
             * The column order here must match the value order in toCsvString, or values land
             * under the wrong header. None of the labels hold a comma, so the header is joined
             * without quoting.
             */
            fun csvHeader() = listOf(
                "Date Printed (UTC)",
                "Day of Week Printed",
                "Location Number",
                "Location Name",
                "Recipe",
                "UPC",
                "Category",
                "Price",
                "Shelf Life (Hours)",
                "Quantity printed",
                "Quantity Bad Labels",
                "Previous Day Carry-Over",
                "Evening Left",
                "Evening Left Timestamp (UTC)",
                "Morning Count",
                "DPR quantity sold",
                "DPR sales",
                "Throw-Away",
                "Carry-Over",
                "Shrink %",
            ).joinToString(",")
        }

        /**
         * A value holding a comma, quote or line break is quoted (its quotes doubled), so a name,
         * category or code keeps to its column. Nulls are written as empty fields.
         */
        fun toCsvString() : String {
            // Price goes through the shared two-digit formatter. The integer counts are written
            // with toString.
            return listOf(
                reportDate,
                dayOfWeek,
                locationNumber,
                locationName,
                itemName,
                itemCode,
                categoryName,
                decimalFormat.format(itemPrice),
                shelfLifeHours,
                made,
                badLabels,
                carriedOverFromPreviousDay,
                eveningLeft ?: "",
                eveningLeftDate ?: "",
                morningLeft ?: "",
                packagesSold ?: "",
                salesAmount ?: "",
                throwAway ?: "",
                carryOver ?: "",
                shrinkPercentage ?: "",
            ).joinToString(",") { value ->
                value.toString().let { if (it.any { c -> c in ",\"\r\n" }) "\"${it.replace("\"", "\"\"")}\"" else it }
            }
        }
    }
}

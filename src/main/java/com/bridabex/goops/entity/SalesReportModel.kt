/*
 * Models a sales report as metadata plus a list of days, each holding time/value pairs; the
 * private constructor means every instance comes from the companion factories.
 * manualSalesReportInstance builds an editable grid of zeros. The liveIQ factories copy the dates
 * and days from other report objects and set the live type. toArrayDictJson and
 * salesReportInstanceFromJsonTree share a positional layout: metadata maps at indexes 0–6, then
 * one map per day, so both must change together. fileName puts the type in the third
 * "__"-separated field, which reportTypeFromFileName reads back.
 */
package com.bridabex.goops.entity

import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.TenantUtils
import com.bridabex.goops.utilities.convertToHA
import com.bridabex.goops.utilities.formatToMMDDYYYY
import java.io.Serializable
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.Locale
import org.json.JSONArray

class SalesReportModel private constructor() : Serializable {

    var enabled: Boolean? = true
    var from: String? = null
    var to: String? = null
    var version: Int = CURRENT_REPORT_VERSION
    @SalesReportViewMode
    var viewMode: Int = VIEW_MODE_UNITS

    /**
     * Starts as the localized default name; only the factories and the JSON reader can replace it.
     */
    var name: String = SubWayApplication.appContext.getString(R.string.sales_report_default_name)
        private set
    @SalesReportType
    var type: Int = REPORT_TYPE_MANUAL
        private set
    var daysOfWeek: ArrayList<BreadReportDate>? = ArrayList()

    /**
     * This flag and the three below share one rule: only REPORT_TYPE_MANUAL yields true, while
     * live reports and any unknown type value yield false.
     */
    val editable: Boolean
        get() {
            return when (type) {
                REPORT_TYPE_LIVE_IQ -> false
                REPORT_TYPE_MANUAL  -> true
                else                -> false
            }
        }

    val supportsDecimals: Boolean
        get() {
            return when (type) {
                REPORT_TYPE_LIVE_IQ -> false
                REPORT_TYPE_MANUAL  -> true
                else                -> false
            }
        }

    val showsTotals: Boolean
        get() {
            return when (type) {
                REPORT_TYPE_LIVE_IQ -> false
                REPORT_TYPE_MANUAL  -> true
                else                -> false
            }
        }

    val supportsPercentView: Boolean
        get() {
            return when (type) {
                REPORT_TYPE_LIVE_IQ -> false
                REPORT_TYPE_MANUAL  -> true
                else                -> false
            }
        }

    fun fileDisplayName(): String = name

    fun fileDisplayNameSimplified(): String {
        val nameFormat = SubWayApplication.appContext.getString(R.string.sales_report_liveiq_name_simplified)
        return String.format(nameFormat, from, to)
    }

    /**
     * A null store puts "null" in the number field. Slashes, backslashes and colons in the name
     * become underscores, so "5/1" gives "SalesDataReport__12__1__5_1" for store 12, manual type.
     */
    fun fileName(store: StoreGoOps?) =
        "SalesDataReport__${store?.number}__${type}__${name}".replace("/", "_").replace("\\", "_").replace(":", "_")

    // The first seven entries hold the report metadata, followed by one entry per day.
    fun toArrayDictJson(): ArrayList<HashMap<String, Any>> =
        daysOfWeek?.map(::dictionaryRepresentation)?.let { ArrayList(it) }?.apply {
            // Inserting at ascending indexes 0–6 pushes the day maps down after the metadata. A
            // null daysOfWeek yields an empty list with no metadata at all. A null from or to is
            // written as the string "null", and a null enabled is written as false.
            add(0, hashMapOf("from" to from.toString()))
            add(1, hashMapOf("to" to to.toString()))
            add(2, hashMapOf("enabled" to (enabled ?: false )))
            add(3, hashMapOf("name" to name))
            add(4, hashMapOf("type" to type))
            add(5, hashMapOf("viewMode" to viewMode))
            add(6, hashMapOf("version" to version))
        } ?: arrayListOf()

    /**
     * Each time value is converted through the overload below.
     */
    private fun dictionaryRepresentation(breadReportDate: BreadReportDate): HashMap<String, Any> =
        hashMapOf(
            "dayOfWeek" to breadReportDate.dayOfWeek,
            "timeValues" to
            breadReportDate.timeValues.map(::dictionaryRepresentation)
        )

    private fun dictionaryRepresentation(breadReportTimeValue: BreadReportTimeValue): HashMap<String, Any> =
        hashMapOf("time" to breadReportTimeValue.time, "value" to breadReportTimeValue.value)

    companion object {

        @Retention(AnnotationRetention.SOURCE)
        annotation class SalesReportViewMode

        @Retention(AnnotationRetention.SOURCE)
        @Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY)
        annotation class SalesReportType

        const val CURRENT_REPORT_VERSION = 1

        const val REPORT_TYPE_LIVE_IQ = 0
        const val REPORT_TYPE_MANUAL = 1

        const val VIEW_MODE_UNITS = 0
        const val VIEW_MODE_PERCENTAGES = 1

        // getJSONObject throws if the array has fewer than seven entries or an entry is not an
        // object. Missing keys fall back to "" for the dates, to the manual type, to the units
        // view and to version 1.
        fun salesReportInstanceFromJsonTree(jsonSalesReport: JSONArray): SalesReportModel? {
            val salesReport = SalesReportModel()

            salesReport.from = jsonSalesReport.getJSONObject(0).optString("from")
            salesReport.to = jsonSalesReport.getJSONObject(1).optString("to")
            // A missing key gives false, not the property's default of true.
            salesReport.enabled = jsonSalesReport.getJSONObject(2).optBoolean("enabled")
            salesReport.name = jsonSalesReport.getJSONObject(3)
                .optString("name", SubWayApplication.appContext.getString(R.string.sales_report_default_name))
            salesReport.type = jsonSalesReport.getJSONObject(4).optInt("type", REPORT_TYPE_MANUAL)
            salesReport.viewMode = jsonSalesReport.getJSONObject(5).optInt("viewMode", VIEW_MODE_UNITS)
            salesReport.version = jsonSalesReport.getJSONObject(6).optInt("version", 1)

            val daysOfWeek = ArrayList<BreadReportDate>()
            // Every entry after the metadata is read as one day, and each day must hold a
            // "timeValues" array or getJSONArray throws.
            for (i in 7 until jsonSalesReport.length()) {
                val jsonDay = jsonSalesReport.getJSONObject(i)
                val reportDate = BreadReportDate(jsonDay.optString("dayOfWeek"))
                val jsonTimeValues = jsonDay.getJSONArray("timeValues")
                val timeValues = ArrayList<BreadReportTimeValue>()
                for (idx in 0 until jsonTimeValues.length()) {
                    val jsonTv = jsonTimeValues.getJSONObject(idx)
                    val timeValue = BreadReportTimeValue(
                        jsonTv.optString("time"),
                        jsonTv.optDouble("value")
                    )
                    timeValues.add(timeValue)
                }
                reportDate.timeValues = timeValues
                daysOfWeek.add(reportDate)
            }

            // daysOfWeek starts as an empty list, so this appends to it rather than being skipped.
            salesReport.daysOfWeek?.addAll(daysOfWeek)

            // Only the first day is checked; a report with no days, or whose first day has no time
            // values, returns null.
            if (salesReport.daysOfWeek?.firstOrNull()?.timeValues?.isNotEmpty() == true) {
                return salesReport
            } else {
                return null
            }
        }

        fun manualSalesReportInstance(reportName: String) = SalesReportModel().apply {
            // Both ends of the range are set to today.
            from = Date().formatToMMDDYYYY()
            to = Date().formatToMMDDYYYY()
            daysOfWeek = ArrayList()

            val DATE_FORMAT_SYMBOLS = DateFormatSymbols(Locale.US)
            // shortWeekdays holds an empty entry at index 0, and filtering it out leaves the seven
            // names from Sunday to Saturday.
            val daysOfTheWeek: MutableList<String> = DATE_FORMAT_SYMBOLS
                .shortWeekdays.toList().filter { it.isNotBlank() }.toMutableList()
            // With weekStartDay 2 the list rotates by -1, giving Mon first and Sun last; with
            // weekStartDay 1 the order stays unchanged.
            Collections.rotate(daysOfTheWeek, -(TenantUtils.weekStartDay - 1))
            val hoursOfTheDay: ArrayList<String> = ArrayList()

            val calendar = Calendar.getInstance()
            calendar.time = Date(0)
            // The hour is set to 5 and each pass adds an hour before formatting, so the 24 labels
            // run from the 6 o'clock hour through the 5 o'clock hour of the next day.
            calendar.set(Calendar.HOUR_OF_DAY, 5)
            for (i in 0..23) {
                calendar.add(Calendar.HOUR_OF_DAY, 1)
                hoursOfTheDay.add(calendar.time.convertToHA())
            }

            // The result is 7 days × 24 hours = 168 values, all 0.0.
            for (day in daysOfTheWeek) {
                val reportDate = BreadReportDate(day)
                for (timeOfDay in hoursOfTheDay)
                    reportDate.timeValues.add(BreadReportTimeValue(timeOfDay, 0.0))
                daysOfWeek?.add(reportDate)
            }

            name = reportName
            type = REPORT_TYPE_MANUAL
        }

        fun liveIQBreadReportInstance(breadReportModel: BreadReportModel) = SalesReportModel().apply {
            from = breadReportModel.from
            to = breadReportModel.to
            enabled = breadReportModel.enabled
            daysOfWeek = breadReportModel.daysOfWeek
            // The name is the live-report pattern with from and to filled in.
            name = String.format(SubWayApplication.appContext.getString(R.string.sales_report_liveiq_name),
                from, to)
            type = REPORT_TYPE_LIVE_IQ
        }

        fun liveIQBreadReportInstance(breadUsageReport: BreadUsageReport) = SalesReportModel().apply {
            // Null dates stay null instead of being formatted.
            from = breadUsageReport.from?.formatToMMDDYYYY()
            to = breadUsageReport.to?.formatToMMDDYYYY()
            enabled = breadUsageReport.enabled
            daysOfWeek = breadUsageReport.reportDates
            name = String.format(SubWayApplication.appContext.getString(R.string.sales_report_liveiq_name),
                from, to)
            type = REPORT_TYPE_LIVE_IQ
        }

        // A name with fewer than three fields falls back to manual. A non-numeric third field
        // makes toInt throw.
        fun reportTypeFromFileName(fileName: String) = fileName.split("__")
            .getOrNull(2)?.toInt() ?: REPORT_TYPE_MANUAL

    }

}

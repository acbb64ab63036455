/*
 * Holds a bread report's date range, enabled flag and per-day time slots, and turns them into a
 * list of plain maps or into a file name. toArrayDictJson nests maps through the two private
 * dictionaryRepresentation overloads, day first, then each slot.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.formatToMMDDYYYY
import com.bridabex.goops.utilities.usDefault
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BreadReportModel: Serializable {

    var from: String? = null
    var to: String? = null
    var enabled: Boolean? = true
    var daysOfWeek: ArrayList<BreadReportDate>? = arrayListOf()

    fun toArrayDictJson(): ArrayList<HashMap<String, Any>> {
        val dict = this.daysOfWeek?.map { value -> dictionaryRepresentation(value) }
        if (dict != null) {
            val json = ArrayList(dict)
            // The range and flag go in front, so the list reads from, to, enabled, then one map
            // per day; a null days list yields an empty list.
            json.add(0, hashMapOf("from" to this.from.toString()))
            json.add(1, hashMapOf("to" to this.to.toString()))
            json.add(2, hashMapOf("enabled" to (this.enabled ?: false)))
            return json
        }
        return arrayListOf()
    }

    private fun dictionaryRepresentation(breadReportDate: BreadReportDate): HashMap<String, Any> {
        return hashMapOf(
            "dayOfWeek" to breadReportDate.dayOfWeek,
            "timeValues" to breadReportDate.timeValues.map { value ->
                dictionaryRepresentation(value)
            }
        )
    }

    private fun dictionaryRepresentation(breadReportTimeValue: BreadReportTimeValue): HashMap<String, Any> {
        return hashMapOf(
            "time" to breadReportTimeValue.time,
            "value" to breadReportTimeValue.value.toInt()
        )
    }

    /**
     * Both dates use the underscore format; a null from or to is replaced by the current date.
     */
    fun fileName(store: StoreGoOps?): String {
        return "LiveIQDailyBreadReport__${store?.number}__${SimpleDateFormat(Parameters.FORMAT_MM_DD_YYY_UNDERSCORE, usDefault(Locale.getDefault())).format(
            this.from?.formatToMMDDYYYY()?: Date())}__${SimpleDateFormat(Parameters.FORMAT_MM_DD_YYY_UNDERSCORE, usDefault(Locale.getDefault())).format(this.to?.formatToMMDDYYYY()?: Date())}"
    }
}

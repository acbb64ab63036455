package com.bridabex.goops.entity

import com.bridabex.goops.utilities.convertStringToDateHA
import com.bridabex.goops.utilities.convertToHHMM
import com.bridabex.goops.utilities.toNearestHour
import java.io.Serializable
import java.util.Date

class BreadReportDate(var dayOfWeek: String): Serializable {

    var timeValues: ArrayList<BreadReportTimeValue> = arrayListOf()

    fun mapRepresentation(): HashMap<String, Any> {
        return hashMapOf("dayOfWeek" to dayOfWeek,
            "timeValues" to timeValues)
    }

    fun objectFromJSON(json: HashMap<String, Any>): Any {
        val day = BreadReportDate(json["dayOfWeek"] as String)
        day.timeValues = json["timeValues"] as ArrayList<BreadReportTimeValue>
        return day
    }

    /**
     * Sums slot values from the slot matching date1's hour up to, but not including, the slot
     * matching date2's hour. Both dates are rounded to the nearest hour and compared as HH:MM
     * only.
     */
    fun prepCount(date1: Date, date2: Date): Double {
        var count = 0.0
        val from = toNearestHour(date1)
        val to = toNearestHour(date2)

        // indexOfFirst returns -1 when no slot matches. An unmatched date1 hour with a matched
        // date2 hour sums from the first slot, as an unmatched date2 hour sums to the last;
        // otherwise the value feeds the branches below.
        val indexFrom = this.timeValues.indexOfFirst { convertToHHMM(convertStringToDateHA(it.time)) == convertToHHMM(from) }
        val indexTo = this.timeValues.indexOfFirst { convertToHHMM(convertStringToDateHA(it.time)) == convertToHHMM(to) }
        if (indexFrom == -1 && indexTo != -1) return this.timeValues.take(indexTo).sumOf { it.value }

        when {
            indexFrom < indexTo -> {
                val rangeValues = this.timeValues.slice(indexFrom until indexTo).map { value -> value.value }
                count = rangeValues.reduce { total, newValue -> total + newValue }
            }
            // Equal indexes mean a full cycle, so every slot is summed. reduce throws on an empty
            // timeValues list.
            indexFrom == indexTo -> {
                val values = this.timeValues.map { value -> value.value }
                count = values.reduce { total, newValue -> total + newValue }
            }
            else -> {
                // The range wraps past the end of the list: sum the tail and the head
                val firstArray = this.timeValues.slice(indexFrom until this.timeValues.size).map { value -> value.value }
                // For example, with five slots, from at index 3 and to at index 1, this sums slots
                // 3, 4 and 0.
                val secondArray = this.timeValues.slice(0 until indexTo).map { value -> value.value }
                val countFirstArray = if (firstArray.isNotEmpty()) {
                    firstArray.reduce { total, newValue -> total + newValue }
                } else 0.0
                val secondArrayCount = if (secondArray.isNotEmpty()) {
                    secondArray.reduce { total, newValue -> total + newValue }
                } else 0.0
                count = countFirstArray + secondArrayCount
            }
        }

        return count
    }

}

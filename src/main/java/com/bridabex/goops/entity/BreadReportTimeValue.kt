/*
 * Holds one time slot's label and value and converts it to a map and back; objectFromJSON throws
 * if either entry has another type.
 */
package com.bridabex.goops.entity

import java.io.Serializable

class BreadReportTimeValue(var time: String, var value: Double): Serializable {
     fun mapRepresentation(): HashMap<String, Any> {
        return hashMapOf("time" to time,
            "value" to value)
    }

    fun objectFromJSON(json: HashMap<String, Any>): BreadReportTimeValue {
        return BreadReportTimeValue(json["time"] as String, json["value"] as Double)
    }

}

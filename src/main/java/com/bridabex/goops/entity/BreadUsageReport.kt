/*
 * Bread usage report holding per-day entries, time labels, an enabled flag and a range defaulting
 * to now.
 */
package com.bridabex.goops.entity

import java.io.Serializable
import java.util.Date

class BreadUsageReport: Serializable {

    var reportDates: ArrayList<BreadReportDate> = arrayListOf()
    var reportTimes: ArrayList<String> = arrayListOf()
    var enabled: Boolean = true
    var from: Date? = Date()
    var to: Date? = Date()

}

/*
 * Holds one printed item's display data, formats its two timestamps as date strings and picks the
 * name to show.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.utilities.timestampToDate
import java.util.ArrayList

class EPCDataDisplay(
    val id: String,
    val productName: String?,
    val variantParentName: String?,
    val printDate: Long,
    val expiryDate: Long,
    val atmaSyncStatus: Int?,
    val syncStatus: Int? = 0,
    val reportId: String,
    val gtin: String
) {
    var groupedData: ArrayList<EPCDataDisplayGrouped> = ArrayList()

    fun getPrintDateString(): String {
        return timestampToDate(printDate)
    }

    fun getExpiryDateString(): String {
        return timestampToDate(expiryDate)
    }

    fun getItemName(): String? {
        // Only an empty productName falls back to variantParentName, while a null productName is
        // returned as null.
        return if (productName?.isEmpty() == true) {
            variantParentName
        } else {
            productName
        }
    }
}

/*
 * A data class that records one label print for logging, with its timestamp, item and category
 * details, quantity, store, and the chosen variant and add-ons.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem

data class LabelPrintLoggingModel (
    var timestamp: Long,
    var menuItem: String?,
    var assignedCategory: String?,
    var labelTemplate: String? = null,
    var quantity: Int?,
    var storeNumber: String?,
    var categoryName: String?,
    var itemCode: String?,
    var selectedVariant: NomeItem?,
    var selectedAddOns: ArrayList<NomeExtra>?
)

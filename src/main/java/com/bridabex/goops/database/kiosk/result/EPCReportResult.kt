package com.bridabex.goops.database.kiosk.result

/**
 * One EPC row with the print report it belongs to: the printed item's names and the print and
 * expiry dates.
 */
data class EPCReportResult(
    var id: String,
    var productName: String?,
    var variantParentName: String?,
    var printDate: Long,
    var expiryDate: Long,
    var atmaSyncStatus: Int?,
    var syncStatus: Int?,
    var reportId: String,
    var gtin: String
)

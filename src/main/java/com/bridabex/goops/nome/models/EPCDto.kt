/*
 * Transfer form of an EPC record, converted to the database EPC entity by mapToDomainModel.
 */
package com.bridabex.goops.nome.models

import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.utilities.parsePrintReportDateString

data class EPCDto(
    var epcId: String,
    var reportId: String? = null,
    var printDate: String? = null,
    var gtin: String,
    var requestId: String,
    var syncStatus: Int? = 0,
    var atmaStatus: Int? = null,
    var isRemoved: Boolean = false
) {
    fun mapToDomainModel(): EPC {
        // printDate is parsed to its time, or null when parsing returns null; the seventh argument
        // is always the constant 1.
        return EPC(
            epcId,
            reportId,
            parsePrintReportDateString(printDate)?.time,
            gtin,
            requestId,
            syncStatus,
            1,
            atmaStatus,
            isRemoved
        )
    }
}

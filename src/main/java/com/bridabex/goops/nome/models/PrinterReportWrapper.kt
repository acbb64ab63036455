/*
 * Groups label-print DTOs and EPC DTOs into one Gson body with the keys labelingInfoArray and
 * epcInfoArray.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.SerializedName

class PrinterReportWrapper(
    @SerializedName("labelingInfoArray")
    var printReportDtoArray: List<PrintReportDto>,

    @SerializedName("epcInfoArray")
    var epcPrintDtoArray: List<EPCDto>
)

/*
 * Holds an overall printer error code, defaulting to 0, plus nullable status and error codes for
 * the left, right and external printers.
 */
package com.bridabex.goops.entity.printer

class PrinterStatus {
    var printerErrorCode: Int = 0

    var leftPrinterStatus: Int? = null
    var rightPrinterStatus: Int? = null
    var externalPrinterStatus: Int? = null

    var leftPrinterErrorCode: Int? = null
    var rightPrinterErrorCode: Int? = null
    var externalPrinterErrorCode: Int? = null
}

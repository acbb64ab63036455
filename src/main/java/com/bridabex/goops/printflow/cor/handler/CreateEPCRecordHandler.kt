/*
 * Writes one EPC database row for each non-empty tag code in the printable box, then always passes
 * the request on to the next handler. createEPCRecord derives a GTIN from the entity's barcode and
 * computes a shelf-life based expiration time. It then inserts rows through the app database DAO
 * on the calling thread before handle calls next.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.EPC
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.utilities.OnBarcodeUtils
import com.bridabex.goops.utilities.addMinutes
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class CreateEPCRecordHandler(appContext: Context) : PrintCoRHandler(appContext) {

    override fun handle(
        coRRequest: PrintRequest,
        coRResult: PrintResult,
        callback: CoRCallback<PrintResult>?
    ) {
        // The inserts finish before next is called, and the chain continues whether zero or many
        // rows were written.
        createEPCRecord(coRRequest.printableBox)

        // Move to the next handler
        next(coRRequest, coRResult, callback)
    }

    // Creates an EPC record for each EPC of the printable box
    private fun createEPCRecord(printableBox: PrintableBox) {
        val item = printableBox.entity
        val myEpcList = printableBox.epcList
        if (myEpcList != null) {

            // For a NomeItem the scale barcode wins, then the price barcode, then itemCode; for a
            // NomeExtra the price barcode, then code. Any other entity keeps the empty string, so
            // no rows are inserted.
            var barcode: String? = ""
            when (item) {
                is NomeItem -> {
                    // If we have a weighed item then we use the barcode that was generated for the weighed item instead of the itemCode
                    barcode =
                        printableBox.labelCustomData.scaleValues?.scaleBarcode
                            ?: printableBox.labelCustomData.priceResult?.barcode
                                    ?: item.itemCode
                }
                is NomeExtra -> {
                    barcode = printableBox.labelCustomData.priceResult?.barcode ?: item.code
                }
            }

            // A null or empty barcode yields an empty gtin, which later suppresses every insert
            // for this box.
            val gtin: String = if (!barcode.isNullOrEmpty()) {
                OnBarcodeUtils.addLeadingZeroes(barcode, 14)
            } else {
                ""
            }

            var shelfLifeHours: Int = 0
            when (item) {
                is NomeItem -> {
                    // A missing shelf life counts as zero hours, so the expiration equals the
                    // current time.
                    shelfLifeHours = item.shelfLifeHours?.toInt() ?: 0
                }
                is NomeExtra -> {
                    shelfLifeHours = item.shelfLifeHours?.toInt() ?: 0
                }
            }

            // For example, a 24-hour shelf life adds 1440 minutes to the current time.
            val expiration = Date()
            val shelfLifeMinutes = shelfLifeHours * 60
            expiration.addMinutes(shelfLifeMinutes)

            // Insert a record for each EPC
            for (epc in myEpcList) {
                // Null and empty entries are skipped; every remaining entry gets its own insert
                // call, so a duplicate EPC in the list is inserted twice, and each row stamps the
                // current UTC epoch milliseconds.
                if (epc != null) {
                    if (epc.isNotEmpty()) {
                        if (gtin.isNotEmpty()) {
                            var mEpc = EPC(
                                epc,
                                printableBox.reportId,
                                Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis,
                                OnBarcodeUtils.addLeadingZeroes(gtin, 14),
                                "",
                                0,
                                null,
                                null,
                                false
                            )
                            AppDatabase.getAppDatabase(appContext).epcDao().insert(mEpc)
                        }
                    }
                }
            }
        }
    }
}

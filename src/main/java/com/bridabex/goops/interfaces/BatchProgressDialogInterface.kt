/*
 * Contract for a batch printing progress dialog. It is shown with a message, an optional progress
 * value and the boxes, updated per item UUID with that item's printing status, then dismissed.
 */
package com.bridabex.goops.interfaces

import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.printer.PrintableBox
import java.util.ArrayList
import java.util.UUID

interface BatchProgressDialogInterface {
    fun displayDialog(
        message: String,
        progress: Int?,
        printableBoxes: ArrayList<PrintableBox>,
    )

    fun updateBatchProgressDialog(
        uuid: UUID,
        shouldShowProgressDialog: Boolean? = false,
        batchItemPrintingStatus: BatchItemPrintingStatus,
    )

    fun dismissDialog()
}

/*
 * Runs after one box prints: it marks the box printed in the dialog's job, shows PRINTED for its
 * uuid in the progress dialog, then asks the dialog to start printing again.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.printer.PrintableBox

internal class BoxPrintedHandler(
    val dialog: BatchPrintingManagerDialog,
    val printableBox: PrintableBox
) :
    (Long) -> Unit {
    override fun invoke(it: Long) {
        dialog.printableJob?.setPrinted(printableBox)
        dialog.progressDialogInterface?.updateBatchProgressDialog(
            printableBox.uuid,
            batchItemPrintingStatus = BatchItemPrintingStatus.PRINTED
        )
        dialog.startPrintingJob()
    }
}

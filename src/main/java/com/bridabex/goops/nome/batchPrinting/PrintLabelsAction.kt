/*
 * Action that starts label printing by calling printLabels on the dialog.
 */
package com.bridabex.goops.nome.batchPrinting

internal class PrintLabelsAction(private val dialog: BatchPrintingManagerDialog) :
    () -> Unit {
    override fun invoke() {
        dialog.printLabels()
    }
}

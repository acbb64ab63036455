/*
 * Callback for a box printed during batch preview. On success it marks the box printed in its own
 * job. If the dialog's job is missing or has no boxes left, it opens the batch-printing label
 * preview with the dialog's main box and display name. It then asks the dialog to continue
 * previewing. On error or cancel it hands the box to the dialog's cancellation handler.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.goops.labelling.PrintableJob
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.cor.exception.CoRException
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.views.fragments.PreviewLabelDialogFragment

internal class PreviewPrintCallback(
    private val printableJob: PrintableJob,
    private val printableBox: PrintableBox,
    private val dialog: BatchPrintingManagerDialog
) : PrintCallback {
    override fun onSuccess(printResult: PrintResult) {
        printableJob.setPrinted(printableBox)

        // No boxes left in the job, show the label preview.
        if (dialog.printableJob == null || !dialog.printableJob!!.hasNext()) {
            dialog.printListener?.showLabelPreviewFragment(
                PreviewLabelDialogFragment.Mode.BATCH_PRINTING,
                dialog.mainPrintableBox,
                dialog.getPreviewDisplayName() ?: "",
                dialog.mainPrintableBox?.labelTemplate?.printAddonsOnASeparateLabel
            )
        }

        // Runs after the preview check whether or not the preview was shown.
        dialog.startPreviewingJob()
    }

    /**
     * Error and cancel take the same path; the exception itself is not inspected.
     */
    override fun onError(coRException: CoRException?) {
        dialog.onPrintJobCancelled(printableBox)
    }

    override fun onCancel() {
        dialog.onPrintJobCancelled(printableBox)
    }
}

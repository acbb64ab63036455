/*
 * Callback that hides the progress dialog and opens the NEW connection result page for the device
 * at most once.
 */
package com.bridabex.goops.printer

import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import kotlin.jvm.internal.Ref

class ShowResultPageAction(
    private val shouldShowResultPage: Ref.BooleanRef,
    private val fragment: PrinterDialogParentFragment,
    private val device: OpsPrinterDevice
) : () -> Unit {

    override fun invoke() {
        ProgressDialogManager.getInstance().hide()
        if (shouldShowResultPage.element) {
            // The Ref is shared, so clearing it stops every holder of it from opening the page
            // again.
            shouldShowResultPage.element = false
            fragment.showResultPage(ConnectionResultFragment.Mode.NEW, device)
        }
    }
}

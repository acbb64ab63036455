/*
 * Asks the daily-production view model whether printing should be blocked and hands the callback
 * through, so the answer arrives when the view model calls it.
 */
package com.bridabex.goops.nome.batchPrinting

import com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel

internal class ShouldBlockPrintingRequest(val printBlockingViewModel: DailyProductionPrintBlockingViewModel) :
    ((Boolean) -> Unit) -> Unit {
    override fun invoke(onResultReady: (shouldBlockPrinting: Boolean) -> Unit) {
        printBlockingViewModel.getShouldBlockPrinting(onResultReady)
    }
}

package com.bridabex.goops.labelling

import com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel

/**
 *
 * ### Params
 * - printBlockingViewModel: com.bridabex.inventory.viewmodel.DailyProductionPrintBlockingViewModel
 *
 */
internal class PrintBlockingCheck(private val printBlockingViewModel: DailyProductionPrintBlockingViewModel)
    : ((Boolean) -> Unit) -> Unit {
    /**
     * @param shouldBlock callback that receives whether printing should be blocked
     */
    override operator fun invoke(shouldBlock: (Boolean) -> Unit) {
        // The answer arrives through the callback rather than a return value, so callers must act
        // inside it.
        printBlockingViewModel.getShouldBlockPrinting(shouldBlock)
    }
}

/*
 * Error handler that logs one fixed message through ZYLog and does not use the Throwable.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.utilities.ZYLog

internal object LoadInventoryFilesErrorLogger : (Throwable) -> Unit {
    override operator fun invoke(error: Throwable) {
        ZYLog.logNoFormat("An error Occured while calling PreppingThawingManager.loadInventoryFileIntoSchedule function from PreppingFragment")
    }
}

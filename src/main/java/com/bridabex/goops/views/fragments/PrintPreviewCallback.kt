/*
 * Print handler that, on success, opens the fragment's preview dialog for the rendered label
 * bitmap. It attaches a PrintPreviewShowAction, so confirming the preview routes back to
 * previewPrintClicked with the same item pair and print count.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult

class PrintPreviewCallback(
    private val itemName: String?,
    private val fragment: PreppingFragment,
    private val printCount: Int?,
    private val quantityString: String?,
    private val item: PreppingItemData,
    private val preppingThawingItem: PreppingThawingItem
) : PrintCallback {
    override fun onSuccess(printResult: PrintResult) {
        val bitmap = printResult.labelBitmap
        if (bitmap != null) {
            // Nothing is shown without a bitmap or a name. A null printCount is displayed as 1,
            // but the action still receives null.
            itemName?.let { name ->
                fragment.showPreviewDialog(
                    name,
                    printCount ?: 1,
                    bitmap,
                    quantityString,
                    PrintPreviewShowAction(fragment, item, preppingThawingItem, printCount)
                )
            }
        }
    }
}

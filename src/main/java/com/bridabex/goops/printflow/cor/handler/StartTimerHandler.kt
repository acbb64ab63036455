/*
 * Starts a timer for the printed item as one step in the print handler chain. Only real prints
 * trigger it, not reprints or previews. The repository receives the item, its recipe result and
 * the employee, and it decides whether a timer applies. The chain then continues in every case.
 */
package com.bridabex.goops.printflow.cor.handler

import android.content.Context
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.CoRCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.repository.NomeItemTimerDetailsRepository

class StartTimerHandler(appContext: Context, private val nomeItemTimerDetailsRepository: NomeItemTimerDetailsRepository) : PrintCoRHandler(appContext) {
    /**
     * The entity is cast with as?, so an entity that is not a NomeItem reaches the repository as
     * null rather than throwing.
     */
    override fun handle(coRRequest: PrintRequest, coRResult: PrintResult, callback: CoRCallback<PrintResult>?) {
        // Do not trigger the timer for reprints or previews
        if (!coRRequest.printableBox.isReprint && !coRRequest.printableBox.isPreview) {

            // This trigger a timer for this item if is set
            nomeItemTimerDetailsRepository.triggerTimerIfNeeded(
                (coRRequest.printableBox.entity as? NomeItem),
                coRRequest.printableBox.labelCustomData.itemRecipeResult,
                coRRequest.employeeName,
                coRRequest.employeeId
            )
        }
        // This sits outside the condition, so reprints and previews still move on down the chain.
        next(coRRequest, coRResult, callback)
    }

}

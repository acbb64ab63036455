/*
 * First completion step of the two-stage report load. Unless the shared flag shows a cancel, it
 * stores the valid ranges in the shared ref that ProductWorkflowsLoadedHandler reads. It then
 * points the dialog's cancel action at the workflows task and starts that task.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.services.gotemp.GoTempValidRanges
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.inventoryapp.bottles.ProductWorkflowsStoreSettingsAsyncTask
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

internal class ValidRangesLoadedHandler(
  private val operationCancelled: Ref.BooleanRef,
  private val fetchedValidRanges: Ref.ObjectRef<List<GoTempValidRanges>>,
  private val productWorkflowsStoreSettingsAsyncTask: ProductWorkflowsStoreSettingsAsyncTask
) : Function1<List<GoTempValidRanges>, Unit> {
  override fun invoke(validRanges: List<GoTempValidRanges>) {
    if (operationCancelled.element) {
      return
    }

    fetchedValidRanges.element = validRanges

    // The cancel action is swapped before execute, so a cancel during the second stage stops the
    // task that is running now.
    ProgressDialogManager.getInstance().updateCancelable(
      cancellationEnabled = true,
      cancellationCallback = ProductWorkflowsCancelAction(
        operationCancelled = operationCancelled,
        productWorkflowsStoreSettingsAsyncTask = productWorkflowsStoreSettingsAsyncTask
      )
    )

    productWorkflowsStoreSettingsAsyncTask.execute()
  }
}

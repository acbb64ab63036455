/*
 * Cancels the product workflows stage: it sets the shared cancelled flag, which the loaded
 * handlers check, then calls cancel(true) on the task.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.inventoryapp.bottles.ProductWorkflowsStoreSettingsAsyncTask
import kotlin.jvm.internal.Ref

internal class ProductWorkflowsCancelAction(
  private val operationCancelled: Ref.BooleanRef,
  private val productWorkflowsStoreSettingsAsyncTask: ProductWorkflowsStoreSettingsAsyncTask
) : () -> Unit {
  override fun invoke() {
    operationCancelled.element = true
    productWorkflowsStoreSettingsAsyncTask.cancel(true)
  }
}

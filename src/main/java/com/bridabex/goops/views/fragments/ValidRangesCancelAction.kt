/*
 * Cancels the valid ranges stage: it marks the shared cancelled flag so the loaded handlers return
 * early, then calls cancel(true) on the task.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.inventoryapp.bottles.ValidRangesAsyncTask
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Ref

internal class ValidRangesCancelAction(
  private val operationCancelled: Ref.BooleanRef,
  private val validRangesAsyncTask: ValidRangesAsyncTask
) : Function0<Unit> {
  override fun invoke() {
    operationCancelled.element = true
    validRangesAsyncTask.cancel(true)
  }
}

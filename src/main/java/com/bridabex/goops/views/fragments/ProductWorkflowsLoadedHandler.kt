/*
 * Last step of the two-stage report load. It receives the product workflows keyed by string and
 * returns at once if the shared cancelled flag is set. Otherwise it hands those workflows and the
 * valid ranges stored earlier by ValidRangesLoadedHandler to the fragment's showReport, then hides
 * the progress dialog.
 */
package com.bridabex.goops.views.fragments

import com.bridabex.goops.subventory.services.gotemp.GoTempProductWorkflows
import com.bridabex.goops.subventory.services.gotemp.GoTempValidRanges
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

internal class ProductWorkflowsLoadedHandler(
  private val operationCancelled: Ref.BooleanRef,
  private val fragment: ContainersAndBottlesFragment,
  private val fetchedValidRanges: Ref.ObjectRef<List<GoTempValidRanges>>
) : Function1<Map<String, GoTempProductWorkflows>, Unit> {
  override fun invoke(productWorkFlowsLookup: Map<String, GoTempProductWorkflows>) {
    if (operationCancelled.element) {
      return
    }

    fragment.showReport(
      fetchedValidRanges.element,
      productWorkFlowsLookup
    )

    ProgressDialogManager.getInstance().hide()
  }
}

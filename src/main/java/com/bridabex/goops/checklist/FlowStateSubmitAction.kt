package com.bridabex.goops.checklist

import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * FlowStateSubmitAction implements the action that should be taken when an update button is pressed
 */
internal class FlowStateSubmitAction(private val fragment: TaskMainFragment, private val nowState: String?) :
    () -> Unit {
    /**
     * Handles the submit button being pressed.
     *
     *  The overall steps of the method are:
     *  1. InComplete, Paused or no state: bring the execution back to InProgress, then complete it
     *  if the inputs are valid.
     *  2. Completed, Skipped: only close the task.
     *  3. Any other state: store it, then complete the execution if the inputs are valid.
     *
     *  Afterwards the store of the current task occurrence is synced.
     */
    
    override fun invoke() {
        // Check for any invalid temperature
        val invalidTemp = fragment.detailsFragment?.shouldShowInvalidTemperatureDialog()
        // The temperature check above runs even when there is no context, though its result is
        // used only inside this block.
        val context = fragment.context
        context?.let {

            // Get the operator from the Shared Preference
            val username = AppSharedPreferences.getInstance(it).operatorName

            when (nowState) {

                // The execution is first set to InProgress with every step checked, so an input
                // dialog that blocks completion still leaves it reopened.
                null, "InComplete", "Paused" -> {
                    fragment.viewModel.updateCurrentExecution("InProgress", username,
                        fragment.checkAllSteps(fragment.viewModel.currentTaskOccurrence?.stepMetaExecList
                            ?: mutableListOf()))

                    fragment.getLocation { lng, lat, type, insideStore ->
                        fragment.viewModel.updateExecutionLocation(insideStore, Pair(lng, lat), type, true)
                    }

                    // An invalid temperature wins over empty required inputs; either dialog stops
                    // completion and the done handler.
                    if (invalidTemp.isNullOrEmpty().not()) {
                        fragment.showInvalidTemperatureDialog(invalidTemp!!)
                    } else if(fragment.detailsFragment?.areRequiredInputsEmpty() == true) {
                        fragment.emptyInputDialog()
                    } else {

                        // All steps are checked automatically when completing from here
                        fragment.viewModel.updateCurrentExecution("Completed", username,
                            fragment.checkAllSteps(fragment.viewModel.currentTaskOccurrence?.stepMetaExecList
                                ?: mutableListOf()))
                        fragment.getLocation { lng, lat, type, insideStore ->
                            fragment.viewModel.updateExecutionLocation(insideStore, Pair(lng, lat), type, true)
                        }
                        // Reached only after the Completed update and its location request.
                        fragment.onDoneButtonClicked()
                    }
                }
                
                "Completed", "Skipped"-> {
                    // No execution or location update is made for these states.
                    fragment.onDoneButtonClicked()
                }
                
                else -> {
                    // The unknown state is written back unchanged with all steps checked before
                    // validation.
                    fragment.viewModel.updateCurrentExecution(nowState, username,
                        fragment.checkAllSteps(fragment.viewModel.currentTaskOccurrence?.stepMetaExecList
                            ?: mutableListOf()))

                    if (invalidTemp.isNullOrEmpty().not()) {
                        fragment.showInvalidTemperatureDialog(invalidTemp!!)
                    } else if(fragment.detailsFragment?.areRequiredInputsEmpty() == true) {
                        fragment.emptyInputDialog()
                    } else {
                        fragment.viewModel.updateCurrentExecution(
                            "Completed",
                            username,
                            fragment.checkAllSteps(fragment.viewModel.currentTaskOccurrence?.stepMetaExecList
                                ?: mutableListOf())
                        )

                        // Unlike the other branches, the location update here passes false as its
                        // final flag.
                        fragment.getLocation { lng, lat, type, insideStore ->
                            fragment.viewModel.updateExecutionLocation(insideStore, Pair(lng, lat), type, false)
                        }

                        // Image deletion is disabled only on this completion path.
                        fragment.detailsFragment?.disableDeleteImage()
                        fragment.onDoneButtonClicked()
                    }
                }
            }
        }
        // The sync runs whether or not a context was available and whatever the validation
        // outcome.
        fragment.viewModel.sync((fragment.viewModel.currentTaskOccurrence?.storeId), true)
    }
}

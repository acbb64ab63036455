package com.bridabex.goops.checklist

import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * FlowStateChangeAction implements the action taken when the flow state of a task is changed
 */
internal class FlowStateChangeAction(private val fragment: TaskMainFragment, private val nowState: String) :
    () -> Unit {

    /**
     * Moves the current execution to its next state depending on [nowState], recording the operator
     * and, for reopened executions, the location.
     */

    override fun invoke() {
        // A fragment without a context does nothing at all, not even the delete image toggle
        // below.
        val context = fragment.context
        context?.let {
            // Get the operator from the Shared Preference
            val username = AppSharedPreferences.getInstance(it).operatorName
            // The operator name is logged before the state change, whatever the state.
            ChecklistMainBus.getInstance()?.sendLogLine("Received user name",
                "Task details", username)
            // An unrecognised state changes nothing but still reaches the delete image call below.
            when (nowState) {
                "InComplete" -> {
                    // Reopen the execution with all steps unchecked
                    fragment.viewModel.updateCurrentExecution("InProgress", username,
                        fragment.unCheckAllSteps(fragment.viewModel.currentTaskOccurrence?.stepMetaExecList
                            ?: mutableListOf()))

                    // Only the reopen branches pass the location callback a body; the result is
                    // written with the final flag set to true.
                    fragment.getLocation { lng, lat, type, insideStore ->
                        fragment.viewModel.updateExecutionLocation(insideStore, Pair(lng, lat), type, true)
                    }
                }
                
                "Completed" -> {
                    // Reopen the execution, steps are left untouched
                    fragment.viewModel.updateCurrentExecution("InProgress", username, null)
                    fragment.getLocation { lng, lat, type, insideStore ->
                        // Update the database with location info
                        fragment.viewModel.updateExecutionLocation(insideStore, Pair(lng, lat), type, true)
                    }
                }
                
                "InProgress" -> {
                    // Pausing is the one change here that never requests a location.
                    fragment.viewModel.updateCurrentExecution("Paused", username, null)
                }
                
                "Paused" -> {
                    fragment.viewModel.updateCurrentExecution("InProgress", username, null)
                    // The location is requested with an empty callback, so nothing is written to
                    // the execution.
                    fragment.getLocation { _, _, _, _ -> }
                }
                
                "Skipped" -> {
                    fragment.viewModel.updateCurrentExecution("InProgress", username, null)
                    
                    fragment.getLocation { _, _, _, _ -> }
                }
            }
            // Runs after every state, including ones matched by no branch.
            fragment.detailsFragment?.enableDeleteImage()
        }
    }
}

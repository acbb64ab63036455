package com.bridabex.goops.checklist

import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * SkipAction implements the action taken when the skip button of a task is pressed: the current
 * execution is marked "Skipped" by the operator who confirmed it.
 */
internal class SkipAction(private val fragment: TaskMainFragment) : () -> Unit {

    override fun invoke() {
        val context = fragment.context ?: return
        val username = AppSharedPreferences.getInstance(context).operatorName
        ChecklistMainBus.getInstance().sendLogLine("Received user name", "Task details", username)
        fragment.viewModel.updateCurrentExecution("Skipped", username, null)
    }
}

/*
 * Confirm action that sets the fragment's current execution back to "InProgress", recorded under
 * the operator name from shared preferences.
 */
package com.bridabex.goops.checklist

import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class DeleteImageConfirmAction(private val fragment: TaskDetailsFragment) : () -> Unit {

    override fun invoke() {
        // Does nothing while the fragment has no context, such as when it is detached.
        this.fragment.context?.let { ctx ->
            val user = AppSharedPreferences.getInstance(ctx).operatorName
            this.fragment.viewModel.updateCurrentExecution("InProgress", user)
        }
    }
}

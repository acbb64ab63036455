/*
 * Supplies the activity's own ViewModelStore on each call, so view models kept there use the
 * activity's store.
 */
package com.bridabex.goops.views.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}

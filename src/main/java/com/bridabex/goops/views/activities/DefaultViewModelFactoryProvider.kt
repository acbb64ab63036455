/*
 * Exposes the activity's default view model factory as a no-argument function, reading it from the
 * activity on every call.
 */
package com.bridabex.goops.views.activities

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the activity's default [ViewModelProvider.Factory].
 */
internal class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {

    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}

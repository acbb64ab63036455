/*
 * Declares a suspending invoke that takes a LiveDataScope of Boolean.
 */
package com.bridabex.inventory.viewmodel

import androidx.lifecycle.LiveDataScope

internal class IsPreviousDayAvailableBlock {
    suspend fun invoke(scope: LiveDataScope<Boolean>) {
        // Emits nothing
    }
}

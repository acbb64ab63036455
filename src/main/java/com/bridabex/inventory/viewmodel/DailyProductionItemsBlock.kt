/*
 * Declares a suspending invoke that receives a LiveDataScope for DailyProductionItem lists.
 */
package com.bridabex.inventory.viewmodel

import androidx.lifecycle.LiveDataScope

import com.bridabex.inventory.model.DailyProductionItem

internal class DailyProductionItemsBlock {
    suspend fun invoke(scope: LiveDataScope<List<DailyProductionItem>>) {
        // Emits nothing
    }
}

/*
 * Completion action for inventory file loading that does nothing when run.
 */
package com.bridabex.goops.views.fragments

import io.reactivex.functions.Action

internal object InventoryFilesCompleteAction : Action {
    override fun run() {

    }
}

/*
 * Forwards location callbacks like TaskExecutionLocationUpdate, but with true as the last
 * updateExecutionLocation argument.
 */
package com.bridabex.goops.checklist

import kotlin.Pair

class TaskExecutionLocationUpdateFlagged(private val fragment: TaskDetailsFragment) : (Double?, Double?, Int?, Boolean?) -> Unit {

    override fun invoke(d: Double?, lat: Double?, type: Int?, insideStore:Boolean?) {
        // insideStore goes first and type third, matching updateExecutionLocation's parameter
        // order.
        this.fragment.viewModel.updateExecutionLocation(insideStore, Pair(d, lat), type, true)
    }
}

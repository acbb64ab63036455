/*
 * Forwards location callbacks to the view model's updateExecutionLocation, with false as the last
 * argument.
 */
package com.bridabex.goops.checklist

import kotlin.Pair

class TaskExecutionLocationUpdate(private val fragment: TaskDetailsFragment) : (Double?, Double?, Int?, Boolean?) -> Unit {

    override fun invoke(d: Double?, lat: Double?, type: Int?, insideStore: Boolean?) {
        // The first two values are packed into a Pair in the order received, d then lat.
        this.fragment.viewModel.updateExecutionLocation(insideStore, Pair(d, lat), type, false)
    }
}

/*
 * Saves the fragment's prepping schedule count each time it is invoked.
 */
package com.bridabex.goops.views.fragments

class SavePreppingCountAction(val preppingFragment: PreppingCountsFragment): () -> Unit {
    override fun invoke(): Unit {
        preppingFragment.savePreppingScheduleCount()
    }

}

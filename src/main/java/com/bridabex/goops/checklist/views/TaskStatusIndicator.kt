/*
 * Shows a task status by adding one custom drawable state to a text view, so a state-list
 * background or text color can style each status. Flags are checked in a fixed order: progress,
 * paused, skipped, complete, incomplete; if none is set, the opened state is used. Setting a flag
 * does not call refreshDrawableState, so the caller has to call it for a change to show.
 */
package com.bridabex.goops.checklist.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.bridabex.goops.R

class TaskStatusIndicator : TextView {

    companion object {
        private val STATE_OPENED = intArrayOf(R.attr.state_opened)
        private val STATE_PROGRESS = intArrayOf(R.attr.status_progress)
        private val STATE_PAUSED = intArrayOf(R.attr.status_paused)
        private val STATE_SKIPPED = intArrayOf(R.attr.status_skipped)
        private val STATE_COMPLETE = intArrayOf(R.attr.status_complete)
        private val STATE_INCOMPLETE = intArrayOf(R.attr.status_incomplete)
    }

    var stateProgress = false
    var statePaused = false
    var stateSkipped = false
    var stateComplete = false
    var stateIncomplete = false
    var stateOpened = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The extra slot holds exactly one custom state, matching the single merge in the when
        // below.
        val mergedDrawableStates = super.onCreateDrawableState(extraSpace + 1)

        // The first true flag wins: with stateProgress and stateComplete both true, only
        // status_progress is merged.
        when {
            stateProgress -> mergeDrawableStates(mergedDrawableStates, STATE_PROGRESS)
            statePaused -> mergeDrawableStates(mergedDrawableStates, STATE_PAUSED)
            stateSkipped -> mergeDrawableStates(mergedDrawableStates, STATE_SKIPPED)
            stateComplete -> mergeDrawableStates(mergedDrawableStates, STATE_COMPLETE)
            stateIncomplete -> mergeDrawableStates(mergedDrawableStates, STATE_INCOMPLETE)
            else -> mergeDrawableStates(mergedDrawableStates, STATE_OPENED)
        }

        return mergedDrawableStates
    }
}

/*
 * Pause and resume callbacks for implementing fragments to receive.
 */
package com.bridabex.media.intefaces

interface FragmentLifecycle {
    fun onPauseFragment()
    fun onResumeFragment()
}

/*
 * Callback contract invoked with the timer sound the user picked.
 */
package com.bridabex.goops.views.fragments.timers

import com.bridabex.goops.viewmodel.SelectTimerSoundListViewModel

interface SelectTimerSoundListener {
    fun didSelectTimerSound (timerSound: SelectTimerSoundListViewModel.TimerSound)
}

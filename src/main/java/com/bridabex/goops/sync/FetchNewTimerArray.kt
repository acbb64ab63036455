/*
 * Suspending delegate to TimerDao that returns its unsynced timers with no filtering or mapping.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.interfaces.TimerDao

/*
 * Fetching the new timers
 */
suspend fun fetchNewTimerArray(timerDao: TimerDao): List<Timer> {
    return timerDao.getUnsyncedTimers()
}

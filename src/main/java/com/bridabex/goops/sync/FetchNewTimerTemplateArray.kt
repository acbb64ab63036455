/*
 * Suspending delegate to TimerTemplateDao that returns whatever list its unsynced query yields,
 * including an empty one, as is.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.interfaces.TimerTemplateDao

/*
 * Fetching the new timerTemplates
 */
suspend fun fetchNewTimerTemplateArray(timerTemplateDao: TimerTemplateDao): List<TimerTemplate> {
    return timerTemplateDao.getUnsyncedTimerTemplates()
}

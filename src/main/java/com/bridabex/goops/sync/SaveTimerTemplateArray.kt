/*
 * Forwards the TimerTemplate list unchanged to SyncDataManager.updateTimerTemplateArray, adding no
 * checks or filtering of its own.
 */
package com.bridabex.goops.sync

import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.manager.SyncDataManager

fun saveTimerTemplateArray(syncDataManager: SyncDataManager , timerTemplateArray: ArrayList<TimerTemplate>){
    syncDataManager.updateTimerTemplateArray(timerTemplateArray)
}

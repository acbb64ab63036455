/*
 * Writes all given item timer details through nomeItemTimerDetailsDao in one insertAll call.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeItemTimerDetails

internal suspend fun KioskDataManager.saveItemTimerDetails(itemTimerDetails: ArrayList<NomeItemTimerDetails>) {
    nomeItemTimerDetailsDao.insertAll(itemTimerDetails)
}

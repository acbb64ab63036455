/*
 * Writes all given nutritional panels through nutritionalPanelDao in one insertAll call.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeNutritionalPanel

internal suspend fun KioskDataManager.saveNutritionalPanels(nutritionalPanels: ArrayList<NomeNutritionalPanel>) {
    nutritionalPanelDao.insertAll(nutritionalPanels)
}

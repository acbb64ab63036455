/*
 * Writes all given item label templates through nomeItemLabelTemplateDao in one insertAll call.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeItemLabelTemplate

internal suspend fun KioskDataManager.saveItemLabelTemplates(itemLabelTemplate: ArrayList<NomeItemLabelTemplate>) {
    nomeItemLabelTemplateDao.insertAll(itemLabelTemplate)
}

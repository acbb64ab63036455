/*
 * Wraps one batch of nutritional fact detail rows so that invoking it inserts them all through the
 * manager's detail DAO as a suspending call.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeNutritionalFactDetail

import java.util.ArrayList

class KioskDataManagerNutritionalFactDetailsInsert(
    private val manager: KioskDataManager,
    private val nutritionalFactDetails: ArrayList<NomeNutritionalFactDetail>
) {
    suspend operator fun invoke() {
        manager.nutritionalFactDetailDao.insertAll(nutritionalFactDetails)
    }
}

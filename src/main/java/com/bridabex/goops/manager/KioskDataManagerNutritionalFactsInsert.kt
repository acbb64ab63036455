/*
 * Holds a list of nutritional facts, and invoking it as a suspending function inserts the whole
 * list through the manager's nutritional fact DAO.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeNutritionalFact

import java.util.ArrayList

class KioskDataManagerNutritionalFactsInsert(
    private val manager: KioskDataManager,
    private val nutritionalFacts: ArrayList<NomeNutritionalFact>
) {

    operator suspend fun invoke() {
        manager.nutritionalFactDao.insertAll(nutritionalFacts)
    }
}

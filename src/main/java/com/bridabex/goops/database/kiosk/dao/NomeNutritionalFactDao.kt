package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeNutritionalFact

/**
 * Room DAO for the nutritional facts shown on a panel.
 */
@Dao
abstract class NomeNutritionalFactDao :
    BaseDao<NomeNutritionalFact> {
    @Query("SELECT * FROM NomeNutritionalFact ")
    abstract fun findAll(): List<NomeNutritionalFact>


    /**
     * The panel's facts that are not removed, in their display order.
     */
    @Query("SELECT * FROM NomeNutritionalFact WHERE nutritionalPanelId = :nutritionalPanelId AND isRemoved = 0 ORDER BY `order` ASC")
    abstract fun getNutritionalFacts(nutritionalPanelId: String) : List<NomeNutritionalFact>

    /**
     * Same as the full list but narrowed to the facts of the simplified panel.
     */
    @Query("SELECT * FROM NomeNutritionalFact WHERE nutritionalPanelId = :nutritionalPanelId AND isRemoved = 0 AND simplified = 1 ORDER BY `order` ASC")
    abstract fun getSimplifiedNutritionalFacts(nutritionalPanelId: String) : List<NomeNutritionalFact>
}

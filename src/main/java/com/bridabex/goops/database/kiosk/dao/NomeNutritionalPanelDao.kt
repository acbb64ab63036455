/*
 * Reads nutritional panels, either the whole table or one non-removed panel by id.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeNutritionalPanel

@Dao
abstract class NomeNutritionalPanelDao :
    BaseDao<NomeNutritionalPanel> {
    @Query("SELECT * FROM NomeNutritionalPanel ")
    abstract fun findAll(): List<NomeNutritionalPanel>

    /**
     * A null or unknown id, or a removed panel, yields null.
     */
    @Query("SELECT * FROM NomeNutritionalPanel WHERE id =:nutritionalPanelId AND isRemoved=0")
    abstract fun getNutritionalPanel(nutritionalPanelId: String?): NomeNutritionalPanel?
}

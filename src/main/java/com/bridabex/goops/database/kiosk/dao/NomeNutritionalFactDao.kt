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
     * The inner join drops any fact whose detail row is missing; hidden and deleted facts are
     * skipped, and the rest follow sequenceNumber order.
     */
    @Query("""
        SELECT NF.*, NFD.dailyValue 
        FROM NomeNutritionalFact NF 
        INNER JOIN NomeNutritionalFactDetail NFD ON NFD.id = NF.nutritionalFactDetailId
        WHERE NF.nutritionalPanelUniqueNumber = :nutritionalPanelId AND NF.isDeleted = 0 AND NF.isHidden = 0 
        ORDER BY NF.sequenceNumber ASC
    """)
    abstract fun getNutritionalFacts(nutritionalPanelId: String) : List<NomeNutritionalFact>

    /**
     * Same as the full list but narrowed to facts with isMain = 1.
     */
    @Query("""
        SELECT NF.*, NFD.dailyValue 
        FROM NomeNutritionalFact NF 
        INNER JOIN NomeNutritionalFactDetail NFD ON NFD.id = NF.nutritionalFactDetailId
        WHERE NF.nutritionalPanelUniqueNumber = :nutritionalPanelId AND NF.isDeleted = 0 AND NF.isHidden = 0 AND NF.isMain = 1
        ORDER BY NF.sequenceNumber ASC
    """)
    abstract fun getSimplifiedNutritionalFacts(nutritionalPanelId: String) : List<NomeNutritionalFact>
}

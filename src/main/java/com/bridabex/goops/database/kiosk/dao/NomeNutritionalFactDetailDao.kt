/*
 * Reads nutritional fact details, including the daily value of a single detail and the details for
 * a list of ids.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeNutritionalFactDetail

@Dao
abstract class NomeNutritionalFactDetailDao : BaseDao<NomeNutritionalFactDetail> {
    @Query("SELECT * FROM NomeNutritionalFactDetail ")
    abstract fun findAll(): List<NomeNutritionalFactDetail>

    /**
     * Only the dailyValue column is read. The result is null when no non-removed row has the id,
     * or when the stored value is null.
     */
    @Query("SELECT dailyValue FROM NomeNutritionalFactDetail WHERE id = :id AND isRemoved = 0 LIMIT 1")
    abstract fun getDailyValue(id: String): Int?

    @Query("SELECT * FROM NomeNutritionalFactDetail WHERE id IN (:listOfIDs)")
    abstract fun getDailyValuesByIDs(listOfIDs: List<String>): List<NomeNutritionalFactDetail>
}

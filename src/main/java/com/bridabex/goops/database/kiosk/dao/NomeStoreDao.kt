package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.entity.sync.kiosk.NomeStore

/**
 * Room DAO for stores; nukeTable removes every row outright instead of soft-deleting.
 */
@Dao
abstract class NomeStoreDao : BaseDao<NomeStore> {
    @Query("SELECT * FROM NomeStore ")
    abstract fun findAll(): List<NomeStore>

    /**
     * storeNumber is not used by the query. If more than one MAIN store exists, which one is
     * returned is not fixed.
     */
    @Query("SELECT * FROM NomeStore WHERE isDeleted = 0 AND nomeStoreType = 'MAIN'")
    abstract fun getMainStore(storeNumber: String): NomeStore?

    @Query("SELECT * FROM NomeStore WHERE isDeleted = 0 AND uniqueNumber = :storeId")
    abstract fun getStoreById(storeId: String): NomeStore?


    @Query("SELECT * FROM NomeStore WHERE isDeleted = 0 AND (nomeStoreType IN ('BAR', 'RESTAURANT', 'DELIVERY', 'TAKEOUT'))")
    abstract fun getStores(storeNumber: String): List<NomeStore>

    /**
     * storeNumber is not used; the rows are picked by store type alone.
     */
    @Query("SELECT * FROM NomeStore WHERE isDeleted = 0 AND (nomeStoreType IN ('ADDITIONAL', 'STATE', 'EVENT'))")
    abstract fun getSubLocations(storeNumber: String): List<NomeStore>

    @Query("DELETE FROM NomeStore")
    abstract fun nukeTable()
}

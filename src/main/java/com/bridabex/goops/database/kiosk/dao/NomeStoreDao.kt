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
     * storeNumber is matched against opsStoreNumber. If more than one MAIN store exists, which one
     * is returned is not fixed.
     */
    @Query("SELECT * FROM NomeStore WHERE isRemoved = 0 AND opsStoreNumber = :storeNumber AND storeType = 'MAIN'")
    abstract fun getMainStore(storeNumber: String?): NomeStore?

    @Query("SELECT * FROM NomeStore WHERE isRemoved = 0 AND id = :storeId")
    abstract fun getStoreById(storeId: String): NomeStore?


    @Query("SELECT * FROM NomeStore WHERE isRemoved = 0 AND opsStoreNumber = :storeNumber AND (storeType IN ('BAR', 'RESTAURANT', 'DELIVERY', 'TAKEOUT'))")
    abstract fun getStores(storeNumber: String?): List<NomeStore>

    /**
     * Sub-locations of the store, picked by store type.
     */
    @Query("SELECT * FROM NomeStore WHERE isRemoved = 0 AND opsStoreNumber = :storeNumber AND (storeType IN ('ADDITIONAL', 'STATE', 'EVENT'))")
    abstract fun getSubLocations(storeNumber: String): List<NomeStore>

    @Query("DELETE FROM NomeStore")
    abstract fun nukeTable()
}

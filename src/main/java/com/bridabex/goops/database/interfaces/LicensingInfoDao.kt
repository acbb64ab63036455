/*
 * Looks up licensing info by store key and returns null when there is none. If several rows share
 * that key, LIMIT 1 returns just one of them.
 */
package com.bridabex.goops.database.interfaces

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.entity.sync.LicensingInfo

@Dao
abstract class LicensingInfoDao: BaseDao<LicensingInfo> {
    
    @Query("SELECT * FROM LicensingInfo WHERE storeKey = :storeNumber LIMIT 1")
    abstract fun get(storeNumber: String): LicensingInfo?
}

/*
 * Room DAO fetching the timer settings of one item variant through a suspend query, which Room
 * runs off the calling thread; it returns null when no live row matches both keys.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeItemTimerDetails

@Dao
abstract class NomeItemTimerDetailsDao : BaseDao<NomeItemTimerDetails> {
    @Query("SELECT * FROM NomeItemTimerDetails WHERE itemKey=:itemId  AND variantParentId=:variantParentId AND isRemoved=0 LIMIT 1")
    abstract suspend fun getItemTimerDetails(itemId: String?, variantParentId: String?): NomeItemTimerDetails?
}

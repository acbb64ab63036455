/*
 * Reads and deletes links between timers and items, found either by id or by timer, item and
 * variant parent keys.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.TimerAssignedItemAssoc

@Dao
abstract class TimerAssignedItemAssocDao: BaseDao<TimerAssignedItemAssoc> {
    @Query("SELECT * FROM TimerAssignedItemAssoc")
    abstract fun findAll(): List<TimerAssignedItemAssoc>

    /**
     * Unlike the key lookups, this does not check isRemoved, so it can return a removed link.
     */
    @Query("SELECT * FROM TimerAssignedItemAssoc WHERE id = :id")
    abstract fun getTimerAssignedItemAssocById(id: String): TimerAssignedItemAssoc?

    @Query("SELECT * FROM TimerAssignedItemAssoc WHERE `timerKey` = :timerKey AND `itemKey` = :itemKey AND `variantParentId` = :variantParentId AND `isRemoved` = 0 LIMIT 1")
    abstract fun getTimerAssignedItemAssocByKeys(timerKey: String, itemKey: String, variantParentId: String): TimerAssignedItemAssoc?

    @Query("DELETE FROM TimerAssignedItemAssoc WHERE id = :id")
    abstract fun deleteTimerAssignedItemAssoc(id: String)

    /**
     * Returns one non-removed link of the timer. When a timer has several links, which one comes
     * back is not fixed.
     */
    @Query("SELECT * FROM TimerAssignedItemAssoc WHERE `timerKey` = :timerKey AND `isRemoved` = 0 LIMIT 1")
    abstract fun getTimerItemAssocByTimer(timerKey: String): TimerAssignedItemAssoc?
}

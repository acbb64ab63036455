/*
 * Fetches one queued print command by its status.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao

@Dao
abstract class PrintQueueCommandDao : BaseDao<PrintQueueCommand> {
    /**
     * LIMIT 1 without ORDER BY means which matching command comes back is not fixed. The result is
     * null when none has the status.
     */
    @Query("SELECT * FROM PrintQueueCommand WHERE status = :status LIMIT 1")
    abstract fun getFirstCommandWithStatus(status: Int): PrintQueueCommand?
}

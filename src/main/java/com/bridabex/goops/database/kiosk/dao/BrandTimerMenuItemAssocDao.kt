/*
 * Room queries over BrandTimerMenuItemAssoc rows that read or delete them by brandTimerTemplateId,
 * plus a read of the whole table.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.BrandTimerMenuItemAssoc

@Dao
abstract class BrandTimerMenuItemAssocDao : BaseDao<BrandTimerMenuItemAssoc> {
    /**
     * A null argument deletes nothing, because `= NULL` is never true in SQL.
     */
    @Query("DELETE FROM BrandTimerMenuItemAssoc WHERE `brandTimerTemplateId` = :brandTimerTemplateId")
    abstract fun deleteAllBrandTimers(brandTimerTemplateId: String?)

    @Query("SELECT * FROM BrandTimerMenuItemAssoc")
    abstract fun findAll(): List<BrandTimerMenuItemAssoc>

    /**
     * With no ORDER BY, LIMIT 1 returns whichever matching row SQLite reaches first. Null when no
     * row matches.
     */
    @Query("SELECT * FROM BrandTimerMenuItemAssoc WHERE `brandTimerTemplateId` = :brandTimerTemplateId LIMIT 1")
    abstract fun getBrandTimer(brandTimerTemplateId: String?): BrandTimerMenuItemAssoc?
}

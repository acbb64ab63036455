/*
 * Reads, pages and prunes remote printing log entries. createdDate is stored in milliseconds, and
 * the day queries divide it by 1000 to group entries by local calendar day. The available days,
 * the paged reads and deleteItemsOlderThanDate together keep the log to a recent span, and
 * nukeTable clears it outright.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao

@Dao
abstract class RemotePrintingLogDao :
    BaseDao<RemotePrintingLog> {
    /**
     * Returns every entry, newest first.
     */
    @Query("SELECT * FROM RemotePrintingLog ORDER BY createdDate DESC")
    abstract fun getAll(): List<RemotePrintingLog>

    /**
     * selectedDate is in seconds, because createdDate is divided by 1000 before the comparison.
     * For example, createdDate 1700000000500 becomes 1700000000 and is deleted once selectedDate
     * is 1700000000 or more.
     */
    @Query("DELETE FROM RemotePrintingLog WHERE (CAST(createdDate / 1000 AS INTEGER) <= :selectedDate)")
    abstract fun deleteItemsOlderThanDate(selectedDate: Long)

    /**
     * Returns all entries at or before selectedDate, newest first, with no row limit.
     */
    @Query("SELECT * FROM RemotePrintingLog WHERE createdDate <= :selectedDate ORDER BY createdDate DESC")
    abstract fun getItemsByDate(selectedDate: String): List<RemotePrintingLog>

    /**
     * Returns one page, newest first, with offset counted in rows. With the default page size of
     * 50, offset 100 returns the 101st through the 150th matching entries.
     */
    @Query("SELECT * FROM RemotePrintingLog WHERE createdDate <= :selectedDate ORDER BY createdDate DESC LIMIT :countRecordForLoading OFFSET :offset")
    abstract fun getItemsByDateAndOffset(selectedDate: String, offset: Int, countRecordForLoading: Int = 50): List<RemotePrintingLog>

    /**
     * The local day (yyyy-MM-dd) that comes after the newest 14 days with entries, by default; the
     * query gives no row when entries span 14 days or fewer.
     */
    @Query("SELECT DISTINCT date(createdDate / 1000, 'unixepoch', 'localtime') AS createdDay FROM RemotePrintingLog WHERE createdDate IS NOT NULL ORDER BY createdDay DESC LIMIT 1 OFFSET :countOfDayForHistory")
    abstract fun getObsoleteDate(countOfDayForHistory: Int = 14): String?

    /**
     * Each local day (yyyy-MM-dd) that has entries, newest first.
     */
    @Query("SELECT DISTINCT date(createdDate / 1000, 'unixepoch', 'localtime') AS createdDay FROM RemotePrintingLog WHERE createdDate IS NOT NULL ORDER BY createdDay DESC")
    abstract fun getAllAvailableDates(): List<String>

    /**
     * Counts every entry, whatever its date.
     */
    @Query("SELECT count(*) FROM RemotePrintingLog")
    abstract fun getCount(): Int

    /**
     * Deletes every entry unconditionally.
     */
    @Query("DELETE FROM RemotePrintingLog")
    abstract fun nukeTable()
}

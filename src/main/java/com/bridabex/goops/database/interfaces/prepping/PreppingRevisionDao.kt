/*
 * Room access to PreppingSettingsRevision rows, each tied to a store and placed in time by
 * createdDateLong. Most queries pick revisions relative to a point in time: the newest overall,
 * the newest at or before a time, up to two at or before it, all from a time onward, all within a
 * range, and the last four up to a time. The rest look up by key or etag, run the status-based
 * sync read and update, insert, and prune by age.
 */
package com.bridabex.goops.database.interfaces.prepping

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.bridabex.goops.database.entity.sync.PreppingSettingsRevision

@Dao
interface PreppingRevisionDao {
    /**
     * Null when the key and store match no row.
     */
    @Query("SELECT * FROM PreppingSettingsRevision WHERE storeNumber = :storeNumber AND `key` = :revisionKey")
    fun getPreppingRevision(storeNumber: String, revisionKey: String): PreppingSettingsRevision?

    @Query("SELECT * FROM PreppingSettingsRevision WHERE storeNumber = :storeNumber AND `key` IN (:revisionKeys)")
    fun getPreppingRevisions(storeNumber: String, revisionKeys: List<String>): List<PreppingSettingsRevision>


    /**
     * Null when the store has no revisions.
     */
    @Query("SELECT * FROM PreppingSettingsRevision WHERE storeNumber = :storeNumber ORDER BY createdDateLong DESC LIMIT 1")
    fun getLatestPreppingSettingsRevision(storeNumber: String): PreppingSettingsRevision?

    @Query("SELECT * FROM PreppingSettingsRevision WHERE `key` IN (:keys)")
    fun fetchPreppingSettingsRevisions(keys: List<String>): List<PreppingSettingsRevision>

    /**
     * Returns the latest revision created at or before the given time, or null when every revision
     * of the store is later.
     */
    @Query("SELECT * FROM PreppingSettingsRevision WHERE storeNumber = :storeNumber AND createdDateLong <= :createdDateLong ORDER BY createdDateLong DESC LIMIT 1")
    fun getPreppingRevisionsCreatedDate(storeNumber: String,createdDateLong: Long): PreppingSettingsRevision?

    @Query("SELECT * FROM PreppingSettingsRevision WHERE storeNumber = :storeNumber AND createdDateLong >= :createdDateLong ORDER BY createdDateLong ASC")
    fun getPreppingRevisionscreatedDate(storeNumber: String,createdDateLong: Long): List<PreppingSettingsRevision>

    /**
     * BETWEEN includes both ends; rows come oldest first.
     */
    @Query("SELECT * FROM PreppingSettingsRevision WHERE storeNumber = :storeNumber AND createdDateLong BETWEEN :startDate AND :endDate ORDER BY createdDateLong ASC")
    fun getPreppingRevisionsBetweenDates(storeNumber: String,startDate: Long, endDate: Long): List<PreppingSettingsRevision>

    /**
     * Newest first: the latest revision at or before the time and the one just before it, or fewer
     * when the store has fewer.
     */
    @Query("SELECT * FROM PreppingSettingsRevision WHERE storeNumber = :storeNumber AND createdDateLong <= :createdDateLong ORDER BY createdDateLong DESC LIMIT 2")
    fun getPreppingRevisionscreatedDateForSettings(storeNumber: String,createdDateLong: Long): List<PreppingSettingsRevision>

    @Query("SELECT * FROM PreppingSettingsRevision WHERE syncStatus = :syncStatus")
    fun fetchUnsyncedPreppingSettingsRevision(syncStatus: Int? = 0): List<PreppingSettingsRevision>

    @Query("UPDATE PreppingSettingsRevision SET syncStatus=:newSyncStatus WHERE syncStatus = :oldSync")
    fun updatePreppingSettingsRevisionSync(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Null when no revision of that store carries the etag.
     */
    @Query("SELECT * FROM PreppingSettingsRevision WHERE etag = :etag AND storeNumber = :number")
    fun getPreppingSettingsRevisionByEtag(etag: String, number: String): PreppingSettingsRevision?

    @Query("SELECT COUNT(*) FROM PreppingSettingsRevision WHERE etag = :etag AND storeNumber = :number")
    fun checkIfEtagExistsInPreppingRevisions(etag: String, number: String): Int?

    // The offset skips all but the last four revisions stored for the store.
    @Transaction
    @Query("SELECT * FROM PreppingSettingsRevision WHERE storeNumber = :number AND createdDateLong <= :createdDateLong ORDER BY createdDateLong ASC LIMIT 4 OFFSET (SELECT CASE WHEN COUNT(*) > 4 THEN COUNT(*) - 4 ELSE 0 END FROM PreppingSettingsRevision WHERE storeNumber = :number AND createdDateLong <= :createdDateLong)  ")
    fun getOldestPreppingRevision(number: String, createdDateLong: Long): List<PreppingSettingsRevision>

    /**
     * Uses Room's default ABORT conflict strategy, so a row that breaks a unique or primary key
     * throws instead of overwriting.
     */
    @Insert
    fun saveRevisions(preppingSettingsRevision: List<PreppingSettingsRevision>)

    @Insert
    fun createPreppingRevision(revision: PreppingSettingsRevision)

    /**
     * Has no store filter, so old revisions of every store go; the cutoff is inclusive and the
     * result is the count deleted.
     */
    @Query("DELETE FROM PreppingSettingsRevision WHERE createdDateLong <= :date")
    fun deletePreppingSettingsRevisionBeforeDate(date: Long): Int
}

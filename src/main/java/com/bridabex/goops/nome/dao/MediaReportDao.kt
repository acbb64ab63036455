/*
 * Room queries over MediaReportEntity rows that link items to media. They read rows by sync
 * status, list the media for an item variant at a store, purge old rows and move rows from one
 * sync status to another.
 */
package com.bridabex.goops.nome.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction

import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.nome.models.MediaReportEntity

import java.util.Date

@Dao
abstract class MediaReportDao :
    BohaBaseDao<MediaReportEntity> {

    /**
     * Returns rows whose syncStatus equals syncingStatus (2 unless given) or is 0.
     */
    @Transaction
    @Query("SELECT * FROM MediaReportEntity WHERE syncStatus = :syncingStatus OR syncStatus = 0")
    abstract fun fetchAllSyncing(syncingStatus: Int? = 2): List<MediaReportEntity>
    
    @Query("SELECT media.* FROM NomeMedia media INNER JOIN MediaReportEntity report ON report.mediaId = media.id WHERE report.variantParentId = :variantParentId AND report.storeNumber = :storeNumber AND report.itemId = :itemId ORDER BY report.date DESC")
    abstract fun getAllMedia(itemId: String?, variantParentId: String?, storeNumber: String?): List<NomeMedia>

    @Query("DELETE FROM MediaReportEntity WHERE date < :date")
    abstract suspend fun purgeReportsBeforeDate(date: Date)

    @Transaction
    @Query("UPDATE MediaReportEntity SET syncStatus = :newSyncStatus WHERE syncStatus = :oldSync")
    abstract fun updateMediaReportStatus(oldSync: Int?, newSyncStatus: Int?): Int

    /**
     * Changes only the listed ids still at oldSync and returns how many rows changed; a null
     * oldSync matches no row.
     */
    @Transaction
    @Query("UPDATE MediaReportEntity SET syncStatus = :newSyncStatus WHERE id in (:keys) AND syncStatus = :oldSync")
    abstract fun updateMediaReportStatus(keys: List<String>, oldSync: Int?, newSyncStatus: Int?): Int
}

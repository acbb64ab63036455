/*
 * Room DAO over NomeLabelSizeDows rows, keyed by labelSizeId, that picks out live rows whose
 * isDownloaded is null or any value but 7, and removed rows that have a positive isDownloaded.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeLabelSizeDows

@Dao
abstract class NomeLabelSizeDowsDao : BaseDao<NomeLabelSizeDows> {
    /**
     * Declared to return one row; if several live rows share labelSizeId, Room takes the first the
     * query yields.
     */
    @Query("SELECT * FROM NomeLabelSizeDows WHERE isRemoved = 0 AND labelSizeId=:labelSizeId")
    abstract fun getLabelSizeDowsById(labelSizeId: String?): NomeLabelSizeDows?

    @Query("SELECT * FROM NomeLabelSizeDows WHERE isRemoved = 0 AND (isDownloaded is NULL OR isDownloaded != 7)")
    abstract fun getAllLabelSizesDowsNotDownloaded(): List<NomeLabelSizeDows>

    @Query("SELECT * FROM NomeLabelSizeDows WHERE isRemoved = 1 AND (isDownloaded is NOT NULL AND isDownloaded > 0)")
    abstract fun getAllRemovedAndDownloadedDows(): List<NomeLabelSizeDows>

    @Query("SELECT * FROM NomeLabelSizeDows WHERE isRemoved = 0")
    abstract fun findAll(): List<NomeLabelSizeDows>
}

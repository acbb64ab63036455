/*
 * Stores report images keyed by imageHash, and can look one up or delete it by that hash.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.ReportImageEntities.ReportImageEntity

@Dao
abstract class ReportImageDao : BaseDao<ReportImageEntity>{
    /**
     * A null hash matches no row, so the lookup returns null.
     */
    @Query("SELECT * FROM ReportImageEntity WHERE imageHash = :imageHash")
    abstract fun getImageByHash(imageHash: String?): ReportImageEntity?

    @Query("DELETE FROM ReportImageEntity WHERE imageHash = :imageHash")
    abstract fun deleteImageByHash(imageHash: String)

}

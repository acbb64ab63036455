package com.bridabex.goops.nome.dao

import androidx.room.Dao
import androidx.room.Query

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.NomeBatchDetailsEntity

@Dao
abstract class BatchDetailsDao :
    BaseDao<NomeBatchDetailsEntity> {

    @Query("SELECT * FROM NomeBatchDetails")
    abstract fun findAll(): List<NomeBatchDetailsEntity>

    /**
     * Empty list when the batch has no detail rows.
     */
    @Query("SELECT * FROM NomeBatchDetails WHERE batchId = :batchId")
    abstract fun getBatchDetails(batchId: String?): List<NomeBatchDetailsEntity>

    /**
     * Returns the row with the highest displayOrder when several match the item variant, or null
     * when none do.
     */
    @Query("SELECT * FROM NomeBatchDetails WHERE itemId = :itemId AND variantParentId = :variantParentId ORDER BY displayOrder DESC LIMIT 1")
    abstract fun getBatchByItemId(itemId: String, variantParentId: String): NomeBatchDetailsEntity?


}

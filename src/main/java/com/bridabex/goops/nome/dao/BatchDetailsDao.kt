package com.bridabex.goops.nome.dao

import androidx.room.Dao
import androidx.room.Query

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.NomeBatchDetailsEntity

@Dao
abstract class BatchDetailsDao :
    BaseDao<NomeBatchDetailsEntity> {

    @Query("SELECT * FROM nome_batch_details")
    abstract fun findAll(): List<NomeBatchDetailsEntity>

    /**
     * Empty list when the batch has no detail rows.
     */
    @Query("SELECT * FROM nome_batch_details WHERE batch_id = :batchId")
    abstract fun getBatchDetails(batchId: String): List<NomeBatchDetailsEntity>

    /**
     * Returns the newest row by createdAt when several match the item and batch, or null when none
     * do.
     */
    @Query("SELECT * FROM nome_batch_details WHERE uuid = :itemId AND batch_id = :variantParentId ORDER BY createdAt DESC LIMIT 1")
    abstract fun getBatchByItemId(itemId: String, variantParentId: String): NomeBatchDetailsEntity?


}

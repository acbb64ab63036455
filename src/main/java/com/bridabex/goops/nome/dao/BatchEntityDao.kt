package com.bridabex.goops.nome.dao

import androidx.room.Dao
import androidx.room.Query

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.NomeBatchEntity

@Dao
abstract class BatchEntityDao :
    BaseDao<NomeBatchEntity> {

    @Query("SELECT * FROM nome_batch_entity")
    abstract fun findAll(): List<NomeBatchEntity>

    /**
     * Returns only batches whose menuUUID equals menuId; empty list if none match.
     */
    @Query("SELECT * FROM nome_batch_entity WHERE menuUUID = :menuId")
    abstract fun getAllNomeBatch(menuId: String): List<NomeBatchEntity>

}

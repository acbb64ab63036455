package com.bridabex.goops.nome.dao

import androidx.room.Dao
import androidx.room.Query

import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.nome.models.NomeBatchEntity

@Dao
abstract class BatchEntityDao :
    BaseDao<NomeBatchEntity> {

    @Query("SELECT * FROM NomeBatch")
    abstract fun findAll(): List<NomeBatchEntity>

    /**
     * Returns only batches of the menu menuId; empty list if none match.
     */
    @Query("SELECT * FROM NomeBatch WHERE menuId = :menuId")
    abstract fun getAllNomeBatch(menuId: String?): List<NomeBatchEntity>

}

/*
 * Room data-access object for scale models, adding to BaseDao a listing ordered by name and a
 * lookup by id that yields null when no row has that id.
 */
package com.bridabex.goops.scale

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.scale.entities.ScaleModel

@Dao
abstract class ScaleModelDao : BaseDao<ScaleModel> {
    @Transaction
    @Query("SELECT * FROM ${TableNames.ScaleModel.TABLE_NAME} ORDER BY ${TableNames.ScaleModel.COLUMN_NAME} ASC")
    abstract fun getAll(): List<ScaleModel>

    @Transaction
    @Query("SELECT * FROM ${TableNames.ScaleModel.TABLE_NAME} WHERE ${TableNames.ScaleModel.COLUMN_ID} = :id")
    abstract fun getScaleModelById(id: String): ScaleModel?
}

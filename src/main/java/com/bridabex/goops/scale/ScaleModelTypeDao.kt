/*
 * Room data-access object that adds to BaseDao a single lookup of a scale model type by its id
 * column.
 */
package com.bridabex.goops.scale

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.scale.entities.ScaleModelType

@Dao
abstract class ScaleModelTypeDao : BaseDao<ScaleModelType> {
    @Transaction
    @Query("SELECT * FROM ${TableNames.ScaleModelType.TABLE_NAME} WHERE ${TableNames.ScaleModelType.COLUMN_ID} = :id")
    abstract fun getScaleTypeModel(id: String): ScaleModelType
}

/*
 * Reads the ids and image URLs of live ingredients, the ids of soft-removed ones, and the full
 * table.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Dao
import androidx.room.Query
import com.bridabex.goops.database.BaseDao
import com.bridabex.goops.database.kiosk.NomeIngredient
import com.bridabex.goops.database.kiosk.result.ImageResult

@Dao
abstract class NomeIngredientDao : BaseDao<NomeIngredient> {
    /**
     * Skips rows with isRemoved = 1, so only live ingredients yield images.
     */
    @Query("SELECT id,imageUrl FROM NomeIngredient WHERE isRemoved=0")
    abstract fun getImages(): List<ImageResult>

    /**
     * Returns bare ids of rows flagged isRemoved = 1.
     */
    @Query("Select id FROM NomeIngredient WHERE isRemoved=1")
    abstract fun getRemovedItems(): List<String>

    @Query("SELECT * FROM NomeIngredient")
    abstract fun findAll(): List<NomeIngredient>
}

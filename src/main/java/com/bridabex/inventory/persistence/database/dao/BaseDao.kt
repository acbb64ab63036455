/*
 * Shared Room insert and delete for DAOs; both inserts replace a row on key conflict, one
 * blocking, one suspending.
 */
package com.bridabex.inventory.persistence.database.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertSuspending(obj: T)

    @Delete
    suspend fun deleteSuspending(obj: T)
}

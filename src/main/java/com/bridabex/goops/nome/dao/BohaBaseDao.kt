package com.bridabex.goops.nome.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BohaBaseDao<T> {

    /**
     * IGNORE leaves an existing row untouched on a key conflict, so this never updates.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(obj: T)

    @Delete
    fun delete(obj: T)

    // Inserts all entities, keeping rows that already exist
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAllNoOverwrite(list: List<T>)

}

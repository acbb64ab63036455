/*
 * Generic Room write methods that every DAO here inherits, so each entity gets the same insert,
 * update and delete behavior.
 */
package com.bridabex.checklist.persistence.database.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T)

    /**
     * This insert has no conflict strategy, so Room's default aborts it when a key already exists;
     * a call with one argument picks insert(obj) instead.
     */
    @Insert
    fun insert(vararg obj: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<T>)

    @Delete
    fun delete(obj: T)

    @Update
    fun update(obj: T)

    @Update
    fun updateAll(list: List<T>)
}

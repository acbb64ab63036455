/*
 * Generic Room operations that the DAOs below inherit: single and list inserts replace a row with
 * the same primary key, and update and delete match rows by key.
 */
package com.bridabex.goops.database.interfaces

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

interface BaseDao<T> {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(obj: T)

    /**
     * No conflict strategy is set here, so Room's default ABORT applies and a duplicate key makes
     * the insert throw.
     */
    @Insert
    fun insert(vararg obj: T)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<T>)

    @Update
    fun update(obj: T)

    @Delete
    fun delete(obj: T)
}

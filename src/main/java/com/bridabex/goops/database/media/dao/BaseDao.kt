/*
 * Generic Room insert, delete and update calls that each entity DAO inherits for its own type.
 */
package com.bridabex.goops.database.media.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update

@Dao
interface BaseDao<T> {
    @Insert
    fun insert(obj: T)
    @Insert
    fun insert(vararg obj: T)
    @Insert
    fun insertAll(obj: List<T>)
    @Delete
    fun delete(obj: T)
    @Update
    fun update(obj: T)
}

/*
 * Suspending insert and delete; insert keeps Room's default ABORT on key conflict.
 */
package com.bridabex.inventory.persistence.database.dao

import androidx.room.Delete
import androidx.room.Insert

interface SuspendingBaseDao<T> {
    @Insert
    suspend fun insert(obj: T)

    @Delete
    suspend fun delete(obj: T)
}

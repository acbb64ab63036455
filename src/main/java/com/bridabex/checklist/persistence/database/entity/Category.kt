/*
 * Room entity for the categories table; key defaults to a random UUID, so a new Category gets its
 * own primary key unless one is given.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import java.util.UUID

@Entity(tableName = "categories")
data class Category(
    @PrimaryKey @Expose val key: String = UUID.randomUUID().toString(),
    @Expose val name: String,
    @Expose val desc: String
) : SyncEntity()

/*
 * Room entity for the "locations" table, with every field marked for Gson serialization.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each new instance gets a random UUID string as its key unless a key is passed.
 */
@Entity(tableName = "locations")
data class TaskLocation(
    @Expose
    @PrimaryKey val key: String = UUID.randomUUID().toString(),

    @Expose
    val name: String,

    @Expose
    val desc: String
) : SyncEntity()

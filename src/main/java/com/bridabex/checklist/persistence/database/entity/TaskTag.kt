package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose

import java.util.UUID

/**
 * Links a task to a tag; both referenced keys must already exist.
 */
@Entity(
    tableName = "taskTags",
    foreignKeys =
    [
        ForeignKey(entity = Task::class, parentColumns = ["key"], childColumns = ["taskKey"]),
        ForeignKey(entity = Tag::class, parentColumns = ["key"], childColumns = ["tagKey"])
    ]
)
data class TaskTag (
    @Expose
    @PrimaryKey
    val key: String = UUID.randomUUID().toString(),
    @Expose val taskKey: String,
    @Expose val tagKey: String
): SyncEntity()

package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose

import java.util.UUID

/**
 * Links a task to a tag; the task key must already exist. The tags table it named was dropped in
 * version 16, so tagKey has no foreign key.
 */
@Entity(
    tableName = "taskTags",
    foreignKeys =
    [
        ForeignKey(entity = Task::class, parentColumns = ["key"], childColumns = ["taskKey"])
    ]
)
data class TaskTag (
    @Expose
    @PrimaryKey
    val key: String = UUID.randomUUID().toString(),
    @Expose val taskKey: String,
    @Expose val tagKey: String
): SyncEntity()

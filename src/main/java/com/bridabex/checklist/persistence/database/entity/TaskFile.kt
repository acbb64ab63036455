/*
 * Links a file to a task as a row of the taskFiles table.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Omitting key gives a fresh random UUID, so new rows rarely collide.
 */
@Entity(tableName = "taskFiles")
data class TaskFile(
    @Expose @PrimaryKey val key: String = UUID.randomUUID().toString(),
    @Expose val displayOrder: Int = 0,
    @Expose val fileKey: String?,
    @Expose val taskKey: String,
    @Expose val updatedBy: String?
) : SyncEntity()

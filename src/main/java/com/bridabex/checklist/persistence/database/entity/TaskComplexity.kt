/*
 * Defines the Room row that Task.complexityKey references; its key defaults to a random UUID,
 * while name and desc stay mutable.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "taskComplexities")
data class TaskComplexity constructor(
    @Expose @PrimaryKey val key: String = UUID.randomUUID().toString(),
    @Expose var name: String,
    @Expose var desc: String
) : SyncEntity()

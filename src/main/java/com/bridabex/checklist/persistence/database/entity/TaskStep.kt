package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey

// predefined step for a task
@Entity(tableName = "TaskStep")
data class TaskStep(
        @Expose @PrimaryKey val key : String = UUID.randomUUID().toString(),
        @Expose val displayOrder : Int = 0,
        @Expose val taskKey: String,
        @Expose val desc : String?,
        @Expose val durationInMinutes : Int
) : SyncEntity()

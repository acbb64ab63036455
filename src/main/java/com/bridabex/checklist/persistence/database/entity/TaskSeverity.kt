package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey

//used for categorizing the task
@Entity(tableName = "taskSeverities")
data class TaskSeverity(
        @Expose @PrimaryKey val key: String = UUID.randomUUID().toString(),
        @Expose val name : String,
        @Expose val desc : String
) : SyncEntity()

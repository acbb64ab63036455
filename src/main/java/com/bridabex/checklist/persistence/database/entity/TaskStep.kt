package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID

// predefined step for a task
data class TaskStep(
        @Expose override val key : String = UUID.randomUUID().toString(),
        @Expose val displayOrder : Int = 0,
        @Expose val taskKey: String,
        @Expose val desc : String?,
        @Expose val durationInMinutes : Int
) : SyncEntity()

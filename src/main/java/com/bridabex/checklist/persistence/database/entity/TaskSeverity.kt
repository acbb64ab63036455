package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID

//used for categorizing the task
data class TaskSeverity(
        @Expose override val key: String = UUID.randomUUID().toString(),
        @Expose val name : String,
        @Expose val desc : String
) : SyncEntity()

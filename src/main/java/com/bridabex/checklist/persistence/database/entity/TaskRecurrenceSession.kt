package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

/**
 * Links a recurrence to a session by their keys; extends NomeSyncEntity, not SyncEntity.
 */
data class TaskRecurrenceSession(
        @Expose override val key: String,
        @Expose val taskRecurrenceKey : String,
        @Expose val sessionKey : String
) : NomeSyncEntity()

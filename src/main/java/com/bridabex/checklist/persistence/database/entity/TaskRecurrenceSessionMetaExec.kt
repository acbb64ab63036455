package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

/**
 * Carries taskRecurrenceKey and sessionKey beside taskRecurrenceSessionKey, so both are readable
 * without loading the session record.
 */
data class TaskRecurrenceSessionMetaExec(
        @Expose override val key: String,
        @Expose val taskRecurrenceSessionKey : String,
        @Expose val taskRecurrenceKey : String,
        @Expose val sessionKey: String
) : SyncEntity()

package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalTime

data class TaskRecurrenceMetaExec(
        @Expose override val key: String,
        @Expose val isMultipleOccurrences : Boolean,
        @Expose val cronExpression : String,
        @Expose val taskRecurrenceKey : String,
        @Expose val taskKey: String,
        @Expose val startTime : LocalTime?
) : SyncEntity()

package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalTime
import java.util.UUID

data class Task constructor(
    @Expose val key: String = UUID.randomUUID().toString(),
    @Expose val checklistKey: String,
    @Expose val name:String?,
    @Expose val taskLocationKey: String?,
    @Expose val assignee: String? = null,
    @Expose val categoryKey: String,
    @Expose val timeLimitKey: String? = null,
    @Expose val startTime: LocalTime? = null,
    @Expose val endTime: LocalTime? = null,
    @Expose val isEnabled: Boolean? = null,
    @Expose val areStepsCheckable: Boolean? = null,
    @Expose val complexityKey: String,
    @Expose val severityKey: String,
    @Expose val htmlDescription: String?,
    @Expose val score: Int = 0,
    @Expose var isRequired: Boolean? = null,
    @Expose val displayOrder: Int = 0
) : SyncEntity()

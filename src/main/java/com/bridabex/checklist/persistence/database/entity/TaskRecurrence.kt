package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import org.threeten.bp.LocalTime

/**
 * Every field is required and immutable; startTime alone may be null.
 */
data class TaskRecurrence(
    @Expose
    val key: String,

    @Expose
    val isMultipleOccurrences: Boolean,

    @Expose
    val cronExpression: String,

    @Expose
    val taskKey: String,

    @Expose
    val startTime: LocalTime?,
) : NomeSyncEntity()

/*
 * Room entity in the "TaskRecurrence" table that ties a cron expression and an optional start time
 * to a task through taskKey.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import org.threeten.bp.LocalTime
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * All fields are read-only and none has a default, so every value, including the key, is supplied
 * at construction.
 */
@Entity(tableName = "TaskRecurrence")
data class TaskRecurrence(
    @Expose
    @PrimaryKey val key: String,

    @Expose
    val isMultipleOccurrences: Boolean,

    @Expose
    val cronExpression: String,

    @Expose
    val taskKey: String,

    @Expose
    val startTime: LocalTime?,
) : NomeSyncEntity()

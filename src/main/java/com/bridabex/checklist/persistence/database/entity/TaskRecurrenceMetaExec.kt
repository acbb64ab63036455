/*
 * Room entity that stores a task recurrence's execution settings (cron expression,
 * multiple-occurrences flag, optional start time) against a task key.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalTime
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey


/**
 * The table takes the class name, and inserting a row whose taskRecurrenceKey matches no
 * TaskRecurrence key fails the foreign-key check.
 */
@Entity(foreignKeys = [ForeignKey(entity = TaskRecurrence::class, parentColumns = ["key"], childColumns = ["taskRecurrenceKey"])])
data class TaskRecurrenceMetaExec(
        @Expose @PrimaryKey val key: String,
        @Expose val isMultipleOccurrences : Boolean,
        @Expose val cronExpression : String,
        @Expose val taskRecurrenceKey : String,
        @Expose val taskKey: String,
        @Expose val startTime : LocalTime?
) : SyncEntity()

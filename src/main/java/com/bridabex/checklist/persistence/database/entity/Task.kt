/*
 * Defines the Room row for a task, with Gson @Expose on every field. Its key defaults to a random
 * UUID string, so a task has an id before it is inserted. Five foreign keys tie its reference
 * columns to rows in other tables.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalTime
import java.util.UUID
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Each referenced parent row must exist before a task is inserted. SQLite skips the check when
 * taskLocationKey is null. timeLimitKey has no foreign key at all.
 */
@Entity(tableName = "tasks", foreignKeys = [ForeignKey(entity = TaskLocation::class, parentColumns = ["key"], childColumns = ["taskLocationKey"]), ForeignKey(entity = Checklist::class, parentColumns = ["key"], childColumns = ["checklistKey"]), ForeignKey(entity = TaskComplexity::class, parentColumns = ["key"], childColumns = ["complexityKey"]), ForeignKey(entity = Category::class, parentColumns = ["key"], childColumns = ["categoryKey"]), ForeignKey(entity = TaskSeverity::class, parentColumns = ["key"], childColumns = ["severityKey"])])
data class Task constructor(
    @Expose @PrimaryKey val key: String = UUID.randomUUID().toString(),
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

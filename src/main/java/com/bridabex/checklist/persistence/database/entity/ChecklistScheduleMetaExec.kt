/*
 * Room table row for a schedule execution: a start date, an optional end date, a cron expression
 * and keys tying it to a schedule and a meta execution.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalDateTime
import androidx.room.Entity
import androidx.room.PrimaryKey


@Entity(tableName = "ChecklistScheduleMetaExec")
data class ChecklistScheduleMetaExec(
    @Expose @PrimaryKey var key: String = "",
    @Expose
    var startDate: LocalDateTime,
    @Expose
    var checklistScheduleKey: String,
    @Expose
    var endDate: LocalDateTime?,
    @Expose
    var checklistMetaExecKey: String = "",
    @Expose
    var cronExpression: String,
) : SyncEntity()

/*
 * Describes one run of a task as a Room row, linked by task and checklist execution keys, with
 * status, start and end times and elapsed seconds.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import androidx.room.Entity
import androidx.room.PrimaryKey


/**
 * Since every property has a default, Kotlin generates a no-argument constructor; status starts as
 * "InComplete" and key as empty, so each row needs its own key.
 */
@Entity
data class TaskExecution(
    @Expose @PrimaryKey var key: String = "",
    @Expose var taskMetaExecKey: String = "",
    @Expose var checklistMetaExecKey: String = "",
    @Expose var status: String = "InComplete",
    @Expose var startDate: LocalDateTime? = null,
    @Expose var completedSteps: String? = null,
    @Expose var endDate: LocalDateTime? = null,
    @Expose var runningTimeInSeconds: Long = 0,
    @Expose var employee: String? = null,
    @Expose var updatedBy: String? = null,
    @Expose var reviewer: String? = null,
    @Expose var wasStartedInStore: Boolean? = null,
    @Expose var wasCompletedInStore: Boolean? = null,
    @Expose var employeeKey: String? = null,
    @Expose var employeeKeyDash: String? = null,
    @Expose var scheduledCreatedDate: LocalDate? = null
) : SyncEntity()

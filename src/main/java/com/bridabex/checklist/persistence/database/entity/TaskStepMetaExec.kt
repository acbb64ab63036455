/*
 * Mutable Room entity for one step of a task execution, placed by displayOrder and optionally tied
 * to a predefined step through taskStepKey.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No foreign keys are declared, so Room accepts any taskMetaExecKey or taskStepKey value; the
 * table takes the class name.
 */
@Entity
data class TaskStepMetaExec(
        @Expose @PrimaryKey var key: String = "",

        @Expose var taskMetaExecKey : String = "",
        @Expose var displayOrder : Int,
        @Expose var desc : String?,
        @Expose var taskStepKey : String?,
        @Expose var durationInMinutes : Int
) : SyncEntity()

/*
 * Stores a choice row for a meta exec input, with optional links back to a TaskInputChoice and a
 * child input.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

/**
 * With no tableName given, Room names the table after the class. No foreign keys are declared, so
 * none of the key fields is checked by the database.
 */
@Entity
data class TaskInputChoiceMetaExec(
    @PrimaryKey @Expose var key: String = "",
    @Expose var displayOrder: Int = 0,
    @Expose var choice: String?,
    @Expose var taskInputMetaExecKey: String,
    @Expose var taskInputChoiceKey: String?,
    @Expose var color: String?,
    @Expose var childTaskInputKey: String?,
    @Expose var updatedBy: String?


) : SyncEntity()

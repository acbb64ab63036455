/*
 * Describes one input field of a task: its label, input type, position and whether it is required.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With no tableName, Room names the table TaskInputMetaExec. label, inputType and taskInputKey
 * have no defaults, so every caller must supply them.
 */
@Entity
data class TaskInputMetaExec(
    @Expose @PrimaryKey var key: String = "",

    @Expose var taskMetaExecKey: String = "",

    @Expose var displayOrder: Int = 0,

    @Expose var label: String,

    @Expose var inputType: String,

    @Expose var taskInputKey: String?,

    @Expose var type: Int? = null,

    @Expose var unit: Int? = null,

    @Expose var style: Int? = null,

    @Expose var isRequired: Boolean? = false,
) : SyncEntity()

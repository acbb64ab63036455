/*
 * Ties a file to a task execution, with a display order.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * fileKey and taskFileKey lack defaults, so callers must pass them, possibly as null.
 */
@Entity
data class TaskFileMetaExec(
    @Expose @PrimaryKey var key: String = "",
    @Expose var taskMetaExecKey: String = "",
    @Expose var displayOrder: Int = 0,
    @Expose var fileKey: String?,
    @Expose var taskFileKey: String?
) : SyncEntity()

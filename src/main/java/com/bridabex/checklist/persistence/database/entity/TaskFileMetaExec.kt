package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

/**
 * Key defaults to empty, not generated; fileKey and taskFileKey must be passed, even as null.
 */
data class TaskFileMetaExec(
    @Expose var key: String = "",
    @Expose var taskMetaExecKey: String = "",
    @Expose var displayOrder: Int = 0,
    @Expose var fileKey: String?,
    @Expose var taskFileKey: String?
) : SyncEntity()

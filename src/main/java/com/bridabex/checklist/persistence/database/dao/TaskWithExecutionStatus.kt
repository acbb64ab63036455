package com.bridabex.checklist.persistence.database.dao

import androidx.room.ColumnInfo
import androidx.room.Embedded

import com.bridabex.checklist.persistence.database.entity.TaskMetaExec

/**
 * Execution meta row plus its "status" column.
 */
class TaskWithExecutionStatus {
    @Embedded
    lateinit var taskMetaExec: TaskMetaExec
    @ColumnInfo(name = "status")
    var status: String? = null
        /**
         * Room assigns status when it reads query rows; other code only reads it.
         */
        set
}

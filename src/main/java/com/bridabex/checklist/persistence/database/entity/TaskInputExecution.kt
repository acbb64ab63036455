/*
 * Stores the value entered for one input of one executed task as a Room row in
 * taskInputExecutions. Its @Expose fields are the ones Gson serializes when configured to honour
 * that annotation.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Room enforces both foreign keys, so taskExecutionKey and taskInputMetaExecKey must match
 * existing parent keys. Each new instance gets a random UUID as its primary key.
 */
@Entity(tableName = "taskInputExecutions", foreignKeys = [ForeignKey(entity = TaskExecution::class, parentColumns = ["key"], childColumns = ["taskExecutionKey"]), ForeignKey(entity = TaskInputMetaExec::class, parentColumns = ["key"], childColumns = ["taskInputMetaExecKey"])])
data class TaskInputExecution(

    @Expose
    @PrimaryKey var key: String = UUID.randomUUID().toString(),

    @Expose
    var taskExecutionKey: String = "",

    @Expose
    var taskInputMetaExecKey: String = "",

    @Expose
    var input: String? = null

) : SyncEntity()

/*
 * Attaches a file to a recorded input value as a Room row in taskInputExecutionFiles. displayOrder
 * sets the order of several files under the same input.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey


/**
 * taskInputExecutionKey must match an existing TaskInputExecution key. SQLite does not check a
 * foreign key whose column is null, so fileKey may be null while filePath holds the location.
 */
@Entity(tableName = "taskInputExecutionFiles", foreignKeys = [ForeignKey(entity = TaskInputExecution::class, parentColumns = ["key"], childColumns = ["taskInputExecutionKey"]), ForeignKey(entity = File::class, parentColumns = ["key"], childColumns = ["fileKey"])])
data class TaskInputExecutionFile(

    @Expose
    @PrimaryKey var key: String = UUID.randomUUID().toString(),

    @Expose
    var taskInputExecutionKey: String = "",

    @Expose var displayOrder: Int = 0,

    @Expose var fileKey: String? = null,

    @Expose var filePath: String? = null,

    @Expose var updatedBy: String? = null

) : SyncEntity()

/*
 * Room entity for table taskTagMetaExecs: each row attaches one tag to a TaskMetaExec through
 * taskMetaExecKey. Gson serializes only the @Expose fields, and generatedKey is neither stored nor
 * serialized.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

/**
 * With NO_ACTION, deleting a TaskMetaExec that rows here still reference fails the foreign-key
 * check instead of cascading.
 */
@Entity(
    tableName = "taskTagMetaExecs",
    foreignKeys = [ForeignKey(
        entity = TaskMetaExec::class,
        parentColumns = ["key"],
        childColumns = ["taskMetaExecKey"],
        onDelete = ForeignKey.NO_ACTION
    )]
)
data class TaskTagMetaExec(
    @PrimaryKey
    @Expose
    var key: String = "",
    @Ignore
    var generatedKey: String = "",
    @Expose
    var taskMetaExecKey: String = "",
    @Expose
    var tag: String?
) : SyncEntity() {
    /**
     * The no-argument constructor sets tag to an empty string, not null.
     */
    constructor() : this("", "", "", "")
}

/*
 * Room entity for sync that ties an optional tag string to a checklistMetaExecs row through
 * checklistMetaExecKey.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose

/**
 * NO_ACTION means deleting the referenced meta-exec row does not cascade to these rows.
 */
@Entity(
    tableName = "checklistTagMetaExecs",
    foreignKeys =
    [
        ForeignKey(
            entity = ChecklistMetaExec::class,
            parentColumns = ["key"],
            childColumns = ["checklistMetaExecKey"],
            onDelete = ForeignKey.NO_ACTION)
    ]
)
data class ChecklistTagMetaExec(
    @Expose
    @PrimaryKey
    var key: String = "",

    @Ignore
    var generatedKey: String = "",

    @Expose
    var checklistMetaExecKey: String = "",

    @Expose
    var tag: String?
): SyncEntity() {

    /**
     * Builds an instance with empty-string keys and tag, not null.
     */
    constructor() : this("", "", "", "")
}

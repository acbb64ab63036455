package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

/**
 * Each row belongs to one ChecklistEntity through checklistKey, so inserting a row whose
 * checklistKey matches no checklist key fails the foreign key check. The key defaults to an empty
 * string, so callers must set a distinct key before inserting.
 */
@Entity(indices = [Index("checklistKey"), Index("assignee"), Index("manager"), Index("category")], foreignKeys = [ForeignKey(parentColumns = ["key"], childColumns = ["checklistKey"], entity = ChecklistEntity::class)])
data class ChecklistMetaExec(
        @PrimaryKey
        @Expose
        override var key: String = "",

        @Expose
        var checklistKey: String,
        @Expose
        var name: String,
        @Expose
        var assignee: String?,
        @Expose
        var manager: String?,
        @Expose
        var isEnabled: Boolean?,
        @Expose
        var category: String?,
        @Expose
        var isGoTemp: Boolean?,
        @Expose
        var isPerEmployee: Boolean?

) : SyncEntity()

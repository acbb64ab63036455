package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

/**
 * Each row names its checklist through checklistKey; the table, as the migrations build it, has no
 * foreign key on it. The key defaults to an empty string, so callers must set a distinct key
 * before inserting.
 */
@Entity
data class ChecklistMetaExec(
        @PrimaryKey
        @Expose
        var key: String = "",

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

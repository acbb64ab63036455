/*
 * Room entity for the execution data of one recurrence-session link; taskRecurrenceSessionKey must
 * name an existing TaskRecurrenceSession row.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * taskRecurrenceKey and sessionKey have no foreign key of their own, so Room never checks them
 * against any table.
 */
@Entity(foreignKeys = [ForeignKey(entity = TaskRecurrenceSession::class, parentColumns = ["key"], childColumns = ["taskRecurrenceSessionKey"])])
data class TaskRecurrenceSessionMetaExec(
        @Expose @PrimaryKey val key: String,
        @Expose val taskRecurrenceSessionKey : String,
        @Expose val taskRecurrenceKey : String,
        @Expose val sessionKey: String
) : SyncEntity()

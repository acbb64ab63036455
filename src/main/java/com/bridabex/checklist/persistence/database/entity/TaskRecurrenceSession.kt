/*
 * Room entity in table TaskRecurrenceSessions that links one task recurrence key to one session
 * key; each link has its own primary key.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "TaskRecurrenceSessions")
data class TaskRecurrenceSession(
        @Expose @PrimaryKey val key: String,
        @Expose val taskRecurrenceKey : String,
        @Expose val sessionKey : String
) : NomeSyncEntity()

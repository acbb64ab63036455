/*
 * Room row, in a table named after the class, repeating Session's fields plus sessionKey, where
 * only name can be reassigned.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalTime
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * A row cannot be inserted unless sessionKey matches an existing Sessions key.
 */
@Entity(foreignKeys = [ForeignKey(entity = Session::class, parentColumns = ["key"], childColumns = ["sessionKey"])])
data class SessionMetaExec(
    @Expose @PrimaryKey val key: String,
    @Expose val sessionKey: String,
    @Expose var name: String,
    @Expose val isEnabled: Boolean?,
    @Expose val startTime: LocalTime,
    @Expose val endTime: LocalTime?,
    @Expose val color: String?,
    @Expose val displayOrder: Int?
) : SyncEntity()

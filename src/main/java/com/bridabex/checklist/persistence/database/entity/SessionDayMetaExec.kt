/*
 * Room row, in a table named after the class, repeating SessionDay's fields plus sessionDayKey.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * The foreign key requires sessionDayKey to match an existing SessionDays key, while sessionKey is
 * unchecked.
 */
@Entity(foreignKeys = [ForeignKey(entity = SessionDay::class, parentColumns = ["key"], childColumns = ["sessionDayKey"])])
data class SessionDayMetaExec(
    @Expose @PrimaryKey var key: String,
    @Expose val sessionDayKey: String,
    @Expose val sessionKey: String,
    @Expose val day: Int,
    @Expose val isEnabled: Boolean?
) : SyncEntity()

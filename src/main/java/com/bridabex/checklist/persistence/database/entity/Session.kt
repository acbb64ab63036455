/*
 * Room row in the Sessions table, keyed by a string, with every field exposed to Gson.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import org.threeten.bp.LocalTime
import androidx.room.Entity
import androidx.room.PrimaryKey


/**
 * Only name and startTime are non-null besides the key.
 */
@Entity(tableName = "Sessions")
data class Session(
    @Expose @PrimaryKey val key: String,
    @Expose val name: String,
    @Expose val isEnabled: Boolean?,
    @Expose val startTime: LocalTime,
    @Expose val endTime: LocalTime?,
    @Expose val color: String?,
    @Expose val displayOrder: Int?
) : NomeSyncEntity()

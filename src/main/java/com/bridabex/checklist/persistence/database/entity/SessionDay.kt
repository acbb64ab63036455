/*
 * Room row in the SessionDays table holding a sessionKey and a day number.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Unlike SessionDayMetaExec, sessionKey here carries no foreign key constraint.
 */
@Entity(tableName = "SessionDays")
data class SessionDay(
    @Expose @PrimaryKey var key: String,
    @Expose val sessionKey: String,
    @Expose val day: Int,
    @Expose val isEnabled: Boolean?
) : NomeSyncEntity()

/*
 * Room row in the settings table holding one named string value, which alone can be reassigned.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "settings")
data class Settings(
    @Expose @PrimaryKey val key: String = "",
    @Expose val name: String,
    @Expose var value: String
) : SyncEntity()

/*
 * Room entity for the checklists table; each row stores the key of its category in categoryKey.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import java.util.UUID

/**
 * isPerEmployee and isGoTemp are nullable but have no default, so every constructor call must pass
 * them, even as null.
 */
@Entity(tableName = "checklists")
data class Checklist(
    @PrimaryKey
    @Expose val key: String = UUID.randomUUID().toString(),

    @Expose val name: String,
    @Expose val assignee: String? = null,
    @Expose val manager: String? = null,

    @Expose val categoryKey: String,
    @Expose val isEnabled: Boolean = true,
    @Expose val isPerEmployee: Boolean?,
    @Expose val isGoTemp: Boolean?
) : SyncEntity()

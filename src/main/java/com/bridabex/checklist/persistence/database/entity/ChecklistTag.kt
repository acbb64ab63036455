package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

import com.google.gson.annotations.Expose

import java.util.UUID

/**
 * Each row needs an existing checklist key; no onDelete is given, so the default action applies.
 * The tags table it named was dropped in version 16, so tagKey has no foreign key.
 */
@Entity(
    tableName = "checklistTags",
    foreignKeys =
    [
        ForeignKey(entity = Checklist::class, parentColumns = ["key"], childColumns = ["checklistKey"])
    ]
)
data class ChecklistTag(
    @Expose
    @PrimaryKey
    val key: String = UUID.randomUUID().toString(),
    @Expose val checklistKey: String,
    @Expose val tagKey: String
): SyncEntity()

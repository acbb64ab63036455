/*
 * Room table "files" holding file metadata. The key defaults to a fresh random UUID, so each
 * omitted key differs, and the other fields are nullable.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import java.util.UUID
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "files")
data class File(
    @Expose
    @PrimaryKey val key: String = UUID.randomUUID().toString(),
    @Expose
    val type: String?,
    @Expose
    val url: String?,
    @Expose
    val name: String?,
    @Expose
    val updatedBy: String?,

) : SyncEntity()

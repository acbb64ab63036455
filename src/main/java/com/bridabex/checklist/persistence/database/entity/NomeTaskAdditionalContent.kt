/*
 * Maps extra titled HTML content for a task to the Room table TaskAdditionalContent, keyed by its
 * key.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Gson reads and writes htmlDescription under the JSON name content, and taskKey may be null.
 */
@Entity(tableName = "TaskAdditionalContent")
class NomeTaskAdditionalContent(
        @Expose
        @PrimaryKey val key: String,
        @Expose
        val taskKey: String?,
        @Expose
        var title: String?,
        @Expose
        var subTitle: String?,
        @Expose
        @SerializedName("content")
        var htmlDescription: String?
) : NomeSyncEntity()

/*
 * Stores one input of a task as a Room row in table taskInputs. Each row is linked to its parent
 * Task through taskKey.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Because of the foreign key, a row whose taskKey matches no Task key cannot be inserted. The
 * index on taskKey speeds lookups of a task's inputs.
 */
@Entity(
    tableName = "taskInputs",
    foreignKeys = [
        ForeignKey(entity = Task::class, parentColumns = ["key"], childColumns = ["taskKey"])
    ],
    indices = [Index(value = ["taskKey"])]
)
/**
 * Each new row gets a fresh random UUID string as its key unless one is passed. Gson maps
 * isrequired to the JSON name isRequired.
 */
data class TaskInput(
    @PrimaryKey @Expose val key: String = UUID.randomUUID().toString(),
    @Expose var taskKey: String,
    @Expose var displayOrder: Int = 0,
    @Expose var label: String,
    @Expose var inputTypeKey: String,
    @Expose var type: Int?,
    @Expose var unit: Int?,
    @Expose var style: Int?,
    @Expose @SerializedName("isRequired") var isrequired: Boolean = false


) : SyncEntity()

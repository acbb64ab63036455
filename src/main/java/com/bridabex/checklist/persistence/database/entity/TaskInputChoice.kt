/*
 * Stores one selectable choice of a task input as a Room row in table taskInputChoices, linked to
 * its parent TaskInput through taskInputKey.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose
import java.util.UUID

/**
 * The foreign key ties only taskInputKey to a TaskInput key. childTaskInputKey has no database
 * constraint.
 */
@Entity(
    foreignKeys = [
        ForeignKey(entity = TaskInput::class, parentColumns = ["key"], childColumns = ["taskInputKey"])
    ],
    tableName = "taskInputChoices"
)
/**
 * Omitting key gives the row a fresh random UUID string.
 */
data class TaskInputChoice(

    @PrimaryKey @Expose val key: String = UUID.randomUUID().toString(),
    @Expose val displayOrder: Int = 0,
    @Expose val choice: String?,
    @Expose val taskInputKey: String,
    @Expose var color: String?,
    @Expose var childTaskInputKey: String?,
    @Expose val updatedBy: String?


) : SyncEntity()

/*
 * Room entity, in table checklistRequiredEmployees, linking an employee key and a checklist key to
 * one execution date.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

import java.util.UUID

import org.threeten.bp.LocalDateTime

/**
 * The key defaults to a random UUID; the link keys default to empty strings, and no foreign key
 * checks them.
 */
@Entity(tableName = "checklistRequiredEmployees")
data class ChecklistRequiredEmployees(
        @PrimaryKey
        @Expose
        var key: String = UUID.randomUUID().toString(),
        @Expose
        var employeeKey: String = "",
        @Expose
        var checklistKey: String = "",
        @Expose
        var executionDate: LocalDateTime,
        @Expose
        var employeeKeyDash: String? = null
) : SyncEntity()

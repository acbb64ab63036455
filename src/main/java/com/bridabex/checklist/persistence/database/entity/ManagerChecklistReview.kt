/*
 * Room table managerChecklistReview recording an employee key, a checklist key and an execution
 * date, with a random UUID key by default.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import java.util.UUID

import org.threeten.bp.LocalDateTime
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The two keys default to empty strings, while employeeKeyDash is optional and null unless set.
 */
@Entity(tableName = "managerChecklistReview")
data class ManagerChecklistReview(
    @Expose
    @PrimaryKey var key: String = UUID.randomUUID().toString(),
    @Expose
    var employeeKey: String = "",
    @Expose
    var checklistKey: String = "",
    @Expose
    var executionDate: LocalDateTime,
    @Expose
    var employeeKeyDash: String? = null

): SyncEntity()

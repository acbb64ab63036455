package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose

import java.util.UUID

import org.threeten.bp.LocalDateTime

/**
 * The key defaults to a fresh random UUID; employeeKeyDash is optional and stays null unless
 * given.
 */
data class ManagerChecklistReview(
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

): SyncEntity()

/*
 * Room entity storing one cron expression for a checklist, with a required start date and an
 * optional end date; its fields are read-only after construction.
 */
package com.bridabex.checklist.persistence.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey
import com.google.gson.annotations.Expose

import java.util.UUID

import org.threeten.bp.LocalDateTime

/**
 * The key defaults to a random UUID; checklistKey is declared as a foreign key to Checklist's key
 * column.
 */
@Entity(tableName = "checklistSchedules", foreignKeys = [ForeignKey(parentColumns = ["key"], childColumns = ["checklistKey"], entity = Checklist::class)])
data class ChecklistSchedule(
        @PrimaryKey
        @Expose
        val key: String = UUID.randomUUID().toString(),

        @Expose
        val checklistKey: String,
        @Expose
        val cronExpression: String,
        @Expose
        val startDate: LocalDateTime,
        @Expose
        val endDate: LocalDateTime?

) : SyncEntity()

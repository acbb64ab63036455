/*
 * A Room row recording a suspicious activity tied to one task execution, with optional coordinates
 * and type code, plus the sync columns it inherits from SyncEntity.
 */
package com.bridabex.checklist.persistence.database.entity

import com.google.gson.annotations.Expose
import java.util.UUID
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Each row gets a fresh random UUID key unless one is given. Its taskExecutionKey is a foreign key
 * to TaskExecution.key, so it must name an existing execution when inserted.
 */
@Entity(tableName = "suspiciousActivity", foreignKeys = [ForeignKey(entity = TaskExecution::class, parentColumns = ["key"], childColumns = ["taskExecutionKey"])])
data class SuspiciousActivity(
        @Expose
        @PrimaryKey var key: String = UUID.randomUUID().toString(),
        @Expose
        var taskExecutionKey: String = "",
        @Expose
        var longitude: Double? = null,
        @Expose
        var latitude: Double? = null,
        @Expose
        var type: Int? = null,
        @Expose
        var appInstanceId: String = "",
) : SyncEntity()

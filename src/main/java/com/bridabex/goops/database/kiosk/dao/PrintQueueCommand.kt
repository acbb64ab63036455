/*
 * Room entity for a queued print command, holding a status and an optional JSON payload.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PrintQueueCommand (
    @PrimaryKey
    var id: String,
    var status: Int,
    var json: String? = null,
)

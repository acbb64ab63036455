/*
 * Room entity for one remote printing log entry, with createdDate, type and optional text fields.
 */
package com.bridabex.goops.database.kiosk.dao

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RemotePrintingLog(
    @PrimaryKey
    var id: String,
    var createdDate: Long,
    var type: Int,
    var param: String? = null,
    var message: String? = null,
    var ip: String? = null
)

/*
 * Room entity for zyLog rows, with a text primary key and an optional message.
 */
package com.bridabex.goops.database.settings

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "zyLog")
data class ZYLog(
    @PrimaryKey var String: String,
    var message: String? = null
) {}

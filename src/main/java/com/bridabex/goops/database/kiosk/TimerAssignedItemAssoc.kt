/*
 * Room rows linking a timer to an item and its variant parent. sizeKey is optional and isRemoved
 * defaults to false.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class TimerAssignedItemAssoc(
    @PrimaryKey var id: String,
    var timerKey: String,
    var itemKey: String,
    var variantParentId: String,
    var sizeKey: String? = null,
    var isRemoved: Boolean = false,
)

package com.bridabex.goops.database.kiosk

/**
 * sizeKey null means no size applies; isRemoved flags removal without deleting the row.
 */
data class TimerAssignedItemAssoc(
    var id: String,
    var timerKey: String,
    var itemKey: String,
    var variantParentId: String,
    var sizeKey: String? = null,
    var isRemoved: Boolean = false,
)

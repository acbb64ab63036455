/*
 * Room entity holding an optional duration for each item and variant parent pair; the plain id
 * column is not part of the key.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(
    primaryKeys = ["itemKey", "variantParentId"],
    foreignKeys = [ForeignKey(entity = NomeItem::class, parentColumns = ["id", "variantParentId"], childColumns = ["itemKey", "variantParentId"])]
)
data class NomeItemTimerDetails(
    val id: String,
    val itemKey: String,
    val variantParentId: String,
    val duration: Int? = null,
    val isRemoved: Boolean = false
)

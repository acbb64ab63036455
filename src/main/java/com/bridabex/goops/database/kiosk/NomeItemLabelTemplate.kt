package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * A label template assigned to an item variant. sortOrder orders the templates of one item, and
 * isDual marks a template printed as a dual label.
 */
@Entity(
    primaryKeys = ["itemKey", "variantParentId", "labelTemplateKey"],
    foreignKeys = [ForeignKey(entity = NomeItem::class, parentColumns = ["id", "variantParentId"], childColumns = ["itemKey", "variantParentId"])]
)
data class NomeItemLabelTemplate(
    var id: String,
    var itemKey: String,
    var variantParentId: String,
    var labelTemplateKey: String,
    var sortOrder: Int? = 0,
    var isDual: Boolean = false,
    var isRemoved: Boolean = false
)

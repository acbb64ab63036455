/*
 * Room entity linking label templates to label sizes, one row per template and size pair, with a
 * mainSize flag that defaults to true.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * Both ids must already exist in their parent tables before a row is inserted.
 */
@Entity(
    primaryKeys = ["labelTemplateId", "labelSizeId"],
    foreignKeys = [ForeignKey(
        entity = NomeLabelTemplate::class,
        parentColumns = ["id"],
        childColumns = ["labelTemplateId"]
    ), ForeignKey(
        entity = NomeLabelSizes::class,
        parentColumns = ["id"],
        childColumns = ["labelSizeId"]
    )]
)
data class NomeLabelSizeAssoc(
    var labelTemplateId: String,
    var labelSizeId: String,
    var mainSize: Boolean? = true,
    var isRemoved: Boolean? = false,
)

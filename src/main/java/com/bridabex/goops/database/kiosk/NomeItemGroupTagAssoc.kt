package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * Join table between item variants and group tags; each pair is stored once.
 */
@Entity(
    primaryKeys = ["variantParentId", "groupTagId"],
    foreignKeys = [ForeignKey(entity = NomeGroupTag::class, parentColumns = ["id"], childColumns = ["groupTagId"])]
)
data class NomeItemGroupTagAssoc(
    var variantParentId: String,
    var groupTagId: String,
) : BaseEntity()

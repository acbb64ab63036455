/*
 * Room join table linking extras to group tags many-to-many, one row per extra and group tag pair.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * The composite key rejects a duplicate pair, and each foreign key requires its id to exist in the
 * parent table.
 */
@Entity(tableName = "NomeExtraGroupTagAssoc", primaryKeys = ["extraId", "groupTagId"], foreignKeys = [ForeignKey(entity = NomeExtra::class, parentColumns = ["id"], childColumns = ["extraId"]), ForeignKey(entity = NomeGroupTag::class, parentColumns = ["id"], childColumns = ["groupTagId"])])
data class NomeExtraGroupTagAssoc(
    var extraId: String,
    var groupTagId: String,
) : BaseEntity()

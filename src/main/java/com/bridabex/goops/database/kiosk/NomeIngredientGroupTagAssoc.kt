package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * Join table between ingredients and group tags; each pair is stored once.
 */
@Entity(
    primaryKeys = ["ingredientId", "groupTagId"],
    foreignKeys = [
        ForeignKey(entity = NomeIngredient::class, parentColumns = ["id"], childColumns = ["ingredientId"]),
        ForeignKey(entity = NomeGroupTag::class, parentColumns = ["id"], childColumns = ["groupTagId"])
    ]
)
data class NomeIngredientGroupTagAssoc(
    var ingredientId: String,
    var groupTagId: String,
) : BaseEntity()

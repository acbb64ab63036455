/*
 * Links recipes to group tags many-to-many. The composite primary key allows each recipe and tag
 * pair only once, and both columns must reference existing rows.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(primaryKeys = ["recipeKey", "groupTagId"], foreignKeys = [ForeignKey(entity = NomeRecipe::class, parentColumns = ["id"], childColumns = ["recipeKey"]), ForeignKey(entity = NomeGroupTag::class, parentColumns = ["id"], childColumns = ["groupTagId"])])
data class NomeRecipeGroupTagAssoc(
    var recipeKey: String,
    var groupTagId: String
): BaseEntity()

/*
 * Room row linking a recipe to an assigned recipe with an optional factor, unit, labels and order;
 * Gson reads factor from JSON "value" and factorUom from "uom".
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.ForeignKey

/**
 * Each recipe pair is stored once; both ids must exist in NomeRecipe.id.
 */
@Entity(primaryKeys = ["recipeId", "assignedRecipeId"], foreignKeys = [ForeignKey(entity = NomeRecipe::class, parentColumns = ["id"], childColumns = ["recipeId"]), ForeignKey(entity = NomeRecipe::class, parentColumns = ["id"], childColumns = ["assignedRecipeId"])])
data class NomeRecipeRecipeAssoc(
    var recipeId: String,
    var assignedRecipeId: String,
    @SerializedName("value")
    var factor: Float? = null,
    var displayName: String? = null,
    var secDisplayName: String? = null,
    @SerializedName("uom")
    var factorUom: String? = null,
    var displayOrder: Int? = 0
) : BaseEntity()

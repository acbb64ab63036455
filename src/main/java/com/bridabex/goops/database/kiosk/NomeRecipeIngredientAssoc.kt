/*
 * Stores which ingredients a recipe uses, with one row per recipe and ingredient pair given by the
 * composite key. Each row has an optional quantity, unit, display text and order.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.ForeignKey

@Entity(primaryKeys = ["recipeId", "ingredientId"], foreignKeys = [ForeignKey(entity = NomeRecipe::class, parentColumns = ["id"], childColumns = ["recipeId"]), ForeignKey(entity = NomeIngredient::class, parentColumns = ["id"], childColumns = ["ingredientId"])])
data class NomeRecipeIngredientAssoc(
    var recipeId: String,
    @SerializedName("assignedIngredientId")
    var ingredientId: String,
    var quantity: Float? = null,
    var uom: String? = null,
    var displayName: String? = null,
    var secDisplayName: String? = null,
    var displayOrder: Int? = 0,
): BaseEntity()

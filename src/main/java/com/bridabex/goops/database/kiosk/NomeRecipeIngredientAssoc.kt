package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the serialized name "assignedIngredientId" to ingredientId. Unlike the other optional
 * fields, displayOrder defaults to 0, not null.
 */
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

/*
 * Builds a RecipeItem from an embedded NomeRecipe and embedded ScaleValues plus the assigned
 * names, display order and size factor, all nullable with null defaults.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeRecipe
import androidx.room.Embedded

class ItemRecipeResult(
        @Embedded var recipe: NomeRecipe? = null,
        var itemAssignedRecipeId: String? = null,
        var itemAssignedDisplayName: String? = null,
        var itemAssignedSecDisplayName: String? = null,
        var itemAssignedPrintName: String? = null,
        var itemAssignedSecPrintName: String? = null,
        var recipeDisplayOrder: Int? = null,
        var sizeFactor: Float? = null,
        @Embedded var scaleValues: ScaleValues? = null)
    : RecipeItem()

/*
 * Pairs a recipe with an optional display order, null by default.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeRecipe

data class RecipeWrapper (
    var recipe: NomeRecipe,
    var recipeDisplayOrder: Int? = null
)

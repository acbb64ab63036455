/*
 * Pairs a recipe entry with its display order and selection id.
 */
package com.bridabex.goops.database.kiosk.result

class RecipeModel (
    var recipeItem: RecipeItem? = null,
    var displayOrder: Int?,
    var selectionId: String? = null,
)

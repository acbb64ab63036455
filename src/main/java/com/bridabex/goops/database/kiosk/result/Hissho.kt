/*
 * Pairs a recipe id with an assigned recipe id, both non-null.
 */
package com.bridabex.goops.database.kiosk.result

class Hissho (
    var recipeId: String,
    var assignedRecipeId: String
    )

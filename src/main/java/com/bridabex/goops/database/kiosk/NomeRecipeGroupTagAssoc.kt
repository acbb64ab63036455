package com.bridabex.goops.database.kiosk

/**
 * Links a recipe key to a group tag; both fields are required, and equality compares only these
 * two.
 */
data class NomeRecipeGroupTagAssoc(
    var recipeKey: String,
    var groupTagId: String
): BaseEntity()

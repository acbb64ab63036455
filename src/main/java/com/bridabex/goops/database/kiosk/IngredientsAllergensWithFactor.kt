/*
 * Pairs an ingredients-allergens text with a weight; both nullable, with no defaults.
 */
package com.bridabex.goops.database.kiosk

data class IngredientsAllergensWithFactor(
        var ingredientsAllergens: String?,
        var grossNetWeight: Float?)

/*
 * Holds one product's nutrition panel: free-text fields for serving, calories, ingredients and
 * allergens, plus two mutable lists of fact entries for nutrients and vitamins.
 */
package com.bridabex.goops.entity.nutritionInfo

import com.bridabex.goops.database.kiosk.NomeNutritionalFact

data class NutritionPanel(
    var servingPerContainer: String? = null,
    var servingSize: String? = null,
    var calories: String? = null,
    var ingredients: String? = null,
    var allergens: String? = null,
    var factValues: String? = null,
    var nutritionFacts: ArrayList<NomeNutritionalFact> = arrayListOf(),
    var vitamins: ArrayList<NomeNutritionalFact> = arrayListOf()
)

/*
 * Carries one recipe row as a kind of RecipeItem, with display names, factors, a unit and an
 * order, while Room's @Embedded flattens the recipe's columns into it. Equality and hashing are
 * written out over all seven properties.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeRecipe
import androidx.room.Embedded

data class RecipeRecipeResult(
    @Embedded var recipe: NomeRecipe?=null,
    var recipeDisplayName: String?=null,
    var recipeSecDisplayName: String?=null,
    var recipeAssocFactor: Float?=null,
    var recipeAssocFactorUom: String?=null,
    var recipeBasicFactor: Float?=null,
    var recipeDisplayOrder: Int?=null): RecipeItem() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecipeRecipeResult) return false

        // The Float fields are compared boxed through Any?, so equality follows Float.equals: NaN
        // equals NaN, and 0.0f differs from -0.0f.
        return recipe == other.recipe &&
               recipeDisplayName == other.recipeDisplayName &&
               recipeSecDisplayName == other.recipeSecDisplayName &&
               (recipeAssocFactor as Any?) == other.recipeAssocFactor &&
               recipeAssocFactorUom == other.recipeAssocFactorUom &&
               (recipeBasicFactor as Any?) == other.recipeBasicFactor &&
               recipeDisplayOrder == other.recipeDisplayOrder
    }

    override fun hashCode(): Int {
        // Calling hashCode() on a null recipe yields 0, matching the ?: 0 used for the other
        // fields.
        var result = recipe.hashCode()
        result = 31 * result + (recipeDisplayName?.hashCode() ?: 0)
        result = 31 * result + (recipeSecDisplayName?.hashCode() ?: 0)
        result = 31 * result + (recipeAssocFactor?.hashCode() ?: 0)
        result = 31 * result + (recipeAssocFactorUom?.hashCode() ?: 0)
        result = 31 * result + (recipeBasicFactor?.hashCode() ?: 0)
        result = 31 * result + (recipeDisplayOrder?.hashCode() ?: 0)
        return result
    }
}

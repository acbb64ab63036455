/*
 * Room result row pairing an embedded NomeIngredient with its recipe association columns, used as
 * one kind of RecipeItem. The @Ignore fields are not mapped by Room and are set after the query:
 * parentFactor scales the gross weight, and calculateNetWeight must run before
 * calculatedNetWeightValue is read.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeIngredient
import androidx.room.Embedded
import androidx.room.Ignore

data class RecipeIngredientResult(
    @Embedded var ingredient: NomeIngredient? = null,
    var ingredientDisplayName: String? = null,
    var ingredientSecDisplayName: String? = null,
    var ingredientAssocQuantity: Float? = null,
    var ingredientAssocOrder: Int? = null,
    var ingredientBasicFactor: Float? = null,
    var ingredientAssocUom:String?=null,

):RecipeItem(){
    @Ignore var parentFactor: Float=1f
    @Ignore var calculatedNetWeightValue = 0f

    fun getGrossNetWeight(): Float {
        return (ingredient?.quantity ?: 0f) * parentFactor
    }


    fun calculateNetWeight() {
        // For example, a basic factor of 0.8 and a quantity of 500 give 400, and a missing factor
        // or quantity gives 0.
        calculatedNetWeightValue = (ingredientBasicFactor ?: 0f) * (ingredient?.quantity ?: 0f)
    }

    // Two results are the same item when they wrap the same ingredient id.
    override fun equals(other: Any?): Boolean {
        if (other is RecipeIngredientResult) {
            return ingredient?.id == other.ingredient?.id;
        }
        return false
    }

    override fun hashCode(): Int {
        return ingredient?.id?.hashCode() ?: 0
    }
}

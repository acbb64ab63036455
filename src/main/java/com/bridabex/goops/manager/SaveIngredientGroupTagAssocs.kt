/*
 * Writes all given ingredient-group tag associations in one insertAll call on
 * nomeIngredientGroupTagAssoc, passing the list unchanged.
 */
package com.bridabex.goops.manager

import com.bridabex.goops.database.kiosk.NomeIngredientGroupTagAssoc

internal suspend fun KioskDataManager.saveIngredientGroupTagAssocs(ingredientGroupTagAssoc: ArrayList<NomeIngredientGroupTagAssoc>) {
    nomeIngredientGroupTagAssoc.insertAll(ingredientGroupTagAssoc)
}

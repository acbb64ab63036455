/*
 * Wraps one item-recipe-size association as a RecipeItem.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc

class RecipeSizeResult(
    var size: NomeItemRecipeSizeAssoc): RecipeItem() {

}

/*
 * Groups a parent recipe's chosen items with the UUID of their roll.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.goops.database.kiosk.NomeRecipe
import java.util.UUID

class RecipeSelection(
    var parentRecipe: NomeRecipe?,
    var items: List<RecipeModel>?,
    val rollUUId: UUID?
)

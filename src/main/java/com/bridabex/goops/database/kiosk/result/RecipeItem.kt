/*
 * Sealed base for recipe entries, with a selection value Room ignores.
 */
package com.bridabex.goops.database.kiosk.result
import androidx.room.Ignore

sealed class RecipeItem {
    @Ignore var selection=0f;
}

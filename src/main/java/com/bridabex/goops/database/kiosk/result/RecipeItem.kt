package com.bridabex.goops.database.kiosk.result

sealed class RecipeItem {
    /**
     * Every subtype carries its own mutable selection, starting at 0f.
     */
    var selection=0f;
}

/*
 * The four kinds of entry a nutritional fact item can be.
 */
package com.bridabex.goops.database.kiosk

enum class NutritionalFactItemType {
    RECIPE, CONDIMENT, INGREDIENT, EXTRA
}

/*
 * Room entity for a nutritional panel, plus a check for whether its text fields are blank.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.PrimaryKey


@Entity
data class NomeNutritionalPanel(
    @PrimaryKey var id: String,
    var calories  :String? = null,
    var servingPerContainer :String? = null,
    var servingSize  :String? = null,
    var ingredients  :String? = null,
    var allergens  :String? = null,
    var factValues  :String? = null,
    var isRemoved :Boolean = false
) {
    /**
     * Returns true only if all five checked fields are null, empty or whitespace; factValues is
     * not checked, so a panel holding only factValues still counts as empty.
     */
    fun isNullOrEmpty(): Boolean {
        return calories.isNullOrBlank() &&
                servingPerContainer.isNullOrBlank() &&
                servingSize.isNullOrBlank() &&
                ingredients.isNullOrBlank() &&
                allergens.isNullOrBlank()
    }
}

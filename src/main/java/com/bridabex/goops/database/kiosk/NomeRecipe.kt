/*
 * Defines a Room table of recipes, each keyed by a string id and optionally linked to one
 * nutritional panel row. Every other column is nullable.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * Any non-null nutritionalPanelId must match an existing NomeNutritionalPanel id. A null value
 * skips this check.
 */
@Entity(foreignKeys = [ForeignKey(entity = NomeNutritionalPanel::class, parentColumns = ["id"], childColumns = ["nutritionalPanelId"])])
data class NomeRecipe(
    @PrimaryKey var id: String,
    var tenantId: String? = null,
    var printName: String? = null,
    var displayName: String? = null,
    var nutritionalPanelId: String? = null,
    var netWeightValue: String? = null,
    var netWeight: Float? = null,
    var netWeightUom: String? = null,
    var secPrintName: String? = null,
    var secDisplayName: String? = null,
    var displayMessage: String? = null,
    var typeId: Int? = null,
    var imageUrl: String? = null,
    var minSelection: Int? = null,
    var maxSelection: Int? = null,
    var servingSize: Float? = null,
    var uom: String? = null,
    var includeInRecipeComposition: Boolean? = null
): BaseEntity() {
    @Ignore var isExpanded = true
}

package com.bridabex.goops.database.kiosk

/**
 * Only id is required; every other field defaults to null, so a record built from partial data
 * leaves unspecified fields null rather than empty or zero.
 */
data class NomeRecipe(
    var id: String,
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
    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it; it
     * starts true on every new instance.
     */
    var isExpanded = true
}

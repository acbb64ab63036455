/*
 * Describes one kiosk item as a Room table row that Gson can also read from or write to JSON, and
 * that can be handed to code expecting a PrintableEntity. Every column except id and
 * nutritionalPanelId has a default, so callers must supply only those two.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.printflow.PrintableEntity
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * Room stores each constructor property as a column under its own name, so unitPrice is the column
 * name while JSON uses the "priceCurrency" key.
 */
@Entity
data class NomeExtra(
    @PrimaryKey var id: String,
    var printName: String? = null,
    var secPrintName: String? = null,
    var code: String? = null,
    var displayName: String? = null,
    var secDisplayName: String? = null,
    var netWeightValue: String? = null,
    var netWeightUom: String? = null,
    var price: Float? = null,
    @SerializedName("priceCurrency") var unitPrice: String? = null,
    var shelfLifeHours: Float? = null,
    var labelTemplateId: String? = null,
    var nutritionalPanelId: String?,
    var isRemoved: Boolean = false,
    var imageUrl: String? = null,
    var killShelfLifeHours: Float? = null,
    var defrostShelfLifeHours: Float? = null,
    var thawedShelfLifeHours: Float? = null,
    var heatedShelfLifeHours: Float? = null,
    var netWeight: Float? = null,
    var value : Float? = null,
    var uom : String? = null,
    var servingSize: Float? = null,
    var itemAssignedRecipeId: String? = null,
    var itemId: String? = null,
    var variantParentId: String? = null,
    var customShelfLifeHours: Float? = null,
    var isIngredient: Boolean? = false
) : PrintableEntity {
    // Not part of equals/hashCode/copy: set after construction
    @Ignore var nbCopies: Int = 0
    /**
     * Room skips both fields, so a loaded row has nbCopies 0 and calculatedFactValues null until
     * code sets them, though Gson still includes them.
     */
    @Ignore var calculatedFactValues: NutritionalFacts? = null
}

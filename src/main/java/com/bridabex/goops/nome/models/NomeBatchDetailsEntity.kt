package com.bridabex.goops.nome.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.printer.OpsPrinterDevice

data class NomeBatchDetailsEntity (
    //top level
    @Expose
    var id: String,
    @Expose
    var batchId: String? = null,
    @Expose
    var itemId: String? = null,
    @Expose
    var variantParentId: String? = null,
    @Expose
    var printQuantity: Int? = null,
    @Expose
    var isRemoved: Boolean? = null,
    @Expose @SerializedName("itemAssignedRecipeSizeKey")
    var itemRecipeSizeAssocId: String? = null,
    @Expose @SerializedName("displayOrder")
    var displayOrder: Int? = null,
) {
    //GSON not interested
    var displayName: String? = null
    var primaryName: String? = null
    var secondaryName: String? = null
    var hasMultipleLabelSizes: Boolean? = null
    var labelSize: String? = null
    var recipeName: String? = null
    var secondaryRecipeName: String? = null
    var hasMultipleRecipe: Boolean? = null
    var hasMultipleRecipeSize: Boolean? = null
    var itemRecipeSizeAssoc: NomeItemRecipeSizeAssoc? = null
    var multipleLabelSizes: ArrayList<BatchItemMultipleLabelSizes>? = null
    var isIngredient: Boolean? = null
    var textColor: Int? = null
    ///variables for containing employee info
    var containsFillAtPrintTime: Boolean? = false
    var containsEmployeeInfo: Boolean? = false
    ///variables for Nome connected printers
    var opsPrinterDevice: OpsPrinterDevice? = null
}

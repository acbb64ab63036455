/*
 * Room entity for one item in a Nome batch: each constructor property is a table column and
 * carries Gson's @Expose, with two of them mapped to different JSON names. The body properties are
 * marked @Ignore, so Room neither stores nor loads them, and they hold display, recipe and printer
 * data set at runtime.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.printer.OpsPrinterDevice
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.PrimaryKey


/**
 * batchId must match a NomeBatch id and itemRecipeSizeAssocId a NomeItemRecipeSizeAssoc id; both
 * may be null, which SQL foreign keys do not check.
 */
@Entity(tableName = "NomeBatchDetails", foreignKeys = [ForeignKey(entity = NomeBatchEntity::class, parentColumns = ["id"], childColumns = ["batchId"]), ForeignKey(entity = NomeItemRecipeSizeAssoc::class, parentColumns = ["id"], childColumns = ["itemRecipeSizeAssocId"])])
data class NomeBatchDetailsEntity (
    //top level
    @Expose
    @PrimaryKey var id: String,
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
    @Ignore var displayName: String? = null
    /**
     * These are not constructor parameters, so data class equals, hashCode and toString skip them,
     * and copy() resets them.
     */
    @Ignore var primaryName: String? = null
    @Ignore var secondaryName: String? = null
    @Ignore var hasMultipleLabelSizes: Boolean? = null
    @Ignore var labelSize: String? = null
    @Ignore var recipeName: String? = null
    @Ignore var secondaryRecipeName: String? = null
    @Ignore var hasMultipleRecipe: Boolean? = null
    @Ignore var hasMultipleRecipeSize: Boolean? = null
    @Ignore var itemRecipeSizeAssoc: NomeItemRecipeSizeAssoc? = null
    @Ignore var multipleLabelSizes: ArrayList<BatchItemMultipleLabelSizes>? = null
    @Ignore var isIngredient: Boolean? = null
    @Ignore var textColor: Int? = null
    ///variables for containing employee info
    @Ignore var containsFillAtPrintTime: Boolean? = false
    /**
     * Unlike the other ignored flags, these start as false rather than null.
     */
    @Ignore var containsEmployeeInfo: Boolean? = false
    ///variables for Nome connected printers
    @Ignore var opsPrinterDevice: OpsPrinterDevice? = null
}

/*
 * Gson fills this class from a portal sync response, mapping each named JSON array to a list of
 * kiosk records such as label templates, fonts, categories, items, label sizes, recipes, their
 * associations and custom fields.
 */
package com.bridabex.goops.database.entity.sync.portal

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.database.kiosk.NomeCustomFields
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeItemRecipeAssoc
import com.bridabex.goops.database.kiosk.NomeItemRecipeSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelSizeAssoc
import com.bridabex.goops.database.kiosk.NomeLabelSizeDows
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.NomeRecipe

/**
 * The class is abstract, so Gson can only fill it through a concrete subclass. Every list defaults
 * to null, so an array missing from the JSON stays null rather than empty, and readers must
 * null-check each one. Several property names differ from their JSON keys; for example,
 * "itemAssignedRecipeArray" lands in itemRecipeAssocArray.
 */
abstract class PortalData(
    @SerializedName("labelTemplateArray")
    var labelTemplates: ArrayList<NomeLabelTemplate>? = null,

    @SerializedName("labelFontArray")
    var fontsArray: ArrayList<NomeFonts>? = null,

    @SerializedName("categoryArray")
    var categories: ArrayList<NomeCategory>? = null,

    @SerializedName("itemArray")
    var items: ArrayList<NomeItem>? = null,

    @SerializedName("labelSizeArray")
    var labelSizeArray: ArrayList<NomeLabelSizes>? = null,

    @SerializedName("labelSizeDOWArray")
    var labelSizeDows: ArrayList<NomeLabelSizeDows>? = null,

    @SerializedName("labelTemplateSizeAssocArray")
    var labelTemplateSizeAssocArray: ArrayList<NomeLabelSizeAssoc>? = null,

    @SerializedName("recipeArray")
    var recipeArray: ArrayList<NomeRecipe>? = null,

    @SerializedName("itemAssignedRecipeArray")
    var itemRecipeAssocArray: ArrayList<NomeItemRecipeAssoc>? = null,

    @SerializedName("itemAssignedRecipeSizeArray")
    var itemRecipeSizeArrayAssoc: ArrayList<NomeItemRecipeSizeAssoc>? = null,

    @SerializedName("customFieldArray")
    var customFields:ArrayList<NomeCustomFields>? = null,
)

/*
 * Holds one synchronization payload for a kiosk as a set of entity lists, each filled by Gson from
 * the JSON array named in its @SerializedName annotation. Menus, items, extras, recipes,
 * ingredients, group tags, nutritional data, media, batches, prices, timers, label templates,
 * configuration presets, modules, users and settings arrive as separate flat lists. The lists are
 * linked only through the association entity lists held here, such as item-to-extra, menu-to-item
 * and recipe-to-ingredient, so a consumer must join them itself. Every property is nullable and
 * mutable, so the lists can be read and replaced after parsing. The class adds no behavior of its
 * own beyond what it inherits from PortalData and what a Kotlin data class generates.
 */
package com.bridabex.goops.database.entity.sync.kiosk

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.kiosk.NomeSettings
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.database.entity.sync.portal.PortalData
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeCurrency
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeExtraGroupTagAssoc
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeIngredient
import com.bridabex.goops.database.kiosk.NomeIngredientGroupTagAssoc
import com.bridabex.goops.database.kiosk.NomeItemExtraAssoc
import com.bridabex.goops.database.kiosk.NomeItemGroupTagAssoc
import com.bridabex.goops.database.kiosk.NomeItemLabelTemplate
import com.bridabex.goops.database.kiosk.NomeItemTimerDetails
import com.bridabex.goops.database.kiosk.NomeMenu
import com.bridabex.goops.database.kiosk.NomeMenuCategoryAssoc
import com.bridabex.goops.database.kiosk.NomeMenuItemAssoc
import com.bridabex.goops.database.kiosk.NomeMenuItemPrice
import com.bridabex.goops.database.kiosk.NomeMenuStyle
import com.bridabex.goops.database.kiosk.NomeNutritionalFact
import com.bridabex.goops.database.kiosk.NomeNutritionalFactDetail
import com.bridabex.goops.database.kiosk.NomeNutritionalPanel
import com.bridabex.goops.database.kiosk.NomeRecipeGroupTagAssoc
import com.bridabex.goops.database.kiosk.NomeRecipeIngredientAssoc
import com.bridabex.goops.database.kiosk.NomeRecipeRecipeAssoc
import com.bridabex.goops.database.kiosk.NomeRollModule
import com.bridabex.goops.database.kiosk.NomeSelectionModule
import com.bridabex.goops.database.media.NomeItemMediaCategoryAssoc
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.database.media.NomeMediaCategory
import com.bridabex.goops.database.media.NomeMediaItemAssoc
import com.bridabex.goops.nome.models.NomeBatchDetailsEntity
import com.bridabex.goops.nome.models.NomeBatchEntity

/**
 * The JSON keys and the Kotlin property names differ, for example "recipeAssignedRecipeArray" maps
 * to recipeRecipeAssocArray and "groupTagAssignedExtraArray" maps to extraGroupTagAssoc. A
 * property can therefore be renamed without changing the wire format, but editing an annotation
 * string changes which JSON key is read. Every parameter has a default, so Kotlin generates a
 * no-argument constructor for Gson to use. A key that is absent from the payload, or sent as null,
 * leaves its property null, while an empty JSON array yields an empty list, so callers must treat
 * null and empty separately. The generated copy() is shallow and shares the same ArrayList
 * instances with the original.
 */
data class KioskData(
    @SerializedName("extraArray")
    var extras: ArrayList<NomeExtra>? = null,
    @SerializedName("menuArray")
    var menus: ArrayList<NomeMenu>? = null,
    @SerializedName("menuStyleArray")
    var menuStyles: ArrayList<NomeMenuStyle>? = null,
    @SerializedName("nutritionalFactArray")
    var nutritionalFacts: ArrayList<NomeNutritionalFact>? = null,
    @SerializedName("nutritionalPanelArray")
    var nutritionalPanels: ArrayList<NomeNutritionalPanel>? = null,
    @SerializedName("nutritionalFactDetailsArray")
    var nutritionalFactDetails: ArrayList<NomeNutritionalFactDetail>? = null,
    @SerializedName("itemExtraAssocArray")
    var itemExtraAssoc: ArrayList<NomeItemExtraAssoc>? = null,
    @SerializedName("menuItemAssocArray")
    var menuItemAssoc: ArrayList<NomeMenuItemAssoc>? = null,
    @SerializedName("menuCategoryAssocArray")
    var menuCategoryAssoc: ArrayList<NomeMenuCategoryAssoc>? = null,
    @SerializedName("mediaCategoryArray")
    var mediaCategory: ArrayList<NomeMediaCategory>? = null,
    @SerializedName("mediaArray")
    var medias: ArrayList<NomeMedia>? = null,
    @SerializedName("mediaItemAssocArray")
    var mediaItemAssoc: ArrayList<NomeMediaItemAssoc>? = null,
    @SerializedName("mediaCategoryItemAssocArray")
    var itemMediaCategoryAssoc: ArrayList<NomeItemMediaCategoryAssoc>? = null,
    @SerializedName("batchArray")
    var batchArray: ArrayList<NomeBatchEntity>? = null,
    @SerializedName("batchDetailsArray")
    var batchDetails: ArrayList<NomeBatchDetailsEntity>? = null,
    @SerializedName("ingredientArray")
    var ingredientsArray: ArrayList<NomeIngredient>? = null,
    @SerializedName("currencyArray")
    var currencyArray: ArrayList<NomeCurrency>? = null,
    @SerializedName("recipeAssignedRecipeArray")
    var recipeRecipeAssocArray: ArrayList<NomeRecipeRecipeAssoc>? = null,
    @SerializedName("recipeAssignedIngredientArray")
    var recipeIngredientArrayAssoc: ArrayList<NomeRecipeIngredientAssoc>? = null,
    @SerializedName("groupTagArray")
    var groupTagArray: ArrayList<NomeGroupTag>? = null,
    @SerializedName("recipeAssignedGroupTagArray")
    var recipeGroupTagAssoc : ArrayList<NomeRecipeGroupTagAssoc>? = null,
    @SerializedName("itemAssignedGroupTagArray")
    var itemGroupTagAssoc : ArrayList<NomeItemGroupTagAssoc>? = null,
    @SerializedName("groupTagAssignedExtraArray")
    var extraGroupTagAssoc: ArrayList<NomeExtraGroupTagAssoc>? = null,
    @SerializedName("ingredientAssignedGroupTagArray")
    var ingredientGroupTagAssoc: ArrayList<NomeIngredientGroupTagAssoc>? = null,
    @SerializedName("configPresetArray")
    var configPresetArray: ArrayList<NomeConfigPreset>? = null,
    @SerializedName("rollModuleArray")
    var rollArray: ArrayList<NomeRollModule>? = null,
    @SerializedName("selectionModuleArray")
    var selectionArray: ArrayList<NomeSelectionModule>? = null,
    @SerializedName("menuItemPriceAssocArray")
    var menuItemPriceArray: ArrayList<NomeMenuItemPrice>? = null,
    @SerializedName("itemTimerDetailsArray")
    var itemTimerDetailsArray: ArrayList<NomeItemTimerDetails>? = null,
    @SerializedName("itemAssignedLabelTemplateArray")
    var itemAssignedLabelTemplateArray: ArrayList<NomeItemLabelTemplate>? = null,
    @SerializedName("userArray")
    var users: ArrayList<NomeUser>? = null,
    @SerializedName("settingsArray")
    var settingsArray: ArrayList<NomeSettings>? = null
): PortalData()

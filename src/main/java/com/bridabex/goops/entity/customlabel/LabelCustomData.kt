/*
 * Groups the inputs a custom label is built from into one mutable holder: nutrition facts, price,
 * ingredients, allergens, net weight, recipe, group tags and scale results.
 */
package com.bridabex.goops.entity.customlabel

import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.database.kiosk.result.ScaleValues
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.utilities.customfont.SpannableItem

/**
 * Every property has a default, so LabelCustomData() gives a blank state: placeholders hidden,
 * zero recipe sizes, an empty spannableItems list and everything else null. copy() is shallow, so
 * copies share the same ArrayList instances.
 */
data class LabelCustomData(
    var hidePlaceholders: Boolean = true,
    var selectedMenuId: String? = null,
    var factValues: NutritionalFacts? = null,
    var numberOfRecipeSizes: Int = 0,
    var spannableItems: ArrayList<SpannableItem> = arrayListOf(),
    var itemCustomPrice: LabellingViewModel.PriceValue? = null,
    var customIngredients: String? = null,
    var customAllergens: String? = null,
    var itemRecipeResult: ItemRecipeResult? = null,
    var itemCustomNetWeight: String? = null,
    var scaledNetWeight: Double? = null,
    var printableRecipes: String? = null,
    var allGroupTags: ArrayList<String>? = null,
    var filteredGroupTags: ArrayList<String>? = null,
    var recipeSizeResult: RecipeSizeResult? = null,
    var priceResult: PriceResult? = null,
    var scaleValues: ScaleValues? = null
)

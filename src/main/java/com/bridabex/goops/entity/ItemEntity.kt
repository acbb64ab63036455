/*
 * A plain holder for a menu item's data, such as its name, code, media, category, price, nutrition
 * panel and shelf life.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.entity.nutritionInfo.NutritionPanel

/**
 * Only extras and variants have no defaults, so every constructor call must supply them, even if
 * only as null.
 */
class ItemEntity(
    var itemName: String? = null,
    var itemCode: String? = null,
    var file: String? = null,
    var caption: String? = null,
    var categoryId: Int? = 0,
    var assignedCategory: String? = null,
    var labelTemplate: String? = null,
    var video: String? = null,
    var picture: String? = null,
    var ingredients: String? = null,
    var price: String? = null,
    var extras: ArrayList<ExtrasEntity>?,
    var variants: ArrayList<VariantEntity>?,
    var nutritionPanel: NutritionPanel? = null,
    var shelfLifeHours: Float? = 0f,
    var netWeight: String? = null
)

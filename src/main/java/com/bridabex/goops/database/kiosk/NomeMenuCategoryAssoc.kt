package com.bridabex.goops.database.kiosk

/**
 * Links a menu to a category; order may be null.
 */
data class NomeMenuCategoryAssoc(var menuId: String,
                                 var categoryId: String,
                                 var order: Int? = null,
                                 var isRemoved: Boolean = false
)

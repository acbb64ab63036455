/*
 * Room join entity linking menus to categories; the composite key allows one row per menu-category
 * pair.
 */
package com.bridabex.goops.database.kiosk

import androidx.room.Entity

@Entity(primaryKeys = ["menuId", "categoryId"])
data class NomeMenuCategoryAssoc(var menuId: String,
                                 var categoryId: String,
                                 var order: Int? = null,
                                 var isRemoved: Boolean = false
)

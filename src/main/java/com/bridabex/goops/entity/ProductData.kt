/*
 * Bundles the product list, prepping items, a string-to-string map of enabled products and the
 * current store, which may be null.
 */
package com.bridabex.goops.entity

import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.subventory.realm.pojos.Store

data class ProductData(val products: ArrayList<com.bridabex.goops.subventory.realm.pojos.Product>,
val preppingItems: ArrayList<PreppingItemData>,
val enabledProductsDict: HashMap<String, String>,
val currentStore: Store?)

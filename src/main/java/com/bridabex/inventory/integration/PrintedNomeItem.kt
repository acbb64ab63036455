/*
 * Holds one printed item's label counts and catalog details.
 */
package com.bridabex.inventory.integration

data class PrintedNomeItem(
    val key: String,
    val itemKey: String,
    val menuId: String?,
    val variantParentKey: String?,
    var itemName: String?,
    var variantParentName: String?,
    var printedLabelsCount: Int,
    var badLabelsCount: Int,
    var displayName: String?,
    val price: Double?,
    var shelfLife: Int?,
    val itemCode: String?,
    val categoryId: String?,
    val categoryName: String?
) {
    /**
     * Dash-joined key built at construction. A null menuId or variantParentKey becomes empty, and
     * the price becomes truncated cents: itemKey A, both nulls and price 2.5 give A--250.
     */
    val itemCompositeKey: String = "$itemKey-${menuId ?: ""}-${variantParentKey ?: ""}-${(100*(price ?: 0.0)).toInt()}"
}

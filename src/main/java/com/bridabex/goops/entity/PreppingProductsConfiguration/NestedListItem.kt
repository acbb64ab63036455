/*
 * Pairs one PreppingItemData with the mutable list of ListItem entries grouped under it.
 */
package com.bridabex.goops.entity.PreppingProductsConfiguration

import com.bridabex.goops.database.entity.PreppingItemData
import java.util.ArrayList

data class NestedListItem(val preppingItemData: PreppingItemData, val items: ArrayList<ListItem>)

/*
 * Sorts menu items by ascending menuOrder, treating a null item or null order as 0.
 */
package com.bridabex.goops.views.activities

import com.bridabex.goops.entity.MenuItemModel

internal class MenuOrderComparator<T> : java.util.Comparator<MenuItemModel?> {
    override fun compare(a: MenuItemModel?, b: MenuItemModel?): Int {
        return compareValues(
            a?.menuOrder ?: 0,
            b?.menuOrder ?: 0
        )
    }
}

/*
 * Holds a Room-embedded NomeCategory with its colors, bold/italic/underline flags and order
 * (default 1) as a tree item whose layoutId always gives the category node layout.
 */
package com.bridabex.goops.database.kiosk.result

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.treeView.LayoutItemType
import androidx.room.Embedded
import androidx.room.Ignore

data class CategoryResult(
        @Embedded var category: NomeCategory? = null,
        var bgColor: String? = null,
        var txtColor: String? = null,
        var isBold: Boolean? = null,
        var isItalic: Boolean? = null,
        var isUnderline: Boolean? = null,
        var order: Int = 1) : LayoutItemType {

    override val layoutId: Int
        get() = R.layout.category_node_layout

    /**
     * Room ignores this field, so it has no column and starts as false.
     */
    @Ignore var isParent: Boolean = false
}

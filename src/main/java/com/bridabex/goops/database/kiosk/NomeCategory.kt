package com.bridabex.goops.database.kiosk

import com.bridabex.goops.database.kiosk.result.CategoryResult
import java.util.ArrayList

/**
 * Only constructor fields count for equals, hashCode and copy, so subCategory is dropped by copy
 * and ignored in comparison.
 */
data class NomeCategory(
    var id: String,
    var name: String? = null,
    var secName: String? = null,
    var menuStyleId: String? = null,
    var parentId: String? = null,
    var isRemoved: Boolean = false
) {
    // Not part of equals/hashCode/copy
    var subCategory: ArrayList<CategoryResult>? = null
}

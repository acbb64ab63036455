/*
 * Room entity for a category with an optional parent id and a removal flag.
 */
package com.bridabex.goops.database.kiosk

import com.bridabex.goops.database.kiosk.result.CategoryResult
import java.util.ArrayList
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
data class NomeCategory(
    @PrimaryKey var id: String,
    var name: String? = null,
    var secName: String? = null,
    var menuStyleId: String? = null,
    var parentId: String? = null,
    var isRemoved: Boolean = false
) {
    // Not part of equals/hashCode/copy
    @Ignore var subCategory: ArrayList<CategoryResult>? = null
}

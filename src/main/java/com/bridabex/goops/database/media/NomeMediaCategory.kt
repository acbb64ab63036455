/*
 * Room entity for one media category, stored in its own table keyed by id and drawn as a tree node
 * with the media category node layout. Gson fills tenantId from the JSON key brandId, and Room
 * never stores subCategory.
 */
package com.bridabex.goops.database.media

import androidx.room.Entity
import androidx.room.Ignore
import com.google.gson.annotations.SerializedName
import com.bridabex.accuops.debug.R
import com.bridabex.goops.treeView.LayoutItemType

@Entity(primaryKeys = ["id"])
data class NomeMediaCategory (
    var id: String,
    var name: String? = null,
    var description: String? = null,
    var isRemoved: Boolean = false,
    var isExpanded: Boolean? = false,
    var parentId: String? = null,
    var storeNumber: String? = null,
    @SerializedName("brandId") var tenantId: String? = null
) : LayoutItemType{
    @Ignore
    var subCategory: java.util.ArrayList<NomeMediaCategory>? = null
    override val layoutId: Int
        get() = R.layout.media_category_node_layout
}

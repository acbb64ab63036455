/*
 * Room row for a selection keyed by id that refers by string to a parent, roll, recipe, ingredient
 * and size; Gson maps JSON "updatedDate" to updateDate.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No foreign keys are declared, so Room enforces none of these references.
 */
@Entity
data class NomeSelectionModule(
    @PrimaryKey var id: String,
    var quantity: Int? = null,
    var parentId: String? = null,
    var path: String? = null,
    var rollId: String? = null,
    var recipeId: String? = null,
    var isRemoved: Boolean? = null,
    var syncStatus: Int? = null,
    var createdDate: Long? = null,
    @SerializedName("updatedDate")
    var updateDate: Long? = null,
    var ingredientId: String? = null,
    var sizeId: String? = null
)

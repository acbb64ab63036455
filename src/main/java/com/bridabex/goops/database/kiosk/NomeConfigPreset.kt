/*
 * Defines a Room table row for a config preset, keyed by a string id, with nullable price,
 * position, menu, category, location, tenant, image and sync fields.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Gson reads and writes updateDate under the JSON key updatedDate, while every other field keeps
 * its own name; every column but id defaults to null.
 */
@Entity
data class NomeConfigPreset(

    @PrimaryKey var id: String,

    var serialNumber: String? = null,

    var price: String? = null,

    var position: Int? = null,

    var positionSecondary: Int? = null,

    var menuId: String? = null,

    var categoryId: String? = null,

    var variantParentId: String? = null,

    var locationNumber: String? = null,

    var tenantId: String? = null,

    var imageUrl: String? = null,

    var isRemoved: Boolean? = null,

    var syncStatus: Int? = null,

    var createdDate: Long? = null,

    @SerializedName("updatedDate")
    var updateDate: Long? = null,

    var name: String? = null
)

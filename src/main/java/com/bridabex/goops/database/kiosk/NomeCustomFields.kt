/*
 * Defines a Room table row for a named custom field with a type code, a key and a value, tied to a
 * variantParentId.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Gson maps keyValue to the JSON key customFieldKey; isRemoved is non-null and defaults to false.
 */
@Entity
data class NomeCustomFields(

    @PrimaryKey var id: String,

    var name: String? = null,

    var type: Int? = null,

    @SerializedName("customFieldKey")
    var keyValue: String? = null,

    var value: String? = null,

    var variantParentId: String? = null,

    var isRemoved: Boolean = false
)

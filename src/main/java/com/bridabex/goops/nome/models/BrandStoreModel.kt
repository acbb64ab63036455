/*
 * Room entity whose key is brandId plus storeNumber.
 */
package com.bridabex.goops.nome.models

import androidx.room.Entity


@Entity(primaryKeys = ["brandId", "storeNumber"])
class BrandStoreModel (var brandId: String,
                       var brandName: String? = null,
                       var storeNumber: String
) {

    /**
     * Displays brandName, or an empty string when it is null.
     */
    override fun toString(): String {
        return brandName ?: ""
    }
}

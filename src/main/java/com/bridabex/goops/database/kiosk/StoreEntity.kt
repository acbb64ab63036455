/*
 * Abstract base with store fields. Gson maps tenantId to the JSON key brandId.
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName

abstract class StoreEntity (

    var storeNumber: String? = null,

    @SerializedName("brandId")
    var tenantId: String? = null

)

package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName

/**
 * Gson fills updateDate from the JSON key "updatedDate"; every field but id is nullable, so absent
 * keys stay null.
 */
data class NomeRollModule(
    var id: String,
    var order: Int? = null,
    var configPresetId: String? = null,
    var isRemoved: Boolean? = null,
    var syncStatus: Int? = null,
    var createdDate: Long? = null,
    @SerializedName("updatedDate")
    var updateDate: Long? = null,
    var name: String? = null
)

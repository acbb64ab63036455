/*
 * Room row for a roll module keyed by id; Gson reads updateDate from the JSON key "updatedDate".
 */
package com.bridabex.goops.database.kiosk

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * No foreign keys are declared, so configPresetId is not checked.
 */
@Entity
data class NomeRollModule(
    @PrimaryKey var id: String,
    var order: Int? = null,
    var configPresetId: String? = null,
    var isRemoved: Boolean? = null,
    var syncStatus: Int? = null,
    var createdDate: Long? = null,
    @SerializedName("updatedDate")
    var updateDate: Long? = null,
    var name: String? = null
)

/*
 * Gson reads the "records" JSON array into a list of NomeMediaCategory, and an absent key leaves
 * the list null.
 */
package com.bridabex.goops.database.entity.sync.kiosk

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.media.NomeMediaCategory

import java.util.ArrayList

data class NomeMediaCategoryWrapper(
    @SerializedName("records")
    var records: ArrayList<NomeMediaCategory>? = null
)

/*
 * Gson fills both wrappers from their JSON keys, and a key missing from the input leaves that
 * field null.
 */
package com.bridabex.goops.database.entity.sync.kiosk

import com.google.gson.annotations.SerializedName

data class MediaModuleWrapper(
    @SerializedName("NomeMediaCategory")
    var nomeMediaCategory: NomeMediaCategoryWrapper? = null,
    @SerializedName("NomeMedia")
    var nomeMedia: NomeMediaWrapper? = null
)

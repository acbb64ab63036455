/*
 * Gson reads the "records" JSON array into a list of NomeMedia, and an absent key leaves the list
 * null.
 */
package com.bridabex.goops.database.entity.sync.kiosk

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.media.NomeMedia

import java.util.ArrayList

data class NomeMediaWrapper(
    @SerializedName("records")
    var records: ArrayList<NomeMedia>? = null
)

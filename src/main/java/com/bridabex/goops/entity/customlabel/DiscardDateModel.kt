/*
 * Discard date settings: a type, whether a reference exists and its type, and a prompt message,
 * each marked Expose for Gson under its own name.
 */
package com.bridabex.goops.entity.customlabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DiscardDateModel(
    @Expose
    @SerializedName("type")
    var type: String? = null,

    @Expose
    @SerializedName("hasReference")
    var hasReference: Boolean? = false,

    @Expose
    @SerializedName("referenceType")
    var referenceType: String? = null,

    @Expose
    @SerializedName("promptMessage")
    var promptMessage: String? = null
)

package com.bridabex.goops.scale.entities

/**
 * isRemoved defaults to false, yet null is allowed and means unknown, not removed.
 */
data class ScaleModel(
    var id: String,
    var scaleModelTypeKey: String? = null,
    var modelName: String? = null,
    var isRemoved: Boolean? = false
)

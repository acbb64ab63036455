package com.bridabex.goops.scale.entities

/**
 * id is the only required field; isRemoved defaults to false but may still be set to null.
 */
data class ScaleModelType(
    var id: String,
    var typeName: String? = null,
    var isRemoved: Boolean? = false
)

package com.bridabex.goops.scale.entities

/**
 * isRemoved defaults to null here, unlike ScaleModel, so callers must handle null as well as
 * false.
 */
data class ScaleModelAssignedUoM(
    var id: String,
    var scaleModelKey: String? = null,
    var uoMSymbol: String? = null,
    var isRemoved: Boolean? = null
)

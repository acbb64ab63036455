package com.bridabex.goops.database.kiosk.result

/**
 * Every scale field is nullable, so an absent value stays null rather than taking a default.
 */
data class ScaleValues(
    val enableForScale: Boolean? = null,
    val scalePricePerUoM: Double? = null,
    val scaleCurrencyKey: String? = null,
    val scaleWeight: Double? = null,
    val scaleUoM: String? = null,
    val scaleBarcode: String? = null,
    var itemNetWeightUom: String?=null,
)

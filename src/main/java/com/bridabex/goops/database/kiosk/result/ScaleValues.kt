/*
 * Groups optional scale data for an item: price per unit, currency key, weight, unit and barcode,
 * each defaulting to null.
 */
package com.bridabex.goops.database.kiosk.result

data class ScaleValues(
    var enableForScale: Boolean? = null,
    var scalePricePerUoM: Double? = null,
    var scaleCurrencyKey: String? = null,
    var scaleWeight: Double? = null,
    var scaleUoM: String? = null,
    var scaleBarcode: String? = null,
    var itemNetWeightUom: String?=null,
)

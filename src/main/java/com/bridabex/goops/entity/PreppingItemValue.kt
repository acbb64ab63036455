package com.bridabex.goops.entity

class PreppingItemValue {
    var quantity: Double = 1.0
    var containers: Double = 1.0
    var isCounted : Boolean  = false
    /**
     * Null until an initial value is recorded, unlike quantity and containers, which start at 1.0.
     */
    var initialValueQuantity: Double? = null
    var initialValueContainers: Double? = null
    //whether the units / containers match the original autosuggestions
    //default is true
    var matchesOriginalSuggestion: Boolean = true
    //whether the user has entered this value already
    var isModified: Boolean = false
}

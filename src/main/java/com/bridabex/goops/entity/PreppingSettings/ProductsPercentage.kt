package com.bridabex.goops.entity.PreppingSettings

/**
 * A product's percentage in a prepping or thawing slot of the prepping settings reply: the share
 * of the product's daily usage that the slot prepares.
 */
class ProductsPercentage {
    var key: String? = null

    var percentage: Double = 0.0
}

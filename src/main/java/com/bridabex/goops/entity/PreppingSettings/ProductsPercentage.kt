package com.bridabex.goops.entity.PreppingSettings

/**
 * A product's percentage in a prepping or thawing slot of the prepping settings reply. The app
 * reads no field of it; it only keeps the lists.
 */
class ProductsPercentage

package com.bridabex.goops.entity.PreppingSettings

import java.util.ArrayList

/**
 * Same shape as PreppingArray, keyed by thawingId and thawingTime.
 */
class ThawingArray {

    var thawingId: String? = null

    var scheduleId: String? = null

    var thawingTime: String? = null

    /** The schedule's name (the "type" its entries are posted with). */
    var type: String? = null

    var productsArray = ArrayList<ProductsPercentage>()

    var manualProducts = ArrayList<ManualPercentages>()

}

package com.bridabex.goops.entity.PreppingSettings

import java.util.ArrayList

/**
 * Same shape as PreppingArray, keyed by thawingId and thawingTime.
 */
class ThawingArray {

    var thawingId: String? = null

    var scheduleId: String? = null

    var thawingTime: String? = null

    var productsArray = ArrayList<ProductsPercentage>()

    var manualProducts = ArrayList<ManualPercentages>()

}

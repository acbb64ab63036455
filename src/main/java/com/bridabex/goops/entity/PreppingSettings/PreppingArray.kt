package com.bridabex.goops.entity.PreppingSettings

import java.util.ArrayList

/**
 * One prepping slot in a schedule, with computed percentages and manually entered ones kept in
 * separate lists.
 */
class PreppingArray {

    var preppingId: String? = null

    var scheduleId: String? = null

    var preppingTime: String? = null

    /** The schedule's name (the "type" its entries are posted with). */
    var type: String? = null

    var productsArray = ArrayList<ProductsPercentage>()

    var manualProducts = ArrayList<ManualPercentages>()

}

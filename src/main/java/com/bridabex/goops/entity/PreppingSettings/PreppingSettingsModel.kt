/*
 * Groups thawing, prepping and daily product lists with a lite flag and a day defaulting to 0.
 */
package com.bridabex.goops.entity.PreppingSettings

import java.util.ArrayList

class PreppingSettingsModel {
    var liteVersion: Boolean? = null

    var day: Int? = 0

    var thawingArray = ArrayList<ThawingArray>()

    var preppingArray = ArrayList<PreppingArray>()

    var dailyArray = ArrayList<ProductsPercentage>()
}

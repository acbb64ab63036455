/*
 * Mutable holder for a bread schedule entry: date, ids, day number, products, per-product
 * percentages and enabled flavor keys.
 */
package com.bridabex.goops.entity

import java.util.Date

class BreadSched {

    var activity: String? = null
    var date: Date? = null
    var id: String? = null
    var scheduleId: String? = null
    var day: Int? = 0
    var products: ArrayList<String> = arrayListOf()
    var productPercentages: HashMap<String, Double> = hashMapOf()
    var enabledFlavorKeys: ArrayList<String> = arrayListOf()

}

package com.bridabex.goops.entity

import java.util.Date

/**
 * One row of the prepping settings preview: a scheduled activity on one day of the week.
 * date is the day number (1..7); 0 marks a row that shows no day heading.
 */
class PreppingThawingPreview(
    var index: Int,
    var date: Int,
    var time: String?,
    var activity: String?,
    var description: String?,
    var quantity: String?
) {
    var timeObject: Date? = null
}

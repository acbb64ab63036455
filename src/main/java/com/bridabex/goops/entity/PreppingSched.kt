package com.bridabex.goops.entity

import java.util.Date

/**
 * A scheduled prepping or thawing activity, ordered by its date and then its activity.
 */
class PreppingSched(
    var date: Date? = null,
    var activity: String? = null
)

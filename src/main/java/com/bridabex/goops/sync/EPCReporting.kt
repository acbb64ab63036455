package com.bridabex.goops.sync

import java.util.ArrayList

/**
 * requestId and reportId are private; they take part in equality but can't be read from outside.
 */
data class EPCReporting(
    private val requestId: String,
    val gtin: String,
    val expirationDate: Long?,
    private val reportId: String?,
    val readPoint: String,
    val epcList: ArrayList<String>
)

package com.bridabex.goops.sync

import java.util.ArrayList

/**
 * Only expirationDate and epcList are public; the other fields take part in equality but can't be
 * read from outside.
 */
data class EPCReporting(
    private val requestId: String,
    private val gtin: String,
    val expirationDate: Long?,
    private val reportId: String?,
    private val readPoint: String,
    val epcList: ArrayList<String>
)

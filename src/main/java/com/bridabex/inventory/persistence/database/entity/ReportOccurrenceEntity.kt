/*
 * Data class with no @Entity annotation that pairs a location and report date with a private
 * occurrence count.
 */
package com.bridabex.inventory.persistence.database.entity

import java.util.Date

data class ReportOccurrenceEntity(
    val tenantId: String,
    val storeNumber: String,
    val locationNumber: String,
    val reportDate: Date,
    private val numberOfOccurrences: Int,
)

/*
 * Records when a location's report was submitted and by whom, and converts that record into a
 * transfer object with ISO-8601 UTC date strings or into a database entity. submittedBy and
 * submittedAt are mutable while firstSubmittedAt is fixed, so a resubmission can record the latest
 * submitter without losing the first submission time.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.persistence.database.entity.NomeLocationStatusEntity
import com.bridabex.inventory.service.dto.NomeLocationStatusDto
import com.bridabex.inventory.toIso8601UTCString
import java.util.Date
import java.util.UUID

data class NomeLocationStatus(
    private val key: String = UUID.randomUUID().toString(),
    val locationNumber: String,
    val reportDate: Date,
    val reportKey: String,
    var submittedBy: String,
    var submittedAt: Date,
    val firstSubmittedAt: Date
) {

    fun mapToDTO(): NomeLocationStatusDto {
        return NomeLocationStatusDto(
            locationNumber = this.locationNumber,
            reportKey = this.reportKey,
            reportDate = this.reportDate.toIso8601UTCString(),
            submittedBy = this.submittedBy,
            submittedAt = this.submittedAt.toIso8601UTCString(),
            firstSubmittedAt = this.firstSubmittedAt.toIso8601UTCString()
        )
    }

    /**
     * The random-UUID key is kept here but left out of the DTO, and inventoryKey comes only from
     * the caller.
     */
    fun mapToDBEntity(inventoryKey: String): NomeLocationStatusEntity {
        return NomeLocationStatusEntity(
            key = this.key,
            inventoryKey = inventoryKey,
            locationNumber = this.locationNumber,
            reportKey = this.reportKey,
            reportDate = this.reportDate,
            submittedBy = this.submittedBy,
            submittedAt = this.submittedAt,
            firstSubmittedAt = this.firstSubmittedAt
        )
    }
}

/*
 * Gson-annotated transfer object for a location's report status, converted into the
 * NomeLocationStatus domain model; records without a report date are dropped, and other missing
 * values become empty strings or the current time.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.dateFromIso8601UTCString
import com.bridabex.inventory.model.NomeLocationStatus
import java.util.Date

data class NomeLocationStatusDto(
    @SerializedName("locationNumber")
    val locationNumber: String,
    @SerializedName("reportKey")
    val reportKey: String?,
    @SerializedName("reportDate")
    val reportDate: String?,
    @SerializedName("submittedBy")
    val submittedBy: String?,
    @SerializedName("submittedAt")
    val submittedAt: String?,
    @SerializedName("firstSubmittedAt")
    val firstSubmittedAt: String?
) {
    fun mapToDomainModel(): NomeLocationStatus? {
        val reportDate = reportDate
        // A null or blank report date yields null instead of a model, so callers must handle a
        // missing result.
        if (reportDate.isNullOrBlank()) {
            return null
        }

        // Dates that are missing or that dateFromIso8601UTCString cannot parse fall back to the
        // current time; firstSubmittedAt first falls back to submittedAt, so with only submittedAt
        // present both timestamps come from it.
        return NomeLocationStatus(
            locationNumber = locationNumber,
            reportKey = reportKey.orEmpty(),
            reportDate = dateFromIso8601UTCString(this.reportDate) ?: Date(),
            submittedBy = submittedBy.orEmpty(),
            submittedAt = dateFromIso8601UTCString(submittedAt) ?: Date(),
            firstSubmittedAt = dateFromIso8601UTCString(firstSubmittedAt ?: submittedAt) ?: Date()
        )
    }
}

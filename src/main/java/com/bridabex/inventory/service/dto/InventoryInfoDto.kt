/*
 * Turns one inventory record received as JSON into the app's Inventory domain object. Gson fills
 * InventoryInfoDto, with each property bound to the JSON key named in its SerializedName
 * annotation. The caller then passes a tenant id and the matching InventoryDetailsDto to
 * mapToDomainModel. That method merges this record's header fields with the detail DTO's items and
 * location statuses. It returns null when a required date cannot be parsed.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.dateFromIso8601UTCString
import com.bridabex.inventory.model.Inventory
import com.bridabex.inventory.model.enums.InventoryOrigin
import com.bridabex.inventory.model.enums.InventoryProductType
import com.bridabex.inventory.model.enums.InventoryType

/**
 * Only key, templateKey, uploadDate, fileURL and inventoryDetailedFile are readable outside the
 * class; every other property is private and reached only through mapToDomainModel.
 */
public data class InventoryInfoDto(
    @SerializedName("storeNumber")
    private val storeNumber: String,
    @SerializedName("inventoryType")
    private val inventoryType: String,
    @SerializedName("key")
    val key: String,
    @SerializedName("deviceName")
    private val deviceName: String,
    @SerializedName("itemCount")
    private val itemCount: Int,
    @SerializedName("productType")
    private val productType: String?,
    @SerializedName("feature")
    private val feature: String?,
    @SerializedName("platformAndBuild")
    private val platformAndBuild: String,
    @SerializedName("platform")
    private val platform: String,
    @SerializedName("appBuild")
    private val appBuild: String,
    @SerializedName("appVersion")
    private val appVersion: String,
    @SerializedName("suffix")
    private val suffix: String,
    @SerializedName("type")
    private val type: Int,
    @SerializedName("templateKey")
    val templateKey: String?,
    @SerializedName("templateName")
    private val templateName: String?,
    @SerializedName("isPOSConfigured")
    private val isPOSConfigured: Boolean,
    @SerializedName("templateRepetitionType")
    private val templateRepetitionType: Int,
    @SerializedName("timeZone")
    private val timeZone: String,
    @SerializedName("uploadDate")
    val uploadDate: String?,
    @SerializedName("deadlineDate")
    private val deadlineDate: String,
    @SerializedName("creationDate")
    private val creationDate: String,
    @SerializedName("modificationDate")
    private val modificationDate: String,
    @SerializedName("cutoffDate")
    private val cutoffDate: String,
    @SerializedName("effectiveDate")
    private val effectiveDate: String?,
    @SerializedName("hasServerConflict")
    private val hasServerConflict: Boolean,
    @SerializedName("origin")
    private val origin: String,
    @SerializedName("invoiceNumber")
    private val invoiceNumber: String?,
    @SerializedName("transferToDistId")
    private val transferToDistId: Int?,
    @SerializedName("transferToStoreNumber")
    private val transferToStoreNumber: String,
    @SerializedName("recipientName")
    private val recipientName: String,
    @SerializedName("receivingUsersName")
    private val receivingUsersName: String,
    @SerializedName("fileURL")
    val fileURL: String,
    @SerializedName("inventoryDetailedFile")
    val inventoryDetailedFile: String?,
    @SerializedName("inventorySummarizedFile")
    private val inventorySummarizedFile: String?
)
{
    // Builds the Inventory from this record's fields, tagged with tenantId, plus the items and
    // statuses held in inventoryDetailsDto. Optional dates (upload, report, effective) are passed
    // on as whatever dateFromIso8601UTCString returns. A null feature defaults to "inventory".
    // Null item or status lists become empty mutable lists, and child entries whose own mapping
    // returns null are dropped.
    fun mapToDomainModel(tenantId: String, inventoryDetailsDto: InventoryDetailsDto): Inventory? {
        // Deadline and cutoff dates are required, so if either string fails to parse, no Inventory
        // is built and the caller receives null.
        val parsedDeadlineDate = dateFromIso8601UTCString(deadlineDate) ?: return null
        val parsedCutOffDate = dateFromIso8601UTCString(cutoffDate) ?: return null

        // reportDate comes only from the first location status: with statuses [A, B], only A's
        // reportDate is parsed, and a null or empty list gives null.
        return Inventory(
            key = key,
            tenantId = tenantId,
            storeNumber = storeNumber,
            type = InventoryType.typeWithRawValue(type),
            origin = InventoryOrigin.fromOrigin(origin),
            deadlineDate = parsedDeadlineDate,
            uploadDate = dateFromIso8601UTCString(uploadDate),
            cutoffDate = parsedCutOffDate,
            productType = InventoryProductType.withValue(productType),
            feature = feature ?: "inventory",
            reportDate = inventoryDetailsDto.locationStatuses?.firstOrNull()?.reportDate?.let { dateFromIso8601UTCString(it) },
            inventoryItems = inventoryDetailsDto.nomeItems
                ?.mapNotNull { it.mapToDomainModel() }
                ?.toMutableList() ?: mutableListOf(),
            locationStatuses = inventoryDetailsDto.locationStatuses
                ?.mapNotNull { it.mapToDomainModel() }
                ?.toMutableList() ?: mutableListOf(),
            transferToDistId = transferToDistId,
            transferToStoreNumber = transferToStoreNumber,
            recipientName = recipientName,
            fixedEffectiveDate = dateFromIso8601UTCString(effectiveDate)
        )
    }
}

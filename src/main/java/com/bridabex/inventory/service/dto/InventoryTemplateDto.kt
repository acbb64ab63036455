/*
 * Converts an inventory template JSON payload into the InventoryTemplate domain model. Gson fills
 * the properties by their serialized names, so any key absent from the JSON leaves its property
 * null. mapToDomainModel then fills the gaps with defaults. Enum-backed settings arrive as raw Int
 * or String values and are turned into enums through their lookup functions. The nested time
 * schedule is converted by its own DTO's mapToDomainModel, and only when it is present.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.dateFromIso8601UTCString
import com.bridabex.inventory.model.InventoryTemplate
import com.bridabex.inventory.model.enums.InventoryInitialView
import com.bridabex.inventory.model.enums.InventoryListItemFiltering
import com.bridabex.inventory.model.enums.InventoryProductType
import com.bridabex.inventory.model.enums.InventoryType
import com.bridabex.inventory.model.enums.ItemSorting
import java.util.Date

/**
 * Most properties are private, so the rest of the program sees them only through the mapped domain
 * model; productType and feature are the only public ones. uploadToPOS also accepts the key
 * spelled "uploadTOPOS", and if both appear Gson uses the last one it reads. During mapping, a
 * missing feature becomes "inventory" and missing products become an empty list. A missing
 * listViewFiltering becomes InventoryItemsOnly, and a missing listViewSorting becomes
 * LocationByPosition. productType and expirationDate go to their converters as they are, even when
 * null.
 */
data class InventoryTemplateDto(
    @SerializedName("key") private val key: String?,
    @SerializedName("name") private val name: String?,
    @SerializedName("summary") private val summary: String?,
    @SerializedName("type") private val type: Int?,
    @SerializedName("version") private val version: Int?,
    @SerializedName("uploadToPOS", alternate = ["uploadTOPOS"]) private val uploadToPOS: Boolean?,
    @SerializedName("ignoreWISRForSubwayPOS") private val ignoreWISRForSubwayPOS: Boolean?,
    @SerializedName("productType") val productType: String?,
    @SerializedName("feature") val feature: String?,
    @SerializedName("products") private val products: List<String>?,
    @SerializedName("isSystem") private val isSystem: Boolean?,
    @SerializedName("isDisabled") private val isDisabled: Boolean?,
    @SerializedName("devOnly") private val devOnly: Boolean?,
    @SerializedName("isDeleted") private val isDeleted: Boolean?,
    @SerializedName("position") private val position: Int?,
    @SerializedName("viewOnHome") private val viewOnHome: Boolean?,
    @SerializedName("initialView") private val initialView: String?,
    @SerializedName("listViewFiltering") private val listViewFiltering: Int?,
    @SerializedName("listViewSorting") private val listViewSorting: Int?,
    @SerializedName("listViewExpanded") private val listViewExpanded: Boolean?,
    @SerializedName("allowParentRows") private val allowParentRows: Boolean?,
    @SerializedName("expirationDate") private val expirationDate: String?,
    @SerializedName("inventoryTimeSchedule") private val inventoryTimeSchedule: InventoryTimeScheduleDto?,
    @SerializedName("cloudOnly") private val cloudOnly: Boolean?,
    @SerializedName("readOnly") private val readOnly: Boolean?,
    @SerializedName("hidden") private val hidden: Boolean?,
    @SerializedName("target") private val target: String?,
    @SerializedName("measureType") private val measureType: String?
) {
    // Builds the domain template for the given tenant and store, which are not carried in the
    // payload. Throws IllegalStateException when key is missing, since the key is the only field
    // without a fallback. Absent flags become false, absent version becomes 1, absent position
    // becomes 0, and an absent type becomes OnHand. ignoreWISRForSubwayPOS, name, summary, target
    // and measureType stay null when absent. initialView stays null rather than getting a default.
    // createdDate and updatedDate are set to the mapping time. This
    // means mapping the same payload twice yields different timestamps.
    fun mapToDomainModel(tenantId: String, storeNumber: String): InventoryTemplate =
        InventoryTemplate(
            key = key ?: throw IllegalStateException("InventoryTemplateDto.key cannot be null"),
            tenantId = tenantId,
            storeNumber = storeNumber,
            name = name,
            summary = summary,
            type = InventoryType.typeWithRawValue(type ?: InventoryType.OnHand.type),
            version = version ?: 1,
            isUploadToPOS = uploadToPOS ?: false,
            isIgnoreWISR = ignoreWISRForSubwayPOS,
            productType = InventoryProductType.withValue(productType),
            feature = feature ?: "inventory",
            products = products ?: emptyList(),
            isSystem = isSystem ?: false,
            isDisabled = isDisabled ?: false,
            isDevOnly = devOnly ?: false,
            isDeleted = isDeleted ?: false,
            position = position ?: 0,
            isViewOnHome = viewOnHome ?: false,
            initialView = initialView?.let { InventoryInitialView.from(it) },
            listViewFiltering = InventoryListItemFiltering.from(
                listViewFiltering ?: InventoryListItemFiltering.InventoryItemsOnly.value
            ),
            listViewSorting = ItemSorting.withValue(
                listViewSorting ?: ItemSorting.LocationByPosition.value
            ),
            isListViewExpanded = listViewExpanded ?: false,
            allowParentRows = allowParentRows ?: false,
            expirationDate = dateFromIso8601UTCString(expirationDate),
            inventoryTimeSchedule = inventoryTimeSchedule?.mapToDomainModel(),
            isCloudOnly = cloudOnly ?: false,
            isReadOnly = readOnly ?: false,
            isHidden = hidden ?: false,
            target = target,
            measureType = measureType,
            createdDate = Date(),
            updatedDate = Date()
        )
}

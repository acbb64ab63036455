/*
 * Represents one store inventory count and turns it into the three shapes other layers use: a
 * summary upload DTO with generated file names, a details DTO of its items and location statuses,
 * and a database entity. getInventoryInfoDTO takes one timestamp and passes it to the private
 * file-name helpers, so the CSV name, the detail JSON name and the upload date agree. Identity is
 * value-based: equals, hashCode and toString cover every constructor field, including the mutable
 * lists and var fields.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.integration.ServiceParametersProvider
import com.bridabex.inventory.model.enums.InventoryOrigin
import com.bridabex.inventory.model.enums.InventoryProductType
import com.bridabex.inventory.model.enums.InventoryType
import com.bridabex.inventory.model.enums.RepetitionType
import com.bridabex.inventory.persistence.database.entity.InventoryEntity
import com.bridabex.inventory.service.dto.InventoryDetailsDto
import com.bridabex.inventory.service.dto.InventoryInfoDto
import com.bridabex.inventory.toIso8601UTCString
import com.bridabex.inventory.toyyyyMMddHHmmssString
import com.bridabex.inventory.toyyyyMMddString
import java.util.Date
import java.util.TimeZone
import java.util.UUID
import kotlin.math.min

/**
 * The key defaults to a fresh random UUID per instance, so two inventories built without an
 * explicit key never compare equal even if every other field matches.
 */
class Inventory(
    val key: String = UUID.randomUUID().toString(),
    var template: InventoryTemplate? = null,
    val tenantId: String,
    val storeNumber: String,
    private val type: InventoryType = InventoryType.OnHand,
    private val origin: InventoryOrigin = InventoryOrigin.Local,
    private val deadlineDate: Date,
    val uploadDate: Date? = null,
    private val uploadReminderDate: Date? = null,
    private val cutoffDate: Date,
    private val productType: InventoryProductType,
    private val feature: String,
    private val reportDate: Date?,
    var inventoryItems: MutableList<NomeInventoryItem> = mutableListOf(),
    var locationStatuses: MutableList<NomeLocationStatus> = mutableListOf(),
    private val transferToDistId: Int? = null,
    private val transferToStoreNumber: String? = null,
    private val recipientName: String? = null,
    private val productItemsUpdated: Date? = null,
    private val fixedEffectiveDate: Date? = null,
    private val syncDate: Date? = null,
    private val dateCreated: Date = Date(),
    private val dateUpdated: Date = Date(),
    private val posStatus: String? = null,
    var syncStatus: Int = 3,
    private val createdDate: Date = Date(),
    var updatedDate: Date = Date()
) {

    /**
     * deviceName and platformAndBuild are read from the provider twice, once for their own fields
     * and once for the CSV name. templateRepetitionType falls back to RepetitionType.Unknown when
     * the template, its schedule or its repetition type is null. itemCount and the item count
     * inside the CSV name both come from inventoryItems.size at call time.
     */
    fun getInventoryInfoDTO(serviceParametersProvider: ServiceParametersProvider): InventoryInfoDto {
        // One timestamp is taken here and shared by uploadDate and the CSV and JSON file names,
        // so they carry the same second even if the call straddles a clock tick.
        val now = Date()
        // Several fields are fixed placeholders ("Unknown" transfer and recipient values, an empty suffix, nulls and
        // false flags), and the completed and uploaded times come from dateCreated and dateUpdated
        // rather than uploadDate.
        return InventoryInfoDto(
            storeNumber = storeNumber,
            inventoryType = type.name,
            key = key,
            deviceName = serviceParametersProvider.getDeviceName(),
            itemCount = inventoryItems.size,
            productType = productType.value,
            feature = feature,
            platformAndBuild = serviceParametersProvider.getPlatformAndBuild(),
            platform = serviceParametersProvider.getPlatform(),
            appBuild = serviceParametersProvider.getAppBuild(),
            appVersion = serviceParametersProvider.getAppVersion(),
            suffix = "",
            type = type.type,
            templateKey = template?.key,
            templateName = template?.name,
            isPOSConfigured = false,
            templateRepetitionType = template?.inventoryTimeSchedule?.repetitionType?.value
                ?: RepetitionType.Unknown.value,
            timeZone = TimeZone.getDefault().id,
            uploadDate = now.toIso8601UTCString(),
            deadlineDate = deadlineDate.toIso8601UTCString(),
            creationDate = dateCreated.toIso8601UTCString(),
            modificationDate = dateUpdated.toIso8601UTCString(),
            cutoffDate = cutoffDate.toIso8601UTCString(),
            effectiveDate = null,
            hasServerConflict = false,
            origin = origin.origin,
            invoiceNumber = null,
            transferToDistId = null,
            transferToStoreNumber = "Unknown",
            recipientName = "Unknown",
            receivingUsersName = "Unknown",
            fileURL = getCsvFileName(
                now,
                serviceParametersProvider.getDeviceName(),
                serviceParametersProvider.getPlatformAndBuild()
            ),
            inventoryDetailedFile = "${getFileNamePrefix(now)}_detail.json",
            inventorySummarizedFile = null
        )
    }

    /**
     * Joins store number, formatted deadline, formatted upload time, key, cleaned device name,
     * item count and platformAndBuild with underscores. Only the device name is cleaned, so
     * underscores or other characters in storeNumber or platformAndBuild go into the name
     * unchanged.
     */
    private fun getCsvFileName(
        uploadDate: Date,
        deviceName: String,
        platformAndBuild: String
    ): String {
        return "wisrInv_${storeNumber}_${deadlineDate.toyyyyMMddString()}_${uploadDate.toyyyyMMddHHmmssString()}_${key}_${getDeviceNameForFileName(
            deviceName
        )}_${inventoryItems.size}_$platformAndBuild.csv"
    }

    /**
     * Each character outside ASCII letters and digits becomes its own hyphen, with no collapsing
     * of runs. Accented letters are replaced as well. For example, "Store iPad #3 (Back Office)"
     * becomes "Store-iPad--3--Back-Office-", and the 20-character cap keeps
     * "Store-iPad--3--Back-".
     */
    private fun getDeviceNameForFileName(deviceName: String): String {
        val fullDeviceName = deviceName.replace(Regex("[^A-Za-z0-9]"), "-")
        // min keeps substring in range for names shorter than 20 characters, and an empty device
        // name yields an empty string.
        return fullDeviceName.substring(0, min(20, fullDeviceName.length))
    }

    /**
     * Given the same Date as getCsvFileName, this prefix and the CSV name carry the same key and
     * second.
     */
    private fun getFileNamePrefix(uploadDate: Date) = "${key}_${uploadDate.toyyyyMMddHHmmssString()}"

    /**
     * Both lists are mapped in their current order, one DTO per element. Empty lists produce empty
     * lists, not nulls.
     */
    fun getInventoryDetailsDTO(): InventoryDetailsDto {
        return InventoryDetailsDto(
            nomeItems = inventoryItems.map { item: NomeInventoryItem ->
                item.mapToDTO()
            },
            locationStatuses = locationStatuses.map { item: NomeLocationStatus ->
                item.mapToDTO()
            }
        )
    }

    /**
     * The template is stored only by its key, so a null template gives a null
     * inventoryTemplateKey. Enums are stored through their type, origin and value properties. This
     * call passes neither inventoryItems nor locationStatuses, so those must be persisted
     * separately.
     */
    fun mapToDBEntity(): InventoryEntity {
        return InventoryEntity(
            key = key,
            inventoryTemplateKey = template?.key,
            tenantId = tenantId,
            storeNumber = storeNumber,
            type = type.type,
            origin = origin.origin,
            deadlineDate = deadlineDate,
            uploadDate = uploadDate,
            uploadReminderDate = uploadReminderDate,
            cutoffDate = cutoffDate,
            productType = productType.value,
            feature = feature,
            reportDate = reportDate,
            transferToDistId = transferToDistId,
            transferToStoreNumber = transferToStoreNumber,
            recipientName = recipientName,
            productItemsUpdated = productItemsUpdated,
            fixedEffectiveDate = fixedEffectiveDate,
            syncDate = syncDate,
            dateCreated = dateCreated,
            dateUpdated = dateUpdated,
            posStatus = posStatus,
            syncStatus = syncStatus,
            createdDate = createdDate,
            updatedDate = updatedDate
        )
    }

    /**
     * Lists only the location numbers, never the items, so it stays short where toString would
     * print every item. With no location statuses it reads "locationStatuses=[]".
     */
    val logDescription: String
        get() = "Inventory(key=$key, templateKey=${template?.key}, locationStatuses=[${locationStatuses.joinToString(", ") { it.locationNumber }}])"

    companion object {
        private val loadedPOSStatus = "Loaded"
    }

    /**
     * Fields are compared one by one in declaration order, returning at the first mismatch. The
     * lists use List equality, so the same elements in a different order are unequal. The template
     * uses its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Inventory) {
            return false
        }

        if (key != other.key) {
            return false
        }
        if (template != other.template) {
            return false
        }
        if (tenantId != other.tenantId) {
            return false
        }
        if (storeNumber != other.storeNumber) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (origin != other.origin) {
            return false
        }
        if (deadlineDate != other.deadlineDate) {
            return false
        }
        if (uploadDate != other.uploadDate) {
            return false
        }
        if (uploadReminderDate != other.uploadReminderDate) {
            return false
        }
        if (cutoffDate != other.cutoffDate) {
            return false
        }
        if (productType != other.productType) {
            return false
        }
        if (feature != other.feature) {
            return false
        }
        if (reportDate != other.reportDate) {
            return false
        }
        if (inventoryItems != other.inventoryItems) {
            return false
        }
        if (locationStatuses != other.locationStatuses) {
            return false
        }
        if (transferToDistId != other.transferToDistId) {
            return false
        }
        if (transferToStoreNumber != other.transferToStoreNumber) {
            return false
        }
        if (recipientName != other.recipientName) {
            return false
        }
        if (productItemsUpdated != other.productItemsUpdated) {
            return false
        }
        if (fixedEffectiveDate != other.fixedEffectiveDate) {
            return false
        }
        if (syncDate != other.syncDate) {
            return false
        }
        if (dateCreated != other.dateCreated) {
            return false
        }
        if (dateUpdated != other.dateUpdated) {
            return false
        }
        if (posStatus != other.posStatus) {
            return false
        }
        if (syncStatus != other.syncStatus) {
            return false
        }
        if (createdDate != other.createdDate) {
            return false
        }
        if (updatedDate != other.updatedDate) {
            return false
        }
        return true
    }

    /**
     * Folds every field that equals compares with a multiplier of 31, so equal inventories hash
     * the same. Null fields contribute 0, and syncStatus is added as its raw Int. Because the
     * template, lists, syncStatus and updatedDate are mutable, changing them while the inventory
     * sits in a HashSet or HashMap key changes its hash and the entry can no longer be found.
     */
    override fun hashCode(): Int {
        var h = key.hashCode()
        h = 31 * h + (template?.hashCode() ?: 0)
        h = 31 * h + tenantId.hashCode()
        h = 31 * h + storeNumber.hashCode()
        h = 31 * h + type.hashCode()
        h = 31 * h + origin.hashCode()
        h = 31 * h + deadlineDate.hashCode()
        h = 31 * h + (uploadDate?.hashCode() ?: 0)
        h = 31 * h + (uploadReminderDate?.hashCode() ?: 0)
        h = 31 * h + cutoffDate.hashCode()
        h = 31 * h + productType.hashCode()
        h = 31 * h + feature.hashCode()
        h = 31 * h + (reportDate?.hashCode() ?: 0)
        h = 31 * h + inventoryItems.hashCode()
        h = 31 * h + locationStatuses.hashCode()
        h = 31 * h + (transferToDistId?.hashCode() ?: 0)
        h = 31 * h + (transferToStoreNumber?.hashCode() ?: 0)
        h = 31 * h + (recipientName?.hashCode() ?: 0)
        h = 31 * h + (productItemsUpdated?.hashCode() ?: 0)
        h = 31 * h + (fixedEffectiveDate?.hashCode() ?: 0)
        h = 31 * h + (syncDate?.hashCode() ?: 0)
        h = 31 * h + dateCreated.hashCode()
        h = 31 * h + dateUpdated.hashCode()
        h = 31 * h + (posStatus?.hashCode() ?: 0)
        h = 31 * h + syncStatus
        h = 31 * h + createdDate.hashCode()
        h = 31 * h + updatedDate.hashCode()
        return h
    }

    /**
     * Prints every field, including the full inventoryItems and locationStatuses lists through
     * their own toString, so output grows with the item count.
     */
    override fun toString(): String {
        return "Inventory(key=$key, " +
                "template=$template, " +
                "tenantId=$tenantId, " +
                "storeNumber=$storeNumber, " +
                "type=$type, " +
                "origin=$origin, " +
                "deadlineDate=$deadlineDate, " +
                "uploadDate=$uploadDate, " +
                "uploadReminderDate=$uploadReminderDate, " +
                "cutoffDate=$cutoffDate, " +
                "productType=$productType, " +
                "feature=$feature, " +
                "reportDate=$reportDate, " +
                "inventoryItems=$inventoryItems, " +
                "locationStatuses=$locationStatuses, " +
                "transferToDistId=$transferToDistId, " +
                "transferToStoreNumber=$transferToStoreNumber, " +
                "recipientName=$recipientName, " +
                "productItemsUpdated=$productItemsUpdated, " +
                "fixedEffectiveDate=$fixedEffectiveDate, " +
                "syncDate=$syncDate, " +
                "dateCreated=$dateCreated, " +
                "dateUpdated=$dateUpdated, " +
                "posStatus=$posStatus, " +
                "syncStatus=$syncStatus, " +
                "createdDate=$createdDate, " +
                "updatedDate=$updatedDate)"
    }
}

/*
 * Holds an inventory template and converts it two ways: to a DTO for the service layer and to a
 * database entity for storage. Both conversions turn enums into their stored codes and carry the
 * optional time schedule, but they differ in which fields they keep and how they encode the
 * products list and dates. A companion factory builds four fixed daily-production templates from a
 * store configuration. It chooses one by its key string and returns null for any other key.
 */
package com.bridabex.inventory.model

import com.bridabex.inventory.toIso8601UTCString
import com.bridabex.inventory.model.enums.DayOfWeek
import com.bridabex.inventory.model.enums.InventoryInitialView
import com.bridabex.inventory.model.enums.InventoryListItemFiltering
import com.bridabex.inventory.model.enums.InventoryProductType
import com.bridabex.inventory.model.enums.InventoryType
import com.bridabex.inventory.model.enums.ItemSorting
import com.bridabex.inventory.model.enums.RepetitionType
import com.bridabex.inventory.persistence.database.entity.InventoryTemplateEntity
import com.bridabex.inventory.service.dto.InventoryTemplateDto
import java.util.Date
import java.util.UUID

/**
 * Every field except tenantId and storeNumber has a default. A bare construction therefore gets a
 * fresh random UUID key, an OnHand inventory of ZYItem products under feature "inventory", version
 * 1, and createdDate and updatedDate both set to the moment of construction. inventoryTimeSchedule
 * and syncStatus are var, so they can change after construction, and data-class equals, hashCode
 * and copy use their current values.
 */
data class InventoryTemplate (
    val key: String = UUID.randomUUID().toString(),
    val tenantId: String,
    val storeNumber: String,
    val name: String? = null,
    val summary: String? = null,
    val type: InventoryType = InventoryType.OnHand,
    val version: Int = 1,
    val isUploadToPOS: Boolean = false,
    val isIgnoreWISR: Boolean? = false,
    val productType: InventoryProductType = InventoryProductType.ZYItem,
    val feature: String = "inventory",
    val products:List<String> = listOf(),
    val isSystem: Boolean = false,
    val isDisabled: Boolean = false,
    val isDevOnly: Boolean = false,
    val isDeleted: Boolean = false,
    val position: Int = 0,
    val isViewOnHome: Boolean = false,
    val initialView: InventoryInitialView? = null,
    val listViewFiltering: InventoryListItemFiltering = InventoryListItemFiltering.InventoryItemsOnly,
    val listViewSorting: ItemSorting = ItemSorting.LocationByPosition,
    val isListViewExpanded: Boolean = false,
    val allowParentRows: Boolean = false,
    val expirationDate: Date? = null,
    var inventoryTimeSchedule: InventoryTimeSchedule? = null,
    val isCloudOnly: Boolean = false,
    val isReadOnly: Boolean = false,
    val isHidden: Boolean = false,
    val target: String? = null,
    val measureType: String? = null,


    var syncStatus: Int = -1,

    val createdDate:Date = Date(),
    val updatedDate:Date = Date()
) {
    /**
     * Builds the service-layer view. tenantId, storeNumber, syncStatus and the two timestamps are
     * not passed. Enums become their type, value or name codes, and a null initialView,
     * expirationDate or schedule stays null in the DTO. The expiration date becomes an ISO 8601
     * UTC string, and the schedule is mapped through its own mapToDto.
     */
    fun mapToDto(): InventoryTemplateDto = InventoryTemplateDto(
        key = key,
        name = name,
        summary = summary,
        type = type.type,
        version = version,
        uploadToPOS = isUploadToPOS,
        ignoreWISRForSubwayPOS = isIgnoreWISR,
        productType = productType.value,
        feature = feature,
        products = products,
        isSystem = isSystem,
        isDisabled = isDisabled,
        devOnly = isDevOnly,
        isDeleted = isDeleted,
        position = position,
        viewOnHome = isViewOnHome,
        initialView = initialView?.name,
        listViewFiltering = listViewFiltering.value,
        listViewSorting = listViewSorting.value,
        listViewExpanded = isListViewExpanded,
        allowParentRows = allowParentRows,
        expirationDate = expirationDate?.let { toIso8601UTCString(it) },
        inventoryTimeSchedule = inventoryTimeSchedule?.mapToDto(),
        cloudOnly = isCloudOnly,
        readOnly = isReadOnly,
        hidden = isHidden,
        target = target,
        measureType = measureType
    )


    /**
     * Builds the storage row. Unlike the DTO, it keeps tenantId, storeNumber, syncStatus and both
     * timestamps, stores a null name as an empty string, and keeps expirationDate as a Date.
     * Products are flattened into one string joined by "-,-", so ["A1", "B2"] becomes "A1-,-B2".
     * Only the schedule's key is written, so the schedule's own fields are not part of this
     * entity, and a template without a schedule gets a null key.
     */
    fun mapToDBEntity(): InventoryTemplateEntity = InventoryTemplateEntity(
        key = key,
        tenantId = tenantId,
        storeNumber = storeNumber,
        name = name ?: "",
        summary = summary,
        type = type.type,
        version = version,
        uploadToPOS = isUploadToPOS,
        ignoreWISRForSubwayPOS = isIgnoreWISR,
        productType = productType.value,
        feature = feature,
        products = products.joinToString("-,-"),
        isSystem = isSystem,
        isDisabled = isDisabled,
        isDevOnly = isDevOnly,
        isDeleted = isDeleted,
        position = position,
        isViewOnHome = isViewOnHome,
        initialView = "$initialView",
        listViewFiltering = listViewFiltering.value,
        listViewSorting = listViewSorting.value,
        isListViewExpanded = isListViewExpanded,
        allowParentRows = allowParentRows,
        expirationDate = expirationDate,
        inventoryTimeScheduleKey = inventoryTimeSchedule?.key,

        cloudOnly = isCloudOnly,
        readOnly = isReadOnly,
        hidden = isHidden,

        target = target,
        measureType = measureType,

        syncStatus = syncStatus,
        createdDate = createdDate,
        updatedDate = updatedDate
    )


    /**
     * Factories for the fixed daily-production templates; they need no existing instance.
     */
    companion object {
        // Looks up one of the four daily-production templates by exact, case-sensitive key. Each
        // branch string equals the key its factory assigns, so the returned template's key always
        // equals the argument. Any other key gives null rather than an exception, so callers must
        // handle the missing case.
        fun createDailyProductionTemplateWithKey(inventoryTemplateKey: String, storeConfig: StoreConfig): InventoryTemplate? {

            // For example, "DailyProduction_ThrowAway" yields a Waste template named "Throw-Away
            // Count", while "dailyproduction_throwaway" matches no branch and returns null.
            return when (inventoryTemplateKey) {
                "DailyProduction_CarryOver" -> {
                    createCarryOverDailyProductionInventoryTemplate(storeConfig = storeConfig)
                }
                "DailyProduction_Morning" -> {
                    createMorningDailyProductionInventoryTemplate(storeConfig = storeConfig)
                }
                "DailyProduction_ThrowAway" -> {
                    createThrowAwayDailyProductionInventoryTemplate(storeConfig = storeConfig)
                }
                "DailyProduction_Evening" -> {
                    createEveningDailyProductionInventoryTemplate(storeConfig = storeConfig)
                }
                else -> null
            }

        }

        // The four daily-production factories share one schedule: daily, on the store's open days,
        // with one interval at the store's inventory deadline time. For example, a deadline of
        // 21:30:00 gives hour = 21, minute = 30, second = 0. All four set version 3 and
        // feature "dailyProduction", and they differ only in key, name, summary and type.
        private fun createEveningDailyProductionInventoryTemplate(storeConfig: StoreConfig): InventoryTemplate {
            // The key is fixed rather than the random UUID default, so every call produces the
            // same key for any store. Only tenantId and storeNumber tell one store's evening
            // template from another's.
            return InventoryTemplate(
                key = "DailyProduction_Evening",
                tenantId = storeConfig.tenantId,
                storeNumber = storeConfig.storeNumber,
                name = "Evening Count",
                summary = "Inventory Template for counting Daily Production Items Left in the Evening",
                type = InventoryType.OnHand,
                version = 3,
                productType = InventoryProductType.NomeItem,
                feature = "dailyProduction",
                inventoryTimeSchedule =InventoryTimeSchedule(
                    repetitionType = RepetitionType.Daily,
                    dailyRepetitionMask = DayOfWeek.mask(storeConfig.openDaysOfWeek),
                    daysOfWeek = DayOfWeek.string(storeConfig.openDaysOfWeek),
                    cutOff = 0,
                    inventoryTimeIntervals = mutableListOf(
                        InventoryTimeInterval(
                            deadlineTime = InventoryTimeScheduleTime(
                                hour = storeConfig.inventoryDeadlineTime.hourOfDay,
                                minute = storeConfig.inventoryDeadlineTime.minute,
                                second = storeConfig.inventoryDeadlineTime.second)) )) )
        }

        // Builds the same schedule as the evening template; key, name and summary text differ, and
        // the type stays OnHand.
        private fun createMorningDailyProductionInventoryTemplate(storeConfig: StoreConfig): InventoryTemplate {
            // Each call builds a new schedule with its own mutable interval list, so no two
            // templates built here share a schedule object or interval list.
            return InventoryTemplate(
                key = "DailyProduction_Morning",
                tenantId = storeConfig.tenantId,
                storeNumber = storeConfig.storeNumber,
                name = "Morning Count",
                summary = "Inventory Template for counting Daily Production Items Left in the Morning",
                type = InventoryType.OnHand,
                version = 3,
                productType = InventoryProductType.NomeItem,
                feature = "dailyProduction",
                inventoryTimeSchedule =InventoryTimeSchedule(
                    repetitionType = RepetitionType.Daily,
                    dailyRepetitionMask = DayOfWeek.mask(storeConfig.openDaysOfWeek),
                    daysOfWeek = DayOfWeek.string(storeConfig.openDaysOfWeek),
                    cutOff = 0,
                    inventoryTimeIntervals = mutableListOf(
                        InventoryTimeInterval(
                            deadlineTime = InventoryTimeScheduleTime(
                                hour = storeConfig.inventoryDeadlineTime.hourOfDay,
                                minute = storeConfig.inventoryDeadlineTime.minute,
                                second = storeConfig.inventoryDeadlineTime.second)) )) )
        }

        // The only daily-production factory whose type is Waste rather than OnHand, so its DTO and
        // entity carry the Waste type code.
        private fun createThrowAwayDailyProductionInventoryTemplate(storeConfig: StoreConfig): InventoryTemplate {
            // The daily repetition mask and the daysOfWeek string are both derived from the same
            // openDaysOfWeek, so the two stay consistent with each other for any store
            // configuration.
            return InventoryTemplate(
                key = "DailyProduction_ThrowAway",
                tenantId = storeConfig.tenantId,
                storeNumber = storeConfig.storeNumber,
                name = "Throw-Away Count",
                summary = "Inventory Template for counting Daily Production Items Thrown Away in the Morning",
                type = InventoryType.Waste,
                version = 3,
                productType = InventoryProductType.NomeItem,
                feature = "dailyProduction",
                inventoryTimeSchedule =InventoryTimeSchedule(
                    repetitionType = RepetitionType.Daily,
                    dailyRepetitionMask = DayOfWeek.mask(storeConfig.openDaysOfWeek),
                    daysOfWeek = DayOfWeek.string(storeConfig.openDaysOfWeek),
                    cutOff = 0,
                    inventoryTimeIntervals = mutableListOf(
                        InventoryTimeInterval(
                            deadlineTime = InventoryTimeScheduleTime(
                                hour = storeConfig.inventoryDeadlineTime.hourOfDay,
                                minute = storeConfig.inventoryDeadlineTime.minute,
                                second = storeConfig.inventoryDeadlineTime.second)) )) )
        }

        // Reached through the "DailyProduction_CarryOver" branch. The key it sets must stay equal
        // to that branch string, or a lookup by key would return a template with a different key.
        private fun createCarryOverDailyProductionInventoryTemplate(storeConfig: StoreConfig): InventoryTemplate {
            // createdDate and updatedDate are taken at call time, and syncStatus keeps its default
            // of -1. A template rebuilt later for the same store therefore has the same key but
            // newer timestamps.
            return InventoryTemplate(
                key = "DailyProduction_CarryOver",
                tenantId = storeConfig.tenantId,
                storeNumber = storeConfig.storeNumber,
                name = "Carry-Over Count",
                summary = "Inventory Template for counting Daily Production Items that are Carried-Over from the previous day",
                type = InventoryType.OnHand,
                version = 3,
                productType = InventoryProductType.NomeItem,
                feature = "dailyProduction",
                inventoryTimeSchedule =InventoryTimeSchedule(
                    repetitionType = RepetitionType.Daily,
                    dailyRepetitionMask = DayOfWeek.mask(storeConfig.openDaysOfWeek),
                    daysOfWeek = DayOfWeek.string(storeConfig.openDaysOfWeek),
                    cutOff = 0,
                    inventoryTimeIntervals = mutableListOf(
                        InventoryTimeInterval(
                            deadlineTime = InventoryTimeScheduleTime(
                                hour = storeConfig.inventoryDeadlineTime.hourOfDay,
                                minute = storeConfig.inventoryDeadlineTime.minute,
                                second = storeConfig.inventoryDeadlineTime.second)) )) )
        }
    }
}

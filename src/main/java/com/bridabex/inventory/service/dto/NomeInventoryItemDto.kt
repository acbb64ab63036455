/*
 * Converts a Gson-read inventory item into NomeInventoryItem, returning null rather than throwing
 * when itemId is absent. Most fields copy straight through. mapToDomainModel derives shelf life in
 * minutes, parses the price text into a Double and renames quantity to count. It also parses the
 * date strings with dateFromIso8601UTCString.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName
import com.bridabex.inventory.dateFromIso8601UTCString
import com.bridabex.inventory.model.NomeInventoryItem
import java.util.Date

/**
 * JSON "shelfLife" fills shelfLifeDays and JSON "shelfLifeMinutes" fills shelfLife, so the
 * property names are swapped relative to the keys.
 */
data class NomeInventoryItemDto(
    @SerializedName("itemId")
    private val itemId: String?,
    @SerializedName("menuId")
    private val menuId: String?,
    @SerializedName("variantParentId")
    private val variantParentId: String?,
    @SerializedName("subLocationKey")
    private val subLocationKey: String,
    @SerializedName("itemName")
    private val itemName: String?,
    @SerializedName("variantParentName")
    private val variantParentName: String?,
    @SerializedName("name")
    private val name: String?,
    @SerializedName("shelfLife")
    private val shelfLifeDays: Int?,
    @SerializedName("shelfLifeMinutes")
    private val shelfLife: Int?,
    @SerializedName("made")
    private val made: Int?,
    @SerializedName("badLabels")
    private val badLabels: Int?,
    @SerializedName("carriedOverFromPreviousDay")
    private val carriedOverFromPreviousDay: Int?,
    @SerializedName("price")
    private val price: String?,
    @SerializedName("quantity")
    private val quantity: Int?,
    @SerializedName("userBadLabels")
    private val userBadLabels: Int?,
    @SerializedName("itemCode")
    private var itemCode: String?,
    @SerializedName("categoryKey")
    private var categoryKey: String?,
    @SerializedName("categoryName")
    private var categoryName: String?,
    @SerializedName("eveningLeftDate")
    private var eveningLeftDate: String?,
    @SerializedName("dateCreated")
    private val dateCreated: String,
    @SerializedName("dateUpdated")
    private val dateUpdated: String,
) {
    fun mapToDomainModel(): NomeInventoryItem? {
        // Only itemId triggers the null result, so callers must handle a null item, for example by
        // filtering it out of a mapped list.
        val itemId = this@NomeInventoryItemDto.itemId ?: return null
        val menuId = this@NomeInventoryItemDto.menuId
        val variantParentId = this@NomeInventoryItemDto.variantParentId
        val subLocationKey = this@NomeInventoryItemDto.subLocationKey
        val itemName = this@NomeInventoryItemDto.itemName
        val variantParentName = this@NomeInventoryItemDto.variantParentName
        val name = this@NomeInventoryItemDto.name
        // The minutes value wins when present; otherwise days are converted, e.g. shelfLifeDays 2
        // gives 2 * 24 * 60 = 2880, and both absent give 0.
        val shelfLife = this@NomeInventoryItemDto.shelfLife ?: ((this@NomeInventoryItemDto.shelfLifeDays ?: 0) * 24 * 60)
        val made = this@NomeInventoryItemDto.made
        val badLabels = this@NomeInventoryItemDto.badLabels
        val carriedOverFromPreviousDay = this@NomeInventoryItemDto.carriedOverFromPreviousDay
        // Text that is not a number, such as "abc" or a blank string, yields a null price instead
        // of an exception, while "4.50" gives 4.5.
        val price = this@NomeInventoryItemDto.price?.toDoubleOrNull()
        val quantity = this@NomeInventoryItemDto.quantity
        val userBadLabels = this@NomeInventoryItemDto.userBadLabels
        val itemCode = itemCode
        val categoryKey = categoryKey
        val categoryName = categoryName
        // An absent eveningLeftDate stays null, and a string that does not parse also yields null
        // from dateFromIso8601UTCString.
        val eveningLeftDate = eveningLeftDate?.let {
            it.dateFromIso8601UTCString()
        }
        // quantity maps to count. If the created or updated string does not parse, that date falls
        // back to the current time, so both dates are always non-null in the domain model.
        return NomeInventoryItem(
            itemId = itemId,
            menuId = menuId,
            variantParentId = variantParentId,
            subLocationKey = subLocationKey,
            itemName = itemName,
            variantParentName = variantParentName,
            name = name,
            shelfLife = shelfLife,
            made = made,
            carriedOverFromPreviousDay = carriedOverFromPreviousDay,
            badLabels = badLabels,
            price = price,
            count = quantity,
            userBadLabels = userBadLabels,
            itemCode = itemCode,
            categoryKey = categoryKey,
            categoryName = categoryName,
            eveningLeftDate = eveningLeftDate,
            dateCreated = dateCreated.dateFromIso8601UTCString() ?: Date(),
            dateUpdated = dateUpdated.dateFromIso8601UTCString() ?: Date(),
        )
    }
}

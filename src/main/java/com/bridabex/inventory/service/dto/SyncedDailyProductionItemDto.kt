/*
 * Gson-mapped record of one item's synced daily production figures for a store on a report date;
 * each serialized name matches its Kotlin property name.
 */
package com.bridabex.inventory.service.dto

import com.google.gson.annotations.SerializedName

/**
 * Identity, price and opening counts are read-only vals, while eveningLeft through carryOver plus
 * itemCode, the category fields and eveningLeftDate are vars, so holders can update them on the
 * same instance. Only eveningLeft, itemCode, the category fields and eveningLeftDate are declared
 * nullable, but Gson ignores Kotlin nullability and can still leave the non-null fields null when
 * the JSON lacks them.
 */
data class SyncedDailyProductionItemDto(
    @SerializedName("storeNumber")
    val storeNumber: String,
    @SerializedName("nomeStoreNumber")
    val nomeStoreNumber: String,
    @SerializedName("itemKey")
    val itemKey: String,
    @SerializedName("menuKey")
    val menuKey: String,
    @SerializedName("variantParentKey")
    val variantParentKey: String,
    @SerializedName("unitPrice")
    val unitPrice: Double,
    @SerializedName("reportDate")
    val reportDate: String,
    @SerializedName("itemName")
    val itemName: String,
    @SerializedName("submittedAt")
    val submittedAt: String,
    @SerializedName("shelfLife")
    val shelfLife: Int,
    @SerializedName("made")
    val made: Int,
    @SerializedName("badLabels")
    val badLabels: Int,
    @SerializedName("carriedOverFromPreviousDay")
    val carriedOverFromPreviousDay: Int,
    @SerializedName("eveningLeft")
    var eveningLeft: Int?,
    @SerializedName("morningLeft")
    var morningLeft: Int,
    @SerializedName("packagesSold")
    var packagesSold: Int,
    @SerializedName("salesAmount")
    var salesAmount: Double,
    @SerializedName("throwAway")
    var throwAway: Int,
    @SerializedName("carryOver")
    var carryOver: Int,
    @SerializedName("itemCode")
    var itemCode: String?,
    @SerializedName("categoryKey")
    var categoryKey: String?,
    @SerializedName("categoryName")
    var categoryName: String?,
    @SerializedName("eveningLeftDate")
    var eveningLeftDate: String?
) {

}

/*
 * Gson-mapped record of a store's equipment, combining type, model, manufacturer, documents,
 * warranty and status flags. Every field except workOrderId is nullable and starts null, so an
 * absent JSON key reads as null rather than as zero or false.
 */
package com.bridabex.checklist.businesslogic.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class Equipment {
    @SerializedName("storeId")
    var storeId: Int? = null
    @SerializedName("equipmentTypeName")
    var equipmentTypeName: String? = null
    @SerializedName("equipmentTypeId")
    var equipmentTypeId: Int? = null
    @SerializedName("canRequestService")
    var canRequestService: Boolean? = null
    /**
     * Manuals and videos share the EquipmentDocument shape; either list is null, not empty, when
     * the key is omitted.
     */
    @SerializedName("manuals")
    var manuals: ArrayList<EquipmentDocument>? = null
    @SerializedName("videos")
    var videos: ArrayList<EquipmentDocument>? = null
    /**
     * Non-null with default -1, unlike the other fields; Gson's reflective mapping leaves it at -1
     * when the key is absent.
     */
    @SerializedName("workOrderId")
    var workOrderId: Int = -1
    @SerializedName("storeEquipmentId")
    var storeEquipmentId: Int? = null
    @SerializedName("equipmentModelId")
    var equipmentModelId: Int? = null
    @SerializedName("equipmentModelName")
    var equipmentModelName: String? = null

    /**
     * These Booleans have three states: test them with == true, since a missing key gives null
     * rather than false.
     */
    @SerializedName("isActive")
    var isActive: Boolean? = null
    @SerializedName("isRetired")
    var isRetired: Boolean? = null
    @SerializedName("isCritical")
    var isCritical: Boolean? = null
    @SerializedName("rightFilter")
    var rightFilter: Int? = null
    @SerializedName("leftFilter")
    var leftFilter: Int? = null
    @SerializedName("equipmentModelPath")
    var equipmentModelPath: String? = null
    @SerializedName("equipmentModelLogo")
    var equipmentModelLogo: String? = null
    @SerializedName("manufacturerId")
    var manufacturerId: Int? = null
    @SerializedName("manufacturerName")
    var manufacturerName: String? = null
    @SerializedName("serialNumber")
    var serialNumber: String? = null
    /**
     * Kept as the raw string received with no parsing here; warrantyExpired and
     * remainingExpiryDays arrive as separate fields instead of being derived from it.
     */
    @SerializedName("warrantyExpirationDate")
    var warrantyExpirationDate: String? = null
    @SerializedName("isUrgentService")
    var isUrgentService: Boolean? = null
    @SerializedName("isRecentlyServiced")
    var isRecentlyServiced: Boolean? = null
    @SerializedName("remainingExpiryDays")
    var remainingExpiryDays: Int? = null
    @SerializedName("warrantyExpired")
    var warrantyExpired: Boolean? = null
    @SerializedName("previousValue")
    var previousValue: Int? = null
    @SerializedName("nextValue")
    var nextValue: Int? = null
}

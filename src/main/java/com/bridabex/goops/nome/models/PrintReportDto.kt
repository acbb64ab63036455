/*
 * Holds one print-report record read from JSON by Gson and turns it into a PrintReportEntity. Each
 * property takes its value from the JSON key in its SerializedName. mapToDomainModel then copies
 * the fields across, renaming some and converting the two date strings with
 * parsePrintReportDateString.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.utilities.parsePrintReportDateString

/**
 * Only id has no default; every other field defaults to null, and isReprint defaults to false.
 * Some JSON keys differ from the property names: fullName fills employeeName and userPublicId
 * fills employeeId.
 */
data class PrintReportDto(
    @SerializedName("id")
    val id: String,
    @SerializedName("itemName")
    val itemName: String? = null,
    @SerializedName("itemCode")
    val itemCode: String? = null,
    @SerializedName("fullName")
    val employeeName: String? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("expiryDate")
    val expiryDate: String? = null,
    @SerializedName("nbPrintedLabels")
    val nbPrintedLabels: Int? = null,
    @SerializedName("storeNumber")
    val storeNumber: String? = null,
    @SerializedName("userPublicId")
    val employeeId: String? = null,
    @SerializedName("parentId")
    val parentId: String? = null,
    @SerializedName("itemId")
    val itemId: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("brandId")
    val brandId: String? = null,
    @SerializedName("labelType")
    val labelType: String? = null,
    @SerializedName("isReprint")
    val isReprint: Boolean = false,
    @SerializedName("nomeStoreNumber")
    val nomeStoreNumber: String? = null,
    @SerializedName("variantParentName")
    val variantParentName: String? = null,
    @SerializedName("variantParentId")
    val variantParentId: String? = null,
    @SerializedName("menuId")
    val menuId: String? = null,
    @SerializedName("displayWidth")
    val displayWidth: String? = null,
    @SerializedName("displayHeight")
    val displayHeight: String? = null,
    @SerializedName("categoryId")
    val categoryId: String? = null,
    @SerializedName("categoryName")
    val categoryName: String? = null,
    @SerializedName("price")
    val price: String? = null
) {
    // Most fields copy across as they are, but itemCode becomes printedKey and itemId becomes
    // itemID. The date and expiryDate strings go through parsePrintReportDateString, and the
    // entity stores the result's time value, or null when the parser returns null. syncStatus is
    // always set to 1, whatever the DTO holds.
    fun mapToDomainModel(): PrintReportEntity = PrintReportEntity(
        id = id,
        employeeName = employeeName,
        employeeId = employeeId,
        menuId = menuId,
        itemName = itemName,
        variantParentName = variantParentName,
        itemID = itemId,
        variantParentId = variantParentId,
        printedKey = itemCode,
        date = parsePrintReportDateString(date)?.time,
        nbPrintedLabels = nbPrintedLabels,
        price = price,
        storeNumber = storeNumber,
        type = type,
        parentId = parentId,
        labelType = labelType,
        brandId = brandId,
        expiryDate = parsePrintReportDateString(expiryDate)?.time,
        isReprint = isReprint,
        nomeStoreNumber = nomeStoreNumber,
        syncStatus = 1,
        displayWidth = displayWidth,
        displayHeight = displayHeight,
        categoryId = categoryId,
        categoryName = categoryName
    )
}

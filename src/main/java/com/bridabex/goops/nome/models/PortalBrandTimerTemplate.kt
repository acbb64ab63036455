/*
 * Converts a portal timer template, read from JSON through Gson's serialized names, into the local
 * BrandTimerTemplate entity. map passes values by position, fills the other slots with null,
 * stamps both dates with the current time and flags the result as a portal template.
 * getLockingActionAllowed folds the two nullable duration flags into one enum.
 */
package com.bridabex.goops.nome.models

import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.BrandTimerTemplate
import com.bridabex.goops.database.entity.LockingActionAllowed
import com.bridabex.goops.database.entity.PrintingBehavior
import java.util.Date

/**
 * For the duration flags, null and false differ: map's locked flag needs both to be explicitly
 * false, while getLockingActionAllowed treats null like false.
 */
data class PortalBrandTimerTemplate(
    @SerializedName("id") var id: String,
    @SerializedName("brandId") var brandId: String? = null,
    @SerializedName("brandName") var brandName: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("duration") var duration: Int = 0,
    @SerializedName("completionMessage") var completionMessage: String? = null,
    @SerializedName("allowDurationIncrease") var allowDurationIncrease: Boolean? = null,
    @SerializedName("allowDurationDecrease") var allowDurationDecrease: Boolean? = null,
    @SerializedName("printAtStart") var printAtStart: Boolean? = null,
    @SerializedName("printAtEnd") var printAtEnd: Boolean? = null,
    @SerializedName("notifyOnAllDevices") var notifyOnAllDevices: Boolean? = null,
    @SerializedName("labelId") var labelId: String? = null,
    @SerializedName("isRemoved") var isRemoved: Boolean = false,
    @SerializedName("iconUrl") var iconUrl: String? = null,
    @SerializedName("allowEditingNotifyOnAllDevices") var allowEditingNotifyOnAllDevices: Boolean = false
)

// The portal template only has one name and one completion message; they fill every matching slot.
fun PortalBrandTimerTemplate.map() = BrandTimerTemplate(
    id,
    name ?: "",
    name ?: "",
    name ?: "",
    completionMessage,
    completionMessage,
    completionMessage,
    null,
    null,
    null,
    null,
    null,
    null,
    duration,
    isRemoved,
    completionMessage,
    null,
    allowDurationIncrease == false && allowDurationDecrease == false,
    false,
    null,
    null,
    iconUrl,
    printAtStart ?: false || printAtEnd ?: false,
    when {
        // If both print flags are true, AtStart wins. If neither is true, AtStart is still chosen,
        // but the printing flag passed just above is false.
        printAtStart == true -> PrintingBehavior.AtStart
        printAtEnd == true -> PrintingBehavior.AtEnd
        else -> PrintingBehavior.AtStart
    },
    getLockingActionAllowed(),
    null,
    notifyOnAllDevices ?: false,
    allowEditingNotifyOnAllDevices,
    labelTemplateId = labelId,
    isPortalTemplate = true,
    tenantId = brandId ?: "",
    createdDate = Date(),
    updatedDate = Date()
)


fun PortalBrandTimerTemplate.getLockingActionAllowed(): LockingActionAllowed {
    return when {
        // The combined case must be tested first, or both-true would stop at TimeIncrease. For
        // example, increase true with decrease null gives TimeIncrease, and both null gives None.
        allowDurationIncrease == true && allowDurationDecrease == true -> LockingActionAllowed.TimeIncreaseAndDecrease
        allowDurationIncrease == true -> LockingActionAllowed.TimeIncrease
        allowDurationDecrease == true -> LockingActionAllowed.TimeDecrease
        else -> LockingActionAllowed.None
    }
}

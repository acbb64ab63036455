/*
 * Describes one printer's settings record for syncing: its default roles, label size key, sensor
 * type and removal flag. The updated date, created date and store number are passed on to
 * BaseSyncModelUTC. extraParams is a nullable string.
 */
package com.bridabex.goops.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.sync.BaseSyncModelUTC

data class PrinterSettingsSyncModel(
    private val key: String,
    val syncedPrintersKey: String,
    val sideId: String,
    val defaultContinuous: Boolean?,
    val defaultCustomLabels: Boolean?,
    @SerializedName("defaultLabelSize")
    @Expose
    val isDefaultForLabeling: Boolean?,
    val defaultPrepping: Boolean?,
    val labelSizeKey: String?,
    val sensorType: String?,
    val isRemoved: Boolean,
    private val currentUpdatedDate: Long?,
    private val currentCreatedDate: Long?,
    private val currentStoreNumber: String,
    val extraParams : String?
) : BaseSyncModelUTC(currentUpdatedDate,currentCreatedDate, currentStoreNumber) {


    /**
     * Replaces the data-class toString. It lists every constructor field except extraParams.
     */
    override fun toString(): String {
        return "PrinterSettingsSyncModel(key='$key', syncedPrintersKey='$syncedPrintersKey', sideId='$sideId', defaultContinuous=$defaultContinuous, defaultCustomLabels=$defaultCustomLabels, isDefaultForLabeling=$isDefaultForLabeling, defaultPrepping=$defaultPrepping, labelSizeKey=$labelSizeKey, sensorType=$sensorType, isRemoved=$isRemoved, currentUpdatedDate=$currentUpdatedDate, currentCreatedDate=$currentCreatedDate, currentStoreNumber='$currentStoreNumber')"
    }

}

/*
 * Holds one printer's sync record and hands its update date, creation date and store number to
 * BaseSyncModelUTC through the constructor. The Gson annotations map printerType and printerTypeId
 * to the JSON keys printerModel and printerModelId. The overrides give the class value semantics
 * over all twelve constructor values.
 */
package com.bridabex.goops.data

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.sync.BaseSyncModelUTC

/**
 * The three current* values are private here, yet equals, hashCode and toString still use them, so
 * two models that differ only in store number or dates are never equal.
 */
class PrinterSyncModel(
    val key: String,
    val address: String,
    val extraParams: String?,
    val networkMacAddress: String?,
    val portNumber: String?,
    @Expose
    @SerializedName("printerModel")
    val printerType: String?,
    @Expose
    @SerializedName("printerModelId")
    val printerTypeId: String,
    val printerName: String?,
    val isRemoved: Boolean,
    private val currentUpdatedDate: Long?,
    private val currentCreatedDate: Long?,
    private val currentStoreNumber: String,
) : BaseSyncModelUTC(currentUpdatedDate, currentCreatedDate, currentStoreNumber) {

    override fun toString(): String =
        "PrinterSyncModel(key='$key', " +
                "address='$address', " +
                "extraParams=$extraParams, " +
                "networkMacAddress=$networkMacAddress, " +
                "portNumber=$portNumber, " +
                "printerType=$printerType, " +
                "printerTypeId='$printerTypeId', " +
                "printerName=$printerName, " +
                "isRemoved=$isRemoved, " +
                "currentUpdatedDate=$currentUpdatedDate, " +
                "currentCreatedDate=$currentCreatedDate, " +
                "currentStoreNumber='$currentStoreNumber')"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Kotlin classes are final by default, so this is-check admits only PrinterSyncModel
        // itself, which keeps equality symmetric.
        if (other !is PrinterSyncModel) return false

        if (key != other.key) return false
        if (address != other.address) return false
        if (extraParams != other.extraParams) return false
        if (networkMacAddress != other.networkMacAddress) return false
        if (portNumber != other.portNumber) return false
        if (printerType != other.printerType) return false
        if (printerTypeId != other.printerTypeId) return false
        if (printerName != other.printerName) return false
        if (isRemoved != other.isRemoved) return false
        if (currentUpdatedDate != other.currentUpdatedDate) return false
        if (currentCreatedDate != other.currentCreatedDate) return false
        if (currentStoreNumber != other.currentStoreNumber) return false

        return true
    }

    /**
     * Folds each field into the running result as 31 * result + hash, in the same order that
     * equals checks them, and Int overflow simply wraps. Two models that differ only in isRemoved
     * differ by 1 after that step and by 31^3 = 29791 at the end, because three more fields follow
     * it.
     */
    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + address.hashCode()
        // A null field hashes as the boxed Int 0, whose hashCode is 0, so null adds nothing beyond
        // the multiply.
        result = 31 * result + (extraParams ?: 0).hashCode()
        result = 31 * result + (networkMacAddress ?: 0).hashCode()
        result = 31 * result + (portNumber ?: 0).hashCode()
        result = 31 * result + (printerType ?: 0).hashCode()
        result = 31 * result + printerTypeId.hashCode()
        result = 31 * result + (printerName ?: 0).hashCode()
        // isRemoved contributes 1 for true and 0 for false.
        result = 31 * result + (if (isRemoved) 1 else 0)
        result = 31 * result + (currentUpdatedDate ?: 0).hashCode()
        result = 31 * result + (currentCreatedDate ?: 0).hashCode()
        result = 31 * result + currentStoreNumber.hashCode()
        return result
    }
}

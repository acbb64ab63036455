/*
 * Holds one product record as a Room row and Parcelable, with enable and printing flags and the
 * title and subtitle used for printing. Parcel reading and writing follow the same seven-value
 * order, and storeNumber from the base class is not parcelled.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class ProductEntity(): BaseSyncModel() {

    @PrimaryKey @NonNull lateinit var key: String
    var itemKey: String? = null
    /**
     * Both flags default to false and are parcelled with writeValue, so a null survives the round
     * trip.
     */
    var enabled: Boolean? = false
    var isPrintingDisabled: Boolean? = false
    var printingTitle: String? = null
    var printingSubtitle: String? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        itemKey = parcel.readString()
        // This nullable Int is read by readValue to match writeValue in writeToParcel, so a null
        // sync status stays null.
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        enabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        isPrintingDisabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        printingTitle = parcel.readString()
        printingSubtitle = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(itemKey)
        parcel.writeValue(syncStatus)
        parcel.writeValue(enabled)
        parcel.writeValue(isPrintingDisabled)
        parcel.writeString(printingTitle)
        parcel.writeString(printingSubtitle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductEntity> {
        override fun createFromParcel(parcel: Parcel): ProductEntity {
            return ProductEntity(parcel)
        }

        override fun newArray(size: Int): Array<ProductEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // Omits syncStatus and storeNumber.
        return "ProductEntity(key=$key, itemKey=$itemKey, enabled=$enabled, isPrintingDisabled=$isPrintingDisabled, printingTitle=$printingTitle, printingSubtitle=$printingSubtitle)"
    }

    /**
     * Compares key only, so records with different titles or flags are still equal. hashCode is
     * derived from key as well.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ProductEntity) {
            key == other.key
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    /**
     * Returns the title first and the subtitle second as a Pair. Either may be null, and neither
     * is checked against isPrintingDisabled.
     */
    fun printingTuple(): Pair<String?, String?> {
        return Pair(printingTitle, printingSubtitle)
    }
}

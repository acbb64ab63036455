/*
 * Holds the counting data for one item: names and keys, a source and a target measure with their
 * counts and a factor, two flags, and image and barcode strings. Lists of these items sort by item
 * name through compareTo. writeToParcel writes the eleven fields, and the parcel constructor must
 * read them back in the same order and encoding.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable

data class PreppingItemDataForCounts(
        var itemName: String? = null,
        var inventoryItemKey: String? = null,
        var sourceMeasureName: String? = null,
        var targetMeasureName: String? = null,
        var sourceMeasureCount: Double? = 0.0,
        var targetMeasureCount: Double? = 0.0,
        var factor: Double? = 0.0,
        var isCambros: Boolean,
        var disableBottlesContainers: Boolean = false,
        var productImageName: String? = null,
        var printBarcode: String? = null

) : Comparable<PreppingItemDataForCounts>, Parcelable {
    /**
     * The three Doubles come back through readValue, so a null written by writeValue stays null.
     * The as? cast gives null instead of throwing if that slot holds another type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Orders by itemName ignoring case; items without a name come before named items and are equal
     * to each other.
     */
    override fun compareTo(other: PreppingItemDataForCounts): Int {
        if (this.itemName != null && other.itemName != null)
            // The true argument makes the comparison ignore case, so "apple" sorts before
            // "Banana". A case-sensitive comparison would put the uppercase B first.
            return this.itemName!!.compareTo(other.itemName!!, true)
        if (this.itemName == null && other.itemName == null) return 0
        return if (this.itemName == null) -1 else 1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemName)
        parcel.writeString(inventoryItemKey)
        parcel.writeString(sourceMeasureName)
        parcel.writeString(targetMeasureName)
        parcel.writeValue(sourceMeasureCount)
        parcel.writeValue(targetMeasureCount)
        parcel.writeValue(factor)
        // Each boolean is written as one byte, 1 or 0, and the constructor treats any nonzero byte
        // as true.
        parcel.writeByte(if (isCambros) 1 else 0)
        parcel.writeByte(if (disableBottlesContainers) 1 else 0)
        parcel.writeString(productImageName)
        parcel.writeString(printBarcode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreppingItemDataForCounts> {
        override fun createFromParcel(parcel: Parcel): PreppingItemDataForCounts {
            return PreppingItemDataForCounts(parcel)
        }

        override fun newArray(size: Int): Array<PreppingItemDataForCounts?> {
            return arrayOfNulls(size)
        }
    }

}

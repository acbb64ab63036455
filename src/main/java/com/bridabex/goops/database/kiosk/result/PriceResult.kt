/*
 * Holds one priced entry with optional display texts and makes it Parcelable so it can be passed
 * through a Parcel. writeToParcel and the Parcel constructor must handle the nine fields in the
 * same order, or every later field is read into the wrong slot.
 */
package com.bridabex.goops.database.kiosk.result

import android.os.Parcel
import android.os.Parcelable

data class PriceResult(
    var id: String?,
    var price: Float?,
    var displayOrder: Int?=null,
    var currency: String?,
    var barcode: String?=null,
    var name: String?=null,
    var caption: String?=null,
    var secCaption: String?=null,
    var secName: String?=null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // writeValue keeps a null price apart from 0f, and the constructor's readValue with as?
        // Float restores that null.
        parcel.writeValue(price)
        parcel.writeValue(displayOrder)
        parcel.writeString(currency)
        parcel.writeString(barcode)
        parcel.writeString(name)
        parcel.writeString(caption)
        parcel.writeString(secCaption)
        parcel.writeString(secName)

    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds instances through the static CREATOR field, which this companion object,
     * named CREATOR, supplies.
     */
    companion object CREATOR : Parcelable.Creator<PriceResult> {
        override fun createFromParcel(parcel: Parcel): PriceResult {
            return PriceResult(parcel)
        }

        override fun newArray(size: Int): Array<PriceResult?> {
            return arrayOfNulls(size)
        }
    }
}

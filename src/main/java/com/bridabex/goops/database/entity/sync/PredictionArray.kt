package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable

/**
 * Holds one prediction number tied to ZYKey and parentKey, and writes all three to a Parcel and
 * reads them back.
 */
class PredictionArray() : Parcelable {
    var prediction: Int? = 0
    var ZYKey: String? = null
    var parentKey: String? = null

    /**
     * Order must mirror writeToParcel: ZYKey, parentKey, then prediction.
     */
    constructor(parcel: Parcel) : this() {
        ZYKey = parcel.readString()
        parentKey = parcel.readString()
        // A prediction written as null stays null here; it is not reset to the default 0.
        prediction = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ZYKey)
        parcel.writeString(parentKey)
        parcel.writeValue(prediction)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PredictionArray> {
        override fun createFromParcel(parcel: Parcel): PredictionArray {
            return PredictionArray(parcel)
        }

        override fun newArray(size: Int): Array<PredictionArray?> {
            return arrayOfNulls(size)
        }
    }
}

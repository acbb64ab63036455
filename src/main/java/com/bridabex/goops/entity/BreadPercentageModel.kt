/*
 * Parcelable record of a product key, its parent key and a percentage. The fields are written and
 * read back one by one in the same order, so the constructor and writeToParcel must change
 * together.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable

class BreadPercentageModel : Parcelable {
    var key: String? = null
    var parentKey: String? = null
    var percentage: Double? = 0.0

    constructor()

    constructor(parcel: Parcel) : this() {
        key = parcel.readString()
        parentKey = parcel.readString()
        // readValue keeps a null percentage null instead of turning it into 0.0. The as? cast
        // gives null if the stored value is not a Double.
        percentage = parcel.readValue(Double::class.java.classLoader) as? Double
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(parentKey)
        parcel.writeValue(percentage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BreadPercentageModel> {
        override fun createFromParcel(parcel: Parcel): BreadPercentageModel {
            return BreadPercentageModel(parcel)
        }

        override fun newArray(size: Int): Array<BreadPercentageModel?> {
            return arrayOfNulls(size)
        }
    }
}

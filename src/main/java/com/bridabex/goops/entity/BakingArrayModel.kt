/*
 * Parcelable bake entry holding two ids, a bake time and a list of product percentages, so it can
 * travel inside a Parcel, for example nested in BakingSettings. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, or every later field is read from the
 * wrong bytes. The nested list is rebuilt item by item through BreadPercentageModel.CREATOR.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class BakingArrayModel : Parcelable {
    var bakeId: String? = null
    var scheduleId: String? = null
    var bakeTime: String? = null
    /**
     * Starts as an empty list so that readTypedList can fill it in place during unparcelling.
     */
    var productsArray: ArrayList<BreadPercentageModel> = arrayListOf()

    constructor()

    /**
     * Reads fields in exactly the order writeToParcel writes them: bakeId, scheduleId, bakeTime, productsArray.
     */
    constructor(parcel: Parcel) : this() {
        bakeId = parcel.readString()
        scheduleId = parcel.readString()
        bakeTime = parcel.readString()
        parcel.readTypedList(productsArray, BreadPercentageModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bakeId)
        parcel.writeString(scheduleId)
        parcel.writeString(bakeTime)
        parcel.writeTypedList(productsArray)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BakingArrayModel> {
        override fun createFromParcel(parcel: Parcel): BakingArrayModel {
            return BakingArrayModel(parcel)
        }

        override fun newArray(size: Int): Array<BakingArrayModel?> {
            return arrayOfNulls(size)
        }
    }
}

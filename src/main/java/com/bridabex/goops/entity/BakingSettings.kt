/*
 * Parcelable container for a day number and three lists: bake entries, daily product percentages
 * and retarding entries. The Parcel constructor reads in exactly the order writeToParcel writes,
 * and each list is rebuilt through its element type's CREATOR.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class BakingSettings : Parcelable {
    var day: Int? = 0
    var bakingArray: ArrayList<BakingArrayModel> = arrayListOf()
    var dailyArray: ArrayList<BreadPercentageModel> = arrayListOf()
    var retardingArray: ArrayList<RetardingArrayModel> = arrayListOf()

    constructor()

    constructor(parcel: Parcel) : this() {
        // writeValue and readValue carry a type tag, so a null day comes back null. The as? cast
        // yields null if the stored value is not an Int.
        day = parcel.readValue(Int::class.java.classLoader) as? Int
        parcel.readTypedList(bakingArray, BakingArrayModel.CREATOR)
        parcel.readTypedList(dailyArray, BreadPercentageModel.CREATOR)
        parcel.readTypedList(retardingArray, RetardingArrayModel.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(day)
        parcel.writeTypedList(bakingArray)
        parcel.writeTypedList(dailyArray)
        parcel.writeTypedList(retardingArray)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BakingSettings> {
        override fun createFromParcel(parcel: Parcel): BakingSettings {
            return BakingSettings(parcel)
        }

        override fun newArray(size: Int): Array<BakingSettings?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Parcelable holder for three optional strings, so a retarding id, schedule id and time can pass
 * between Android components inside a Parcel.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable

class RetardingArrayModel() : Parcelable {
    var retardingId: String? = null
    var scheduleId: String? = null
    var retardingTime: String? = null

    /**
     * Reads fields in the same order writeToParcel writes them; a different order would put values
     * into the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        retardingId = parcel.readString()
        scheduleId = parcel.readString()
        retardingTime = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(retardingId)
        parcel.writeString(scheduleId)
        parcel.writeString(retardingTime)
    }

    /**
     * Zero, since the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable machinery finds it when rebuilding instances from
     * a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<RetardingArrayModel> {
        override fun createFromParcel(parcel: Parcel): RetardingArrayModel {
            return RetardingArrayModel(parcel)
        }

        /**
         * Returns an array of size null slots for the framework to fill.
         */
        override fun newArray(size: Int): Array<RetardingArrayModel?> {
            return arrayOfNulls(size)
        }
    }

}

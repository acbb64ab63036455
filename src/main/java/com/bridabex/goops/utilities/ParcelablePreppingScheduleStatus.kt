/*
 * Wraps a single status text so it can be passed through an Android Parcel: writeToParcel writes
 * the string, and CREATOR rebuilds the object through the secondary constructor, which reads that
 * string back.
 */
package com.bridabex.goops.utilities

import android.os.Parcel
import android.os.Parcelable

class ParcelablePreppingScheduleStatus (val text: String) : Parcelable {
    /**
     * A null string read from the parcel becomes empty text, so text is never null after a round
     * trip.
     */
    constructor(parcel: Parcel) : this(parcel.readString()?:"") {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ParcelablePreppingScheduleStatus> {
        override fun createFromParcel(parcel: Parcel): ParcelablePreppingScheduleStatus {
            return ParcelablePreppingScheduleStatus(parcel)
        }

        override fun newArray(size: Int): Array<ParcelablePreppingScheduleStatus?> {
            return arrayOfNulls(size)
        }
    }

}

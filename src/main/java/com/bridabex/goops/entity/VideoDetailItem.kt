/*
 * Carries a video's name, url and nullable type code as an Android Parcelable, so it can be put
 * into Intents or Bundles.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable

class VideoDetailItem() :Parcelable {
    var name:String? = null
    var url:String? = null
    var type:Int? = 0

    /**
     * Reads the fields in the same order writeToParcel writes them, and changing one order without
     * the other makes the fields read back wrongly.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        url = parcel.readString()
        // readValue gives null for a type that was written as null, and the safe cast keeps the
        // field nullable.
        type = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeValue(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Android framework looks up this CREATOR to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VideoDetailItem> {
        override fun createFromParcel(parcel: Parcel): VideoDetailItem {
            return VideoDetailItem(parcel)
        }

        override fun newArray(size: Int): Array<VideoDetailItem?> {
            return arrayOfNulls(size)
        }
    }
}

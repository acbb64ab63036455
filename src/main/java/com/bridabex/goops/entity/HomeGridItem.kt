/*
 * Home grid item state that can be passed between Android components as a Parcelable, and the
 * Parcel constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable

class HomeGridItem() : Parcelable {
    var position: Int? = null
    var badgeCount: Int = 0
    var runningTimeInMilliseconds: Long? = null
    var licensed: Boolean? = true
    var comingSoon: Boolean? = false

    constructor(parcel: Parcel) : this() {
        // readValue followed by a safe cast keeps the nullable Int, Long and Boolean fields null
        // when null was written.
        position = parcel.readValue(Int::class.java.classLoader) as? Int
        badgeCount = parcel.readInt()
        runningTimeInMilliseconds = parcel.readValue(Long::class.java.classLoader) as? Long
        licensed = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        comingSoon = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(position)
        // badgeCount is non-null, so it is written as a plain int and read back with readInt.
        parcel.writeInt(badgeCount)
        parcel.writeValue(runningTimeInMilliseconds)
        parcel.writeValue(licensed)
        parcel.writeValue(comingSoon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HomeGridItem> {
        override fun createFromParcel(parcel: Parcel): HomeGridItem {
            return HomeGridItem(parcel)
        }

        override fun newArray(size: Int): Array<HomeGridItem?> {
            return arrayOfNulls(size)
        }
    }
}

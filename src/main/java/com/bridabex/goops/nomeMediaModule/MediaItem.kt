/*
 * Holds one entry of the media list, with its id, name, parent id and a flag marking it as media,
 * and lets it pass through an Android Parcel.
 */
package com.bridabex.goops.nomeMediaModule

import android.os.Parcel
import android.os.Parcelable

data class MediaItem(
    val id: String?,
    val name: String?,
    val parentId: String?,
    val isMedia: Boolean = false

    ) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them, and any nonzero byte turns
     * back into a true flag.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(parentId)
        // The Boolean is stored as a single byte, 1 or 0, because the Parcel constructor reads it
        // back with readByte.
        parcel.writeByte(if (isMedia) 1.toByte() else 0.toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(parcel)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}

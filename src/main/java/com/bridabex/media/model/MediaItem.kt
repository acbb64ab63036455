/*
 * Holds one media entry's metadata and makes it Parcelable, writing and reading its eight fields
 * in one fixed order.
 */
package com.bridabex.media.model

import android.os.Parcel
import android.os.Parcelable

import java.util.UUID

data class MediaItem(
    val id: String? = UUID.randomUUID().toString(),
    val name: String?,
    val url: String?,
    val thumbUrl: String? = null,
    val type: String?,
    val location: String?,
    val description: String? = null,
    var length : Long? = 0
): Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so reordering either side would
     * shift values into the wrong properties; a parceled null id stays null, because the UUID
     * default applies only when a caller omits id.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(url)
        parcel.writeString(thumbUrl)
        parcel.writeString(type)
        parcel.writeString(location)
        parcel.writeString(description)
        // length is nullable but writeLong needs a primitive, so null is written and later read
        // back as 0.
        parcel.writeLong(length ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds the static field that Parcelable requires.
     */
    companion object CREATOR : Parcelable.Creator<MediaItem> {

        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(parcel)
        }

        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}

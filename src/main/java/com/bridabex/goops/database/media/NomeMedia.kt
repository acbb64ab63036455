/*
 * Room entity for a media record that belongs to a media category, filled from JSON by Gson, where
 * brandId maps to tenantId and mediaCategoryKey maps to mediaCategoryId. It also serves as a
 * tree-view item drawn with the media category node layout, and it can pass through a Parcel. The
 * secondary constructor reads the fields in exactly the order writeToParcel writes them, so both
 * must change together.
 */
package com.bridabex.goops.database.media

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bridabex.accuops.debug.R
import com.bridabex.goops.treeView.LayoutItemType
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

@Entity(foreignKeys = [ForeignKey(entity = NomeMediaCategory::class, parentColumns = ["id"], childColumns = ["mediaCategoryId"])])
data class NomeMedia(
    @PrimaryKey var id: String,
    var name: String? = null,
    var filePath: String? = null,
    @SerializedName("brandId")
    var tenantId: String? = null,
    var storeNumber: String? = null,
    var type: String? = null,
    var isRemoved: Boolean = false,
    var description: String? = null,
    var length: Long? = 0L,
    @SerializedName("mediaCategoryKey")
    var mediaCategoryId: String? = null

): LayoutItemType, Parcelable {

    override val layoutId: Int
        get() = R.layout.media_category_node_layout

    // A missing id is read back as the text "null"
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(filePath)
        parcel.writeString(tenantId)
        parcel.writeString(storeNumber)
        parcel.writeString(type)
        parcel.writeByte(if (isRemoved) 1 else 0)
        parcel.writeString(description)
        // writeValue tags the value's type, so a null length survives the round trip, and the
        // reading constructor casts it back with as? Long.
        parcel.writeValue(length)
        parcel.writeString(mediaCategoryId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android's Parcelable machinery finds it when rebuilding instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NomeMedia> {
        override fun createFromParcel(parcel: Parcel): NomeMedia {
            return NomeMedia(parcel)
        }

        override fun newArray(size: Int): Array<NomeMedia?> {
            return arrayOfNulls(size)
        }
    }
}

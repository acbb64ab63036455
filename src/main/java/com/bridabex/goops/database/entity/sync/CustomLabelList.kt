/*
 * Room entity for a named custom label value keyed by key, with a nullable removed flag. Its
 * parcel holds key, name, removed and value in that order. It leaves out storeNumber and every
 * other base field, so a parcelled copy keeps whatever the no-argument constructor gave them.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class CustomLabelList() : BaseSyncModel() {
    @PrimaryKey @NonNull lateinit var key: String
    var name: String? = null
    var removed: Boolean? = false
    var value: String? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        name = parcel.readString()
        // readValue keeps a null removed flag as null instead of turning it into false.
        removed = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        value = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(name)
        parcel.writeValue(removed)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CustomLabelList(key=$key" +
                ", name=$name" +
                ", removed=$removed" +
                ", value=$value)"
    }

    /**
     * Only key is compared, so a renamed or removed entry still equals its earlier copy. hashCode
     * is derived from key to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is CustomLabelList) {
            return false
        }

        return (key == other.key)
    }

    override fun hashCode(): Int {
        // Reads key with no initialization check, so hashing an instance before key is set throws.
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<CustomLabelList> {
        override fun createFromParcel(parcel: Parcel): CustomLabelList {
            return CustomLabelList(parcel)
        }

        override fun newArray(size: Int): Array<CustomLabelList?> {
            return arrayOfNulls(size)
        }
    }
}

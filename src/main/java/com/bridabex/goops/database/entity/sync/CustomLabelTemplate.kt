/*
 * Room entity for a custom label template keyed by key, holding a name, a nullable removed flag, a
 * version number and a JSON body. It parcels key, name, storeNumber, removed, version and json in
 * one fixed order. Equality and hashing use key alone, so edited copies of one template compare
 * equal.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class CustomLabelTemplate() : BaseSyncModel() {
    @PrimaryKey @NonNull lateinit var key: String
    var name: String? = null
    var removed: Boolean? = false
    var version: Int = 3
    var json: String? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        name = parcel.readString()
        storeNumber = parcel.readString().toString()
        removed = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        // Unlike the nullable casts beside it, this is a hard cast. It relies on writeToParcel
        // always writing the non-null version Int in this slot, and throws if the slot holds
        // anything else.
        version = parcel.readValue(Int::class.java.classLoader) as Int
        json = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(name)
        parcel.writeString(storeNumber)
        parcel.writeValue(removed)
        parcel.writeValue(version)
        parcel.writeString(json)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CustomLabelTemplate(key=$key" +
                ", name=$name" +
                ", removed=$removed" +
                ", version=$version" +
                ", json=$json)"
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CustomLabelTemplate) {
            return false
        }

        return (this.key == other.key)
    }

    override fun hashCode(): Int {
        // Reads key without an initialization check, so it throws until key is set.
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<CustomLabelTemplate> {
        override fun createFromParcel(parcel: Parcel): CustomLabelTemplate {
            return CustomLabelTemplate(parcel)
        }

        override fun newArray(size: Int): Array<CustomLabelTemplate?> {
            return arrayOfNulls(size)
        }
    }
}

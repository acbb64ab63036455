/*
 * Keeps a named setting value as a Room row keyed by key and parcels it for passing between
 * components. The parcel order is key, storeNumber, name, value, which differs from the
 * declaration order, so the Parcel constructor and writeToParcel must be changed together. Two
 * settings compare equal when their keys match.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class SettingsEntity : BaseSyncModel {
    @PrimaryKey @NonNull lateinit var key: String
    var name: String? = null
    var value: String? = null

    constructor()

    constructor(parcel: Parcel) {
        key = parcel.readString().toString()
        storeNumber = parcel.readString().toString()
        // name and value are read with readString, so nulls written by writeToParcel come back as
        // null.
        name = parcel.readString()
        value = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(storeNumber)
        parcel.writeString(name)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "SettingsEntity(key=$key, name=$name, value=$value)"
    }

    override fun equals(other: Any?): Boolean {
        if (other is SettingsEntity)
            return this.key == other.key
        else
            return false
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<SettingsEntity> {
        override fun createFromParcel(parcel: Parcel): SettingsEntity {
            return SettingsEntity(parcel)
        }

        override fun newArray(size: Int): Array<SettingsEntity?> {
            return arrayOfNulls(size)
        }
    }

}

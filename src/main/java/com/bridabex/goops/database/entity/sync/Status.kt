/*
 * Keeps a status description as a Room row keyed by key and parcels it for passing between
 * components. Only key, statusDescription and the inherited syncStatus go through the parcel, in
 * that order on both sides. Equality and hashing depend on key alone.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class Status : BaseSyncModel {
    @PrimaryKey @NonNull lateinit var key: String
    var statusDescription: String? = null

    constructor(){}

    constructor(parcel: Parcel) {
        key = parcel.readString().toString()
        statusDescription = parcel.readString()
        // syncStatus is written with writeValue, so it has to be read with readValue; the safe
        // cast gives null when no Int was stored.
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(statusDescription)
        parcel.writeValue(syncStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Status(key=$key, Description=$statusDescription)"
    }

    override fun equals(other: Any?): Boolean {
        if (other is Status)
            return this.key == other.key
        else
            return false
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            return Status(parcel)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }
}

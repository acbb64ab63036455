/*
 * Links a user key to a step key as a Room row keyed by id and parcels the link for passing
 * between components. The parcel order is id, syncStatus, userKey, stepKey, storeNumber, and the
 * Parcel constructor matches it field for field. The primary key here is id, and equality and
 * hashing follow it.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class StepsUser : BaseSyncModel {
    @PrimaryKey @NonNull lateinit var id: String
    var userKey: String? = null
    var stepKey: String? = null

    constructor()

    constructor(parcel: Parcel) {
        id = parcel.readString().toString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        userKey = parcel.readString()
        stepKey = parcel.readString()
        storeNumber = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(syncStatus)
        parcel.writeString(userKey)
        parcel.writeString(stepKey)
        parcel.writeString(storeNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "StepsUser(id=$id, userKey=$userKey, stepKey=$stepKey)"
    }

    /**
     * Two links with the same id are equal even if they join different users or steps; id must be
     * assigned before this runs.
     */
    override fun equals(other: Any?): Boolean {
        if (other is StepsUser)
            return this.id == other.id
        else
            return false
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<StepsUser> {
        override fun createFromParcel(parcel: Parcel): StepsUser {
            return StepsUser(parcel)
        }

        override fun newArray(size: Int): Array<StepsUser?> {
            return arrayOfNulls(size)
        }
    }
}

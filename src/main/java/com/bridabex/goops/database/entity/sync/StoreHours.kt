/*
 * Keeps the opening and closing hour for one day number as a Room row keyed by key and parcels it
 * for passing between components. Fields travel as key, syncStatus, dayNumber, openingHour,
 * closingHour, in the same order on both sides. Equality and hashing use key alone.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class StoreHours : BaseSyncModel {
    @PrimaryKey @NonNull lateinit var key: String
    var dayNumber: Int? = 0
    var openingHour: String? = null
    var closingHour: String? = null

    constructor(){}

    constructor(parcel: Parcel) {
        key = parcel.readString().toString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        // dayNumber defaults to 0 but is written with writeValue, so a null set before parcelling
        // comes back as null, not 0.
        dayNumber = parcel.readValue(Int::class.java.classLoader) as? Int
        openingHour = parcel.readString()
        closingHour = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(syncStatus)
        parcel.writeValue(dayNumber)
        parcel.writeString(openingHour)
        parcel.writeString(closingHour)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "StoreHours(key=$key, dayNumber=$dayNumber, openingHour=$openingHour, closingHour=$closingHour)"
    }

    /**
     * Two rows with the same key are equal even if their hours differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other is StoreHours)
            return this.key == other.key
        else
            return false
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<StoreHours> {
        override fun createFromParcel(parcel: Parcel): StoreHours {
            return StoreHours(parcel)
        }

        override fun newArray(size: Int): Array<StoreHours?> {
            return arrayOfNulls(size)
        }
    }
}

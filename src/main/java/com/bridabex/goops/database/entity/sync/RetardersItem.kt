/*
 * Holds one retarder entry as a Room row keyed by key and lets it pass between Android components
 * as a Parcelable. The Parcel constructor and writeToParcel must list the same six fields in the
 * same order, because a Parcel carries values without names. CREATOR hands that constructor to the
 * platform. Identity rests on key alone, so equals, hashCode and the primary key agree.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class RetardersItem: BaseSyncModel {
    @PrimaryKey @NonNull lateinit var key: String
    var index: Int? = 0
    var typeRawValue: Int? = null
    var name: String? = null
    var isDeleted: Boolean? = false

    constructor()

    constructor(parcel: Parcel) {
        key = parcel.readString().toString()
        // readValue reads back the type tag that writeValue stored, so a null index comes back as
        // null rather than 0, and the safe cast gives null for any value that is not an Int.
        index = parcel.readValue(Int::class.java.classLoader) as? Int
        typeRawValue = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        storeNumber = parcel.readString().toString()
        isDeleted = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(index)
        parcel.writeValue(typeRawValue)
        parcel.writeString(name)
        parcel.writeString(storeNumber)
        parcel.writeValue(isDeleted)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "RetardersItem(key=$key, index=$index, typeRawValue=$typeRawValue, name=$name, isDeleted=$isDeleted)"
    }


    /**
     * Two items with the same key are equal even if name or index differ; key must be assigned
     * first, because reading an unset lateinit property throws.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RetardersItem)
            return this.key == other.key
        else
            return false
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<RetardersItem> {
        override fun createFromParcel(parcel: Parcel): RetardersItem {
            return RetardersItem(parcel)
        }

        override fun newArray(size: Int): Array<RetardersItem?> {
            return arrayOfNulls(size)
        }
    }

}

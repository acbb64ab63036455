/*
 * Holds one shelf row in Room, keyed by key and linked to a retarder through retarderKey, and
 * parcels it for passing between components. The Parcel constructor reads in the exact order
 * writeToParcel writes: key, retarderKey, index, storeNumber. Equality and hashing use key only.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class RetardingShelf : BaseSyncModel {
    @PrimaryKey @NonNull lateinit var key: String
    var retarderKey: String? = null
    var index: Int? = 0

    constructor()

    constructor(parcel: Parcel) {
        key = parcel.readString().toString()
        retarderKey = parcel.readString()
        index = parcel.readValue(Int::class.java.classLoader) as? Int
        // storeNumber is inherited from BaseSyncModel and comes last in the parcel; toString
        // leaves it out.
        storeNumber = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(retarderKey)
        parcel.writeValue(index)
        parcel.writeString(storeNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "RetardingShelf(key=$key, retarderKey=$retarderKey, index=$index)"
    }

    /**
     * Matching keys make two shelves equal whatever their retarderKey or index, which keeps hashed
     * sets consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RetardingShelf)
            return this.key == other.key
        else
            return false
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<RetardingShelf> {
        override fun createFromParcel(parcel: Parcel): RetardingShelf {
            return RetardingShelf(parcel)
        }

        override fun newArray(size: Int): Array<RetardingShelf?> {
            return arrayOfNulls(size)
        }
    }

}

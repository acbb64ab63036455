/*
 * Room entity and Parcelable for a shelf record holding its own key, a retarderKey string, an
 * index and a removed flag, plus the inherited storeNumber. The parcel constructor and
 * writeToParcel must keep the same field order, and equality and hashing use key only.
 */
package com.bridabex.goops.database.entity.sync.baking

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class NRetarderShelf() : BaseSyncModel() {

    @PrimaryKey @NonNull lateinit var key: String
    var retarderKey: String? = null
    var index: Int? = 0
    var isRemoved: Boolean? = false

    /**
     * syncStatus is left out of the parcel, so storeNumber is the only inherited field that
     * survives a round trip.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        retarderKey = parcel.readString()
        // Because writeToParcel uses writeValue, a null index comes back as null instead of
        // turning into 0.
        index = (parcel.readValue(Int::class.java.classLoader) as? Int)
        isRemoved = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        storeNumber = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(retarderKey)
        parcel.writeValue(index)
        parcel.writeValue(isRemoved)
        parcel.writeString(storeNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NRetarderShelf(key=$key, retarderKey=$retarderKey, index=$index, isRemoved=$isRemoved)"
    }

    override fun equals(other: Any?): Boolean {
        return (other is NRetarderShelf) && key == other.key
    }

    override fun hashCode(): Int {
        // key is lateinit, so a shelf must have its key assigned before it is hashed or put in a
        // hash-based collection.
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<NRetarderShelf> {

        override fun createFromParcel(parcel: Parcel): NRetarderShelf {
            return NRetarderShelf(parcel)
        }

        override fun newArray(size: Int): Array<NRetarderShelf?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Room entity for an oven record that can also be passed between Android components as a
 * Parcelable. Its parcel constructor reads fields in exactly the order writeToParcel writes them:
 * key, syncStatus, enabled, ovenTypeKey, name. Of the inherited BaseSyncModel state, only
 * syncStatus is part of this format; storeNumber and the date strings are not written. Equality
 * and hashing use the key.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class BakingOven() : BaseSyncModel(), Parcelable {

    @PrimaryKey @NonNull lateinit var key: String

    var enabled: Boolean? = false

    var ovenTypeKey: String? = null

    var name: String? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        // writeValue and readValue box the nullable Int, so a null syncStatus survives the round
        // trip; the as? cast yields null if the slot holds another type.
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        enabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        ovenTypeKey = parcel.readString()
        name = parcel.readString()
    }

    /**
     * Does not call the superclass writer, so any field added here must be read at the same
     * position in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(syncStatus)
        parcel.writeValue(enabled)
        parcel.writeString(ovenTypeKey)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BakingOven(key=$key, enabled=$enabled, ovenTypeKey=$ovenTypeKey, name=$name)"
    }

    override fun equals(other: Any?): Boolean {
        // Equality rests on key alone, so two ovens with the same key but different names compare
        // equal; hashCode also rests on key to match.
        return other is BakingOven && key == (other as BakingOven).key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android's
     * Parcelable machinery looks up.
     */
    companion object CREATOR : Parcelable.Creator<BakingOven> {
        override fun createFromParcel(parcel: Parcel): BakingOven {
            return BakingOven(parcel)
        }

        override fun newArray(size: Int): Array<BakingOven?> {
            return arrayOfNulls(size)
        }
    }

}

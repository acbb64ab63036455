/*
 * Holds one printing-date setting as a Room row and Parcelable, keyed by key and carrying the
 * store number and sync status from its base class. The parcel constructor reads the fields in the
 * exact order writeToParcel writes them.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class PrintingDates() : BaseSyncModel() {

    var activity: String? = null
    var howToCustomText: String? = null
    @PrimaryKey @NonNull lateinit var key: String
    var name: String? = null
    var value: Int? = null

    constructor(parcel: Parcel) : this() {
        activity = parcel.readString()
        howToCustomText = parcel.readString()
        key = parcel.readString().toString()
        name = parcel.readString()
        // readValue with a safe cast keeps a null syncStatus null, which writeInt and readInt
        // could not carry.
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        value = parcel.readValue(Int::class.java.classLoader) as? Int
        // storeNumber is last in the parcel, so it must also stay last in writeToParcel.
        storeNumber = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity)
        parcel.writeString(howToCustomText)
        parcel.writeString(key)
        parcel.writeString(name)
        parcel.writeValue(syncStatus)
        parcel.writeValue(value)
        parcel.writeString(storeNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrintingDates> {
        override fun createFromParcel(parcel: Parcel): PrintingDates {
            return PrintingDates(parcel)
        }

        override fun newArray(size: Int): Array<PrintingDates?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // Leaves out syncStatus and storeNumber, so two instances may print the same yet differ in
        // those.
        return "PrintingDates(activity=$activity, howToCustomText=$howToCustomText, key=$key, name=$name, value=$value)"
    }


    /**
     * Equality uses only key. hashCode is derived from key alongside it.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PrintingDates) {
            key == other.key
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}

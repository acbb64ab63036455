/*
 * Defines a Room-stored, Parcelable user keyed by key, whose parcel form also carries the
 * inherited syncStatus and storeNumber.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey


/**
 * The explicit equals and hashCode below replace the data-class versions, while copy and toString
 * are still generated from key and name.
 */
@Entity
data class User(
    @PrimaryKey var key: String,
    var name: String? = null,
) : BaseSyncModel(), Parcelable {

    /**
     * The first two values fill the primary constructor, and the inherited fields are set
     * afterwards in the body; together they match writeToParcel's order: key, name, syncStatus,
     * storeNumber.
     */
    constructor(parcel: Parcel) : this(
        "${parcel.readString()}",
        parcel.readString(),
    ) {
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        storeNumber = "${parcel.readString()}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(name)
        parcel.writeValue(syncStatus)
        parcel.writeString(storeNumber)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<User> {
        override fun createFromParcel(parcel: Parcel): User {
            return User(parcel)
        }

        override fun newArray(size: Int): Array<User?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * equals and hashCode use only key, so two equal users with different names hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is User && key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}

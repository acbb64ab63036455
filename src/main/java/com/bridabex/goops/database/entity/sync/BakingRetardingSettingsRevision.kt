/*
 * Room entity holding one settings revision as raw JSON text plus an etag, identified by key. Its
 * parcel format carries the inherited storeNumber and syncStatus alongside its own fields, in the
 * order key, storeNumber, syncStatus, etag, rawJson. The date strings from BaseSyncModel are not
 * written.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class BakingRetardingSettingsRevision() : BaseSyncModel(), Parcelable {

    @PrimaryKey @NonNull lateinit var key: String
    var etag: String? = null
    var rawJson: String? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        // readString() returns a nullable value while storeNumber is non-null, hence the
        // toString() call.
        storeNumber = parcel.readString().toString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        etag = parcel.readString()
        rawJson = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(storeNumber)
        parcel.writeValue(syncStatus)
        parcel.writeString(etag)
        parcel.writeString(rawJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * rawJson is included whole, so this text can be as long as the stored JSON.
     */
    override fun toString(): String {
        return "BakingRetardingSettingsRevision(key=$key, etag=$etag, rawJson=$rawJson)"
    }

    override fun equals(other: Any?): Boolean {
        // Compares by key only; hashCode is derived from key as well.
        return other is BakingRetardingSettingsRevision && key == (other as BakingRetardingSettingsRevision).key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<BakingRetardingSettingsRevision> {
        override fun createFromParcel(parcel: Parcel): BakingRetardingSettingsRevision {
            return BakingRetardingSettingsRevision(parcel)
        }

        override fun newArray(size: Int): Array<BakingRetardingSettingsRevision?> {
            return arrayOfNulls(size)
        }
    }
}

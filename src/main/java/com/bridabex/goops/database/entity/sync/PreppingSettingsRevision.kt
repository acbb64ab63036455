/*
 * Room entity keeping one revision of prepping settings as raw JSON with an etag, keyed by key. It
 * is also Parcelable, with storeNumber and syncStatus written alongside its own fields. Equality,
 * hashing and toString are based on key.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class PreppingSettingsRevision() : BaseSyncModel(), Parcelable {

    /**
     * Order must mirror writeToParcel: key, storeNumber, rawJson, syncStatus, etag; a null key or
     * storeNumber becomes the text "null".
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        storeNumber = parcel.readString().toString()
        rawJson = parcel.readString()
        // syncStatus sits fourth here, unlike OvenType, so the two layouts are not
        // interchangeable.
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        etag = parcel.readString()
    }

    @PrimaryKey @NonNull lateinit var key: String
    var rawJson: String? = null
    var etag: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(storeNumber)
        parcel.writeString(rawJson)
        parcel.writeValue(syncStatus)
        parcel.writeString(etag)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Instances match by key only, and reading an unset lateinit key throws rather than returning
     * false.
     */
    override fun equals(other: Any?): Boolean {
        return key == (other as? PreppingSettingsRevision)?.key
    }

    override fun hashCode(): Int {
        return key?.hashCode() ?: 0
    }

    override fun toString(): String {
        // storeNumber and syncStatus are left out of this text.
        return "PreppingSettingsRevision(key=$key, rawJson=$rawJson, etag=$etag)"
    }

    companion object CREATOR : Parcelable.Creator<PreppingSettingsRevision> {
        override fun createFromParcel(parcel: Parcel): PreppingSettingsRevision {
            return PreppingSettingsRevision(parcel)
        }

        override fun newArray(size: Int): Array<PreppingSettingsRevision?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Room entity for an oven type, keyed by key, that also travels between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must keep the same field order. Equality
 * and hashing use key alone.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class OvenType() : BaseSyncModel(), Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them: key, syncStatus, enabled,
     * model, type, image.
     */
    constructor(parcel: Parcel) : this() {
        // toString() keeps key non-null, but a null string read here becomes the text "null".
        key = parcel.readString().toString()
        // readValue restores a boxed value, so a null written by writeValue comes back as null;
        // as? also yields null if the value is not an Int.
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        enabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        model = parcel.readString()
        type = parcel.readString()
        image = parcel.readString()
    }

    @PrimaryKey @NonNull lateinit var key: String
    var enabled: Boolean? = false
    var model: String? = null
    var type: String? = null
    var image: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(syncStatus)
        parcel.writeValue(enabled)
        parcel.writeString(model)
        parcel.writeString(type)
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two instances with the same key are equal even if their other fields differ, which matches
     * hashCode; reading an unset lateinit key throws.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? OvenType)?.key == key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    override fun toString(): String {
        return "OvenType(key=$key, enabled=$enabled, model=$model, type=$type, image=$image)"
    }

    companion object CREATOR : Parcelable.Creator<OvenType> {
        override fun createFromParcel(parcel: Parcel): OvenType {
            return OvenType(parcel)
        }

        override fun newArray(size: Int): Array<OvenType?> {
            return arrayOfNulls(size)
        }
    }
}

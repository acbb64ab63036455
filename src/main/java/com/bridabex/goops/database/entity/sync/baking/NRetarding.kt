/*
 * Holds one retarding record as a Room row keyed by key, with schedule dates, type and status raw
 * values, a bread-count JSON string and a sync counter, and passes it across components as a
 * Parcelable. The Parcel order differs from the declaration order; what matters is that the
 * constructor and writeToParcel agree with each other field for field. Equality and hashing use
 * key alone, so key must be set before either is called.
 */
package com.bridabex.goops.database.entity.sync.baking

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class NRetarding() : BaseSyncModel() {
    @PrimaryKey @NonNull lateinit var key: String
    var breadSettingsType: String? = null
    var time: String? = null
    var scheduledStartDate: String? = null
    var predictionDate: String? = null
    var bakingRetardingScheduleKey: String? = null
    var requiresCounting : Boolean? = null
    var groupId: Int? = 0
    var statusRawValue: String? = null
    var typeRawValue: String? = null
    var activity: String? = null
    var breadCountJSONData: String? = null
    var revisionKey: String? = null
    var markedForSync: Int? = 0

    @SerializedName("activeDate")
    var activeDate: String? = ""

    constructor(parcel: Parcel) : this() {
        // A null key string becomes the text "null" via toString(), so the lateinit key is always
        // initialized after unparceling.
        key = parcel.readString().toString()
        groupId = parcel.readValue(Int::class.java.classLoader) as? Int
        breadCountJSONData = parcel.readString()
        scheduledStartDate = parcel.readString()
        activity = parcel.readString()
        breadSettingsType = parcel.readString()
        predictionDate = parcel.readString()
        revisionKey = parcel.readString()
        time = parcel.readString()
        typeRawValue = parcel.readString()
        bakingRetardingScheduleKey = parcel.readString()
        // Boolean and Int fields go through readValue, so a null written by writeValue comes back
        // as null instead of false or 0.
        requiresCounting = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        markedForSync = parcel.readValue(Int::class.java.classLoader) as? Int
        statusRawValue = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Order must mirror the Parcel constructor: swapping time and typeRawValue here, for
        // example, would hand each value to the other field with no error, since both are strings.
        parcel.writeString(key)
        parcel.writeValue(groupId)
        parcel.writeString(breadCountJSONData)
        parcel.writeString(scheduledStartDate)
        parcel.writeString(activity)
        parcel.writeString(breadSettingsType)
        parcel.writeString(predictionDate)
        parcel.writeString(revisionKey)
        parcel.writeString(time)
        parcel.writeString(typeRawValue)
        parcel.writeString(bakingRetardingScheduleKey)
        parcel.writeValue(requiresCounting)
        parcel.writeValue(markedForSync)
        parcel.writeString(statusRawValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NRetarding> {
        override fun createFromParcel(parcel: Parcel): NRetarding {
            return NRetarding(parcel)
        }

        override fun newArray(size: Int): Array<NRetarding?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is NRetarding && (key == other?.key)
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}

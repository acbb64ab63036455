/*
 * Room entity for one scheduled baking or retarding entry, tied to a store, a revision and an oven
 * by string keys, with predicted counts kept as raw JSON text. It extends BaseBakingSyncModel for
 * sync status and server dates, but writes its own parcel format. The parcel constructor and
 * writeToParcel handle the same thirteen fields in the same order; the inherited syncStatus and
 * date strings are not part of that format. Equality and hashing use only the key.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class BakingRetardingSchedule() : BaseBakingSyncModel(), Parcelable {

    @PrimaryKey @NonNull lateinit var key: String

    var storeKey: String? = null

    var revisionKey: String? = null

    var scheduledStartDate: String? = null

    var groupId: Int? = 0

    var day: String? = null

    var predictedCountsJson: String? = null

    var name: String? = null

    var time: String? = null

    var typeRawValue: String? = null

    var statusKey: String? = null

    var bakingOvenKey: String? = null

    var isFromRetarder: Boolean? = false

    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        storeKey = parcel.readString()
        revisionKey = parcel.readString()
        scheduledStartDate = parcel.readString()
        // groupId and isFromRetarder go through readValue so a null is kept; every other field is
        // a plain string read.
        groupId = parcel.readValue(Int::class.java.classLoader) as? Int
        day = parcel.readString()
        predictedCountsJson = parcel.readString()
        name = parcel.readString()
        time = parcel.readString()
        typeRawValue = parcel.readString()
        statusKey = parcel.readString()
        bakingOvenKey = parcel.readString()
        isFromRetarder = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    /**
     * The order here must stay identical to the parcel constructor, because adding a field in only
     * one place shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(storeKey)
        parcel.writeString(revisionKey)
        parcel.writeString(scheduledStartDate)
        parcel.writeValue(groupId)
        parcel.writeString(day)
        parcel.writeString(predictedCountsJson)
        parcel.writeString(name)
        parcel.writeString(time)
        parcel.writeString(typeRawValue)
        parcel.writeString(statusKey)
        parcel.writeString(bakingOvenKey)
        parcel.writeValue(isFromRetarder)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two schedules with the same key compare equal whatever their other fields are, which keeps
     * equality consistent with the key-based hashCode in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        return other is BakingRetardingSchedule && key == (other as BakingRetardingSchedule).key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<BakingRetardingSchedule> {
        override fun createFromParcel(parcel: Parcel): BakingRetardingSchedule {
            return BakingRetardingSchedule(parcel)
        }

        override fun newArray(size: Int): Array<BakingRetardingSchedule?> {
            return arrayOfNulls(size)
        }
    }

}

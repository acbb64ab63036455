/*
 * Holds a prepping or thawing schedule as a Room row fed by sync JSON and passed around as a
 * Parcelable. Start and end times arrive as strings. The start string is @Ignore and not stored,
 * while the end string is a column. Both Long getters prefer a non-empty string over their stored
 * value, and identity is the key alone.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.utilities.convertToLongForSync
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class PreppingThawingSchedule() : BaseSyncModel() {

    /**
     * Must mirror writeToParcel field for field; startTimeLong, endTimeLong, templateKey and items
     * are not parcelled and come back at their defaults.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        storeNumber = parcel.readString().toString()
        revisionKey = parcel.readString()
        syncStatus = parcel.readInt()
        startTimeString = parcel.readString()
        scheduledStartDate = parcel.readString()
        endTimeString = parcel.readString()
        day = parcel.readString()
    }

    @PrimaryKey @NonNull lateinit var key: String

    var revisionKey: String? = null

    @SerializedName("startTime")
    @Ignore var startTimeString: String? = null
    var scheduledStartDate: String? = null
    /**
     * Returns the converted startTimeString when it is non-empty and the stored field otherwise,
     * so writes here are masked while a string is present.
     */
    var startTimeLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(startTimeString)) {
                startTimeString?.convertToLongForSync()
            } else {
                field
            }
        }

    @SerializedName("endTime")
    var endTimeString: String? = null
    var endTimeLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(endTimeString)) {
                endTimeString?.convertToLongForSync()
            } else {
                field
            }
        }
    var templateKey: String? = null
    var items: String? = null
    var day: String? = null



    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(storeNumber)
        parcel.writeString(revisionKey)
        // A null syncStatus is written as 0, so it reads back as 0 rather than null.
        parcel.writeInt(syncStatus ?: 0)
        parcel.writeString(startTimeString)
        parcel.writeString(scheduledStartDate)
        parcel.writeString(endTimeString)
        parcel.writeString(day)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreppingThawingSchedule> {
        override fun createFromParcel(parcel: Parcel): PreppingThawingSchedule {
            return PreppingThawingSchedule(parcel)
        }

        override fun newArray(size: Int): Array<PreppingThawingSchedule?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        // Leaves out storeNumber, syncStatus, templateKey and items.
        return "PreppingThawingSchedule(key=$key, revisionKey=$revisionKey, startTimeString=$startTimeString, scheduledStartDate=$scheduledStartDate, endTimeString=$endTimeString, day=$day)"
    }


    /**
     * Equality and hashCode use only key, so two revisions of the same schedule compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is PreppingThawingSchedule) {
            key == other.key
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}

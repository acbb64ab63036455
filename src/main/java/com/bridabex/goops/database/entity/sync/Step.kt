/*
 * Keeps one step of a schedule as a Room row keyed by key, filled from JSON through Gson names and
 * parcelled between components. Start and end dates arrive as strings under the JSON names
 * startDate and endDate, which Room does not store. The Long properties turn those strings into
 * numbers through convertToLongForSync. The parcel carries the date strings but not the Longs or
 * activeDate, so after unparcelling the Longs are worked out again from the strings. Equality and
 * hashing use key only.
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
class Step : BaseSyncModel {
    @PrimaryKey @NonNull lateinit var key: String
    var scheduleKey: String? = null
    var startingUsername: String? = null
    var endingUsername: String? = null
    var stepKey: String? = null
    @SerializedName("activeDate") var activeDate: String? = ""
    @SerializedName("startDate") @Ignore var startDateString: String? = null
    @SerializedName("endDate") @Ignore var endDateString: String? = null
    // A non-empty date string takes precedence over the stored value
    var startDateLong: Long? = null
        get() {
            // TextUtils.isEmpty is true for both null and "", so startDateString = "" falls
            // through to the field; while the string is non-empty, any value given to the setter
            // stays hidden behind the parsed one.
            return if (!TextUtils.isEmpty(startDateString)) {
                startDateString?.convertToLongForSync()
            } else {
                field
            }
        }
        set(value) {
            field = value
        }
    var endDateLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(endDateString)) {
                endDateString?.convertToLongForSync()
            } else {
                field
            }
        }
        set(value) {
            field = value
        }

    constructor() {}

    constructor(parcel: Parcel) {
        key = parcel.readString().toString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        scheduleKey = parcel.readString()
        startingUsername = parcel.readString()
        endingUsername = parcel.readString()
        stepKey = parcel.readString()
        startDateString = parcel.readString()
        endDateString = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(syncStatus)
        parcel.writeString(scheduleKey)
        parcel.writeString(startingUsername)
        parcel.writeString(endingUsername)
        parcel.writeString(stepKey)
        parcel.writeString(startDateString)
        parcel.writeString(endDateString)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Step(key=$key, scheduleKey=$scheduleKey, startingUsername=$startingUsername, endingUsername=$endingUsername, stepKey=$stepKey, startDateString=$startDateString, endDateString=$endDateString)"
    }

    override fun equals(other: Any?): Boolean {
        if (other is Step)
            return this.key == other.key
        else
            return false
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<Step> {
        override fun createFromParcel(parcel: Parcel): Step {
            return Step(parcel)
        }

        override fun newArray(size: Int): Array<Step?> {
            return arrayOfNulls(size)
        }
    }

}

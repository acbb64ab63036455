/*
 * Defines a Room-stored, Parcelable record that Gson can fill from JSON, keyed by the string key.
 * Start time, end time and end date arrive as strings in Ignore-marked properties. Each paired
 * Long property's getter converts its string with convertToLongForSync when the string is
 * non-empty, and otherwise returns its own stored value. The Parcel constructor and writeToParcel
 * share one field order, and equality rests on key.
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
class UnscheduledPrepping : BaseSyncModel, Parcelable {
    @PrimaryKey @NonNull lateinit var key: String
    var type: String? = null
    var activity: String? = null
    var date: String? = null
    var quantity: Int? = 0
    var time : String? = null

    @SerializedName("startTime")
    @Ignore var startTimeString: String? = null

    /**
     * Gives the parsed startTimeString when that string is non-empty, otherwise the backing field;
     * with the field holding 1000 and startTimeString null or empty it returns 1000, but once
     * startTimeString is non-empty the 1000 is ignored.
     */
    var startTimeLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(startTimeString)) {
                startTimeString?.convertToLongForSync() ?: null
            } else field
        }

    @SerializedName("endTime")
    @Ignore var endTimeString: String? = null

    /**
     * Same rule as startTimeLong, driven by endTimeString.
     */
    var endTimeLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(endTimeString)) {
                endTimeString?.convertToLongForSync() ?: null
            } else field
        }

    @SerializedName("endDate")
    @Ignore var endDateString: String? = null
    /**
     * Same rule again, driven by endDateString.
     */
    var endDateLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(endDateString)) {
                endDateString?.convertToLongForSync() ?: null
            } else field
        }
    var epochDate: Double = 0.0
    @Ignore var items: ArrayList<PreppingThawingItem>? = null

    @SerializedName("dateString")
    var dateString: String? = null

    var revisionKey: String? = ""

    constructor() : super()

    /**
     * Reads in writeToParcel's exact order; moving a line on either side shifts later values into
     * the wrong properties.
     */
    constructor(parcel: Parcel) : this() {
        activity = parcel.readString()
        dateString = parcel.readString()
        date = parcel.readString()
        endTimeString = parcel.readString()
        startTimeString = parcel.readString()
        endDateString = parcel.readString()
        epochDate = parcel.readDouble()
        // A null key in the parcel becomes the text "null" through the string template, so key
        // always ends up set here.
        key = "${parcel.readString()}"
        // Paired with writeValue, this keeps a null quantity null instead of the default 0.
        quantity = parcel.readValue(Int::class.java.classLoader) as? Int
        time = parcel.readString()
        type = parcel.readString()
        revisionKey = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(activity)
        parcel.writeString(dateString)
        parcel.writeString(date)
        parcel.writeString(endTimeString)
        parcel.writeString(startTimeString)
        parcel.writeString(endDateString)
        parcel.writeDouble(epochDate)
        parcel.writeString(key)
        parcel.writeValue(quantity)
        parcel.writeString(time)
        parcel.writeString(type)
        parcel.writeString(revisionKey)
    }

    companion object CREATOR : Parcelable.Creator<UnscheduledPrepping> {
        override fun createFromParcel(parcel: Parcel): UnscheduledPrepping {
            return UnscheduledPrepping(parcel)
        }

        override fun newArray(size: Int): Array<UnscheduledPrepping?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Identity is the key alone; an instance whose key was never set throws when compared or hashed.
     */
    override fun equals(other: Any?): Boolean {
        return other is UnscheduledPrepping && key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

}

/*
 * Room entity and Parcelable for one step record, holding its position, start and end times,
 * usernames, raw key and status strings, a link key and a JSON string for location views. The
 * parcel round trip covers key through markedForSync in a fixed order shared by the parcel
 * constructor and writeToParcel. Equality and hashing use key only.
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
class NBakingSteps() : BaseSyncModel() {

    @PrimaryKey @NonNull lateinit var key: String
    var position: Int? = 0
    var markedForSync: Int? = 0
    var endTime: String? = null
    var nextStepKey: String? = null
    var name: String? = null
    var startTime: String? = null
    var startingUsername: String? = null
    var endingUsername: String? = null
    var stepKeyRawValue: String? = null
    var stepStatusRawValue: String? = null
    var bakingRetardingScheduleItemKey: String? = null
    var locationViewsUIJSONData: String? = null

    /**
     * Gson reads and writes this field under the JSON name activeDate, and its default is an empty
     * string rather than null.
     */
    @SerializedName("activeDate")
    var activeDate: String? = ""

    /**
     * activeDate, storeNumber and syncStatus are not in the parcel, so an instance rebuilt here
     * keeps an empty activeDate and whatever values BaseSyncModel sets for the other two.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        position = parcel.readValue(Int::class.java.classLoader) as? Int
        endTime = parcel.readString()
        nextStepKey = parcel.readString()
        name = parcel.readString()
        startTime = parcel.readString()
        startingUsername = parcel.readString()
        endingUsername = parcel.readString()
        stepKeyRawValue = parcel.readString()
        stepStatusRawValue = parcel.readString()
        bakingRetardingScheduleItemKey = parcel.readString()
        locationViewsUIJSONData = parcel.readString()
        // markedForSync is declared second but parceled last, matching the final writeValue in
        // writeToParcel.
        markedForSync = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(position)
        parcel.writeString(endTime)
        parcel.writeString(nextStepKey)
        parcel.writeString(name)
        parcel.writeString(startTime)
        parcel.writeString(startingUsername)
        parcel.writeString(endingUsername)
        parcel.writeString(stepKeyRawValue)
        parcel.writeString(stepStatusRawValue)
        parcel.writeString(bakingRetardingScheduleItemKey)
        parcel.writeString(locationViewsUIJSONData)
        parcel.writeValue(markedForSync)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        return (other is NBakingSteps) && key == other.key
    }

    override fun hashCode(): Int {
        // Hashing reads the lateinit key directly, so key must be set first.
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<NBakingSteps> {

        override fun createFromParcel(parcel: Parcel): NBakingSteps {
            return NBakingSteps(parcel)
        }

        override fun newArray(size: Int): Array<NBakingSteps?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Defines a Room-stored, Parcelable record keyed by key that Gson can also fill, with activeDate
 * named explicitly for JSON. The Parcel constructor and writeToParcel move key, the inherited
 * storeNumber and syncStatus, and eleven more fields in one shared order. They use readValue and
 * writeValue for the nullable Int and Boolean so that null survives the trip. Equality and hashing
 * use key alone.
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
class NBakingArray:BaseSyncModel,Parcelable {
    @PrimaryKey @NonNull lateinit var key: String
    var groupId: Int? = 0

    @SerializedName("activeDate")
    var activeDate:String? = ""
    var time: String? = null
    var breadSettingsType: String? = null
    var activity: String? = null
    var revisionKey: String? = null
    var scheduledStartDate: String? = null
    var predictionDate: String? = null
    var totalBakingBreadCountJSONData: String? = null
    var productPercentagesJSONData : String? = null
    var requiresCounting: Boolean? = null
    var bakingRetardingScheduleKey: String? = null

    constructor() : super()

    /**
     * Reads in writeToParcel's exact order; a null key or storeNumber in the parcel comes back as
     * the text "null" because of the string template.
     */
    constructor(parcel: Parcel) : this() {
        key = "${parcel.readString()}"
        storeNumber = "${parcel.readString()}"
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        groupId = parcel.readValue(Int::class.java.classLoader) as? Int
        time = parcel.readString()
        breadSettingsType = parcel.readString()
        activity = parcel.readString()
        revisionKey = parcel.readString()
        scheduledStartDate = parcel.readString()
        predictionDate = parcel.readString()
        totalBakingBreadCountJSONData = parcel.readString()
        productPercentagesJSONData = parcel.readString()
        // The cast yields null for a written null, so requiresCounting keeps its three states:
        // true, false or unset.
        requiresCounting = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        bakingRetardingScheduleKey = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(storeNumber)
        parcel.writeValue(syncStatus)
        parcel.writeValue(groupId)
        parcel.writeString(time)
        parcel.writeString(breadSettingsType)
        parcel.writeString(activity)
        parcel.writeString(revisionKey)
        parcel.writeString(scheduledStartDate)
        parcel.writeString(predictionDate)
        parcel.writeString(totalBakingBreadCountJSONData)
        parcel.writeString(productPercentagesJSONData)
        parcel.writeValue(requiresCounting)
        parcel.writeString(bakingRetardingScheduleKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NBakingArray> {
        override fun createFromParcel(parcel: Parcel): NBakingArray {
            return NBakingArray(parcel)
        }

        override fun newArray(size: Int): Array<NBakingArray?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Lists key and eight other properties; storeNumber, syncStatus, activeDate,
     * productPercentagesJSONData, requiresCounting and bakingRetardingScheduleKey do not appear.
     */
    override fun toString(): String {
        return "NBakingArray(key=$key, groupId=$groupId, time=$time, breadSettingsType=$breadSettingsType, activity=$activity, revisionKey=$revisionKey, scheduledStartDate=$scheduledStartDate, predictionDate=$predictionDate, totalBakingBreadCountJSONData=$totalBakingBreadCountJSONData)"
    }

    /**
     * Equality is by key only; hashCode is derived from key to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is NBakingArray && key == other.key
    }

    override fun hashCode(): Int {
        // Returns 0 for an instance whose key is not yet set, so hashing it does not throw; every
        // keyed instance hashes as its key string does.
        return if (::key.isInitialized) key.hashCode() else 0
    }
}

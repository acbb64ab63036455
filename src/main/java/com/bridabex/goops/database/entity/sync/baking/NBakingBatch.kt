/*
 * Defines a Room-stored, Parcelable record keyed by key, holding bakingKey and bakingOvenKey
 * strings plus an Int index and an Int markedForSync. Its parcel form holds seven fields in one
 * order shared by the Parcel constructor and writeToParcel. Identity and hashing use key alone.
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
class NBakingBatch : BaseSyncModel, Parcelable {

    @PrimaryKey @NonNull lateinit var key: String

    var index: Int? = 0
    var markedForSync: Int? = 0

    @SerializedName("activeDate")
    var activeDate:String? = ""
    var bakingKey: String? = null
    var bakingOvenKey: String? = null
    var scheduledStartDate: String? = null
    var breadCountJSONData: String? = null

    constructor() : super()

    /**
     * Mirrors writeToParcel field for field, so a change to one side must be made to the other at
     * the same position.
     */
    constructor(parcel: Parcel) : this() {
        key = "${parcel.readString()}"
        // index and markedForSync go through readValue, so a written null stays null rather than
        // reverting to 0.
        index = parcel.readValue(Int::class.java.classLoader) as? Int
        bakingKey = parcel.readString()
        bakingOvenKey = parcel.readString()
        markedForSync = parcel.readValue(Int::class.java.classLoader) as? Int
        scheduledStartDate = parcel.readString()
        breadCountJSONData = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(index)
        parcel.writeString(bakingKey)
        parcel.writeString(bakingOvenKey)
        parcel.writeValue(markedForSync)
        parcel.writeString(scheduledStartDate)
        parcel.writeString(breadCountJSONData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NBakingBatch> {
        override fun createFromParcel(parcel: Parcel): NBakingBatch {
            return NBakingBatch(parcel)
        }

        override fun newArray(size: Int): Array<NBakingBatch?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Equality is by key only; hashCode is derived from key to match.
     */
    override fun equals(other: Any?): Boolean {
        return other is NBakingBatch && key == other.key
    }

    override fun hashCode(): Int {
        // Reads key directly, so hashing an instance whose key was never set throws.
        return key.hashCode()
    }
}

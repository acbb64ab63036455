/*
 * Room entity and Parcelable for a schedule record keyed by key, holding a revision key, a
 * calculation info key and a start date string alongside the inherited storeNumber and syncStatus.
 * The parcel constructor reads fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances from a parcel.
 */
package com.bridabex.goops.database.entity.sync.baking

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class NBakingRetardingSchedule() : BaseSyncModel() {

    @PrimaryKey @NonNull lateinit var key: String
    var revisionKey: String? = null
    var calculationInfoKey: String? = null
    var scheduledStartDate: String? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        // Here the inherited fields come right after key, unlike the other entities in this
        // package, so this read order must keep matching this class's writeToParcel rather than
        // any shared layout.
        storeNumber = parcel.readString().toString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
        revisionKey = parcel.readString()
        calculationInfoKey = parcel.readString()
        scheduledStartDate = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(storeNumber)
        parcel.writeValue(syncStatus)
        parcel.writeString(revisionKey)
        parcel.writeString(calculationInfoKey)
        parcel.writeString(scheduledStartDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NBakingRetardingSchedule(key=$key, revisionKey=$revisionKey)"
    }

    override fun equals(other: Any?): Boolean {
        return (other is NBakingRetardingSchedule) && key == other.key
    }

    override fun hashCode(): Int {
        // key is lateinit, so hashing before key is assigned throws
        // UninitializedPropertyAccessException.
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<NBakingRetardingSchedule> {

        override fun createFromParcel(parcel: Parcel): NBakingRetardingSchedule {
            return NBakingRetardingSchedule(parcel)
        }

        override fun newArray(size: Int): Array<NBakingRetardingSchedule?> {
            return arrayOfNulls(size)
        }
    }
}

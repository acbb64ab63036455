/*
 * Base for baking sync entities that need a sync status and created/updated timestamps. Gson fills
 * the two date strings from the createdDate and updatedDate JSON keys. Room ignores those strings
 * and stores the Long fields instead. The Long getters return the converted string whenever it is
 * non-empty, and the stored backing value otherwise. The parcel format is createdDateString,
 * updatedDateString, syncStatus.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.utilities.convertToLongForSync
import androidx.room.Ignore

open class BaseBakingSyncModel() : Parcelable {

    var syncStatus: Int? = 0

    @SerializedName("createdDate")
    @Ignore var createdDateString: String? = null

    @SerializedName("updatedDate")
    @Ignore private var updatedDateString: String? = null

    /**
     * Example: with a non-empty createdDateString, the getter returns its conversion even after a
     * value was set through the setter; with a null or empty string it returns that stored value.
     */
    var createdDateLong: Long? = null
       get() = if (!TextUtils.isEmpty(createdDateString)) {
            createdDateString?.convertToLongForSync()
        } else {
            field
        }

    var updatedDateLong: Long? = null
       get() = if (!TextUtils.isEmpty(updatedDateString)) {
            updatedDateString?.convertToLongForSync()
        } else {
            field
        }

    /**
     * BakingRetardingSchedule chains to the no-argument constructor, so this read order applies
     * only to parcels written by this class's own writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        createdDateString = parcel.readString()
        updatedDateString = parcel.readString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Always written so the reading constructor stays aligned
        parcel.writeString(createdDateString)
        parcel.writeString(updatedDateString)
        parcel.writeValue(syncStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BaseBakingSyncModel(createdDateString=$createdDateString, syncStatus=$syncStatus, updatedDateString=$updatedDateString)"
    }

    companion object CREATOR : Parcelable.Creator<BaseBakingSyncModel> {
        override fun createFromParcel(parcel: Parcel): BaseBakingSyncModel {
            return BaseBakingSyncModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseBakingSyncModel?> {
            return arrayOfNulls(size)
        }
    }
}

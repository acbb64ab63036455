/*
 * Base for sync entities that belong to a store. It adds a non-null storeNumber, empty by default,
 * to the sync status and created/updated timestamps. Date strings arrive from Gson under
 * createdDate and updatedDate and are not stored by Room. The Long getters prefer the converted
 * string and fall back to the stored value when the string is null or empty. A second constructor
 * seeds the timestamps and store directly.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.utilities.convertToLongForSync
import androidx.room.Ignore

open class BaseSyncModel() : Parcelable {

    var storeNumber: String = ""
    var syncStatus: Int? = 0

    @SerializedName("createdDate")
    @Ignore private var createdDateString: String? = null

    @SerializedName("updatedDate")
    @Ignore var updatedDateString: String? = null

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
     * The Long values go into the backing fields. On a new object both date strings are null, so
     * the getters return these values: for example, createdDateLong = 1000 reads back as 1000
     * until a non-empty createdDateString is present.
     */
    constructor(
        updatedDateLong: Long?,
        createdDateLong: Long?,
        currentStoreNumber: String
    ) : this() {
        this.createdDateLong = createdDateLong
        this.updatedDateLong = updatedDateLong
        storeNumber = currentStoreNumber
    }

    constructor(parcel: Parcel) : this() {
        // readString() is nullable but storeNumber is not, hence toString().
        storeNumber = parcel.readString().toString()
        createdDateString = parcel.readString()
        updatedDateString = parcel.readString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * The write order must match the parcel constructor: storeNumber, createdDateString,
     * updatedDateString, syncStatus.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeNumber)
        // Always written so the reading constructor stays aligned
        parcel.writeString(createdDateString)
        parcel.writeString(updatedDateString)
        parcel.writeValue(syncStatus)
    }

    override fun describeContents(): Int {
        return 0
    }


    override fun toString(): String {
        return "BaseSyncModel(storeNumber=$storeNumber, createdDateString=$createdDateString, syncStatus=$syncStatus, updatedDateString=$updatedDateString)"
    }


    /**
     * The companion's name CREATOR becomes the static field Android's Parcelable machinery looks
     * up.
     */
    companion object CREATOR : Parcelable.Creator<BaseSyncModel> {
        override fun createFromParcel(parcel: Parcel): BaseSyncModel {
            return BaseSyncModel(parcel)
        }

        override fun newArray(size: Int): Array<BaseSyncModel?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds the store number, sync status and created and updated dates shared by sync entities. The
 * dates are kept as UTC strings that Gson reads from the createdDate and updatedDate keys. The
 * Long date getters parse those strings through convertToLongForSyncUTC and fall back to their own
 * backing fields only when a string is null or empty. Parcelling carries just the strings and
 * syncStatus, so the reading constructor and writeToParcel must keep one field order.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.utilities.convertToLongForSyncUTC

open class BaseSyncModelUTC() : Parcelable {

    var storeNumber: String = ""
    var syncStatus: Int? = 0

    @SerializedName("createdDate")
    private var createdDateUTCString: String? = null
    @SerializedName("updatedDate")
    var updatedDateUTCString: String? = null

    // The server date string, when present, takes precedence over the stored value
    var createdDateUTC: Long? = null
        get() {
            // TextUtils.isEmpty treats null and "" alike, so if createdDateUTC was set to 1000 and
            // the string is still null, 1000 comes back; once a string is present, the 1000 is
            // ignored.
            return if (!TextUtils.isEmpty(createdDateUTCString)) {
                createdDateUTCString?.convertToLongForSyncUTC()
            } else {
                field
            }
        }

    var updatedDateUTCLong: Long? = null
        get() {
            return if (!TextUtils.isEmpty(updatedDateUTCString)){
                (updatedDateUTCString)?.convertToLongForSyncUTC()
            }
            else{
                field
            }
        }

    constructor(parcel: Parcel) : this() {
        // A null store number is read back as the text "null".
        storeNumber = parcel.readString().toString()
        createdDateUTCString = parcel.readString()
        updatedDateUTCString = parcel.readString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * Only the Long backing fields are set here, so these dates are not written by writeToParcel.
     */
    constructor(updatedDateLong: Long?, createdDateLong: Long?, currentStoreNumber: String) : this() {
        this.createdDateUTC = createdDateLong
        this.updatedDateUTCLong = updatedDateLong
        this.storeNumber = currentStoreNumber
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(storeNumber)
        parcel.writeString(createdDateUTCString)
        parcel.writeString(updatedDateUTCString)
        parcel.writeValue(syncStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BaseSyncModel(storeNumber=$storeNumber, " +
                "createdDateString=$createdDateUTCString, " +
                "syncStatus=$syncStatus, " +
                "updatedDateString=$updatedDateUTCString)"
    }

    companion object CREATOR : Parcelable.Creator<BaseSyncModelUTC> {
        override fun createFromParcel(parcel: Parcel): BaseSyncModelUTC {
            return BaseSyncModelUTC(parcel)
        }

        override fun newArray(size: Int): Array<BaseSyncModelUTC?> {
            return arrayOfNulls(size)
        }
    }
}

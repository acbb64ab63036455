/*
 * Room entity storing prepping calculation data as raw JSON under a key. Parceling is layered:
 * BaseSyncModel reads and writes its own part first, then this class adds key and rawJson.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class PreppingCalculationInfo : BaseSyncModel, Parcelable {

    constructor() : super()

    /**
     * super(parcel) consumes the base fields first, matching writeToParcel calling super before
     * writing key.
     */
    constructor(parcel: Parcel) : super(parcel) {
        key = parcel.readString().toString()
        rawJson = parcel.readString()
    }

    @PrimaryKey @NonNull lateinit var key: String

    /**
     * Gson fills this field but Room ignores it and it is not parceled, so a stored or parceled
     * copy has "".
     */
    @SerializedName("activeDate")
    @Ignore var activeDate: String = ""
    var rawJson: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(key)
        parcel.writeString(rawJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreppingCalculationInfo> {
        override fun createFromParcel(parcel: Parcel): PreppingCalculationInfo {
            return PreppingCalculationInfo(parcel)
        }

        override fun newArray(size: Int): Array<PreppingCalculationInfo?> {
            return arrayOfNulls(size)
        }
    }
}

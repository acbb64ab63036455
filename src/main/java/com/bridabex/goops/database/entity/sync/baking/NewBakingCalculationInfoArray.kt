/*
 * Stores a block of raw JSON text under a key as a Room row and passes it between components as a
 * Parcelable. Only key and rawJson cross the Parcel, in that order, and equality and hashing
 * depend on key alone.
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
class NewBakingCalculationInfoArray() : BaseSyncModel()  {
    @PrimaryKey @NonNull lateinit var key: String
    var rawJson: String? = null

    @SerializedName("activeDate")
    var activeDate: String? = ""

    constructor(parcel: Parcel) : this() {
        // toString() turns a null read into the text "null", so key is never left uninitialized
        // after unparceling.
        key = parcel.readString().toString()
        rawJson = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(rawJson)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewBakingCalculationInfoArray> {
        override fun createFromParcel(parcel: Parcel): NewBakingCalculationInfoArray {
            return NewBakingCalculationInfoArray(parcel)
        }

        override fun newArray(size: Int): Array<NewBakingCalculationInfoArray?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        // Instances with equal keys are equal even when their rawJson differs.
        return other is NewBakingCalculationInfoArray && (key == other?.key)
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}

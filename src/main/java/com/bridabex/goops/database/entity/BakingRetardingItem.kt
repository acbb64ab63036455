/*
 * Room entity that Android Parcels can carry between components; the Parcel constructor reads
 * fields in exactly the order writeToParcel writes them, so both must change together.
 */
package com.bridabex.goops.database.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class BakingRetardingItem() : BaseSyncModel() {
    @PrimaryKey @NonNull lateinit var key: String
    var scheduleKey: String? = null
    var userKey: String? = null
    var inventoryKey: String? = null
    /**
     * Starts at 0 but is null after unparceling when null was written.
     */
    var quantityValue: Int? = 0

    @SerializedName("activeDate")
    var activeDate: String? = ""

    constructor(parcel: Parcel) : this() {
        // readString() may return null; toString() then stores the text "null", so key always gets
        // initialised.
        key = parcel.readString().toString()
        scheduleKey = parcel.readString()
        userKey = parcel.readString()
        storeNumber = parcel.readString().toString()
        inventoryKey = parcel.readString()
        // readValue pairs with writeValue below, which records a type tag so null survives; as?
        // yields null for any non-Int value.
        quantityValue = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(scheduleKey)
        parcel.writeString(userKey)
        parcel.writeString(storeNumber)
        parcel.writeString(inventoryKey)
        parcel.writeValue(quantityValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BakingRetardingItem(key=$key, " +
                "scheduleKey=$scheduleKey, " +
                "userKey=$userKey, " +
                "inventoryKey=$inventoryKey, " +
                "quantityValue=$quantityValue)"
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field Android looks up to rebuild
     * this class from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BakingRetardingItem> {
        override fun createFromParcel(parcel: Parcel): BakingRetardingItem {
            return BakingRetardingItem(parcel)
        }

        override fun newArray(size: Int): Array<BakingRetardingItem?> {
            return arrayOfNulls(size)
        }
    }
}

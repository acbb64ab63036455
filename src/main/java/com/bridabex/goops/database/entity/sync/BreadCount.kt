/*
 * Room entity for a bread count keyed by key, carrying schedule, product, baking and retarder
 * references with individual, pan and total counts. It parcels its own fields in a fixed order
 * that the Parcel constructor reads back. Of the base class's fields it writes only storeNumber,
 * since it does not call the base writeToParcel. Equality and hashing rest on key alone.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull


@Entity
class BreadCount() : BaseSyncModel() {

    /**
     * Must be set before equals is called on this object or compares against it, since equals
     * reads key directly; only hashCode guards the unset case.
     */
    @PrimaryKey @NonNull lateinit var key: String
    var scheduleKey: String? = null
    var individualBreads: Int? = 0
    var pans:Int? = 0
    var productKey: String? = null
    var total:Int? = 0
    var bakingKey: String? = null
    var retarderKey: String? = null

    /**
     * Filled by Gson from activeDate but never parcelled, so a parcelled copy has it empty.
     */
    @SerializedName("activeDate")
    var activeDate: String = ""

    constructor(parcel: Parcel) : this() {
        // readString().toString() turns a null slot into the text "null" rather than leaving key
        // unset.
        key = parcel.readString().toString()
        scheduleKey = parcel.readString()
        storeNumber = parcel.readString().toString()
        individualBreads = parcel.readValue(Int::class.java.classLoader) as? Int
        pans = parcel.readValue(Int::class.java.classLoader) as? Int
        productKey = parcel.readString()
        total = parcel.readValue(Int::class.java.classLoader) as? Int
        bakingKey = parcel.readString()
        retarderKey = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(scheduleKey)
        parcel.writeString(storeNumber)
        parcel.writeValue(individualBreads)
        parcel.writeValue(pans)
        parcel.writeString(productKey)
        parcel.writeValue(total)
        parcel.writeString(bakingKey)
        parcel.writeString(retarderKey)

    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BreadCount(key=$key" +
                ", scheduleKey=$scheduleKey" +
                ", individualBreads=$individualBreads" +
                ", pans=$pans" +
                ", productKey=$productKey" +
                ", total=$total)"
    }

    /**
     * Equality looks only at key, so two counts with the same key but different totals are equal.
     * hashCode is derived from key to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is BreadCount) {
            return false
        }
        val breadCount = other as BreadCount
        return key == breadCount.key
    }

    override fun hashCode(): Int {
        // An instance whose key is still unset hashes to 0 instead of throwing.
        return if (::key.isInitialized) key.hashCode() else 0
    }

    companion object CREATOR : Parcelable.Creator<BreadCount> {
        override fun createFromParcel(parcel: Parcel): BreadCount {
            return BreadCount(parcel)
        }

        override fun newArray(size: Int): Array<BreadCount?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Describes one oven model as a Room row keyed by key, with its type raw value, shelf and
 * bread-per-shelf counts for the oven and its proofer, and an enabled flag, and passes it between
 * components as a Parcelable. It extends BaseBakingSyncModel. The Parcel constructor and
 * writeToParcel share one order that differs from the declaration order, and equality and hashing
 * use key alone.
 */
package com.bridabex.goops.database.entity.sync.baking

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.goops.database.entity.sync.BaseBakingSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class SupportedOvenArray() : BaseBakingSyncModel() {
    @PrimaryKey @NonNull lateinit var key: String
    var model: String? = null
    var ovenTypeRawValue: String?= null
    var numberOfProoferShelves: Int? = 0
    var numberOfProoferBreadPerShelves: Int? = 0
    var numberOfShelves: Int?= 0
    var numberOfBreadPerShelves: Int? = 0
    var isEnabled: Boolean? = null

    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        model = parcel.readString()
        ovenTypeRawValue = parcel.readString()
        // The four counts are all nullable Ints read by position. If writeToParcel wrote
        // numberOfShelves = 4 before numberOfProoferShelves = 2 while this constructor kept its
        // own order, the 4 would land in numberOfProoferShelves with no error.
        numberOfBreadPerShelves = parcel.readValue(Int::class.java.classLoader) as? Int
        numberOfProoferBreadPerShelves = parcel.readValue(Int::class.java.classLoader) as? Int
        numberOfProoferShelves = parcel.readValue(Int::class.java.classLoader) as? Int
        numberOfShelves = parcel.readValue(Int::class.java.classLoader) as? Int
        isEnabled = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(model)
        parcel.writeString(ovenTypeRawValue)
        parcel.writeValue(numberOfBreadPerShelves)
        parcel.writeValue(numberOfProoferBreadPerShelves)
        parcel.writeValue(numberOfProoferShelves)
        parcel.writeValue(numberOfShelves)
        parcel.writeValue(isEnabled)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SupportedOvenArray> {
        override fun createFromParcel(parcel: Parcel): SupportedOvenArray {
            return SupportedOvenArray(parcel)
        }

        override fun newArray(size: Int): Array<SupportedOvenArray?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        return other is SupportedOvenArray && (key == other?.key)
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}

/*
 * Room entity for an oven row that also travels between Android components as a Parcelable. The
 * inherited storeNumber and syncStatus go into the parcel after the oven's own fields. The parcel
 * constructor and writeToParcel must read and write the same fields in the same order, and the
 * platform rebuilds instances through the CREATOR companion. Identity rests on key alone.
 */
package com.bridabex.goops.database.entity.sync.baking

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class NBakingOven() : BaseSyncModel() {

    @PrimaryKey @NonNull lateinit var key: String
    var index: Int? = 0
    var numberOfBreadPerShelf: Int? = 0
    var numberOfShelves: Int? = 0
    var model: String? = null
    var name: String? = null
    var isRemoved: Boolean? = null

    constructor(parcel: Parcel) : this() {
        // readString returns String?, and toString turns a null into the text "null" rather than
        // leaving key unset.
        key = parcel.readString().toString()
        // readValue restores the boxed value that writeValue stored, so a null index comes back as
        // null, and the safe cast also gives null if the stored type is not Int.
        index = parcel.readValue(Int::class.java.classLoader) as? Int
        // model is declared after the shelf counts but comes second in the parcel; this order
        // mirrors writeToParcel and must change with it.
        model = parcel.readString()
        numberOfBreadPerShelf = parcel.readValue(Int::class.java.classLoader) as? Int
        numberOfShelves = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        isRemoved = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        storeNumber = parcel.readString().toString()
        syncStatus = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(index)
        parcel.writeString(model)
        parcel.writeValue(numberOfBreadPerShelf)
        parcel.writeValue(numberOfShelves)
        parcel.writeString(name)
        parcel.writeValue(isRemoved)
        parcel.writeString(storeNumber)
        parcel.writeValue(syncStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NBakingOven(key=$key, index=$index, model=$model, numberOfBreadPerShelf=$numberOfBreadPerShelf, numberOfShelves=$numberOfShelves, name=$name, isRemoved=$isRemoved)"
    }

    /**
     * hashCode is overridden alongside this key-only equality, so hash-based collections treat
     * ovens with the same key as one.
     */
    override fun equals(other: Any?): Boolean {
        return (other is NBakingOven) && key == other.key
    }

    override fun hashCode(): Int {
        // The isInitialized guard lets an oven built by the empty constructor be hashed, giving 0
        // until key is assigned.
        return if (::key.isInitialized) key.hashCode() else 0
    }

    companion object CREATOR : Parcelable.Creator<NBakingOven> {

        override fun createFromParcel(parcel: Parcel): NBakingOven {
            return NBakingOven(parcel)
        }

        override fun newArray(size: Int): Array<NBakingOven?> {
            return arrayOfNulls(size)
        }
    }
}

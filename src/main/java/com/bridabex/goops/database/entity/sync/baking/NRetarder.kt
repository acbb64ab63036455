/*
 * Room entity and Parcelable for a retarder with an index, a per-shelf bread count, a removed flag
 * and a name, plus the inherited storeNumber. The parcel constructor and writeToParcel share one
 * field order, CREATOR rebuilds instances, and identity is by key.
 */
package com.bridabex.goops.database.entity.sync.baking

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.goops.database.entity.sync.BaseSyncModel
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.annotation.NonNull

@Entity
class NRetarder() : BaseSyncModel() {

    @PrimaryKey @NonNull lateinit var key: String
    var index: Int? = 0
    var numberOfBreadInShelf: Int? = 0
    var isRemoved: Boolean? = false
    var name: String? = null

    /**
     * syncStatus is not parceled, so a copy built here keeps the value BaseSyncModel gives it.
     */
    constructor(parcel: Parcel) : this() {
        key = parcel.readString().toString()
        index = parcel.readValue(Int::class.java.classLoader) as? Int
        numberOfBreadInShelf = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        // storeNumber is read as a String? and converted with toString, so a null in the parcel
        // becomes the text "null".
        storeNumber = parcel.readString().toString()
        // isRemoved defaults to false in its declaration, but a null written to the parcel reads
        // back as null here.
        isRemoved = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeValue(index)
        parcel.writeValue(numberOfBreadInShelf)
        parcel.writeString(name)
        parcel.writeString(storeNumber)
        parcel.writeValue(isRemoved)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "NRetarder(key=$key, index=$index, numberOfBreadInShelf=$numberOfBreadInShelf, name=$name, isRemoved=$isRemoved)"
    }

    /**
     * Equality is by key only; hashCode is derived from the key as well.
     */
    override fun equals(other: Any?): Boolean {
        return (other is NRetarder) && key == other.key
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<NRetarder> {

        override fun createFromParcel(parcel: Parcel): NRetarder {
            return NRetarder(parcel)
        }

        override fun newArray(size: Int): Array<NRetarder?> {
            return arrayOfNulls(size)
        }
    }
}

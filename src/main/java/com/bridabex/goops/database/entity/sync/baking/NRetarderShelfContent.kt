/*
 * Holds one Room row, keyed by key, that ties an item to a retarder shelf, a retarding and a
 * baking batch, and passes it between Android components as a Parcelable. A Parcel is read back by
 * position, so the Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, including the inherited storeNumber in eighth place. Equality and hashing rest on key
 * alone.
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
class NRetarderShelfContent() : BaseSyncModel() {
    @PrimaryKey @NonNull lateinit var key: String
    var contentKey : String? = null
    var numberOfBreads: Int? = 0

    var retarderShelfKey: String? = null
    var isRemoved : Boolean? = null
    var retardingKey: String? = null
    var index : Int? = 0
    var bakingBatchKey: String? = null

    @SerializedName("activeDate")
    var activeDate: String? = ""

    constructor(parcel: Parcel) : this() {
        // readString() returns null when a null was written, and toString() then turns it into the
        // text "null", so key is always set after this line.
        key = parcel.readString().toString()
        contentKey = parcel.readString()
        // readValue pairs with writeValue, which stores a type tag, so a null count comes back as
        // null rather than 0; the as? cast also yields null for any non-Int value.
        numberOfBreads = parcel.readValue(Int::class.java.classLoader) as? Int
        retarderShelfKey = parcel.readString()
        isRemoved = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        retardingKey = parcel.readString()
        index = parcel.readValue(Int::class.java.classLoader) as? Int
        // storeNumber is not declared in this class, yet it still takes its slot in the stream
        // here and in writeToParcel.
        storeNumber = parcel.readString().toString()
        bakingBatchKey = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(contentKey)
        parcel.writeValue(numberOfBreads)
        parcel.writeString(retarderShelfKey)
        parcel.writeValue(isRemoved)
        parcel.writeString(retardingKey)
        parcel.writeValue(index)
        parcel.writeString(storeNumber)
        parcel.writeString(bakingBatchKey)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NRetarderShelfContent> {
        override fun createFromParcel(parcel: Parcel): NRetarderShelfContent {
            return NRetarderShelfContent(parcel)
        }

        override fun newArray(size: Int): Array<NRetarderShelfContent?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "NRetarderShelfContent(key=$key, contentKey=$contentKey, numberOfBreads=$numberOfBreads, retarderShelfKey=$retarderShelfKey, isRemoved=$isRemoved, retardingKey=$retardingKey, index=$index)"
    }

    override fun equals(other: Any?): Boolean {
        // Two rows with the same key compare equal even if every other field differs, and hashCode
        // follows the same rule, so sets and maps keep only one of them; both need key to be set
        // first.
        return other is NRetarderShelfContent && (key == other?.key)
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }
}

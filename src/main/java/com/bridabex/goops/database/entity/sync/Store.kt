/*
 * Records for each store whether inventory templates were loaded, using the inherited storeNumber
 * as Room's primary key in place of a declared key field. Only didLoadInventoryTemplates goes
 * through the parcel. Equality and hashing go by storeNumber.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity

@Entity(primaryKeys = ["storeNumber"])
class Store : BaseSyncModel {
    var didLoadInventoryTemplates: Boolean? = null

    constructor(){}

    constructor(parcel: Parcel) {
        didLoadInventoryTemplates = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(didLoadInventoryTemplates)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Stores with the same storeNumber are equal whatever their didLoadInventoryTemplates flag,
     * matching the primary key.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Store)
            return this.storeNumber == other.storeNumber
        else
            return false
    }

    override fun hashCode(): Int {
        return storeNumber.hashCode()
    }

    companion object CREATOR : Parcelable.Creator<Store> {
        override fun createFromParcel(parcel: Parcel): Store {
            return Store(parcel)
        }

        override fun newArray(size: Int): Array<Store?> {
            return arrayOfNulls(size)
        }
    }
}

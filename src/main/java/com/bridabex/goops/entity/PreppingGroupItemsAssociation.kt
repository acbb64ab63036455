/*
 * Pairs an inventory key with a group name, both nullable, and lets the pair be written to an
 * Android Parcel by writeToParcel and rebuilt from it through the CREATOR companion.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable

data class PreppingGroupItemsAssociation(
        var inventoryKey: String?,
        var groupName: String?
        ) : Parcelable {
    /**
     * Reads inventoryKey and then groupName, the same order writeToParcel writes them; changing
     * the order on only one side would swap the two values on restore.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(inventoryKey)
        parcel.writeString(groupName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreppingGroupItemsAssociation> {
        override fun createFromParcel(parcel: Parcel): PreppingGroupItemsAssociation {
            return PreppingGroupItemsAssociation(parcel)
        }

        override fun newArray(size: Int): Array<PreppingGroupItemsAssociation?> {
            return arrayOfNulls(size)
        }
    }
}

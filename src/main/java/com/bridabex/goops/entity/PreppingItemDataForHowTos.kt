/*
 * Holds the how-to material for one prep item: its name, preparation image and video strings, and
 * a list of document strings. It is Parcelable, and the parcel constructor reads the fields back
 * one by one in the order writeToParcel writes them.
 */
package com.bridabex.goops.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class PreppingItemDataForHowTos(
        var itemName: String? = null,
        var preparationImageUrl: String? = null,
        var preparationImage: String? = null,
        var preparationVideoUrl: String? = null,
        var prepDocuments: ArrayList<String>? = arrayListOf()
): Parcelable{
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(), parcel.readString(),
            parcel.createStringArrayList()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemName)
        parcel.writeString(preparationImageUrl)
        parcel.writeString(preparationImage)
        parcel.writeString(preparationVideoUrl)
        // writeStringList pairs with createStringArrayList in the constructor. A null list is
        // written as a marker and read back as null, not as an empty list.
        parcel.writeStringList(prepDocuments)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PreppingItemDataForHowTos> {
        override fun createFromParcel(parcel: Parcel): PreppingItemDataForHowTos {
            return PreppingItemDataForHowTos(parcel)
        }

        override fun newArray(size: Int): Array<PreppingItemDataForHowTos?> {
            return arrayOfNulls(size)
        }
    }

}

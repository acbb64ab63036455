/*
 * Room entity for one label size per store, identified by its width, height and unit strings plus
 * storeNumber. Equality and hashing both use the three dimensions only, so sizes stored for
 * different stores compare equal.
 */
package com.bridabex.goops.database.entity.sync

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity


/**
 * Dimensions are compared as text, so width "10" and "10.0" make different rows and unequal
 * objects.
 */
@Entity(primaryKeys = ["width", "height", "unit", "storeNumber"])
class CustomLabelSize() : BaseSyncModel() {

    var width: String = ""
    var height: String = ""
    var unit: String = ""

    /**
     * A null dimension comes back as the text "null" because of toString(). Of the base sync
     * fields only storeNumber, part of the primary key, is parcelled.
     */
    constructor(parcel: Parcel) : this() {
        width = parcel.readString().toString()
        height = parcel.readString().toString()
        unit = parcel.readString().toString()
        storeNumber = parcel.readString().toString()

    }

    /**
     * The four written fields are exactly the primary key columns, so a parcelled copy keeps its
     * row identity.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(width)
        parcel.writeString(height)
        parcel.writeString(unit)
        parcel.writeString(storeNumber)


    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "CustomLabelTemplate(width=$width" +
                ", height=$height" +
                ", unit=$unit)"
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CustomLabelSize) {
            return false
        }

        return width == other.width &&
                height == other.height &&
                unit == other.unit
    }

    override fun hashCode(): Int {
        // Hashing the same three values that equals compares keeps the two consistent; for
        // example, two sizes of 2 by 1 in different stores fall into one set entry.
        return listOf(width, height, unit).hashCode()
    }

    companion object CREATOR : Parcelable.Creator<CustomLabelSize> {
        override fun createFromParcel(parcel: Parcel): CustomLabelSize {
            return CustomLabelSize(parcel)
        }

        override fun newArray(size: Int): Array<CustomLabelSize?> {
            return arrayOfNulls(size)
        }
    }
}

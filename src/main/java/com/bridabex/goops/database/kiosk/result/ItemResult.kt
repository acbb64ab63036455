/*
 * Wraps a Room-embedded NomeItem with its section, positions and styling so it can move between
 * Android components as a Parcelable. The Parcel constructor must read fields in the same order
 * writeToParcel writes them. equals and hashCode compare the same ten fields.
 */
package com.bridabex.goops.database.kiosk.result

import android.os.Parcel
import android.os.Parcelable

import com.bridabex.goops.database.kiosk.NomeItem
import androidx.room.Embedded
import androidx.room.Ignore

/**
 * Parcelable wrapper holding an item together with its placement and text styling.
 */
class ItemResult(
        @Embedded var item: NomeItem? = null,
        var bgColor: String? = null,
        var section: Int? = null,
        var position: Int? = null,
        var positionSecondary: Int? = null,
        var txtColor: String? = null,
        var isBold: Boolean? = null,
        var isItalic: Boolean? = null,
        var isUnderline: Boolean? = null,
        @Ignore var factor: Int = 1)
    : RecipeItem(), Parcelable {

    /**
     * Fed only by CREATOR; changing the field order here without the same change in writeToParcel
     * shifts every later field onto the wrong value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(NomeItem::class.java.classLoader),
            parcel.readString(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readString(),
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
            parcel.readInt()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(item, flags)
        parcel.writeString(bgColor)
        parcel.writeValue(section)
        parcel.writeValue(position)
        parcel.writeValue(positionSecondary)
        parcel.writeString(txtColor)
        parcel.writeValue(isBold)
        parcel.writeValue(isItalic)
        parcel.writeValue(isUnderline)
        // Written last with writeInt, so it is never null and keeps its default of 1 unless set.
        parcel.writeInt(factor)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing runtime classes means a subclass instance never equals an ItemResult, even
        // when every field matches.
        if (other?.javaClass != javaClass) return false

        other as ItemResult

        if (item != other.item) return false
        if (bgColor != other.bgColor) return false
        if (section != other.section) return false
        if (position != other.position) return false
        if (positionSecondary != other.positionSecondary) return false
        if (txtColor != other.txtColor) return false
        if (isBold != other.isBold) return false
        if (isItalic != other.isItalic) return false
        if (isUnderline != other.isUnderline) return false
        if (factor != other.factor) return false

        return true
    }

    override fun hashCode(): Int {
        var result = item?.hashCode() ?: 0
        result = 31 * result + (bgColor?.hashCode() ?: 0)
        // Nullable Ints are added by value, with null counted as 0; for example, with every
        // nullable field null and factor 1, each step stays 0 until the last gives 31*0+1 = 1.
        result = 31 * result + (section ?: 0)
        result = 31 * result + (position ?: 0)
        result = 31 * result + (positionSecondary ?: 0)
        result = 31 * result + (txtColor?.hashCode() ?: 0)
        result = 31 * result + (isBold?.hashCode() ?: 0)
        result = 31 * result + (isItalic?.hashCode() ?: 0)
        result = 31 * result + (isUnderline?.hashCode() ?: 0)
        result = 31 * result + factor
        return result
    }

    /**
     * Naming the companion CREATOR gives ItemResult the static CREATOR field that Android needs to
     * unparcel it; newArray returns an array of nulls for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<ItemResult> {
        override fun createFromParcel(parcel: Parcel): ItemResult {
            return ItemResult(parcel)
        }

        override fun newArray(size: Int): Array<ItemResult?> {
            return arrayOfNulls(size)
        }
    }
}

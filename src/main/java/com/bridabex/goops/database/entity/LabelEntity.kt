/*
 * Holds a label element's value, position, size, rotation, font styling and option flags, and
 * carries them between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order, because a parcel has no field names.
 * Nullable Int and Boolean fields go through writeValue and readValue, which record a type tag so
 * null survives the round trip. source and syncStatus are not parceled, so an unparceled copy has
 * a null source and a syncStatus of 0.
 */
package com.bridabex.goops.database.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class LabelEntity() : Parcelable {

    var source: ArrayList<String>? = null
    var customLabelName: String = ""
    var syncStatus: Int? = 0
    var id: Long = 0
    var value: String? = null
    var checkbox: Boolean? = null
    var yPos: Int? = null
    var format: String? = null
    var width: Int? = null
    var useValue: Boolean? = null
    var askLater: Boolean? = null
    var placeHolder: String? = null
    var type: String? = null
    var bold: Boolean? = null
    var italic: Boolean? = null
    var fontSize: Int? = null
    var strikethrough: Boolean? = null
    var rotation: Int? = null
    var height: Int? = null
    var underline: Boolean? = null
    var xPos: Int? = null
    var font: String? = null
    var option: String? = null
    var removed: Boolean? = null
    var customLabelId: Long = 0

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // customLabelName is non-null, so a null string read from the parcel becomes "".
        customLabelName = parcel.readString().orEmpty()
        value = parcel.readString()
        // readValue returns null when null was written, and the safe cast keeps it null instead of
        // throwing.
        checkbox = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        yPos = parcel.readValue(Int::class.java.classLoader) as? Int
        format = parcel.readString()
        width = parcel.readValue(Int::class.java.classLoader) as? Int
        useValue = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        askLater = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        placeHolder = parcel.readString()
        type = parcel.readString()
        bold = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        italic = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        fontSize = parcel.readValue(Int::class.java.classLoader) as? Int
        strikethrough = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        rotation = parcel.readValue(Int::class.java.classLoader) as? Int
        height = parcel.readValue(Int::class.java.classLoader) as? Int
        underline = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        xPos = parcel.readValue(Int::class.java.classLoader) as? Int
        font = parcel.readString()
        option = parcel.readString()
        removed = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
        customLabelId = parcel.readLong()
    }

    /**
     * Any new field must be written here at the same position where the Parcel constructor reads
     * it, or every later field is read from the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id and customLabelId are non-null, so they are written as raw longs with no type tag.
        parcel.writeLong(id)
        parcel.writeString(customLabelName)
        parcel.writeString(value)
        parcel.writeValue(checkbox)
        parcel.writeValue(yPos)
        parcel.writeString(format)
        parcel.writeValue(width)
        parcel.writeValue(useValue)
        parcel.writeValue(askLater)
        parcel.writeString(placeHolder)
        parcel.writeString(type)
        parcel.writeValue(bold)
        parcel.writeValue(italic)
        parcel.writeValue(fontSize)
        parcel.writeValue(strikethrough)
        parcel.writeValue(rotation)
        parcel.writeValue(height)
        parcel.writeValue(underline)
        parcel.writeValue(xPos)
        parcel.writeString(font)
        parcel.writeString(option)
        parcel.writeValue(removed)
        parcel.writeLong(customLabelId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LabelEntity> {
        override fun createFromParcel(parcel: Parcel): LabelEntity {
            return LabelEntity(parcel)
        }

        override fun newArray(size: Int): Array<LabelEntity?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Stores one label-print record as a Room table row keyed by id, with every field marked @Expose
 * so Gson includes it when exposed-only serialization is used. Implementing Parcelable lets a
 * record travel through Android intents and bundles. writeToParcel writes the fields in one fixed
 * sequence, the Parcel constructor reads them back in the same sequence, and CREATOR uses that
 * constructor to rebuild instances. Any field added or reordered must change both sides together.
 */
package com.bridabex.goops.nome.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import androidx.room.Entity
import androidx.room.PrimaryKey


@Entity
data class PrintReportEntity(
    @Expose
    @PrimaryKey var id: String,

    @Expose
    var employeeName: String? = null,

    @Expose
    var employeeId: String? = null,

    @Expose
    var menuId: String? = null,

    @Expose
    var itemName: String? = null,

    @Expose
    var variantParentName: String? = null,

    @Expose
    var itemID: String? = null,

    @Expose
    var variantParentId: String? = null,

    @Expose
    var printedKey: String? = null,

    @Expose
    var date: Long? = null,

    @Expose
    var nbPrintedLabels: Int? = null,

    @Expose
    var storeNumber: String? = null,

    @Expose
    var price: String? = null,

    @Expose
    var type: String? = null,

    @Expose
    var parentId: String? = null,

    @Expose
    var labelType: String? = null,

    @Expose
    var brandId: String? = null,

    @Expose
    var expiryDate: Long? = null,

    @Expose
    var isReprint: Boolean = false,

    @Expose
    var nomeStoreNumber: String? = null,

    @Expose
    var syncStatus: Int? = 0,

    @Expose
    var displayWidth: String? = null,

    @Expose
    var displayHeight: String? = null,

    @Expose
    var categoryId: String? = null,

    @Expose
    var categoryName: String? = null
) : Parcelable {
    /**
     * Each read must match the position of its write in writeToParcel, or values shift into the
     * wrong fields. Nullable Long and Int values come through readValue, so a null written by
     * writeValue reads back as null. A null id string becomes the text "null" through toString().
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Each String goes through writeString. The nullable date, nbPrintedLabels, expiryDate and
     * syncStatus go through writeValue, which records the value's type and so keeps null.
     * isReprint is written as a single byte.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(employeeName)
        parcel.writeString(employeeId)
        parcel.writeString(menuId)
        parcel.writeString(itemName)
        parcel.writeString(variantParentName)
        parcel.writeString(itemID)
        parcel.writeString(variantParentId)
        parcel.writeString(printedKey)
        parcel.writeValue(date)
        parcel.writeValue(nbPrintedLabels)
        parcel.writeString(storeNumber)
        parcel.writeString(price)
        parcel.writeString(type)
        parcel.writeString(parentId)
        parcel.writeString(labelType)
        parcel.writeString(brandId)
        parcel.writeValue(expiryDate)
        // Writes 1 for true and 0 for false. The reader treats any nonzero byte as true.
        parcel.writeByte(if (isReprint) 1 else 0)
        parcel.writeString(nomeStoreNumber)
        parcel.writeValue(syncStatus)
        parcel.writeString(displayWidth)
        parcel.writeString(displayHeight)
        parcel.writeString(categoryId)
        parcel.writeString(categoryName)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR when it rebuilds this class from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<PrintReportEntity> {
        override fun createFromParcel(parcel: Parcel): PrintReportEntity {
            return PrintReportEntity(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null, ready for the framework to
         * fill.
         */
        override fun newArray(size: Int): Array<PrintReportEntity?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Describes one printer label size as a Room entity that can also be passed between Android
 * components as a Parcelable. Both text builders, toString and toStringByTray, format width and
 * height in inches or millimetres and then add localized suffixes for label type 1 and for RFID.
 * When connected to the portal, the unit comes from a stored user setting; otherwise it depends on
 * whether the id contains "mm". Equality and hashing use only id. The parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.bridabex.goops.database.kiosk

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey


@Entity
data class NomeLabelSizes(
    @PrimaryKey var id: String,
    var width: Float? = null,
    var height: Float? = null,
    var displayWidth: Float? = null,
    var displayHeight: Float? = null,
    var displayWidthMm: Float? = null,
    var displayHeightMm: Float? = null,
    var isRemoved: Boolean = false,
    var isRfid: Boolean = false,
    var storeNumber: String?,
    var tenantId: String?,
    @SerializedName("type")
    var labelType: Int? = 0,
    @SerializedName("name")
    var labelName: String? = null,
    @SerializedName("displayNameMm")
    var labelNameMm: String? = null
) : Parcelable {
    /**
     * Reads each value in the same order writeToParcel writes it. A missing id string becomes the
     * text "null" through toString(), and a missing isRfid value falls back to false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readValue(Float::class.java.classLoader) as? Float,
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean ?: false,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString()
    ) {
        // shouldDisplayName is not a constructor parameter, so it is read last, after the primary
        // constructor has consumed the earlier fields.
        shouldDisplayName = parcel.readByte() != 0.toByte()
    }

    @Ignore var isHardcodedLabel: Boolean = false

    @Ignore var shouldDisplayName: Boolean = false

    @Ignore var labelSizeUnit: String = "in"

    /**
     * On a continuous tray this returns only the width plus suffixes, and may add the continuous
     * caption. Every other tray type delegates to toString.
     */
    fun toStringByTray(
        tray: OpsPrinterDevice.Tray,
        showContinuous: Boolean? = null,
        addBreakLineToContinuous: Boolean? = null
    ): String {
        // The display sizes replace the raw sizes only when both are set. For example,
        // displayWidth 2.0 with displayHeight null and width 2.25 gives "2.25\"".
        var labelWidth = if (displayWidth != null && displayHeight != null) {
            "${displayWidth}\""
        } else {
            "${width}\""
        }
        val dispW = displayWidth
        val dispH = displayHeight
        var labelHeight = if (dispW != null && dispH != null) {
            "${dispH}\""
        } else {
            "${height}\""
        }
        // Portal setting decides the unit; otherwise the id tells whether the size is metric
        val useMm: Boolean = if (Flavor.isConnectedToPortal()) {
            UserDefaultManager.unitOfMeasureLabelSize == "mm"
        } else {
            id.contains("mm")
        }
        val lDisplayWidthMm = displayWidthMm
        val lDisplayHeightMm = displayHeightMm
        // Millimetre text overrides the inch text only when both metric sizes exist. For example,
        // useMm with 50.0 and 30.0 gives "50.0mm" and "30.0mm".
        if (useMm && lDisplayWidthMm != null && lDisplayHeightMm != null) {
            labelWidth = "${lDisplayWidthMm}mm"
        }
        if (useMm && lDisplayWidthMm != null && lDisplayHeightMm != null) {
            labelHeight = "${lDisplayHeightMm}mm"
        }
        if (isHardcodedLabel) {
            return "$labelWidth x $labelHeight"
        }
        // For example, width "2.0\"", labelType 1, showContinuous true and
        // addBreakLineToContinuous false give the width, then the dow string, then a space and the
        // continuous caption. The break-line flag matters only when showContinuous is true.
        return if (tray.labelType == Parameters.LabelTypeAv.CONTINUOUS) {
            "$labelWidth${if (labelType == 1) SubWayApplication.getAppContext().getString(R.string.dow) else ""}${if (isRfid) SubWayApplication.getAppContext().getString(R.string.rfid) else ""}${if (showContinuous == true) if (addBreakLineToContinuous == true) ("\n" + SubWayApplication.getAppContext()
                .getString(R.string.printer_continuous)) else " " + SubWayApplication.getAppContext()
                .getString(R.string.printer_continuous) else ""}"
        } else {
            toString()
        }
    }

    /**
     * Builds "width x height" using the same unit rules as toStringByTray, then adds the dow and
     * RFID suffixes and an optional name.
     */
    override fun toString(): String {
        var labelWidth = if (displayWidth != null && displayHeight != null) {
            "${displayWidth}\""
        } else {
            "${width}\""
        }
        val dispW = displayWidth
        val dispH = displayHeight
        var labelHeight = if (dispW != null && dispH != null) {
            "${dispH}\""
        } else {
            "${height}\""
        }
        var lDisplayName = labelName
        val useMm: Boolean = if (Flavor.isConnectedToPortal()) {
            UserDefaultManager.unitOfMeasureLabelSize == "mm"
        } else {
            id.contains("mm")
        }
        if (useMm && displayWidthMm != null && displayHeightMm != null) {
            labelWidth = "${displayWidthMm}mm"
        }
        // The metric name labelNameMm replaces labelName only when millimetres actually apply and
        // the metric name is non-null.
        if (useMm && displayWidthMm != null && displayHeightMm != null) {
            labelHeight = "${displayHeightMm}mm"
            if (labelNameMm != null) {
                lDisplayName = labelNameMm
            }
        }
        // The name is appended with a leading space only when shouldDisplayName is set and a name
        // exists; otherwise nothing is added.
        val str =
            (if (shouldDisplayName && (lDisplayName != null)) (" " + lDisplayName) else "")
        return labelWidth + " x " + labelHeight + (if (labelType == 1) SubWayApplication.getAppContext()
            .getString(R.string.dow) else "") + (if (isRfid) SubWayApplication.getAppContext()
            .getString(R.string.rfid) else "") + str
    }

    /**
     * Two sizes are equal whenever their ids match, even if their dimensions or names differ.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is NomeLabelSizes) {
            other.id == id
        } else {
            false
        }
    }

    /**
     * isRemoved and shouldDisplayName are written as single bytes, while isRfid and the nullable
     * numbers go through writeValue so that nulls survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeValue(width)
        parcel.writeValue(height)
        parcel.writeValue(displayWidth)
        parcel.writeValue(displayHeight)
        parcel.writeValue(displayWidthMm)
        parcel.writeValue(displayHeightMm)
        parcel.writeByte(if (isRemoved) 1 else 0)
        parcel.writeValue(isRfid)
        parcel.writeString(storeNumber)
        parcel.writeString(tenantId)
        parcel.writeValue(labelType)
        parcel.writeString(labelName)
        parcel.writeString(labelNameMm)
        parcel.writeByte(if (shouldDisplayName) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The returned hash is taken from id alone, so it agrees with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }

    /**
     * Android uses this companion object to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<NomeLabelSizes> {
        override fun createFromParcel(parcel: Parcel): NomeLabelSizes {
            return NomeLabelSizes(parcel)
        }

        override fun newArray(size: Int): Array<NomeLabelSizes?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds one label size's dimensions, in inches and millimeters, turns them into user-facing text,
 * and packs itself into an Android Parcel. The text methods choose between raw and display values
 * and between inch and millimeter forms. needUseMillimeters picks the unit afresh on every call.
 * Suffixes for the label type and RFID come from the application context, so that context must
 * exist before any text method runs.
 */
package com.bridabex.goops.database.kiosk.result

import android.os.Parcel
import android.os.Parcelable
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor

data class LabelSizeResult(var id: String,
                           var width: Float? = null,
                           var height: Float? = null,
                           var displayWidth: Float? = null,
                           var displayHeight: Float? = null,
                           var displayWidthMm: Float? = null,
                           var displayHeightMm: Float? = null,
                           var mainSize: Boolean? = false,
                           var isRfid: Boolean? = false,
                           var labelType: Int? = 0,
                           var labelName: String? = null,
                           var labelNameMm: String? = null) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change on one side must be
     * mirrored on the other. A null id comes back as the text "null" through the string template.
     */
    constructor(parcel: Parcel) : this(
        "${parcel.readString()}",
        readFloatValue(parcel),
        readFloatValue(parcel),
        readFloatValue(parcel),
        readFloatValue(parcel),
        readFloatValue(parcel),
        readFloatValue(parcel),
        readBooleanValue(parcel),
        readBooleanValue(parcel),
        readIntValue(parcel),
        parcel.readString(),
        parcel.readString()
    )

    public override fun toString(): String {
        var staticWidth = "${width}\""
        var staticHeight = "${height}\""
        // Display values replace the raw ones only when both are present, so width and height
        // always come from the same pair.
        if (displayWidth != null && displayHeight != null) {
            staticWidth = "${displayWidth}\""
            staticHeight = "${displayHeight}\""
        }

        // Millimeters override any inch pair; for example, displayWidthMm 57 and displayHeightMm
        // 32 give "57.0mm x 32.0mm".
        if (needUseMillimeters() && displayWidthMm != null && displayHeightMm != null) {
            staticWidth = "${displayWidthMm}mm"
            staticHeight = "${displayHeightMm}mm"
        }

        // A labelType of 1 appends the dow text, then isRfid true appends the rfid text, directly
        // after the height.
        return "$staticWidth x $staticHeight${if (labelType == 1) SubWayApplication.getAppContext().getString(R.string.dow) else ""}${if (isRfid == true) SubWayApplication.getAppContext().getString(R.string.rfid) else ""}"
    }

    fun toStringWithName(): String {
        return this.toString() + toStringOnlyName()
    }

    /**
     * Continuous labels show only a width, followed by a space and the continuous-printer text.
     */
    fun toStringContinuous(): String {
        var staticWidth = "${displayWidth}\""
        if (needUseMillimeters() && displayWidthMm != null) {
            staticWidth = "${displayWidthMm}mm"
        }

        return "$staticWidth${if (labelType == 1) SubWayApplication.getAppContext().getString(R.string.dow) else ""}${if (isRfid == true) SubWayApplication.getAppContext().getString(R.string.rfid) else ""} ${SubWayApplication.getAppContext().getString(R.string.printer_continuous)}"
    }

    fun toStringOnlyName(): String {
        var staticName = labelName
        if (needUseMillimeters() && labelNameMm != null) {
            staticName = labelNameMm
        }

        // The leading space lets this be appended straight after toString, as toStringWithName
        // does.
        return if (staticName == null) "" else " $staticName"
    }

    fun toStringWidth(): String {
        // Uses the same both-or-neither rule as toString, but never switches to millimeters.
        if (displayWidth != null && displayHeight != null) {
            return "$displayWidth"
        }

        return "$width"
    }

    fun toStringHeight(): String {
        if (displayWidth != null && displayHeight != null) {
            return "$displayHeight"
        }

        return "$height"
    }

    fun needUseMillimeters(): Boolean {
        // Portal-connected devices use the stored unit; otherwise the id tells the unit
        val isEnabled = if (Flavor.isConnectedToPortal()) {
            UserDefaultManager.getUnitOfMeasureLabelSize() == "mm"
        } else {
            // Any occurrence of "mm" in the id counts, not only a suffix.
            id.contains("mm")
        }

        return isEnabled
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(id)
            // writeValue stores a type tag with each boxed value, so nulls survive the round trip
            // and the readers' as? casts return them as null.
            writeValue(width)
            writeValue(height)
            writeValue(displayWidth)
            writeValue(displayHeight)
            writeValue(displayWidthMm)
            writeValue(displayHeightMm)
            writeValue(mainSize)
            writeValue(isRfid)
            writeValue(labelType)
            writeString(labelName)
            writeString(labelNameMm)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the field named CREATOR, so the companion must keep that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<LabelSizeResult> {
        override fun createFromParcel(parcel: Parcel): LabelSizeResult {
            return LabelSizeResult(parcel)
        }

        override fun newArray(size: Int): Array<LabelSizeResult?> {
            return arrayOfNulls(size)
        }

        private fun readFloatValue(parcel: Parcel): Float? {
            return (parcel.readValue(Float::class.java.classLoader) as? Float)
        }

        private fun readBooleanValue(parcel: Parcel): Boolean? {
            return (parcel.readValue(Boolean::class.java.classLoader) as? Boolean)
        }

        private fun readIntValue(parcel: Parcel): Int? {
            return (parcel.readValue(Int::class.java.classLoader) as? Int)
        }
    }
}

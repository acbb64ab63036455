/*
 * Models a label's physical size as BigDecimal width and height in a unit string, either "in" or
 * "mm", plus an optional line thickness and printable box. The secondary constructors parse width
 * and height from numeric strings. The conversion methods turn the size into whole numbers: a
 * fixed 175 or 200 per inch, truncated millimetres, or factors from PrintingUtils. Text goes out
 * through the formatters, and toNonLocalizedString's form is read back by fromString. With any
 * other unit string, every conversion returns 0.
 */
package com.bridabex.goops.entity.customlabel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.utilities.PrintingUtils
import java.io.Serializable
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

data class LabelSizeModel(
    @Expose
    @SerializedName("width")
    var width: BigDecimal,
    @Expose
    @SerializedName("height")
    var height: BigDecimal,
    @Expose
    @SerializedName("lineThickness")
    var lineThickness: BigDecimal? = null,
    @Expose
    @SerializedName("unit")
    val unit: String,
    var printableBox: PrintableBox? = null
) : Serializable {

    /**
     * Declared in the body, so it is left out of the data-class equals, hashCode and copy; when
     * true, toString prints only the width.
     */
    var isContinuous: Boolean = false
    /**
     * Stays -1 unless the id constructor sets it; like isContinuous it takes no part in equality.
     */
    var id: Int = -1

    /**
     * Calls the primary constructor with zeros, then replaces width and height by parsing the
     * strings; text that is not a number makes BigDecimal throw NumberFormatException, and
     * lineThickness stays null.
     */
    constructor(
        id: Int,
        width: String,
        height: String,
        @LabelSizeUnit unit: String
    ) : this(BigDecimal.ZERO, BigDecimal.ZERO, null, unit) {
        this.id = id
        this.width = BigDecimal(width)
        this.height = BigDecimal(height)
    }

    constructor(width: String, height: String, @LabelSizeUnit unit: String) : this(BigDecimal.ZERO, BigDecimal.ZERO, null, unit) {
        this.width = BigDecimal(width)
        this.height = BigDecimal(height)
    }

    /**
     * Same parsing as above, but the printable box is passed through to the primary constructor.
     */
    constructor(
        width: String,
        height: String,
        @LabelSizeUnit unit: String,
        printerSide: PrintableBox?
    ) : this(BigDecimal.ZERO, BigDecimal.ZERO, null, unit, printerSide) {
        this.width = BigDecimal(width)
        this.height = BigDecimal(height)
    }

    fun format(): String {
        return width.toString() + " x " + height + " " + unit
    }

    /**
     * At 175 per inch, 2 in gives 350 and 50.8 mm (2 in) also gives 350; toInt truncates, so 1.003
     * in gives 175.525 and then 175.
     */
    fun dpWidth(): Int {
        return if (unit == LABEL_SIZE_INCH) {
            (width.toDouble() * DPS_PER_INCH_REPRESENTATION).toInt()
        } else if (unit == LABEL_SIZE_MILLIMETER) {
            (width.toDouble() / MILLIMETERS_PER_INCH * DPS_PER_INCH_REPRESENTATION).toInt()
        } else {
            0
        }
    }

    fun dpHeight(): Int {
        return if (unit == LABEL_SIZE_INCH) {
            (height.toDouble() * DPS_PER_INCH_REPRESENTATION).toInt()
        } else if (unit == LABEL_SIZE_MILLIMETER) {
            (height.toDouble() / MILLIMETERS_PER_INCH * DPS_PER_INCH_REPRESENTATION).toInt()
        } else {
            0
        }
    }

    /**
     * The scale comes from PrintingUtils for the given tray type; unlike dpHeight, a millimetre
     * size gives 0 here.
     */
    fun heightInDp(trayType: String?): Int {
        return if (unit == LABEL_SIZE_INCH) {
            (height.toDouble() * PrintingUtils.getPrinterHeightFactor(trayType)).toInt()
        } else 0
    }

    /**
     * Inch sizes only, scaled by PrintingUtils' width factor, which takes no tray type; millimetre
     * sizes give 0.
     */
    fun widthInDp(): Int {
        return if (unit == LABEL_SIZE_INCH) {
            (width.toDouble() * PrintingUtils.getPrinterWidthFactor()).toInt()
        } else 0
    }

    /**
     * Both units use 200 points per inch, e.g. 50.8 mm gives 400.
     */
    fun ptWidth(): Int {
        return if (unit == LABEL_SIZE_INCH) {
            (width.toDouble() * POINTS_PER_INCH_REPRESENTATION).toInt()
        } else if (unit == LABEL_SIZE_MILLIMETER) {
            (width.toDouble() / MILLIMETERS_PER_INCH * POINTS_PER_INCH_REPRESENTATION).toInt()
        } else {
            0
        }
    }

    fun ptHeight(): Int {
        return if (unit == LABEL_SIZE_INCH) {
            (height.toDouble() * POINTS_PER_INCH_REPRESENTATION).toInt()
        } else if (unit == LABEL_SIZE_MILLIMETER) {
            (height.toDouble() / MILLIMETERS_PER_INCH * POINTS_PER_INCH_REPRESENTATION).toInt()
        } else {
            0
        }
    }

    /**
     * Both paths truncate: 2 in gives 50.8 and then 50, and a 50.8 mm BigDecimal also gives 50.
     */
    fun mmWidth(): Int {
        return if (unit == LABEL_SIZE_INCH) {
            (width.toDouble() * MILLIMETERS_PER_INCH).toInt()
        } else if (unit == LABEL_SIZE_MILLIMETER) {
            width.toInt()
        } else {
            0
        }
    }

    fun mmHeight(): Int {
        return if (unit == LABEL_SIZE_INCH) {
            (height.toDouble() * MILLIMETERS_PER_INCH).toInt()
        } else if (unit == LABEL_SIZE_MILLIMETER) {
            height.toInt()
        } else {
            0
        }
    }

    /**
     * "#.##" with US symbols gives at most two decimals, drops trailing zeros and always uses a
     * point, whatever the device locale; 2.50 gives "2.5" and 2.0 gives "2".
     */
    fun widthString(): String {
        return DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(width)
    }

    fun heightString(): String {
        return DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(height)
    }

    /**
     * Gives text such as "2x1 in", the shape fromString's regex accepts, so sizes with at most one
     * fractional digit read back.
     */
    fun toNonLocalizedString(): String {
        val widthString = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(width)
        val heightString = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US)).format(height)
        return String.format("%sx%s %s", widthString, heightString, unit)
    }

    override fun toString(): String {
        // Uses the default locale, so a comma-decimal locale shows "2,5"; this text is for display
        // rather than for fromString.
        val widthString = DecimalFormat("#.##").format(width)
        val heightString = DecimalFormat("#.##").format(height)
        val unitStr: String
        unitStr = if (unit== LABEL_SIZE_INCH) {
            "\""
        } else if (unit == LABEL_SIZE_MILLIMETER) {
            "mm"
        } else {
            ""
        }
        // A 2 by 1 inch label shows 2" x 1", or only 2" when continuous.
        return if (isContinuous) {
            String.format("%s%s", widthString, unitStr)
        } else {
            String.format("%s%s x %s%s", widthString, unitStr, heightString, unitStr)
        }
    }

    companion object {

        const val LABEL_SIZE_INCH = "in"
        const val LABEL_SIZE_MILLIMETER = "mm"
        const val DEFAULT_LINE_THICKNESS = 0.005

        const val LABEL_SIZE_ID_2X2 = 1
        const val LABEL_SIZE_ID_2X1 = 2
        const val LABEL_SIZE_ID_2X0_8 = 3
        const val LABEL_SIZE_ID_1X1 = 4
        const val LABEL_SIZE_ID_51X55 = 5
        const val LABEL_SIZE_ID_55X22 = 6
        const val LABEL_SIZE_ID_1_2X1_1 = 7

        private const val MILLIMETERS_PER_INCH = 25.4
        private const val POINTS_PER_INCH_REPRESENTATION = 200
        private const val DPS_PER_INCH_REPRESENTATION = 175

        /**
         * The Double.toString strings give BigDecimal exactly "2.0" and "0.005", where
         * BigDecimal(0.005) would keep the double's long binary expansion; the scale of 1 makes
         * format() print "2.0 x 2.0 in".
         */
        fun defaultSmallLabelSize(): LabelSizeModel {
            return LabelSizeModel(
                BigDecimal(2.0.toString()),
                BigDecimal(2.0.toString()),
                BigDecimal(DEFAULT_LINE_THICKNESS.toString()),
                LABEL_SIZE_INCH
            )
        }

        fun defaultLargeLabelSize(): LabelSizeModel {
            return LabelSizeModel(
                BigDecimal(2.0.toString()),
                BigDecimal(6.0.toString()),
                BigDecimal(DEFAULT_LINE_THICKNESS.toString()),
                LABEL_SIZE_INCH
            )
        }

        fun fromString(sizeString: String, printerSide: PrintableBox? = null): LabelSizeModel? {
            // Accepts an integer part, an optional point or comma, at most one fractional digit,
            // one whitespace character and then in or mm; "2.25x1 in" and "2x1in" both return
            // null.
            val sizeStringRegex = "^([0-9]+[.,]?[0-9]?)x([0-9]+[.,]?[0-9]?)\\s(in|mm)$".toRegex()
            val (width, height, unit)  =
                sizeStringRegex.matchEntire(sizeString)?.destructured ?: return null

            // A comma decimal such as "2,5" passes the regex; BigDecimal takes only a point, so the
            // comma is read as one.
            return LabelSizeModel(width.replace(',', '.'), height.replace(',', '.'), unit, printerSide)
        }

        /**
         * Kept only in source, so nothing checks the unit strings at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class LabelSizeUnit
    }
}

/*
 * Turns strings into Android Bitmaps as barcodes: linear symbols through the OnBarcode classes, QR
 * codes through ZXing, and GS1 DataBar Expanded Stacked through the stackedBarcorde renderer. Most
 * linear generators run the same sequence: configure a fresh symbology object, allocate an ARGB
 * bitmap of the requested pixel size, draw onto its Canvas inside a try that only prints failures,
 * then crop the white or transparent border with trim. generateUPC is the one that returns its
 * bitmap uncropped. The EAN and UPC generators first pass the digits through
 * checkAndRemoveCheckSum. The object keeps no state, and every call builds its own symbology,
 * bitmap and canvas.
 */
package com.bridabex.goops.utilities

import android.graphics.Bitmap
import android.graphics.Bitmap.Config
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.mcxiaoke.koi.ext.inflater
import com.onbarcode.barcode.android.AndroidColor
import com.onbarcode.barcode.android.AndroidFont
import com.onbarcode.barcode.android.Code128
import com.onbarcode.barcode.android.Code39
import com.onbarcode.barcode.android.EAN13
import com.onbarcode.barcode.android.EAN8
import com.onbarcode.barcode.android.Interleaved25
import com.onbarcode.barcode.android.UPCA
import com.bridabex.accuops.debug.R
import com.bridabex.goops.stackedBarcorde.backend.DataBarExpanded
import com.bridabex.goops.stackedBarcorde.backend.HumanReadableLocation
import com.bridabex.goops.stackedBarcorde.output.Java2DRenderer
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import java.util.EnumMap
import kotlin.text.Regex
import kotlin.text.RegexOption

object OnBarcodeUtils {

    fun generateCode39(text: String, widthInch: Float,
            heightInch: Float,
            width: Float,
            height: Float,
            showText: Boolean?): Bitmap {
        // Draws Code 39 into a width by height pixel bitmap, and its module width X is derived
        // from that width and the data length. widthInch and heightInch are not read.
        val barcode = Code39()
        barcode.setAutoResize(false)
        barcode.setData(text)
        barcode.setN(2f)
        barcode.setI(1.2f)
        barcode.setProcessTilde(false)
        barcode.setShowStartStopInText(false)
        barcode.setData(text)
        barcode.setBarcodeWidth(width) // set barcode width by pixels
        barcode.setBarcodeHeight(height) // set barcode height by pixels
        barcode.setUom(0) // set unit of measure
        if (showText == true)
            barcode.setY(height - 50) // set barcode y coordinate by pixels
        else
            barcode.setY(height) // set barcode y coordinate by pixels
        // getData() is read back here, so the data must already be set before X is derived.
        barcode.setX(calculateXCode39(width, barcode.getData().length, barcode.getI(), barcode.getN()))
        barcode.setResolution(72) // set barcode resolution, dpi
        barcode.setShowText(showText ?: true) // show text at the bottom of barcode
        barcode.setTextFont(AndroidFont("", Typeface.NORMAL, 28))
        barcode.setTextMargin(2f) // set the margin between barcode and text
        barcode.setTextColor(AndroidColor.black)
        barcode.setForeColor(AndroidColor.black)
        barcode.setBackColor(AndroidColor.white)

        // create a blank bitmap in memory
        val bounds = RectF(0f, 0f, 0f, 0f)
        // The canvas spans the requested pixel size, truncated to Int. Bitmap.createBitmap throws
        // for a width or height of zero or less.
        val bmp = Bitmap.createBitmap(width.toInt(), height.toInt(), Config.ARGB_8888)
        val canvas = Canvas(bmp)
        // A drawing failure is only printed, so the caller still gets a bitmap, possibly blank;
        // trim then returns it uncropped.
        try {
            // draw the barcode onto the bitmap
            barcode.drawBarcode(canvas, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return trim(bmp)
    }

    /**
     * Divides the usable width by a total module count. A Code 39 character has six narrow and
     * three wide elements, so each of the dataLength plus start and stop characters counts 6 + 3n
     * modules, plus 50. The dataLength + 1 inter-character gaps of i are taken off the width
     * first. Example: width 400, length 8, n 2, i 1.2 gives cFactor 10 * 12 + 50 = 170, sFactor
     * 400 - 9 * 1.2 = 389.2, so X is about 2.29. cFactor stays positive for any non-negative
     * length and n.
     */
    private fun calculateXCode39(width: Float, dataLength: Int, i: Float, n: Float): Float {
        val cFactor = (dataLength + 2) * (6 + 3 * n) + 50
        val sFactor = (width - (dataLength + 1) * (i))
        return (sFactor / cFactor)
    }

    fun generateCode128(text: String,
            widthInch: Float,
            heightInch: Float,
            width: Float,
            height: Float,
            showText: Boolean?): Bitmap {
        // Code 128 uses a fixed module width of 2 instead of a derived one, so a long text can
        // need more room than the bitmap has. Only trim adapts the result to what was drawn.
        val barcode = Code128()
        barcode.setAutoResize(false)

        // set barcode text
        barcode.setData(text)
        barcode.setProcessTilde(false)
        barcode.setBarcodeWidth(width) // set barcode width by pixels
        barcode.setBarcodeHeight(height) // set barcode height by pixels
        barcode.setBarAlignment(0)
        barcode.setUom(0) // set unit of measure
        barcode.setX(2f)
        barcode.setResolution(72) // set barcode resolution, dpi
        barcode.setShowText(showText ?: true) // show text at the bottom of barcode
        barcode.setTextFont(AndroidFont("", Typeface.NORMAL, 26))
        barcode.setTextMargin(2f) // set the margin between barcode and text
        barcode.setTextColor(AndroidColor.black)
        barcode.setForeColor(AndroidColor.black)
        barcode.setBackColor(AndroidColor.white)

        // create a blank bitmap in memory
        val bounds = RectF(0f, 0f, 0f, 0f)
        val bmp = Bitmap.createBitmap(width.toInt(), height.toInt(), Config.ARGB_8888)
        val canvas = Canvas(bmp)
        try {
            // draw the barcode onto the bitmap
            barcode.drawBarcode(canvas, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return trim(bmp)
    }

    fun generateEan8(digits: String,
            widthInch: Float,
            heightInch: Float,
            width: Float,
            height: Float,
            showText: Boolean?): Bitmap {
        val barcode = EAN8()
        barcode.setAutoResize(true)

        // set barcode text
        barcode.setData(checkAndRemoveCheckSum(digits, "EAN8"))
        barcode.setAddCheckSum(true)
        barcode.setBarcodeWidth(width) // set barcode width by pixels
        barcode.setBarcodeHeight(height) // set barcode height by pixels
        barcode.setUom(0) // set unit of measure
        barcode.setX(1f)
        barcode.setY(height)
        barcode.setBottomMargin(8f)
        barcode.setResolution(1024) // set barcode resolution, dpi
        barcode.setShowText(showText ?: true) // show text at the bottom of barcode
        var textSize = 18
        // Font size is picked by exact float match on the label width in inches, so 1.5625 gives
        // 20. Any width not listed, including near misses such as 1.56, keeps 18.
        when (widthInch) {
            1.0625f -> textSize = 18
            1.5625f -> textSize = 20
            1.875f -> textSize = 22
        }
        barcode.setTextFont(AndroidFont("", Typeface.NORMAL, textSize))
        barcode.setTextMargin(6f) // set the margin between barcode and text
        barcode.setTextColor(AndroidColor.black)
        barcode.setForeColor(AndroidColor.black)
        barcode.setBackColor(AndroidColor.white)

        // create a blank bitmap in memory
        val bounds = RectF(1f, 1f, 1f, 1f)
        val bmp = Bitmap.createBitmap(width.toInt(), height.toInt(), Config.ARGB_8888)
        val canvas = Canvas(bmp)
        try {
            // draw the barcode onto the bitmap
            barcode.drawBarcode(canvas, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return trim(bmp)
    }

    fun generateEan13(digits: String,
            widthInch: Float,
            heightInch: Float,
            width: Float,
            height: Float,
            showText: Boolean?): Bitmap {
        val barcode = EAN13()
        barcode.setAutoResize(true)

        // set barcode text
        barcode.setData(checkAndRemoveCheckSum(digits, "EAN13"))
        barcode.setAddCheckSum(true)
        barcode.setBarcodeWidth(width) // set barcode width by pixels
        barcode.setBarcodeHeight(height) // set barcode height by pixels
        barcode.setUom(0) // set unit of measure
        barcode.setX(1f)
        barcode.setY(height)
        barcode.setBottomMargin(8f)
        barcode.setResolution(1024) // set barcode resolution, dpi
        barcode.setShowText(showText ?: true) // show text at the bottom of barcode
        var textSize = 18
        // Exact matches only: 1.8516 gives 20 and 1.865 gives 22; every other width keeps 18.
        when (widthInch) {
            1.25f -> textSize = 18
            1.8516f -> textSize = 20
            1.865f -> textSize = 22
        }
        barcode.setTextFont(AndroidFont("", Typeface.NORMAL, textSize))
        barcode.setTextMargin(6f) // set the margin between barcode and text
        barcode.setTextColor(AndroidColor.black)
        barcode.setForeColor(AndroidColor.black)
        barcode.setBackColor(AndroidColor.white)

        // create a blank bitmap in memory
        val bounds = RectF(1f, 1f, 1f, 1f)
        val bmp = Bitmap.createBitmap(width.toInt(), height.toInt(), Config.ARGB_8888)
        val canvas = Canvas(bmp)
        try {
            // draw the barcode onto the bitmap
            barcode.drawBarcode(canvas, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return trim(bmp)
    }

    fun generateInterleaved2Of5(digits: String,
            widthInch: Float,
            heightInch: Float,
            width: Float,
            height: Float,
            showText: Boolean?): Bitmap {
        val barcode = Interleaved25()
        barcode.setAutoResize(true)
        barcode.setData(digits)
        // The digits are passed unchanged, with no check-digit stripping, and the library is asked
        // to add its own check digit.
        barcode.setAddCheckSum(true)
        barcode.setN(2f)

        barcode.setBarcodeWidth(width) // set barcode width by pixels
        // Bar height and Y are both 20 pixels below the bitmap height, so a 120 pixel tall bitmap
        // gets 100 pixel bars.
        barcode.setBarcodeHeight(height - 20) // set barcode height by pixels
        barcode.setBarAlignment(0)
        barcode.setUom(0) // set unit of measure
        barcode.setX(2f)
        barcode.setY(height - 20)
        barcode.setBottomMargin(5f)
        barcode.setResolution(1024) // set barcode resolution, dpi
        barcode.setShowText(showText ?: true) // show text at the bottom of barcode
        var textSize = 20
        // Exact width matches: 1.5 inches gives 24, 2 gives 25, and 1 or any other width gives 20.
        when (widthInch) {
            1.5f -> textSize = 24
            1f -> textSize = 20
            2f -> textSize = 25
        }

        barcode.setTextFont(AndroidFont("", Typeface.NORMAL, textSize))
        barcode.setTextMargin(3f) // set the margin between barcode and text
        barcode.setTextColor(AndroidColor.black)
        barcode.setForeColor(AndroidColor.black)
        barcode.setBackColor(AndroidColor.white)

        // create a blank bitmap in memory
        val bounds = RectF(0f, 0f, 0f, 0f)
        val bmp = Bitmap.createBitmap(width.toInt(), height.toInt(), Config.ARGB_8888)
        val canvas = Canvas(bmp)
        try {
            // draw the barcode onto the bitmap
            barcode.drawBarcode(canvas, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return trim(bmp)
    }

    fun generateUPC(digits: String,
            width: Float? = null,
            height: Float? = null,
            showText: Boolean? = null): Bitmap {
        // Every size argument is optional. Without width and height the symbol is 690 by 200
        // pixels on a 690 by 260 bitmap, and Y falls back to 1.
        val barcode = UPCA()
        barcode.setAutoResize(true)
        barcode.setData(checkAndRemoveCheckSum(digits, "UPC"))
        barcode.setBarcodeWidth(width ?: 690f)
        barcode.setBarcodeHeight(height ?: 200f)
        barcode.setUom(0)
        barcode.setX(0.005f)
        barcode.setY(height ?: 1f)
        barcode.setResolution(1920)
        barcode.setShowText(showText ?: true)
        // Font size scales linearly from 46 at 690 pixels and is truncated to Int: width 345 gives
        // 23 and width 500 gives 33.
        val textSize = (46 * (width ?: 690f) / 690).toInt()
        barcode.setTextFont(AndroidFont("", Typeface.NORMAL, textSize))
        barcode.setTextMargin(4f)
        barcode.setTextColor(AndroidColor.black)
        barcode.setForeColor(AndroidColor.black)
        barcode.setBackColor(AndroidColor.white)
        if (showText == true) {
            barcode.setBottomMargin(10f)
        }

        // create a blank bitmap in memory
        val bmp = Bitmap.createBitmap(width?.toInt() ?: 690, height?.toInt() ?: 260, Config.ARGB_8888)
        // The bitmap is filled with white and returned without trim, so it keeps the full
        // requested or default size.
        bmp.eraseColor(Color.WHITE) // set background color
        val canvas = Canvas(bmp)
        val bounds = RectF(1f, 1f, 1f, 1f)
        try {
            // draw the barcode onto the bitmap
            barcode.drawBarcode(canvas, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bmp
    }

    fun generateNEWUPCA(digits: String,
            widthInch: Float,
            heightInch: Float,
            width: Float,
            height: Float,
            showText: Boolean?,
            trayType: String?): Bitmap {
        val barcode = UPCA()
        barcode.setAutoResize(true)
        barcode.setData(checkAndRemoveCheckSum(digits, "UPC"))
        barcode.setBarcodeWidth(width) // set barcode width by pixels
        barcode.setBarcodeHeight(height) // set barcode height by pixels
        barcode.setUom(0) // set unit of measure
        barcode.setX(0.005f)
        barcode.setY(height)
        barcode.setResolution(1920) // set barcode resolution, dpi
        barcode.setShowText(showText ?: true) // show text at the bottom of barcode
        var textSize = 20
        // Known label widths set the size directly, e.g. 1.6875 gives 24. For any other width, the
        // three listed tray types get 15, and every other tray type or null keeps 20.
        when (widthInch) {
            1.1875f -> textSize = 20
            1.6875f -> textSize = 24
            1.875f -> textSize = 30
            else ->
                when (trayType) {
                    "ITHACA", "BOHA_TERMINAL", "AVERYDENNISONWIFI" -> textSize = 15
                }
        }
        barcode.setTextFont(AndroidFont("", Typeface.NORMAL, textSize))
        barcode.setTextMargin(8f)
        barcode.setTextColor(AndroidColor.black)
        barcode.setForeColor(AndroidColor.black)
        barcode.setBackColor(AndroidColor.white)
        // The 10 pixel bottom margin applies only when showText is explicitly true, as in
        // generateUPC.
        if (showText == true) {
            barcode.setBottomMargin(10f)
        }

        // create a blank bitmap in memory
        val bmp = Bitmap.createBitmap(width.toInt(), height.toInt(), Config.ARGB_8888)
        bmp.eraseColor(Color.WHITE) // set background color
        val canvas = Canvas(bmp)
        val bounds = RectF(0f, 0f, 0f, 0f)
        try {
            // draw the barcode onto the bitmap
            barcode.drawBarcode(canvas, bounds)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return trim(bmp)
    }

    // Scale image to desired size
    fun scaleBitmap(originalImage: Bitmap, width: Float?, height: Float?): Bitmap {
        // Both dimensions must be non-null, since !! throws NullPointerException on null. Values
        // are truncated to Int, and filtering is on for smoother scaling.
        return Bitmap.createScaledBitmap(originalImage, width!!.toInt(), height!!.toInt(), true)
    }

    // Barcode Bitmap Creator
    fun generateQR(
            data: String,
            width: Float,
            height: Float,
            showText: Boolean?
    ): Bitmap? {
        var binit: Bitmap? = null
        val multiFormatWriter = MultiFormatWriter()
        try {
            // Inside the square brackets each | is a literal character, so a pipe in the data also
            // selects the UTF-8 branch. Any one listed character anywhere in the string is enough.
            val regex = Regex(
                    "[<|>|{|}|~|!|?|@|#|$|%|^|=|&|*|¿|§|«|»|ω|⊙|¤|°|℃|℉|€|¥|£|¢|¡|®|©|_|+]", RegexOption.IGNORE_CASE)
            // special characters need an explicit UTF-8 character set
            val bitMatrix: BitMatrix? = if (regex.containsMatchIn(data)) {
                val hints: MutableMap<EncodeHintType, String> = EnumMap(EncodeHintType::class.java)
                hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
                // The matrix is requested 30 pixels larger in each direction than the target size,
                // so 200 by 200 is encoded at 230 by 230. trim later removes the white border.
                multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, width.toInt() + 30, height.toInt() + 30, hints)
            } else {
                multiFormatWriter.encode(data, BarcodeFormat.QR_CODE, width.toInt() + 30, height.toInt() + 30)
            }
            val barcodeEncoder = BarcodeEncoder()
            binit = barcodeEncoder.createBitmap(bitMatrix)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure in encoding or matrix-to-bitmap conversion ends the call with null
            // before any view is inflated.
            return null
        }
        // The QR image and its optional caption are composed in an inflated layout, and that
        // layout is then drawn into a new bitmap. If encoding failed, null is returned instead.
        val barcodeView = SubWayApplication.getAppContext().inflater.inflate(R.layout.barcode_view, null, true)
        var trimbarcode: Bitmap? = binit
        if (binit != null) {
            trimbarcode = trim(binit)
        }
        barcodeView.findViewById<ImageView>(com.bridabex.goops.R.id.barcodeImage).setImageBitmap(trimbarcode)
        if (showText == true) {
            (barcodeView.findViewById<View>(com.bridabex.goops.R.id.barcodeText) as AutoResizeTextView).text = data
        }
        barcodeView.layoutParams = LinearLayout.LayoutParams(width.toInt(), height.toInt())
        barcodeView.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The output bitmap takes the measured view size, not width and height, so its size
        // follows the layout's content.
        val b = Bitmap.createBitmap(barcodeView.measuredWidth, barcodeView.measuredHeight, Config.ARGB_8888)
        val c = Canvas(b)
        // layout must run after measure and before draw, so the children have positions and sizes
        // when they are drawn onto the canvas.
        barcodeView.layout(0, 0, barcodeView.measuredWidth, barcodeView.measuredHeight)
        barcodeView.draw(c)
        return b
    }

    /**
     * Crops to the bounding box of pixels that are neither fully transparent nor pure opaque
     * white. Near-white, anti-aliased pixels count as content. Each later scan starts from bounds
     * already found: left edge, then top from firstX, then right and bottom within those limits.
     * Example: a 100 by 50 bitmap with ink only at x 10..89, y 5..44 yields a crop at 10,5 of 80
     * by 40. A bitmap with no such pixel keeps all four defaults and is returned at full size.
     */
    fun trim(source: Bitmap): Bitmap {
        var firstX = 0
        var firstY = 0
        var lastX = source.width
        var lastY = source.height
        // Copies the whole image into one Int array, so memory grows with width times height. The
        // index x + y * width matches the stride passed to getPixels.
        val pixels = IntArray(source.width * source.height)
        source.getPixels(pixels, 0, source.width, 0, 0, source.width, source.height)
        loop@ for (x in 0 until source.width) {
            for (y in 0 until source.height) {
                if (pixels[x + y * source.width] != Color.TRANSPARENT
                        && pixels[x + y * source.width] != Color.WHITE
                ) {
                    firstX = x
                    break@loop
                }
            }
        }
        loop@ for (y in 0 until source.height) {
            for (x in firstX until source.width) {
                if (pixels[x + y * source.width] != Color.TRANSPARENT
                        && pixels[x + y * source.width] != Color.WHITE
                ) {
                    firstY = y
                    break@loop
                }
            }
        }
        loop@ for (x in source.width - 1 downTo firstX) {
            for (y in source.height - 1 downTo firstY) {
                if (pixels[x + y * source.width] != Color.TRANSPARENT
                        && pixels[x + y * source.width] != Color.WHITE
                ) {
                    // lastX and lastY are exclusive, hence the + 1, so lastX - firstX below is the
                    // cropped width.
                    lastX = x + 1
                    break@loop
                }
            }
        }
        loop@ for (y in source.height - 1 downTo firstY) {
            for (x in source.width - 1 downTo firstX) {
                if (pixels[x + y * source.width] != Color.TRANSPARENT
                        && pixels[x + y * source.width] != Color.WHITE
                ) {
                    lastY = y + 1
                    break@loop
                }
            }
        }
        return Bitmap.createBitmap(source, firstX, firstY, lastX - firstX, lastY - firstY)
    }

    /**
     * Strips the final digit only when the length is exactly the full length for the type: 12 for
     * UPC, 8 for EAN8, 13 for EAN13. "012345678905" as UPC becomes "01234567890". Shorter or
     * longer input and unknown type names come back unchanged, and characters are not checked to
     * be digits.
     */
    fun checkAndRemoveCheckSum(data: String, type: String): String {
        when (type) {
            "UPC" -> {
                // remove checksum from data if the barcode data includes checksum
                if (data.length == 12) {
                    return data.substring(0, 11)
                }
            }
            "EAN8" -> {
                if (data.length == 8) {
                    return data.substring(0, 7)
                }
            }
            "EAN13" -> {
                if (data.length == 13) {
                    return data.substring(0, 12)
                }
            }
        }
        return data
    }

    /**
     * Unlike generateQR, this encodes at exactly the given size with no character set hint and
     * crops via Utilities.trimBitmapWhiteSpace. Only WriterException is caught and turned into
     * null; other exceptions reach the caller.
     */
    fun generateQrCode(text: String, width: Int, height: Int): Bitmap? {
        val multiFormatWriter = MultiFormatWriter()
        try {
            val bitMatrix =
                    multiFormatWriter.encode(text, BarcodeFormat.QR_CODE, width, height)
            val barcodeEncoder = BarcodeEncoder()
            val bmp = barcodeEncoder.createBitmap(bitMatrix)
            return Utilities.trimBitmapWhiteSpace(bmp)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        return null
    }


    fun generateGS1DatabarExpandedStacked(text: String, width: Float, height: Float): Bitmap? {

        // Empty content returns null at once, before any barcode object is built.
        if (text.isEmpty())
            return null

        // Symbol geometry is fixed here (module width 4, bar height 50, font 16, text below), so
        // the rendered size depends on the content, not on width and height.
        val barcode = DataBarExpanded()
        val renderer = Java2DRenderer(15.0, Color.WHITE, Color.BLACK)
        //DataBar Expanded Stacked
        barcode.setStacked()
        barcode.setFontSize(16.0)
        barcode.setModuleWidth(4)
        barcode.setBarHeight(50)
        barcode.setHumanReadableLocation(HumanReadableLocation.BOTTOM)


        barcode.setContent(text)
        val bmp: Bitmap = try {
            renderer.render(barcode)
        } catch (e: Exception) {
            ZYLog.logLine("Error occurred when generating GS1 Databar Expanded Stacked barcode - data: $text", "Barcode helper class", "")
            // On failure the error is logged and an empty ARGB bitmap of width by height is
            // returned. Callers get non-null for any non-empty input, and these two arguments are
            // only used for this fallback.
            Bitmap.createBitmap(width.toInt(), height.toInt(), Config.ARGB_8888)
        }
        return bmp
    }

    /**
     * Fits a value to exactly length characters. A longer value keeps its first length characters,
     * so ("1234567", 5) gives "12345". A shorter one is left-padded with zeros, so ("42", 5) gives
     * "00042". Length 0 gives an empty string.
     */
    fun addLeadingZeroes(
            mValue: String,
            length: Int
    ): String {
        var extendedValue = mValue
        if (extendedValue.length > length) {
            extendedValue = extendedValue.substring(0, length)
        } else {
            while (extendedValue.length < length) {
                extendedValue = "0$extendedValue"
            }
        }
        return extendedValue
    }
}

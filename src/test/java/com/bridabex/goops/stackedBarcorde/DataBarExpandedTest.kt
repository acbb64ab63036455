/*
 * Draws a DataBar Expanded Stacked symbol from the backend encoder into a grey-scale buffer and
 * reads it back with ZXing, so the encoder is checked by a separate decoder rather than by its own
 * output. decode paints each stacked row as black bars on white inside a quiet margin and asks the
 * reader for RSS Expanded only.
 */
package com.bridabex.goops.stackedBarcorde

import com.bridabex.goops.stackedBarcorde.backend.DataBarExpanded
import com.bridabex.goops.stackedBarcorde.backend.OkapiException
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * A label's GS1 DataBar Expanded Stacked barcode (the element string LabelItemModel builds: GTIN,
 * date, lot) reads back as that element string; content past the symbol's 21 data characters is
 * refused, which is what makes the label shorten it.
 */
class DataBarExpandedTest {

    private fun decode(symbol: DataBarExpanded): String {
        val module = 3
        val quiet = 12
        val rows = symbol.rows
        // Row heights above 1 are drawn as 12 modules, so a 34-module row becomes 36 pixels high;
        // heights of 0 or 1 stay as they are.
        val heights = symbol.rowHeights.map { if (it > 1) 12 else it }
        // The side margin counts in modules: a widest row of 100 modules gives (100 + 24) × 3 =
        // 372 pixels, while top and bottom each add 12 pixels.
        val width = (rows.maxOf { it.size } + 2 * quiet) * module
        val height = heights.sum() * module + 2 * quiet
        val pixels = ByteArray(width * height) { 255.toByte() }
        var top = quiet
        rows.forEachIndexed { r, row ->
            for (y in top until top + heights[r] * module) {
                row.forEachIndexed { m, bar ->
                    if (bar) for (k in 0 until module) pixels[y * width + (quiet + m) * module + k] = 0
                }
            }
            top += heights[r] * module
        }
        val source = object : LuminanceSource(width, height) {
            override fun getRow(y: Int, row: ByteArray?): ByteArray =
                pixels.copyOfRange(y * width, (y + 1) * width)
            override fun getMatrix(): ByteArray = pixels
        }
        val hints = mapOf(
            DecodeHintType.TRY_HARDER to true,
            DecodeHintType.POSSIBLE_FORMATS to listOf(BarcodeFormat.RSS_EXPANDED)
        )
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source)), hints).text
    }

    @Test
    fun stackedSymbolReadsBackAsTheLabelsElementString() {
        val symbol = DataBarExpanded()
        symbol.setStacked()
        symbol.content = "01000123456789051724011510Lot-7b"
        assertEquals("(01)00012345678905(17)240115(10)Lot-7b", decode(symbol))
    }

    @Test(expected = OkapiException::class)
    fun contentBeyondTwentyOneDataCharactersIsRefused() {
        // The content is 16 + 2 + 20 + 2 + 20 = 60 characters, more than the symbol holds, so
        // setting it must throw.
        DataBarExpanded().apply { setStacked() }.content = "0100012345678905" + "10" + "ABCDEFGHIJKLMNOPQRST" + "21" + "ABCDEFGHIJKLMNOPQRST"
    }
}

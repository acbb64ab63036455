package com.bridabex.sharedcomponents.barcodescanner

import android.graphics.Bitmap

/**
 * One barcode read from a camera frame: its text, its format name (e.g. "ean 13", "QR") and the
 * frame it was found in.
 */
data class BarcodeData(val code: String?, val type: String, val image: Bitmap?)

/*
 * Result holder whose printer outcome and label bitmap both start as null.
 */
package com.bridabex.goops.printflow.cor.result

import android.graphics.Bitmap

import com.bridabex.goops.entity.printer.PrinterResult

class PrintResult() : CoRResult() {
  var printerResult: PrinterResult? = null
  var labelBitmap: Bitmap? = null
}

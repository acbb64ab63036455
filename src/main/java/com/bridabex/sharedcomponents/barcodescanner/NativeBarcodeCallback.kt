/*
 * Receives each batch of BarcodeData that NativeBarcodeScanningProcessor reports as detected.
 */
package com.bridabex.sharedcomponents.barcodescanner

import java.util.ArrayList

interface NativeBarcodeCallback {
    fun codesDetected(barcodeList: ArrayList<BarcodeData>)
}

/*
 * Runs barcode detection on images with a lazily built Firebase ML detector and passes the first
 * non-empty result to a NativeBarcodeCallback. Images go to detectInImage, and results arrive in
 * onSuccess. onSuccess maps each barcode to BarcodeData with its raw value, a short format label
 * and the camera bitmap. The barcodeDetected flag is a latch shared by onSuccess and
 * unlockDetector: once it is set, later results are dropped until unlockDetector(false) runs.
 */
package com.bridabex.sharedcomponents.barcodescanner

import android.graphics.Bitmap
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetectorOptions
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import java.io.IOException

class NativeBarcodeScanningProcessor(
    private val nativeBarcodeCallback: NativeBarcodeCallback
) : VisionProcessorBase<List<FirebaseVisionBarcode>>() {

    /**
     * Becomes true once a result has been delivered; while it is true, onSuccess ignores every
     * further detection.
     */
    private var barcodeDetected: Boolean = false

    // Restricting detection to the supported barcode formats.
    private val detector: FirebaseVisionBarcodeDetector by lazy {
        val options =
            FirebaseVisionBarcodeDetectorOptions.Builder()
                .setBarcodeFormats(
                    FirebaseVisionBarcode.FORMAT_CODE_39,
                    FirebaseVisionBarcode.FORMAT_CODE_93,
                    FirebaseVisionBarcode.FORMAT_CODE_128,
                    FirebaseVisionBarcode.FORMAT_CODABAR,
                    FirebaseVisionBarcode.FORMAT_EAN_8,
                    FirebaseVisionBarcode.FORMAT_EAN_13,
                    FirebaseVisionBarcode.FORMAT_UPC_A,
                    FirebaseVisionBarcode.FORMAT_ITF,
                    FirebaseVisionBarcode.FORMAT_UPC_E,
                    FirebaseVisionBarcode.FORMAT_PDF417,
                    FirebaseVisionBarcode.FORMAT_QR_CODE,
                )
                .build()
        FirebaseVision.getInstance().getVisionBarcodeDetector(options)
    }

    override fun stop() {
        try {
            // Because the detector is lazy, touching it here builds it first if no image was ever
            // processed.
            detector.close()
        } catch (e: IOException) {
            Log.e(TAG, "Exception thrown while trying to close Barcode Detector: $e")
        }
    }

    override fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionBarcode>> =
        detector.detectInImage(image)

    override fun onSuccess(
        originalCameraImage: Bitmap?,
        barcodes: List<FirebaseVisionBarcode>,
        frameMetadata: FrameMetadata,
        graphicOverlay: GraphicOverlay
    ) {

        if (barcodes.isNotEmpty() && !barcodeDetected) {
            val barcodeDataList =
                barcodes.map {BarcodeData(it.rawValue, barcodeFormat(it.zzgy().name), originalCameraImage)}

            nativeBarcodeCallback.codesDetected(ArrayList(barcodeDataList))
            // This is set after the callback returns, so another batch is delivered only after
            // unlockDetector(false).
            barcodeDetected = true
        }
    }

    /**
     * Turns an underscore-separated name into a short label: an input such as "FORMAT_CODE_128"
     * gives "code 128", and "FORMAT_CODABAR" gives "CODABAR". The name needs at least one
     * underscore, or splitString[1] is out of range.
     */
    private fun barcodeFormat(genericFormat:String): String =
        genericFormat.split("_").let { splitString ->
            if (splitString.size > 2) "${splitString[1].toLowerCase()} ${splitString[2]}" else splitString[1]
        }

    override fun onFailure(e: Exception) {
        Log.e(TAG, "Barcode detection failed $e")
    }

    /**
     * Writes the latch directly: false lets the next non-empty result through, and true suppresses
     * results.
     */
    fun unlockDetector(isLocked: Boolean) {
        barcodeDetected = isLocked
    }

    companion object {
        private const val TAG = "BarcodeScan"
    }
}

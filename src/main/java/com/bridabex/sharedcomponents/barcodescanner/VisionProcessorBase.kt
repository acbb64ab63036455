/*
 * Converts each NV21 preview frame into an upright Bitmap and passes it to the subclass's
 * detectInImage. The resulting Task reports to onSuccess or onFailure. The detecting flag lets one
 * frame through at a time: process returns at once while a detection is running. Each exit path
 * (conversion failure, task success, task failure) clears the flag again.
 */
package com.bridabex.sharedcomponents.barcodescanner

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import com.google.android.gms.tasks.Task
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Turns each camera frame into an upright bitmap and runs the detector on it. A frame that comes
 * while the previous one is still being detected is dropped.
 */
abstract class VisionProcessorBase<T> : VisionImageProcessor {

    private val detecting = AtomicBoolean(false)

    override fun process(data: ByteBuffer, frameMetadata: FrameMetadata, graphicOverlay: GraphicOverlay) {
        // compareAndSet tests and claims the flag in one atomic step, so frames arriving on other
        // threads during a detection are dropped rather than queued.
        if (!detecting.compareAndSet(false, true)) return
        val bitmap = try {
            toBitmap(data, frameMetadata)
        } catch (e: Exception) {
            detecting.set(false)
            onFailure(e)
            return
        }
        detectInImage(FirebaseVisionImage.fromBitmap(bitmap))
            .addOnSuccessListener { results ->
                detecting.set(false)
                // The flag is cleared before the callback, so a new frame may start detecting
                // while onSuccess is still running.
                onSuccess(bitmap, results, frameMetadata, graphicOverlay)
            }
            .addOnFailureListener { e ->
                detecting.set(false)
                onFailure(e)
            }
    }

    private fun toBitmap(data: ByteBuffer, frameMetadata: FrameMetadata): Bitmap {
        val bytes = ByteArray(data.remaining())
        // duplicate has its own position, so copying the bytes leaves the caller's buffer position
        // unchanged.
        data.duplicate().get(bytes)
        val out = ByteArrayOutputStream()
        YuvImage(bytes, ImageFormat.NV21, frameMetadata.width, frameMetadata.height, null)
            .compressToJpeg(Rect(0, 0, frameMetadata.width, frameMetadata.height), 80, out)
        val jpeg = out.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        // For example, a 640x480 frame with rotation 90 comes back as a 480x640 bitmap, while
        // rotation 0 skips the extra copy.
        if (frameMetadata.rotation == 0) return bitmap
        val matrix = Matrix().apply { postRotate(frameMetadata.rotation.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    protected abstract fun detectInImage(image: FirebaseVisionImage): Task<T>

    protected abstract fun onSuccess(
        originalCameraImage: Bitmap?,
        results: T,
        frameMetadata: FrameMetadata,
        graphicOverlay: GraphicOverlay
    )

    protected abstract fun onFailure(e: Exception)
}

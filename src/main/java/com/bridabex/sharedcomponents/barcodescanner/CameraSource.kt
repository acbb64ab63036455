/*
 * Drives the legacy Camera API for barcode scanning. start opens the first back-facing camera and
 * sets its preview size, NV21 format, focus mode and display rotation, which it records as
 * FrameMetadata. It then feeds preview frames through two callback buffers to a single-thread
 * executor that runs the frame processor, and each buffer goes back to the camera afterwards. This
 * object's monitor guards camera and frameProcessor. pause keeps the camera open, stop closes it,
 * and release also stops the processor and shuts down the executor.
 */
package com.bridabex.sharedcomponents.barcodescanner

import android.app.Activity
import android.graphics.ImageFormat
import android.hardware.Camera
import android.util.Log
import android.view.Surface
import android.view.SurfaceHolder
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import kotlin.math.abs

/**
 * Opens the back camera, shows its preview on the given surface and hands every preview frame
 * (NV21) to the frame processor on a background thread.
 */
@Suppress("DEPRECATION")
class CameraSource(private val activity: Activity?, private val graphicOverlay: GraphicOverlay?) {

    private var camera: Camera? = null
    private var frameProcessor: VisionImageProcessor? = null
    private var frameMetadata: FrameMetadata? = null
    /**
     * There is one worker thread, so frames are processed one at a time, in arrival order.
     */
    private val processingExecutor = Executors.newSingleThreadExecutor()

    fun setMachineLearningFrameProcessor(processor: VisionImageProcessor?) {
        synchronized(this) {
            // Passing null stops the current processor and leaves frames unprocessed; processFrame
            // then hands buffers straight back.
            frameProcessor?.stop()
            frameProcessor = processor
        }
    }

    val isTorchAvailable: Boolean
        get() = synchronized(this) {
            // False while the camera is not open.
            camera?.parameters?.supportedFlashModes?.contains(Camera.Parameters.FLASH_MODE_TORCH) == true
        }

    @Synchronized
    fun setTorch(on: Boolean) {
        val camera = camera ?: return
        val parameters = camera.parameters
        parameters.flashMode = if (on) Camera.Parameters.FLASH_MODE_TORCH else Camera.Parameters.FLASH_MODE_OFF
        camera.parameters = parameters
    }

    /** Opens the camera (once) and starts or resumes its preview on the surface. */
    @Synchronized
    @Throws(IOException::class)
    fun start(surfaceHolder: SurfaceHolder) {
        val camera = camera ?: openCamera()
        camera.setPreviewDisplay(surfaceHolder)
        val metadata = frameMetadata ?: return
        // NV21 uses 12 bits per pixel, so a 1280×720 preview needs 1280 * 720 * 12 / 8 = 1,382,400
        // bytes per buffer.
        val bufferSize = metadata.width * metadata.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8
        // Two buffers let the camera fill one while the other is being processed; when neither is
        // free, the camera skips the frame.
        camera.addCallbackBuffer(ByteArray(bufferSize))
        camera.addCallbackBuffer(ByteArray(bufferSize))
        camera.setPreviewCallbackWithBuffer { data, cam -> processFrame(data, cam) }
        camera.startPreview()
    }

    /** Freezes the preview; the camera stays open for the next start. */
    @Synchronized
    fun pause() {
        camera?.setPreviewCallbackWithBuffer(null)
        camera?.stopPreview()
    }

    /** Closes the camera. */
    @Synchronized
    fun stop() {
        val camera = camera ?: return
        camera.setPreviewCallbackWithBuffer(null)
        camera.stopPreview()
        try {
            camera.setPreviewDisplay(null)
        } catch (e: IOException) {
            Log.e(TAG, "Failed to clear the camera preview: $e")
        }
        camera.release()
        this.camera = null
    }

    /** Closes the camera and the frame processor. */
    fun release() {
        synchronized(this) {
            stop()
            frameProcessor?.stop()
            frameProcessor = null
        }
        processingExecutor.shutdown()
    }

    private fun openCamera(): Camera {
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull { id ->
            Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }.facing == Camera.CameraInfo.CAMERA_FACING_BACK
        } ?: throw IOException("No back camera")
        val camera = Camera.open(cameraId) ?: throw IOException("Could not open camera $cameraId")
        val parameters = camera.parameters
        // Picks the supported size closest to 1280×720 by summed width and height distance. For
        // example, 1280×960 scores 240 and 1920×1080 scores 1000.
        val size = parameters.supportedPreviewSizes?.minByOrNull {
            abs(it.width - PREVIEW_WIDTH) + abs(it.height - PREVIEW_HEIGHT)
        }
        if (size != null) parameters.setPreviewSize(size.width, size.height)
        parameters.previewFormat = ImageFormat.NV21
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        camera.parameters = parameters

        val info = Camera.CameraInfo().also { Camera.getCameraInfo(cameraId, it) }
        val displayDegrees = when (activity?.windowManager?.defaultDisplay?.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // This is the back-camera formula: a sensor orientation of 90 with the display at 0 gives
        // 90, and with the display at 90 gives 0. Adding 360 keeps the value non-negative before
        // the modulo.
        val rotation = (info.orientation - displayDegrees + 360) % 360
        camera.setDisplayOrientation(rotation)
        // The size is read back from the camera, since the size requested above may not be the one
        // applied.
        val previewSize = camera.parameters.previewSize
        frameMetadata = FrameMetadata(previewSize.width, previewSize.height, rotation)
        this.camera = camera
        return camera
    }

    private fun processFrame(data: ByteArray, camera: Camera) {
        val metadata = frameMetadata
        val processor = frameProcessor
        val overlay = graphicOverlay
        // Without metadata, a processor or an overlay, the buffer goes straight back so the
        // preview keeps delivering frames.
        if (metadata == null || processor == null || overlay == null) {
            camera.addCallbackBuffer(data)
            return
        }
        processingExecutor.execute {
            try {
                processor.process(ByteBuffer.wrap(data), metadata, overlay)
            } catch (e: Exception) {
                Log.e(TAG, "Frame processing failed: $e")
            } finally {
                // Here, this is the CameraSource. After stop the camera is null, so the buffer is
                // not handed to a released camera.
                synchronized(this) { this.camera?.addCallbackBuffer(data) }
            }
        }
    }

    companion object {
        private const val TAG = "CameraSource"
        private const val PREVIEW_WIDTH = 1280
        private const val PREVIEW_HEIGHT = 720
    }
}

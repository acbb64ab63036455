package com.bridabex.sharedcomponents.barcodescanner

import com.google.firebase.ml.common.FirebaseMLException
import java.nio.ByteBuffer

/** An interface to process the images with different ML Vision detectors and custom image models. */
interface VisionImageProcessor {

    /** Processes an image buffer. */
    @Throws(FirebaseMLException::class)
    fun process(
        data: ByteBuffer,
        frameMetadata: FrameMetadata,
        graphicOverlay: GraphicOverlay
        )

    /** Stops the underlying machine learning model and release resources.  */
    fun stop()
}

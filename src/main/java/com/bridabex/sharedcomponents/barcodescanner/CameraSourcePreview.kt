/*
 * Hosts a SurfaceView that fills this layout and starts the given CameraSource on its holder only
 * when two flags agree: startRequested, set by start, and surfaceAvailable, set by the holder
 * callback. Whichever of the two comes last triggers startIfReady, so start may be called before
 * the surface exists and the camera then waits for surfaceCreated. stop clears the pending request
 * and stops the current source, while pause just forwards to the source.
 */
package com.bridabex.sharedcomponents.barcodescanner

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import java.io.IOException

/**
 * Surface that shows the camera preview; the camera starts once both a start was asked for and the
 * surface exists.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var surfaceAvailable = false
    private var startRequested = false
    private var cameraSource: CameraSource? = null

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                try {
                    // An IOException from the camera cannot propagate out of the surface callback,
                    // so it is logged here instead.
                    startIfReady()
                } catch (e: IOException) {
                    Log.e(TAG, "Could not start camera source.", e)
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
            }
        })
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource?, overlay: GraphicOverlay?) {
        // A null source stops the previous one before the field is overwritten, because after the
        // assignment that source can no longer be reached.
        if (cameraSource == null) {
            stop()
        }
        this.cameraSource = cameraSource
        if (cameraSource != null) {
            startRequested = true
            startIfReady()
        }
    }

    fun pause() {
        cameraSource?.pause()
    }

    fun stop() {
        startRequested = false
        cameraSource?.stop()
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            cameraSource?.start(surfaceView.holder)
            // Clearing the request means that when the surface is destroyed and created again,
            // surfaceCreated does not restart the same source unless start is called again.
            startRequested = false
        }
    }

    companion object {
        private const val TAG = "CameraSourcePreview"
    }
}

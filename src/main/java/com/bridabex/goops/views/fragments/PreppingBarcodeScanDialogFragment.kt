/*
 * Runs a full-screen camera preview with a barcode frame processor, then beeps, pauses and reports
 * the first code it detects. onViewCreated builds the camera source and processor, onResume starts
 * the preview, onPause turns the torch off and stops it, and onDestroyView releases the camera.
 * Each detection goes both to the attached Listener and, as an Intent, to the target fragment's
 * onActivityResult. The flashOn flag is shared by the torch button, the pause paths and
 * updateFlash. updateFlash also runs 2000 ms after each start to show or hide the torch button.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bridabex.goops.R
import com.bridabex.sharedcomponents.barcodescanner.BarcodeData
import com.bridabex.sharedcomponents.barcodescanner.CameraSource
import com.bridabex.sharedcomponents.barcodescanner.CameraSourcePreview
import com.bridabex.sharedcomponents.barcodescanner.GraphicOverlay
import com.bridabex.sharedcomponents.barcodescanner.NativeBarcodeCallback
import com.bridabex.sharedcomponents.barcodescanner.NativeBarcodeScanningProcessor
import com.bridabex.sharedcomponents.utilities.AudioHelper
import java.io.IOException
import kotlin.annotation.AnnotationTarget

/**
 * The barcode processor is built with this instance as its callback, so every detection arrives in
 * codesDetected.
 */
class PreppingBarcodeScanDialogFragment : DialogFragment(),
    NativeBarcodeCallback {
    interface Listener {
        fun onPreppingBarcodeDetected(barcodeData: BarcodeData)
    }

    /**
     * Set in onAttach and cleared in onDetach, so a detection after detach calls no listener.
     */
    private var listener: Listener? = null
    /**
     * Null before onViewCreated, after onDestroyView, and after a failed start; startCameraSource
     * does nothing while it is null.
     */
    private var cameraSource: CameraSource? = null
    /**
     * Assigned in onViewCreated; updateFlash reads it, so updateFlash must not run before the view
     * exists.
     */
    private lateinit var torchButton: ImageButton
    private var preview: CameraSourcePreview? = null
    private var graphicOverlay: GraphicOverlay? = null
    private var nativeBarcodeScanningProcessor: NativeBarcodeScanningProcessor? = null
    /**
     * The wanted torch state; updateFlash applies it to the button image and the camera.
     */
    private var flashOn = false
    private var isPaused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses no dialog frame and a Material theme so the dialog fills the screen.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Material)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_barcode_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preview = view.findViewById<View>(R.id.firePreview) as CameraSourcePreview
        if (preview == null) Log.d(TAG, "Preview is null")
        preview?.visibility = View.VISIBLE

        // A nullable cast, so a layout without the overlay leaves graphicOverlay null instead of
        // throwing.
        graphicOverlay = view.findViewById<View>(R.id.fireFaceOverlay) as GraphicOverlay?

        torchButton = view.findViewById<View>(R.id.button_toggle_torch) as ImageButton
        torchButton.setOnClickListener { toggleFlash() }

        val doneButton = view.findViewById<View>(R.id.button_done) as Button
        // Pauses the preview before dismissing, so the camera stops feeding frames while the
        // dialog closes.
        doneButton.setOnClickListener {
            pauseCameraSource()
            dismiss()
        }

        // Only builds the source here; onResume, which follows view creation, starts it.
        createCameraResource()
    }

    override fun onResume() {
        super.onResume()
        startCameraSource()
    }

    override fun onPause() {
        super.onPause()
        // Clears the flag and applies it before stopping, so the torch is switched off while the
        // camera is still reachable.
        flashOn = false
        updateFlash()
        stopCameraSource()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Prefers the parent fragment as listener and falls back to the host context, whose cast
        // throws ClassCastException when the host does not implement Listener.
        listener = parentFragment?.let {
            parentFragment as? Listener
        } ?: run {
            context as Listener
        }

    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    private fun createCameraResource() {
        // Creates the camera source; onDestroyView releases it.
        if (cameraSource == null) {
            cameraSource = CameraSource(activity, graphicOverlay)
        }

        try {
            // If construction throws, the trace is printed and the camera source runs without a
            // frame processor.
            nativeBarcodeScanningProcessor =
                NativeBarcodeScanningProcessor(this)
            cameraSource?.setMachineLearningFrameProcessor(nativeBarcodeScanningProcessor)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun startCameraSource() {
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null")
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null")
                }
                // Runs on every start, including resumeScanning after a detection, before the
                // preview restarts.
                nativeBarcodeScanningProcessor?.unlockDetector(false)
                isPaused = false
                preview?.start(cameraSource, graphicOverlay)
            } catch (e: IOException) {
                Log.e(TAG, "Unable to start camera source.", e)
                cameraSource?.release()
                cameraSource = null
            }

            // Applies the torch state 2000 ms after start; activity?.let skips it if the fragment
            // has already detached.
            android.os.Handler().postDelayed(
                {
                    activity?.let {
                        it.runOnUiThread(
                            Runnable {
                                updateFlash()
                            }
                        )
                    }
                },
                2000
            )
        }
    }

    private fun stopCameraSource() {
        if (preview == null) {
            Log.d(TAG, "resume: Preview is null")
            return
        }

        preview?.stop()
    }

    /**
     * Keeps the camera source for a later start; flashOn is cleared, but setTorch is not called
     * here.
     */
    private fun pauseCameraSource() {
        if (preview == null) {
            Log.d(TAG, "resume: Preview is null")
            return
        }

        isPaused = true
        flashOn = false

        preview?.pause()
    }

    private fun toggleFlash() {
        flashOn = !flashOn
        updateFlash()
    }

    /**
     * Example: with a torch available and flashOn true, the button gets the flashlighth drawable
     * and setTorch(true) runs; with no camera source the button is hidden.
     */
    internal fun updateFlash() {
        context?.let {
            val isTorchAvailable = cameraSource?.isTorchAvailable ?: false
            if (!isTorchAvailable) {
                torchButton.visibility = View.GONE
                return
            }

            torchButton.visibility = View.VISIBLE

            when (flashOn) {
                true -> torchButton.background =
                    ContextCompat.getDrawable(it, R.drawable.flashlighth)
                false -> torchButton.background = ContextCompat.getDrawable(it, R.drawable.flashlight)
            }

            cameraSource?.setTorch(flashOn)

            torchButton.postInvalidate()
        }
    }

    private fun sendMessageToParentFragment(
        event: @Event String,
        barcodeData: BarcodeData
    ) {
        // The Intent carries the event name and the barcode; the cast throws ClassCastException if
        // BarcodeData is not Parcelable.
        val intent = Intent()
        intent.putExtra(EVENT, event)
        intent.putExtra(BARCODE_DATA, barcodeData as Parcelable)
        // Nothing is sent when no target fragment is set.
        this.targetFragment?.onActivityResult(targetRequestCode, 965152, intent)
    }

    override fun codesDetected(barcodeList: ArrayList<BarcodeData>) {
        // first() throws NoSuchElementException on an empty list, and any codes after the first
        // are ignored.
        val barcodeData = barcodeList.first()
        context?.let {
            beep(it)
        }
        // Pauses before both notifications, so scanning resumes only through resumeScanning or the
        // next onResume.
        pauseCameraSource()

        listener?.onPreppingBarcodeDetected(barcodeData)
        sendMessageToParentFragment(
            EVENT_PREPPING_BARCODE_DETECTED,
            barcodeData
        )
    }

    /**
     * Lets the host restart the scan after handling a detection.
     */
    fun resumeScanning() {
        startCameraSource()
    }

    override fun onDestroyView() {
        // Releases the camera before the view is torn down; the next onViewCreated creates a new
        // source.
        cameraSource?.release()
        cameraSource = null
        super.onDestroyView()
    }

    private fun beep(context: Context) {
        // Plays the beep through the shared AudioHelper instance, keyed by the file name.
        AudioHelper.instance().playNextAudioResourceNameForKey(context, "beep.wav")
    }

    /**
     * Marks the type of the event parameter of sendMessageToParentFragment, and is kept at
     * runtime.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.TYPE)
    annotation class Event {}

    companion object {
        val TAG = PreppingBarcodeScanDialogFragment::class.simpleName
        const val REQUEST_CODE = 969958
        const val EVENT = "EVENT"
        const val BARCODE_DATA = "BARCODE_DATA"
        const val EVENT_PREPPING_BARCODE_DETECTED =
            "EVENT_PREPPING_BARCODE_DETECTED"
    }

}

/*
 * Shows a full-screen camera dialog that scans barcodes, beeps on a detection, pauses the camera
 * and passes the barcode to a view model shared with the host activity. onViewCreated binds the
 * preview, overlay and buttons and builds the camera source with a scanning processor that reports
 * back through codesDetected. onResume starts the preview, and onPause turns the torch off and
 * stops it. After a detection the preview stays paused until resumeScanning or the next onResume
 * starts it again. flashOn is shared by the torch button, the lifecycle methods and the delayed
 * torch refresh.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.bridabex.accuops.debug.R
import com.bridabex.goops.viewmodel.BarcodeSharingViewModel
import com.bridabex.sharedcomponents.barcodescanner.BarcodeData
import com.bridabex.sharedcomponents.barcodescanner.CameraSource
import com.bridabex.sharedcomponents.barcodescanner.CameraSourcePreview
import com.bridabex.sharedcomponents.barcodescanner.GraphicOverlay
import com.bridabex.sharedcomponents.barcodescanner.NativeBarcodeCallback
import com.bridabex.sharedcomponents.barcodescanner.NativeBarcodeScanningProcessor
import com.bridabex.sharedcomponents.utilities.AudioHelper
import java.io.IOException

/**
 * Implements NativeBarcodeCallback so the processor built in createCameraResource can report
 * detections to this fragment.
 */
class BarcodeScanDialogFragment : DialogFragment(), NativeBarcodeCallback {
    companion object {
        private val TAG = BarcodeScanDialogFragment::class.java.simpleName
    }

    private var nativeBarcodeScanningProcessor: NativeBarcodeScanningProcessor? = null
    private var preview: CameraSourcePreview? = null
    private var graphicOverlay: GraphicOverlay? = null
    private var cameraSource: CameraSource? = null
    /**
     * Assigned in onViewCreated; updateFlash reads it without a check.
     */
    private lateinit var torchButton: ImageButton
    /**
     * Requested torch state; it reaches the camera only when updateFlash calls setTorch.
     */
    private var flashOn = false
    private var isPaused = false

    /**
     * Scoped to the host activity, so the screen that opened the dialog shares this instance and
     * can observe detected barcodes.
     */
    private val sharedViewModel: BarcodeSharingViewModel by activityViewModels()

    private var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remove ActionBar and Background from Alert Dialog
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Material)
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
        super.onViewCreated(view,savedInstanceState)

        preview = view.findViewById(R.id.firePreview) as CameraSourcePreview
        if (preview == null) {
            Log.d(TAG, "Preview is null")
        }
        preview?.visibility = View.VISIBLE
        graphicOverlay = view.findViewById(R.id.fireFaceOverlay)
        torchButton = view.findViewById(R.id.button_toggle_torch)
        torchButton.setOnClickListener {
            toggleFlash()
        }
        val doneButton = view.findViewById<Button>(R.id.button_done)
        // Pauses before dismissing; the dismissal then runs onPause, which turns the torch off and
        // stops the preview.
        doneButton.setOnClickListener {
            pauseCameraSource()
            dismiss()
        }

        // Only builds the source here; onResume, which runs after this, starts it.
        createCameraResource()
    }

    override fun onResume() {
        super.onResume()
        startCameraSource()
    }

    /** Stops the camera.  */
    override fun onPause() {
        super.onPause()
        flashOn = false
        updateFlash()
        stopCameraSource()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Uses the parent fragment if it implements Listener, otherwise casts the context; that
        // cast throws if the activity does not implement Listener either.
        listener = parentFragment as? Listener ?: context as Listener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    // MARK: Camera API
    private fun createCameraResource() {
        // Reuses an existing source; onDestroyView clears it, so a recreated view gets a new one
        // bound to the new overlay.
        if (cameraSource == null) {
            cameraSource = CameraSource(activity, graphicOverlay)
        }
        try {
            this.nativeBarcodeScanningProcessor =
                NativeBarcodeScanningProcessor(this)
            cameraSource?.setMachineLearningFrameProcessor(nativeBarcodeScanningProcessor!!)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    private fun startCameraSource() {
        // Does nothing if a failed start has released and cleared the source.
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null")
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null")
                }
                // Runs before every start, including the restart from resumeScanning.
                nativeBarcodeScanningProcessor?.unlockDetector(false)
                isPaused = false
                preview?.start(cameraSource, graphicOverlay)
            } catch (e: IOException) {
                // The source is released and cleared, so later starts skip it until the view is
                // recreated.
                Log.e(TAG, "Unable to start camera source.", e)
                cameraSource?.release()
                cameraSource = null
            }
            // Refresh the torch button once the camera has had time to start
            val handler = Handler()
            // Scheduled even when the start failed; cameraSource is then null, so updateFlash
            // hides the torch button. The safe call on activity skips the refresh if the fragment
            // has lost its activity within the 2000 ms.
            handler.postDelayed({
                activity?.runOnUiThread {
                    updateFlash()
                }
            }, 2000)
        }
    }

    private fun stopCameraSource() {
        // Stops only the preview; the camera source itself is released in onDestroyView.
        if (preview == null) {
            Log.d(TAG, "resume: Preview is null")
            return
        }
        preview!!.stop()
    }

    private fun pauseCameraSource() {
        if (preview == null) {
            Log.d(TAG, "resume: Preview is null")
            return
        }
        // Clears flashOn without calling setTorch; the next updateFlash applies the change.
        isPaused = true
        flashOn = false
        preview!!.pause()
    }

    // MARK: Torch Support
    private fun toggleFlash() {
        flashOn = !flashOn
        updateFlash()
    }

    private fun updateFlash() {
        // Returns without action once the fragment has no context.
        val context = context ?: return
        // Comparing with true treats a null source as one with no torch: the button is hidden and
        // setTorch is skipped.
        if (cameraSource?.isTorchAvailable == true) {
            torchButton.visibility = View.VISIBLE
            if (flashOn) {
                torchButton.background = ContextCompat.getDrawable(context, R.drawable.flashlighth)
            } else {
                torchButton.background = ContextCompat.getDrawable(context, R.drawable.flashlight)
            }
        } else {
            torchButton.visibility = View.GONE
            return
        }

        cameraSource?.setTorch(flashOn)
        torchButton.postInvalidate()
    }

    // MARK: NativeBarcodeCallback
    override fun codesDetected(barcodeList: ArrayList<BarcodeData>) {
        // first() throws on an empty list; any other barcodes in the same list are ignored.
        val barcode = barcodeList.first()

        context?.let {
            beep(it)
        }

        // Pause Camera
        pauseCameraSource()

        // After this, scanning stays paused until resumeScanning or the next onResume.
        sharedViewModel.barcodeDetected(barcode)
    }

    /**
     * Has no members; onAttach only requires the host to implement it.
     */
    interface Listener

    override fun onDestroyView() {
        // By this point onPause has already stopped the preview; the released source is cleared so
        // createCameraResource builds a new one.
        cameraSource?.release()
        cameraSource = null
        super.onDestroyView()
    }

    fun resumeScanning() {
        startCameraSource()
    }

    // Beep
    private fun beep(context: Context) {
        // Plays the sound registered under the key beep.wav through the AudioHelper singleton.
        AudioHelper.instance().playNextAudioResourceNameForKey(context, "beep.wav")
    }
}

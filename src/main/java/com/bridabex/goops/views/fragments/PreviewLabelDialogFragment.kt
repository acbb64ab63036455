package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.mcxiaoke.koi.ext.onClick
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.utilities.Utilities
import kotlinx.android.synthetic.main.fragment_dialog_label_preview.*

class PreviewLabelDialogFragment : DialogFragment(), View.OnClickListener {

    /** The screen that asked for the preview of a menu item's labels. */
    enum class Mode {
        PRINT_DIALOG,
        BATCH_PRINTING
    }

    private var labelPreviewBitmap: Bitmap? = null
    private var isFromPrepping: Boolean = false
    private var savePhotoOption = false
    private var rightPanelVisibility = false
    private var title: String? = null
    private var printCount = "1"
    private var quantityString = ""
    private var minimumLabelScale: Float? = 1f
    private var roundCorners = false
    // Invoked by both the right action button, when it is not in save mode, and the print button;
    // a null callback makes both do nothing.
    var printCallback: (() -> Unit)? = null;
    // True for a normal print and false for a reprint; only the prepping popup buttons change it.
    var preppingNormalPrint = true
        private set

    /**
     * When true, labels that are close to square start at a fixed scale of 0.75
     * instead of the preview's own minimum scale.
     */
    private var zoomInLabel = true
    private var titleVisible = true

    private val normalButtonTransparency: Float = 1.0f
    private val disabledButtonTransparency: Float = 0.6f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.TimerLabelPreview)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dialog_label_preview, container)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        // The window background is transparent and sized to match the parent, so only the layout's
        // own card is visible, centred on the screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Only takes effect if the dialog has not set its content yet, which holds because this
        // runs straight after super.onCreateDialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setGravity(Gravity.CENTER);

        return dialog
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.zoomIn -> {
                // Each tap steps by one minimum-scale unit, so from a minimum of 1.0 and a maximum
                // of 3.0 the scale goes 1.0, 2.0, 3.0 and the button greys out at 3.0.
                var scaleIn = labelPreviewImageView.scale + labelPreviewImageView.minimumScale
                //only zoom in while staying within the max zoom
                if (scaleIn <= labelPreviewImageView.maximumScale) {
                    zoomIn?.alpha = normalButtonTransparency
                    //zoom until you reach the maximum zoom
                    labelPreviewImageView.setScale(scaleIn, true)
                    //check if the minimum zoom focus will go beyond the maximum zoom, if it will, then grey out the zoom in button
                    //so that there is no change that would even affect the zoom level
                    if (scaleIn + labelPreviewImageView.minimumScale > labelPreviewImageView.maximumScale) {
                        zoomIn?.alpha = disabledButtonTransparency
                    }
                } else {
                    //if the zoom goes beyond the maximum zoom, just set it back
                    //to the max zoom level
                    labelPreviewImageView.setScale(labelPreviewImageView.maximumScale)
                }
                //reset the zoom out button back to normal, since we know we have clicked once
                zoomOut?.alpha = normalButtonTransparency
            }
            R.id.zoomOut -> {
                // The zoom-out step and floor use the stored label scale, which can be 0.75, not
                // the view's minimum, so both buttons must read the same value.
                val minimumScale: Float = minimumLabelScale ?: labelPreviewImageView.minimumScale
                val scaleOut = labelPreviewImageView.scale - minimumScale
                // With a floor of 0.75 and a scale of 2.25, one tap reaches 1.5 and a second
                // reaches 0.75, after which the button greys out.
                if (scaleOut >= minimumScale) {
                    zoomOut?.alpha = normalButtonTransparency
                    //zoom until you reach the minimum zoom
                    labelPreviewImageView.setScale(scaleOut, true)
                    //check if the minimum zoom focus will go less than the minimum zoom, if it will, then grey out the zoom out button
                    //so that there is no change that would even affect the zoom level
                    if (scaleOut - minimumScale < minimumScale) {
                        zoomOut?.alpha = disabledButtonTransparency
                    }
                } else {
                    //if the zoom would go below the minimum zoom, just set it back
                    //to the min zoom level
                    labelPreviewImageView.setScale(minimumScale, true)
                }
                //reset the zoom in button back to normal, since we know we have clicked once
                zoomIn?.alpha = normalButtonTransparency
            }
            R.id.savePhoto -> {
                this.savePhoto()
            }
        }
    }

    // Does nothing when the fragment is detached or no bitmap was supplied; the toast appears only
    // when the storage helper reports success.
    private fun savePhoto() {
        context?.let {
            labelPreviewBitmap?.let { bitmap ->
                val previewLabelImageBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
                val canvas = Canvas(previewLabelImageBitmap)
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                if (Utilities.saveBitmapToStorage(it, previewLabelImageBitmap)) {
                    Toast.makeText(activity, getString(R.string.saved_to_gallery), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun showPreppingReprintPopup(callback:() -> Unit){
        val dialogPreppingPrintOptions = FloatingViewManager(
            requireActivity(),
            R.layout.prepping_print_options_layout,
            parent
        )

        // The popup is hidden before it is positioned and shown again, placed from the bottom
        // right of the parent using the print panel width and print button height, with fixed
        // offsets of 120 and 60.
        dialogPreppingPrintOptions.hideWithAnimation {
            var floatingDialogXPosition = rightPrintPanel?.width
                ?.let { parent.width.toFloat() - it - 120 }
            var floatingDialogYPosition = labelPreviewPrint?.height
                ?.let { parent.height.toFloat()  - it - 60 }

            // If either view is missing, no position can be worked out and the popup stays hidden,
            // which leaves the print button enabled.
            if (floatingDialogXPosition != null && floatingDialogYPosition != null) {
                labelPreviewPrint?.let {
                    dialogPreppingPrintOptions.showWithAnimation(
                        floatingDialogXPosition,
                        floatingDialogYPosition,
                        it.height,
                        true
                    )
                    //disable the print button
                    labelPreviewPrint?.isEnabled = false
                }
            }
        }
        // Tapping anywhere on the parent closes an open popup and enables the print button again;
        // this replaces any earlier click handler on the parent.
        parent.onClick {
            if(dialogPreppingPrintOptions.isShowing){
                dialogPreppingPrintOptions.hideWithAnimation()
                //enable the print button
                labelPreviewPrint?.isEnabled = true
            }
        }

        val dialogFloatView = dialogPreppingPrintOptions.floatingView
        var btnReprint = dialogFloatView?.findViewById<Button>(R.id.buttonReprint)
        var btnNormalPrint = dialogFloatView?.findViewById<Button>(R.id.buttonNormalPrint)

        // The flag is set before the callback runs so the callback can read which print type was
        // chosen through preppingNormalPrint.
        btnReprint?.setOnClickListener{
            preppingNormalPrint = false
            callback()
            dialogPreppingPrintOptions.hideWithAnimation()
        }
        btnNormalPrint?.setOnClickListener {
            preppingNormalPrint = true
            callback()
            dialogPreppingPrintOptions.hideWithAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        labelPreviewBitmap?.let { bitmap ->
            val previewLabelImageBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, bitmap.config)
            val previewWidth = previewLabelImageBitmap.width.toFloat()
            val previewHeight = previewLabelImageBitmap.height.toFloat()
            val canvas = Canvas(previewLabelImageBitmap)
            canvas.drawColor(Color.WHITE)
            canvas.drawBitmap(bitmap, 0f, 0f, null)

            labelPreviewImageView?.setImageBitmap(previewLabelImageBitmap)

            // Width over height: a 400x400 bitmap gives 1.0 and uses 0.75, while 800x400 gives 2.0
            // and keeps the view's own minimum.
            var resultMinimumScale = previewWidth / previewHeight
            if(zoomInLabel)
                if(resultMinimumScale in 0.9 .. 1.1)
                    minimumLabelScale = 0.75f
                else
                    minimumLabelScale = labelPreviewImageView?.minimumScale
            else
                minimumLabelScale = labelPreviewImageView?.minimumScale

            // The view's minimum is lowered as well, so its own pinch and fling limits match the
            // floor used by the zoom out button.
            labelPreviewImageView?.minimumScale = minimumLabelScale ?: labelPreviewImageView.minimumScale
            //automatically set the image zoom in to the minimum scale
            labelPreviewImageView?.setScale(minimumLabelScale ?: labelPreviewImageView.minimumScale, true);
            //automatically set the disabled button (zoom out to be greyed out)
            zoomOut?.alpha = disabledButtonTransparency
        }

        //here show, or hide whether the print panel is visible or not.
        //true is to set the visibility to visible; false is to hide the print panel
        if(rightPanelVisibility){
            rightPrintPanel?.visibility = View.VISIBLE
            zoomOptionsLayout?.visibility = View.GONE
        }
        else{
            rightPrintPanel?.visibility = View.GONE
            zoomOptionsLayout?.visibility = View.VISIBLE
        }
        // In save mode the right action button saves the photo, otherwise it runs the print
        // callback, which is shared with labelPreviewPrint.
        if(savePhotoOption) {
            rightActionButton?.setText(R.string.save_to_gallery)
            rightActionButton?.setOnClickListener{
                savePhoto()
            }
            savePhoto?.visibility = View.VISIBLE
        } else {
            rightActionButton?.setText(R.string.print)
            rightActionButton?.setOnClickListener{
                printCallback?.invoke()
            }
        }

        labelPreviewTitle?.text = title

        labelPreviewCancel?.onClick {
            dismiss()
        }

        savePhoto?.setOnClickListener(this)
        zoomIn?.setOnClickListener(this)
        zoomOut?.setOnClickListener(this)

        if(roundCorners){
            context?.let {
                parentCardView?.setRadius(10f)
            }
        }
        // The text reads as the string resource followed directly by the count, then a space and
        // the quantity text; the quantity is empty unless the prepping factory sets it.
        labelPreviewNumberOfLabels?.text = "${getString(R.string.label_preview_number_of_labels)}${printCount} $quantityString"
        labelPreviewPrint?.onClick {
            printCallback?.invoke()
        }
    }

    companion object {
        /**
         * Gallery preview: zoom controls are shown, the print panel is hidden, saving is enabled
         * and corners are rounded.
         */
        fun newInstance(title: String, bitmap: Bitmap?): PreviewLabelDialogFragment {
            val previewLabelDialogFragment = PreviewLabelDialogFragment()
            previewLabelDialogFragment.labelPreviewBitmap = bitmap
            previewLabelDialogFragment.title = title
            //hide the print panel, so the zoom options show
            previewLabelDialogFragment.rightPanelVisibility = false
            //show the option for saving to photos
            previewLabelDialogFragment.savePhotoOption = true
            previewLabelDialogFragment.savePhotoOption = true
            previewLabelDialogFragment.roundCorners = true
            return previewLabelDialogFragment
        }
        /**
         * Prepping preview: the print panel with count and quantity is shown, saving stays off,
         * and the zoom controls are hidden.
         */
        fun newInstance(title: String, printCount: String, quantityString: String, bitmap: Bitmap?): PreviewLabelDialogFragment {
            val previewLabelDialogFragment = PreviewLabelDialogFragment()
            previewLabelDialogFragment.labelPreviewBitmap = bitmap
            previewLabelDialogFragment.printCount = printCount
            previewLabelDialogFragment.title = title
            previewLabelDialogFragment.isFromPrepping = true
            previewLabelDialogFragment.rightPanelVisibility = true
            previewLabelDialogFragment.quantityString = quantityString
            return previewLabelDialogFragment
        }
    }
}

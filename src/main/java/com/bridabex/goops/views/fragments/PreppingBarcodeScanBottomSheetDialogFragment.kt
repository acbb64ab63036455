/*
 * Shows a bottom sheet that pairs a scanned barcode with an inventory item and lets the user
 * adjust a container count, then reports Apply or Cancel to a view model shared with the host
 * activity. newInstance packs the six values into the fragment arguments, and onViewCreated reads
 * them back into fields and fills the views. The plus and minus buttons change the count field,
 * and Apply sends that field together with the item key. The sheet opens fully expanded, and
 * attaching fails unless the parent fragment or host context implements Listener.
 */
package com.bridabex.goops.views.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.viewmodel.BarcodeSharingViewModel

class PreppingBarcodeScanBottomSheetDialogFragment : BottomSheetDialogFragment() {
    interface Listener {}

    private lateinit var inventoryItemKey: String
    private lateinit var itemName: String
    private lateinit var containerType: String
    private var count: Int = 0
    private lateinit var scannedBarcode: String
    private lateinit var scannedBarcodeType: String

    private var listener: Listener? = null

    /**
     * Scoped to the host activity, so other fragments that get BarcodeSharingViewModel through
     * activityViewModels in the same activity share this instance and can observe the apply and
     * cancel calls.
     */
    private val sharedViewModel: BarcodeSharingViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before onCreateDialog builds the dialog, or the custom
        // bottom sheet theme would not be applied.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The design_bottom_sheet container is looked up only once the dialog is shown; if it is
        // not found, the sheet keeps its default behaviour.
        dialog.setOnShowListener {
            val bottomSheet = dialog
                .findViewById<FrameLayout>(R.id.design_bottom_sheet)
                ?: return@setOnShowListener
            BottomSheetBehavior.from(bottomSheet).apply {
                // fully expanded
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_fragment_prepping_barcode_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to empty strings and 0, so every lateinit field is set
        // before any click listener reads it. An instance made without newInstance would show
        // blank text and a count of 0.
        inventoryItemKey = arguments?.getString(ARG_PREPPING_THAWING_ITEM_KEY, "") ?: ""
        itemName = arguments?.getString(ARG_PREPPING_THAWING_ITEM_NAME, "") ?: ""
        containerType = arguments?.getString(ARG_PREPPING_THAWING_ITEM_CONTAINER_TYPE, "") ?: ""
        count = arguments?.getInt(ARG_PREPPING_THAWING_ITEM_COUNT, 0) ?: 0
        scannedBarcode = arguments?.getString(ARG_SCANNED_BARCODE, "") ?: ""
        scannedBarcodeType = arguments?.getString(ARG_SCANNED_BARCODE_TYPE, "") ?: ""

        view.findViewById<TextView>(R.id.text_item_name).text = itemName
        view.findViewById<TextView>(R.id.text_container_type).text = containerType
        view.findViewById<EditText>(R.id.edit_text_container_count).setText(count.toString())
        // Shows the barcode and its type together; for example, barcode "ABC" with type "T" is
        // shown as "ABC (T)".
        view.findViewById<TextView>(R.id.text_scanned_barcode).text = "$scannedBarcode ($scannedBarcodeType)"

        view.findViewById<ImageButton>(R.id.button_container_count_increase).setOnClickListener {
            // The field, not the EditText, is the source of truth: the EditText only shows it,
            // so Apply sends the last value set by the buttons or arguments.
            count += 1
            view.findViewById<EditText>(R.id.edit_text_container_count).setText(count.toString())
        }
        view.findViewById<ImageButton>(R.id.button_container_count_decrease).setOnClickListener {
            // Stops the count from going below zero, so at 0 this button does nothing. The
            // increase button has no matching upper limit.
            if (count > 0) {
                count -= 1
                view.findViewById<EditText>(R.id.edit_text_container_count).setText(count.toString())
            }
        }

        view.findViewById<Button>(R.id.button_cancel).setOnClickListener {
            dismiss()
            // Cancel passes no values, so the view model only learns that the sheet was closed
            // without applying a count.
            sharedViewModel.preppingCountCancelled()
        }
        view.findViewById<Button>(R.id.button_apply).setOnClickListener {
            dismiss()
            // Sends the item key with the count field, which holds the value from the arguments as
            // changed by the plus and minus buttons.
            sharedViewModel.preppingCountApplied(inventoryItemKey, count)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException in onAttach if neither the parent fragment nor the host
        // context implements Listener, so every host must implement it even though it declares no
        // methods.
        listener = parentFragment as? Listener ?: context as Listener
    }

    override fun onDetach() {
        // Cleared so the fragment holds no reference to the previous host between detach and any
        // later attach.
        listener = null
        super.onDetach()
    }

    companion object {
        /**
         * The keys are private, so only newInstance writes these arguments and only onViewCreated
         * reads them.
         */
        private const val ARG_PREPPING_THAWING_ITEM_KEY = "ARG_PREPPING_THAWING_ITEM_KEY"
        private const val ARG_PREPPING_THAWING_ITEM_NAME = "ARG_PREPPING_THAWING_ITEM_NAME"
        private const val ARG_PREPPING_THAWING_ITEM_CONTAINER_TYPE = "ARG_PREPPING_THAWING_ITEM_CONTAINER_TYPE"
        private const val ARG_PREPPING_THAWING_ITEM_COUNT = "ARG_PREPPING_THAWING_ITEM_COUNT"
        private const val ARG_SCANNED_BARCODE = "ARG_SCANNED_BARCODE"
        private const val ARG_SCANNED_BARCODE_TYPE = "ARG_SCANNED_BARCODE_TYPE"

        /**
         * The values go into the arguments Bundle rather than constructor fields, so they are
         * still there when the framework re-creates the fragment through its no-argument
         * constructor.
         */
        fun newInstance(inventoryItemKey: String, itemName: String, containerType: String, count: Int, scannedBarcode: String, scannedBarcodeType: String): PreppingBarcodeScanBottomSheetDialogFragment {
            val fragment = PreppingBarcodeScanBottomSheetDialogFragment()
            val args = Bundle()
            args.putString(ARG_PREPPING_THAWING_ITEM_KEY, inventoryItemKey)
            args.putString(ARG_PREPPING_THAWING_ITEM_NAME, itemName)
            args.putString(ARG_PREPPING_THAWING_ITEM_CONTAINER_TYPE, containerType)
            args.putInt(ARG_PREPPING_THAWING_ITEM_COUNT, count)
            args.putString(ARG_SCANNED_BARCODE, scannedBarcode)
            args.putString(ARG_SCANNED_BARCODE_TYPE, scannedBarcodeType)
            fragment.arguments = args
            return fragment
        }
    }
}

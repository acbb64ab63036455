/*
 * Shows a full-screen, transparent dialog that lists print reports in a vertical RecyclerView
 * through ReprintAdapter, and acts as that adapter's row callback. When a row is picked, the
 * chosen report and date are written onto a PrintableBox and handed to the host activity, which
 * must implement RecipeFragment.PrintDialogListener. The calls run in order: onAttach binds the
 * listener, onCreate reads the list from the arguments, and onViewCreated builds the adapter from
 * that list. The list survives recreation through the bundle; the box does not. Tapping the root
 * layout or the cancel button closes the dialog without printing.
 */
package com.bridabex.goops.labelling

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mcxiaoke.koi.ext.app
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.adapters.ReprintAdapter
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.factory.LabellingViewModelFactory
import com.bridabex.goops.nome.models.PrintReportEntity
import com.bridabex.goops.printer.PrintableBox

import java.util.Date

class ReprintDialogFragment : DialogFragment(), ReprintAdapter.ReprintDialogInterface, View.OnClickListener {
    private lateinit var labellingViewModel: LabellingViewModel

    /**
     * Held only as a field, not in the arguments bundle, so it is null after the fragment is
     * recreated; a reprint click then takes it again from the recipe screen that shows this list.
     */
    private var printableBox: PrintableBox? = null
    private var reprintList: ArrayList<PrintReportEntity>? = null
    private var listener: RecipeFragment.PrintDialogListener? = null

    companion object {
        /**
         * The list is stored under "reprint_list", and onCreate reads it back with the same key,
         * so the two keys must stay equal.
         */
        fun newInstance(printableBox: PrintableBox?, reprintList: ArrayList<PrintReportEntity>?) =
            ReprintDialogFragment().apply {
                this.printableBox = printableBox
                arguments = Bundle().apply {
                    putParcelableArrayList("reprint_list", reprintList)
                }
            }
    }

    /**
     * Casting here makes a host that lacks the interface fail as soon as the dialog attaches,
     * instead of failing later when a report is clicked.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Verify that the host activity implements the callback interface
        listener = try {
            // Keep the host as PrintDialogListener so we can send events to it
            activity as RecipeFragment.PrintDialogListener
        } catch (e: ClassCastException) {
            // The activity doesn't implement the interface, throw exception
            throw ClassCastException((activity.toString() + " must implement KioskFragmentListener"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val labellingViewModelFactory = LabellingViewModelFactory(
            app
        )

        // The view model is scoped to this dialog through ViewModelProvider(this), so it lives and
        // is cleared with this fragment and is not shared with the host.
        labellingViewModel = ViewModelProvider(
            this, labellingViewModelFactory
        ).get(LabellingViewModel::class.java)
        // This is null when no arguments are set or the key is missing, and the adapter then
        // receives null.
        reprintList = arguments?.getParcelableArrayList<PrintReportEntity>("reprint_list")
    }

    override fun onStart() {
        super.onStart()

        // Both dimensions are MATCH_PARENT so the dialog covers the screen, and the transparent
        // window background leaves all drawing to the inflated layout.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_reprint_dialog, container, false)

        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Declare onClickListeners
        requireView().findViewById<Button>(R.id.btnCancel)?.setOnClickListener(this)
        // rootView is the outer layout, so a tap anywhere outside a row's own click handling
        // dismisses the dialog.
        requireView().findViewById<LinearLayout>(R.id.rootView)?.setOnClickListener(this)

        // Declare recycler view layout manager
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Init adapter
        val reprintAdapter = ReprintAdapter(context, reprintList?.toMutableList(), this)

        // Set layout manager and adapter for recycler view
        requireView().findViewById<RecyclerView>(R.id.reprintRecyclerView).also {
            it.layoutManager = linearLayoutManager
            it.adapter = reprintAdapter
        }
    }

    override fun onReprintClick(printReportEntity: PrintReportEntity, date: Date?) {
        // Example: after recreation printableBox is null, so the box comes from the parent
        // RecipeFragment. If there is no such parent, it stays null, both assignments below are
        // skipped, and the listener receives null.
        printableBox = printableBox ?: (parentFragment as? RecipeFragment)?.reprintBox()
        printableBox?.printReport = printReportEntity
        // A null date from the adapter means the current time is used.
        printableBox?.date = date ?: Date()

        listener?.onReprintClicked(printableBox)
        // The listener is told before dismissal, so it gets the box while this dialog still
        // exists.
        dialog?.dismiss()
    }

    override fun onClick(view: View?) {
        // Clicks from any other view id are ignored.
        when (view?.id) {
            R.id.rootView -> dialog?.dismiss()
            R.id.btnCancel -> dialog?.dismiss()
        }
    }
}

package com.bridabex.goops.nome.batchPrinting

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.adapters.BatchItemAdapter
import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.printer.PrintableBox
import java.util.UUID

/**
 * Progress of a batch print: one card per batch item with the printing state of each label,
 * updated as the print queue works through the requests.
 */
class BatchPrintingProgressDialog(
    private val message: String?,
    private val totalNumberOfRequests: Int?,
    private val printableBoxes: ArrayList<PrintableBox>?
) : DialogFragment() {

    private var adapter: BatchItemAdapter? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        adapter = BatchItemAdapter(requireContext(), true, printableBoxes)
        val list = RecyclerView(requireContext()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@BatchPrintingProgressDialog.adapter
        }
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(message)
            .setView(list)
            .create()
    }

    /**
     * Marks the label of the request uuid with its new state.
     */
    fun updateBatchItems(uuid: UUID?, status: BatchItemPrintingStatus) {
        printableBoxes?.firstOrNull { it.uuid == uuid }?.let {
            it.printingStatus = status
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Showing again while already shown does nothing.
     */
    override fun show(manager: androidx.fragment.app.FragmentManager, tag: String?) {
        if (isAdded) return
        super.show(manager, tag)
    }
}

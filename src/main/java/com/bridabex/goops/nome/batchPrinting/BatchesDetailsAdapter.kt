/*
 * Binds each batch item's row: its name, which opens a preview, the quantity controls and a nested
 * list of label sizes. The plus and minus buttons change printQuantity on the entity itself, so
 * whoever holds the list sees the chosen quantities. The text is updated directly, without
 * notifying the adapter.
 */
package com.bridabex.goops.nome.batchPrinting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.nome.models.BatchItemMultipleLabelSizes
import com.bridabex.goops.nome.models.NomeBatchDetailsEntity

/**
 * The items of the selected batch: name, print quantity (changed with plus and minus, not below
 * 0) and the label sizes with their printers. A tap on the name asks for a preview.
 */
class BatchesDetailsAdapter(
    private val batchDetails: ArrayList<NomeBatchDetailsEntity>?
) : RecyclerView.Adapter<BatchesDetailsAdapter.DetailsViewHolder>() {

    interface OnPreviewClickedListener {
        fun onPreviewClicked(nomeBatchDetailsEntity: NomeBatchDetailsEntity?)
    }

    /**
     * It stays null until set; a name tap then does nothing.
     */
    private var onPreviewClickedListener: OnPreviewClickedListener? = null

    fun setOnPreviewClickedListener(listener: OnPreviewClickedListener) {
        onPreviewClickedListener = listener
    }

    class DetailsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DetailsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_batch_dialog_details, parent, false)
        return DetailsViewHolder(view)
    }

    /**
     * Every click listener is reassigned on each bind, so a recycled row always acts on the item
     * of its current position.
     */
    override fun onBindViewHolder(holder: DetailsViewHolder, position: Int) {
        val item = batchDetails?.get(position) ?: return
        val quantityView = holder.itemView.findViewById<TextView>(R.id.itemBatchDetailsQuantity)
        holder.itemView.findViewById<TextView>(R.id.itemBatchDetailsText)?.apply {
            text = item.displayName
            item.textColor?.let { setTextColor(it) }
            setOnClickListener { onPreviewClickedListener?.onPreviewClicked(item) }
        }
        // A null quantity is shown as 0.
        quantityView?.text = (item.printQuantity ?: 0).toString()
        holder.itemView.findViewById<View>(R.id.itemBatchDetailsPlusButton)?.setOnClickListener {
            // A null quantity counts as 0, so the first plus sets it to 1.
            item.printQuantity = (item.printQuantity ?: 0) + 1
            quantityView?.text = item.printQuantity.toString()
        }
        holder.itemView.findViewById<View>(R.id.itemBatchDetailsMinusButton)?.setOnClickListener {
            // Decrementing 0 gives -1, which is coerced back to 0; a null quantity also becomes 0.
            item.printQuantity = ((item.printQuantity ?: 0) - 1).coerceAtLeast(0)
            quantityView?.text = item.printQuantity.toString()
        }
        // The main label size first, then the item's other label sizes.
        val sizes = arrayListOf(BatchItemMultipleLabelSizes(item.opsPrinterDevice, item.labelSize))
        // A null list adds nothing, so the nested list has one row for the main size plus one row
        // per extra size.
        sizes.addAll(item.multipleLabelSizes.orEmpty())
        holder.itemView.findViewById<RecyclerView>(R.id.batchRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // A new sizes adapter is built on every bind.
            adapter = BatchesDetailsSizesAdapter(sizes)
        }
    }

    override fun getItemCount(): Int = batchDetails?.size ?: 0
}

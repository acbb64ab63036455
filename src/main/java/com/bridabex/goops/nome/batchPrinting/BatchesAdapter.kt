/*
 * Inflates one item_batch_dialog row per batch. It puts the batch name in the row and wires the
 * row's layout to the listener. The list is read as given and never copied, so its size decides
 * the row count.
 */
package com.bridabex.goops.nome.batchPrinting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.nome.models.NomeBatchEntity

/**
 * The batches of a menu, one row each; a tap on a row hands its batch to the listener.
 */
class BatchesAdapter(
    private val batches: List<NomeBatchEntity>?,
    private val listener: onBatchClickListener
) : RecyclerView.Adapter<BatchesAdapter.BatchViewHolder>() {

    interface onBatchClickListener {
        fun setOnBatchClickListener(view: View?, batchItem: NomeBatchEntity)
    }

    class BatchViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BatchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_batch_dialog, parent, false)
        return BatchViewHolder(view)
    }

    override fun onBindViewHolder(holder: BatchViewHolder, position: Int) {
        // A null list binds nothing, although getItemCount already reports 0 in that case.
        val batch = batches?.get(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.itemBatchText)?.text = batch.name
        // The listener receives the tapped view as well as the batch.
        holder.itemView.findViewById<View>(R.id.itemBatchLayout)?.setOnClickListener {
            listener.setOnBatchClickListener(it, batch)
        }
    }

    /**
     * A null list shows no rows.
     */
    override fun getItemCount(): Int = batches?.size ?: 0
}

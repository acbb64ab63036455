package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.printer.PrintableBox

/**
 * This adapter is responsible for showing the list of [PrintableBox].
 */
class BatchItemInnerAdapter (private var context: Context?,
                             private var primaryLangSelected: Boolean,
                             private var printableBoxes: List<PrintableBox>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called when RecyclerView needs a new [RecyclerView.ViewHolder] of the given type to represent
     * an item.
     *
     * @param parent: The ViewGroup into which you want to insert a new view after it has been
     * bound to an adapter position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(R.layout.batch_row_item, parent, false)
        return BatchItemViewHolder(view)
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     *
     * @param holder: The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position: The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null list yields no row at all, since getItemCount reports 0 then; a non-null list is
        // indexed directly, so position must stay within its size.
        val printableBox = if (printableBoxes != null) printableBoxes!![position] else null

        // Rows with no box, or bound to a holder of another type, are left as the recycled view
        // last showed them.
        if (printableBox != null && holder is BatchItemViewHolder) {
            // The label name and then the whole labelSizeResult are shown, so its string form
            // appears after the name; a null result prints "null null".
            holder.batchName.text = "${printableBox.labelSizeResult?.labelName} " +
                    "${printableBox.labelSizeResult}"
            holder.batchCount.text = printableBox.copies.toString()

            // Without a context no status styling is applied, so a recycled row can keep the
            // colours of the box it showed before.
            context?.run {
                // Any status outside these four leaves the row's previous styling in place; each
                // branch sets every styled property, so the branches fully override one another.
                when (printableBox.printingStatus) {
                    BatchItemPrintingStatus.QUEUED ->
                        setQueued(this, holder)
                    BatchItemPrintingStatus.IN_PROGRESS ->
                        setInProgress(this, holder)
                    BatchItemPrintingStatus.PRINTED ->
                        setPrinted(this, holder)
                    BatchItemPrintingStatus.CANCELLED ->
                        setError(this, holder)
                    else -> {}
                }
            }
        }
    }

    /**
     * Internal [BatchItemViewHolder] state setting function to depict [BatchItemPrintingStatus]
     * with value of [BatchItemPrintingStatus.QUEUED].
     *
     * @param context the [Context] used for drawing.
     * @param holder the [BatchItemViewHolder] for which the state is being set.
     */
    private fun setQueued(context: Context, holder: BatchItemViewHolder) {
        // INVISIBLE rather than GONE keeps the status badge's space, so the count and name do not
        // shift when a row moves from queued to another state.
        holder.batchPrintingStatus.visibility = View.INVISIBLE
        holder.batchName.setTextColor(ContextCompat.getColor(context, R.color.black))
        holder.batchCount.background =
            ContextCompat.getDrawable(context, R.drawable.bg_batch_item_count_queued)
        holder.batchCount.setTextColor(ContextCompat.getColor(context, R.color.black))
    }

    /**
     * Internal [BatchItemViewHolder] state setting function to depict [BatchItemPrintingStatus]
     * with value of [BatchItemPrintingStatus.PRINTED].
     *
     * @param context the [Context] used for drawing.
     * @param holder the [BatchItemViewHolder] for which the state is being set.
     */
    private fun setPrinted(context: Context, holder: BatchItemViewHolder) {
        holder.batchPrintingStatus.visibility = View.VISIBLE
        holder.batchName.setTextColor(ContextCompat.getColor(context, R.color.black))
        // The tint goes onto the badge's own mutated background drawable, so other views sharing
        // the same drawable keep their colour.
        DrawableCompat.setTint(holder.batchPrintingStatus.background.mutate(),
            ContextCompat.getColor(context, R.color.green))
        holder.batchPrintingStatus.text = context.getString(R.string.printed)
        // A fresh drawable is set on each bind, so the count background never carries over a tint
        // from another state.
        holder.batchCount.background =
            ContextCompat.getDrawable(context, R.drawable.bg_batch_item_count_success)
        holder.batchCount.setTextColor(ContextCompat.getColor(context, R.color.green))
    }

    /**
     * Internal [BatchItemViewHolder] state setting function to depict [BatchItemPrintingStatus]
     * with value of [BatchItemPrintingStatus.IN_PROGRESS].
     *
     * @param context the [Context] used for drawing.
     * @param holder the [BatchItemViewHolder] for which the state is being set.
     */
    private fun setInProgress(context: Context, holder: BatchItemViewHolder) {
        holder.batchPrintingStatus.visibility = View.VISIBLE
        holder.batchName.setTextColor(ContextCompat.getColor(context, R.color.black))
        DrawableCompat.setTint(holder.batchPrintingStatus.background.mutate(),
            ContextCompat.getColor(context, R.color.colorPrimary))
        holder.batchPrintingStatus.text = context.getString(R.string.in_progress)
        holder.batchCount.background =
            ContextCompat.getDrawable(context, R.drawable.bg_batch_item_count_in_progress)
        holder.batchCount.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
    }

    /**
     * Internal [BatchItemViewHolder] state setting function to depict [BatchItemPrintingStatus]
     * with value of [BatchItemPrintingStatus.CANCELLED].
     *
     * @param context the [Context] used for drawing.
     * @param holder the [BatchItemViewHolder] for which the state is being set.
     */
    private fun setError(context: Context, holder: BatchItemViewHolder) {
        holder.batchPrintingStatus.visibility = View.VISIBLE
        holder.batchName.setTextColor(ContextCompat.getColor(context, R.color.red))
        DrawableCompat.setTint(holder.batchPrintingStatus.background.mutate(),
            ContextCompat.getColor(context,R.color.red))
        holder.batchPrintingStatus.text = context.getString(R.string.cancelled)
        holder.batchCount.background =
            ContextCompat.getDrawable(context, R.drawable.bg_batch_item_count_error)
        holder.batchCount.setTextColor(ContextCompat.getColor(context, R.color.red))
    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    override fun getItemCount(): Int {
        // Matches the null handling in onBindViewHolder: no list means an empty list.
        return printableBoxes?.size ?: 0
    }

    /**
     *  A [RecyclerView.ViewHolder] that displays batch item, specifically
     *  the listItem in batchItem row;
     *
     *      batchName
     *     (batchCount)  batchPrintingStatus
     *
     * @param view: The [View] at position.
     */
    class BatchItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val batchName: TextView = view.findViewById(R.id.batchName)
        val batchPrintingStatus: TextView = view.findViewById(R.id.batchPrintingStatus)
        val batchCount: TextView = view.findViewById(R.id.batchCount)
    }
}

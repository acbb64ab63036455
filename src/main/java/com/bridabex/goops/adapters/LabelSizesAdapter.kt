/*
 * Lists NomeLabelSizes entries and highlights one of them by position. selectedSize and
 * defaultSelectedSize are row indexes, not ids: the constructor copies the data and, only for a
 * tray marked isDefaultForLabeling, records the initial selection as the default, so that row can
 * show its default text when isDefaultSize is true. A click reports the row's position and item id
 * to the listener and, if that row is not already selected, makes it the selection and redraws all
 * rows. Row text comes from toStringByTray when a tray is given and from toString otherwise.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.kiosk.NomeLabelSizes
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.views.AutoResizerTextView

class LabelSizesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private val context: Context?
    var mData: ArrayList<NomeLabelSizes>? = ArrayList()
        private set
    val listener: LabelSizeListener?
    var selectedSize: Int? = null
        private set
    private var defaultSelectedSize: Int? = null
    private var isLightTheme: Boolean? = false
    private var tray: OpsPrinterDevice.Tray?
    private var isDefaultSize: Boolean?

    interface LabelSizeListener {
        fun onLabelSizeClicked(position: Int, selectedSizeId: String?)
    }

    constructor(
        context: Context?,
        data: List<NomeLabelSizes>?,
        selectedSize: Int?,
        listener: LabelSizeListener?,
        isLightTheme: Boolean?,
        tray: OpsPrinterDevice.Tray?,
        isDefaultSize: Boolean?
    ) {
        this.context = context
        // A null list becomes empty, and copying means later adds or removals on the caller's list
        // do not change this adapter.
        this.mData = ArrayList(data ?: ArrayList())
        this.listener = listener
        this.selectedSize = if (selectedSize != null && selectedSize == -1) -1 else selectedSize
        this.isLightTheme = isLightTheme
        this.tray = tray
        // Only a tray used for labeling by default marks its selected size as the default one
        this.defaultSelectedSize =
            if (tray != null && tray.isDefaultForLabeling) selectedSize else -1

        this.isDefaultSize = isDefaultSize

    }


    /**
     * Stores the clicked position and redraws all rows so the previous highlight is cleared.
     */
    private fun updateSelectedQuantity(selectedSize: Int?) {
        this.selectedSize = selectedSize
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Colors cannot be resolved without a context, so the row is left unbound.
        if (context == null) return
        val item: NomeLabelSizes = mData?.get(position) ?: return
        tray?.let {
            holder.itemView.findViewById<AutoResizerTextView>(id.itemName)
                .setText(item.toStringByTray(it, true, true))
        } ?: kotlin.run {
            holder.itemView.findViewById<AutoResizerTextView>(id.itemName)
                .setText(item.toString())
        }
        // Example: a default tray opened with selectedSize 2 gives defaultSelectedSize 2, so row 2
        // shows the default text; any other tray stores -1, which matches no position.
        if (this.defaultSelectedSize != null && this.defaultSelectedSize == position && isDefaultSize == true) {
            holder.itemView.findViewById<View>(id.defaultText)?.visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(id.defaultText)?.visibility = View.GONE
        }

        if (selectedSize != null && position == selectedSize) {
            // The selected row gets the green drawable with white name and default text; the
            // others get the white-background drawable.
            holder.itemView.findViewById<FrameLayout>(id.itemSizeLayout)
                .setBackgroundResource(R.drawable.rounded_green_corner_background)
            holder.itemView.findViewById<AutoResizerTextView>(id.itemName)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.itemView.findViewById<AutoResizerTextView>(id.defaultText)
                .setTextColor(ContextCompat.getColor(context, R.color.white))
        } else {
            holder.itemView.findViewById<FrameLayout>(id.itemSizeLayout)
                .setBackgroundResource(R.drawable.rounded_green_corner_white_background)
            setTextColor(
                context,
                holder.itemView.findViewById(id.itemName),
                holder.itemView.findViewById(id.defaultText)
            )
        }
    }

    /**
     * Both theme branches set the name and default text to black.
     */
    private fun setTextColor(context: Context, itemName: TextView, defaultText: TextView) {
        if (isLightTheme == true) {
            itemName.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
            defaultText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
        } else {
            itemName.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
            defaultText.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.black
                )
            )
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView reuses a holder
     * only for the same position; onCreateViewHolder ignores viewType and always inflates the same
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(
            R.layout.item_label_size,
            parent,
            false
        )
        return RowViewHolder(itemView)
    }

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener(View.OnClickListener {
                // adapterPosition is -1 when the holder is no longer bound to a row, and such
                // clicks are ignored.
                if (adapterPosition > -1) {
                    if (listener != null) {
                        listener.onLabelSizeClicked(
                            adapterPosition,
                            mData?.get(adapterPosition)?.id
                        )
                    }
                    // Clicking the row that is already selected still notifies the listener but
                    // skips the redraw.
                    if (selectedSize == null || adapterPosition != selectedSize) {
                        updateSelectedQuantity(adapterPosition)
                    }
                }
            })
        }
    }
}

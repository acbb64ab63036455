/*
 * Shows kiosk items as selectable rows, each labelled in the primary or secondary language, and
 * gives the row whose item id matches the current selection a filled green background. The first
 * item is selected when the adapter is built. A tap reports the tapped item to the listener, and
 * the new id can be passed back through updateSelectedQuantity before the list is redrawn. The
 * list passed in is kept as is and is read both when binding and when handling taps.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.result.ItemResult

class KioskQuantityAdapter(
    val context: Context,
    data: ArrayList<ItemResult>?,
    private val primaryLanguageSelected: Boolean,
    val listener: KioskQuantityAdapterInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    internal var mData: ArrayList<ItemResult>? = ArrayList()
    private var selectedQuantity: String?

    init {
        this.mData = data
        // The initial selection is the first item's id; an empty or null list gives an empty
        // string instead.
        this.selectedQuantity = if (!mData.isNullOrEmpty()) {
                mData?.get(0)?.item?.id
            }
            else
                ""
    }

    /**
     * Only stores the id; rows change colour when they are next bound, so the caller has to notify
     * the adapter afterwards.
     */
    fun updateSelectedQuantity(selected: String?) {
        this.selectedQuantity = selected
    }

    interface KioskQuantityAdapterInterface {
        fun onQuantityClick(selectedVariant: ItemResult?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_kiosk_quantity, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is RowViewHolder) {
            mData?.get(position)?.let { it ->
                holder.itemView.findViewById<TextView>(R.id.itemName)
                    .setText(if (!primaryLanguageSelected) {
                        if (!it.item?.secDisplayName.isNullOrEmpty())
                            it.item?.secDisplayName
                        else
                            it.item?.displayName
                    } else {
                        it.item?.displayName
                    })

                // A null selection leaves every row transparent.
                if (selectedQuantity != null) {
                    if (it.item?.id == selectedQuantity) {
                        holder.itemView.findViewById<FrameLayout>(R.id.itemKioskLayout).setBackgroundResource(R.drawable.rounded_green_corner_background);
                    } else {
                        holder.itemView.findViewById<FrameLayout>(R.id.itemKioskLayout).setBackgroundResource(R.drawable.rounded_green_corner_transparent_background);
                    }
                } else {
                    holder.itemView.findViewById<FrameLayout>(R.id.itemKioskLayout).setBackgroundResource(R.drawable.rounded_green_corner_transparent_background);
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * Returning the position makes each row its own view type, so a holder is only reused for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // adapterPosition is -1 when the holder is not bound to a position, such as
                    // while it is being removed, so taps in that state are ignored.
                    if (adapterPosition > -1) {
                        listener.onQuantityClick(mData?.get(adapterPosition))
                    }
                }
            })
        }
    }
}

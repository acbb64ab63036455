/*
 * Shows a list of NomeExtra add-ons whose names can be tapped to pick a number of copies. The
 * adapter keeps the caller's list by reference, so a click changes nbCopies on the caller's own
 * objects before passing the extra to the listener. Binding picks the primary or secondary name
 * and styles a row as chosen only when selectedExtras contains the extra and its count is above
 * zero. The adapter does not redraw itself after a click, so the listener side must refresh it.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.database.kiosk.NomeExtra

class ExtrasAdapter(
    val context: Context,
    data: ArrayList<NomeExtra>?,
    var selectedExtras: ArrayList<NomeExtra>?,
    private var primaryLanguageSelected: Boolean,
    val maxSelectionAddOn: Int,
    val listener: ExtrasAdapterInterface,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is the same list object passed to the constructor, not a copy.
     */
    var mData: ArrayList<NomeExtra>? = null

    init {
        mData = data
    }

    inner class RowViewHolder  constructor(view: View) :
        RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    // adapterPosition is -1 (NO_POSITION) while the holder's position is unknown,
                    // for example during a layout change, and clicks in that state are ignored.
                    if (adapterPosition > -1) {

                        // Each click adds one copy, wrapping back to zero once the maximum is reached
                        val extra = mData?.get(adapterPosition)
                        if (extra != null) {
                            val nb = extra.nbCopies
                            // Example: with maxSelectionAddOn = 3, taps move the count 0 → 1 → 2 →
                            // 3 → 0. With a maximum of 0, the count is reset to 0 on every tap.
                            if (nb >= maxSelectionAddOn) {
                                mData?.get(adapterPosition)?.let { it?.nbCopies = 0 }
                            } else {
                                mData?.get(adapterPosition)?.let { it.nbCopies = nb + 1 }
                            }
                        }
                        // The listener runs after the count changes, including a wrap back to
                        // zero, so it receives the updated count.
                        mData?.get(adapterPosition)?.let { listener.onExtraClick(it) }
                    }
                }
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RowViewHolder) {
            if (mData != null) {

                val extra = mData?.get(position)
                if (extra != null) {
                    holder.itemView.findViewById<TextView>(R.id.itemName).text =
                        if (!primaryLanguageSelected) {
                            if (extra.secDisplayName.isNullOrEmpty()) extra.displayName
                            else extra.secDisplayName
                        } else extra.displayName

                    if (selectedExtras != null) {
                        // Membership uses NomeExtra's equality through contains, so the objects in
                        // selectedExtras must compare equal to the items in mData.
                        if (selectedExtras?.contains(extra) == true) {

                            if (extra.nbCopies > 0) {
                                holder.itemView.findViewById<RelativeLayout>(R.id.circleTick).visibility =
                                    View.VISIBLE
                                holder.itemView.findViewById<TextView>(R.id.itemName).background =
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.rounded_light_green_corner_background
                                    )
                                holder.itemView.findViewById<TextView>(R.id.itemName)
                                    .setTextColor(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.white
                                        )
                                    )
                                // The tick badge shows the current number of copies, for example
                                // "2".
                                holder.itemView.findViewById<TextView>(R.id.textTick).text =
                                    extra.nbCopies.toString()
                            }
                        } else {
                            holder.itemView.findViewById<RelativeLayout>(R.id.circleTick).visibility =
                                View.GONE
                            holder.itemView.findViewById<TextView>(R.id.itemName).background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.rounded_green_corner_white_background
                                )
                            holder.itemView.findViewById<TextView>(R.id.itemName).setTextColor(
                                ContextCompat.getColor(
                                    context,
                                    R.color.black
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return if (mData == null) 0 else mData!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position. onCreateViewHolder ignores the type and always inflates the same row layout.
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(parent.context)
        holder = RowViewHolder(inflater.inflate(R.layout.row_extra, parent, false))
        return holder
    }

    interface ExtrasAdapterInterface {
        fun onExtraClick(extra: NomeExtra)
    }

}

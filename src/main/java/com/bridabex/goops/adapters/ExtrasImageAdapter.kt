/*
 * Shows add-on extras as tappable tiles, each with a name in the chosen language and, when picked,
 * a badge with how many copies are taken. A tap raises that extra's nbCopies by one up to
 * maxSelectionAddOn, then wraps to zero, and passes the extra to the listener. The adapter never
 * calls a notify method itself, so a tile's look changes only when its row is rebound, and
 * selectedExtras then decides which tiles get the badge.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.database.kiosk.NomeExtra

class ExtrasImageAdapter(
    private val context: Context,
    data: ArrayList<NomeExtra>?,
    textSize: Float?,
    selectedExtras: ArrayList<NomeExtra>?,
    private var primaryLanguageSelected: Boolean,
    val maxSelectionAddOn: Int,
    val listener: ExtrasAdapterInterface
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both lists are the caller's objects kept by reference; the setters are private, so
     * afterwards only the contents of those shared lists can change.
     */
    var mData: ArrayList<NomeExtra>? = null
        private set
    var selectedExtras: ArrayList<NomeExtra>? = null
        private set

    init {
        mData = data
        this.selectedExtras = selectedExtras
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RowViewHolder) {
            // Auto-sizes the name between 14sp and 20sp in 1sp steps so longer names fit the tile.
            if (holder.itemView.findViewById<AppCompatTextView>(id.itemName) != null) {
                (holder.itemView.findViewById<AppCompatTextView>(id.itemName))?.let {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                        it,
                        14, 20, 1, TypedValue.COMPLEX_UNIT_SP
                    )
                }
            }

            mData?.let {
                it[position]?.let { mItem ->
                    (holder.itemView.findViewById<AppCompatTextView>(id.itemName))?.text = if(!primaryLanguageSelected) mItem.secDisplayName?.let { if(it.isEmpty()) mItem.displayName else mItem.secDisplayName } ?: mItem.displayName else mItem.displayName

                    // Styling depends only on whether the item is in selectedExtras; if that list
                    // is null, the tile keeps whatever styling the inflated or recycled view
                    // already had.
                    selectedExtras?.let { selextrasit ->
                        if (selextrasit.contains(mItem)) {
                            if (mItem.nbCopies > 0) {
                                (holder.itemView.findViewById<RelativeLayout>(id.circleTick))?.visibility = View.VISIBLE
                                (holder.itemView.findViewById<TextView>(id.textTick))?.text = mItem.nbCopies.toString()
                                (holder.itemView.findViewById<RelativeLayout>(id.extraLayout))?.setBackgroundResource(R.drawable.rounded_accent_transparent_background)
                                (holder.itemView.findViewById<AppCompatTextView>(id.itemName))?.setTextColor(Color.WHITE)
                            }
                        } else {
                            (holder.itemView.findViewById<RelativeLayout>(id.circleTick))?.visibility = View.INVISIBLE
                            (holder.itemView.findViewById<RelativeLayout>(id.extraLayout))?.setBackgroundResource(R.drawable.rounded_accent_background)
                            (holder.itemView.findViewById<AppCompatTextView>(id.itemName))?.setTextColor(Color.WHITE)
                            (holder.itemView.findViewById<RelativeLayout>(id.circleTick))?.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    /**
     * Each position gets its own view type, so the RecyclerView pool only reuses a holder for the
     * same position it was created for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RowViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_extra_image, parent, false)
        )
    }

    inner class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.setOnClickListener {
                val position = adapterPosition
                // adapterPosition is -1 while the row is being removed or is not yet laid out, so
                // such taps are ignored.
                if (position > -1) {
                    mData?.get(position)?.let {
                        // Cycles the count; with maxSelectionAddOn 2, successive taps go 0, 1, 2,
                        // 0.
                        if (it.nbCopies < maxSelectionAddOn)
                            mData?.get(position)?.nbCopies = it.nbCopies + 1
                        else
                            mData?.get(position)?.nbCopies = 0
                    }
                    // The listener receives the same object whose nbCopies was just changed.
                    mData?.get(adapterPosition)?.let { listener.onExtraClick(it) }
                }
            }
        }
    }

    interface ExtrasAdapterInterface {
        fun onExtraClick(extra: NomeExtra)
    }
}

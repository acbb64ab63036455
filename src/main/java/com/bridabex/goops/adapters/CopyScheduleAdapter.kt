/*
 * Lists stores for copying prepping schedules and keeps the stores the user picked in
 * storesSelected, which the caller reads. In FROM_RESTAURANT mode a tap replaces the selection
 * with that single store; in the other mode a tap toggles the store in or out. Each tap redraws
 * every row. onBindViewHolder then shows a tick for each picked store and hides the separator
 * under the last row. In TO_RESTAURANT mode it also disables and greys the current store's row.
 */
package com.bridabex.goops.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.views.fragments.CopyPreppingSchedulesFragment

class CopyScheduleAdapter(
    private val currentStoreNumber: String,
    private val listOfStores: List<Store>,
    val adapterType: CopyPreppingSchedulesFragment.CopyScheduleAdapterType
) : RecyclerView.Adapter<CopyScheduleAdapter.StoreItemViewHolder>() {

    /**
     * contains and remove rely on Store equality to find a picked store.
     */
    val storesSelected = ArrayList<Store>()

    inner class StoreItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

        val storeNumberText: TextView? = view.findViewById<TextView>(R.id.itemStoreNumber)
        val checkTick: ImageView? = view.findViewById<ImageView>(R.id.itemCheckedIcon)
        val viewSeparator: View? = view.findViewById<View>(R.id.viewItemSeparator)

        init {
            view.setOnClickListener {
                // Skips taps on a holder that is no longer tied to a row.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    val storeItem = listOfStores[adapterPosition]

                    if(adapterType == CopyPreppingSchedulesFragment.CopyScheduleAdapterType.FROM_RESTAURANT){
                        storesSelected.clear()
                        storesSelected.add(storeItem)
                    } else {
                        if (storesSelected.contains(storeItem)) {
                            storesSelected.remove(storeItem)
                        } else {
                            storesSelected.add(storeItem)
                        }
                    }
                    // A full refresh is needed because, in single-pick mode, the row that lost its
                    // tick must also redraw.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreItemViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.copy_prepping_store_item, parent, false)
        return StoreItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listOfStores.size
    }

    override fun onBindViewHolder(holder: StoreItemViewHolder, position: Int) {
        val storeNumberItem = listOfStores[position]
        holder.storeNumberText?.text = storeNumberItem.numberStripped

        // Matching uses number, ignoring case, while the row shows numberStripped; "ab12" matches
        // a current store of "AB12".
        val shouldGreyOut = adapterType == CopyPreppingSchedulesFragment.CopyScheduleAdapterType.TO_RESTAURANT
                && storeNumberItem.number.equals(currentStoreNumber, ignoreCase = true)

        // A disabled row delivers no taps, so the current store can't be picked as a target.
        holder.itemView.isEnabled = !shouldGreyOut

        // Grey out the text of the current store
        holder.storeNumberText?.setTextColor(if (shouldGreyOut) Color.GRAY else Color.BLACK)

        if (storesSelected.contains(storeNumberItem)) {
            holder.checkTick?.visibility = View.VISIBLE
        } else {
            holder.checkTick?.visibility = View.GONE
        }

        // The separator is hidden only under the final row.
        if (position == listOfStores.lastIndex) {
            holder.viewSeparator?.visibility = View.GONE
        } else {
            holder.viewSeparator?.visibility = View.VISIBLE
        }
    }
}

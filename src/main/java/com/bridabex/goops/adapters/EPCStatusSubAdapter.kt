/*
 * Shows the grouped EPC entries of one history record as rows of EPC id and display status;
 * EPCHistoryListAdapter creates one of these for each of its rows.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.EPCDataDisplayGrouped

/**
 * Holds the given list by reference and has no setter, so the row count reflects whatever that
 * list contains when the RecyclerView asks.
 */
class EPCStatusSubAdapter(private val context: Context, private val epcGroupedData: ArrayList<EPCDataDisplayGrouped>) : RecyclerView.Adapter<EPCStatusSubAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = epcGroupedData[position]

        // The string template turns the epc value into text whatever its type.
        holder.itemView.findViewById<TextView>(id.epcSubListItemEpcId).text = "${data.epc}"

        holder.itemView.findViewById<TextView>(id.epcSubListItemAtmaStatus).text = data.getDisplayStatus()
    }

    override fun getItemCount(): Int = epcGroupedData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_epc_sublist_details_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

}

/*
 * Lists EPC history records, one row per record showing its GTIN, product name, expiry date and
 * print date, each above a nested vertical list of its grouped EPC entries. The owner pushes a
 * whole new list through setData. Every bind builds a fresh EPCStatusSubAdapter over that record's
 * groupedData and attaches it to the inner RecyclerView with its own layout manager.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.entity.EPCDataDisplay

/**
 * The context is kept for building the nested adapter and layout manager; inflation uses the
 * parent's context instead.
 */
class EPCHistoryListAdapter(private val context: Context) : RecyclerView.Adapter<EPCHistoryListAdapter.ViewHolder>() {

    private var epcData = listOf<EPCDataDisplay>()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.row_epc_details_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = epcData[position]

        // Set the data for current position
        holder.itemView.findViewById<TextView>(id.epcGtin).text = data.gtin
        holder.itemView.findViewById<TextView>(id.epcProductName).text = data.getItemName()
        holder.itemView.findViewById<TextView>(id.epcExpiryDate).text = data.getExpiryDateString()
        holder.itemView.findViewById<TextView>(id.epcPrintDate).text = data.getPrintDateString()

        // Initialize EPCStatusSubAdapter for the EPC sub-list
        val epcSubListAdapter = EPCStatusSubAdapter(context, data.groupedData)

        // Create a LinearLayoutManager with vertical orientation and set it to the inner RecyclerView
        val layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A new layout manager and adapter are made on every bind, so a recycled row never keeps
        // the previous record's EPC list.
        holder.itemView.findViewById<RecyclerView>(id.epcsListRecyclerView).layoutManager = layoutManager

        // Set the EPCStatusSubAdapter to the inner RecyclerView
        holder.itemView.findViewById<RecyclerView>(id.epcsListRecyclerView).adapter = epcSubListAdapter
    }

    fun setData(newData: List<EPCDataDisplay>) {
        // Replaces the whole list and redraws every row, with no diffing.
        this.epcData = newData
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = epcData.size
}

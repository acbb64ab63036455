package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R

// This adapter class shows the key/value rows of the simple prep calculation info footer
class SimplePrepCalculationInfoRecyclerViewFooterAdapter(private val myDataset: LinkedHashMap<String, String>) :
    RecyclerView.Adapter<SimplePrepCalculationInfoRecyclerViewFooterAdapter.MyViewHolder>() {

    /**
     * A one-time snapshot of the map in insertion order; later changes to myDataset are not
     * reflected in the rows.
     */
    private var myDataList:List<Pair<String, String>> = myDataset.toList()

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // create a new view
        val textView = LayoutInflater.from(parent.context)
            .inflate(R.layout.simple_prep_calc_info_row_footer, parent, false)

        return MyViewHolder(textView)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.itemView.findViewById<TextView>(R.id.textViewKey).text = myDataList[position].first
        // The row at position n shows the nth key and value pair in LinkedHashMap insertion order.
        holder.itemView.findViewById<TextView>(R.id.textViewValue).text = myDataList[position].second
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = myDataset.size

    // Provide a reference to the views for each data item
    class MyViewHolder(private val view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows one RecyclerView row per NomeLabelTemplate in a fixed list, putting each template's name
 * into the labelName view of the item_missing_label_template layout.
 */
package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.kiosk.NomeLabelTemplate

class MissingLabelTemplatesAdapter(
    private val items: List<NomeLabelTemplate>
) : RecyclerView.Adapter<MissingLabelTemplatesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_missing_label_template, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding only copies the name and sets no listeners, so a recycled row keeps nothing from its
     * previous item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item.name
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.labelName)
    }
}

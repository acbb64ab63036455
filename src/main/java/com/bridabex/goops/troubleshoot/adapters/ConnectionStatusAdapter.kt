/*
 * Renders each ConnectionStatus as a RecyclerView row showing its name plus either a spinner while
 * the check is LOADING or an icon once it is UP or DOWN. The caller assigns items, and the adapter
 * reads that list at bind time and reports its size as the row count. The Context is captured when
 * a holder is created and is later used to load the check and warning drawables, so binding relies
 * on onCreateViewHolder having run first.
 */
package com.bridabex.goops.troubleshoot.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.troubleshoot.ConnectionStatus
import com.bridabex.goops.troubleshoot.ConnectionStatusValue

class ConnectionStatusAdapter : RecyclerView.Adapter<ConnectionStatusAdapter.ConnectionStatusHolder>() {

    /**
     * Assigning a new list triggers no refresh by itself; the caller must notify the adapter after
     * changing it.
     */
    var items: MutableList<ConnectionStatus>? = null

    /**
     * Stays null until the first holder is created, and icons are only set once it is filled.
     */
    private var context: Context? = null

    /**
     * Keeps no view references, so each bind looks its views up again with findViewById.
     */
    inner class ConnectionStatusHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectionStatusHolder {
        val inflater = LayoutInflater.from(parent.context)
        context = parent.context
        return ConnectionStatusHolder(inflater.inflate(R.layout.item_connection_status, parent, false))
    }

    override fun onBindViewHolder(holder: ConnectionStatusHolder, position: Int) {
        // With no list, the row is left as it was; position must be below the list size or get
        // throws.
        val mItem = items?.get(position)
        if (mItem != null) {
            holder.itemView.findViewById<TextView>(id.connectionName)?.text = mItem.name

            // Each branch sets both visibilities because rows are recycled; a row that was LOADING
            // and is reused for UP must hide its spinner.
            when (mItem.isActive) {
                ConnectionStatusValue.LOADING -> {
                    holder.itemView.findViewById<ProgressBar>(id.connectionStatusProgressBar)?.visibility =
                        View.VISIBLE
                    holder.itemView.findViewById<ImageView>(id.connectionStatusIcon)?.visibility =
                        View.GONE
                }
                ConnectionStatusValue.UP -> {
                    holder.itemView.findViewById<ProgressBar>(id.connectionStatusProgressBar).visibility =
                        View.GONE
                    holder.itemView.findViewById<ImageView>(id.connectionStatusIcon).visibility =
                        View.VISIBLE

                    // Skipped when no Context was captured, leaving whatever drawable the view
                    // already had.
                    context?.let { ctx ->
                        holder.itemView.findViewById<ImageView>(id.connectionStatusIcon)
                            ?.setImageDrawable(
                                ContextCompat.getDrawable(
                                    ctx,
                                    R.drawable.green_rounded_check
                                )
                            )
                    }
                }
                ConnectionStatusValue.DOWN -> {
                    holder.itemView.findViewById<ProgressBar>(id.connectionStatusProgressBar)?.visibility =
                        View.GONE
                    holder.itemView.findViewById<ImageView>(id.connectionStatusIcon)?.visibility =
                        View.VISIBLE

                    context?.let { ctx ->
                        holder.itemView.findViewById<ImageView>(id.connectionStatusIcon)
                            ?.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.warning))
                    }
                }
            }
        }
    }

    /**
     * A null list shows zero rows.
     */
    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

}

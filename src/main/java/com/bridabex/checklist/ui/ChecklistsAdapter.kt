/*
 * Shows checklist names in a RecyclerView, one row per string, and reports taps through the given
 * callback. The adapter keeps the list it was given and indexes it by position both when binding
 * and when a row's text area is clicked, so that list must not change while it is shown. Every row
 * shows a separator except the last one.
 */
package com.bridabex.checklist.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.R
import com.bridabex.checklist.utilities.getDisplayText

class ChecklistsAdapter(private val checklistList: List<String>, private val checklistCallback: ChecklistPerEmployeeAdapterCallback) :
    RecyclerView.Adapter<ChecklistsAdapter.ChecklistNameViewHolder>()
{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChecklistNameViewHolder = ChecklistNameViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.checklist_list_per_employee_item,
            parent,
            false)
    )

    override fun getItemCount() = checklistList.size

    override fun onBindViewHolder(holder: ChecklistNameViewHolder, position: Int) {
        if (position != RecyclerView.NO_POSITION) {
            // The row shows the getDisplayText form of the name, trimmed, but the callback still
            // receives the raw list string.
            holder.textViewChecklist.text = checklistList[position].getDisplayText().trim()

            // Hides the divider under the final row only; other rows show it.
            if (checklistList.lastIndex == position) {
                // It's the last item
                holder.separator.visibility = View.GONE
            } else {
                holder.separator.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The holder is inner so its click handler can read the adapter's list and callback.
     */
    inner class ChecklistNameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textViewChecklist: TextView = itemView.findViewById(R.id.checklistListTextItem)
        val separator: View = itemView.findViewById(R.id.lineSeparator)

        /**
         * The listener is set once per holder rather than on each bind, so it reads
         * adapterPosition at click time; the NO_POSITION check skips clicks made while the row has
         * no valid position.
         */
        init {
            val textLayout = itemView.findViewById<LinearLayout>(R.id.checklistListTextLayout)

            textLayout.onClick {
                if ( adapterPosition != RecyclerView.NO_POSITION ) {
                    checklistCallback.checklistNameClicked(checklistList[adapterPosition])
                }
            }
        }
    }
}

/*
 * RecyclerView adapter that shows one row per checklist name string and reports row clicks through
 * a ChecklistPerEmployeeAdapterCallback. The list passed in is used as given, so its order is the
 * display order and its indices are the click indices. Each ViewHolder installs its click handler
 * once, when it is created. At click time the handler reads the holder's current adapter position,
 * so a recycled holder reports the name it is showing now. Binding sets the row text and shows the
 * separator under every row except the last.
 */
package com.bridabex.goops.checklist.checklistPerEmployee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mcxiaoke.koi.ext.onClick
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.R

class ChecklistsAdapter(private val checklistList: List<String>,
                        private val checklistCallback: ChecklistPerEmployeeAdapterCallback
) :
    RecyclerView.Adapter<ChecklistsAdapter.ChecklistNameViewHolder>() {

    /**
     * Inner class, so holders can read the adapter's checklistList and checklistCallback directly.
     */
    inner class ChecklistNameViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textViewChecklist: TextView = itemView.findViewById(R.id.checklistListTextItem)
        val separator: View = itemView.findViewById(R.id.lineSeparator)

        init {
            // Clicking a row reports the checklist name at the current adapter position
            itemView.findViewById<LinearLayout>(R.id.checklistListTextLayout).onClick {
                // adapterPosition is NO_POSITION (-1) while a holder is pending removal or not yet
                // laid out, and indexing the list with it would throw.
                if(adapterPosition != RecyclerView.NO_POSITION)
                    checklistCallback.checklistNameClicked(checklistList[adapterPosition])
            }
        }
    }

    override fun getItemCount(): Int {
        return checklistList.size
    }

    override fun onBindViewHolder(holder: ChecklistsAdapter.ChecklistNameViewHolder, position: Int) {
        if(position != RecyclerView.NO_POSITION) {
            // The name is passed through getDisplayText and then trimmed, so leading and trailing
            // spaces never show in the row.
            holder.textViewChecklist.text = checklistList[position].getDisplayText().trim()

            // Example: with three names lastIndex is 2, so only row 2 hides its separator. The
            // VISIBLE branch matters because a recycled holder may still carry GONE from an
            // earlier bind as a last row.
            if (checklistList.lastIndex == position)
            // If last item in the list, we don't display separator.
                holder.separator.visibility = View.GONE
            else
                holder.separator.visibility = View.VISIBLE
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ChecklistNameViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the row's layout params are resolved.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.checklist_list_per_employee_item, parent, false)
        return ChecklistNameViewHolder(view)
    }


}

/*
 * Binds a list of option names to checkbox rows and keeps its own copy of which options are
 * selected. Each tap flips that option's membership in the copy and sets the checkbox to match. It
 * then logs the change and hands the whole set to the OnFilterOptionClick callback.
 */
package com.bridabex.goops.views.fragments.timers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.utilities.ZYLog

class OptionsAdapter (private val optionNames: List<String>, private val selectedOptions: Set<String>, private var onFilterOptionClick: OnFilterOptionClick) : RecyclerView.Adapter<OptionsAdapter.ViewHolder>() {

    /**
     * Copied so that toggling never mutates the set the caller passed in; the callback later
     * receives this same live instance, not a snapshot.
     */
    private val mutableSelectedOptions: HashSet<String> = HashSet(selectedOptions)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionsAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.filter_row_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return optionNames.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder) {
            with(optionNames[position]) {
                item.text = optionNames[position]
                // Detaching the old listener first keeps a recycled row's previous listener from
                // firing on the isChecked assignment below and toggling another position's option.
                item.setOnCheckedChangeListener(null)
                item.isChecked = mutableSelectedOptions.contains(optionNames[position])

                holder.item.setOnCheckedChangeListener { _, _ ->
                    //the checked state follows mutableSelectedOptions, not the listener's boolean
                    when {
                        // Example: with {"A"} selected, tapping A removes it and reports an empty
                        // set; tapping A again adds it back and reports {"A"}.
                        mutableSelectedOptions.contains(optionNames[position]) -> {
                            holder.item.isChecked = false
                            ZYLog.logLine("Un-checking ${holder.item.text} from timers history filters","Timers History List", "")
                            mutableSelectedOptions.remove(optionNames[position])
                        }
                        else -> {
                            holder.item.isChecked = true
                            ZYLog.logLine("Filtering timers history by ${holder.item.text}","Timers History List", "")
                            mutableSelectedOptions.add(optionNames[position])
                        }
                    }
                    onFilterOptionClick.onChanged(mutableSelectedOptions)

                }
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val item: CheckBox = itemView.findViewById(com.bridabex.goops.R.id.filter_item)
    }
}

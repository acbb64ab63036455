/*
 * Lists local log files in a RecyclerView and forwards a tap on any of them to a
 * LocalLogsListener. update replaces the whole list and redraws every row. Each row's bind sets
 * the file name and sizes its text for tablet or phone.
 */
package com.bridabex.goops.adapters

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.viewmodel.LocalLogsViewModel
import com.bridabex.goops.views.fragments.settings.LocalLogsListener

class LocalLogsFilesListAdapter(val listener: LocalLogsListener) :
    RecyclerView.Adapter<LocalLogsFilesListAdapter.LocalLogsFileViewHolder>() {

    private var items: List<LocalLogsViewModel.LogFile> = listOf()

    /**
     * Called with no argument or with null, it clears the list; notifyDataSetChanged rebinds all
     * rows rather than animating single changes.
     */
    fun update(items: List<LocalLogsViewModel.LogFile>? = null) {
        this.items = items ?: listOf()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LocalLogsFileViewHolder {
        // Rows reuse the row_timer_sound layout, which must contain a TextView with the id name.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_timer_sound, parent, false)
        return LocalLogsFileViewHolder(view)
    }

    override fun onBindViewHolder(holder: LocalLogsFileViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    inner class LocalLogsFileViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bind(logFile: LocalLogsViewModel.LogFile) = with(itemView) {
            // The text size is set on every bind, in scaled pixels: 20sp when
            // SubWayApplication.isTablet is true and 15sp otherwise.
            if(SubWayApplication.isTablet) {
                findViewById<TextView>(R.id.name).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
            } else {
                findViewById<TextView>(R.id.name).setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
            }
            findViewById<TextView>(R.id.name).text = logFile.entryName

            setOnClickListener {
                listener.didSelectLocalLogFile(logFile)
            }
        }
    }

}

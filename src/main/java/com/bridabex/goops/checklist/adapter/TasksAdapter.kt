/*
 * Backs a list view with a fixed list of tasks: each row shows one task's name, and tapping a row
 * hands that task to a click listener. The listener field starts as a logging default, but the
 * init block replaces it with the listener passed to the constructor. Count and items are read
 * straight from the backing list, and row positions serve as item ids.
 */
package com.bridabex.goops.checklist.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.bridabex.checklist.businesslogic.model.Task
import com.bridabex.goops.R

class TasksAdapter(context: Context, private val dataSource: List<Task>, listener: onItemClickListener) : BaseAdapter() {

    private val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var listener: onItemClickListener = object : onItemClickListener {
        override fun onItemClick(task: Task) {
            Log.d("CheckListAdapter", "onItemClick: " + task.name)
        }
    }

    init {
        this.listener = listener
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflates a new row on every call without reusing convertView; attachToRoot is false
        // because the list view adds the returned row itself.
        val rowView = inflater.inflate(R.layout.list_view_item_task, parent, false)
        val titleTextView = rowView.findViewById<View>(R.id.text_view_task_name) as TextView
        val task = getItem(position) as Task

        titleTextView.text = task.name

        // The lambda captures this row's task, so a tap reports the task that was at this position
        // when the row was built.
        rowView.setOnClickListener {
            listener.onItemClick(task)
        }

        return rowView
    }

    override fun getCount(): Int {
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        return dataSource.get(position)
    }

    override fun getItemId(position: Int): Long {
        // Ids are list positions, so an id follows the slot, not the task, if the list order
        // changes.
        return position.toLong()
    }

    interface onItemClickListener {
        fun onItemClick(task: Task)
    }
}

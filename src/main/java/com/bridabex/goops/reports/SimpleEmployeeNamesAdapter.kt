/*
 * Shows a fixed list of strings in a RecyclerView, one string per row. onCreateViewHolder inflates
 * the employee_row_item layout, each ViewHolder looks up its TextView once, and onBindViewHolder
 * writes the string at the row's position into that TextView.
 */
package com.bridabex.goops.reports

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R

class SimpleEmployeeNamesAdapter(private val data: List<String>) : RecyclerView.Adapter<SimpleEmployeeNamesAdapter.ViewHolder>() {




    // RecyclerView.Adapter functions
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // Passing attachToRoot as false leaves attaching the row to RecyclerView, which adds it to
        // the parent itself.
        val view = layoutInflater.inflate(R.layout.employee_row_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.employee.text = data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }



    // Individual row ViewHolder
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val employee: TextView = view.findViewById(R.id.employeeTextView)
    }



}

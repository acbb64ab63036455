package com.bridabex.goops.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.checklist.businesslogic.model.Step
import com.bridabex.goops.R

/**
 *
 * This is a recyclerView adapter for the task step options listed in checklist
 */

class TaskStepsAdapter(private val myDataset: List<Step>) : RecyclerView.Adapter<TaskStepsAdapter.ViewHolder>() {

    class ViewHolder(val view : View) : RecyclerView.ViewHolder(view) {
        var stepName: TextView? = view.findViewById(R.id.text_view_step_description)

        var stepTime: TextView? = view.findViewById(R.id.text_view_step_time)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): TaskStepsAdapter.ViewHolder {
        // create a new view
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.task_steps_adapter_item, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: TaskStepsAdapter.ViewHolder, position: Int) {
        // put values on view
        holder.stepName?.text = myDataset[position].description
        if (myDataset[position].timeInMilliseconds != null) {
            // Example: 5,400,000 ms gives 1 hour and 30 minutes, shown as "1 hr 30 min".
            val milliseconds = myDataset[position].timeInMilliseconds!!.toLong();
            // Seconds are dropped, and hours are not wrapped at a day, so
            // 25 hours shows as "25 hr".
            val minutes = (milliseconds / 1000 / 60 % 60).toInt()
            val hours = (milliseconds / 1000 / 3600).toInt()

            // A time under one minute leaves this empty. If there are no hours, the text starts
            // with a space, e.g. " 45 min".
            var timeString = ""
            if (hours != 0) {
                timeString = "$hours hr"
            }

            if (minutes != 0) {
                timeString += " $minutes min"
            }

            // When the time is null, stepTime is cleared below, so a recycled holder does not keep the time
            // text from its previous item.
            holder.stepTime?.text = timeString
        } else {
            holder.stepTime?.text = ""
        }
    }

    override fun getItemCount(): Int {
        return myDataset.size
    }
}

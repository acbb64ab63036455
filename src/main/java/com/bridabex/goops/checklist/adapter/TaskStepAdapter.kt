/*
 * Lists task steps as checkable rows, each showing the step's description and duration. Completion
 * is read from the completedSteps string: position n reads character 2n, and a "1" there draws the
 * filled check icon. Any other character, or a missing one, draws the empty icon. In the GoOps
 * flavor the checkbox is tinted with an accent color, and tapping a row passes the step and its
 * position to OnStepClick.
 */
package com.bridabex.goops.checklist.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.accuops.debug.R
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.goops.utilities.Flavor

class TaskStepAdapter(
    private val steps: ArrayList<TaskStepMetaExec>,
    private val completedSteps: String?,
    private val context: Context?,
    private var onStepClicked: OnStepClick
) : RecyclerView.Adapter<TaskStepAdapter.ViewHolder>()
{

    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var stepItem: ConstraintLayout = view.findViewById(R.id.stepItem)
        val description: TextView = view.findViewById(R.id.toDoDescription)
        val duration: TextView = view.findViewById(R.id.toDoDuration)
        val checkBox: ImageView = view.findViewById(R.id.checkboxIcon)
    }

    interface OnStepClick {
        fun onClicked(selectedStep: TaskStepMetaExec, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskStepAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.todo_list_item_checkable, parent, false)
        )
    }

    override fun getItemCount() = steps.size

    override fun onBindViewHolder(holder: TaskStepAdapter.ViewHolder, position: Int) {
        val entity = steps[position]
        holder.description.text = entity.desc?.getDisplayText()
        // The duration in minutes is turned into a string and formatted into the label; the text
        // is null without a context.
        holder.duration.text = context?.getString(R.string.step_duration_label, entity.durationInMinutes.toString())
        // Step states are stored as every other character of completedSteps
        val stepState = if (position * 2 < (completedSteps?.length ?: 0)) {
            completedSteps?.get(position * 2).toString()
        } else {
            "0"
        }
        if (stepState == "1") {
            holder.checkBox.setImageResource(R.drawable.ic_ok_filled_checklist)
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_ok_checklist)
        }
        // Only the GoOps flavor applies the tint; other flavors keep the icon's own colors.
        if (Flavor.isGoOps()) {
            context?.let {
                ImageViewCompat.setImageTintList(holder.checkBox, ColorStateList.valueOf(ContextCompat.getColor(it,
                    R.color.checklist_iOS_accent)))
            }
        }

        // Reports the step at the position captured during this bind.
        holder.stepItem.setOnClickListener {
            onStepClicked.onClicked(steps[position], position)
        }
    }
}

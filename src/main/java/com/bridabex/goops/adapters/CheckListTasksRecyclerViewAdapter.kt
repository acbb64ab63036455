/*
 * Binds a list of checklist tasks to RecyclerView rows, pairing each task with its execution by
 * looking up the task's taskId in a map, and shows the task's start time, name, assignee and a
 * status badge. One row is highlighted as selected. Tapping a row moves the highlight, redraws
 * every row and then reports the task and its position to the listener. updateDataSet,
 * updateExecutions and collapseList replace the shared state and redraw the whole list themselves,
 * so callers don't need to notify the adapter.
 */
package com.bridabex.goops.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.checklist.businesslogic.model.Execution
import com.bridabex.checklist.businesslogic.model.Task
import com.bridabex.goops.R

/**
 * The tasks list and executions map are kept by reference, not copied, so later changes to them
 * appear on the next bind.
 */
class CheckListTasksRecyclerViewAdapter(
    private var context: Context,
    tasks: ArrayList<Task>,
    executions: HashMap<String, Execution>,
    val listener: CheckListTaskRecyclerViewAdapterListener
): RecyclerView.Adapter<CheckListTasksRecyclerViewAdapter.CheckListViewHolder>() {

    private var mTasks: ArrayList<Task>? = ArrayList()
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
     * tap.
     */
    private var selectedPosition:Int? = 0

    init {
        mTasks = tasks
    }

    private var layoutManager:LinearLayoutManager = LinearLayoutManager(context)
    private var mExecutions: HashMap<String, Execution> = executions

    private var listIsCollapsed = false

    override fun onCreateViewHolder(parent:ViewGroup, viewType:Int) : CheckListViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_tasks_item, parent, false)
        return CheckListViewHolder(view);
    }

    override fun onBindViewHolder(holder: CheckListViewHolder, position: Int) {
        val task = mTasks?.get(position)
        // A task with no entry in the map gives a null execution, which setItemStatus treats like
        // a blank status and shows as open.
        val execution = mExecutions[task?.taskId]

        // Every row is recoloured on each bind because recycled views keep the colour of the row
        // they last showed.
        if (selectedPosition == null || selectedPosition != position)
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.checklist_tasks_default_background
                )
            )
        else
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(
                context,
                R.color.task_row_selected
            )
        )

        // Collapsing hides the three text fields but leaves the status badge visible, so a
        // collapsed list shows only the badges.
        if(listIsCollapsed) {
            holder.taskStartTime?.visibility = View.GONE
            holder.taskName?.visibility = View.GONE
            holder.taskAssignee?.visibility = View.GONE
        } else {
            holder.taskStartTime?.visibility = View.VISIBLE
            holder.taskName?.visibility = View.VISIBLE
            holder.taskAssignee?.visibility = View.VISIBLE
        }
        holder.taskName?.setText(task?.name)
        holder.taskAssignee?.setText(task?.assignee?.name)
        holder.taskStartTime?.setText(task?.startTime)
        setItemStatus(holder, execution)

        // The click stores the new selection and redraws all rows so the old highlight is cleared,
        // then hands the task to the listener; a null task still moves the highlight but is not
        // reported.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedPosition = position
                notifyDataSetChanged()
                task?.let { listener.onTaskSelected(it, position) }
            }
        })
    }

    /**
     * Maps the execution's status to a letter and a badge drawable. A null execution or a null,
     * empty or whitespace status counts as open; otherwise the status is compared with exact,
     * case-sensitive strings, so "In Progress" picks the progress badge but "in progress" matches
     * no branch.
     */
    private fun setItemStatus(holder: CheckListViewHolder, execution: Execution?) {
        if (execution?.status.isNullOrBlank()) {
            holder.statusIcon?.setText(context.getString(R.string.status_O))
            holder.statusIcon?.setBackground(context.getDrawable(R.drawable.task_item_status_icon_open))
        } else {
            if (execution?.status == "Paused") {
                holder.statusIcon?.setText(context.getString(R.string.status_P))
                holder.statusIcon?.setBackground(context.getDrawable(R.drawable.task_item_status_icon_paused))
            } else if(execution?.status == "In Progress") {
                holder.statusIcon?.setText(context.getString(R.string.status_IP))
                holder.statusIcon?.setBackground(context.getDrawable(R.drawable.task_item_status_icon_progress))
            } else if(execution?.status == "Completed") {
                holder.statusIcon?.setText(context.getString(R.string.status_C))
                holder.statusIcon?.setBackground(context.getDrawable(R.drawable.task_item_status_icon_complete))
            } else if(execution?.status == "Skipped") {
                holder.statusIcon?.setText(context.getString(R.string.status_S))
                holder.statusIcon?.setBackground(context.getDrawable(R.drawable.task_item_status_icon_skipped))
            }
        }
    }

    interface CheckListTaskRecyclerViewAdapterListener {
        fun onTaskSelected(task: Task, taskPosition: Int)
    }

    fun updateDataSet(tasks: ArrayList<Task>) {
        mTasks = tasks
        // A new task list resets the highlight to the first row, since the old index may point
        // past the end of the new list.
        selectedPosition = 0
        notifyDataSetChanged()
    }

    fun updateExecutions(executions: HashMap<String, Execution>) {
        mExecutions = executions;
        notifyDataSetChanged()
    }

    fun collapseList(collapsed: Boolean) {
        listIsCollapsed = collapsed
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return mTasks?.size ?: 0
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder.
    inner class CheckListViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once per holder; if the layout lacks an id, findViewById yields
         * null and the safe calls then skip that field.
         */
        var taskStartTime: TextView? = view.findViewById(R.id.task_item_time)
        var taskName: TextView? = view.findViewById(R.id.task_item_description)
        var taskAssignee: TextView? = view.findViewById(R.id.task_item_assignee)
        var statusIcon: TextView? = view.findViewById(R.id.task_item_status_indicator)
    }
}

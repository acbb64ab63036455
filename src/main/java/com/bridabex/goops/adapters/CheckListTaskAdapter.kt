/*
 * Binds a list of checklist tasks to expandable rows. Each row shows the task's name, assignee,
 * start time and type, a vertical list of steps and a horizontal evidence list, plus buttons to
 * start, pause, resume, complete or reopen the task. A button tap first switches the row's
 * buttons, then writes an execution record under "executions" in Firebase Realtime Database, then
 * calls the listener's onCellClicked. On each rebind, the buttons are worked out again from the
 * execution map keyed by taskId, which the host replaces through updateExecutions. Expand and
 * collapse use a two-state object kept in the ViewHolder, and the open flag is written back into
 * the Task itself.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.bridabex.checklist.businesslogic.model.Execution
import com.bridabex.checklist.businesslogic.model.Input
import com.bridabex.checklist.businesslogic.model.Task
import com.bridabex.goops.R
import com.bridabex.goops.utilities.convertToTimeHHmm
import com.bridabex.goops.utilities.formatToTimeHHMM
import com.bridabex.goops.utilities.formatToYYYYMMDD

import java.util.Date

/**
 * Adapter for the task rows; it also acts as the listener of each row's
 * RecyclerViewEvidenceAdapter and passes those image events on to the host listener.
 */
class CheckListTaskAdapter(val context: Context,
                            data: ArrayList<Task>,
                            val listener: CheckListTaskAdapterListener,
                            evidence: HashMap<String, ArrayList<String>>,
                            executions: HashMap<String, Execution>
) :
    RecyclerView.Adapter<CheckListTaskAdapter.ViewHolder>(), RecyclerViewEvidenceAdapter.RecyclerViewEvidenceAdapterListener {
    /**
     * Each ViewHolder's init assigns a fresh instance here before attaching it, so this field only
     * ever refers to the layout manager of the most recently created holder.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var layoutManagerHorizontal: LinearLayoutManager
    private var mData: ArrayList<Task> = data
    /**
     * Root reference; every execution read and write in this adapter goes through its "executions"
     * child.
     */
    private var mDatabase: DatabaseReference = FirebaseDatabase.getInstance().reference
    /**
     * Looked up by task id in onBindViewHolder; a task with no entry passes null to its evidence
     * adapter.
     */
    private var mEvidence : HashMap<String, ArrayList<String>> = evidence
    /**
     * Keyed by taskId; its status strings decide which buttons a row shows when it is bound.
     */
    private var mExecutions : HashMap<String, Execution> = executions

    /**
     * Called by the nested evidence adapter and forwarded unchanged to the host.
     */
    override fun onAddImageClicked(task: Task) {
        listener.onAddImageClicked(task)
    }

    override fun onRemoveImageClicked(url: String, task: Task) {
        listener.onRemoveImageClicked(url, task)
    }

    /**
     * onCellClicked fires after every button action and every expand or collapse, including the
     * toggle that onBindViewHolder runs on each bind.
     */
    interface CheckListTaskAdapterListener {
        fun onAddImageClicked(task: Task)
        fun onCellClicked()
        fun onRemoveImageClicked(url: String, task: Task)
    }

    /**
     * Keeps the given list itself rather than a copy and rebinds every row.
     */
    fun updateDataSet(data: ArrayList<Task>){
        mData = data
        notifyDataSetChanged()
    }

    /**
     * Swapping the map rebinds all rows, and each row then gets a new evidence adapter built from
     * it.
     */
    fun updateEvidence(evidence: HashMap<String, ArrayList<String>>){
        mEvidence = evidence
        notifyDataSetChanged()
    }

    /**
     * Rows pick up the new statuses only through this full rebind.
     */
    fun updateExecutions(executions: HashMap<String, Execution>){
        mExecutions = executions
        notifyDataSetChanged()
    }

    /**
     * Shows the same set as showInProgressButtons, pause and complete. onBindViewHolder uses it
     * for an execution whose status is none of "Paused", "In Progress" or "Completed".
     */
    private fun showIdleButtons(itemView: View) {
        val startButton: Button = itemView.findViewById(R.id.button_start_task)
        startButton.visibility = View.INVISIBLE

        val reopenButton: Button = itemView.findViewById(R.id.button_reopen_task)
        reopenButton.visibility = View.INVISIBLE

        val resumeButton: Button = itemView.findViewById(R.id.button_resume_task)
        resumeButton.visibility = View.INVISIBLE

        val pauseButton: Button = itemView.findViewById(R.id.button_pause_task)
        pauseButton.visibility = View.VISIBLE

        val completeButton: Button = itemView.findViewById(R.id.button_complete_task)
        completeButton.visibility = View.VISIBLE
    }

    /**
     * Paused rows offer only complete and resume.
     */
    fun showPausedButtons(itemView: View) {

        val pauseButton: Button = itemView.findViewById(R.id.button_pause_task)
        pauseButton.visibility = View.INVISIBLE

        val startButton: Button = itemView.findViewById(R.id.button_start_task)
        startButton.visibility = View.INVISIBLE

        val reopenButton: Button = itemView.findViewById(R.id.button_reopen_task)
        reopenButton.visibility = View.INVISIBLE

        val completeButton: Button = itemView.findViewById(R.id.button_complete_task)
        completeButton.visibility = View.VISIBLE

        val resumeButton: Button = itemView.findViewById(R.id.button_resume_task)
        resumeButton.visibility = View.VISIBLE

    }

    /**
     * A completed row offers only reopen.
     */
    fun showCompletedButtons(itemView: View) {

        val completeButton: Button = itemView.findViewById(R.id.button_complete_task)
        completeButton.visibility = View.INVISIBLE

        val pauseButton: Button = itemView.findViewById(R.id.button_pause_task)
        pauseButton.visibility = View.INVISIBLE

        val startButton: Button = itemView.findViewById(R.id.button_start_task)
        startButton.visibility = View.INVISIBLE

        val resumeButton: Button = itemView.findViewById(R.id.button_resume_task)
        resumeButton.visibility = View.INVISIBLE

        val reopenButton: Button = itemView.findViewById(R.id.button_reopen_task)
        reopenButton.visibility = View.VISIBLE

    }
    /**
     * Used after start, resume and reopen taps and for "In Progress" records: pause and complete
     * are shown.
     */
    fun showInProgressButtons(itemView: View) {
        val startButton: Button = itemView.findViewById(R.id.button_start_task)
        startButton.visibility = View.INVISIBLE

        val reopenButton: Button = itemView.findViewById(R.id.button_reopen_task)
        reopenButton.visibility = View.INVISIBLE

        val resumeButton: Button = itemView.findViewById(R.id.button_resume_task)
        resumeButton.visibility = View.INVISIBLE

        val pauseButton: Button = itemView.findViewById(R.id.button_pause_task)
        pauseButton.visibility = View.VISIBLE

        val completeButton: Button = itemView.findViewById(R.id.button_complete_task)
        completeButton.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE, so the buttons keep their layout space. onBindViewHolder then
     * shows start, which is the default for a task with no execution.
     */
    private fun hideAllButtons(itemView: View) {
        val completeButton: Button = itemView.findViewById(R.id.button_complete_task)
        completeButton.visibility = View.INVISIBLE

        val pauseButton: Button = itemView.findViewById(R.id.button_pause_task)
        pauseButton.visibility = View.INVISIBLE

        val startButton: Button = itemView.findViewById(R.id.button_start_task)
        startButton.visibility = View.INVISIBLE

        val reopenButton: Button = itemView.findViewById(R.id.button_reopen_task)
        reopenButton.visibility = View.INVISIBLE

        val resumeButton: Button = itemView.findViewById(R.id.button_resume_task)
        resumeButton.visibility = View.INVISIBLE
    }

    /**
     * push() makes a new unique key on the client without writing anything, and the record is then
     * written at that path. Each call adds a new record, even when the task already has one.
     */
    fun startTaskExecution(task : Task) {
        val key = mDatabase.child("executions").push().key
        val execution = Execution()
        execution.checklistId = task.checklistId
        // Date and start time come from two separate Date() calls, formatted by the shared
        // helpers.
        execution.date = formatToYYYYMMDD(Date())
        execution.startTime = formatToTimeHHMM(Date())
        execution.employee = task.assignee?.name
        execution.status = "In Progress"
        execution.taskId = task.taskId
        // Copies the task's inputs into the execution's own list; null inputs give an empty list.
        val inputResults = ArrayList<Input>()
        task.inputs?.forEach {
            inputResults.add(it)
        }
        execution.inputResults = inputResults
        val childUpdates = HashMap<String, Any>()
        childUpdates["/executions/${key}"] = execution
        // No completion listener is attached, so the result of the write is not seen here.
        mDatabase.updateChildren(childUpdates)
    }

    /**
     * Reads the matching records once, takes the first child, marks it "Paused" and writes the
     * whole object back under its own key. A cancelled read changes nothing.
     */
    fun pauseTaskExecution(task: Task) {
        val query: Query = mDatabase.child("executions").orderByChild("taskId").equalTo(task.taskId)
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    // When several records share this taskId, only the first child the query
                    // returns is changed.
                    dataSnapshot.children.firstOrNull()?.let { snapshot ->
                        snapshot.getValue(Execution::class.java)?.let { execution ->
                            execution.status = "Paused"
                            // The date is refreshed on every status change, not just at start.
                            execution.date = formatToYYYYMMDD(Date())
                            // The path is built from the record's existing key, so the record at
                            // that key is overwritten.
                            val childUpdates = hashMapOf<String, Any>("/executions/" + snapshot.key to execution)
                            mDatabase.updateChildren(childUpdates)
                        }
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    /**
     * Same read-modify-write as the pause path, with status set to "In Progress". startTime is
     * kept, so a later completion measures from the first start, paused time included.
     */
    fun resumeTaskExecution(task: Task) {
        val query: Query = mDatabase.child("executions").orderByChild("taskId").equalTo(task.taskId)
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    dataSnapshot.children.firstOrNull()?.let { snapshot ->
                        snapshot.getValue(Execution::class.java)?.let { execution ->
                            execution.status = "In Progress"
                            execution.date = formatToYYYYMMDD(Date())
                            val childUpdates = hashMapOf<String, Any>("/executions/" + snapshot.key to execution)
                            mDatabase.updateChildren(childUpdates)
                        }
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    /**
     * Sets status and endTime, works out the duration from the stored start and end times, and
     * writes the record back.
     */
    fun completeTaskExecution(task : Task) {
        val query: Query = mDatabase.child("executions").orderByChild("taskId").equalTo(task.taskId)
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    dataSnapshot.children.firstOrNull()?.let { snapshot ->
                        snapshot.getValue(Execution::class.java)?.let { execution ->
                            execution.status = "Completed"
                            execution.endTime = formatToTimeHHMM(Date())
                            execution.date = formatToYYYYMMDD(Date())

                            // The map holds a reference to the execution, so the duration set two
                            // lines below is still part of what updateChildren writes.
                            val childUpdates = hashMapOf<String, Any>("/executions/" + snapshot.key to execution)
                            // Both times are parsed back from their HH:mm text; a missing start or
                            // end counts as 0 ms.
                            val startTime = execution.startTime?.let { convertToTimeHHmm(it) }
                            val endTime = execution.endTime?.let { convertToTimeHHmm(it) }
                            // Example: start "09:15" and end "10:40" give 85 minutes, 5,100,000
                            // ms. An end earlier than the start gives a negative difference.
                            val timeDifference = (endTime?.time ?: 0L) - (startTime?.time ?: 0L)
                            // The text stored as the duration is whatever the Long overload of
                            // convertToTimeHHmm returns, turned into a string.
                            val timeText : String = convertToTimeHHmm(timeDifference).toString()
                            execution.duration = timeText
                            mDatabase.updateChildren(childUpdates)
                        }
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    /**
     * Sets status back to "In Progress" and clears endTime and duration to empty strings;
     * startTime is kept, so a second completion measures from the first start.
     */
    fun reopenTaskExecution(task : Task) {
        val query: Query = mDatabase.child("executions").orderByChild("taskId").equalTo(task.taskId)
        query.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.exists()) {
                    dataSnapshot.children.firstOrNull()?.let { snapshot ->
                        snapshot.getValue(Execution::class.java)?.let { execution ->
                            execution.status = "In Progress"
                            execution.endTime = ""
                            execution.duration = ""
                            execution.date = formatToYYYYMMDD(Date())
                            val childUpdates = hashMapOf<String, Any>("/executions/" + snapshot.key to execution)
                            mDatabase.updateChildren(childUpdates)
                        }
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    /**
     * Views are looked up once per holder. The click listeners are also set only once and read the
     * task through adapterPosition when tapped, so a recycled holder acts on whatever task it is
     * showing at that moment.
     */
    inner class ViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {
        var taskName: TextView? = null
        var taskAssignee: TextView? = null
        var taskType: TextView? = null
        var taskStartTime: TextView? = null
        var stepsRecyclerView: RecyclerView? = null
        var evidenceRecyclerView: RecyclerView? = null
        var arrowImageView: ImageView? = null
        var linearLayoutExtendedInfo: LinearLayout? = null
        /**
         * Holds the state whose toggle will run on the next header tap; every toggle replaces it
         * with the opposite state.
         */
        var visibility: IRowState? = null



        init {
            taskName = view.findViewById(R.id.text_view_task_name)
            taskAssignee = view.findViewById(R.id.text_view_assignee)
            taskType = view.findViewById(R.id.text_view_task_type)
            taskStartTime = view.findViewById(R.id.text_view_task_start_time)
            stepsRecyclerView = view.findViewById(R.id.recycler_view_steps)
            evidenceRecyclerView = view.findViewById(R.id.recycler_view_evidence)
            arrowImageView = view.findViewById(R.id.image_view_arrow)
            linearLayoutExtendedInfo = view.findViewById(R.id.linear_layout_task_info)
            // A LayoutManager can be attached to only one RecyclerView, so each holder creates its
            // own new ones here.
            layoutManager = LinearLayoutManager(context)
            layoutManagerHorizontal = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            stepsRecyclerView?.setHasFixedSize(true)
            stepsRecyclerView?.layoutManager = layoutManager
            evidenceRecyclerView?.setHasFixedSize(true)
            evidenceRecyclerView?.layoutManager = layoutManagerHorizontal

            itemView.findViewById<Button>(R.id.button_start_task).setOnClickListener {
                // adapterPosition can be NO_POSITION (-1) while the item is being removed or
                // rebound; the tap is then ignored.
                val task = mData.getOrNull(adapterPosition) ?: return@setOnClickListener
                // The buttons change at once, before the asynchronous write. The next bind works
                // them out again from mExecutions, so they reflect the database only after the
                // host supplies updated executions.
                showInProgressButtons(itemView)
                startTaskExecution(task)
                listener.onCellClicked()
            }

            itemView.findViewById<Button>(R.id.button_pause_task).setOnClickListener {
                val task = mData.getOrNull(adapterPosition) ?: return@setOnClickListener
                showPausedButtons(itemView)

                pauseTaskExecution(task)
                listener.onCellClicked()
            }

            itemView.findViewById<Button>(R.id.button_complete_task).setOnClickListener {
                val task = mData.getOrNull(adapterPosition) ?: return@setOnClickListener
                showCompletedButtons(itemView)
                completeTaskExecution(task)
                listener.onCellClicked()
            }

            itemView.findViewById<Button>(R.id.button_resume_task).setOnClickListener {
                val task = mData.getOrNull(adapterPosition) ?: return@setOnClickListener
                showInProgressButtons(itemView)
                resumeTaskExecution(task)
                listener.onCellClicked()
            }

            itemView.findViewById<Button>(R.id.button_reopen_task).setOnClickListener {
                val task = mData.getOrNull(adapterPosition) ?: return@setOnClickListener
                showInProgressButtons(itemView)
                reopenTaskExecution(task)
                listener.onCellClicked()
            }

            // A tap on the row body only notifies the host; it does not expand the row.
            itemView.setOnClickListener {
                listener.onCellClicked()
            }
        }

    }

    /**
     * The item view is inflated without attaching it, because RecyclerView attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckListTaskAdapter.ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(
            R.layout.checklist_adapter_item,
            parent,
            false
        ))
        return holder
    }

    /**
     * Fills the row's text, shows or hides its sections, sets the expand state, builds fresh step
     * and evidence adapters and picks the buttons.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val item = mData[position]

        holder.taskName?.text = mData[position].name
        holder.taskAssignee?.text = mData[position].assignee?.name
        holder.taskStartTime?.text = mData[position].startTime
        holder.taskType?.text = mData[position].type

        // Input types decide which sections are shown: "Media" shows the evidence list and "Note"
        // shows the notes label and field. When inputs is null, both sections are hidden.
        item.inputs.orEmpty().map { tasks ->
            tasks.type
        }.let { types ->
            if (types.contains("Media")) {
                holder.evidenceRecyclerView?.visibility = View.VISIBLE
            } else {
                holder.evidenceRecyclerView?.visibility = View.GONE
            }

            if (types.contains("Note")) {
                holder.itemView.findViewById<TextView>(R.id.tvNotesLabel).visibility = View.VISIBLE
                holder.itemView.findViewById<EditText>(R.id.tvNotes).visibility = View.VISIBLE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tvNotesLabel).visibility = View.GONE
                holder.itemView.findViewById<EditText>(R.id.tvNotes).visibility = View.GONE
            }
        }

         // A closed task gets rowInvisible, and toggling it right away collapses the row and
         // leaves rowVisible stored for the next tap; an open task works the other way round. For
         // example, isOpen false collapses the row, and the first header tap then expands it and
         // sets isOpen to true.
         holder.visibility = if (!item.isOpen) rowInvisible(item) else rowVisible(
             item
         )
         holder.visibility?.toggle(holder)

         // The header listener is set again on every bind, so it always toggles the state stored
         // for the current task.
         holder.itemView.findViewById<LinearLayout>(R.id.layoutInnerHeader)?.setOnClickListener {
             holder.visibility?.toggle(holder)
         }
        holder.stepsRecyclerView?.let { recyclerView ->
            val steps = mData[position].steps ?: arrayListOf()
            val taskStepsAdapter = TaskStepsAdapter(steps)
            recyclerView.adapter = taskStepsAdapter
        }
        holder.evidenceRecyclerView?.let { recyclerView ->
            val mAdapter = RecyclerViewEvidenceAdapter(item, mEvidence[item.taskId], this)
            recyclerView.adapter = mAdapter
        }
        // Resets the recycled row to the default before the status check: start only.
        hideAllButtons(holder.itemView)
        holder.itemView.findViewById<Button>(R.id.button_start_task).visibility = View.VISIBLE

        // With no execution entry for the task, the start-only default stays.
        mExecutions[item.taskId]?.let { execution ->
            if (execution.status == "Paused") {
                showPausedButtons(holder.itemView)
            } else if (execution.status == "In Progress") {
                showInProgressButtons(holder.itemView)
            } else if (execution.status == "Completed") {
                showCompletedButtons(holder.itemView)
            } else {
                showIdleButtons(holder.itemView)
            }
        }
    }

    /**
     * Expanding state: it shows the extra info and the down arrow, sets isOpen, and swaps in
     * rowInvisible so the next toggle collapses the row.
     */
    inner class rowVisible(val task : Task) : IRowState {
        @SuppressLint("ResourceType")
        override fun toggle(holder: ViewHolder) {
            holder.linearLayoutExtendedInfo?.visibility = View.VISIBLE
            holder.arrowImageView?.setImageResource(R.drawable.disclose_down_button)
            holder.visibility = rowInvisible(task)
            task.isOpen = true
            listener.onCellClicked()
        }
    }

    /**
     * Collapsing state: it hides the extra info, shows the expand icon, clears isOpen, and swaps
     * in rowVisible so the next toggle expands the row.
     */
    inner class rowInvisible(val task : Task) : IRowState {
        @SuppressLint("ResourceType")
        override fun toggle(holder: ViewHolder) {
            holder.linearLayoutExtendedInfo?.visibility = View.GONE
            holder.arrowImageView?.setImageResource(R.drawable.expand_checklist_circle_button)
            holder.visibility = rowVisible(task)
            task.isOpen = false
            listener.onCellClicked()
        }
    }

    /**
     * Each toggle applies its own state to the holder and stores the opposite state in
     * holder.visibility.
     */
    interface IRowState{
        fun toggle(holder: ViewHolder)
    }

    /**
     * Counts the list most recently given through the constructor or updateDataSet.
     */
    override fun getItemCount(): Int = mData.size
}

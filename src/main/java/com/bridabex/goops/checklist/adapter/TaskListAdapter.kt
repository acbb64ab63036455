/*
 * Binds a day's task occurrences to a RecyclerView, with one row layout for normal mode and one
 * for edit mode. The row type comes from the global edit-mode flag in ChecklistSingleton, so every
 * row uses the same layout at any one time. Normal rows show the status icon, who acted and the
 * due text, and a tap selects a single occurrence. Edit-mode rows toggle membership in a map keyed
 * by getSelectedHashmapKey and list assignees looked up in userList. Click handlers write the last
 * selected task key and start time into ChecklistSingleton, report to the fragment listeners, and
 * redraw every row with notifyDataSetChanged.
 */
package com.bridabex.goops.checklist.adapter

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.formatToMMMdd
import com.bridabex.checklist.utilities.get12HTimeFormatted
import com.bridabex.checklist.utilities.getDisplayText
import com.bridabex.checklist.utilities.getStartTime
import com.bridabex.checklist.utilities.getStartTimeDisplayText
import com.bridabex.checklist.utilities.getTimeDisplayText
import com.bridabex.checklist.utilities.getTodaysAssignments
import com.bridabex.goops.R.id
import com.bridabex.goops.checklist.TaskListFragmentListener
import com.bridabex.goops.checklist.TaskMainFragmentListener
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.utilities.Flavor
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

/**
 * context resolves strings, colors and drawables, and activity is only handed to hideKeyboard.
 * When storeTimeZone is null, completed rows omit the completion time. isTablet picks the
 * LayoutParams type that statusIndicator is cast to, and phone rows alone get the collapse layout
 * changes, so it must match the inflated layouts or the cast throws.
 */
class TaskListAdapter(
    val context: Context,
    val activity: Activity?,
    taskOccurrenceList: List<TaskOccurrence>,
    val storeTimeZone: ZoneId?,
    val isTablet: Boolean,
    val taskListFragmentListener: TaskListFragmentListener,
    val taskMainFragmentListener: TaskMainFragmentListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder.
     */
    private var TYPE_NORMAL = 0

    private val TYPE_EDIT_MODE = 1
    /**
     * Only setData replaces this list. Binds and click handlers index it by adapter position, so
     * it must be the same list whose size getItemCount reported.
     */
    var taskOccurrenceList: List<TaskOccurrence> = taskOccurrenceList
        private set

    /**
     * Starts as today by the device clock and the default zone. It drives the due text in normal
     * rows and the day-of-month lookup of assignments in edit rows.
     */
    private var dateSelected: LocalDate = LocalDate.now()

    /**
     * Edit-mode selection keyed by getSelectedHashmapKey. In basic mode two occurrences of one
     * task share a key, so adding the second one overwrites the first.
     */
    val selectedTaskOccurrencesEditMode = HashMap<String, TaskOccurrence>()

    /**
     * The single selected row in normal mode, found by == comparison against list items. Rows
     * matching it get the selected color and calendar icon, and their disabled overlay is hidden.
     */
    var selectedTaskOccurrence: TaskOccurrence? = null
    /**
     * Nullable, but it is only ever tested with == true, so null acts like false.
     */
    var isListCollapsed: Boolean? = false
        private set
    /**
     * Read only by TaskEditModeViewHolder.changeTaskListLayout, on phones alone.
     */
    var editModeCollapse: Boolean? = false
        private set
    /**
     * Source of assignee names for edit rows. setUserList does not redraw, so new names appear
     * only on the next bind.
     */
    private var userList: List<NomeUser> = emptyList()

    /**
     * Dispatches on the holder's class rather than on the view type. A recycled holder of the
     * other class still binds with its own logic.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val occurrence = taskOccurrenceList[position]
        if (holder is TaskEditModeViewHolder) {
            holder.bind(occurrence)
        } else {
            (holder as NormalTaskViewHolder).bind(occurrence)
        }
    }

    fun updateListCollapseStatus(flag: Boolean) {
        this.isListCollapsed = flag
        notifyDataSetChanged()
    }

    fun updateItemEditView(flag: Boolean) {
        this.editModeCollapse = flag
        notifyDataSetChanged()
    }

    /**
     * Returns -1 when nothing is selected or when the selected occurrence is no longer in the
     * current list, for example after setData.
     */
    val selectedItemPosition: Int get() = taskOccurrenceList.indexOf(selectedTaskOccurrence)

    /**
     * A null date keeps the previous dateSelected, so the due texts and assignee day stay as they
     * were.
     */
    fun setData(tasksList: List<TaskOccurrence>, dateSelected: LocalDate?) {
        taskOccurrenceList = tasksList
        if (dateSelected != null) this.dateSelected = dateSelected
        notifyDataSetChanged()
    }

    fun setUserList(userList: List<NomeUser>) {
        this.userList = userList
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == TYPE_EDIT_MODE) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.task_list_edit_mode_row, parent, false)
            TaskEditModeViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.task_list_row, parent, false)
            NormalTaskViewHolder(v)
        }
    }

    override fun getItemCount() = taskOccurrenceList.size

    /**
     * Ignores position. A change of the singleton's edit-mode flag only shows once something
     * triggers a full rebind.
     */
    override fun getItemViewType(position: Int): Int {
        return if (ChecklistSingleton.instance?.isEditMode == true) {
            TYPE_EDIT_MODE
        } else {
            TYPE_NORMAL
        }
    }

    /**
     * When both lists have the same size, every key from the first list is removed and false is
     * returned; otherwise every item of the second list is added and true is returned. For
     * example, sizes 3 and 3 clear those three keys, while sizes 1 and 3 add all three.
     * onEditModeTasksSelected is not called here.
     */
    fun selectAllTasksClicked(filteredTasksPair: Pair<List<TaskOccurrence>, List<TaskOccurrence>>): Boolean {
        return if (filteredTasksPair.first.size == filteredTasksPair.second.size) {
            filteredTasksPair.first.forEach { taskOcc ->
                selectedTaskOccurrencesEditMode.remove(taskOcc.getSelectedHashmapKey())
            }
            notifyDataSetChanged()
            false
        } else {
            filteredTasksPair.second.forEach { taskOccurrence ->
                selectedTaskOccurrencesEditMode[taskOccurrence.getSelectedHashmapKey()] = taskOccurrence
            }
            notifyDataSetChanged()
            true
        }
    }

    /**
     * A snapshot copy, so later toggles don't change a list already handed out.
     */
    val selectedTasksEditMode: List<TaskOccurrence> get() = selectedTaskOccurrencesEditMode.values.toList()

    /**
     * Replaces the whole selection without redrawing, so selector circles stay stale until the
     * next bind.
     */
    fun updateSelectedTasks(newList: ArrayList<TaskOccurrence>) {
        selectedTaskOccurrencesEditMode.clear()
        newList.forEach { taskOccurrence ->
            selectedTaskOccurrencesEditMode[taskOccurrence.getSelectedHashmapKey()] = taskOccurrence
        }
    }

    /**
     * Also does not redraw or notify the listener.
     */
    fun clearSelectedTaskOccurrences() {
        selectedTaskOccurrencesEditMode.clear()
    }

    /**
     * Row for normal mode. bind redraws every view it touches on each call, because holders are
     * recycled across positions.
     */
    inner class NormalTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        private val title: TextView = itemView.findViewById(id.titleTextView)
        private val userInfo: TextView = itemView.findViewById(id.usernameInfoTextView)
        private val timeInterval: TextView = itemView.findViewById(id.timeIntervalTextView)
        private val statusIndicator: TextView = itemView.findViewById(id.statusIndicatorTextView)
        private val statusIndicatordescription: TextView = itemView.findViewById(id.statusIndicatordescription)
        private val taskDueTextView: TextView = itemView.findViewById(id.taskDueTextView)
        private val taskDueLayout: LinearLayout? = itemView.findViewById(id.taskDueLayout)
        private val disabledTaskLine: View = itemView.findViewById(id.disabledTaskLine)
        private val disabledTaskLayover: View = itemView.findViewById(id.disabledTaskLayover)

        /**
         * Sets the title and time text, the selected colors, the status icon with who acted, the
         * due text for disabled tasks, and finally the collapse margins.
         */
        fun bind(taskOccurrence: TaskOccurrence) {
                // Bind task info
                val task = taskOccurrence.taskMetaExec
                // Drives the row's selected drawable state and also hides the disabled overlay
                // further down.
                itemView.isSelected = taskOccurrence == selectedTaskOccurrence
                title.text = getDisplayText(task.name, task.isRequired ?: false)
                // In advanced mode the time limit's name is shown unless it is null or empty, in
                // which case getTimeDisplayText is used. In basic mode the text depends on
                // timeLimitType: null gives an empty string, "fixed_start_time" gives the start
                // time, and any other value shows task.timeLimit as it is.
                if(UserDefaultManager.getShouldConsumeAdvancedChecklist()) {
                    timeInterval.text = taskOccurrence.timeLimit?.name.takeUnless { it.isNullOrEmpty() } ?: taskOccurrence.getTimeDisplayText()
                } else {
                    if(task.timeLimitType == null){
                        timeInterval.text = ""
                    } else if(task.timeLimitType == "fixed_start_time") {
                        timeInterval.text = taskOccurrence.getStartTimeDisplayText()
                    } else {
                        timeInterval.text = task.timeLimit
                    }
                }

                val detailTextColor = if(selectedTaskOccurrence == taskOccurrence) {
                    ContextCompat.getColor(context, R.color.task_row_selected_text_color)
                } else {
                    ContextCompat.getColor(context, R.color.black)
                }
                title.setTextColor(detailTextColor)
                timeInterval.setTextColor(detailTextColor)
                userInfo.setTextColor(detailTextColor)
                taskDueTextView.setTextColor(detailTextColor)

            // The calendar icon follows the same selected test as the text colors; the zeros leave
            // the other three sides without a drawable.
            taskDueTextView.setCompoundDrawablesWithIntrinsicBounds(if(selectedTaskOccurrence == taskOccurrence) {
                R.drawable.checklist_due_date_calendar_selected
            } else {
               R.drawable.checklist_due_date_calendar
            }, 0, 0, 0)


                // Cleared first because each status branch only sets this text when an employee
                // name is present, so a recycled row would otherwise keep old text.
                userInfo.text = ""
                // Statuses are matched by exact, case-sensitive string; any other value, or null,
                // shows the incomplete icon.
                val statusDate = taskOccurrence.execution?.status
                if (statusDate != null) {
                    when(statusDate) {
                        "Completed" -> {

                            statusIndicator.background = ContextCompat.getDrawable(context, R.drawable.task_status_icon_complete)
                            statusIndicator.text = context.getString(R.string.completed_character)
                            statusIndicatordescription.text = context.getString(R.string.displayed_task_status_completed)

                            var completionTime: LocalTime? = null
                            val completionDate = taskOccurrence.execution?.updatedDate

                            // updatedDate is read as a UTC wall-clock time and converted to the
                            // store zone. For example, 14:30 UTC in a zone at offset -05:00 gives
                            // 09:30, which is shown as 12-hour time. Without a store zone the time
                            // stays null.
                            storeTimeZone?.let {
                                completionTime = completionDate?.atZone(ZoneOffset.UTC)
                                    ?.withZoneSameInstant(storeTimeZone)
                                    ?.toLocalDateTime()?.toLocalTime()
                            }
                            // Four outcomes are possible: time and name give completed_by, time
                            // with an empty name gives completed_at, a name without a time gives
                            // completed_by_noTime, and neither gives an empty string. A null
                            // employee leaves the text empty.
                            taskOccurrence.execution?.employee?.let {username ->
                                userInfo.text = completionTime?.let {
                                    if (username.isNotEmpty()) {
                                        context.getString(
                                            R.string.completed_by,
                                            username,
                                            it.get12HTimeFormatted()
                                        )
                                    } else {
                                        context.getString(R.string.completed_at, it.get12HTimeFormatted())
                                    }
                                } ?: if (username.isNotEmpty()) {
                                    context.getString(R.string.completed_by_noTime, username)
                                } else {
                                    ""
                                }
                            }

                        }
                        "InProgress" -> {
                            taskOccurrence.execution?.employee?.let { username ->
                                if(username.isNotEmpty()) userInfo.text = context.getString(R.string.started_by, username)
                            }
                                // A disabled in-progress task shows the incomplete icon, yet keeps
                                // the "started by" text set just above.
                                if(!taskOccurrence.isTaskEnabled ) {
                                    statusIndicator.background = ContextCompat.getDrawable(context, R.drawable.task_status_icon_open)
                                    statusIndicator.text = context.getString(R.string.incomplete_character)
                                    statusIndicatordescription.text =  context.getString(R.string.displayed_task_status_incomplete)
                                } else {
                                    statusIndicator.background = ContextCompat.getDrawable(context, R.drawable.task_status_icon_progress)
                                    statusIndicator.text = context.getString(R.string.inprogress_character)
                                    statusIndicatordescription.text =  context.getString(R.string.displayed_task_status_progress)
                                }



                        }
                        "Paused" -> {

                            taskOccurrence.execution?.employee?.let { username ->
                                if(username.isNotEmpty()) {
                                    userInfo.text = context.getString(R.string.paused_by, username)
                                }
                            }
                            // The same rule as for InProgress: disabled paused tasks show as
                            // incomplete while keeping the "paused by" text.
                            if(!taskOccurrence.isTaskEnabled ) {
                                statusIndicator.background = ContextCompat.getDrawable(context, R.drawable.task_status_icon_open)
                                statusIndicator.text = context.getString(R.string.incomplete_character)
                                statusIndicatordescription.text =  context.getString(R.string.displayed_task_status_incomplete)
                            } else {
                                statusIndicator.background = ContextCompat.getDrawable(context, R.drawable.task_status_icon_paused)
                                statusIndicator.text = context.getString(R.string.paused_character)
                                statusIndicatordescription.text =  context.getString(R.string.displayed_task_status_paused)
                                }


                        }
                        "Skipped" -> {

                            statusIndicator.background = ContextCompat.getDrawable(context, R.drawable.task_status_icon_skipped)
                            statusIndicator.text = context.getString(R.string.skipped_character)
                            statusIndicatordescription.text = context.getString(R.string.displayed_task_status_skipped)
                            taskOccurrence.execution?.employee?.let { username ->
                                if(username.isNotEmpty()) {
                                    userInfo.text = context.getString(R.string.skipped_by, username)
                                }
                            }

                        }
                        else -> {
                            statusIndicator.background = ContextCompat.getDrawable(context, R.drawable.task_status_icon_open)
                            statusIndicator.text = context.getString(R.string.incomplete_character)
                            statusIndicatordescription.text =  context.getString(R.string.displayed_task_status_incomplete)
                        }
                    }
                } else {
                    statusIndicator.background = ContextCompat.getDrawable(context, R.drawable.task_status_icon_open)
                    statusIndicator.text = context.getString(R.string.incomplete_character)
                    statusIndicatordescription.text =  context.getString(R.string.displayed_task_status_incomplete)
                }
                // Due text is shown only for disabled tasks and is chosen by comparing
                // dateSelected with the device's today. One day back gives "yesterday", two or
                // more days back or ahead give the formatted date, exactly one day ahead gives
                // "tomorrow", and today falls through to the time-sensitive branch.
                if(!taskOccurrence.isTaskEnabled) {
                    val dueDate = if(dateSelected ==  LocalDate.now().minusDays(1) && !taskOccurrence.isTaskEnabled ) {
                        context.getString(R.string.due_yesterday)
                    } else if(dateSelected.isBefore(LocalDate.now().minusDays(1))) {
                        String.format(context.getString(R.string.due_on_date), dateSelected.formatToMMMdd(LocaleManager.getLocale()))
                    } else if(dateSelected.isAfter(LocalDate.now().plusDays(1))) {
                        String.format(context.getString(R.string.due_on_date), dateSelected.formatToMMMdd(LocaleManager.getLocale()))
                    }  else if (dateSelected.isAfter(LocalDate.now())) {
                        context.getString(R.string.due_tomorrow)
                    } else {
                        // When the session marks tasks as time-sensitive and the occurrence has an
                        // end time, isTodaySelected picks between a "due at" 12-hour time and "due
                        // on today". Every other path shows "due on today".
                        if(ChecklistModule.getInstance()?.sessionProvider?.checklistTasksTimeSensitive == true) {
                            taskOccurrence.timeLimit?.endTime?.let {
                                if(ChecklistUtilities.isTodaySelected(dateSelected)) {
                                    String.format(context.getString(R.string.due_at_date), it.get12HTimeFormatted())
                                } else {
                                    String.format(context.getString(R.string.due_on_date), context.getString(R.string.today))
                                }
                            } ?: String.format(context.getString(R.string.due_on_date), context.getString(R.string.today))
                        } else {
                            String.format(context.getString(R.string.due_on_date), context.getString(R.string.today))
                        }
                    }
                    taskDueTextView.text = dueDate
                    taskDueTextView.visibility = View.VISIBLE
                } else {
                    taskDueTextView.visibility = View.GONE
                }
                // The tablet wrapper layout mirrors the due text's visibility so it doesn't leave
                // an empty area.
                if(isTablet) taskDueLayout?.visibility = taskDueTextView.visibility
                if(!taskOccurrence.isTaskEnabled) {
                    // A disabled row shows the strike line always, and the overlay only when it is
                    // not the selected row.
                    disabledTaskLayover.visibility =  if(itemView.isSelected|| taskOccurrence ==  selectedTaskOccurrence) View.GONE else View.VISIBLE
                    disabledTaskLine.visibility = View.VISIBLE
                } else {
                    disabledTaskLayover.visibility = View.GONE
                    disabledTaskLine.visibility = View.GONE
                }


                // The cast must match the statusIndicator parent in each layout: LinearLayout on
                // tablets, ConstraintLayout on phones.
                val params = if(isTablet) {
                    statusIndicator.layoutParams as LinearLayout.LayoutParams
                } else {
                    statusIndicator.layoutParams as ConstraintLayout.LayoutParams
                }
                // Collapsed rows get an end margin of 6 pixels and lose the status description.
                // Expanded rows get 20 pixels. On tablets the inner check applies the collapsed
                // values again, and on phones changeTaskListLayout adjusts visibility in both
                // states.
                if (isListCollapsed == true) {
                    params.setMarginEnd(6)
                    statusIndicator.layoutParams = params
                    statusIndicatordescription.text = ""
                    val params = if (isTablet) {
                        statusIndicator.layoutParams as LinearLayout.LayoutParams
                    } else {
                        statusIndicator.layoutParams as ConstraintLayout.LayoutParams
                    }
                    if (!isTablet) {
                        changeTaskListLayout()
                    } else {
                        if (isListCollapsed == true) {
                            params.setMarginEnd(6)
                            statusIndicator.layoutParams = params
                            statusIndicatordescription.text = ""
                        } else {
                            params.setMarginEnd(20)
                            statusIndicator.layoutParams = params
                        }
                    }
                } else {
                    params.setMarginEnd(20)
                    statusIndicator.layoutParams = params
                    if (!isTablet) {
                        changeTaskListLayout()
                    }
                }

        }
        /**
         * INVISIBLE keeps the hidden views' space, so collapsed rows keep their width. Only the
         * expanded branch resets the row height to WRAP_CONTENT.
         */
        private fun changeTaskListLayout(){
            if(isListCollapsed == true){
                statusIndicatordescription.visibility = View.INVISIBLE
                val navigateArrow = itemView.findViewById<ImageView?>(id.navigateArrow)
                navigateArrow?.visibility = View.INVISIBLE
                val usernameInfo = itemView.findViewById<TextView?>(id.usernameInfoTextView)
                usernameInfo?.visibility = View.INVISIBLE
            }else{
                statusIndicatordescription.visibility = View.VISIBLE
                val taskListRow = itemView.findViewById<RelativeLayout?>(id.taskListRow)
                taskListRow?.layoutParams?.height = LinearLayout.LayoutParams.WRAP_CONTENT
                val navigateArrow = itemView.findViewById<ImageView?>(id.navigateArrow)
                navigateArrow?.visibility = View.VISIBLE
                val usernameInfo = itemView.findViewById<TextView?>(id.usernameInfoTextView)
                usernameInfo?.visibility = View.VISIBLE
            }

        }

        /**
         * Listeners are set once per holder and read adapterPosition at click time, so they act on
         * whatever item the holder currently shows.
         */
        init {
            itemView.findViewById<ImageView?>(id.navigateArrow)?.setOnClickListener {
                // The arrow always reselects and redraws, even when it is pressed on the row that
                // is already selected. The phone filter label is refreshed outside this position
                // check, so it runs on every arrow tap.
                if(adapterPosition != RecyclerView.NO_POSITION) {

                    val task = taskOccurrenceList[adapterPosition]
                    selectedTaskOccurrence = task
                    notifyDataSetChanged()

                    val taskMetaExec = selectedTaskOccurrence?.taskMetaExec
                    // The singleton gets an empty string when there is no key, while the listener
                    // receives the raw, possibly null, key.
                    val taskKey = taskMetaExec?.taskKey ?: ""
                    ChecklistSingleton.instance?.lastTaskSelectedKey = taskKey
                    ChecklistSingleton.instance?.lastTaskSelectedStartTime = task.getStartTime()
                    taskMainFragmentListener.onTaskSelected(taskMetaExec?.taskKey, task.getStartTime(), true)
                    ChecklistUtilities.hideKeyboard(activity)
                }
                if(!isTablet) {
                    taskListFragmentListener.filterUserText.text = context.getString(
                        R.string.checklist_phone_edit_mode_filter_users,
                        taskListFragmentListener.numberUsersFiltered
                    )
                }
            }
            itemView.setOnClickListener {
                if(adapterPosition != RecyclerView.NO_POSITION) {
                    val task = taskOccurrenceList[adapterPosition]
                    // Tapping the row that is already selected does nothing, so it neither
                    // re-notifies the listener nor hides the keyboard again.
                    if( task != selectedTaskOccurrence) {
                        selectedTaskOccurrence = task
                        notifyDataSetChanged()
                        val taskMetaExec = selectedTaskOccurrence?.taskMetaExec
                        val taskKey = taskMetaExec?.taskKey ?: ""
                        val taskStartTime = task.getStartTime()
                        ChecklistSingleton.instance?.lastTaskSelectedKey = taskKey
                        ChecklistSingleton.instance?.lastTaskSelectedStartTime = taskStartTime
                        taskMainFragmentListener.onTaskSelected(taskKey, taskStartTime, true)
                        ChecklistUtilities.hideKeyboard(activity)
                        if (!isTablet) {
                            taskListFragmentListener.filterUserText.text = context.getString(
                                R.string.checklist_phone_edit_mode_filter_users,
                                taskListFragmentListener.numberUsersFiltered
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Row for edit mode. Its selection state comes from selectedTaskOccurrencesEditMode rather
     * than selectedTaskOccurrence.
     */
    inner class TaskEditModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val title: TextView = itemView.findViewById(id.titleTextView)
        private val timeInterval: TextView = itemView.findViewById(id.timeIntervalTextView)
        private val assigneeText: TextView = itemView.findViewById(id.assigneeTextview)
        private val selectorButton: ImageView = itemView.findViewById(id.selectorImageview)
        private val openTask: ImageView = itemView.findViewById(id.checklistEditModeOpenTask)

        /**
         * Passes dateSelected's day of month as a string to getTodaysAssignments and matches each
         * user key against userList by id or keyDash, skipping removed or unknown users. Names are
         * "first last", sorted by plain string order and joined with ", ". For example, "Zoe
         * Adams" and "Amy Young" give "Amy Young, Zoe Adams".
         */
        private fun getUsersForTask(taskAssignmentList: List<TaskUserAssignmentAssoc>): String {

            val assigneesList = mutableListOf<String>()
            val date = dateSelected.dayOfMonth
            val userKeys = taskAssignmentList.getTodaysAssignments(date.toString()).map { it.userKey }

            userKeys.forEach { key ->
                val userObj = userList.find { (it.id == key || it.keyDash == key) && !it.isRemoved }
                userObj?.let {
                    assigneesList.add(userObj.firstName + " " + userObj.lastName)
                }
            }
            return assigneesList.sorted().joinToString(", ")
        }

        fun bind(taskOccurrence: TaskOccurrence) {
            val task = taskOccurrence.taskMetaExec
            title.text = getDisplayText(task.name, task.isRequired ?: false)
            if(UserDefaultManager.getShouldConsumeAdvancedChecklist()) {
                timeInterval.text = taskOccurrence.timeLimit?.name.takeUnless { it.isNullOrEmpty() } ?: taskOccurrence.getTimeDisplayText()
            } else {
                if(task.timeLimitType == null){
                    timeInterval.text = ""
                } else if(task.timeLimitType == "fixed_start_time") {
                    timeInterval.text = taskOccurrence.getStartTimeDisplayText()
                } else {
                    timeInterval.text = task.timeLimit
                }
            }
            val assignmentList = taskOccurrence.taskUserAssignmentAssoc
            // When the assignment list is null, assigneeText is cleared so a recycled view does
            // not show the previous row's assignees.
            assigneeText.text = ""
            assignmentList?.let { nonNullAssignments ->
                val assigneesString = getUsersForTask(nonNullAssignments)
                assigneeText.text = if(assigneesString.isNotEmpty()){
                    context.getString(R.string.assigned_to, assigneesString)
                } else {
                    ""
                }
            }
            if (!isTablet) {
                changeTaskListLayout()
            }

            val item = taskOccurrenceList[adapterPosition]
            // Checked by key, so in basic mode every occurrence of a selected task shows as
            // selected.
            itemView.isSelected = selectedTaskOccurrencesEditMode.containsKey(item.getSelectedHashmapKey())
            var currentTaskSelected = false
            // The open-task icon is inverted for the row last recorded in the singleton. When the
            // session uses the advanced checklist, the start time must match as well as the key.
            if (item.taskMetaExec.taskKey == ChecklistSingleton.instance?.lastTaskSelectedKey) {
                val checkTime = if (ChecklistModule.getInstance()?.sessionProvider?.shouldUseAdvancedChecklist == true) {
                    item.getStartTime() == ChecklistSingleton.instance?.lastTaskSelectedStartTime
                } else {
                    true
                }
                if(checkTime) currentTaskSelected = true
            }
            openTask.setImageResource(if (currentTaskSelected) R.drawable.checklist_edit_task_info_inversed else R.drawable.checklist_edit_task_info)
            // The tint is applied only for flavors that the Flavor check excludes; otherwise the
            // drawable keeps its own colors.
            if(!Flavor.isGoOps()) {
                ImageViewCompat.setImageTintList(
                        openTask,
                        ColorStateList.valueOf(ContextCompat.getColor(
                                context, R.color.checklist_assignment_details_icon_tint
                        ))
                )
            }
            // The selector circle and the text colors both follow itemView.isSelected set above.
            selectorButton.background = ContextCompat.getDrawable(context,
                if (itemView.isSelected) {
                    R.drawable.checklist_edit_mode_selected_circle
                } else {
                    R.drawable.checklist_edit_mode_selector_circle
                }
            )
            val detailTextColor = if (itemView.isSelected) {
                ContextCompat.getColor(context, R.color.task_row_selected_text_color)
            } else {
                ContextCompat.getColor(context, R.color.black)
            }
            title.setTextColor(detailTextColor)
            timeInterval.setTextColor(detailTextColor)
            assigneeText.setTextColor(detailTextColor)
        }

        /**
         * Phone-only. Collapsed edit rows get a fixed height of 170 pixels and the arrow is GONE,
         * releasing its space, unlike the INVISIBLE views in normal rows. Expanded rows return to
         * WRAP_CONTENT.
         */
        private fun changeTaskListLayout(){
            if( editModeCollapse == true) {
                itemView.findViewById<ConstraintLayout?>(id.taskListEditRow)?.layoutParams?.height = 170
                itemView.findViewById<ImageView?>(id.navigateEditArrow)?.visibility = View.GONE
            }
            else {
                itemView.findViewById<ConstraintLayout?>(id.taskListEditRow)?.layoutParams?.height = LinearLayout.LayoutParams.WRAP_CONTENT
                itemView.findViewById<ImageView?>(id.navigateEditArrow)?.visibility = View.VISIBLE
            }
        }

        init {

            // Opens the task details without changing either selection. It records the scroll
            // position and the last key and start time in the singleton, then redraws so the
            // inverted icon moves to this row.
            openTask?.setOnClickListener {
                if(adapterPosition != RecyclerView.NO_POSITION) {
                    val item = taskOccurrenceList[adapterPosition]
                    taskMainFragmentListener.onTaskSelected(item.taskMetaExec.taskKey, item.getStartTime(), true)
                    ChecklistUtilities.hideKeyboard(activity)
                    ChecklistSingleton.instance?.setScrollPositionEditMode(adapterPosition)
                    ChecklistSingleton.instance?.lastTaskSelectedKey = item.taskMetaExec.taskKey
                    ChecklistSingleton.instance?.lastTaskSelectedStartTime = item.getStartTime()
                    notifyDataSetChanged()
                }
            }
            // Sets the normal-mode single selection and reports through onArrowTaskSelected
            // instead of onTaskSelected.
            itemView.findViewById<ImageView?>(id.navigateEditArrow)?.setOnClickListener {
                if(adapterPosition != RecyclerView.NO_POSITION) {

                    val task = taskOccurrenceList[adapterPosition]
                    selectedTaskOccurrence = task
                    notifyDataSetChanged()

                    val taskMetaExec = selectedTaskOccurrence?.taskMetaExec
                    val taskKey = taskMetaExec?.taskKey ?: ""
                    ChecklistSingleton.instance?.lastTaskSelectedKey = taskKey
                    ChecklistSingleton.instance?.lastTaskSelectedStartTime = task.getStartTime()
                    taskMainFragmentListener.onArrowTaskSelected(taskMetaExec?.taskKey, task.getStartTime(), true)
                    ChecklistUtilities.hideKeyboard(activity)
                }
            }
            // A tap on the row and a tap on the selector circle share the same toggle.
            itemView.setOnClickListener {
                if(adapterPosition != RecyclerView.NO_POSITION) {
                    itemViewSelected()
                }
            }
            selectorButton.setOnClickListener {
                if(adapterPosition != RecyclerView.NO_POSITION) {
                    itemViewSelected()
                }
            }
        }

        /**
         * Toggles this row's key in the selection map, then sends the listener a snapshot of all
         * selected items. onTaskSelected gets two arguments here, unlike the three-argument calls
         * elsewhere. The row is recorded as last selected in the singleton before everything is
         * redrawn.
         */
        private fun itemViewSelected() {
            if(adapterPosition != RecyclerView.NO_POSITION) {
                val selectedItem = taskOccurrenceList[adapterPosition]
                if(!selectedTaskOccurrencesEditMode.containsKey(selectedItem.getSelectedHashmapKey())) {
                    selectedTaskOccurrencesEditMode[selectedItem.getSelectedHashmapKey()] = selectedItem
                } else {
                    selectedTaskOccurrencesEditMode.remove(selectedItem.getSelectedHashmapKey())
                }

                ChecklistUtilities.hideKeyboard(activity)
                taskMainFragmentListener.onEditModeTasksSelected(selectedTaskOccurrencesEditMode.values.toList())
                taskMainFragmentListener.onTaskSelected(selectedItem.taskMetaExec.taskKey, selectedItem.getStartTime())
                ChecklistSingleton.instance?.lastTaskSelectedKey = selectedItem.taskMetaExec.taskKey
                ChecklistSingleton.instance?.lastTaskSelectedStartTime = selectedItem.getStartTime()
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The key reads the setting at each call. In advanced mode it is the task key, a bar and the
     * string form of timeLimit's startTime, or null when timeLimit is null. In basic mode it is
     * the task key alone. Keys stored under one setting won't match lookups made after the setting
     * changes.
     */
    private fun TaskOccurrence.getSelectedHashmapKey() =
        if(UserDefaultManager.getShouldConsumeAdvancedChecklist()) {
            "${taskMetaExec.taskKey}|${timeLimit?.startTime}"
        } else {
            taskMetaExec.taskKey
        }
}

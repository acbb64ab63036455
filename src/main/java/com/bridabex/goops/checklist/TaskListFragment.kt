/*
 * Shows one day's task occurrences in a RecyclerView and keeps the selected task, the task filter
 * and the edit-mode selection in step with a TaskMainFragmentListener host. newInstance puts the
 * time zone and store id into the arguments, which onCreate reads, and hands over the shared
 * ChecklistViewModel. onViewCreated then builds the adapter, which is created only if
 * taskMainListener was assigned first. Data comes in through setListData, which sorts it, picks
 * the task to select and reports that task to the host. The filter popup, the select-all button
 * and the user filter write their results back to the host and the view model, while
 * ChecklistSingleton supplies edit mode and the last selected task.
 */
package com.bridabex.goops.checklist

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridabex.checklist.utilities.isItUUID
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.checklist.utilities.getStartTime
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.ChecklistEditModeTaskFilterAdapter
import com.bridabex.goops.checklist.adapter.TaskListAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.dao.userDaos.UsersDao
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.betweenInclusive
import com.bridabex.checklist.utilities.removeDashes
import kotlinx.android.synthetic.main.fragment_task_list.*
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId

class TaskListFragment : Fragment(), View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, TaskListFragmentListener,
    ChecklistEditModeTaskFilterAdapter.OnFilterOptionClick {
    /**
     * Created in onViewCreated only when taskMainListener is already set; while it is null, every
     * mAdapter?. call in this class does nothing.
     */
    private var mAdapter: TaskListAdapter? = null
    /**
     * Last collapse state, either applied through updateListCollapsed or returned by the host
     * after a toggle click; the toggle button sends the inverse of this value.
     */
    private var collapsed: Boolean = false
    /**
     * Index into taskFilterList; it must stay within that list's bounds, because
     * updateTaskFilterText and onFilterSelected index the list directly.
     */
    private var selectedTaskFilterIndex: Int = 0
    var taskMainListener: TaskMainFragmentListener? = null
    var mCurrentDate: LocalDate? = null
    private var storeId: String? = null
    private var timeZone: String? = null
    private var mTaskListLayoutManager: LinearLayoutManager? = null
    private var popupWindow: PopupWindow? = null
    private var nomeUsersDao: UsersDao? = null
    private var isTablet = SubWayApplication.isTablet
    /**
     * Rebuilt by updateTaskFilter: the resource array comes first, then the optional Required and
     * Missed entries, so their positions depend on the array's length.
     */
    private val taskFilterList = ArrayList<String>()
    /**
     * Number of users currently filtered, shown in the filter label and exposed to the host
     * through numberUsersFiltered.
     */
    private var updateUserFilterText = 0
    /**
     * Assigned only by newInstance and kept as a field rather than in the arguments Bundle.
     */
    private var viewModel: ChecklistViewModel? = null

    override fun onRefresh() {
        ChecklistMainBus.getInstance()?.sendLogLine(
            "Swipe to refresh triggered. Firing the sync...",
            "Checklist task list", ""
        )

        // Shows the spinner straight away; stopRefreshing is the method in this class that clears
        // it.
        swipeToRefresh?.isRefreshing = true
        viewModel?.sync(null, false)
    }



    /**
     * Reads the keys written by newInstance; a missing key leaves the field null, which makes
     * ZoneId.of fail later in onViewCreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            timeZone = it.getString("timeZone")
            storeId = it.getString("storeid")
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_task_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        taskListRecyclerView?.setHasFixedSize(true)
        swipeToRefresh?.setOnRefreshListener(this)
        // Pull-to-sync is allowed only when the stored preference enables it;
        // enableChecklistEditModeLayout turns it off again.
        swipeToRefresh?.isEnabled = UserDefaultManager.pullToSync

        txtChecklistEditModeFilterUsers.text = getString(R.string.checklist_edit_mode_filter_users, 0)
        nomeUsersDao = context?.let { AppDatabase.getAppDatabase(it).nomeUsersDao() }
        // A null or invalid zone id throws here; the catch block logs it and passes a null zone to
        // the adapter instead of failing the view.
        val mZone: ZoneId? = try {
            ZoneId.of(timeZone)
        } catch (exc: Exception) {
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.log("Store number: $storeId} | timeZone = $timeZone")
            crashlytics.recordException(exc)
            ChecklistMainBus.getInstance()?.sendLogLine(
                "Exception occurred when getting the time zone",
                "Checklist", "Store number:  " + storeId + "}"
            )
            null
        }
        context?.let { context ->
            mTaskListLayoutManager = LinearLayoutManager(context)
            taskListRecyclerView?.layoutManager = mTaskListLayoutManager
            taskListRecyclerView?.itemAnimator = DefaultItemAnimator()
            taskListRecyclerView?.addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL
                )
            )
            // The adapter starts with an empty list; setListData fills it later.
            mAdapter =  taskMainListener?.let {
                TaskListAdapter(context, activity, emptyList(), mZone, isTablet, this,
                    it
                )
            }
            taskListRecyclerView?.adapter = mAdapter
        }
        // Click Listeners
        initClickListeners()
        // Fills taskFilterList before any click can open the popup; otherwise the popup would have
        // no options and updateTaskFilterText would index an empty list.
        updateTaskFilter()
    }

    private fun initClickListeners() {
        btnSelectAllTasks?.setOnClickListener(this)
        taskFilter.setOnClickListener(this)
        btnTasksListCollapseExpandToggle.setOnClickListener(this)
        editModeFilterUsersLayout.setOnClickListener(this)
    }

    fun clearSelectedTasks()  {
        mAdapter?.clearSelectedTaskOccurrences()
    }

    /**
     * Moves the selection one step forward from the view model's current task. For example, in [A,
     * B, C] with B current, C becomes selected; when the current task is last or is not found,
     * nothing changes.
     */
    fun selectNextTask()  {
        // Selects the following task in the list
        val listData = mAdapter?.taskOccurrenceList ?: ArrayList()
        listData
            // Look for the current task occurrence
            .firstOrNull {
                // Tasks are matched by key, and in the advanced checklist also by start time,
                // because one task key can occur more than once in a day at different times.
                val condition = it.taskMetaExec.taskKey == viewModel?.currentTaskOccurrence?.taskMetaExec?.taskKey
                if (UserDefaultManager.shouldConsumeAdvancedChecklist) {
                    condition && it.timeLimit?.startTime == viewModel?.currentTaskOccurrence?.timeLimit?.startTime
                } else {
                    condition
                }
            }?.let {
                val currentTaskIndex = listData.indexOf(it)

                if (currentTaskIndex.betweenInclusive(0, listData.lastIndex)) {
                    if (currentTaskIndex != listData.lastIndex){
                        val thisMCurrentDate = mCurrentDate
                        // Without a date, outside the advanced checklist, or when tasks are not
                        // time sensitive, the next row is taken even if it is disabled; otherwise
                        // the first enabled task after the current one is used.
                        if (thisMCurrentDate == null || !ChecklistUtilities.isUsingAdvancedChecklist(thisMCurrentDate) || !UserDefaultManager.makeChecklistTasksTimeSensitive) {
                            viewModel?.currentTaskOccurrence = listData[currentTaskIndex + 1]
                            selectTask(listData[currentTaskIndex + 1])
                        } else {
                            // With [A, B(disabled), C] and A current, the sublist is [B, C], so C
                            // is selected; if no enabled task follows, the selection stays.
                            val mFirstEnabledTask = listData.subList(listData.indexOf(it) + 1, listData.size).firstOrNull { task -> task.isTaskEnabled }
                            mFirstEnabledTask?.let {
                                listData.indexOf(mFirstEnabledTask).let { taskIndex ->
                                    if (taskIndex.betweenInclusive(0, listData.lastIndex)) {
                                        selectTask(listData[taskIndex])
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }

    @SuppressLint("InflateParams")
    private fun showTaskFilterPopup() {
        // A new PopupWindow is built on every open; closePopupIfOpened dismisses whichever one was
        // opened last.
        popupWindow = PopupWindow(context)

        val popupLayout = layoutInflater.inflate(R.layout.task_filter_dialog_options, null)

        val taskFilterRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.taskFilterRecyclerView)

        context?.let { mContext ->
            val taskFilterAdapter = ChecklistEditModeTaskFilterAdapter(mContext, taskFilterList, selectedTaskFilterIndex, this)
            val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            taskFilterRecyclerView?.layoutManager = linearLayoutManager
            taskFilterRecyclerView?.adapter = taskFilterAdapter

            // A fresh 1x1 ARGB_8888 bitmap has transparent pixels, so the popup gets a background
            // without anything visible; outside-touch dismissal works with a background set.
            popupWindow?.setBackgroundDrawable(BitmapDrawable(resources, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))

            popupWindow?.contentView = popupLayout
            popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT

            // Clicks outside the popup window closes it
            popupWindow?.setOutsideTouchable(true)
            popupWindow?.isTouchable = true
            // Measuring with UNSPECIFIED specs gives measuredHeight even before layout, and the
            // negative y offset makes the popup cover the filter button instead of opening below
            // it.
            taskFilter.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            popupWindow?.showAsDropDown(
                taskFilter, 0, -taskFilter.measuredHeight,
                Gravity.CENTER)
        }
    }

    fun hideTaskOfTheDayText(toHide: Boolean) {
        taskOfTheDayTextView?.visibility = if (toHide) View.INVISIBLE else View.VISIBLE
    }

    private fun closePopupIfOpened() {
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    fun stopRefreshing() {
        swipeToRefresh?.isRefreshing = false
    }

    /**
     * Turns the screen into edit mode: pull-to-refresh is stopped and disabled, the filter options
     * are rebuilt for edit mode, the normal header is hidden and select-all is shown.
     */
    fun enableChecklistEditModeLayout() {
        swipeToRefresh?.isEnabled = false
        swipeToRefresh?.isRefreshing = false
        updateTaskFilter()

        if (isTablet) {
            taskListHeader?.visibility = View.GONE
        } else {
            checklistEditModeListHeader?.visibility = View.GONE
        }
        btnSelectAllTasks?.visibility = View.VISIBLE
        // The cast fails if taskFilter is not inside a LinearLayout; the margin value is in
        // pixels.
        val params = taskFilter?.layoutParams as LinearLayout.LayoutParams
        params.marginStart = 4

        taskFilter.layoutParams = params

        // Only users with a store number are kept; the DAO is queried on the calling thread, and
        // the result becomes the adapter's user list.
        val nomeUsers = nomeUsersDao?.getAllUsersNoFilter()?.filter {
            !it.storeNumber.isNullOrEmpty()
        }

        /**
         * Users of a new account (type = 2) get the GUID form of their ID as KeyDash,
         * the other users get the dashes removed from their ID.
         */
        nomeUsers?.let {
            // The loop covers every user in the list, the first one included.
            for (i in 0 until nomeUsers.size) {
                if (nomeUsers.get(i)?.type == 2) {
                    if (nomeUsers.get(i).type == 2 || nomeUsers.get(i).isCreatedByApp == false) {
                        nomeUsers.get(i).keyDash = if (nomeUsers.get(i).id.isItUUID()) nomeUsers.get(i).id else Utilities.md5ToGuid(nomeUsers.get(i).id)
                    }
                } else {
                    nomeUsers.get(i)?.let { user ->
                        nomeUsers.get(i)?.let { id ->
                            user.id = id.id?.removeDashes() ?:  nomeUsers.get(i).id
                        }
                    }
                }
            }
        }

        // An empty list is passed when the DAO or the query result is null.
        mAdapter?.setUserList(nomeUsers?: ArrayList())
    }

    /**
     * Clears and refills the options, hides the keyboard and resets the selection to index 0.
     * Outside edit mode with the advanced checklist, Required is added; Missed is added only when
     * tasks are also time sensitive.
     */
    private fun updateTaskFilter() {
        taskFilterList.clear()
        activity?.let { activity ->
            ChecklistUtilities.hideKeyboard(activity)
            taskFilterList.addAll(activity.resources.getStringArray(R.array.edit_mode_task_filter_array))

            ChecklistSingleton.getInstance()?.let {
                if (it.isEditMode.not()) {
                    if (UserDefaultManager.shouldConsumeAdvancedChecklist) {
                        taskFilterList.add(getString(R.string.task_filter_required))
                        if (UserDefaultManager.makeChecklistTasksTimeSensitive) {
                            taskFilterList.add(getString(R.string.task_filter_missed))
                        }
                    }
                }
            }

            // Resets both the shown text and selectedTaskFilterIndex to the first option.
            updateTaskFilterText(0)
        }
    }

    /**
     * Accepts a new list, sorts it, picks and reports the selected task, then scrolls to that task
     * or back to the top.
     */
    fun setListData(taskOccurrenceList: List<TaskOccurrence>) {
        ChecklistSingleton.getInstance()?.let {
            if (it.isEditMode.not()) {
                viewModel?.run {
                    // An empty result while the view model still counts tasks as displayed means
                    // the filters removed them all, so the host shows the filters message.
                    if (this.noTasksDisplayed() == false && taskOccurrenceList.isEmpty()) {
                        ChecklistMainBus.getInstance()?.sendLogLine(
                            "No tasks returned because of the filters selected", "Checklist task list",
                            ""
                        )
                        taskMainListener?.onEmptyListReturned(true, getString(R.string.hmm_the_filters_you_selected))
                    }
                }

            }
        }

        /**
         * Sorting the occurrences by Start Time first and then by Name.
         */
        ArrayList(taskOccurrenceList.sortedBy { it.taskMetaExec.name }).apply {
            // Orders by start time, using the time limit first and the task's own start time
            // second, then by name. For example, B at 08:00 comes before A at 09:00, and two tasks
            // at 09:00 fall into name order. The earlier sortedBy by name is redone by this
            // comparator.
            sortWith { t1, t2 ->
                val startTime1 = t1?.timeLimit?.startTime ?: t1?.taskMetaExec?.startTime ?: LocalTime.now()
                val startTime2 = t2?.timeLimit?.startTime ?: t2?.taskMetaExec?.startTime ?: LocalTime.now()
                val task1Name = t1?.taskMetaExec?.name ?: ""
                val task2Name = t2?.taskMetaExec?.name ?: ""

                return@sortWith when {
                    startTime1 != startTime2 -> startTime1.compareTo(startTime2)
                    task1Name.compareTo(task2Name) < 0 -> -1
                    task1Name.compareTo(task2Name) > 0 -> 1
                    else -> 0
                }
            }
        }.let { sortedData ->
            mAdapter?.setData(sortedData, taskMainListener?.currentDateSelected)

            val pos = 0
            mAdapter?.let { adapter ->
                adapter.selectedTaskOccurrence = getFirstTaskToBeSelected(sortedData) ?: sortedData.firstOrNull()
            }
            mAdapter?.notifyDataSetChanged()

            val selectedTaskOcc: TaskOccurrence? = mAdapter?.selectedTaskOccurrence
            // The host is always told the result, with null key and time when nothing is selected.
            taskMainListener?.onTaskSelected(selectedTaskOcc?.taskMetaExec?.taskKey, selectedTaskOcc?.getStartTime())

            if (sortedData.isNotEmpty()) {
                // Finds the row of the last selected task, matching start time as well in the
                // advanced checklist, so the list can scroll back to it.
                sortedData.firstOrNull { taskItem ->
                    taskItem.taskMetaExec.taskKey == ChecklistSingleton.getInstance()?.lastTaskSelectedKey
                            && if (UserDefaultManager.shouldConsumeAdvancedChecklist) {
                        taskItem.getStartTime() == ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime
                    } else {
                        true
                    }
                }.run {
                    if (this != null) {
                        taskListRecyclerView?.layoutManager?.scrollToPosition(sortedData.indexOf(this))
                    } else {
                        // No remembered task is in the list, so the list scrolls smoothly to the
                        // top.
                        mTaskListLayoutManager?.smoothScrollToPosition(taskListRecyclerView, null, pos)
                    }
                }
            }
        }
    }

    /**
     * Picks the task to select after a reload, or returns null. Disabled tasks are never chosen.
     * If nothing was selected before and the date qualifies, the first enabled task is taken (the
     * first not completed, when goToNextTaskAfterCompletion is set); otherwise the first enabled
     * task matching the remembered key is taken.
     */
    private fun getFirstTaskToBeSelected(sortedData: ArrayList<TaskOccurrence>): TaskOccurrence? {
        var lastTaskSelectedKey: String? = ChecklistSingleton.getInstance()?.lastTaskSelectedKey ?: ""
        val lastTaskSelectedStartTime = ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime
        val shouldConsumeAdvancedChecklist = UserDefaultManager.shouldConsumeAdvancedChecklist

        // Presence is checked by key alone; a missing key clears the singleton's stored key and
        // time, so the first-task rule applies below.
        if (lastTaskSelectedKey?.isNotEmpty() == true) {
            // Checks if the last selected item still exists, if it doesn't, reset the values to force a new selection
            sortedData.find {
                return@find it.taskMetaExec.taskKey == lastTaskSelectedKey
            }.run {
                if (this == null) {
                    lastTaskSelectedKey = ""
                    ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                    ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = null
                }
            }
        }

        // True only for an advanced-checklist date while tasks are time sensitive.
        val condition = (mCurrentDate?.let { ChecklistUtilities.isUsingAdvancedChecklist(it) } == true
                && UserDefaultManager.makeChecklistTasksTimeSensitive)
        return sortedData.find { taskOccurrence ->
            return@find if (taskOccurrence.isTaskEnabled == false) {
                false
            }
            else if (lastTaskSelectedKey?.isEmpty() == true && ((condition && mCurrentDate == LocalDate.now().minusDays(1) || mCurrentDate == LocalDate.now()) || (!condition && mCurrentDate == LocalDate.now()))) {
                if (UserDefaultManager.goToNextTaskAfterCompletion) {
                    return@find !(taskOccurrence.execution?.status == "Completed")
                }
                return@find true
            }
            else {
                if (taskOccurrence.taskMetaExec.taskKey == lastTaskSelectedKey) {
                    // In the advanced checklist the start time must match too; a null remembered
                    // time matches only a task whose time limit start is also null.
                    return@find if (shouldConsumeAdvancedChecklist) taskOccurrence.timeLimit?.startTime == lastTaskSelectedStartTime else true
                }
                false
            }
        }
    }

    /**
     * Edit mode and normal mode use different adapter calls to apply the collapse state; the value
     * is kept for the next toggle click.
     */
    fun updateListCollapsed(collapsed: Boolean) {
        if (ChecklistSingleton.getInstance()?.isEditMode == true) {
            mAdapter?.updateItemEditView(collapsed)
        } else {
            mAdapter?.updateListCollapseStatus(collapsed)
        }
        this.collapsed = collapsed
    }

    /**
     * Only tablets update this button: it shows the selected circle when every task passing the
     * current filters is selected.
     */
    fun updateSelectAllTasksButton() {
        if (!isTablet) {
            return
        }
        btnSelectAllTasks?.background = context?.let {
            if (shouldAllTasksBeSelected()) {
                ContextCompat.getDrawable(
                    it, R.drawable.checklist_edit_mode_selected_circle)
            }
            else {
                ContextCompat.getDrawable(it, R.drawable.checklist_edit_mode_selector_circle)
            }
        }
    }

    /**
     * Side effect: unselectTasksNotInList first prunes the adapter's selection. The method returns
     * false for an empty list; otherwise it compares counts. For example, if 2 of 5 tasks match
     * the search and both are selected, the result is true.
     */
    private fun shouldAllTasksBeSelected(): Boolean {
        val taskOccurrenceList = mAdapter?.taskOccurrenceList ?: ArrayList()
        val usersFilter = taskMainListener?.usersFiltered ?: ArrayList()
        unselectTasksNotInList()
        val searchFilter = taskMainListener?.searchFilter ?: ""
        val selectedTasksEditMode =  mAdapter?.selectedTasksEditMode ?: ArrayList()
        val filteredTasksPair = getFilteredTasks(searchFilter, usersFilter, selectedTasksEditMode, taskOccurrenceList)
        val filteredSelectedTasks = filteredTasksPair.first
        val filteredTasks = filteredTasksPair.second
        return taskOccurrenceList.isNotEmpty() && filteredSelectedTasks.size == filteredTasks.size
    }

    /**
     * Drops selected tasks that are no longer in the adapter's list. With a non-empty search, only
     * the missing ones whose names match the search are dropped; missing tasks whose names do not
     * match the search stay selected.
     */
    private fun unselectTasksNotInList() {
        val taskOccurrenceList = mAdapter?.taskOccurrenceList ?: ArrayList()
        val searchFilter = taskMainListener?.searchFilter ?: ""
        val selectedTasksEditMode =  mAdapter?.selectedTasksEditMode ?: ArrayList()
        val selectedTaskOccurrencesEditMode = ArrayList(selectedTasksEditMode)
        val tasksNotShownInList = ArrayList(selectedTaskOccurrencesEditMode.filter{ it !in taskOccurrenceList })
        if (searchFilter.isNotEmpty()) {
            tasksNotShownInList.removeAll(tasksNotShownInList.filter { !it.taskMetaExec.name.contains(searchFilter, true) })
        }
        selectedTaskOccurrencesEditMode.removeAll(tasksNotShownInList)
        mAdapter?.updateSelectedTasks(selectedTaskOccurrencesEditMode)
    }

    /**
     * Returns the selected tasks and all tasks that pass the filters, as first and second of the
     * pair. An empty search matches every name, and an empty users filter skips user matching, so
     * both lists then contain every given task.
     */
    private fun getFilteredTasks(
        searchFilter: String, usersFilter: List<String>,
        selectedTaskOccurrencesEditMode: List<TaskOccurrence>,
        taskOccurrenceList: List<TaskOccurrence>
    ): Pair<List<TaskOccurrence>, List<TaskOccurrence>> {
        val selectedTasksSearchFilter =
            selectedTaskOccurrencesEditMode
                .filter { it.taskMetaExec.name.contains(searchFilter, true) }
        val selectedTasksUserFilter =
            selectedTaskOccurrencesEditMode.filter { taskOccurrence ->
                taskOccurrence.taskUserAssignmentAssoc?.any { assoc ->
                    return@any usersFilter.contains(assoc.userKey)
                } ?: false
            }
        val filteredSelectedTasks =
            if (usersFilter.isEmpty()) {
                selectedTasksSearchFilter
            } else {
                selectedTasksSearchFilter.intersect(
                    selectedTasksUserFilter).toList()
            }

        val tasksSearchFilter = taskOccurrenceList.filter { it.taskMetaExec.name.contains(searchFilter, true) }
        val tasksUserFilter = taskOccurrenceList.filter { taskOccurrence ->
                taskOccurrence.taskUserAssignmentAssoc?.any { assoc ->
                    return@any usersFilter.contains(assoc.userKey)
                } ?: false
            }

        val filteredTasks =
            if (usersFilter.isEmpty()) {
                tasksSearchFilter
            } else {
                tasksSearchFilter.intersect(
                    tasksUserFilter).toList()
            }
        return Pair(filteredSelectedTasks, filteredTasks)
    }

    /**
     * Stores the chosen index in the view model and routes it to the host. Indexes 3 and 4 mean
     * Required and Missed; every other index, 2 included, is treated as Unassigned.
     */
    override fun onFilterSelected(index: Int) {
        selectedTaskFilterIndex = index
        taskFilterTxt?.text = taskFilterList[index]
        viewModel?.tasksEditModeFilter?.value = index

        when(index) {
            0 -> taskMainListener?.onTaskFilterAllTasksSelected()
            1 -> taskMainListener?.onTaskFilterAssignedSelected()
            3 -> taskMainListener?.onTaskFilterRequiredSelected()
            4 -> taskMainListener?.onTaskFilterMissedSelected()
            else -> taskMainListener?.onTaskFilterUnassignedSelected()
        }

        // In edit mode, changing the filter changes which tasks count as shown, so the select-all
        // state and the reported selection are refreshed.
        if (ChecklistSingleton.getInstance()?.isEditMode == true) {
            updateSelectAllTasksButton()
            val selectedTasksEditMode =  mAdapter?.selectedTasksEditMode ?: ArrayList()
            taskMainListener?.onEditModeTasksSelected(selectedTasksEditMode)
        }

        closePopupIfOpened()
    }

    override val filterUserText: TextView get() {
        return txtChecklistEditModeFilterUsers
    }

    override val numberUsersFiltered: Int get() {
        return updateUserFilterText
    }

    /**
     * Stores the count and rewrites the label using the non-collapsed string format.
     */
    fun updateUserFilterText(nbOfUsers: Int) {
        updateUserFilterText = nbOfUsers
        txtChecklistEditModeFilterUsers.text = getString(R.string.checklist_edit_mode_filter_users, nbOfUsers)
    }

    /**
     * Grays out both the text and the icon, and blocks clicks on the layout; enableUserFilter
     * restores the colour that matches the device type.
     */
    fun disableUserFilter() {
        context?.let {
            txtChecklistEditModeFilterUsers.setTextColor(ContextCompat.getColor(it, R.color.gray))
            btnChecklistEditModeFilterUsers.setColorFilter(ContextCompat.getColor(it, R.color.gray))
            editModeFilterUsersLayout.isEnabled = false
        }
    }

    fun enableUserFilter() {
        val color = if (isTablet) R.color.checklist_task_filter_text_color else R.color.colorPrimary
        context?.let {
            txtChecklistEditModeFilterUsers.setTextColor(ContextCompat.getColor(it, color))
            btnChecklistEditModeFilterUsers.setColorFilter(ContextCompat.getColor(it, color))
            editModeFilterUsersLayout.isEnabled = true
        }

    }

    /**
     * Sets the adapter's selection, scrolls to the position the adapter reports for it, informs
     * the host and redraws every row.
     */
    private fun selectTask(task: TaskOccurrence) {
        mAdapter?.selectedTaskOccurrence = task
        mAdapter?.let {
            val pos = it.selectedItemPosition
            taskListRecyclerView?.scrollToPosition(pos)
        }
        taskMainListener?.onTaskSelected(task.taskMetaExec.taskKey, task.getStartTime())
        mAdapter?.notifyDataSetChanged()
    }

    fun updateTasks() {
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The index must lie within taskFilterList, or the lookup throws.
     */
    fun updateTaskFilterText(newTaskFilterIndex: Int) {
        selectedTaskFilterIndex = newTaskFilterIndex
        taskFilterTxt?.text = taskFilterList[newTaskFilterIndex]
    }

    fun getSelectedTaskFilter(): Int {
        return selectedTaskFilterIndex
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.taskFilter -> {
                showTaskFilterPopup()
            }
            R.id.btnSelectAllTasks -> {
                // Select-all works on the filtered set; the adapter's return value decides whether
                // the button shows as selected afterwards.
                val searchFilter = taskMainListener?.searchFilter?: ""
                val usersFiltered = taskMainListener?.usersFiltered?: ArrayList()
                val selectedTasksEditMode =  mAdapter?.selectedTasksEditMode ?: ArrayList()
                val taskOccurrenceList = mAdapter?.taskOccurrenceList ?: ArrayList()

                val filteredTasksPair = getFilteredTasks(searchFilter, usersFiltered,
                    selectedTasksEditMode, taskOccurrenceList)

                btnSelectAllTasks?.background =
                    context?.let {
                        ContextCompat.getDrawable(it,
                            if (mAdapter?.selectAllTasksClicked(filteredTasksPair) == true) {
                                R.drawable.checklist_edit_mode_selected_circle
                            } else {
                                R.drawable.checklist_edit_mode_selector_circle
                            })
                    }

                // The adapter's selection is read again after the click so that the host receives
                // the updated set.
                taskMainListener?.onEditModeTasksSelected(mAdapter?.selectedTasksEditMode ?: ArrayList())
            }
            R.id.btnTasksListCollapseExpandToggle -> {
                taskMainListener?.run {
                    // The host gets the requested state and returns the state it applied, which is
                    // the one stored.
                    val collapsed = onListToggleClicked(!collapsed)
                    this@TaskListFragment.collapsed = collapsed
                    // On phones outside edit mode, the collapsed list uses the phone-specific
                    // label format for the same count.
                    if (!isTablet && ChecklistSingleton.getInstance()?.isEditMode == false) {
                        txtChecklistEditModeFilterUsers.text =
                            if (collapsed) {
                                getString(
                                    R.string.checklist_phone_edit_mode_filter_users,
                                    updateUserFilterText)
                            } else {
                                getString(
                                    R.string.checklist_edit_mode_filter_users,
                                    updateUserFilterText)
                            }
                    }
                }
            }
            R.id.editModeFilterUsersLayout -> {
                // The host calls back with the new count of filtered users, which then updates the
                // label.
                taskMainListener?.onUserFilterClicked {
                    updateUserFilterText(it)
                }
            }
        }
    }

    companion object {
        /**
         * The time zone and store id travel in the arguments; the view model is assigned straight
         * to the field, so it has to be given on every creation through this method.
         */
        fun newInstance(timeZone: String?, storeId: String?, viewModel: ChecklistViewModel): TaskListFragment {
            val fragment = TaskListFragment()
            fragment.arguments = Bundle().apply {
                putString("timeZone", timeZone)
                putString("storeid", storeId)
            }
            fragment.viewModel = viewModel
            return fragment
        }
    }
}

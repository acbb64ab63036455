package com.bridabex.goops.checklist

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.sharedcomponents.manager.SessionManager
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener,
    View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener,
    ChecklistListDialogInterface, SwitchUsersDialogCallback,
    ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {
    lateinit var viewModel: ChecklistViewModel
    private lateinit var currentDate: LocalDate
    var detailsFragment: TaskDetailsFragment? = null
    private var listFragment: TaskListFragment? = null
    private var toolbarFilter: ToolbarFilter? = null
    private var isTablet: Boolean = SubWayApplication.isTablet
    private var textViewTaskStartPauseClicked = false
    private var filterWord: CharSequence? = ""
    private var filterDifficulties: ArrayList<String>? = ArrayList()
    private var filterSeverities: ArrayList<String>? = ArrayList()
    private var filterLocations: ArrayList<String>? = ArrayList()
    private var filterStatuses: ArrayList<String>? = ArrayList()
    private var filterChecklists: ArrayList<String>? = ArrayList()
    private var filterTypes: ArrayList<String>? = ArrayList()
    private var filterTimes: ArrayList<String>? = ArrayList()
    private var filteredUserID: String? = ""
    private var filteredUsersIDs: ArrayList<String> = ArrayList()

    override fun onEmptyListReturned(isEmptyList: Boolean, message: String) {
        hideTasks(isEmptyList, message)
    }

    override fun onTaskDetailsLoaded(isPreview: Boolean, taskOpenedFromAdapter: Boolean) {
        // Preview tasks keep the status row visible but disabled.
        requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).isEnabled = !isPreview
        if (!isTablet && taskOpenedFromAdapter)
            collapseList()
    }

    override fun onTaskSelected(taskKey: String?, startTime: LocalTime?, fromAdapter: Boolean?) {
        // Loads the selected task and shows it in the details pane
        fun switchToNewTask() {
            if (!taskKey.isNullOrEmpty()) {
                val mTaskOccurrence = viewModel.getTaskDetails(taskKey, startTime)
                if (mTaskOccurrence != null) {
                    viewModel.currentTaskOccurrence = mTaskOccurrence
                    // The details fragment is created and attached only once. Later selections
                    // reuse it and push the new occurrence through currentTaskOccurrence.
                    if (detailsFragment == null) {
                        detailsFragment = TaskDetailsFragment.newInstance(mTaskOccurrence, currentDate, this)
                        detailsFragment?.let {
                            childFragmentManager.beginTransaction()
                                .replace(R.id.detailFrame, it).commitAllowingStateLoss()
                        }
                    }
                    // Only a phone selection that came from the adapter marks the details as
                    // adapter-opened. That flag later lets onTaskDetailsLoaded collapse the list.
                    if (!isTablet && fromAdapter != null && fromAdapter == true)
                        detailsFragment?.taskOpenedFromAdapter = fromAdapter
                    else
                        detailsFragment?.taskOpenedFromAdapter = false
                    detailsFragment?.currentTaskOccurrence?.postValue(mTaskOccurrence)
                    // Reports are reset so the new task does not show the previous task's reports.
                    detailsFragment?.reports = ArrayList()
                    // Remembers the last selection in the shared singleton, key and start time
                    // together, so both always describe the same occurrence.
                    ChecklistSingleton.getInstance()?.lastTaskSelectedKey = taskKey
                    ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = startTime
                    updateUIOnFlowUpdate()
                }
            }
        }

        if (!taskKey.isNullOrEmpty()) {
            // In edit mode, or when the selection did not come from the adapter, the switch
            // happens at once. Otherwise a task that passes the completion check asks the user
            // first, and the switch runs after that prompt.
            if (ChecklistSingleton.getInstance()?.isEditMode() == true || fromAdapter != true)
                switchToNewTask()
            else if (detailsFragment?.verifyToMarkAsComplete() == true)
                promptCompleteTaskThen { switchToNewTask() }
            else
                switchToNewTask()
        }
        // Edit mode always hides the status row. A null key outside edit mode leaves its
        // visibility as it was.
        if (ChecklistSingleton.getInstance()?.isEditMode() == true)
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.GONE
        else if (taskKey != null)
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.VISIBLE
    }

    override fun onArrowTaskSelected(tasKey: String?, startTime: LocalTime?, EditMode: Boolean) {
        // The edit-mode argument is ignored; arrow navigation goes through the non-adapter path,
        // so no completion prompt is shown.
        onTaskSelected(tasKey, startTime)
    }

    private var collapsed: Boolean = false
    private fun expandList() {
        onListToggleClicked(false)
    }
    private fun collapseList() {
        onListToggleClicked(true)
    }
    override fun onListToggleClicked(toCollapse: Boolean?): Boolean {
        // Only the tablet layout, or a phone with no pending start/pause tap, may change the
        // collapse state. A start/pause tap on a phone skips exactly one toggle, because the flag
        // is cleared below whatever happened.
        if (isTablet || (!isTablet && !textViewTaskStartPauseClicked) ) {
            // True or false force the state. Null toggles it, but collapsing through a toggle only
            // happens when edit mode is reported as off, so edit mode always toggles back to
            // expanded.
            collapsed = when (toCollapse) {
                true -> true
                false -> false
                else -> {
                    if (collapsed) false
                    else ChecklistSingleton.getInstance()?.isEditMode() == false
                }
            }
            listFragment?.hideTaskOfTheDayText(collapsed)
            val params = requireView().findViewById<FrameLayout>(R.id.listFrame)?.layoutParams
            // Weight and margin only apply when the list sits in a LinearLayout; with any other
            // parent the state flag still changes but the layout is left alone.
            if (params is LinearLayout.LayoutParams) {
                if (collapsed) {
                    // On phones the list switches between full width (weight 1) and a fixed 0.57
                    // weight share. On tablets the width and weight from the layout are kept and
                    // only the margin moves.
                    if (!isTablet) {
                        params.width = 0
                        params.weight = 0.57F
                    }
                    // Negative start margin slides the list mostly off-screen: the list's weighted
                    // share of the root width minus unit_120 is pulled left, so unit_120 of the
                    // list stays visible. With a 1000px root, weight 0.57 and unit_120 at 120px,
                    // the margin is -450.
                    val margin = (-requireView().findViewById<CoordinatorLayout>(R.id.checklistMainFragment).width
                            .times(params.weight) + resources.getDimension(R.dimen.unit_120).toInt()).toInt()
                    params.marginStart = margin
                    requireView().findViewById<FrameLayout>(R.id.listFrame)?.layoutParams = params
                    requireView().findViewById<ImageView>(R.id.btnTasksListCollapseExpandToggle).rotation = 0f
                } else {
                    if (!isTablet) {
                        params.width = LinearLayout.LayoutParams.MATCH_PARENT
                        params.weight = 1.0F
                    }
                    params.marginStart = 0

                    requireView().findViewById<FrameLayout>(R.id.listFrame)?.layoutParams = params
                    requireView().findViewById<ImageView>(R.id.btnTasksListCollapseExpandToggle).rotation = 180f
                }
            }
        }
        if (textViewTaskStartPauseClicked)
            textViewTaskStartPauseClicked = false
        // Runs on every call, so the list fragment learns the current state even when the toggle
        // was skipped.
        listFragment?.updateListCollapsed(collapsed)
        return collapsed
    }

    override fun getSearchFilter(): String {
        return filterWord.toString()
    }

    override fun getUsersFiltered(): List<String> {
        return filteredUsersIDs
    }

    override fun onUserFilterClicked(userFilterCallback: (usersFilteredCount: Int) -> Unit) {
        showUsersDialog(
            null,
            null,
            this.filteredUsersIDs,
            true) { listOfIDs, _ ->
            this.filteredUsersIDs = listOfIDs
            viewModel.usersEditModeFilter.value = listOfIDs
            // Selecting users while task filter 2 is active switches the filter label to 1. An
            // empty user list keeps the current filter.
            if (listFragment?.getSelectedTaskFilter() == 2 && this.filteredUsersIDs.isNotEmpty()) {
                updateTasksRecyclerView()
                listFragment?.updateTaskFilterText(1)
            } else {
                updateTasksRecyclerView()
            }
            listFragment?.updateSelectAllTasksButton()
            // Reports the count of distinct IDs, so duplicates in the dialog result are not
            // counted twice.
            userFilterCallback(this.filteredUsersIDs.distinct().size)
        }
    }

    override fun getCurrentDateSelected(): LocalDate {
        return currentDate
    }

    override fun onDifficultFilterClicked() {
      showFilterDifficultyDialog()
    }

    override fun onTimeFilterClicked() {
        showFilterTimeDialog()
    }

    override fun onLocationFilterClicked() {
        showFilterLocationDialog()
    }

    override fun onStatusFilterClicked() {
        showFilterStatusDialog()
    }

    override fun onSeverityFilterClicked() {
        showFilterSeverityDialog()
    }

    override fun onChecklistFilterClicked() {
        showFilterChecklistDialog()
    }

    override fun onTypeFilterClicked() {
        showFilterTypeDialog()
    }

    override fun onSearchFilterChanged(s: CharSequence?) {
        ChecklistMainBus.getInstance()?.sendLogLine(
            "Searching by query: $s",
            "Checklist page",
            "",
        )
        filterWord = s
        updateTasksRecyclerView()
        listFragment?.updateSelectAllTasksButton()
    }

    override fun onClearClicked(fromEditModeLayoutChange: Boolean) {
        ChecklistMainBus.getInstance()?.sendLogLine(
            "Filter clear button was clicked",
            "Checklist page",
            "",
        )
        // The search word and the multi-user filter are not cleared here; only the per-field
        // filters and the "my tasks" user are reset.
        filterDifficulties?.clear()
        filterSeverities?.clear()
        filterLocations?.clear()
        filterStatuses?.clear()
        filterChecklists?.clear()
        filterTypes?.clear()
        filterTimes?.clear()
        filteredUserID = ""
        // Without a context, the colours stay as they are, but the filters are still cleared.
        context?.let {
            requireView().findViewById<TextView>(R.id.filterMyTasks)
                ?.setTextColor(ContextCompat.getColorStateList(it, R.color.btn_filter_text_color))
            requireView().findViewById<TextView>(R.id.filterComplexity)
                ?.setTextColor(ContextCompat.getColorStateList(it, R.color.btn_filter_text_color))
            requireView().findViewById<TextView>(R.id.filterSeverity)
                ?.setTextColor(ContextCompat.getColorStateList(it, R.color.btn_filter_text_color))
            requireView().findViewById<TextView>(R.id.filterLocation)
                ?.setTextColor(ContextCompat.getColorStateList(it, R.color.btn_filter_text_color))
            requireView().findViewById<TextView>(R.id.filterStatus)
                ?.setTextColor(ContextCompat.getColorStateList(it, R.color.btn_filter_text_color))
            requireView().findViewById<TextView>(R.id.filterChecklist)
                ?.setTextColor(ContextCompat.getColorStateList(it, R.color.btn_filter_text_color))
            requireView().findViewById<TextView>(R.id.filterType)
                ?.setTextColor(ContextCompat.getColorStateList(it, R.color.btn_filter_text_color))
            requireView().findViewById<TextView>(R.id.filterTime)
                ?.setTextColor(ContextCompat.getColorStateList(it, R.color.btn_filter_text_color))
        }
        // An edit-mode layout change clears the filters without refreshing the list, leaving the
        // refresh to the caller.
        if (!fromEditModeLayoutChange)
            updateTasksRecyclerView()
    }

    override fun onChecklistEditModeSaveClicked() {
        ZYLog.logLine("Save button clicked, saving changes", "Checklist", "")
        viewModel.submitTaskAssignmentChanges { }
    }

    override fun onMyTasksFilterClicked() {
        val sessionManager = context?.let { SessionManager(it) }
        // A non-empty user ID means "my tasks" is on, so this call turns it off.
        if (!filteredUserID.isNullOrEmpty()) {
            this.filteredUserID = ""
            toolbarFilter?.setMyTasksActive(false)
            updateTasksRecyclerView()
        } else {
            // An expired session asks for the user again before applying the filter, and the list
            // only refreshes after that callback runs.
            if (sessionManager?.isExpiredSession() == true) {
                requestUsename {
                    filteredUserID = sessionManager.getSessionUserPublicID()
                    toolbarFilter?.setMyTasksActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                    updateTasksRecyclerView()
                }
            } else {
                // Without a context, sessionManager is null, the ID becomes null, and the filter
                // counts as inactive on the next click even though the toolbar shows it as active.
                this.filteredUserID = sessionManager?.getSessionUserPublicID()
                toolbarFilter?.setMyTasksActive(true)
                toolbarFilter?.setOrangeFilterIcon()
                updateTasksRecyclerView()
            }
        }
    }

    companion object {
        fun newInstance(): TaskMainFragment {
            val fragment = TaskMainFragment()
            return fragment
        }
    }
}

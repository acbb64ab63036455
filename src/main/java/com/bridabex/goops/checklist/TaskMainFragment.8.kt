package com.bridabex.goops.checklist

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import org.threeten.bp.LocalDate

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener,
    View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface,
    SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {
    private var checkListUserSessionListener: CheckListUserSessionListener? = null
    private var listFragment: TaskListFragment? = null
    var detailsFragment: TaskDetailsFragment? = null
    private var toolbarFilter: ToolbarFilter? = null
    private var severityValues = listOf<String?>()
    private var locationValues = listOf<String?>()
    private var difficultyValues = listOf<String?>()
    private var typeValues = listOf<String?>()
    private var checklistValues = listOf<String?>()
    private var timeValues = listOf<String?>()
    lateinit var currentDate: LocalDate
    lateinit var viewModel: ChecklistViewModel


    private fun populateFilters(items: List<TaskOccurrence>?, filterShown: String?) {

        ChecklistMainBus.getInstance()?.sendLogLine("Showing filters", "Checklist page", "")
        // Mobile select which views to show
        filterShown?.let {
            if (!it.contains("MY_TASKS", true)){
                toolbarFilter?.hideMyTasksFilter()
            }
        }
        filterShown?.let {
            if (!it.contains("checklist", true)){
                toolbarFilter?.hideChecklistFilter()
            }
        }
        filterShown?.let {
            if (!it.contains("status", true)){
               toolbarFilter?.hideStatusFilter()
            }
        }
        filterShown?.let {
            if (!it.contains("time", true)){
                toolbarFilter?.hideTimeFilter()
            }
        }
        filterShown?.let {
            if (!it.contains("type", true)){
                toolbarFilter?.hideTypeFilter()
            }
        }
        filterShown?.let {
            if (!it.contains("location", true)){
                toolbarFilter?.hideLocationFIlter()
            }
        }
        filterShown?.let {
            if (!it.contains("severity", true)){
                toolbarFilter?.hideSeverityFilter()
            }
        }
        filterShown?.let {
            if (!it.contains("complexity", true)){
                toolbarFilter?.hideComplexityFilter()
            }
        }


        val availableSeverity: MutableList<String?> = mutableListOf()
        val availableLocations: MutableList<String?> = mutableListOf()
        val availableDifficulty: MutableList<String?> = mutableListOf()
        val availableTypes: MutableList<String?> = mutableListOf()
        val availableCheckLists: MutableList<String?> = mutableListOf()
        //  For TimeTypes
        val availableTimes: MutableList<String?> = mutableListOf()
        // The advanced time data is used only when the flag is set and the current date is on or
        // after the date it last changed. Without a recorded change date, the plain time limit
        // string is used.
        val consumeAdvancedChecklist =
            UserDefaultManager.getShouldConsumeAdvancedChecklist() && UserDefaultManager.getLastConsumeAdvancedChecklistFlagChangeDate()
                .let { changeDate -> changeDate != null && currentDate >= changeDate }

        // With null or empty items, every value list ends up empty.
        items?.let {
            for (task in it) {
                // Null and empty values are skipped so that blank entries never appear as filter
                // choices.
                task.taskMetaExec.severity?.takeIf { it.isNotEmpty() }?.let { s ->
                    availableSeverity.add(s)
                }
                task.taskMetaExec.complexity?.takeIf { it.isNotEmpty() }?.let { s ->
                    availableDifficulty.add(s)
                }
                task.taskMetaExec.taskLocation?.takeIf { it.isNotEmpty() }?.let { s ->
                    availableLocations.add(s)
                }
                task.taskMetaExec.category?.takeIf { it.isNotEmpty() }?.let { s ->
                    availableTypes.add(s)
                }
                // Unlike the other fields, the checklist name is read without a null check and is
                // added whenever it is non-empty.
                if (task.checklistMetaExec.name.length > 0) {
                    availableCheckLists.add(task.checklistMetaExec.name)
                }

                // Which source is used is decided once for all items, so every time value in one
                // pass comes from a single source.
                if (consumeAdvancedChecklist) {
                    // Update Time Types
                    val timeName = if (task.timeLimit != null
                        && task.timeLimit?.name != null && task.timeLimit?.name!!.isEmpty()
                    ) {
                        getString(R.string.checklist_time_filter_fixed_start_time)
                    } else {
                        task.timeLimit?.name
                    }
                    availableTimes.add(timeName)
                } else {
                    task.taskMetaExec.timeLimit?.takeIf { it.isNotEmpty() }?.let { s ->
                        availableTimes.add(s)
                    }
                }



            }
        }

        // Duplicates are dropped and values are sorted in natural order. The filter lists hold
        // each value once, even when many tasks share it.
        severityValues = availableSeverity.distinct().sortedBy { it }
        locationValues = availableLocations.distinct().sortedBy { it }
        difficultyValues = availableDifficulty.distinct().sortedBy { it }
        typeValues = availableTypes.distinct().sortedBy { it }
        checklistValues = availableCheckLists.distinct().sortedBy { it }
        // Available time
        timeValues = availableTimes.distinct().sortedBy { it }
    }

    /**
     * In edit mode, neither the dialog nor nextAction runs.
     */
    private fun promptCompleteTaskThen(nextAction: () -> Unit) {
        ChecklistSingleton.getInstance()?.let {
            if (it.isEditMode) {
                return
            }
        }
        activity?.let { mActivity ->
            val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity)
            // The dialog cannot be dismissed by tapping outside it, so nextAction runs only after
            // one of the two buttons is pressed. Done completes the task first, if the details
            // fragment exists, and then continues. Cancel continues without completing the task.
            builder
                .setTitle(getString(R.string.complete_task))
                .setMessage(getString(R.string.complete_task_confirmation_on_todos))
                .setCancelable(false)
                .setPositiveButton(
                    getString(R.string.done)
                ) { dialog, which ->
                    detailsFragment?.let {
                        it.completeTask()

                    }

                    nextAction()
                }
                .setNegativeButton(
                    getString(R.string.cancel)
                ) { dialog, which -> nextAction() }
            // Create the AlertDialog object and show it
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    /**
     * nextAction runs only on the positive answer. The negative button just closes the dialog.
     */
    fun promptSkipThen(nextAction: () -> Unit) {
        activity?.let { mActivity ->
            val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity)
            builder
                .setTitle(getString(R.string.skip_task))
                .setMessage(getString(R.string.skip_task_confirmation))
                .setPositiveButton(
                    getString(R.string.positive)
                ) { _, _ -> nextAction() }
                .setNegativeButton(getString(R.string.negative), null)
            // Create the AlertDialog object and show it
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    fun emptyInputDialog(){
        ChecklistMainBus.getInstance()?.sendLogLine(
            "There's input(s) that's required but was left empty",
            "Task details",
            "Showing required inputs empty dialog..."
        )

        val showSmsDialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.warning))
            .setMessage(getString(R.string.warning_message))
            .setNegativeButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        showSmsDialog.show()
    }

    fun showInvalidTemperatureDialog(stepFilter: String) {
        ChecklistMainBus.getInstance()?.sendLogLine(
            "There's an invalid temperature input for $stepFilter",
            "checklist survey",
            "Showing required inputs empty dialog..."
        )

        val showSmsDialog = AlertDialog.Builder(context)
            .setTitle(getString(R.string.warning))
            .setMessage("Please enter a valid temperature for $stepFilter")
            .setNegativeButton(getString(R.string.ok), null)
            .create()
        showSmsDialog.show()
    }


    /**
     * Builds one "1" per step joined by "|", so three steps give "1|1|1". An empty list gives "",
     * because dropLast on an empty string stays empty.
     */
    fun checkAllSteps(taskStepsExecution: List<TaskStepMetaExec>): String {
        var allSteps = ""
        for (step in taskStepsExecution) {
            allSteps += "1|"
        }
        allSteps = allSteps.dropLast(1)
        return allSteps
    }

    /**
     * Same shape as checkAllSteps with "0", so two steps give "0|0".
     */
    fun unCheckAllSteps(taskStepsExecution: List<TaskStepMetaExec>): String {
        var allSteps = ""
        for (step in taskStepsExecution) {
            allSteps += "0|"
        }
        allSteps = allSteps.dropLast(1)
        return allSteps
    }



    /**
     * The list fragment and the view model are updated along with the field so they stay on the
     * same date. viewModel must already be initialized.
     */
    private fun updateCurrentDate(newCurrentDate: LocalDate){
        currentDate = newCurrentDate
        listFragment?.let {
            it.mCurrentDate = newCurrentDate
        }
        viewModel.updateCurrentSelectedDate(currentDate)

    }

    /**
     * The edit button is shown for today and later dates, and hidden for past dates.
     */
    private fun shouldShowToolbarEditMode(date: LocalDate){
        checkListUserSessionListener?.let {
            it.shouldShowToolbarEditButton(!date.isBefore(LocalDate.now()))
        }
    }

    fun requestUsename(nextAction: () -> Unit) {
        checkListUserSessionListener?.let {
            it.getUserName(nextAction)
        }
    }


    /**
     * The detail frames and the no-tasks view are always shown in opposite states. The no-tasks
     * message is set only when the tasks are hidden.
     */
    private fun hideShowTasks(toShow: Boolean) {
        if (toShow) {
            requireView().findViewById<View?>(R.id.detailFrameContainer)?.visibility = View.VISIBLE
            requireView().findViewById<View?>(R.id.detailFrame)?.visibility = View.VISIBLE
            requireView().findViewById<View?>(R.id.noTasksView)?.visibility = View.GONE
        } else {
            requireView().findViewById<View?>(R.id.detailFrameContainer)?.visibility = View.GONE
            requireView().findViewById<View?>(R.id.detailFrame)?.visibility = View.GONE
            requireView().findViewById<View?>(R.id.noTasksView)?.visibility = View.VISIBLE
            requireView().findViewById<TextView?>(R.id.noTasksTextView)?.text =
                getString(R.string.thats_a_wrap_looks_completed_tasks)
        }
    }

    private fun dailyFilteredUpdated(){
        // Registered with the fragment as the owner, so calling this more than once adds another
        // observer for each call.
        viewModel.dailyFiltered.observe(this) { res ->
            ChecklistSingleton.getInstance()?.let { instance ->
                if (!instance.isEditMode) {
                    // Today's view shows the tasks only while some task is not completed yet
                    if (currentDate.isEqual(LocalDate.now()) && !res.isNullOrEmpty()) {
                        // For today, tasks are shown only while at least one occurrence in
                        // dailyList has a status other than "Completed". Without data, the empty
                        // state is shown.
                        hideShowTasks(
                            viewModel.dailyList?.value?.data?.any { occurrence -> occurrence.execution?.status != "Completed" } ?: false
                        )

                    } else if (!res.isNullOrEmpty()) {
                        hideShowTasks(true)
                    }
                }
            }
            // The list data is passed on every emission, whether or not the app is in edit mode.
            listFragment?.let {
                it.setListData(res)
            }
        }
    }

}

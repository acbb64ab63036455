package com.bridabex.goops.checklist

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import org.threeten.bp.LocalDate

/**
 * Hosts the checklist list and details panes and switches them between normal and edit mode. The
 * toolbar filter, child fragments and user-session listener may be null, so calls on them are
 * skipped when absent.
 */
class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener,
        View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener,
        ChecklistListDialogInterface, SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {
    // Toolbar variables
    private var collapsed = false
    lateinit var viewModel : ChecklistViewModel
    lateinit var currentDate : LocalDate
    private var listFragment : TaskListFragment? = null
    var detailsFragment : TaskDetailsFragment? = null
    private var toolbarFilter: ToolbarFilter? = null
    private val isTablet = SubWayApplication.isTablet
    var storeId = ""
    var basicAuthenticationToken = ""
    var tenantID = ""
    private var checkListUserSessionListener: CheckListUserSessionListener? = null
    // Edit-Mode
    private var selectedTaskOccurrences : ArrayList<TaskOccurrence> = ArrayList()
    private var filteredUsersIDs : ArrayList<String> = ArrayList()

    /**
     * Switches the checklist screen between edit mode and normal mode, updating
     * the visibility and enabled state of its views to match.
     */
    internal fun layoutChangesEditMode() {
        // A new list is assigned rather than cleared, so any list handed out earlier keeps its
        // contents.
        selectedTaskOccurrences = ArrayList()
        val singleton = ChecklistSingleton.getInstance()
        singleton?.setScrollPositionEditMode(0)
        listFragment?.clearSelectedTasks()
        // Observers are detached before filters are reset so that list updates from the previous
        // mode do not redraw the screen during the switch.
        viewModel.dailyList.removeObservers(this)
        viewModel.dailyFiltered.removeObservers(this)
        viewModel.occurrenceWithUpdate.removeObservers(this)
        filteredUsersIDs = ArrayList()
        viewModel.resetFiltersEditMode()
        expandList()
        // Captured before either branch so that leaving edit mode can restore the header's layout
        // params.
        val originalLayoutParams = requireView().findViewById<LinearLayout>(R.id.headerChecklist)?.layoutParams as? CollapsingToolbarLayout.LayoutParams
        val layoutParams = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams as AppBarLayout.LayoutParams
        if(ChecklistSingleton.getInstance()?.isEditMode == true) {
            viewModel.dailyList.removeObservers(this)
            viewModel.dailyFiltered.removeObservers(this)
            viewModel.occurrenceWithUpdate.removeObservers(this)
            toolbarFilter?.clearFilters(true)
            checkListUserSessionListener?.shouldDisableChecklistSurveyButton(false)
            ZYLog.logLine("Layout changes for edit mode on", "Checklist", "")
            // With no scroll flags, the collapsing toolbar stays fixed while edit controls are
            // shown.
            layoutParams.scrollFlags = 0
            onListToggleClicked(null)
            requireView().findViewById<FrameLayout>(R.id.noTasksView)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.GONE
            onClearClicked(true)
            hideShowTasks(toShow = true)
            listFragment?.enableChecklistEditModeLayout()
            requireView().findViewById<View>(R.id.editModeLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.checklistEditModeAssigningTaskText)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnClear)?.visibility = View.GONE
            disableNextDayFunctionality()
            disablePreviousDayFunctionality()
            // Action buttons start disabled because no task is selected yet.
            requireView().findViewById<Button>(R.id.checklistEditModeUnassign)?.isEnabled = false
            requireView().findViewById<Button>(R.id.checklistEditModeCopyTo)?.isEnabled = false
            requireView().findViewById<Button>(R.id.checklistEditModeAssign)?.isEnabled = false
            requireView().findViewById<Button>(R.id.checklistEditModeClearAll)?.isEnabled = false
            toolbarFilter?.enableChecklistEditMode()
            // The counter starts at zero because all filters were just cleared.
            listFragment?.updateTaskFilterText(filteredTasks = 0)
            dailyFilteredUpdated()
            requireView().findViewById<RelativeLayout>(R.id.taskProgressInfo)?.visibility = View.GONE
            if (!isTablet) {
                (requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)?.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 0
                requireView().findViewById<ImageView>(R.id.infoEditModeButtons)?.visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.checkListDivider)?.visibility = View.GONE
                requireView().findViewById<Button>(R.id.checklistEditModeCancel)?.visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.checklistEditModeSave)?.visibility = View.VISIBLE
            }
        } else {
            toolbarFilter?.clearFilters(true)
            checkListUserSessionListener?.shouldDisableChecklistSurveyButton(true)
            ZYLog.logLine("Layout changes for edit mode off", "Checklist", "")
            // The fragments are looked up from the child fragment manager rather than taken from
            // the fields. This removes whatever currently occupies the frames.
            val listFragment = childFragmentManager.findFragmentById(com.bridabex.accuops.debug.R.id.listFrame)
			if (listFragment != null)
				// commitAllowingStateLoss does not throw if the state has already been saved, but
				// the removal may be lost when the state is restored.
				childFragmentManager.beginTransaction().remove(listFragment).commitAllowingStateLoss()
			val detailsFragment = childFragmentManager.findFragmentById(com.bridabex.accuops.debug.R.id.detailFrame)
			if (detailsFragment != null)
             childFragmentManager.beginTransaction().remove(detailsFragment).commitAllowingStateLoss()
			// The reference is dropped so that later calls do not reach a removed fragment.
			this.detailsFragment = null
            requireView().findViewById<View>(R.id.editModeLayout)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.checklistEditModeAssigningTaskText)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnClear)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.VISIBLE
            enableNextDayFunctionality()
            enablePreviousDayFunctionality()
            toolbarFilter?.disableChecklistEditMode()
            if (!isTablet) {
                (requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)?.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 1
                requireView().findViewById<LinearLayout>(R.id.headerChecklist)?.layoutParams = originalLayoutParams
                // Setting collapsed before expandList lets expandList treat the toolbar as
                // collapsed and expand it.
                collapsed = true
                requireView().findViewById<ImageView>(R.id.infoEditModeButtons)?.visibility = View.GONE
                expandList()
                requireView().findViewById<View>(R.id.checkListDivider)?.visibility = View.GONE
                requireView().findViewById<Button>(R.id.checklistEditModeCancel)?.visibility = View.GONE
                requireView().findViewById<Button>(R.id.checklistEditModeSave)?.visibility = View.GONE
            }
            // A fresh list fragment must exist before the daily list is regenerated and observed,
            // so that the new data has a pane to render into.
            instantiateTaskListFragment()
            // Unsaved assignment edits are discarded before regeneration so they do not reappear
            // in normal mode.
            viewModel.discardTaskAssignmentChanges()
            viewModel.generateDaily(storeId, basicAuthenticationToken, currentDate, tenantID)
            // Observers are re-registered only after generateDaily has been requested, replacing
            // the observers removed at the start.
            registerChecklistDailyListObserver()
            registerOccurrenceWithUpdateObserver()
            requireView().findViewById<RelativeLayout>(R.id.taskProgressInfo)?.visibility = View.VISIBLE
            // A value of 3 is SCROLL_FLAG_SCROLL | SCROLL_FLAG_EXIT_UNTIL_COLLAPSED. The params
            // are reassigned on the next line so the view lays out again and the flag change takes
            // effect.
            layoutParams.scrollFlags = 3
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams = layoutParams
        }
    }

}

package com.bridabex.goops.checklist

import android.content.res.ColorStateList
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import org.threeten.bp.LocalDate

// Checklist task screen: shows or hides task details, toggles the previous and next day
// controls, and opens the user, copy-to and evidence dialogs.
class TaskMainFragment : Fragment(),
    ToolbarFilter.OnFiltersClicked,
    TaskMainFragmentListener,
    View.OnClickListener,
    CopyToAssignmentDialog.CopyToDialogListener,
    ChecklistListDialogInterface,
    SwitchUsersDialogCallback,
    ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {

    lateinit var viewModel: ChecklistViewModel
    lateinit var currentDate: LocalDate

    var storeId = ""
    var basicAuthenticationToken = ""
    var tenantID = ""
    private var checkListUserSessionListener: CheckListUserSessionListener? = null

    private var selectedTaskOccurrences: MutableList<TaskOccurrence> = mutableListOf()
    private var filteredUsersIDs = arrayListOf<String>()
    private var listFragment: TaskListFragment? = null

    private var checklistListNameClicked = ""
    private var isTablet = SubWayApplication.isTablet

    private fun hideTasks(
        isEmptyList: Boolean,
        message: String,
    ) {
        // An empty list swaps the detail views for the no-tasks view with the given message;
        // otherwise the message is left as it was.
        if (isEmptyList) {
            requireView().findViewById<NestedScrollView>(R.id.detailFrameContainer)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.detailFrame)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.noTasksView)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.noTasksTextView)?.text = message
            // This lookup has no safe call, so the layout must contain task_details_status_layout.
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.GONE
        } else {
            requireView().findViewById<NestedScrollView>(R.id.detailFrameContainer)?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.detailFrame)?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.noTasksView)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.VISIBLE
        }
    }

    private fun clearUserFilter() {
        filteredUsersIDs = arrayListOf()
        viewModel.usersEditModeFilter.value = arrayListOf()
        // Zero users selected, so the filter label shows no active filter.
        listFragment?.updateUserFilterText(0)
    }

    private fun disableNextDayFunctionality() {
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.isEnabled = false
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.isClickable = false

        var colorDisplayed = android.R.color.darker_gray
        // The disabled colour is the grey default on BohaOps builds and on tablets; other phone
        // builds use colorPrimaryDisabled.
        if (!Flavor.isBohaOps() && !isTablet) {
            colorDisplayed =
                com.bridabex.accuops.debug.R.color.colorPrimaryDisabled
        }

        context?.let {
            val color = ContextCompat.getColor(it, colorDisplayed)
            requireView().findViewById<TextView>(R.id.btnNextDay)?.setTextColor(color)
            val imageView = requireView().findViewById<ImageView>(R.id.imgArrowRight)
            // The arrow is tinted only when it is present in the layout.
            if (imageView != null) {
                ImageViewCompat.setImageTintList(
                    imageView,
                    ColorStateList.valueOf(color)
                )
            }
        }
    }

    private fun disablePreviousDayFunctionality() {
        requireView().findViewById<LinearLayout>(R.id.layoutPreviousDay)?.isEnabled = false
        requireView().findViewById<LinearLayout>(R.id.layoutPreviousDay)?.isClickable = false

        var colorDisplayed = android.R.color.darker_gray
        if (!Flavor.isBohaOps() && !isTablet) {
            colorDisplayed =
                com.bridabex.accuops.debug.R.color.colorPrimaryDisabled
        }

        context?.let {
            val color = ContextCompat.getColor(it, colorDisplayed)
            requireView().findViewById<TextView>(R.id.btnPreviousDay)?.setTextColor(color)

            val imageView = requireView().findViewById<ImageView>(R.id.imgArrowLeft)
            if (imageView != null) {
                ImageViewCompat.setImageTintList(
                    imageView,
                    ColorStateList.valueOf(color)
                )
            }
        }
    }

    private fun enableNextDayFunctionality() {
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.isEnabled = true
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.isClickable = true

        var colorDisplayed = com.bridabex.accuops.debug.R.color.white
        // Enabled text is white on tablets and checklist_days_text_color on phones, whatever the
        // flavor.
        if (!isTablet) {
            colorDisplayed =
                com.bridabex.accuops.debug.R.color.checklist_days_text_color
        }
        context?.let {
            val color = ContextCompat.getColor(it, colorDisplayed)
            requireView().findViewById<TextView>(R.id.btnNextDay)?.setTextColor(color)
            // The arrow view is passed without a null check here, so imgArrowRight must be in the
            // layout.
            ImageViewCompat.setImageTintList(
                requireView().findViewById(R.id.imgArrowRight),
                ColorStateList.valueOf(color)
            )
        }
    }

    private fun enablePreviousDayFunctionality() {
        requireView().findViewById<LinearLayout>(R.id.layoutPreviousDay)?.isEnabled = true
        requireView().findViewById<LinearLayout>(R.id.layoutPreviousDay)?.isClickable = true

        var colorDisplayed = com.bridabex.accuops.debug.R.color.white
        if (!isTablet) {
            colorDisplayed = com.bridabex.accuops.debug.R.color.checklist_days_text_color
        }

        context?.let {
            val color = ContextCompat.getColor(it, colorDisplayed)
            requireView().findViewById<TextView>(R.id.btnPreviousDay)?.setTextColor(color)
            // imgArrowLeft must be in the layout, because it is passed without a null check.
            ImageViewCompat.setImageTintList(
                requireView().findViewById(R.id.imgArrowLeft),
                ColorStateList.valueOf(color)
            )
        }
    }

    internal fun clearLayoutAfterEditModeFunction() {
        // Regenerates the daily checklist for the current date so the list reflects the assign,
        // unassign or copy that just finished.
        viewModel.generateDaily(
            storeId,
            basicAuthenticationToken,
            currentDate,
            tenantID
        )
        // Replaced with a new empty list rather than cleared, so a dialog still holding the old
        // list keeps its own contents.
        selectedTaskOccurrences = mutableListOf()
        // Resets the saved edit-mode scroll offset so the refreshed list opens at the top.
        ChecklistSingleton.getInstance()?.scrollPositionEditMode = 0
        listFragment?.clearSelectedTasks()
        // Edit-mode action buttons start disabled again because no task is selected after the
        // reset.
        requireView().let {
            it.findViewById<Button>(R.id.checklistEditModeUnassign)?.isEnabled =
                false
            it.findViewById<Button>(R.id.checklistEditModeCopyTo)?.isEnabled =
                false
            it.findViewById<Button>(R.id.checklistEditModeAssign)?.isEnabled =
                false
            it.findViewById<Button>(R.id.checklistEditModeClearAll)?.isEnabled =
                false
        }
        listFragment?.updateSelectAllTasksButton()
        updateTasksRecyclerView()
    }

    private fun showUsersDialog(
        listOfUsersID: List<String> = arrayListOf(),
        listOfDaysUnAssignment: List<LocalDate> = ArrayList(),
        filteredUsers: List<String> = ArrayList(),
        filterMode: Boolean = false,
        nextAction: ((ArrayList<String>, ArrayList<LocalDate>) -> Unit)? = null
    ) {
        // Looks up any SwitchUsersDialog already shown under the class simple name, so only one
        // instance is on screen when a new one is opened.
        val oldDialog = childFragmentManager.findFragmentByTag(
            SwitchUsersDialog::class.simpleName
        )

        // A previous dialog is popped from the child back stack and dismissed before the new one
        // is shown, so a stale instance cannot deliver results for an old selection.
        if (oldDialog != null) {
            childFragmentManager.popBackStack()
            (oldDialog as? SwitchUsersDialog)?.dismiss()
        }

        // filterMode picks the mode: true opens the user filter, false opens assignment; the date
        // lists default to empty.
        SwitchUsersDialog.newInstance(
            mode = if (filterMode) SwitchUsersDialog.MODE.CHECKLIST_USER_FILTER else SwitchUsersDialog.MODE.CHECKLIST_ASSIGNMENT,
            filteredUsers,
            listOfDaysUnAssignment,
            listOfUsersID,
            currentDate,
        ).also { assignFragment ->
            assignFragment.setSelectedDateForChecklistAssignment(currentDate)
            // The callback may be null (the default), in which case the dialog has no follow-up
            // action to run after a selection.
            assignFragment.setChecklistNextActionCallback(nextAction)
            assignFragment.show(
                childFragmentManager,
                SwitchUsersDialog::class.java.simpleName
            )
        }
    }

    private fun showUserDialogChecklistSurvey() {
        SwitchUsersDialog.newInstance(
            mode = SwitchUsersDialog.MODE.CHECKLIST_HEALTH_SURVEY,
            switchUsersDialogCallback = this,
        ).also { checklistSurveyUserFragment ->
            checklistSurveyUserFragment.setEmployeeSurveySelection(true)
            checklistSurveyUserFragment.show(
                childFragmentManager,
                SwitchUsersDialog::class.java.simpleName
            )
        }
    }

    private fun showCopyToDialog() {
        // Shown under the SwitchUsersDialog tag, so the findFragmentByTag lookup in
        // showUsersDialog also finds this dialog and removes it.
        CopyToAssignmentDialog(currentDate).also { copyToAssignmentDialog ->
            copyToAssignmentDialog.show(
                childFragmentManager,
                SwitchUsersDialog::class.java.simpleName
            )
            // The selected occurrences and the listener are set after show() is called, so the
            // dialog must not read them before it is attached.
            copyToAssignmentDialog.setSelectedTaskOccurrences(selectedTaskOccurrences)
            copyToAssignmentDialog.setCopyToDialogListener(this)
        }
    }

    /**
     * A finished copy ends edit mode the same way as the other edit actions.
     */
    override fun onCopyToComplete() {
        clearLayoutAfterEditModeFunction()
    }

    /**
     * The clicked list name is kept for when a user is later picked in the survey dialog.
     */
    override fun checklistListNameClicked(name: String) {
        checklistListNameClicked = name
        showUserDialogChecklistSurvey()
    }

    override fun onUserSelected(
        pin: String?,
        nomeUser: NomeUser?,
        serialNumber: String?,
        showManagersOnly: Boolean,
    ) {
        // A null user means nothing was picked, so no evidence dialog is opened and no session is
        // started.
        if (nomeUser != null) {
            showChecklistPerEmployeeEvidence(nomeUser)
            checkListUserSessionListener?.startUserSession()
        }
    }

    override fun onCancelClicked() {
    }

    internal fun onDoneButtonClicked() {
        // Only advances when the user setting asks for it; posting null clears the current
        // occurrence before the next task is selected.
        if (UserDefaultManager.getGoToNextTaskAfterCompletion()) {
            viewModel.occurrenceWithUpdate.postValue(null)
            listFragment?.selectNextTask()
        }
    }
}

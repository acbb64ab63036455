package com.bridabex.goops.checklist

import android.app.AlertDialog
import android.os.Handler
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import com.google.android.gms.common.api.GoogleApiClient
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistRequiredEmployeesViewModel
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.EmployeeHealthViewModel
import com.bridabex.checklist.persistence.database.viewmodels.ManagerReviewsViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.getFirstDayOfMonth
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.compliance.UsersComplianceDialogFragment
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import com.bridabex.goops.views.fragments.ChecklistLocationListener
import com.bridabex.goops.views.fragments.ChecklistLogCallback
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.threeten.bp.LocalDate

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked,
        TaskMainFragmentListener, View.OnClickListener,
        CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface,
        SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {


    var listFragment: TaskListFragment? = null
    var detailsFragment: TaskDetailsFragment? = null
    private var popupWindow: PopupWindow? = null
    private var toolbarFilter: ToolbarFilter? = null
    private var collapsed: Boolean = false
    private lateinit var currentDate: LocalDate
    lateinit var viewModel: ChecklistViewModel
    /**
     * The tablet flag is read once, when the fragment is created.
     */
    private var isTablet = SubWayApplication.isTablet
    private var infoEditMode: ArrowsPopupWindow? = null
    private var managerReviewsViewModel: ManagerReviewsViewModel? = null
    private var textViewTaskStartPauseClicked: Boolean = false
    private var selectedNomeUser: NomeUser? = null

    private var filterDifficulties = ArrayList<String>()
    private var filterSeverities = ArrayList<String>()
    private var filterLocations = ArrayList<String>()
    private var filterStatuses = ArrayList<String>()
    private var filterChecklists = ArrayList<String>()
    private var filterTypes = ArrayList<String>()
    private var filterTimes = ArrayList<String>()

    private var filterWord: CharSequence = ""

    private var filteredUserID: String = ""

    private var severityValues = listOf<String>()
    private var locationValues = listOf<String>()
    private var difficultyValues = listOf<String>()
    private var statusValues = arrayOf<String>()
    private var typeValues = listOf<String>()
    private var checklistValues = listOf<String>()
    private var timeValues = listOf<String>()
    private var storeId: String? = ""
    private var timeZone: String = ""
    private var basicAuthenticationToken: String = ""
    private var tenantID: String = ""
    private var baseUrl: String = ""
    private var storeLatitude: String = ""
    private var storeLongitude: String = ""
    private var loadingView: View? = null
    private lateinit var noDataDialog: AlertDialog
    var loadingAlertDialog: AlertDialog? = null
    private var selectedTaskOccurrences: List<TaskOccurrence> = ArrayList()
    private var filteredUsersIDs = ArrayList<String>()
    private var checklistListNameClicked: String = ""
    private var checklistKey: String = ""
    private var checklistMetaExecKey: String = ""
    var checkListUserSessionListener: CheckListUserSessionListener? = null
    var checklistLocationListener: ChecklistLocationListener? = null
    var checklistLogCallback: ChecklistLogCallback? = null
    /**
     * Counts how many data loads have completed.
     */
    private var dataLoadedCounter = 0
    private var compositeDisposable = CompositeDisposable()
    /**
     * Work launched in uiScope runs on the main thread, so it can touch views directly.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    val bgDispatcher = Dispatchers.IO
    val timerHandler = Handler()
    private var employeeHealthViewModel: EmployeeHealthViewModel? = null
    private var complianceUsersDialog: UsersComplianceDialogFragment? = null
    private var taskUserAssignmentAssocChanges: TaskUserAssignmentChangesDao? = null
    private var checklistRequiredEmployeesViewModel: ChecklistRequiredEmployeesViewModel? = null
    /**
     * Coroutine failures launched with this handler are only printed. They don't crash the app or
     * reach the UI.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }
    private var googleApiClient: GoogleApiClient? = null

    // Refreshes the progress display once per second
    private var timerRunnable = object : Runnable {
        override fun run() {
            displayProgress()
            // The runnable reposts itself every 1000 ms, so it keeps running until it is removed
            // from timerHandler.
            timerHandler.postDelayed(this, 1000)
        }
    }


    override fun onResume() {
        super.onResume()
        // Nothing happens while no client is set. Connecting is only attempted when the client is
        // not already connected.
        if(googleApiClient != null && !googleApiClient!!.isConnected) googleApiClient!!.connect()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.checklistEditModeAssign -> {
                ZYLog.logLine("Assign button clicked", "Checklist", "")
                showUsersDialog { newlySelectedUsersIDs: ArrayList<String>, newlySelectedDates: ArrayList<LocalDate> ->
                    ZYLog.logLine("Selected ${newlySelectedUsersIDs.size} for ${newlySelectedDates.size} dates", "Checklist", "")
                    // selectedTaskOccurrences is read when the dialog returns, not when the button
                    // was clicked.
                    viewModel.handleAssignment(
                            tasksToAssign = selectedTaskOccurrences,
                            assignedUsers = newlySelectedUsersIDs,
                            assignedDates = newlySelectedDates)
                    // Edit mode is reset only after the assignment has been handed to the view
                    // model.
                    clearLayoutAfterEditModeFunction()
                }
            }

            R.id.checklistEditModeUnassign -> {
                ZYLog.logLine("Assign button clicked", "Checklist", "[currentDate is $currentDate]")
                val localDatesList = arrayListOf<LocalDate>().apply {
                    add(currentDate)
                    var localDate = currentDate
                    // Build four weeks of dates, today plus the next 27 days (28 in all). For
                    // example, a currentDate of the 10th runs through the 6th or 7th of the
                    // following month, depending on that month's length.
                    IntRange(1, 27).forEach { _ ->
                        localDate = localDate.plusDays(1)
                        add(localDate)
                    }
                }
                // Group the window by the first day of its month. A 28-day window can never
                // contain a whole month plus days on both sides, so there are only ever one or two
                // keys. The sorted keys tell the query which months of assignments to load.
                val weekLocalDatesMap = localDatesList.groupBy { it.getFirstDayOfMonth() }

                // A null storeId is passed as an empty string.
                viewModel.queryTaskAssignmentListForUnassignment(storeId ?: "", selectedTaskOccurrences, weekLocalDatesMap.keys.map { it.toLocalDate() }.sorted(), localDatesList)
                // Capturing the fragment lets the inner lambda use it as the LifecycleOwner for
                // observe and removeObservers.
                val fragment = this
                viewModel.taskAssignmentForUnassignment.observe(fragment) { taskAssignments ->
                    ZYLog.logLine("Found ${taskAssignments.size} assignments in the next 4 weeks", "Checklist", "")
                    val assignedDates = arrayListOf<LocalDate>().apply {
                        taskAssignments.forEach { currTaskAssignment ->
                            val currDaysList = currTaskAssignment.days.split(",").filter { it.isNotEmpty() }.map { it.trim().toInt() }
                            // Each day is placed in the month of the assignment's createdDate.
                            // withDayOfMonth throws if the day is past the end of that month, such
                            // as 31 in a 30-day month.
                            addAll(currDaysList.map { day ->
                                currTaskAssignment.createdDate.toLocalDate().withDayOfMonth(day)
                            })
                        }
                    }
                    val mUsersIDs = taskAssignments.map { it.userKey }
                    // Several assignments can name the same date, so the dates are de-duplicated
                    // before they are offered in the dialog.
                    showUsersDialog(mUsersIDs, assignedDates.distinct(),
                            function = { usersIdList, selectedDatesList ->
                                ZYLog.logLine("Unassigning ${usersIdList.size} users for ${selectedDatesList.size} dates", "Checklist", "")
                                viewModel.handleUnassignment(taskAssignments, usersIdList, selectedDatesList)
                                clearLayoutAfterEditModeFunction()
                            })
                    // Clear the stored result before detaching, so the next unassign query doesn't
                    // start from this one's assignments.
                    viewModel.clearTaskAssignmentForUnassignmentList()
                    // Detach after the first result. The observer is added on every click, and
                    // leaving it attached would reopen the dialog each time the data is posted
                    // again.
                    viewModel.taskAssignmentForUnassignment.removeObservers(fragment)
                }
            }

            R.id.checklistEditModeClearAll -> {
                ZYLog.logLine("Clear all clicked", "Checklist", "")
                val fragment = this
                AlertDialog.Builder(context)
                        .setMessage(getString(R.string.checklist_edit_mode_clear_selected_warning))
                        .setPositiveButton(context?.getString(android.R.string.yes)) { _, _ ->
                            ZYLog.logLine("Clearing selected tasks", "Checklist", "")
                            // The query runs only after the user confirms. A null storeId is
                            // passed as an empty string.
                            viewModel.queryTaskAssignmentListForClearSelected(storeId ?: "", selectedTaskOccurrences)
                            viewModel.taskAssignmentForClearSelected.observe(fragment) { assignments ->
                                viewModel.handleClearSelected(assignments)
                                // Detach after the first result for the same reason as the
                                // unassign flow. A later emission would otherwise run
                                // handleClearSelected again.
                                viewModel.taskAssignmentForClearSelected.removeObservers(fragment)
                                clearLayoutAfterEditModeFunction()
                            }
                        }
                        .setNegativeButton(context?.getString(android.R.string.no), null)
                        .show()
            }

            R.id.checklistEditModeCopyTo -> {
                ZYLog.logLine("Copy to button clicked", "Checklist", "")
                showCopyToDialog()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Disconnecting only when connected keeps this safe to call when the client was never
        // connected or is null.
        if(googleApiClient != null && googleApiClient!!.isConnected) googleApiClient!!.disconnect()
    }

    companion object {

        fun newInstance(): TaskMainFragment {
            return TaskMainFragment()
        }
    }

}

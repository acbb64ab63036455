package com.bridabex.goops.checklist

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.esafirm.imagepicker.features.ImagePicker
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistRequiredEmployeesViewModel
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.EmployeeHealthViewModel
import com.bridabex.checklist.persistence.database.viewmodels.ManagerReviewsViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.getTodaysAssignments
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.ChecklistLocationListener
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import java.util.ArrayList

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked,
    TaskMainFragmentListener, View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener,
    ChecklistListDialogInterface, SwitchUsersDialogCallback,
    ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {

    private var listFragment: TaskListFragment? = null
    lateinit var viewModel: ChecklistViewModel
    private var employeeHealthViewModel: EmployeeHealthViewModel? = null
    private var checklistRequiredEmployeesViewModel: ChecklistRequiredEmployeesViewModel? = null
    private var managerReviewsViewModel: ManagerReviewsViewModel? = null

    /** Current date for the current list. */
    lateinit var currentDate: LocalDate

    /** Loading dialog.  */
    private var loadingAlertDialog: AlertDialog? = null
    private var loadingView: View? = null
    private var checklistLocationListener: ChecklistLocationListener? = null
    private var taskUserAssignmentAssocChanges: TaskUserAssignmentChangesDao? = null

    /** Current store number.  */
    var storeId = ""
    private var timeZone = ""
    var basicAuthenticationToken: String = ""
    var tenantID: String? = ""
    private var storeLatitude = ""
    private var storeLongitude = ""

    private var selectedTaskOccurrences: List<TaskOccurrence> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Token credentials
        basicAuthenticationToken = TokenCredentials.tokenCredentials(context).token()
        // Store ID
        storeId = StoreManagerGoOps.currentStoreNumber(context)
        // Tenant ID
        tenantID = context?.let { TenantManagerGoOps.currentTenant(it)?.key }
        // Time zone, latitude and longitude
        StoreManager.currentStore(context)?.let { store ->
            timeZone = store.timeZone
            storeLatitude = store.latitude.toString()
            storeLongitude = store.longitude.toString()
        }

        val factory = InjectorUtils.provideChecklistViewModelFactory()
        val subWayApplication = SubWayApplication.subWayApplication

        // Null when the factory is null, so every use of employeeHealthViewModel is null-safe.
        employeeHealthViewModel =
            InjectorUtils.provideEmployeeHealthViewModelFactory(subWayApplication)?.let { mFactory ->
                ViewModelProvider(this, mFactory).get(
                    EmployeeHealthViewModel::class.java
                )
            }

        checklistRequiredEmployeesViewModel = ViewModelProvider(
            this,
            InjectorUtils.provideChecklistRequiredEmployeesViewModel()
        ).get(
            ChecklistRequiredEmployeesViewModel::class.java
        )

        managerReviewsViewModel = ViewModelProvider(
            this,
            InjectorUtils.provideManagerReviewsViewModel()
        ).get(
            ManagerReviewsViewModel::class.java
        )

        viewModel = ViewModelProviders.of(this, factory).get(ChecklistViewModel::class.java)

        ImagePicker.create(activity)

        // Before the opening time the previous day's checklist is still shown
        val checklistOpeningTime = UserDefaultManager.checklistOpeningTime
        // The previous day applies only with the advanced checklist and a configured opening time;
        // without an opening time today is always used.
        if (ChecklistUtilities.isUsingAdvancedChecklist(LocalDate.now())
            && checklistOpeningTime != null
            && LocalTime.now()
                .isBefore(checklistOpeningTime)
        ) {
            // Only the date is shifted back; the time of day is not used further here.
            updateCurrentDate(LocalDate.now().minusDays(1))
        } else {
            updateCurrentDate(LocalDate.now())
        }

        context?.let { context ->
            Utilities.rateAppLogic(context)
        }
    }

    /**
     * The callback is never called while no location listener is set.
     */
    fun getLocation(nextAction: (a: Double?, b: Double?,
                                 c: Int?, d: Boolean?) -> Unit) {
        checklistLocationListener?.getLocation(nextAction = nextAction)
    }

    /** Instantiates the task list fragment.   */
    private fun instantiateTaskListFragment() {
        // The list fragment is built here, so it must come after onCreate has set timeZone,
        // storeId, viewModel and currentDate.
        listFragment =
            TaskListFragment.newInstance(
                timeZone = timeZone,
                storeId = storeId,
                viewModel = viewModel
            )
        listFragment?.setTaskMainListener(this)
        // currentDate is lateinit and must already be set by onCreate before this runs.
        listFragment?.mCurrentDate = currentDate
        listFragment?.let {
            // commitAllowingStateLoss lets the add go through even if state was already saved, at
            // the cost of losing it on restore.
            childFragmentManager.beginTransaction().add(R.id.listFrame, it)
                .commitAllowingStateLoss()
        }
    }

    private fun getAllUsersNotFiltered(): ArrayList<com.bridabex.goops.compliance.NomeUser> {
        // Cutoff is the last second of currentDate, so anything created or updated at any time
        // that day counts as on or before the selected day.
        val theDate = LocalDateTime.of(currentDate, LocalTime.of(23, 59, 59))
        // A user is kept only when both dates are set, they were created by the cutoff, and they
        // are either not removed or their update is at or after the cutoff.
        val geCreatedLEToday =
            employeeHealthViewModel?.getAllUsersNotFiltered()?.filter { user ->
                val createdDate = user.createdDate
                val updatedDate = user.updatedDate
                createdDate != null && updatedDate != null &&
                    //true if remove updated today not earlier
                        //false if removed updated earlier than today
                    createdDate <= theDate &&
                        !(user.isRemoved && !(updatedDate >= theDate))
            }
        // A null health view model, and so a null filter result, yields an empty list rather than
        // null.
        return ArrayList(geCreatedLEToday?.map { nomeUserRealm ->
            com.bridabex.goops.compliance.NomeUser(
                nomeUserRealm.id,
                nomeUserRealm.firstName,
                nomeUserRealm.lastName,
                idDash = nomeUserRealm.idDash
            )
        }
            ?: mutableListOf())
    }


    override fun onEditModeTasksSelected(selectedTasks: List<TaskOccurrence>) {
       // Assign and copy-to only need a selection, while unassign and clear-all also need a task
       // with assignments on currentDate.
       if (selectedTasks.isNotEmpty()) {
           requireView().findViewById<Button>(R.id.checklistEditModeAssign).isEnabled = selectedTasks.isNotEmpty()
           requireView().findViewById<Button>(R.id.checklistEditModeCopyTo).isEnabled = selectedTasks.isNotEmpty()
           // Unassign and clear are only possible when a selected task has assignments for the day
           val task = selectedTasks.firstOrNull { !it.taskUserAssignmentAssoc?.let {
               tuaa ->
                       getTodaysAssignments(
                           tuaa,
                           currentDate.dayOfMonth.toString()) }.isNullOrEmpty() }
           if (task != null) {
               requireView().findViewById<Button>(R.id.checklistEditModeUnassign).isEnabled =
                   true
               requireView().findViewById<Button>(R.id.checklistEditModeClearAll).isEnabled =
                   true
           } else {
               requireView().findViewById<Button>(R.id.checklistEditModeUnassign).isEnabled =
                   false
               requireView().findViewById<Button>(R.id.checklistEditModeClearAll).isEnabled =
                   false
           }
        } else {
            requireView().findViewById<Button>(R.id.checklistEditModeUnassign).isEnabled =
                false
            requireView().findViewById<Button>(R.id.checklistEditModeCopyTo).isEnabled = false
            requireView().findViewById<Button>(R.id.checklistEditModeAssign).isEnabled = false
            requireView().findViewById<Button>(R.id.checklistEditModeClearAll).isEnabled = false
        }
        // Stored after the buttons are updated so the select-all button in the list fragment reads
        // the new selection.
        selectedTaskOccurrences = selectedTasks
        listFragment?.updateSelectAllTasksButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_main_sublayout,
            container, false
        )

        // Runs on every view creation, so each new view adds another TaskListFragment to
        // listFrame.
        instantiateTaskListFragment()
        val builder = AlertDialog.Builder(requireActivity())
            .setCancelable(true)
        loadingView = inflater.inflate(
            R.layout.layout_loading,
            this.view?.findViewById<CoordinatorLayout?>(R.id.checklistMainFragment),
            false
        )
        builder.setView(loadingView)
        loadingAlertDialog = builder.create()

        taskUserAssignmentAssocChanges = context?.let {
            ChecklistDatabase.getAppDatabase(it).taskAssignmentChangesDao()
        }

        // The stored setting is compared with the text "null", so a missing value written as that
        // string triggers the defaults.
        if (getChecklistFilterSetting() == "null") {
            setChecklistFilterSettings()
        }

        registerChecklistDailyListObserver()

        return view
    }
}

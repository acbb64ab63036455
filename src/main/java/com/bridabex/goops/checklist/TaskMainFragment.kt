/*
 * Runs the daily checklist screen: a task list fragment in listFrame and a task details fragment
 * in detailFrame, previous and next day navigation, filter popups, an edit mode for assigning
 * tasks to users, and start, pause, stop and skip controls with a running duration ring. Data
 * comes from ChecklistViewModel. generateDaily rebuilds the day for currentDate, and the dailyList
 * observer picks the empty text, fills the filter options and drives the loading dialog. filter or
 * filterEditMode then feed dailyFiltered, whose observer hands the rows to the list fragment. Bus
 * events such as location, sync results, edit-mode toggles and per-employee clicks arrive through
 * registerToBus. Shared state is currentDate, the ChecklistSingleton edit-mode flag that most
 * handlers check first, and the selected filter values. onCreate must set credentials, view models
 * and the date before onCreateView and onViewCreated use them.
 */
package com.bridabex.goops.checklist

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridabex.accuops.debug.R.color
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.entity.ChecklistEditModeBackButtonClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistEditModeCancelClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistEditModeClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistLocationEntity
import com.bridabex.checklist.persistence.database.entity.ChecklistLog
import com.bridabex.checklist.persistence.database.entity.ChecklistPerEmployeeClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistSyncCompleted
import com.bridabex.checklist.persistence.database.entity.ChecklistSyncCompletedFail
import com.bridabex.checklist.persistence.database.entity.ChecklistUserEntity
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistRequiredEmployeesViewModel
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.EmployeeHealthViewModel
import com.bridabex.checklist.persistence.database.viewmodels.ManagerReviewsViewModel
import com.bridabex.checklist.persistence.database.viewmodels.Status
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.ui.ChecklistsPerEmployeeDialog
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.checklist.utilities.formatToEEEEMMMMdd
import com.bridabex.checklist.utilities.formatToMMMMdd
import com.bridabex.checklist.utilities.getFirstDayOfMonth
import com.bridabex.checklist.utilities.getTodaysAssignments
import com.bridabex.checklist.utilities.removeDashes
import com.bridabex.goops.R
import com.bridabex.goops.checklist.adapter.ChecklistFilterOptionsAdapter
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.compliance.UsersComplianceDialogFragment
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.subventory.widget.CircularProgressView
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import com.bridabex.goops.views.fragments.ChecklistLocationListener
import com.bridabex.goops.views.fragments.ChecklistLogCallback
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.esafirm.imagepicker.features.ImagePicker
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter


/**
 * The fragment is its own listener for the toolbar filters, for the child list and details
 * fragments through TaskMainFragmentListener, and for the four edit-mode buttons. It is also the
 * listener for the copy-to dialog, the checklist chooser, the user picker and the evidence dialog,
 * so results from all of them return to methods of this class.
 */
class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked,
        TaskMainFragmentListener, View.OnClickListener,
        CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface,
        SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {
    /**
     * A new instance is created on each view creation and whenever edit mode is turned off. It
     * stays null until onCreateView runs, which is why every use goes through a safe call.
     */
    var listFragment: TaskListFragment? = null
    /**
     * Created lazily by onTaskSelected only while null, then reused for later selections. Day
     * changes and leaving edit mode set it back to null so that the next selection builds a fresh
     * one.
     */
    var detailsFragment: TaskDetailsFragment? = null
    /**
     * Holds the one filter popup that may be open. Every show method calls closePopupIfOpened
     * first, so opening a second filter dismisses the first.
     */
    private var popupWindow: PopupWindow? = null
    private var toolbarFilter: ToolbarFilter? = null
    /**
     * Whether the list pane is narrowed beside the details pane. onListToggleClicked with a null
     * argument flips it, and true or false force it.
     */
    private var collapsed: Boolean = false
    /**
     * Written only through updateCurrentDate, first in onCreate. It is read by nearly every
     * handler, and reading it before onCreate throws because it is lateinit.
     */
    private lateinit var currentDate: LocalDate
    lateinit var viewModel: ChecklistViewModel
    /**
     * Read once when the fragment is constructed. It decides phone-only behaviour such as list
     * collapsing, the edit-mode info popup and the toolbar scroll flags.
     */
    private var isTablet = SubWayApplication.isTablet
    private var infoEditMode: ArrowsPopupWindow? = null
    private var managerReviewsViewModel: ManagerReviewsViewModel? = null
    /**
     * Set to true after a start, pause, stop or skip click. On a phone the next
     * onListToggleClicked then leaves the layout alone once and resets the flag, so those clicks
     * do not also collapse or expand the list.
     */
    private var textViewTaskStartPauseClicked: Boolean = false
    private var selectedNomeUser: NomeUser? = null

    /**
     * The selected values of each filter. Popup adapters replace them, onClearClicked empties
     * them, and updateTasksRecyclerView passes them all to viewModel.filter outside edit mode.
     */
    private var filterDifficulties = ArrayList<String>()
    private var filterSeverities = ArrayList<String>()
    private var filterLocations = ArrayList<String>()
    private var filterStatuses = ArrayList<String>()
    private var filterChecklists = ArrayList<String>()
    private var filterTypes = ArrayList<String>()
    private var filterTimes = ArrayList<String>()

    /**
     * The search text from the toolbar. It is the only filter applied in edit mode.
     */
    private var filterWord: CharSequence = ""

    /**
     * The My Tasks filter. An empty string means off, and the session user's public ID means on.
     * It is passed to viewModel.filter as the user to match.
     */
    private var filteredUserID: String? = ""

    /**
     * The options offered by each filter popup. populateFilters rebuilds them from the day's tasks
     * on every non-empty dailyList emission, except statusValues, which is loaded from a string
     * array when the status popup opens.
     */
    private var severityValues = listOf<String>()
    private var locationValues = listOf<String>()
    private var difficultyValues = listOf<String>()
    private var statusValues = arrayOf<String>()
    private var typeValues = listOf<String>()
    private var checklistValues = listOf<String>()
    private var timeValues = listOf<String>()
    /**
     * Filled once in onCreate from the token, store and tenant managers, then passed to every
     * generateDaily, sync and evidence call. When no context or store is available they stay
     * empty.
     */
    private var storeId: String? = ""
    private var timeZone: String = ""
    private var basicAuthenticationToken: String = ""
    private var tenantID: String = ""
    private var baseUrl: String = ""
    private var storeLatitude: String = ""
    private var storeLongitude: String = ""
    private var loadingView: View? = null
    /**
     * Built once, the first time a successful load comes back empty and viewModel.dataExists is
     * false. It is never set back to null, so the "no tasks" alert appears at most once per
     * fragment instance.
     */
    private var noDataDialog: AlertDialog? = null
    /**
     * Created in onCreateView and set to null in onDetach. Every use goes through a safe call, so
     * calls made after detaching do nothing.
     */
    var loadingAlertDialog: AlertDialog? = null
    /**
     * The tasks ticked in edit mode. Assign, unassign, clear all and copy-to all act on this list,
     * and it is emptied after each of those operations and on every edit-mode layout change.
     */
    private var selectedTaskOccurrences: List<TaskOccurrence> = ArrayList()
    /**
     * User IDs chosen in the edit-mode user filter. The list fragment reads them through
     * usersFiltered.
     */
    private var filteredUsersIDs = ArrayList<String>()
    /**
     * The checklist name used to pick occurrences for per-employee evidence. It is set when
     * exactly one checklist exists or when the user picks one in the chooser.
     */
    private var checklistListNameClicked: String = ""
    /**
     * Both keys are copied from the first occurrence that matches checklistListNameClicked.
     * complianceClicked uses them to load required employees and survey results.
     */
    private var checklistKey: String = ""
    private var checklistMetaExecKey: String = ""
    var checkListUserSessionListener: CheckListUserSessionListener? = null
    var checklistLocationListener: ChecklistLocationListener? = null
    var checklistLogCallback: ChecklistLogCallback? = null
    /**
     * Counts LOADING emissions received while dailyList has active observers. The loading dialog
     * is shown only while the count is below 5. onDetach resets it.
     */
    private var dataLoadedCounter = 0
    /**
     * Allows a single automatic generateDaily after an ERROR. A SUCCESS clears it, which permits
     * another retry after a later error.
     */
    private var dailyListErrorRetried = false
    /**
     * Holds the bus subscription from registerToBus. clear in onDestroyView disposes it but keeps
     * the container usable for the next view, while dispose in onDestroy ends it for good.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * A main-thread scope used to launch the discard-changes dialog from bus events, with handler
     * attached.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)
    val bgDispatcher = Dispatchers.IO
    /**
     * Created with the looper of the thread that constructs the fragment. It schedules
     * timerRunnable, and stopDurationTracking removes the pending runs.
     */
    val timerHandler = Handler()
    private var employeeHealthViewModel: EmployeeHealthViewModel? = null
    private var complianceUsersDialog: UsersComplianceDialogFragment? = null
    private var taskUserAssignmentAssocChanges: TaskUserAssignmentChangesDao? = null
    private var checklistRequiredEmployeesViewModel: ChecklistRequiredEmployeesViewModel? = null
    /**
     * Coroutines launched with this handler only print the stack trace of an exception, so a
     * failure inside askToDiscardChanges does not propagate further.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }
    /**
     * Every connect and disconnect call checks for null first. While this stays null, the
     * lifecycle hooks do nothing with it.
     */
    private var googleApiClient: GoogleApiClient? = null

    // Refreshes the progress display once per second
    private var timerRunnable = object : Runnable {
        override fun run() {
            displayProgress()
            // Posting itself again makes the refresh repeat every second until
            // stopDurationTracking removes the callback.
            timerHandler.postDelayed(this, 1000)
        }
    }


    /**
     * Connects again when the fragment returns to the foreground and the client has lost its
     * connection.
     */
    override fun onResume() {
        super.onResume()
        if(googleApiClient != null && !googleApiClient!!.isConnected) googleApiClient!!.connect()
    }

    /**
     * Handles the four edit-mode buttons wired in onViewCreated. Each branch works on
     * selectedTaskOccurrences as it stands at click time.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.checklistEditModeAssign -> {
                ZYLog.logLine("Assign button clicked", "Checklist", "")
                // The user dialog returns the chosen user IDs and dates. Both go with the current
                // selection to handleAssignment, and clearLayoutAfterEditModeFunction then
                // rebuilds the day and resets the selection and buttons.
                showUsersDialog { newlySelectedUsersIDs: ArrayList<String>, newlySelectedDates: ArrayList<LocalDate> ->
                    ZYLog.logLine("Selected ${newlySelectedUsersIDs.size} for ${newlySelectedDates.size} dates", "Checklist", "")
                    viewModel.handleAssignment(
                            selectedTaskOccurrences = selectedTaskOccurrences,
                            usersIdList = newlySelectedUsersIDs,
                            selectedDates = newlySelectedDates)
                    clearLayoutAfterEditModeFunction()
                }
            }

            R.id.checklistEditModeUnassign -> {
                ZYLog.logLine("Assign button clicked", "Checklist", "[currentDate is $currentDate]")
                // Builds 28 consecutive dates: currentDate followed by 27 more. A currentDate on
                // day d therefore yields days d to d+27, crossing into the next month when needed.
                val localDatesList = arrayListOf<LocalDate>().apply {
                    add(currentDate)
                    var localDate = currentDate
                    IntRange(1, 27).forEach { _ ->
                        localDate = localDate.plusDays(1)
                        add(localDate)
                    }
                }
                // Grouping by the first day of the month leaves one key per month touched.
                // Starting on the 20th of a 31-day month, the dates run to the 16th of the next
                // month, so there are two keys.
                val weekLocalDatesMap = localDatesList.groupBy { it.getFirstDayOfMonth() }

                // The months go in ascending order together with every date in the window, and
                // storeId falls back to an empty string. The matching assignments arrive later
                // through taskAssignmentForUnassignment.
                viewModel.queryTaskAssignmentListForUnassignment(storeId ?: "", selectedTaskOccurrences, weekLocalDatesMap.keys.map { it.toLocalDate() }.sorted(), localDatesList)
                val fragment = this
                // The observer is used once per click: after the first delivery the LiveData is
                // cleared and the observer removed, so a later click starts a fresh query and does
                // not reuse old results.
                viewModel.taskAssignmentForUnassignment.observe(fragment) { taskAssignments ->
                    ZYLog.logLine("Found ${taskAssignments.size} assignments in the next 4 weeks", "Checklist", "")
                    // Each assignment stores its days as comma-separated day-of-month numbers.
                    // Empty pieces are dropped and the rest trimmed and parsed, so "3, 10," gives
                    // days 3 and 10, placed in the month of createdDate. A non-numeric piece or a
                    // day past the end of that month throws.
                    val assignedDates = arrayListOf<LocalDate>().apply {
                        taskAssignments.forEach { currTaskAssignment ->
                            val currDaysList = currTaskAssignment.days.split(",").filter { it.isNotEmpty() }.map { it.trim().toInt() }
                            addAll(currDaysList.map { day ->
                                currTaskAssignment.createdDate.toLocalDate().withDayOfMonth(day)
                            })
                        }
                    }
                    // The users of every found assignment are preselected in the dialog and may
                    // repeat. The dates offered are the distinct assigned days.
                    val mUsersIDs = taskAssignments.map { it.userKey }
                    showUsersDialog(mUsersIDs, assignedDates.distinct(),
                            nextAction = { usersIdList, selectedDatesList ->
                                ZYLog.logLine("Unassigning ${usersIdList.size} users for ${selectedDatesList.size} dates", "Checklist", "")
                                viewModel.handleUnassignment(context, taskAssignments, usersIdList, selectedDatesList)
                                clearLayoutAfterEditModeFunction()
                            })
                    // Clearing the list before removing the observer leaves no stale value behind
                    // for the next unassign click.
                    viewModel.clearTaskAssignmentForUnassignmentList()
                    viewModel.taskAssignmentForUnassignment.removeObservers(fragment)
                }
            }

            // Nothing is cleared unless the user confirms. The answer "no" closes the dialog and
            // leaves the selection as it is.
            R.id.checklistEditModeClearAll -> {
                ZYLog.logLine("Clear all clicked", "Checklist", "")
                val fragment = this
                AlertDialog.Builder(context)
                        .setMessage(getString(R.string.checklist_edit_mode_clear_selected_warning))
                        .setPositiveButton(context?.getString(android.R.string.yes)) { _, _ ->
                            ZYLog.logLine("Clearing selected tasks", "Checklist", "")
                            // The query covers only the selected occurrences in this store, and
                            // the results arrive on taskAssignmentForClearSelected.
                            viewModel.queryTaskAssignmentListForClearSelected(storeId ?: "", selectedTaskOccurrences)
                            // A one-shot observer. It hands the assignments to handleClearSelected
                            // with a null third argument, removes itself, and then resets the
                            // edit-mode layout.
                            viewModel.taskAssignmentForClearSelected.observe(fragment) { assignments ->
                                viewModel.handleClearSelected(context, assignments, null)
                                viewModel.taskAssignmentForClearSelected.removeObservers(fragment)
                                clearLayoutAfterEditModeFunction()
                            }
                        }
                        .setNegativeButton(context?.getString(android.R.string.no), null)
                        .show()
            }

            // The copy-to dialog calls onCopyToComplete when it finishes, and that resets the
            // layout the same way as the other edit actions.
            R.id.checklistEditModeCopyTo -> {
                ZYLog.logLine("Copy to button clicked", "Checklist", "")
                showCopyToDialog()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if(googleApiClient != null && googleApiClient!!.isConnected) googleApiClient!!.disconnect()
    }

    companion object {

        /**
         * Takes no arguments. Every value the fragment needs is read from managers in onCreate.
         */
        fun newInstance(): TaskMainFragment {
            return TaskMainFragment()
        }
    }

    /**
     * Reads credentials, store and tenant, builds the view models and chooses the starting date.
     * The view models must exist before updateCurrentDate runs, because that method calls
     * viewModel.updateCurrentSelectedDate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Token credentials
        basicAuthenticationToken = TokenCredentials.tokenCredentials(context).token()
        // Store ID
        storeId = StoreManagerGoOps.currentStoreNumber(context)
        // Tenant ID
        tenantID = context?.let { TenantManagerGoOps.currentTenant(it)?.key } ?: ""
        // Time zone, latitude and longitude
        StoreManager.currentStore(context)?.let { store ->
            timeZone = store.timeZone
            // Latitude and longitude are kept as text. When the store is null both stay empty,
            // along with the time zone.
            storeLatitude = store.latitude.toString()
            storeLongitude = store.longitude.toString()
        }

        // A single factory object creates the main ChecklistViewModel. The other view models each
        // get their own provider.
        val factory = InjectorUtils.provideChecklistViewModelFactory()
        val subWayApplication = SubWayApplication.subWayApplication

        // Left null when the health view model factory returns null. Every later use, such as
        // getAllUsersNotFiltered and complianceClicked, then gets null or an empty result.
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

        // Scoped to this fragment. The same instance is handed to the list fragment in
        // instantiateTaskListFragment, so both fragments share its LiveData.
        viewModel = ViewModelProviders.of(this, factory).get(ChecklistViewModel::class.java)

        ImagePicker.create(activity)

        // Before the opening time the previous day's checklist is still shown
        val checklistOpeningTime = UserDefaultManager.checklistOpeningTime
        // When the advanced checklist applies today and an opening time is set, a current time
        // before that opening time selects yesterday. With an opening time of 06:00, for example,
        // at 05:30 the screen opens on the previous day, and at 06:00 or later it opens on today.
        if (ChecklistUtilities.isUsingAdvancedChecklist(LocalDate.now())
            && checklistOpeningTime != null
            && LocalTime.now()
                .isBefore(checklistOpeningTime)
        ) {
            updateCurrentDate(LocalDate.now().minusDays(1))
        } else {
            updateCurrentDate(LocalDate.now())
        }

        context?.let { context ->
            Utilities.rateAppLogic(context)
        }
    }

    /**
     * Passes the request to the hosting listener. If no listener is attached, nextAction is never
     * called.
     */
    fun getLocation(nextAction: (a: Double?, b: Double?,
                                 c: Int?, d: Boolean?) -> Unit) {
        checklistLocationListener?.getLocation(nextAction = nextAction)
    }

    /** Instantiates the task list fragment.   */
    private fun instantiateTaskListFragment() {
        // Receives the time zone, store and the shared view model. The listener and the date are
        // set right after creation, before the transaction commits.
        listFragment =
            TaskListFragment.newInstance(
                timeZone = timeZone,
                storeId = storeId,
                viewModel = viewModel
            )
        listFragment?.taskMainListener = this
        listFragment?.mCurrentDate = currentDate
        // replace removes any list fragment already in listFrame, so only one list fragment is
        // ever attached.
        listFragment?.let {
            // commitAllowingStateLoss lets the replace go through even if state was already saved, at
            // the cost of losing it on restore.
            childFragmentManager.beginTransaction().replace(R.id.listFrame, it)
                .commitAllowingStateLoss()
        }
    }

    private fun getAllUsersNotFiltered(): ArrayList<com.bridabex.goops.compliance.NomeUser> {
        // The cutoff is 23:59:59 on the selected day. A removed user whose update came at 10:00
        // that day stays in the list, while one updated the day before is dropped.
        val theDate = LocalDateTime.of(currentDate, LocalTime.of(23, 59, 59))
        // A user is kept only when both dates are set, they were created by the cutoff, and they
        // are either not removed or their update is on or after the start of the selected day.
        val geCreatedLEToday =
            employeeHealthViewModel?.getAllUsersNotFiltered()?.filter { user ->
                val createdDate = user.createdDate
                val updatedDate = user.updatedDate
                createdDate != null && updatedDate != null &&
                    //true if remove updated today not earlier
                        //false if removed updated earlier than today
                    createdDate <= theDate &&
                        !(user.isRemoved && !(updatedDate >= currentDate.atStartOfDay()))
            }
        // The result uses the compliance NomeUser type, a different class from the imported
        // NomeUser, and keeps only id, names and idDash. When the health view model is null the
        // list is empty.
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


    /**
     * Assign and Copy To only need a non-empty selection. Unassign and Clear All also need at
     * least one selected task that has assignments on the selected day.
     */
    override fun onEditModeTasksSelected(selectedTasks: List<TaskOccurrence>) {
       if (selectedTasks.isNotEmpty()) {
           requireView().findViewById<Button>(R.id.checklistEditModeAssign).isEnabled = selectedTasks.isNotEmpty()
           requireView().findViewById<Button>(R.id.checklistEditModeCopyTo).isEnabled = selectedTasks.isNotEmpty()
           // Unassign and clear are only possible when a selected task has assignments for the day
           val task = selectedTasks.firstOrNull { !it.taskUserAssignmentAssoc?.let {
               // The day number goes as text, for example "14" for the 14th. A task whose
               // taskUserAssignmentAssoc is null yields null here, which counts as empty, so that
               // task does not enable Unassign.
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
        // The selection is stored after the buttons are set, and the list's select-all button is
        // refreshed to match.
        selectedTaskOccurrences = selectedTasks
        listFragment?.updateSelectAllTasksButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching. The fragment manager attaches the returned view.
        val view = inflater.inflate(
            R.layout.fragment_main_sublayout,
            container, false
        )

        // Runs on every view creation; the new TaskListFragment replaces any one already in
        // listFrame.
        instantiateTaskListFragment()
        val builder = AlertDialog.Builder(requireActivity())
            .setCancelable(true)
        // this.view is still null during onCreateView, so the loading layout is inflated without a
        // parent before it becomes the dialog's content.
        loadingView = inflater.inflate(
            R.layout.layout_loading,
            this.view?.findViewById<CoordinatorLayout?>(R.id.checklistMainFragment),
            false
        )
        builder.setView(loadingView)
        loadingAlertDialog = builder.create()

        // Gives access to unsaved assignment changes. getNumberOfRows counts them, and when there
        // is no context it stays null and the count is 0.
        taskUserAssignmentAssocChanges = context?.let {
            ChecklistDatabase.getAppDatabase(it).taskAssignmentChangesDao()
        }

        // A stored setting that reads as the text "null" is treated as unset and replaced with the
        // default filter list. A real null is handled later by the default in
        // registerChecklistDailyListObserver.
        if (getChecklistFilterSetting() == "null") {
            setChecklistFilterSettings()
        }

        // Registered on every view creation, together with the dailyFiltered observer it adds at
        // the end.
        registerChecklistDailyListObserver()

        return view
    }
    private fun registerChecklistDailyListObserver() {
        // Filter names are separated by "|". populateFilters hides each filter whose name is not
        // found in this text, ignoring case.
        val filterOptions: String = getChecklistFilterSetting() ?:
            "MY_TASKS|CHECKLIST|STATUS|TIME|TYPE|LOCATION|SEVERITY"

        viewModel.updateChecklistFilterSettings(filterOptions)
        viewModel.getChecklists()

        // The fragment is the lifecycle owner here, and each call adds another observer.
        // layoutChangesEditMode removes the existing ones before calling this again, so each
        // emission is handled once.
        viewModel.dailyList.observe(this, { resource ->
            val taskListIsEmpty: Boolean = resource.data?.isEmpty() == true

            // This is true only when data is non-null and empty. Null data goes to the else
            // branch, where populateFilters with null empties every option list.
            if (taskListIsEmpty) {
                ChecklistMainBus.getInstance()?.sendLogLine("There are no checklist data, list is empty", "Checklist page","")
                // Pick the empty-state text depending on whether the date is past, today or future
                val emptyText: String = when {
                    currentDate.compareTo(LocalDate.now()) < 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_past) }
                    currentDate.compareTo(LocalDate.now()) > 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_future) }
                    else -> {
                        getString(R.string.thats_a_wrap_looks_like_you_can_kick_back)
                    }
                }
                // The empty text follows the selected day: the "past" text before today, the
                // "future" text after today, and the plain text for today. The same choice is
                // repeated in the branches below.
                hideTasks(true, emptyText)
            } else {
                // This runs before the edit-mode check below, so the filter options are refreshed
                // even while edit mode is on.
                ChecklistMainBus.getInstance()?.sendLogLine("Showing the empty checklist text while populating the filters", "Checklist page","")
                val emptyText: String = when {
                    currentDate.compareTo(LocalDate.now()) < 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_past) }
                    currentDate.compareTo(LocalDate.now()) > 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_future) }
                    else -> {
                        getString(R.string.thats_a_wrap_looks_like_you_can_kick_back)
                    }
                }
                hideTasks(false, emptyText)
                populateFilters(resource.data, filterOptions)
            }

            // Status changes are handled only when the singleton exists and edit mode is off
            if (ChecklistSingleton.getInstance()?.isEditMode != false) {
                return@observe
            }

            when (resource.status) {
                // A success resets the retry flag, so a later error may trigger one more automatic
                // generateDaily.
                Status.SUCCESS -> {
                    ChecklistMainBus.getInstance()?.sendLogLine("Loading checklist data complete",
                            "Checklist page",
                            "")
                    dismissLoadingDialog()
                    dailyListErrorRetried = false

                    if (resource.data?.isEmpty() == true) {
                        // The alert is shown only when the view model reports no data at all and
                        // the alert has never been built.
                        if (!viewModel.dataExists && noDataDialog == null) {
                            ChecklistMainBus.getInstance()?.sendLogLine("There are no checklist data", "Checklist page","Showing the \"no tasks\" dialog")
                            noDataDialog = AlertDialog.Builder(requireActivity())
                                    .setCancelable(true)
                                    .setTitle("")
                                    .setTitle(getString(R.string.alert_str))
                                    .setMessage(getString(R.string.friendly_message))
                                    .setPositiveButton(getString(R.string.dismiss_caps)) { _, _ ->
                                        // Dismiss
                                    }
                                    .create()
                            noDataDialog?.show()
                        }

                        val emptyText: String = when {
                            currentDate.compareTo(LocalDate.now()) < 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_past) }
                            currentDate.compareTo(LocalDate.now()) > 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_future) }
                            else -> {
                                getString(R.string.thats_a_wrap_looks_like_you_can_kick_back)
                            }
                        }
                        hideTasks(true, emptyText)
                    } else {
                        // Data arrived, so close the "no tasks" dialog if it is showing
                        if (!(noDataDialog == null || noDataDialog?.isShowing == false)) {
                            // The alert is dismissed only when it exists and is showing.
                            noDataDialog?.dismiss()
                        }

                    }

                    // Stops the pull-to-refresh spinner once the load succeeds.
                    view!!.findViewById<SwipeRefreshLayout>(com.bridabex.goops.R.id.swipeToRefresh)?.let { it.isRefreshing = false }
                }
                // An error hides the list behind the same date-based empty text, stops the spinner
                // and closes the loading dialog.
                Status.ERROR -> {
                    ChecklistMainBus.getInstance()?.sendLogLine("Something went wrong with loading checklist data",
                            "Checklist page","")
                    dismissLoadingDialog()

                    view!!.findViewById<SwipeRefreshLayout>(com.bridabex.goops.R.id.swipeToRefresh)?.let { it.isRefreshing = false }
                    val errorText: String = when {
                        currentDate.compareTo(LocalDate.now()) < 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_past) }
                        currentDate.compareTo(LocalDate.now()) > 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_future) }
                        else -> {
                            getString(R.string.thats_a_wrap_looks_like_you_can_kick_back)
                        }
                    }
                    hideTasks(true, errorText)

                    // After an error the daily list is generated again once with the same store,
                    // token, date and tenant. Another retry waits until a load succeeds.
                    if (!dailyListErrorRetried) {
                        dailyListErrorRetried = true
                        viewModel.generateDaily(storeId, basicAuthenticationToken, currentDate, tenantID)
                    }
                }
                Status.LOADING -> {
                    ChecklistMainBus.getInstance()?.sendLogLine("Loading checklist data", "Checklist page","")
                    // The dialog is shown only for the first five LOADING emissions, while the
                    // counter runs from 0 to 4, and only while someone observes. From the fifth
                    // one on, loads run without it until onDetach resets the counter.
                    if (dataLoadedCounter < 5) {
                        if (viewModel.dailyList.hasActiveObservers()) {
                            showLoadingDialog()
                        }
                    }
                    if (viewModel.dailyList.hasActiveObservers()) {
                        dataLoadedCounter += 1
                    }
                }
            }
        })

        dailyFilteredUpdated()

    }

    private fun showLoadingDialog() {
        loadingAlertDialog?.show()
    }

    internal fun dismissLoadingDialog() {
        loadingAlertDialog?.dismiss()
    }

    /**
     * The first build of the day's list. onViewCreated also rebuilds it once its initial sync
     * finishes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.generateDaily(storeId, basicAuthenticationToken, currentDate, tenantID)
    }

    override fun onStart() {
        super.onStart()
        googleApiClient?.connect()
    }

    /**
     * Returns null when the fragment has no context.
     */
    private fun getChecklistFilterSetting(): String? {
        return context?.let { ChecklistSharedPreferences.getInstance(it).checklistFilterSetting }
    }

    /**
     * Writes the same default filter list that registerChecklistDailyListObserver falls back to.
     */
    private fun setChecklistFilterSettings() {
        this.context?.also {
            ChecklistSharedPreferences.getInstance(it).checklistFilterSetting =
                "MY_TASKS|CHECKLIST|STATUS|TIME|TYPE|LOCATION|SEVERITY"
        }
    }

    private fun closePopupIfOpened() {
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }

    /**
     * Resetting the counter lets the loading dialog show again on the next attach. The toolbar and
     * dialog references are dropped along with the view.
     */
    override fun onDetach() {
        super.onDetach()
        toolbarFilter = null
        this.dataLoadedCounter = 0
        loadingAlertDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        stopDurationTracking()
        // clear, unlike dispose, leaves the container open, so the registerToBus call in the next
        // onViewCreated can add to it.
        compositeDisposable.clear()
    }

    /**
     * Leaves the shared singleton out of edit mode, removes the observers added in this class,
     * discards pending assignment changes and disposes the bus subscription. Once disposed, the
     * container disposes anything added to it afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Reset isEditMode to false
        ChecklistSingleton.getInstance()?.isEditMode = false
        // Remove observers
        viewModel.dailyList.removeObservers(this)
        viewModel.dailyFiltered.removeObservers(this)
        viewModel.occurrenceWithUpdate.removeObservers(this)
        // Dismiss toolbar edit mode
        checkListUserSessionListener?.toolbarEditModeClicked()
        viewModel.discardTaskAssignmentChanges()
        // This should dispose any RxJava subscription
        compositeDisposable.dispose()
    }

    /**
     * Sends the current filters to the view model. The results come back through dailyFiltered.
     */
    private fun updateTasksRecyclerView() {
        ChecklistMainBus.instance?.sendLogLine("Updating task list", "Checklist page", "")

        if (!filterWord.isNullOrEmpty()) toolbarFilter?.setOrangeFilterIcon()

        // In edit mode only the search word filters, and the last selected task is selected again
        // from its key and start time. Outside edit mode every filter, including the My Tasks user
        // ID, is applied.
        if (ChecklistSingleton.instance?.isEditMode == true) {
            viewModel.filterEditMode(filterWord.toString())
            onTaskSelected(ChecklistSingleton.instance?.lastTaskSelectedKey ?: "", ChecklistSingleton.instance?.lastTaskSelectedStartTime)
        } else {
            viewModel.filter(filterWord.toString(), filterDifficulties, filterLocations, filterSeverities, filterStatuses, filterChecklists, filterTypes, filterTimes, filteredUserID)
        }
    }

    private fun registerToBus() {
        // The stream is subscribed on the IO scheduler and delivered on the main thread, so every
        // branch may touch views. The error handler only prints an empty line, and by RxJava rules
        // an error ends the subscription.
        ChecklistMainBus.instance?.busObservable
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                    when (it) {
                        is ChecklistLocationEntity -> {
                            // The red dot flag is set only when isInsideStore is exactly false. A
                            // null location leaves it off, and handleRedDotDisplay then hides the
                            // dot.
                            ChecklistSingleton.instance?.setToShowRedDot(it.isInsideStore == false)
                            handleRedDotDisplay(it.isInsideStore)
                        }
                        is ChecklistSyncCompleted -> {
                            // When a sync finishes, refreshing stops and, if the device has GPS, a
                            // location is requested with a callback that ignores the result.
                            listFragment?.stopRefreshing()
                            if(ChecklistUtilities.deviceHasGPS(context))
                                getLocation { _, _, _, _ -> }
                        }
                        is ChecklistSyncCompletedFail -> {
                            listFragment?.stopRefreshing()
                        }
                        is ChecklistPerEmployeeClicked -> {
                            // Distinct checklist names among the per-employee occurrences. With
                            // none, an empty-list alert appears. With one, its name is used and
                            // the chooser is skipped. With more, the chooser calls back
                            // checklistListNameClicked.
                            val allSurveys = viewModel.checklistsPerEmployeeList.map { it.checklistMetaExec.name }.distinct()
                            ZYLog.logLine("There are ${allSurveys.size} checklists surveys", "Checklist", "")
                            if (allSurveys.isEmpty()) {
                                showEmptyChecklistsPerEmployeeListDialog()
                            } else if (allSurveys.size == 1) {
                                checklistListNameClicked = allSurveys.first()

                                showUserDialogChecklistSurvey()
                            } else {
                                val checklistPerEmployeeDialog = ChecklistsPerEmployeeDialog.newInstance(allSurveys, this)
                                checklistPerEmployeeDialog.show(childFragmentManager, ChecklistsPerEmployeeDialog::class.simpleName)
                            }
                        }
                        is ChecklistEditModeClicked -> {
                            // Edit mode can be toggled when it is already on, or when the
                            // session is still valid and the user has the assign permission
                            val sessionManager = context?.let { it1 -> SessionManager(it1) }
                            if (ChecklistSingleton.instance?.isEditMode == true || (sessionManager != null && !sessionManager.isExpiredSession && PermissionsManager.doesCurrentUserHavePermission(context, PermissionsManager.fetchAssignPermissions(), "1"))) {
                                // The toggle itself discards pending changes, flips the flag and
                                // relays out the screen.
                                editModeClickedFunction()
                            } else if (sessionManager != null && sessionManager.isExpiredSession) {
                                // Session manager says session has expired
                                SwitchUsersDialog.newInstance(
                                        SwitchUsersDialog.MODE.NORMAL,
                                        false, object : SwitchUsersDialogCallback {
                                    override fun onCancelClicked() {}
                                    // Runs after the user is switched in the expired-session
                                    // branch. The assign permission is checked again for the new
                                    // user.
                                    override fun onUserSelected(pin: String?, nomeUser: NomeUser?, serialNumber: String?, showManagersOnly: Boolean) {
                                        // Retries the toggle after a user is picked, once the
                                        // assign permission is confirmed for that user.
                                        if (PermissionsManager.doesCurrentUserHavePermission(context, PermissionsManager.fetchAssignPermissions(), "1")) {
                                            editModeClickedFunction()
                                        } else {
                                            Toast.makeText(context, context?.getString(R.string.you_do_not_have_permission), Toast.LENGTH_SHORT).show()
                                        }
                                    }
                                })?.show(childFragmentManager, SwitchUsersDialog::class.simpleName)
                            } else {
                                // Otherwise the user does not have the permission
                                Toast.makeText(context, context?.getString(R.string.you_do_not_have_permission), Toast.LENGTH_SHORT).show()
                            }
                        }
                        is ChecklistEditModeCancelClicked -> {
                            ZYLog.logLine("Cancel button clicked", "Checklist", "")
                            // The dialog is built on the main thread. Its next action runs only if
                            // the user chooses discard.
                            uiScope.launch(handler) {
                                askToDiscardChanges(it.nextAction)
                            }
                        }
                        is ChecklistEditModeBackButtonClicked -> {
                            ZYLog.logLine("Cancel button clicked", "Checklist", "")
                            // Discard runs before the event's next action so leaving the screen
                            // happens only after the edit-mode state is reset.
                            uiScope.launch(handler) {
                                // Back-button handling goes through the same dialog as cancel, and
                                // nothing happens if the user declines.
                                askToDiscardChanges(it.nextAction)
                            }
                        }
                        is ChecklistLog -> {
                            checklistLogCallback?.logLineChecklist(it)
                        }
                    }


                }, {
                    println("")
                })?.let {
                    // Added to the container so that onDestroyView and onDestroy can end the
                    // subscription.
                    compositeDisposable.add(
                            it
                    )
                }
    }

    private fun showEmptyChecklistsPerEmployeeListDialog() {
        AlertDialog.Builder(context)
                .setMessage(getString(R.string.no_checklists_per_employee))
                .setPositiveButton(context?.getString(android.R.string.ok), null)
                .show()
    }

    /**
     * The flag must be flipped before layoutChangesEditMode runs, because that method branches on
     * the new value. Pending changes and edit-mode filters are reset first so nothing carries
     * across the switch.
     */
    internal fun editModeClickedFunction() {
        viewModel.discardTaskAssignmentChanges()

        viewModel.resetFiltersEditMode()
        ChecklistSingleton.instance?.apply {
            isEditMode = !isEditMode
        }

        ZYLog.logLine("Checklist edit mode is now ${if (ChecklistSingleton.instance?.isEditMode == true) "on" else "off"}", "Checklist", "")

        checkListUserSessionListener?.toolbarEditModeClicked()
        layoutChangesEditMode()
    }


    internal suspend fun getNumberOfRows(): Int {
        // Suspends until the background task resumes it with the number of unsaved changes, or 0
        // when the DAO is null. The task resumes exactly once per call.
        return suspendCoroutine {
            ChecklistUtilities.doInBackground {
                it.resume(taskUserAssignmentAssocChanges?.getNumberOfUnsavedChanges() ?: 0)
            }
        }
    }


    /**
     * This function asks to discard changes and flows to [nextActionCallback] parameter
     * @param nextActionCallback is the action to be taken after discarding is done (if user
     * clicks discard)
     */
    internal fun askToDiscardChanges(nextActionCallback: (() -> Unit)?) {
        // Choosing "no" leaves edit mode on with its pending changes intact.
        AlertDialog.Builder(context)
                .setMessage(getString(R.string.checklist_edit_mode_discard_changes))
                .setPositiveButton(context?.getString(R.string.discard)) { _, _ ->
                    viewModel.discardTaskAssignmentChanges()

                    // Edit mode is switched off before the callback runs, so any screen the
                    // callback opens sees normal mode.
                    ChecklistSingleton.instance?.apply {
                        isEditMode = false
                    }

                    // Without a callback the layout is restored here. With one, the callback is
                    // trusted to move on and the layout is not rebuilt.
                    if (nextActionCallback == null) {
                        checkListUserSessionListener?.toolbarEditModeClicked()
                        layoutChangesEditMode()
                    } else {
                        nextActionCallback.invoke()
                    }
                }
                .setNegativeButton(context?.getString(android.R.string.no), null)
                .show()
    }
    /**
     * Switches the checklist screen between edit mode and normal mode, updating
     * the visibility and enabled state of its views to match.
     */
    internal fun layoutChangesEditMode() {
        // The common reset for both directions: an empty selection, a scroll position of 0, no
        // user filter and expanded edit-mode filters.
        selectedTaskOccurrences = ArrayList()
        val singleton = ChecklistSingleton.getInstance()
        singleton?.setScrollPositionEditMode(0)
        listFragment?.clearSelectedTasks()
        // Removing the three observers here and re-adding them later in the off branch keeps
        // exactly one of each registered.
        viewModel.dailyList.removeObservers(this)
        viewModel.dailyFiltered.removeObservers(this)
        viewModel.occurrenceWithUpdate.removeObservers(this)
        filteredUsersIDs = ArrayList()
        viewModel.resetFiltersEditMode()
        expandList()
        // The header's layout parameters are read before any change, so that a phone can put them
        // back when edit mode ends.
        val originalLayoutParams = requireView().findViewById<LinearLayout>(R.id.headerChecklist)?.layoutParams as? CollapsingToolbarLayout.LayoutParams
        val layoutParams = requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams as AppBarLayout.LayoutParams
        if(ChecklistSingleton.getInstance()?.isEditMode == true) {
            viewModel.dailyList.removeObservers(this)
            viewModel.dailyFiltered.removeObservers(this)
            viewModel.occurrenceWithUpdate.removeObservers(this)
            toolbarFilter?.clearFilters(true)
            checkListUserSessionListener?.shouldDisableChecklistSurveyButton(false)
            ZYLog.logLine("Layout changes for edit mode on", "Checklist", "")
            // Scroll flag 0 stops the collapsing toolbar from scrolling while tasks are being
            // assigned.
            layoutParams.scrollFlags = 0
            // expandList has just set collapsed to false. With edit mode on, the null branch also
            // yields false, so the list stays expanded.
            onListToggleClicked(null)
            requireView().findViewById<FrameLayout>(R.id.noTasksView)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.GONE
            // Passing true clears every filter and resets its colour without refreshing the list.
            // dailyFilteredUpdated then re-registers the list feed.
            onClearClicked(true)
            hideShowTasks(toShow = true)
            listFragment?.enableChecklistEditModeLayout()
            requireView().findViewById<View>(R.id.editModeLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.checklistEditModeAssigningTaskText)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnClear)?.visibility = View.GONE
            // Day navigation is locked while assigning, so the selection always belongs to
            // currentDate.
            disableNextDayFunctionality()
            disablePreviousDayFunctionality()
            requireView().findViewById<Button>(R.id.checklistEditModeUnassign)?.isEnabled = false
            requireView().findViewById<Button>(R.id.checklistEditModeCopyTo)?.isEnabled = false
            requireView().findViewById<Button>(R.id.checklistEditModeAssign)?.isEnabled = false
            requireView().findViewById<Button>(R.id.checklistEditModeClearAll)?.isEnabled = false
            toolbarFilter?.enableChecklistEditMode()
            listFragment?.updateTaskFilterText(newTaskFilterIndex = 0)
            // Re-registers the dailyFiltered observer removed above, so the list keeps receiving
            // rows in edit mode.
            dailyFilteredUpdated()
            requireView().findViewById<RelativeLayout>(R.id.taskProgressInfo)?.visibility = View.GONE
            // On a phone the Cancel and Save buttons and the info icon appear in the main view.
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
            // These IDs come from the other generated R class. Any attached list or details
            // fragment is removed, so the next selection builds a new details fragment.
            val listFragment = childFragmentManager.findFragmentById(com.bridabex.accuops.debug.R.id.listFrame)
			if (listFragment != null)
				childFragmentManager.beginTransaction().remove(listFragment).commitAllowingStateLoss()
			val detailsFragment = childFragmentManager.findFragmentById(com.bridabex.accuops.debug.R.id.detailFrame)
			if (detailsFragment != null)
             childFragmentManager.beginTransaction().remove(detailsFragment).commitAllowingStateLoss()
			this.detailsFragment = null
            requireView().findViewById<View>(R.id.editModeLayout)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.checklistEditModeAssigningTaskText)?.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnClear)?.visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.VISIBLE
            enableNextDayFunctionality()
            enablePreviousDayFunctionality()
            toolbarFilter?.disableChecklistEditMode()
            // On a phone the header parameters captured earlier are restored. collapsed is set to
            // true, and the expandList call that follows sets it back to false.
            if (!isTablet) {
                (requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)?.layoutParams as AppBarLayout.LayoutParams).scrollFlags = 1
                requireView().findViewById<LinearLayout>(R.id.headerChecklist)?.layoutParams = originalLayoutParams
                collapsed = true
                requireView().findViewById<ImageView>(R.id.infoEditModeButtons)?.visibility = View.GONE
                expandList()
                requireView().findViewById<View>(R.id.checkListDivider)?.visibility = View.GONE
                requireView().findViewById<Button>(R.id.checklistEditModeCancel)?.visibility = View.GONE
                requireView().findViewById<Button>(R.id.checklistEditModeSave)?.visibility = View.GONE
            }
            // Rebuilds the list fragment, then reloads the day and re-registers the dailyList and
            // occurrenceWithUpdate observers that were removed at the top.
            instantiateTaskListFragment()
            viewModel.discardTaskAssignmentChanges()
            viewModel.generateDaily(storeId, basicAuthenticationToken, currentDate, tenantID)
            registerChecklistDailyListObserver()
            registerOccurrenceWithUpdateObserver()
            requireView().findViewById<RelativeLayout>(R.id.taskProgressInfo)?.visibility = View.VISIBLE
            // 3 combines scroll (1) with exit-until-collapsed (2). The flags go on the same
            // parameters object read at the start, and assigning it back makes the view lay out
            // again.
            layoutParams.scrollFlags = 3
            requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).layoutParams = layoutParams
        }
    }

    /**
     * Clears the last selected task, subscribes to the bus, adds the toolbar filter, wires the day
     * arrows and flow buttons, and registers the occurrence observer. Because it depends on
     * onCreate, currentDate and viewModel are already set here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
        ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = null

        registerToBus()

        // Animates the list and details frames when their size changes, for example on collapse
        // and expand.
        requireView().findViewById<LinearLayout>(R.id.framesContainer)?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)

        // An initial sync without forcing a refresh; viewModel and currentDate must already be
        // set, because both are lateinit and reading them uninitialised throws. The day's list is
        // built again once it ends, so that it shows what the sync brought.
        viewModel.sync(storeId = storeId, isFiredUponCompletion = false, callback = {
            viewModel.generateDaily(storeId, basicAuthenticationToken, currentDate, tenantID)
        })

        // "CHECKLIST" is passed unchanged to the toolbar. Its listener is set right after it is
        // added to toolbarContainer.
        toolbarFilter = ToolbarFilter(requireContext(), "CHECKLIST")
        requireView().findViewById<FrameLayout>(R.id.toolbarContainer)?.addView(toolbarFilter)
        // Collapses the app bar a second after the view is created.
        collapseFilterToolbar()

        toolbarFilter?.filterListener = this

        val locale = LocaleManager.getLocale()

        // Today gets white text and the "today" label, while tomorrow and yesterday get their
        // labels in the non-daily colour. Any other date, including eight days back, shows the
        // full weekday format in that colour.
        if (currentDate == LocalDate.now()) {
            requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.today), locale)
        } else if (currentDate == LocalDate.now().plusDays(1)) {
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.tomorrow), locale)
            context?.let { it ->
                val nonDailyTaskTitleColor = ContextCompat.getColor(
                    it,
                    R.color.non_daily_task_title
                )
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
            }
        } else if (currentDate == LocalDate.now().minusDays(1)) {
            context?.let { it ->
                val nonDailyTaskTitleColor = ContextCompat.getColor(
                    it,
                    R.color.non_daily_task_title
                )
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
            }
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.yesterday), locale)
        } else if (currentDate == LocalDate.now().minusDays(8)) {
            context?.let { it ->
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(ContextCompat.getColor(it, R.color.non_daily_task_title))
            }
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToEEEEMMMMdd(locale)
        } else {
            context?.let { it ->
                val nonDailyTaskTitleColor = ContextCompat.getColor(
                    it,
                    R.color.non_daily_task_title
                )
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
            }
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToEEEEMMMMdd(locale)
        }

        // Tapping the header bar hides the soft keyboard.
        requireView().findViewById<AppBarLayout>(R.id.checklistContainerFrame)?.setOnClickListener {
            activity?.let { ChecklistUtilities.hideKeyboard(it) }
        }

        // The edit-mode info popup exists only on phones. On tablets, infoEditMode stays null.
        if (!isTablet) {
            activity?.let {
                infoEditMode = ArrowsPopupWindow(it, R.layout.popup_info_edit_mode_buttons)
            }

            context?.let {context ->
                requireView().findViewById<ImageView>(R.id.infoEditModeButtons)?.setOnClickListener { pressButton ->
                    infoEditMode?.show(pressButton, ContextCompat.getColor(context, R.color.black))
                }
            }
        }

        // Next day
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.setOnClickListener {
            // Before the date moves, the selection, status text, progress ring and timer text are
            // reset, so nothing from the previous day's task stays on screen.
            detailsFragment = null
            ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
            ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = null
            requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text = getString(R.string.task_status_Incomplete)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility = View.INVISIBLE

            // updateCurrentDate also updates the list fragment and the view model.
            updateCurrentDate(currentDate.plusDays(1))
            shouldShowToolbarEditMode(currentDate)
            // Passes true when the new date is today or earlier.
            checkListUserSessionListener?.shouldDisableChecklistSurveyButton(currentDate <= LocalDate.now())

            if (currentDate == LocalDate.now()) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.today), locale)
            } else if (currentDate == LocalDate.now().plusDays(1)) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.tomorrow), locale)
                context?.let { it ->
                    val nonDailyTaskTitleColor = ContextCompat.getColor(
                        it,
                        R.color.non_daily_task_title
                    )
                    requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
                }
            } else if (currentDate == LocalDate.now().minusDays(1)) {
                context?.let { it ->
                    val nonDailyTaskTitleColor = ContextCompat.getColor(
                        it,
                        R.color.non_daily_task_title
                    )
                    requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
                }
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.yesterday), locale)
            } else {
                context?.let { it ->
                    val nonDailyTaskTitleColor = ContextCompat.getColor(
                        it,
                        R.color.non_daily_task_title
                    )
                    requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
                }
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToEEEEMMMMdd(locale)
            }

            // Moving forward always rebuilds the list directly, without syncing first.
            viewModel.generateDaily(
                storeId = storeId,
                basicAuthenticationToken = basicAuthenticationToken,
                currentDate = currentDate,
                tenantID = tenantID,
            )
        }


        // Previous day
        requireView().findViewById<LinearLayout>(R.id.layoutPreviousDay)?.setOnClickListener {
            // Moving back resets the selection the same way as moving forward, then checks whether
            // the older day needs a sync.
            detailsFragment = null

            ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
            ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = null

            updateCurrentDate(currentDate.minusDays(1))
            viewModel.updateCurrentSelectedDate(currentDate)
            checkListUserSessionListener?.shouldDisableChecklistSurveyButton(currentDate <= LocalDate.now())
            shouldShowToolbarEditMode(currentDate)
            if (currentDate == LocalDate.now()) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.today), locale)
            } else if (currentDate == LocalDate.now().plusDays(1)) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.tomorrow), locale)
                context?.let { it ->
                    val nonDailyTaskTitleColor = ContextCompat.getColor(
                        it,
                        R.color.non_daily_task_title
                    )
                    requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
                }
            } else if (currentDate == LocalDate.now().minusDays(1)) {
                context?.let { it ->
                    val nonDailyTaskTitleColor = ContextCompat.getColor(
                        it,
                        R.color.non_daily_task_title
                    )
                    requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
                }
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToMMMMdd(getString(R.string.yesterday), locale)
            } else if (currentDate == LocalDate.now().minusDays(8)) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToEEEEMMMMdd(locale)
            } else {
                context?.let { it ->
                    val nonDailyTaskTitleColor = ContextCompat.getColor(
                        it,
                        R.color.non_daily_task_title
                    )
                    requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
                }
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = currentDate.formatToEEEEMMMMdd(locale)
            }

            context?.let {context ->
                storeId.let {
                    val checklistSharedPreferences = if (it != null) {
                        ChecklistSharedPreferences.getInstance(context).lastChecklistCriteriaSyncDate(
                            it
                        )
                    } else {
                            null
                        }

                    // The day's midnight in the device time zone becomes a Date, which is compared
                    // with the stored sync date and passed as requestedSyncDate.
                    val instant = currentDate.atStartOfDay(ZoneId.systemDefault()).toInstant()

                    val current = DateTimeUtils.toDate(instant)

                    // A sync is needed unless the selected day is on or after the last criteria sync date
                    val needToSyncData = if (checklistSharedPreferences != null) {
                        // The sync runs when the selected midnight is earlier than the stored
                        // date. With no stored date, or no store ID, needToSyncData is true. For
                        // example, a last sync dated three days back makes a move to four days
                        // back sync first.
                        current < checklistSharedPreferences
                    } else {
                        true
                    }

                    if (checklistSharedPreferences != null && !needToSyncData) {
                        viewModel.generateDaily(
                            storeId = storeId,
                            basicAuthenticationToken = basicAuthenticationToken,
                            currentDate = currentDate,
                            tenantID = tenantID
                        )
                    } else {
                        // Sync and rebuild can take a while, so the loading dialog covers them.
                        // The rebuild runs from the sync callback, after the new data is in.
                        showLoadingDialog()
                        viewModel.sync(
                            storeId = storeId,
                            isFiredUponCompletion = false,
                            requestedSyncDate = current,
                            callback = {
                                viewModel.generateDaily(
                                    storeId = storeId,
                                    basicAuthenticationToken = basicAuthenticationToken,
                                    currentDate = currentDate,
                                    tenantID = tenantID
                                )
                            }
                        )
                    }
                } ?: run {
                    viewModel.generateDaily(
                        storeId = storeId,
                        basicAuthenticationToken = basicAuthenticationToken,
                        currentDate = currentDate,
                        tenantID = tenantID
                    )
                }
            }
        }

        // All four buttons go to onClick, which tells them apart by view ID.
        requireView().findViewById<Button>(R.id.checklistEditModeAssign).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.checklistEditModeCopyTo).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.checklistEditModeUnassign).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.checklistEditModeClearAll).setOnClickListener(this)

        // The toolbar edit button is shown only for today or a later date.
        shouldShowToolbarEditMode(currentDate)
        hookFlowControls()

        // Registered once per view. layoutChangesEditMode registers it again after removing it.
        registerOccurrenceWithUpdateObserver()
    }

	/**
	 * Opens the evidence dialog for the user chosen in the survey picker.
	 */
	private fun showChecklistPerEmployeeEvidence(nomeUser: NomeUser) {
		//find the occurrence clicked by name of list (checklist tab)
		val taskOccurrenceList = viewModel.checklistsPerEmployeeList.filter { it.checklistMetaExec.name == checklistListNameClicked}
		// When nothing matches, the keys and selectedNomeUser keep their earlier values, and the
		// dialog still opens with an empty occurrence list.
		if(taskOccurrenceList.isNotEmpty()) {
			//it means we need to display evidence for a particular list
			checklistKey = taskOccurrenceList[0].checklistMetaExec.checklistKey //take the first one
			checklistMetaExecKey =  taskOccurrenceList[0].checklistMetaExec.key
			selectedNomeUser = nomeUser
		}
		//we receive it as nome user
		//map it to checklist user to be able to pass it
		val user = ChecklistUserEntity(
			nomeUser.id,
			nomeUser.firstName ?: "",
			nomeUser.lastName ?: "",
			if (nomeUser.roleType != null) {
				// A roleType of 2 marks a manager. Without a roleType, the role text must equal
				// "Manager" exactly.
				nomeUser.roleType == 2
			} else {
				nomeUser.role == "Manager"
			},
			nomeUser.isCreatedByApp,
			nomeUser.keyDash
		)
		// The dialog gets the fragment's shared view model and this fragment as its callback.
		ChecklistPerEmployeeEvidenceDialog.newInstance(
			taskOccurrenceList,
			user,
			basicAuthenticationToken ?: "",
			baseUrl ?: "",
			tenantID ?: "",
			currentDate,
			viewModel,
				this
		).show(childFragmentManager, ChecklistPerEmployeeEvidenceDialog::class.simpleName)
	}

	//region navigation
	private fun collapseFilterToolbar() {
		// A new Handler is created for each call.
		val handler = Handler()
		// The collapse runs 1000 ms later on a Handler built from the current thread's looper;
		// it does nothing if the fragment's view has been destroyed before then.
		handler.postDelayed({
			//Do something after 1000ms
			//keep the layout parameters of the view
			val param: CoordinatorLayout.LayoutParams?  = view?.findViewById<AppBarLayout>(R.id.checklistContainerFrame)?.layoutParams as CoordinatorLayout.LayoutParams?
			view?.findViewById<AppBarLayout>(R.id.checklistContainerFrame)?.layoutParams = param
			//collapsed it
			view?.findViewById<AppBarLayout>(R.id.checklistContainerFrame)?.setExpanded(false)
		}, 1000)
	}

	private fun registerOccurrenceWithUpdateObserver() {
		// Updates run only outside edit mode and only for non-null values. onDoneButtonClicked
		// posts null to skip this refresh.
		viewModel.occurrenceWithUpdate.observe(this, { mOccurrenceUpdated ->
			if (ChecklistSingleton.getInstance()?.isEditMode == false) {
				if (mOccurrenceUpdated != null) {
					updateUIOnFlowUpdate()
					// The flow buttons, the list rows and the details input area are refreshed
					// from the updated occurrence.
					listFragment?.updateTasks()
					detailsFragment?.updateTaskInputEvidenceArea(mOccurrenceUpdated)
					// The end-of-day check applies only to today and only when the filtered list
					// has rows.
					if (this.currentDate.isEqual(LocalDate.now())) {
						//if we are displaying the current date only
						val dailyFiltered = viewModel.dailyFiltered.value
						if (dailyFiltered.isNullOrEmpty().not()) {
							val daily = viewModel.dailyList.value
							//It will do this only if previous condition is applied
							//to not execute it on tabs other than Daily
							val firstStillRemaining =
								daily?.data?.firstOrNull { it.execution?.status != "Completed" }
							// firstStillRemaining is taken from the full daily list, not the
							// filtered one. When every task is Completed the details are hidden
							// behind the completed message; otherwise they are shown.
							if (firstStillRemaining == null) {
								//reached end
								hideShowTasks(false)
							} else {
								hideShowTasks(true)
							}
						}


					}
				}
			}
		})
	}
	//endregion

	//region events
	private fun hookFlowControls() {
		// Start and pause are allowed only when isTodaySelected accepts currentDate. The logs
		// report the grace period when it does not.
		view!!.findViewById<TextView>(R.id.textViewTaskStartPause)?.setOnClickListener {

			ChecklistMainBus.getInstance()?.sendLogLine("Task start button was clicked [textViewTaskStartPause]", "Task details", "[taskKey: ${this.viewModel.currentTaskOccurrence?.taskMetaExec?.taskKey}]")
			//user clicked either on Start or on In Progress label
			if (!ChecklistUtilities.isTodaySelected(this.currentDate)) {
				//only in the current date you can start/pause tasks
				ChecklistMainBus.getInstance()?.sendLogLine("Outside of grace period, task will remain unchanged", "Task details / start pause", "[grace period time: ${UserDefaultManager.getChecklistGracePeriod()}]")
				return@setOnClickListener
			}
			// A task with no execution is treated as "InComplete". FlowStateChangeAction receives
			// that state and runs only after requestUsename confirms a user.
			val nowState = this.viewModel.currentTaskOccurrence?.execution?.status ?: "InComplete"
			ChecklistMainBus.getInstance()?.sendLogLine("Task's status is $nowState", "Task details", "")
			//must ask for username either we are starting or stopping the task
			requestUsename(FlowStateChangeAction(this, nowState))
			// Marks the click so that the next list toggle on a phone leaves the layout unchanged.
			textViewTaskStartPauseClicked = true

		}

		// Stop hides the keyboard first, then follows the same today-only rule and user
		// confirmation as start.
		view!!.findViewById<TextView>(R.id.textViewTaskStop)?.setOnClickListener {
			ChecklistUtilities.hideKeyboard(activity)

			ChecklistMainBus.getInstance()?.sendLogLine("Task stop button was clicked [textViewTaskStop]", "Task details", "[taskKey: ${this.viewModel.currentTaskOccurrence?.taskMetaExec?.taskKey}]")
			if (!ChecklistUtilities.isTodaySelected(this.currentDate)) {
				//only in the current date you can stop tasks
				ChecklistMainBus.getInstance()?.sendLogLine("Outside of grace period, task will remain unchanged", "Task details / stop", "[grace period time: ${UserDefaultManager.getChecklistGracePeriod()}]")
				return@setOnClickListener
			}
			// Unlike start, a missing execution passes null to FlowStateSubmitAction.
			val nowState = this.viewModel.currentTaskOccurrence?.execution?.status
			//must ask for username either we are starting or stopping the task
			requestUsename(FlowStateSubmitAction(this, nowState))
			textViewTaskStartPauseClicked = true

		}

		view!!.findViewById<TextView>(R.id.textViewTaskSkip)?.setOnClickListener {

			ChecklistMainBus.getInstance()?.sendLogLine("Task skip button was clicked [textViewTaskSkip]", "Task details", "[taskKey: ${this.viewModel.currentTaskOccurrence?.taskMetaExec?.taskKey}]")
			if (!ChecklistUtilities.isTodaySelected(this.currentDate)) {
				//only in the current date you can skip tasks
				ChecklistMainBus.getInstance()?.sendLogLine("Outside of grace period, task will remain unchanged", "Task details / skip", "[grace period time: ${UserDefaultManager.getChecklistGracePeriod()}]")
				return@setOnClickListener
			}
			//no state is passed here (not a starting or stopping task)
			val nowState = this.viewModel.currentTaskOccurrence?.execution?.status
			// A task already Skipped does not ask for a user again. The flag below is still set.
			if (nowState != "Skipped") {
				requestUsename(SkipAction(this))
			}
			textViewTaskStartPauseClicked = true
		}
	}
    /**
     * Hides the filters absent from filterShown, then rebuilds each option list from items. With
     * the default setting "MY_TASKS|CHECKLIST|STATUS|TIME|TYPE|LOCATION|SEVERITY", only the
     * complexity filter is hidden.
     */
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
            // The text is searched for "complexity", a name the default setting does not contain.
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
        // The advanced time names apply only when the consume flag is on and currentDate is on or
        // after the date the flag last changed. A null change date disables them.
        val consumeAdvancedChecklist =
            UserDefaultManager.getShouldConsumeAdvancedChecklist() && UserDefaultManager.getLastConsumeAdvancedChecklistFlagChangeDate()
                .let { changeDate -> changeDate != null && currentDate >= changeDate }

        // Empty strings are skipped for every attribute, so a filter never offers a blank option.
        items?.let {
            for (task in it) {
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
                if (task.checklistMetaExec.name.length > 0) {
                    availableCheckLists.add(task.checklistMetaExec.name)
                }

                // A time limit whose name is empty is shown as the fixed start time text. A null
                // time limit or null name adds null, which is dropped below.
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

        // Each list is stripped of nulls, made distinct and sorted in natural string order before
        // the popups show it.
        severityValues = availableSeverity.filterNotNull().distinct().sortedBy { it }
        locationValues = availableLocations.filterNotNull().distinct().sortedBy { it }
        difficultyValues = availableDifficulty.filterNotNull().distinct().sortedBy { it }
        typeValues = availableTypes.filterNotNull().distinct().sortedBy { it }
        checklistValues = availableCheckLists.filterNotNull().distinct().sortedBy { it }
        // Available time
        timeValues = availableTimes.filterNotNull().distinct().sortedBy { it }
    }

    /**
     * In edit mode this returns without running nextAction.
     */
    private fun promptCompleteTaskThen(nextAction: () -> Unit) {
        ChecklistSingleton.getInstance()?.let {
            if (it.isEditMode) {
                return
            }
        }
        activity?.let { mActivity ->
            val builder: AlertDialog.Builder = AlertDialog.Builder(mActivity)
            // The dialog cannot be cancelled, so one of its buttons must be chosen. Both buttons
            // run nextAction; Done completes the task first.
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
     * Only the positive button runs nextAction. The negative button just closes the dialog.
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

        // Built from requireContext, so it throws if the fragment is not attached.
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

        // The message is built in English around stepFilter rather than from a string resource.
        val showSmsDialog = AlertDialog.Builder(context)
            .setTitle(getString(R.string.warning))
            .setMessage("Please enter a valid temperature for $stepFilter")
            .setNegativeButton(getString(R.string.ok), null)
            .create()
        showSmsDialog.show()
    }


    /**
     * Writes "1" for each step, joined by "|". Three steps give "1|1|1", and an empty list gives
     * an empty string because dropLast on an empty string returns it unchanged.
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
     * Same shape as checkAllSteps with "0": three steps give "0|0|0".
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
     * Keeps the date the same in three places: this field, the list fragment's copy and the view
     * model's selected date.
     */
    private fun updateCurrentDate(newCurrentDate: LocalDate){
        currentDate = newCurrentDate
        listFragment?.let {
            it.mCurrentDate = newCurrentDate
        }
        viewModel.updateCurrentSelectedDate(currentDate)

    }

    /**
     * Passes true for today and later dates, and false for past dates.
     */
    private fun shouldShowToolbarEditMode(date: LocalDate){
        checkListUserSessionListener?.let {
            it.shouldShowToolbarEditButton(!date.isBefore(LocalDate.now()))
        }
    }

    /**
     * Does nothing when no session listener is attached, so nextAction never runs in that case.
     */
    fun requestUsename(nextAction: () -> Unit) {
        checkListUserSessionListener?.let {
            it.getUserName(nextAction)
        }
    }


    /**
     * false shows the "completed tasks" message in place of the details.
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
        // Runs on each filtered result. Outside edit mode the details are shown or hidden first,
        // and in every case the rows go to the list fragment.
        viewModel.dailyFiltered.observe(this) { res ->
            ChecklistSingleton.getInstance()?.let { instance ->
                if (!instance.isEditMode) {
                    // Today's view shows the tasks only while some task is not completed yet
                    if (currentDate.isEqual(LocalDate.now()) && !res.isNullOrEmpty()) {
                        // For today the details stay visible only while some task in the full
                        // daily list is not Completed. An unset daily value counts as false.
                        hideShowTasks(
                            viewModel.dailyList?.value?.data?.any { occurrence -> occurrence.execution?.status != "Completed" } ?: false
                        )

                    } else if (!res.isNullOrEmpty()) {
                        // On other days any non-empty result shows the details. An empty result
                        // leaves visibility to the dailyList observer.
                        hideShowTasks(true)
                    }
                }
            }
            listFragment?.let {
                it.setListData(res)
            }
        }
    }

    private fun hideTasks(
        isEmptyList: Boolean,
        message: String,
    ) {
        // An empty list also hides the status bar. A non-empty one shows it along with the
        // details.
        if (isEmptyList) {
            requireView().findViewById<NestedScrollView>(R.id.detailFrameContainer)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.detailFrame)?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.noTasksView)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.noTasksTextView)?.text = message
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
        // Also clears the view model's edit-mode user filter and sets the list's user count back
        // to 0.
        viewModel.usersEditModeFilter.value = arrayListOf()
        listFragment?.updateUserFilterText(0)
    }

    /**
     * Locks the next-day arrow and greys its text and icon. Tablets and the BohaOps flavour use
     * the platform dark grey; other phones use colorPrimaryDisabled.
     */
    private fun disableNextDayFunctionality() {
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.isEnabled = false
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.isClickable = false

        var colorDisplayed = android.R.color.darker_gray
        if (!Flavor.isBohaOps() && !isTablet) {
            colorDisplayed =
                com.bridabex.accuops.debug.R.color.colorPrimaryDisabled
        }

        context?.let {
            val color = ContextCompat.getColor(it, colorDisplayed)
            requireView().findViewById<TextView>(R.id.btnNextDay)?.setTextColor(color)
            val imageView = requireView().findViewById<ImageView>(R.id.imgArrowRight)
            if (imageView != null) {
                ImageViewCompat.setImageTintList(
                    imageView,
                    ColorStateList.valueOf(color)
                )
            }
        }
    }

    /**
     * Mirrors disableNextDayFunctionality for the previous-day arrow.
     */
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

    /**
     * Enables the arrow again. Tablets use white, phones the days text colour.
     */
    private fun enableNextDayFunctionality() {
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.isEnabled = true
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay)?.isClickable = true

        var colorDisplayed = com.bridabex.accuops.debug.R.color.white
        if (!isTablet) {
            colorDisplayed =
                com.bridabex.accuops.debug.R.color.checklist_days_text_color
        }
        context?.let {
            val color = ContextCompat.getColor(it, colorDisplayed)
            requireView().findViewById<TextView>(R.id.btnNextDay)?.setTextColor(color)
            ImageViewCompat.setImageTintList(
                requireView().findViewById(R.id.imgArrowRight),
                ColorStateList.valueOf(color)
            )
        }
    }

    /**
     * Mirrors enableNextDayFunctionality for the previous-day arrow.
     */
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
            ImageViewCompat.setImageTintList(
                requireView().findViewById(R.id.imgArrowLeft),
                ColorStateList.valueOf(color)
            )
        }
    }

    /**
     * Run after every edit action. It reloads the day from stored assignments, empties the
     * selection, disables the four buttons and filters the list again.
     */
    internal fun clearLayoutAfterEditModeFunction() {
        viewModel.generateDaily(
            storeId,
            basicAuthenticationToken,
            currentDate,
            tenantID
        )
        selectedTaskOccurrences = mutableListOf()
        ChecklistSingleton.getInstance()?.setScrollPositionEditMode(0)
        listFragment?.clearSelectedTasks()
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
        // The dialog shares its tag with any earlier one. An existing dialog is popped from the
        // back stack and dismissed so that only one is open.
        val oldDialog = childFragmentManager.findFragmentByTag(
            SwitchUsersDialog::class.simpleName
        )

        if (oldDialog != null) {
            childFragmentManager.popBackStack()
            (oldDialog as? SwitchUsersDialog)?.dismiss()
        }

        // filterMode picks the user-filter mode, otherwise the assignment mode. The user IDs and
        // unassignment dates are preselected.
        SwitchUsersDialog.newInstance(
            dialogMode = if (filterMode) SwitchUsersDialog.MODE.CHECKLIST_USER_FILTER else SwitchUsersDialog.MODE.CHECKLIST_ASSIGNMENT,
            filteredUsers,
            listOfDaysUnAssignment,
            listOfUsersID,
            currentDate,
        ).also { assignFragment ->
            assignFragment.selectedDateForChecklistAssignment = currentDate
            // The callback receives the chosen user IDs and dates when the dialog finishes.
            assignFragment.checklistNextActionCallback = nextAction
            assignFragment.show(
                childFragmentManager,
                SwitchUsersDialog::class.java.simpleName
            )
        }
    }

    private fun showUserDialogChecklistSurvey() {
        // With this fragment as callback, the picked user arrives in onUserSelected, which opens
        // the evidence dialog.
        SwitchUsersDialog.newInstance(
            dialogMode = SwitchUsersDialog.MODE.CHECKLIST_HEALTH_SURVEY,
            callback = this,
        ).also { checklistSurveyUserFragment ->
            checklistSurveyUserFragment.employeeSurveySelection = true
            checklistSurveyUserFragment.show(
                childFragmentManager,
                SwitchUsersDialog::class.java.simpleName
            )
        }
    }

    private fun showCopyToDialog() {
        CopyToAssignmentDialog(currentDate).also { copyToAssignmentDialog ->
            copyToAssignmentDialog.show(
                childFragmentManager,
                SwitchUsersDialog::class.java.simpleName
            )
            // The selection and listener are set after show is called. The dialog reports back
            // through onCopyToComplete.
            copyToAssignmentDialog.selectedTaskOccurrences = selectedTaskOccurrences
            copyToAssignmentDialog.copyToDialogListener = this
        }
    }

    override fun onCopyToComplete() {
        clearLayoutAfterEditModeFunction()
    }

    /**
     * Called by the checklist chooser. The chosen name drives the occurrence lookup in
     * showChecklistPerEmployeeEvidence.
     */
    override fun checklistListNameClicked(name: String) {
        checklistListNameClicked = name
        showUserDialogChecklistSurvey()
    }

    /**
     * Called by the survey picker. A null user is ignored; otherwise the evidence dialog opens and
     * a user session starts.
     */
    override fun onUserSelected(
        pin: String?,
        nomeUser: NomeUser?,
        serialNumber: String?,
        showManagersOnly: Boolean,
    ) {
        if (nomeUser != null) {
            showChecklistPerEmployeeEvidence(nomeUser)
            checkListUserSessionListener?.startUserSession()
        }
    }

    /**
     * Cancelling the picker needs no action here.
     */
    override fun onCancelClicked() {
    }

    internal fun onDoneButtonClicked() {
        if (UserDefaultManager.getGoToNextTaskAfterCompletion()) {
            // Posting null skips the occurrence observer's refresh, and the list then moves to its
            // next task.
            viewModel.occurrenceWithUpdate.postValue(null)
            listFragment?.selectNextTask()
        }
    }
    /**
     * Sets the flow buttons, status text, timer text and progress ring from the current
     * occurrence. A disabled task gets dimmed, inactive controls; an enabled one gets controls
     * that match its status.
     */
    private fun updateUIOnFlowUpdate() {
        if (ChecklistSingleton.getInstance()?.isEditMode == true) return

        val currentTaskOccurrence = viewModel.currentTaskOccurrence



        // A disabled task shows start and skip at 0.65 alpha, shows the stop button but disables
        // it, and draws its progress with displayCompletedProgress.
        if (currentTaskOccurrence != null && currentTaskOccurrence.isTaskEnabled == false) {
            requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.alpha = 0.65f
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.alpha = 0.65f
            requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.alpha = 0.65f
            requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.isEnabled = false
            requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.isEnabled = false

            displayCompletedProgress()
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.text =
                getString(R.string.start)

            // Status texts are compared exactly: "InProgress", "Paused", "Skipped", "Completed" or
            // null. Any other value leaves the texts as set above.
            when (currentTaskOccurrence?.execution?.status)
            {
                "InProgress" -> {
                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_Incomplete)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.start_background)
                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.VISIBLE
                    displayCompletedProgress()
                }
                "Paused" -> {
                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_Incomplete)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.start_background)
                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.VISIBLE
                }
                "Skipped" -> {
                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_skipped)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.start_background)
                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.VISIBLE
                }
                "Completed" -> {
                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_complete)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.start_background)
                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.VISIBLE
                }
                // With no execution, the timer is stopped and its text hidden.
                null -> {
                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_Incomplete)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.start_background)
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.visibility =
                        View.VISIBLE

                    stopDurationTracking()
                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.INVISIBLE
                }
                else -> {
                }
            }
            requireView().findViewById<TextView>(R.id.textViewTaskStop)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textViewTaskStop)?.isEnabled = false
        } else {


            // Enabled tasks: Paused and Skipped show Resume, Completed also shows Resume with skip
            // disabled, and InProgress shows Pause and starts the timer. A null status is handled
            // after this block.
            when (currentTaskOccurrence?.execution?.status) {
                "Paused" -> {
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.isEnabled =
                        true
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.alpha = 1.0f
                    requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.isEnabled = true
                    requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.alpha = 1.0f
                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_paused)
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.isEnabled = true
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.alpha = 1.0f

                    // Draws the progress once and then stops the timer, so a paused task keeps a
                    // fixed value.
                    displayProgress()


                    stopDurationTracking()

                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.text =
                        getString(R.string.resume)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.resume_background)

                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.VISIBLE
                }

                "Skipped" -> {
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.isEnabled =
                        true
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.alpha = 1.0f
                    // Skip stays disabled at 0.4 alpha for a task that is already skipped.
                    requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.isEnabled = false
                    requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.alpha = 0.4f
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.isEnabled = true
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.alpha = 1.0f

                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.text =
                        getString(R.string.resume)
                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_skipped)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.start_background)
                    displayProgress()
                    stopDurationTracking()

                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.VISIBLE
                }

                "Completed" -> {
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.isEnabled =
                        true
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.alpha = 1.0f
                    requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.isEnabled = false
                    requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.alpha = 0.4f


                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.text =
                        getString(R.string.resume)

                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.isEnabled = true
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.alpha = 1.0f

                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_complete)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.start_background)


                    displayProgress()

                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.VISIBLE

                    stopDurationTracking()
                }

                "InProgress" -> {
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.isEnabled =
                        true
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.alpha =
                        1.0f
                    requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.isEnabled = true
                    requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.alpha = 1.0f
                    requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                        getString(R.string.task_status_in_progress)

                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.text =
                        getString(R.string.pause)
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                        ?.setBackgroundResource(R.drawable.pause_background)
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.isEnabled = true
                    requireView().findViewById<TextView>(R.id.textViewTaskStop)?.alpha = 1.0f

                    requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                        View.VISIBLE


                    // Only a running task starts the one-second refresh. Every other status stops
                    // it.
                    startDurationTracking()
                }

                else -> {


                }
            }


            // A task with no execution shows Start, the "tap to start" hint and an empty ring.
            if (currentTaskOccurrence?.execution?.status == null) {
                requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.isEnabled = true
                requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.alpha = 1.0f
                requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.isEnabled = true
                requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.alpha = 1.0f
                requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text =
                    getString(R.string.task_status_Incomplete)
                requireView().findViewById<TextView>(R.id.textViewTaskStartPause)
                    ?.setBackgroundResource(R.drawable.start_background)
                requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.text =
                    getString(R.string.start)

                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.visibility =
                    View.VISIBLE

                requireView().findViewById<TextView>(R.id.textViewTaskStop)?.visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.textViewTaskStop)?.isEnabled = true
                requireView().findViewById<TextView>(R.id.textViewTaskStop)?.alpha = 1.0f

                stopDurationTracking()
                displayProgress()

                requireView().findViewById<TextView>(R.id.selectedTaskTimePassed)?.text =
                    getString(R.string.task_tap_to_start)
                requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Draws the progress immediately, and timerRunnable then repeats every second.
     */
    private fun startDurationTracking() {
        timerRunnable.run()
    }

    //endregion

    private fun displayCompletedProgress() {
        // Draws the progress ring for a disabled task. The elapsed time runs from the start to
        // 23:59:59 of that day, while the text shows only the stored running time.
        val currentTaskOccurrence = viewModel.currentTaskOccurrence
        val execution = currentTaskOccurrence?.execution
        val startDate = execution?.startDate
        // The end of the start day at 23:59:59. A task started at 23:00:00 adds 3599 seconds.
        val endOfDay = startDate?.toLocalDate()?.atTime(23, 59, 59)
        if(execution != null && startDate != null) {
            val seconds =
                (Duration.between(startDate, endOfDay).toMillis() / 1000)
            // Stored seconds plus the rest of the start day, in whole minutes. For example, 600
            // stored seconds with a start at 23:00:00 give (600 + 3599) / 60 = 69 minutes.
            val runTimeSeconds = execution.runningTimeInSeconds + seconds
            val runTimeMinutes = runTimeSeconds / 60

            // The text is HH:MM from the stored seconds alone: 3900 seconds give 1 hour and 65 −
            // 60 = 5 minutes, shown as "01:05".
            requireView().findViewById<TextView>(R.id.selectedTaskTimePassed)?.let {
                it.text = String.format(
                    Locale.US, "%02d:%02d", TimeUnit.SECONDS.toHours(
                        execution.runningTimeInSeconds
                    ),
                    TimeUnit.SECONDS.toMinutes(execution.runningTimeInSeconds) -
                            TimeUnit.HOURS.convert(
                                execution.runningTimeInSeconds,
                                TimeUnit.SECONDS
                            ) * 60
                )
            }
            // The ring's maximum is the planned duration in minutes. When that is null, the
            // previous maximum is kept.
            viewModel.currentTaskOccurrence?.totalDurationInMinutes?.let {
                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setMax(it)
            }
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                ?.setProgress(runTimeMinutes.toFloat())
            // At or past the maximum the finished arc takes the pause_action colour. At twice the
            // maximum or more, the unfinished arc does too.
            if (runTimeMinutes.toFloat() >= requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator).max) {
                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                    ?.setFinishedStrokeColor(
                        context?.let {
                            ContextCompat.getColor(it, color.pause_action)
                        } ?: Color.RED
                    )
                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                    ?.setUnfinishedStrokeColor(
                        context?.let {
                            ContextCompat.getColor(it, color.finished_circle_progress)
                        } ?: Color.RED
                    )
                if (runTimeMinutes.toFloat() >= 2 * requireView().findViewById<CircularProgressView>(
                        R.id.taskProgressIndicator
                    ).max
                ) {
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                        ?.setUnfinishedStrokeColor(
                            context?.let {
                                ContextCompat.getColor(it, color.pause_action)
                            } ?: Color.RED
                        )
                }
            } else {
                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                    ?.setFinishedStrokeColor(
                        context?.let {
                            ContextCompat.getColor(it, color.finished_circle_progress)
                        } ?: Color.GRAY
                    )
                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                    ?.setUnfinishedStrokeColor(
                        context?.let {
                            ContextCompat.getColor(it, color.unfinished_circle_progress)
                        } ?: Color.GRAY
                    )
            }
        }
        // With no execution or start time, the ring is emptied: maximum 0, progress 0, and both
        // arcs in the unfinished colour.
        if(execution == null || startDate == null ) {
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setMax(0)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                ?.setProgress(0f)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                ?.setFinishedStrokeColor(
                    context?.let {
                        ContextCompat.getColor(it, color.unfinished_circle_progress)
                    } ?: Color.GRAY
                )
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                ?.setUnfinishedStrokeColor(
                    context?.let {
                        ContextCompat.getColor(it, color.unfinished_circle_progress)
                    } ?: Color.GRAY
                )
        }
    }
    /**
     * Removes every pending run of timerRunnable, which ends the one-second refresh.
     */
    fun stopDurationTracking(){
        timerHandler.removeCallbacks(timerRunnable)
    }
    /**
     * Draws the timer text and ring for an enabled task. It is also what timerRunnable calls every
     * second.
     */
    private fun displayProgress() {
        val currentTaskOccurrence = viewModel.currentTaskOccurrence
        val taskOccurrenceExecution = currentTaskOccurrence?.execution
        if(taskOccurrenceExecution?.startDate != null){
            val startDate = taskOccurrenceExecution.startDate
            // The start time is compared with the current UTC time, so startDate is treated as
            // UTC.
            val endDate = LocalDateTime.now(ZoneOffset.UTC)
            // Only a running task adds the time since its start. Any other status counts just the
            // stored seconds.
            val seconds = if(taskOccurrenceExecution.status == "InProgress") {
                (Duration.between(startDate, endDate).toMillis() / 1000)
            }else{
                 0L
            }

            if(startDate != null){
                // For example, 600 stored seconds plus 300 seconds since the start give 900
                // seconds, or 15 minutes.
                val runTimeSeconds = taskOccurrenceExecution.runningTimeInSeconds + seconds
                val runTimeMinutes = runTimeSeconds / 60

                requireView().findViewById<TextView>(R.id.selectedTaskTimePassed)?.let {
                    // A running task shows whole minutes as HH:MM, so 15 minutes become "00:15".
                    // Other statuses format the stored seconds directly.
                    if (taskOccurrenceExecution.status == "InProgress") {
                        it.text = String.format(
                            Locale.US, "%02d:%02d",
                            TimeUnit.MINUTES.toHours(runTimeMinutes),
                            TimeUnit.MINUTES.toMinutes(runTimeMinutes) - TimeUnit.HOURS.convert(
                                runTimeMinutes,
                                TimeUnit.MINUTES
                            ) * 60
                        )
                    } else {
                        it.text = String.format(
                            Locale.US, "%02d:%02d",
                            TimeUnit.SECONDS.toHours(taskOccurrenceExecution.runningTimeInSeconds),
                            TimeUnit.SECONDS.toMinutes(taskOccurrenceExecution.runningTimeInSeconds) -
                                    TimeUnit.HOURS.convert(
                                        taskOccurrenceExecution.runningTimeInSeconds,
                                        TimeUnit.SECONDS
                                    ) * 60
                        )
                    }
                }
                // The ring's maximum is the planned duration. A null duration keeps the previous
                // maximum.
                viewModel.currentTaskOccurrence?.totalDurationInMinutes?.let {
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setMax(it)
                }
                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setProgress(runTimeMinutes.toFloat())
                // The same colour rules as displayCompletedProgress: at or past the maximum, the
                // finished arc takes pause_action, and at twice the maximum the unfinished arc
                // does too.
                if(requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.let { runTimeMinutes.toFloat() >= it.max } == true){
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setFinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.pause_action) } ?: Color.RED)
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setUnfinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.finished_circle_progress) } ?: Color.RED)
                    if (requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.let { runTimeMinutes.toFloat() >= 2 * it.max } == true) {
                        requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setUnfinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.pause_action) } ?: Color.RED)
                    }
                }else {
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setFinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.finished_circle_progress) } ?: Color.GRAY)
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setUnfinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.unfinished_circle_progress) } ?: Color.GRAY)
                }
            }
        } else {

            // Without a start date the ring is emptied and both arcs take the unfinished colour.
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setMax(0)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setProgress(0f)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setFinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.unfinished_circle_progress) } ?: Color.GRAY)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setUnfinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.unfinished_circle_progress) } ?: Color.GRAY)
        }
    }

    /**
     * Shows the outside-geofence dot only outside edit mode and only when the location is known to
     * be outside the store.
     */
    private fun handleRedDotDisplay(insideStore: Boolean?) {

        // a. Is Edit Mode flag is set
        val isEditMode = ChecklistSingleton.instance?.isEditMode ?: false
        val levelLogger = requireView().findViewById<ImageView>(R.id.outSideGeofenceRedDot)
        //      then never display the red dot.
        if ( isEditMode ) {
            levelLogger?.visibility = View.GONE
            return
        }

        // b. If the store location is populated, then only display when NOT within the geofence.
        if ( insideStore != null ) {
            if ( insideStore ) {
                // b1 Is within geofence, don't show
                levelLogger?.visibility = View.GONE
            } else {
                // b2 Is NOT within geofence, show
                levelLogger?.visibility = View.VISIBLE
            }
            // An unknown location, where insideStore is null, falls through and keeps the dot
            // hidden.
            return
        }

        // c. Everything else make sure it is not visible
        levelLogger?.visibility = View.GONE
    }
    /**
     * Choosing all tasks re-enables the user filter and refreshes the list.
     */
    override fun onTaskFilterAllTasksSelected() {
        listFragment?.enableUserFilter()
        updateTasksRecyclerView()
    }
    /**
     * The user filter has no meaning for unassigned tasks, so it is cleared and disabled before
     * the list is refreshed.
     */
    override fun onTaskFilterUnassignedSelected() {
        //clear filter
        clearUserFilter()
        listFragment?.disableUserFilter()
        updateTasksRecyclerView()
    }
    override fun onTaskFilterAssignedSelected() {
        listFragment?.enableUserFilter()
        updateTasksRecyclerView()
    }
    override fun onTaskFilterRequiredSelected() {
        listFragment?.enableUserFilter()
        updateTasksRecyclerView()
    }
    override fun onTaskFilterMissedSelected() {
        listFragment?.enableUserFilter()
        updateTasksRecyclerView()

    }


    /**
     * Lets the list fragment switch between the empty text and the details pane.
     */
    override fun onEmptyListReturned(isEmptyList: Boolean, message: String) {
        hideTasks(isEmptyList, message)
    }

    /**
     * A required input of the shown task was emptied by the confirmed operator: the task is back
     * in progress under their name.
     */
    override fun onTaskUserReportStarted() {
        context?.let { viewModel.updateCurrentExecution("InProgress", AppSharedPreferences.getInstance(it).operatorName) }
    }

    /**
     * A preview disables the status bar. On a phone, a task opened from the list collapses the
     * list to make room for the details.
     */
    override fun onTaskDetailsLoaded(isPreview: Boolean, taskOpenedFromAdapter: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).isEnabled = !isPreview
        if (!isTablet && taskOpenedFromAdapter)
            collapseList()
    }

    override fun onTaskSelected(taskKey: String?, startTime: LocalTime?, fromAdapter: Boolean?) {
        // Loads the selected task and shows it in the details pane
        fun switchToNewTask() {
            // Does nothing for an empty key or when getTaskDetails returns null. In either case
            // the previous task stays shown.
            if (!taskKey.isNullOrEmpty()) {
                val mTaskOccurrence = viewModel.getTaskDetails(taskKey, startTime)
                if (mTaskOccurrence != null) {
                    viewModel.currentTaskOccurrence = mTaskOccurrence
                    // The details fragment is created only once and then receives each new
                    // occurrence through its LiveData.
                    if (detailsFragment == null) {
                        detailsFragment = TaskDetailsFragment.newInstance(mTaskOccurrence, currentDate, this)
                        detailsFragment?.let {
                            childFragmentManager.beginTransaction()
                                .replace(R.id.detailFrame, it).commitAllowingStateLoss()
                        }
                    }
                    // Only phone taps from the list mark the details as opened from the adapter.
                    // Every other case resets the mark to false.
                    if (!isTablet && fromAdapter != null && fromAdapter == true)
                        detailsFragment?.taskOpenedFromAdapter = fromAdapter
                    else
                        detailsFragment?.taskOpenedFromAdapter = false
                    detailsFragment?.currentTaskOccurrence?.postValue(mTaskOccurrence)
                    detailsFragment?.reports = ArrayList()
                    // The key and start time are remembered so that updateTasksRecyclerView can
                    // select the task again in edit mode.
                    ChecklistSingleton.getInstance()?.lastTaskSelectedKey = taskKey
                    ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = startTime
                    updateUIOnFlowUpdate()
                }
            }
        }

        if (!taskKey.isNullOrEmpty()) {
            // Edit mode and selections that do not come from the list switch at once. A tap from
            // the list first asks to complete the current task when the details fragment says it
            // can be marked.
            if (ChecklistSingleton.getInstance()?.isEditMode == true || fromAdapter != true)
                switchToNewTask()
            else if (detailsFragment?.verifyToMarkAsComplete() == true)
                promptCompleteTaskThen { switchToNewTask() }
            else
                switchToNewTask()
        }
        // In edit mode the status bar stays hidden. Outside it, a non-null key shows the bar.
        if (ChecklistSingleton.getInstance()?.isEditMode == true)
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.GONE
        else if (taskKey != null)
            requireView().findViewById<LinearLayout>(R.id.task_details_status_layout).visibility = View.VISIBLE
    }

    /**
     * The arrow's edit-mode flag is ignored, and the selection is treated as one that did not come
     * from the list.
     */
    override fun onArrowTaskSelected(tasKey: String?, startTime: LocalTime?, EditMode: Boolean) {
        onTaskSelected(tasKey, startTime)
    }

    /**
     * Forces the list to full width.
     */
    private fun expandList() {
        onListToggleClicked(false)
    }
    /**
     * Forces the list into its narrow state.
     */
    private fun collapseList() {
        onListToggleClicked(true)
    }
    /**
     * Returns the resulting state and passes it to the list fragment. On a phone, a call right
     * after a flow button click changes nothing and only clears that flag.
     */
    override fun onListToggleClicked(toCollapse: Boolean?): Boolean {
        if (isTablet || (!isTablet && !textViewTaskStartPauseClicked) ) {
            collapsed = when (toCollapse) {
                true -> true
                false -> false
                else -> {
                    // A null argument flips the state: collapsed becomes expanded, and expanded
                    // becomes collapsed only outside edit mode.
                    if (collapsed) false
                    else ChecklistSingleton.getInstance()?.isEditMode == false
                }
            }
            listFragment?.hideTaskOfTheDayText(collapsed)
            val params = requireView().findViewById<FrameLayout>(R.id.listFrame)?.layoutParams
            // Layout changes apply only when listFrame sits in a LinearLayout. Otherwise only the
            // state and the list fragment are updated.
            if (params is LinearLayout.LayoutParams) {
                if (collapsed) {
                    if (!isTablet) {
                        // A phone gives the list a width of 0 and a weight of 0.57, so the weight
                        // decides its share.
                        params.width = 0
                        params.weight = 0.57F
                    }
                    // The negative margin slides the list off to the left except for a strip of
                    // unit_120 pixels. On a 1000-pixel-wide screen with weight 0.57, the margin is
                    // −570 plus the unit_120 dimension.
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
                    // Expanding removes the margin and, on a phone, restores full width with
                    // weight 1.
                    params.marginStart = 0

                    requireView().findViewById<FrameLayout>(R.id.listFrame)?.layoutParams = params
                    requireView().findViewById<ImageView>(R.id.btnTasksListCollapseExpandToggle).rotation = 180f
                }
            }
        }
        // The flag is reset here even when the layout was skipped, so it affects only one toggle.
        if (textViewTaskStartPauseClicked)
            textViewTaskStartPauseClicked = false
        listFragment?.updateListCollapsed(collapsed)
        return collapsed
    }

    /**
     * The list fragment reads the search text through this property.
     */
    override val searchFilter: String get() {
        return filterWord.toString()
    }

    override val usersFiltered: List<String> get() {
        return filteredUsersIDs
    }

    /**
     * The dialog's selection replaces the user filter in both this fragment and the view model,
     * then the list is refreshed.
     */
    override fun onUserFilterClicked(userFilterCallback: (usersFilteredCount: Int) -> Unit) {
        showUsersDialog(
            arrayListOf(),
            arrayListOf(),
            this.filteredUsersIDs,
            true) { listOfIDs, _ ->
            this.filteredUsersIDs = listOfIDs
            viewModel.usersEditModeFilter.value = listOfIDs
            // When the list's task filter is at index 2 and users were chosen, the filter text
            // switches to index 1.
            if (listFragment?.getSelectedTaskFilter() == 2 && this.filteredUsersIDs.isNotEmpty()) {
                updateTasksRecyclerView()
                listFragment?.updateTaskFilterText(1)
            } else {
                updateTasksRecyclerView()
            }
            listFragment?.updateSelectAllTasksButton()
            // The count sent back ignores repeated IDs.
            userFilterCallback(this.filteredUsersIDs.distinct().size)
        }
    }

    override val currentDateSelected: LocalDate get() {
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

    /**
     * A null text becomes an empty string, which turns the search off.
     */
    override fun onSearchFilterChanged(s: CharSequence?) {
        ChecklistMainBus.getInstance()?.sendLogLine(
            "Searching by query: $s",
            "Checklist page",
            "",
        )
        filterWord = s ?: ""
        updateTasksRecyclerView()
        listFragment?.updateSelectAllTasksButton()
    }

    /**
     * Clears every filter selection and the My Tasks user, and resets each filter label's colour.
     */
    override fun onClearClicked(fromEditModeLayoutChange: Boolean) {
        ChecklistMainBus.getInstance()?.sendLogLine(
            "Filter clear button was clicked",
            "Checklist page",
            "",
        )
        filterDifficulties?.clear()
        filterSeverities?.clear()
        filterLocations?.clear()
        filterStatuses?.clear()
        filterChecklists?.clear()
        filterTypes?.clear()
        filterTimes?.clear()
        filteredUserID = ""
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
        // Callers passing true refresh the list themselves, as layoutChangesEditMode does through
        // dailyFilteredUpdated.
        if (!fromEditModeLayoutChange)
            updateTasksRecyclerView()
    }

    override fun onChecklistEditModeSaveClicked() {
        ZYLog.logLine("Save button clicked, saving changes", "Checklist", "")
        // The completion callback is empty, so nothing in this fragment reacts when the save ends.
        viewModel.submitTaskAssignmentChanges { }
    }

    /**
     * Toggles My Tasks. When it is on, it is turned off and the list refreshed.
     */
    override fun onMyTasksFilterClicked() {
        val sessionManager = context?.let { SessionManager(it) }
        if (!filteredUserID.isNullOrEmpty()) {
            this.filteredUserID = ""
            toolbarFilter?.setMyTasksActive(false)
            updateTasksRecyclerView()
        } else {
            // With an expired session the user must confirm first, and the filter takes the public
            // ID of the newly confirmed session user.
            if (sessionManager?.isExpiredSession() == true) {
                requestUsename {
                    filteredUserID = sessionManager.getSessionUserPublicID()
                    toolbarFilter?.setMyTasksActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                    updateTasksRecyclerView()
                }
            } else {
                // With a valid session the current user's public ID is used at once.
                this.filteredUserID = sessionManager?.getSessionUserPublicID()
                toolbarFilter?.setMyTasksActive(true)
                toolbarFilter?.setOrangeFilterIcon()
                updateTasksRecyclerView()
            }
        }
    }

    @SuppressLint("InflateParams")
    private fun showFilterSeverityDialog() {
        // Opening a popup closes the one already open and makes the new one the field's value.
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val severitiesRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)

        // The adapter gets the options and the current selection. false means it is not the status
        // filter.
        val severityAdapter = ChecklistFilterOptionsAdapter(severityValues, filterSeverities, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(orderFilters: ArrayList<String>?) {
                // The adapter's list replaces the selection. A null list becomes empty, but the
                // toolbar check below treats null as active because its size is not 0.
                filterSeverities = orderFilters ?: ArrayList()

                if (orderFilters?.size == 0) {
                    toolbarFilter?.setSeverityActive(false)
                } else {
                    toolbarFilter?.setSeverityActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                }
                // Forgets the last selected task, so a changed filter does not reopen a task that
                // may be filtered out.
                ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                ChecklistMainBus.getInstance()?.sendLogLine("${if (orderFilters.isNullOrEmpty()) "Deactivating" else "Activating"} severity filter", "Checklist page", "")
                updateTasksRecyclerView()
            }
        }, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        severitiesRecyclerView?.layoutManager = linearLayoutManager
        severitiesRecyclerView?.adapter = severityAdapter

        // A 1×1 bitmap, fully transparent when created, gives the popup a background without
        // drawing anything visible.
        popupWindow?.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow?.contentView = popupLayout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Touches outside the popup are delivered to it, and the popup is anchored below the
        // severity filter button.
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.showAsDropDown(toolbarFilter?.getSeverityPosition())
    }

    /**
     * It triggers the dialog to Filter by status
     */
    @SuppressLint("InflateParams")
    private fun showFilterStatusDialog() {
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val statusesRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)
        // The status options are read from the string array each time the popup opens.
        context?.resources?.getStringArray(R.array.status_filter_array)?.let {
            statusValues = it
        }
        // true and the context mark this adapter as the status filter.
        val severityAdapter = ChecklistFilterOptionsAdapter(statusValues.toList(), filterStatuses, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(orderFilters: ArrayList<String>?) {
                filterStatuses = orderFilters ?: ArrayList()

                if (orderFilters?.size == 0) {
                    toolbarFilter?.setStatusActive(false)
                } else {
                    toolbarFilter?.setStatusActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                }
                ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                ChecklistMainBus.getInstance()?.sendLogLine("${if (orderFilters.isNullOrEmpty()) "Deactivating" else "Activating"} status filter", "Checklist page", "")
                updateTasksRecyclerView()
            }
        }, true, context)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        statusesRecyclerView?.layoutManager = linearLayoutManager
        statusesRecyclerView?.adapter = severityAdapter

        popupWindow?.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow?.contentView = popupLayout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.showAsDropDown(toolbarFilter?.getStatusPosition())
    }

    /**
     * It triggers the dialog to Filter by difficulty
     */
    @SuppressLint("InflateParams")
    private fun showFilterDifficultyDialog() {
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val difficultiesRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)

        val difficultiesAdapter = ChecklistFilterOptionsAdapter(difficultyValues, filterDifficulties, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(selectedDifficulty: ArrayList<String>?) {
                filterDifficulties = selectedDifficulty ?: ArrayList()

                // The comparison reads as (size ?: 0) > 0, so a null or empty selection marks
                // complexity inactive.
                if (selectedDifficulty?.size ?: 0 > 0) {
                    toolbarFilter?.setComplexityActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                } else {
                    toolbarFilter?.setComplexityActive(false)
                }
                ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                ChecklistMainBus.getInstance()?.sendLogLine("${if (selectedDifficulty.isNullOrEmpty()) "Deactivating" else "Activating"} difficulty filter", "Checklist page", "")
                updateTasksRecyclerView()
            }
        }, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        difficultiesRecyclerView?.layoutManager = linearLayoutManager
        difficultiesRecyclerView?.adapter = difficultiesAdapter

        popupWindow?.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow?.contentView = popupLayout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.showAsDropDown(toolbarFilter?.getComplexityPosition())
    }

    /**
     * It triggers the dialog to filter by location
     */
    @SuppressLint("InflateParams")
    private fun showFilterLocationDialog() {
        closePopupIfOpened()
        // This local popup is assigned to the field only after it is shown. closePopupIfOpened
        // still finds it there next time.
        val popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val locationsRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)
        val locationsAdapter = ChecklistFilterOptionsAdapter(locationValues, filterLocations, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(selectedLocation: ArrayList<String>?) {
                filterLocations = selectedLocation ?: ArrayList()

                if (selectedLocation?.size == 0) {
                    toolbarFilter?.setLocationActive(false)
                } else {
                    toolbarFilter?.setLocationActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                }
                ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                ChecklistMainBus.getInstance()?.sendLogLine("${if (selectedLocation.isNullOrEmpty()) "Deactivating" else "Activating"} location filter", "Checklist page", "")
                updateTasksRecyclerView()
            }
        }, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        locationsRecyclerView?.layoutManager = linearLayoutManager
        locationsRecyclerView?.adapter = locationsAdapter

        popupWindow.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow.contentView = popupLayout
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.isOutsideTouchable = true;
        popupWindow.isTouchable = true;
        popupWindow.showAsDropDown(toolbarFilter?.getLocationPosition())

        this.popupWindow = popupWindow
    }

    /**
     * It triggers the dialog to filter by checklist
     */
    @SuppressLint("InflateParams")
    private fun showFilterChecklistDialog() {
        // Same pattern as the severity popup, built from the checklist names and anchored below
        // the checklist filter button.
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popupLayout = layoutInflater.inflate(R.layout.dialog_options_checklist, null)
        val checklistsRecyclerView = popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView)
        val checklistAdapter = ChecklistFilterOptionsAdapter(checklistValues, filterChecklists, object : ChecklistFilterOptionsAdapter.OnFilterOptionClick{
            override fun onChanged(templates: ArrayList<String>?) {
                filterChecklists = templates ?: ArrayList()

                if (templates?.size == 0) {
                    toolbarFilter?.setChecklistActive(false)
                } else {
                    toolbarFilter?.setChecklistActive(true)
                    toolbarFilter?.setOrangeFilterIcon()
                }
                ChecklistMainBus.getInstance()?.sendLogLine("${if (templates.isNullOrEmpty()) "Deactivating" else "Activating"} checklist filter", "Checklist page", "")
                ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                updateTasksRecyclerView()
            }
        }, false)
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        checklistsRecyclerView?.layoutManager = linearLayoutManager
        checklistsRecyclerView?.adapter = checklistAdapter

        popupWindow?.setBackgroundDrawable(
                BitmapDrawable(
                        resources,
                        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        popupWindow?.contentView = popupLayout
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.showAsDropDown(toolbarFilter?.getChecklistPosition())
    }
    /**
     * The type popup, anchored below the type filter button. A null selection becomes an empty
     * list.
     */
    @SuppressLint("InflateParams")
    private fun showFilterTypeDialog() {
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popUpView: View = layoutInflater.inflate(R.layout.dialog_options_checklist, null)

        val optionsRecyclerView = popUpView.findViewById<RecyclerView>(R.id.filterRecyclerView)
        val optionsAdapter =
            ChecklistFilterOptionsAdapter(
                typeValues,
                filterTypes,
                object : ChecklistFilterOptionsAdapter.OnFilterOptionClick {
                    override fun onChanged(selectedFilters: java.util.ArrayList<String>?) {
                        filterTypes = selectedFilters ?: ArrayList()
                        if (selectedFilters?.size == 0) {
                            toolbarFilter?.setTypeActive(false)
                        } else {
                            toolbarFilter?.setTypeActive(true)
                            toolbarFilter?.setOrangeFilterIcon()
                        }
                        ChecklistMainBus.getInstance()
                            ?.sendLogLine(
                                (if (selectedFilters == null  || selectedFilters.isEmpty()) "Deactivating" else "Activating") + " type filter",
                                "Checklist page",
                                ""
                            )

                        ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                        updateTasksRecyclerView()
                    }
                },
                isStatusFilter = false)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        optionsRecyclerView?.layoutManager = layoutManager
        optionsRecyclerView?.adapter = optionsAdapter
        popupWindow?.setBackgroundDrawable(
            BitmapDrawable(
                resources,
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            )
        )
        popupWindow?.contentView = popUpView
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isTouchable = true
        popupWindow?.showAsDropDown(toolbarFilter?.getTypePosition())

    }

    /**
     * The time popup, using the time names collected by populateFilters.
     */
    @SuppressLint("InflateParams")
    private fun showFilterTimeDialog() {
        closePopupIfOpened()
        popupWindow = PopupWindow()
        val popUpView: View = layoutInflater.inflate(R.layout.dialog_options_checklist, null)

        val optionsRecyclerView = popUpView.findViewById<RecyclerView>(R.id.filterRecyclerView)
        val optionsAdapter =
            ChecklistFilterOptionsAdapter(
                timeValues,
                filterTimes,
                object : ChecklistFilterOptionsAdapter.OnFilterOptionClick {
                    override fun onChanged(selectedFilters: java.util.ArrayList<String>?) {
                        filterTimes = selectedFilters ?: ArrayList()


                        if (selectedFilters?.size == 0) {
                            toolbarFilter?.setTimerActive(false)
                        } else {
                            toolbarFilter?.setTimerActive(true)
                            toolbarFilter?.setOrangeFilterIcon()
                        }

                        ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                        ChecklistMainBus.getInstance()
                            ?.sendLogLine(
                                (if (selectedFilters == null || selectedFilters.isEmpty()) "Deactivating" else "Activating") + " time filter",
                                "Checklist page",
                                ""
                            )

                        updateTasksRecyclerView()
                    }
                },
                isStatusFilter = false)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        optionsRecyclerView?.layoutManager = layoutManager
        optionsRecyclerView?.adapter = optionsAdapter
        popupWindow?.setBackgroundDrawable(
            BitmapDrawable(
                resources,
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            )
        )
        popupWindow?.contentView = popUpView
        popupWindow?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow?.isOutsideTouchable = true
        popupWindow?.isTouchable = true
        popupWindow?.showAsDropDown(toolbarFilter?.getTimePosition())
    }




    /**
     * Without the view-reports permission this returns silently. Otherwise it loads the survey
     * results and required employees, then opens the compliance dialog.
     */
    override fun complianceClicked() {
        if (!PermissionsManager.doesCurrentUserHavePermission(context, PermissionsManager.fetchViewReportsPermissions(), "1")) {
            return
        }
        // The loading dialog stays open until the required employees arrive, or until storeId
        // turns out to be null.
        loadingAlertDialog?.show()
        employeeHealthViewModel?.getEmployeesWhoFilledSurveyForDate(currentDate, checklistMetaExecKey)?.observeOnce { employeesWhoFilledSurvey ->
            val usersWhoFilledSurvey = ArrayList(employeesWhoFilledSurvey?.mapNotNull { it.employeeKey?.removeDashes() }?.distinct() ?: emptyList()).apply {
                // Each survey key is added both as returned by removeDashes and as stored, so
                // matching works with either form.
                addAll(employeesWhoFilledSurvey?.map { it.employeeKey }?.distinct() ?: ArrayList())
            }
            // The users still active on the selected day, sorted by name.
            val allUsers = ArrayList(getAllUsersNotFiltered().sortedBy { it.name })
            storeId?.let {
                // Required employees for the checklist key chosen in the evidence flow, this store
                // and the selected day. observeOnce delivers a single result.
                checklistRequiredEmployeesViewModel?.getChecklistRequiredEmployees(checklistKey, it, currentDate)?.observeOnce { usersSelectedByManager ->
                    loadingAlertDialog?.dismiss()
                    // Remove all users that are flagged as removed
                    val filteredUsersSelectedByManager =
                        usersSelectedByManager?.filterNotNull()?.filter { !it.isRemoved }

                    // Both the plain and the dash form of each required employee's key are
                    // collected, then duplicates are removed.
                    val usersSelectedKeys = ArrayList<String>()
                    filteredUsersSelectedByManager?.forEach { user ->
                        user.employeeKey?.let { key -> usersSelectedKeys.add(key) }
                        val dashKey = user.employeeKeyDash
                        if (!dashKey.isNullOrEmpty()) {
                            usersSelectedKeys.add(dashKey)
                        }
                    }
                    val uniqueUsersSelectedKeys = ArrayList(usersSelectedKeys.distinct())
                    complianceUsersDialog = UsersComplianceDialogFragment.newInstance(
                        allUsers = allUsers,
                        usersRequired = uniqueUsersSelectedKeys,
                        listOfUsersWhoFilledSurvey = ArrayList(usersWhoFilledSurvey),
                        checklistKey = checklistKey,
                        userId = selectedNomeUser?.id,
                        date = currentDate.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                    )
                    // The date is sent as MM/dd/yyyy, and the selected user's ID may be null when
                    // no evidence user was chosen.
                    complianceUsersDialog?.show(childFragmentManager, UsersComplianceDialogFragment::class.simpleName)
                }
            } ?: run {
                // Without a store ID, the loading dialog is closed and the compliance dialog is
                // not shown.
                loadingAlertDialog?.dismiss()
            }
        }
    }



}

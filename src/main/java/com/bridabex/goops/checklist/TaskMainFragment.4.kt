package com.bridabex.goops.checklist

import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.dao.TaskUserAssignmentChangesDao
import com.bridabex.checklist.persistence.database.entity.ChecklistEditModeBackButtonClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistEditModeCancelClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistEditModeClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistLocationEntity
import com.bridabex.checklist.persistence.database.entity.ChecklistLog
import com.bridabex.checklist.persistence.database.entity.ChecklistPerEmployeeClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistSyncCompleted
import com.bridabex.checklist.persistence.database.entity.ChecklistSyncCompletedFail
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.ui.ChecklistsPerEmployeeDialog
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.switchingUsers.SwitchUsersDialog
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import com.bridabex.goops.views.fragments.ChecklistLogCallback
import com.bridabex.sharedcomponents.manager.SessionManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener, View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface, SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {

    companion object {
        @JvmStatic
        fun newInstance(): TaskMainFragment {
            return TaskMainFragment()
        }
    }

    // ==========================<Initial variables>=============================//
    private var mplc: CheckListUserSessionListener? = null
    private var mplcChecklist: ChecklistLogCallback? = null
    private var listFragment: TaskListFragment? = null
    private var toolbarFilter: ToolbarFilter? = null
    lateinit var viewModel: ChecklistViewModel
    private var taskUserAssignmentAssocChanges: TaskUserAssignmentChangesDao? = null

    private var filterDifficulties = ArrayList<String>()
    private var filterSeverities = ArrayList<String>()
    private var filterLocations = ArrayList<String>()
    private var filterStatuses = ArrayList<String>()
    private var filterChecklists = ArrayList<String>()
    private var filterTypes = ArrayList<String>()
    private var filterTimes = ArrayList<String>()

    /**
     * Nullable with empty default; toString on null would pass "null" to the filters.
     */
    private var filterWord: CharSequence? = ""
    private var filteredUserID: String = ""

    private var checklistListNameClicked = ""

    private var compositeDisposable = CompositeDisposable()

    /**
     * Main-dispatcher scope not tied to the fragment lifecycle, so launched work is not cancelled
     * when the view is destroyed.
     */
    val uiScope = CoroutineScope(Dispatchers.Main)

    /**
     * Exceptions from uiScope launches are only printed, keeping the app running.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }


    private fun updateTasksRecyclerView() {
        ChecklistMainBus.instance?.sendLogLine("Updating task list", "Checklist page", "")

        // Only sets the orange icon; clearing the word does not reset it here.
        if (!filterWord.isNullOrEmpty()) toolbarFilter?.setOrangeFilterIcon()

        // In edit mode the other filters are not applied, only the search word, and the last
        // selected task is reselected so its assignment view stays in sync.
        if (ChecklistSingleton.instance?.isEditMode == true) {
            viewModel.filterEditMode(filterWord.toString())
            // An empty key is passed when no task was selected yet.
            onTaskSelected(ChecklistSingleton.instance?.lastTaskSelectedKey ?: "", ChecklistSingleton.instance?.lastTaskSelectedStartTime)
        } else {
            viewModel.filter(filterWord.toString(), filterDifficulties, filterLocations, filterSeverities, filterStatuses, filterChecklists, filterTypes, filterTimes, filteredUserID)
        }
    }

    private fun registerToBus() {
        ChecklistMainBus.instance?.busObservable
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({

                    when (it) {
                        is ChecklistLocationEntity -> {
                            // A null isInsideStore is not false, so the red dot flag stays off
                            // when the location is unknown.
                            ChecklistSingleton.instance?.isToShowRedDot = it.isInsideStore == false
                            handleRedDotDisplay(it.isInsideStore)
                        }
                        is ChecklistSyncCompleted -> {
                            listFragment?.stopRefreshing()
                            // Location is refreshed after a successful sync only on devices with
                            // GPS; the result is ignored here.
                            if(ChecklistUtilities.deviceHasGPS(context))
                                getLocation { _, _, _, _ -> }
                        }
                        is ChecklistSyncCompletedFail -> {
                            listFragment?.stopRefreshing()
                        }
                        is ChecklistPerEmployeeClicked -> {
                            // Distinct by checklist name, so several entries for the same survey
                            // count once when choosing which dialog to show.
                            val allSurveys = viewModel.checklistsPerEmployeeList.map { it.checklistMetaExec.name }.distinct()
                            ZYLog.logLine("There are ${allSurveys.size} checklists surveys", "Checklist", "")
                            // Zero surveys shows an info dialog, one opens the survey directly,
                            // more lets the user pick from a list.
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
                            // Already being in edit mode bypasses the session and permission
                            // checks, so a user can always leave edit mode.
                            if (ChecklistSingleton.instance?.isEditMode == true || (sessionManager != null && !sessionManager.isExpiredSession && PermissionsManager.doesCurrentUserHavePermission(context, PermissionsManager.fetchAssignPermissions(), "1"))) {
                                editModeClickedFunction()
                            } else if (sessionManager != null && sessionManager.isExpiredSession) {
                                // Session manager says session has expired
                                SwitchUsersDialog.newInstance(
                                        SwitchUsersDialog.MODE.NORMAL,
                                        false, object : SwitchUsersDialogCallback {
                                    override fun onUserSelected(user: User) {
                                        // Retries the toggle after a user is picked, without
                                        // re-checking the assign permission for that user.
                                        editModeClickedFunction()
                                    }
                                })?.show(childFragmentManager, SwitchUsersDialog::class.simpleName)
                            } else {
                                // Otherwise the user does not have the permission
                                Toast.makeText(context, context?.getString(R.string.you_do_not_have_permission), Toast.LENGTH_SHORT).show()
                            }
                        }
                        is ChecklistEditModeCancelClicked -> {
                            ZYLog.logLine("Cancel button clicked", "Checklist", "")
                            uiScope.launch(handler) {
                                cancelEditMode(it.scrollToVacancy)
                            }
                        }
                        is ChecklistEditModeBackButtonClicked -> {
                            ZYLog.logLine("Cancel button clicked", "Checklist", "")
                            // Discard runs before the default back handling so leaving the screen
                            // happens only after the edit-mode state is reset.
                            uiScope.launch(handler) {
                                // Passing false keeps cancelEditMode from scrolling, since the
                                // back event navigates away right after.
                                if (it.askToDiscardChanges) cancelEditMode(false)
                                defaultBackButtonEvent()
                            }
                        }
                        is ChecklistLog -> {
                            mplcChecklist?.logLineChecklist(it)
                        }
                    }


                }, {
                    // Bus errors end the subscription; nothing re-registers it here.
                    println("")
                })?.let {
                    // Stored so the bus subscription can be cleared with the other disposables.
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

    internal fun editModeClickedFunction() {
        // Pending assignment changes are dropped on every toggle, whether entering or leaving edit
        // mode.
        viewModel.discardTaskAssignmentChanges()

        // Edit-mode filters are reset before the flag flips so the next list refresh starts
        // unfiltered.
        viewModel.resetFiltersEditMode()
        ChecklistSingleton.instance?.apply {
            // Toggles rather than sets, so a duplicate click event turns edit mode back off.
            isEditMode = !isEditMode
        }

        ZYLog.logLine("Checklist edit mode is now ${if (ChecklistSingleton.instance?.isEditMode == true) "on" else "off"}", "Checklist", "")

        mplc?.toolbarEditModeClicked()
        layoutChangesEditMode()
    }


    /**
     * Suspends until the background block resumes the continuation; yields 0 when the DAO is null,
     * so callers cannot tell "no DAO" from "no unsaved changes".
     */
    internal suspend fun getNumberOfRows(): Int {
        return suspendCoroutine {
            ChecklistUtilities.doInBackground {
                // Resumed from the background worker, not the caller's dispatcher; the caller
                // continues on its own context after resumption.
                it.resume(taskUserAssignmentAssocChanges?.numberOfUnsavedChanges ?: 0)
            }
        }
    }


    /**
     * This function asks to discard changes and flows to [nextActionCallback] parameter
     * @param nextActionCallback is the action to be taken after discarding is done (if user
     * clicks discard)
     */
    internal fun askToDiscardChanges(nextActionCallback: (() -> Unit)?) {
        AlertDialog.Builder(context)
                .setMessage(getString(R.string.checklist_edit_mode_discard_changes))
                .setPositiveButton(context?.getString(R.string.discard)) { _, _ ->
                    viewModel.discardTaskAssignmentChanges()

                    ChecklistSingleton.instance?.apply {
                        isEditMode = false
                    }

                    // Without a callback the toolbar and layout are updated here; with one, the
                    // callback owns the follow-up UI changes.
                    if (nextActionCallback == null) {
                        mplc?.toolbarEditModeClicked()
                        layoutChangesEditMode()
                    } else {
                        nextActionCallback.invoke()
                    }
                }
                .setNegativeButton(context?.getString(android.R.string.no), null)
                .show()
    }
}

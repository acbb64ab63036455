package com.bridabex.goops.checklist

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.common.api.GoogleApiClient
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.Status
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import io.reactivex.disposables.CompositeDisposable
import org.threeten.bp.LocalDate

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener,
        View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener,
        ChecklistListDialogInterface, SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {

    private var googleApiClient: GoogleApiClient? = null
    private var toolbarFilter: ToolbarFilter? = null
    private var popupWindow: PopupWindow? = null
    private var checkListUserSessionListener: CheckListUserSessionListener? = null

    private var loadingAlertDialog: AlertDialog? = null
    private var dataLoadedCounter: Int = 0

    // Shown when there are no tasks
    private var noDataDialog: AlertDialog? = null

    lateinit var viewModel: ChecklistViewModel

    lateinit var currentDate: LocalDate
    var storeId: String = ""
    var basicAuthenticationToken: String = ""
    var tenantID: String = ""

    private var compositeDisposable = CompositeDisposable()

    companion object {
        fun newInstance(): TaskMainFragment {
            return TaskMainFragment()
        }
    }

    private fun registerChecklistDailyListObserver() {
        // With no saved setting, every filter group is enabled. This is the same string
        // setChecklistFilterSettings writes.
        val filterOptions: String = getChecklistFilterSetting() ?:
            "MY_TASKS|CHECKLIST|STATUS|TIME|TYPE|LOCATION|SEVERITY"

        viewModel.updateChecklistFilterSettings(filterOptions)
        viewModel.getChecklists()

        // The observer is tied to the fragment itself, not to its view, so onDestroy removes it by
        // hand.
        viewModel.dailyList.observe(this, { resource ->
            val taskListIsEmpty: Boolean = resource.data?.isEmpty() == true

            if (taskListIsEmpty) {
                ChecklistMainBus.getInstance()?.sendLogLine("There are no checklist data, list is empty", "Checklist page","")
                // Pick the empty-state text depending on whether the date is past, today or future
                val emptyText: String = when {
                    // currentDate is compared with the device's current date. Earlier dates get
                    // the "past" text, later dates the "future" text, and today gets the plain
                    // text.
                    currentDate.compareTo(LocalDate.now()) < 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_past) }
                    currentDate.compareTo(LocalDate.now()) > 0 -> { getString(R.string.thats_a_wrap_looks_like_you_can_kick_back_future) }
                    else -> {
                        getString(R.string.thats_a_wrap_looks_like_you_can_kick_back)
                    }
                }
                hideTasks(true, emptyText)
            } else {
                // A non-empty list still passes the date-based empty text to hideTasks, which is
                // then told not to hide, and the filters are filled from the same data.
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
                Status.SUCCESS -> {
                    ChecklistMainBus.getInstance()?.sendLogLine("Loading checklist data complete",
                            "Checklist page",
                            "")
                    dismissLoadingDialog()

                    if (resource.data?.isEmpty() == true) {
                        // The "no tasks" dialog is built once per fragment instance, because the
                        // reference is kept after it is dismissed. It is also skipped when the
                        // view model reports that data exists even though this emission is empty.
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
                            noDataDialog?.dismiss()
                        }

                    }

                    // Both SUCCESS and ERROR stop the swipe-to-refresh spinner. The view must
                    // exist here, because the non-null assertion throws if the observer fires
                    // after the view is gone.
                    view!!.findViewById<SwipeRefreshLayout>(com.bridabex.goops.R.id.swipeToRefresh)?.let { it.isRefreshing = false }
                }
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

                    // After an error the daily list is generated again with the same store, token,
                    // date and tenant. A backend that keeps failing therefore keeps triggering new
                    // generate calls.
                    viewModel.generateDaily(storeId, basicAuthenticationToken, currentDate, tenantID)
                }
                Status.LOADING -> {
                    ChecklistMainBus.getInstance()?.sendLogLine("Loading checklist data", "Checklist page","")
                    // The loading dialog is shown only for the first five LOADING emissions seen
                    // while the list has active observers; after that, reloads run without it.
                    // onDetach resets the counter to zero.
                    if (dataLoadedCounter < 5) {
                        if (viewModel.dailyList.hasActiveObservers()) {
                            showLoadingDialog()
                        }
                    }
                    // The count only advances while the list has active observers, so emissions
                    // delivered with no active observer do not use up the five-dialog allowance.
                    if (viewModel.dailyList.hasActiveObservers()) {
                        dataLoadedCounter += 1
                    }
                }
            }
        })

        // The filtered-list updates are set up after the daily observer is registered.
        dailyFilteredUpdated()

    }

    private fun showLoadingDialog() {
        loadingAlertDialog?.show()
    }

    internal fun dismissLoadingDialog() {
        loadingAlertDialog?.dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first generate call needs viewModel, currentDate and the store, token and tenant
        // fields set before the activity is created. An unset currentDate throws here.
        viewModel.generateDaily(storeId, basicAuthenticationToken, currentDate, tenantID)
    }

    override fun onStart() {
        super.onStart()
        googleApiClient?.connect()
    }

    private fun getChecklistFilterSetting(): String? {
        return context?.let { ChecklistSharedPreferences.getInstance(it).checklistFilterSetting }
    }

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

    override fun onDetach() {
        super.onDetach()
        toolbarFilter = null
        this.dataLoadedCounter = 0
        // Clearing the dialog reference makes later show and dismiss calls do nothing until a new
        // dialog is assigned.
        loadingAlertDialog = null
    }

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
        // Unsaved task assignment changes are dropped when the fragment is destroyed.
        viewModel.discardTaskAssignmentChanges()
        // This should dispose any RxJava subscription
        compositeDisposable.dispose()
    }

}

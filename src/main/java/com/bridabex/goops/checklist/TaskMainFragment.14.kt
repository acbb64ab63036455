package com.bridabex.goops.checklist

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistRequiredEmployeesViewModel
import com.bridabex.checklist.persistence.database.viewmodels.EmployeeHealthViewModel
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.removeDashes
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.checklist.adapter.ChecklistFilterOptionsAdapter
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.compliance.UsersComplianceDialogFragment
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.utilities.observeOnce
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener, View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface, SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {

    private var toolbarFilter: ToolbarFilter? = null
    private var popupWindow: PopupWindow? = null
    /**
     * Holds the selected type filters; null means none selected, the same as an empty list.
     */
    private var filterTypes: ArrayList<String>? = ArrayList()
    private var filterTimes: ArrayList<String>? = ArrayList()
    lateinit var currentDate: LocalDate
    private var typeValues: List<String> = emptyList()
    private var timeValues: List<String> = emptyList()
    var storeId: String? = ""
    private var checklistKey: String = ""
    private var checklistMetaExecKey: String = ""
    private var employeeHealthViewModel: EmployeeHealthViewModel? = null
    private var selectedNomeUser: NomeUser? = null
    private lateinit var checklistRequiredEmployeesViewModel: ChecklistRequiredEmployeesViewModel
    private var loadingAlertDialog: AlertDialog? = null
    private var complianceUsersDialog: UsersComplianceDialogFragment? = null

    @SuppressLint("InflateParams")
    private fun showFilterTypeDialog() {
        // Only one filter popup is kept in popupWindow, so any open one is closed before it is
        // replaced.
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
                        filterTypes = selectedFilters
                        // A null selection does not count as empty here, so it turns the type
                        // filter on, while the log line below treats null as deactivating.
                        if (selectedFilters?.size == 0) {
                            toolbarFilter?.isTypeActive = false
                        } else {
                            toolbarFilter?.isTypeActive = true
                            toolbarFilter?.setOrangeFilterIcon()
                        }
                        ChecklistMainBus.getInstance()
                            ?.sendLogLine(
                                (if (selectedFilters == null  || selectedFilters.isEmpty()) "Deactivating" else "Activating") + " type filter",
                                "Checklist page",
                                ""
                            )

                        // The task list is rebuilt under the new filter, so the last selected task
                        // key is cleared before the refresh.
                        ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
                        updateTasksRecyclerView()
                    }
                },
                type = false)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        optionsRecyclerView?.layoutManager = layoutManager
        optionsRecyclerView?.adapter = optionsAdapter
        // A background drawable is set, here a blank 1x1 bitmap. With isOutsideTouchable below,
        // this lets a tap outside close the popup on older platform versions.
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
        // Anchored under the type entry of the toolbar; if toolbarFilter is null the anchor is
        // null.
        popupWindow?.showAsDropDown(toolbarFilter?.typePosition)

    }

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
                        filterTimes = selectedFilters


                        // Same null handling as the type filter: a null selection keeps the time
                        // filter active.
                        if (selectedFilters?.size == 0) {
                            toolbarFilter?.isTimerActive = false
                        } else {
                            toolbarFilter?.isTimerActive = true
                            toolbarFilter?.setOrangeFilterIcon()
                        }

                        // Cleared before the refresh for the same reason as in the type filter.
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
                type = false)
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
        // Anchored under the time entry of the toolbar.
        popupWindow?.showAsDropDown(toolbarFilter?.timePosition)
    }




    companion object {

        fun newInstance() = TaskMainFragment()
    }

    override fun complianceClicked() {
        // Users without the view-reports permission get no feedback; the method simply does
        // nothing.
        if (!PermissionsManager.doesCurrentUserHavePermission(context, PermissionsManager.fetchViewReportsPermissions(), "1")) {
            return
        }
        loadingAlertDialog?.show()
        // The loading dialog is shown before the survey query and is dismissed only inside the
        // nested callback or the no-store branch. Any new early return must dismiss it as well.
        employeeHealthViewModel?.getEmployeesWhoFilledSurveyForDate(currentDate, checklistMetaExecKey)?.observeOnce { employeesWhoFilledSurvey ->
            val usersWhoFilledSurvey = ArrayList(employeesWhoFilledSurvey?.mapNotNull { it.employeeKey?.removeDashes() }?.distinct() ?: emptyList()).apply {
                addAll(employeesWhoFilledSurvey?.map { it.employeeKey }?.distinct() ?: ArrayList())
            }
            // Sorted by name so the compliance list is alphabetical; an ArrayList is needed for
            // the dialog's arguments.
            val allUsers = ArrayList(getAllUsersNotFiltered().sortedBy { it.name })
            storeId?.let {
                checklistRequiredEmployeesViewModel.getChecklistRequiredEmployees(checklistKey, it, currentDate).observeOnce { usersSelectedByManager ->
                    loadingAlertDialog?.dismiss()
                    // Remove all users that are flagged as removed
                    val filteredUsersSelectedByManager =
                        usersSelectedByManager?.filterNotNull()?.filter { !it.isRemoved }

                    // Collects both the plain key and the dashed key of every required user. A
                    // user found under either form then counts as required, and a blank dashed key
                    // is not added as a match.
                    val usersSelectedKeys = ArrayList<String>()
                    filteredUsersSelectedByManager?.forEach { user ->
                        user.employeeKey?.let { key -> usersSelectedKeys.add(key) }
                        val dashKey = user.employeeKeyDash
                        if (!dashKey.isNullOrEmpty()) {
                            usersSelectedKeys.add(dashKey)
                        }
                    }
                    // A user whose plain and dashed keys are equal would otherwise be listed
                    // twice.
                    val uniqueUsersSelectedKeys = ArrayList(usersSelectedKeys.distinct())
                    complianceUsersDialog = UsersComplianceDialogFragment.newInstance(
                        allUsers = allUsers,
                        usersRequired = uniqueUsersSelectedKeys,
                        listOfUsersWhoFilledSurvey = ArrayList(usersWhoFilledSurvey),
                        checklistKey = checklistKey,
                        userId = selectedNomeUser?.id,
                        date = currentDate.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"))
                    )
                    complianceUsersDialog?.show(childFragmentManager, UsersComplianceDialogFragment::class.simpleName)
                }
            } ?: run {
                loadingAlertDialog?.dismiss()
            }
        }
    }



}

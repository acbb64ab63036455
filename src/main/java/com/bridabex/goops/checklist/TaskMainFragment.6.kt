package com.bridabex.goops.checklist

import android.animation.LayoutTransition
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.formatToEEEEMMMMdd
import com.bridabex.checklist.utilities.formatToMMMMdd
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.widget.CircularProgressView
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import org.threeten.bp.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.ZoneId

class TaskMainFragment : Fragment(),
    ToolbarFilter.OnFiltersClicked,
    TaskMainFragmentListener,
    View.OnClickListener,
    CopyToAssignmentDialog.CopyToDialogListener,
    ChecklistListDialogInterface,
    SwitchUsersDialogCallback,
    ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {

    companion object {
        fun newInstance() = TaskMainFragment()
    }

    private lateinit var viewModel: ChecklistViewModel

    private var isTablet: Boolean = SubWayApplication.isTablet
    var storeId = ""
    var tenantID = ""
    var basicAuthenticationToken = ""

    private lateinit var currentDate: LocalDate

    private var detailsFragment: TaskDetailsFragment? = null

    private var toolbarFilter: ToolbarFilter? = null
    private var infoEditMode: ArrowsPopupWindow? = null
    private var checkListUserSessionListener: CheckListUserSessionListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clears the task selection kept in the shared singleton, so a previous visit does not
        // preselect a task here.
        ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
        ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = null

        registerToBus()

        requireView().findViewById<LinearLayout>(R.id.framesContainer)?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)

        // An initial sync without forcing a refresh; viewModel and currentDate must already be
        // set, because both are lateinit and reading them uninitialised throws.
        viewModel.sync(storeId = storeId, forceRefresh = false)

        toolbarFilter = ToolbarFilter(context, "CHECKLIST")
        requireView().findViewById<FrameLayout>(R.id.toolbarContainer)?.addView(toolbarFilter)
        // The filter toolbar starts collapsed right after it is added to the container.
        collapseFilterToolbar()

        toolbarFilter?.setFilterListener(this)

        val locale = LocaleManager.getLocale()

        // The title shows "today", "tomorrow" or "yesterday" with the date for nearby days, and
        // the weekday and date otherwise; only today uses a white title, and the other days use
        // the non-daily colour.
        if (currentDate == LocalDate.now()) {
            requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(Color.WHITE)
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.today), locale)
        } else if (currentDate == LocalDate.now().plusDays(1)) {
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.tomorrow), locale)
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
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.yesterday), locale)
        } else if (currentDate == LocalDate.now().minusDays(8)) {
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.yesterday), locale)
        } else {
            context?.let { it ->
                val nonDailyTaskTitleColor = ContextCompat.getColor(
                    it,
                    R.color.non_daily_task_title
                )
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
            }
            requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToEEEEMMMMdd(currentDate, locale)
        }

        // A tap on the app bar dismisses the soft keyboard.
        requireView().findViewById<AppBarLayout>(R.id.checklistContainerFrame)?.setOnClickListener {
            activity?.let { ChecklistUtilities.hideKeyboard(it) }
        }

        // The edit-mode info popup is wired only on phones; on tablets the info button gets no
        // listener.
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
            // Clears the open details and the remembered task selection so nothing from the old
            // day stays selected after the switch.
            detailsFragment = null
            ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
            ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = null
            // Resets the selected-task panel to an incomplete, in-progress look until the new
            // day's data arrives.
            requireView().findViewById<TextView>(R.id.selectedTaskStatus)?.text = getString(R.string.task_status_Incomplete)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility = View.INVISIBLE

            // Moving forward always regenerates without checking the sync date, unlike the
            // previous-day handler.
            updateCurrentDate(currentDate.plusDays(1))
            shouldShowToolbarEditMode(currentDate)
            checkListUserSessionListener?.shouldDisableChecklistSurveyButton(currentDate <= LocalDate.now())

            if (currentDate == LocalDate.now()) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.today), locale)
            } else if (currentDate == LocalDate.now().plusDays(1)) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.tomorrow), locale)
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
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.yesterday), locale)
            } else {
                context?.let { it ->
                    val nonDailyTaskTitleColor = ContextCompat.getColor(
                        it,
                        R.color.non_daily_task_title
                    )
                    requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
                }
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToEEEEMMMMdd(currentDate, locale)
            }

            viewModel.generateDaily(
                storeId = storeId,
                basicAuthenticationToken = basicAuthenticationToken,
                currentDate = currentDate,
                tenantID,
            )
        }


        // Previous day
        requireView().findViewById<LinearLayout>(R.id.layoutPreviousDay)?.setOnClickListener {
            detailsFragment = null

            ChecklistSingleton.getInstance()?.lastTaskSelectedKey = ""
            ChecklistSingleton.getInstance()?.lastTaskSelectedStartTime = null

            // The date must be updated before the survey button, edit toolbar and title checks
            // below, since they all read currentDate.
            updateCurrentDate(currentDate.minusDays(1))
            // Unlike the next-day handler, the previous-day handler tells the view model about the
            // new selected date before generating.
            viewModel.updateCurrentSelectedDate(currentDate)
            // The survey button flag is true for today and any earlier day, and false for future
            // days.
            checkListUserSessionListener?.shouldDisableChecklistSurveyButton(currentDate <= LocalDate.now())
            shouldShowToolbarEditMode(currentDate)
            if (currentDate == LocalDate.now()) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(Color.WHITE)
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.today), locale)
            } else if (currentDate == LocalDate.now().plusDays(1)) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.tomorrow), locale)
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
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.yesterday), locale)
            } else if (currentDate == LocalDate.now().minusDays(8)) {
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToMMMMdd(currentDate, getString(R.string.yesterday), locale)
            } else {
                context?.let { it ->
                    val nonDailyTaskTitleColor = ContextCompat.getColor(
                        it,
                        R.color.non_daily_task_title
                    )
                    requireView().findViewById<TextView>(R.id.tvTitle)?.setTextColor(nonDailyTaskTitleColor)
                }
                requireView().findViewById<TextView>(R.id.tvTitle)?.text = formatToEEEEMMMMdd(currentDate, locale)
            }

            context?.let {context ->
                storeId.let {
                    // storeId is a non-null String, so the null branch and the run fallback after
                    // this block never execute; the else-null path is kept only as written.
                    val checklistSharedPreferences = if (it != null) {
                        ChecklistSharedPreferences.getInstance(context).lastChecklistCriteriaSyncDate(
                            it
                        )
                    } else {
                            null
                        }

                    // Converts the selected day to a Date at local midnight so it can be compared
                    // with the stored last criteria sync date; for example, a selected day of 2
                    // gives 2 00:00 in the system zone.
                    val instant = currentDate.atStartOfDay(ZoneId.systemDefault()).toInstant()

                    val current = DateTimeUtils.toDate(instant)

                    // A sync is needed unless the selected day is on or after the last criteria sync date
                    val needToSyncData = if (checklistSharedPreferences != null) {
                        current < checklistSharedPreferences
                    } else {
                        true
                    }

                    // When a sync date exists and the selected day is not before it, tasks are
                    // generated straight from local data without showing the loading dialog.
                    if (checklistSharedPreferences != null && !needToSyncData) {
                        viewModel.generateDaily(
                            storeId = storeId,
                            basicAuthenticationToken = basicAuthenticationToken,
                            currentDate = currentDate,
                            tenantID = tenantID
                        )
                    } else {
                        // A day before the last sync date, or with no sync date at all, needs
                        // criteria fetched first; generateDaily runs only from the sync callback
                        // so it sees the refreshed data.
                        showLoadingDialog()
                        viewModel.sync(
                            storeId = storeId,
                            forceRefresh = false,
                            currentDate = current,
                            syncCallback = {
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

        // All four edit-mode buttons go to this fragment's onClick, which tells them apart by view
        // id.
        requireView().findViewById<Button>(R.id.checklistEditModeAssign).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.checklistEditModeCopyTo).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.checklistEditModeUnassign).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.checklistEditModeClearAll).setOnClickListener(this)

        // Edit-mode toolbar visibility depends on the selected date, so it is set once here and
        // again after each day change.
        shouldShowToolbarEditMode(currentDate)
        hookFlowControls()

        // The observer is registered last, after the listeners and controls are in place.
        registerOccurrenceWithUpdateObserver()
    }

}

/*
 * Shows a non-cancelable dialog that copies the task-user assignments of the chosen source date
 * onto days picked in a DateSelectorView. Setup runs through onCreateDialog and onStart for the
 * window, then onViewCreated for the layout, title and buttons. The caller sets
 * selectedTaskOccurrences and copyToDialogListener before the user presses OK. On OK, copyToTasks
 * groups the picked days by month and builds one TaskUserAssignmentChanges row per assignment per
 * month. It passes these rows to ChecklistViewModel, then notifies the listener and closes.
 */
package com.bridabex.goops.checklist.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders

import com.bridabex.accuops.debug.R
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentAssoc
import com.bridabex.checklist.persistence.database.entity.TaskUserAssignmentChanges
import com.bridabex.checklist.persistence.database.entity.md5
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.utilities.formatToEEEEMMMMdd
import com.bridabex.checklist.utilities.getFirstDayOfMonth
import com.bridabex.checklist.utilities.getTodaysAssignments
import com.bridabex.checklist.utilities.usDefault
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.InjectorUtils

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

import java.util.Locale

/**
 * currentSelectedDate is the source date: its day of month selects which assignments are copied,
 * and it also sets the title and the selector's starting date.
 */
class CopyToAssignmentDialog(private val currentSelectedDate: LocalDate) : DialogFragment(), View.OnClickListener {
    /**
     * The store number, read when it is used (the dialog is attached by then).
     */
    private val storeId get() = StoreManagerGoOps.currentStoreNumber(context)

    /**
     * Called once after the changes are handed to the view model, just before the dialog dismisses
     * itself.
     */
    interface CopyToDialogListener {
        fun onCopyToComplete()
    }

    var copyToDialogListener: CopyToDialogListener? = null
    /**
     * Must be filled by the caller before OK; if it stays empty, no rows are built, but the view
     * model call still runs with the selected dates.
     */
    var selectedTaskOccurrences: List<TaskOccurrence> = arrayListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.copy_to_dialog_layout, container, false)
    }

    /**
     * The window has no title, fills the screen, is transparent and does not dim the screen, so
     * the inflated layout alone sets the visible size.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.also {
            it.requestFeature(Window.FEATURE_NO_TITLE)

//            If you want a different width or height it should be based on the size of the master layout of the dialog designed.
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            it.setDimAmount(0f)
            it.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            it.setGravity(Gravity.CENTER_HORIZONTAL)
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back and outside taps do nothing, so only the Cancel and OK buttons close the dialog.
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()

        // dialog is null when this fragment is shown embedded rather than as a dialog, and then
        // there is no window to adjust.
        if (dialog == null) return

        if (!SubWayApplication.isTablet) {
            val dialogWindow = dialog?.window
            val attributes = dialogWindow?.attributes
            dialogWindow?.also {
//            If you want a different width or height it should be based on the size of the master layout of the dialog designed.
                it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                it.setDimAmount(0f)
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                attributes?.windowAnimations = R.style.FastDialogAnimation

            }
            // The animation was set on the copied attributes object, so it takes effect only once
            // that object is written back here.
            dialogWindow?.setAttributes(attributes)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutParams = requireView().findViewById<View>(R.id.dialogCopyToLayout).layoutParams
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // On tablets the content panel is 45% of the screen width; a 2000 px wide display gives
        // 900 px.
        val width = (displayMetrics.widthPixels * .45).toInt()

        // Only LinearLayout parameters are adjusted; any other parent type keeps the width from
        // the layout file.
        when (layoutParams) {
            is LinearLayout.LayoutParams -> {
                (layoutParams as LinearLayout.LayoutParams?)?.also {
                    if (SubWayApplication.isTablet) {
                        it.width = width
                    }
                    requireView().findViewById<View>(R.id.dialogCopyToLayout)?.let { copyTo ->
                        copyTo.layoutParams = it
                    }
                }
            }
        }

        requireView().findViewById<TextView>(R.id.txtDateSelectorTitle).text = currentSelectedDate.formatToEEEEMMMMdd(LocaleManager.getLocale())
        requireView().findViewById<Button>(R.id.btnCopyToCancel).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnCopyToOk).setOnClickListener(this)
        val dateSelectorView = requireView().findViewById<DateSelectorView>(R.id.dateSelectorView)
        dateSelectorView.setCurrentSelectedDate(currentSelectedDate)
    }

    private fun copyToTasks() {
        // Each date picked in the selector becomes a target day for the copy.
        val selectedLocalDates = requireView().findViewById<DateSelectorView>(R.id.dateSelectorView).selectedDateList
        val taskAssignmentsToInsert = arrayListOf<TaskUserAssignmentChanges>()

        val daysStringsMap = hashMapOf<LocalDateTime, String>()
        // Picked dates are keyed by their month's first day, with day numbers deduplicated and
        // sorted; for example, Mar 5, Mar 12 and Apr 1 give {Mar 1: "5,12", Apr 1: "1"}.
        selectedLocalDates.groupBy { currentMonth ->
            currentMonth.getFirstDayOfMonth()
        }.forEach outer@{ (key, value) ->
            daysStringsMap[key] = value.map { localDate ->
                localDate.dayOfMonth
            }.distinct().sorted().joinToString(",")
        }

        val listOfAssignments = arrayListOf<TaskUserAssignmentAssoc>()
        // Collects the assignments active on the source date's day of month, and a null
        // association adds nothing.
        selectedTaskOccurrences.map { it.taskUserAssignmentAssoc }.forEach { taskUserAssignmentAssoc ->
            val todaysAssignment = taskUserAssignmentAssoc?.getTodaysAssignments(currentSelectedDate.dayOfMonth.toString())
            listOfAssignments.addAll(todaysAssignment?.toMutableList() ?: arrayListOf())
        }

        listOfAssignments.forEach { assignment ->
            daysStringsMap.forEach { (key, value) ->
                val createdDate = key.format(DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.getDefault().usDefault()))
                // The row key is the md5 of taskKey, startTime (only with the advanced checklist),
                // userKey and the month as MM/dd/yyyy, so each assignment gets one key per target
                // month.
                val taskUserAssignmentAssocID = (assignment.taskKey.toString() + (if (UserDefaultManager.shouldConsumeAdvancedChecklist) assignment.startTime else "") + assignment.userKey + createdDate).md5()

                // If a collected assignment already has this month's key, its existing days are
                // kept and merged with the new ones.
                val responseValue = listOfAssignments.find { it.key == taskUserAssignmentAssocID }
                val listOfDays = arrayListOf<String>()
                if (responseValue != null) {
                    listOfDays.addAll(assignment.days.split(",").filter { it.isNotEmpty() })
                }
                listOfDays.addAll(value.split(",").filter { it.isNotEmpty() }.toList())
                // Days are sorted as text before duplicates are dropped, so "12" comes before "5"
                // in the stored string.
                listOfDays.filter { it.isNotEmpty() }.sorted().distinct().joinToString(",").let { daysToAdd ->
                    val taskUserAssignmentChanges = TaskUserAssignmentChanges(taskUserAssignmentAssocID, assignment.userKey, assignment.taskKey)

                    taskUserAssignmentChanges.apply {
                        locationId = storeId
                        this.createdDate = key
                        // The update time is taken in UTC, while createdDate is the month key
                        // itself.
                        updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                        this.days = daysToAdd
                        this.startTime = assignment.startTime
                        syncState = SyncEntity.notSynced(context)
                    }
                    taskAssignmentsToInsert.add(taskUserAssignmentChanges)
                }
            }
        }

        // CHECK SCHEDULED TASKS TODAY AND CLEAR SCHEDULED DAY
        val viewModel = ViewModelProviders.of(this, context?.let { InjectorUtils.provideChecklistViewModelFactory() }).get(ChecklistViewModel::class.java)
        // All picked dates, the source occurrences and the built rows go to the view model in a
        // single call.
        viewModel.removeTaskAssignmentsForDays(selectedLocalDates, selectedTaskOccurrences, taskAssignmentsToInsert)

        // The listener runs before dismiss, while the fragment is still attached.
        copyToDialogListener?.onCopyToComplete()
        dismiss()
    }

    override fun onClick(view: View?) {
        // OK without any picked date shows a warning instead of copying, so copyToTasks never
        // receives an empty date list.
        when (view?.id) {
            R.id.btnCopyToCancel -> dismiss()
            R.id.btnCopyToOk -> {
                val selectedDate = requireView().findViewById<DateSelectorView>(R.id.dateSelectorView).selectedDateList
                when {
                    selectedDate.isNotEmpty() -> copyToTasks()
                    else -> showErrorDialogAssignment()
                }
            }
        }
    }

    /**
     * The warning dialog can only be closed with its OK button, and nothing is shown if the
     * fragment has no context.
     */
    private fun showErrorDialogAssignment() {
        //Instantiate builder variable
        val builder = context?.let { AlertDialog.Builder(it) }

//            set title
        builder?.setTitle(getString(R.string.warning))?.setMessage("Please select at least one day.")?.setCancelable(false)?.setPositiveButton(android.R.string.ok, null)

//            create the alert dialog and show it
        builder?.create()?.show()
    }
}

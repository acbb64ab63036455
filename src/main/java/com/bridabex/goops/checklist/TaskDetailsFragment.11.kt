package com.bridabex.goops.checklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateTimeEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.LongTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.MultipleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.NumberEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.ShortTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.SingleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TemperatureEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TimeEvidenceView
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.R
import org.threeten.bp.LocalDate

class TaskDetailsFragment : Fragment(), DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener,
    LongTextEvidenceView.LongEvidenceViewListener, NumberEvidenceView.NumberEvidenceViewListener,
    DateTimeEvidenceView.DateTimeEvidenceViewListener,
    TimeEvidenceView.TimeEvidenceViewListener, SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
    View.OnClickListener , TemperatureEvidenceView.TemperatureEvidenceViewListener {

    //listener between the task main fragment and this fragment
    private var taskMainFragmentListener: TaskMainFragmentListener? = null

    //data source
    lateinit var viewModel: ChecklistViewModel
    val currentTaskOccurrence: MutableLiveData<TaskOccurrence> =
        MutableLiveData<TaskOccurrence>()

    //date selected by the user
    private var dateSelected: org.threeten.bp.LocalDate? = null

    //reports of the task inputs
    private var reports: MutableList<TaskReport>? = null

    /**
     * Holds the scroll offset taken before a single choice answer rebuilds the evidence list, so
     * it can be restored afterwards.
     */
    private var scrollPositionsXY: Pair<Int, Int>? = null

    /**
     * Returns the title of the first temperature input whose trimmed text is not a valid Double,
     * or an empty string when every filled temperature input parses; empty inputs are skipped.
     */
    fun shouldShowInvalidTemperatureDialog (): String {
        val parentLinearLayout = requireView()?.findViewById<LinearLayout>(R.id.inputEvidenceLayout)
        val childCount = parentLinearLayout?.childCount ?: 0

        for (i in 0 until childCount) {
            val childView = requireView()?.findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.getChildAt(i)

            //check all temperature evidence that has inputs
            if (childView is TemperatureEvidenceView) {
                // An empty field counts as not yet filled rather than invalid, so it never
                // triggers the dialog.
                if (childView.evidenceInput.isNotEmpty() == true) {
                    try {
                        childView.evidenceInput.trim().toDouble()
                    } catch (ex: Exception) {
                        return childView.inputTitle
                    }
                }
            }
        }
        // An empty string means no invalid temperature was found.
        return ""
    }

    private fun updateUIOnFlowUpdate(taskOccurrence: TaskOccurrence) {
        val areStepsCheckable = taskOccurrence.taskMetaExec.areStepsCheckable

        //task is not enabled yet
        val isTaskEnabled = taskOccurrence.isTaskEnabled
        // The to-do label is only updated while the task is not enabled yet; once it is enabled,
        // only image deletion is switched.
        if (isTaskEnabled == false) {
            requireView()?.findViewById<TextView>(R.id.toDoLabelText)?.text =
                if (areStepsCheckable == true) getString(
                    com.bridabex.accuops.debug.R.string.todo_label_checkable,
                    getNumberOfCompletedTasks(taskOccurrence.execution?.completedSteps.toString())
                ) else getString(com.bridabex.accuops.debug.R.string.todo_label_uncheckable)
        } else {
            //task enabled, deleting images is only allowed while in progress
            if(taskOccurrence.execution?.status == "InProgress") {
                enableDeleteImage()
            } else {
                disableDeleteImage()
            }
        }
    }

    /**
     * Counts the '1' characters in the completed steps string and shows them against the number of
     * step metas, for example "1011" with 4 steps gives "3 / 4".
     */
    private fun getNumberOfCompletedTasks(completedTasks: String?): String {
        var numberOfCompletedTasks = 0
        var task: String?
        completedTasks?.forEachIndexed { _, s ->
            task = s.toString()
            if (task == "1") {
                numberOfCompletedTasks++
            }
        }
        // When the occurrence or its step list is null, the total shows as "null".
        return "$numberOfCompletedTasks / ${currentTaskOccurrence.value?.stepMetaExecList?.size}"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.bridabex.accuops.debug.R.layout.fragment_task_detail, container, false)
    }

    override fun shortEvidenceFilled(taskReport: TaskReport?, shortInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on short evidence input: $shortInput"
            ,"Task details","")
        saveInputs(taskReport, shortInput, EvidenceType.SHORTTEXT, null)
    }

    override fun longEvidenceFilled(taskReport: TaskReport?, longInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on long evidence input: $longInput"
            ,"Task details","")
        saveInputs(taskReport, longInput, EvidenceType.LONGTEXT, null)
    }

    override fun dateEvidenceFilled(taskReport: TaskReport?, dateInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on date evidence input: $dateInput"
            ,"Task details","")
        saveInputs(taskReport, dateInput, EvidenceType.DATE, null)
    }

    override fun numberEvidenceFilled(taskReport: TaskReport?, numberInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on number evidence input: $numberInput"
            ,"Task details","")
        saveInputs(taskReport, numberInput, EvidenceType.NUMBER, null)
    }

    override fun dateTimeEvidenceFilled(taskReport: TaskReport?, dateTimeInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on datetime evidence input: $dateTimeInput"
            ,"Task details","")
        saveInputs(taskReport, dateTimeInput, EvidenceType.DATETIME, null)
    }

    override fun timeEvidenceFilled(taskReport: TaskReport?, timeInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on time evidence input: $timeInput"
            ,"Task details","")
        saveInputs(taskReport, timeInput, EvidenceType.TIME, null)
    }

    override fun singleChoiceEvidenceFilled(
        taskReport: TaskReport?,
        singleChoiceInput: String,
        choiceListPosition: Int,
        childTaskInputKey: String?
    ) {
        ChecklistMainBus.instance?.sendLogLine(
            "[User input on single choice evidence input ID: $singleChoiceInput]"
            , "Task details", ""
        )
        // Single choice answers only go through on today's date; on any other date the answer is
        // logged but nothing is saved.
        if (!ChecklistUtilities.isTodaySelected(viewModel.currentSelectedDate)) return

        saveInputs(
            taskReport,
            singleChoiceInput,
            EvidenceType.SINGLECHOICE,
            choiceListPosition
        ){
            //corrective actions are handled here because the report needs to be saved first
            scrollPositionsXY = Pair(requireView().findViewById<NestedScrollView>(R.id.parentScrollView).scrollX, requireView().findViewById<NestedScrollView>(R.id.parentScrollView).scrollY)
            handleCorrectiveActions(taskReport, childTaskInputKey)
            showEvidences()

            val scrollToLastKnownPos = { requireView().findViewById<NestedScrollView>(R.id.parentScrollView).scrollTo(scrollPositionsXY!!.first, scrollPositionsXY!!.second )}
            // The restore is posted so it runs after the rebuilt views have been laid out;
            // scrolling right away could be clamped to the old content height.
            requireView().findViewById<NestedScrollView>(R.id.parentScrollView).post(scrollToLastKnownPos)
        }
    }

    override fun multipleChoiceEvidenceFilled(
        taskReport: TaskReport?,
        multipleChoiceInput: String,
        choiceListPosition: Int
    ) {
        ChecklistMainBus.instance?.sendLogLine(
            "[User input on multiple choice evidence input ID: $multipleChoiceInput]"
            ,"Task details",""
        )
        saveInputs(taskReport, multipleChoiceInput, EvidenceType.MULTIPLECHOICE, choiceListPosition)

    }

    override fun temperatureEvidenceFilled(taskReport: TaskReport?, temperatureInput: String) {
        ChecklistMainBus.instance?.sendLogLine(
            "User input on temperature evidence input: $temperatureInput"
            ,"Task details","")
        saveInputs(taskReport, temperatureInput, EvidenceType.TEMPERATURE, null)
    }

    private fun deleteRows(
        report: TaskReport?,
        index: Int,
        shownCorrectiveAction: TaskReport?
    ) {
        var indexes2Remove =
            evaluateReportsWithCorrectiveActions(shownCorrectiveAction, index + 1)
        // The row right after the parent is always removed, even when the walk recorded no child
        // for it.
        indexes2Remove.add(index + 1)

        for (indexRemove in indexes2Remove) {
            val iteratedReport = reports?.get(indexRemove)
            clearReport(iteratedReport)
            iteratedReport?.let {
                updateInputExec(it, true)
            }
            // Each index is removed in the order returned by evaluateReportsWithCorrectiveActions
            // (descending), so removing a later row never shifts the position of one still waiting
            // to be removed.
            reports?.removeAt(indexRemove)

            if(iteratedReport?.inputType == "single_choice"){
                // A removed single choice row is reset so that it does not come back still flagged
                // as showing its own corrective action.
                iteratedReport.isShowingCorrectiveAction = false
            }
        }
        report?.isShowingCorrectiveAction = false

    }

    private fun evaluateReportsWithCorrectiveActions(report: TaskReport?, index: Int): MutableList<Int> {
        val childCorrectiveActionsIndexes: ArrayList<Int> = arrayListOf()
        var currentReport = report
        var currentReportIndex = index
        var childCorrectiveActionsLeft = true
        // The walk follows a chain of single choice reports that are showing a corrective action,
        // moving one row down per pass, and ends as soon as a report is not such a parent or no
        // child was recorded.
        while (childCorrectiveActionsLeft) {
            if (currentReport != null) {
                if (currentReport.inputType == "single_choice" && currentReport.isShowingCorrectiveAction) {

                    var foundChild = false

                    //current report has single choice list
                    currentReport.choiceList?.forEach { singleChoice ->
                        //case where the choice has child task
                        if (singleChoice?.childTaskInputKey != null) {

                            // reports.get throws if the parent is the last row, so this assumes a
                            // row always follows a parent showing a corrective action.
                            val nextReportToCheck = reports?.get(currentReportIndex + 1)

                            //next report to check is the child task given by the parent
                            //single choice
                            if (nextReportToCheck?.taskInputMetaExec?.taskInputKey == singleChoice?.childTaskInputKey) {
                                foundChild = true
                                childCorrectiveActionsIndexes.add(currentReportIndex + 1)
                            }
                        }
                    }
                    currentReportIndex += 1
                    reports?.get(currentReportIndex)?.let {
                        if (foundChild) {
                            currentReport = it
                        }
                    }
                    if (childCorrectiveActionsIndexes.isEmpty())
                        childCorrectiveActionsLeft = false
                }
                else childCorrectiveActionsLeft = false
            }
            //no report left to evaluate
            else childCorrectiveActionsLeft = false
        }
        // Indexes come back highest first so callers can removeAt each one in turn without earlier
        // removals shifting later positions; for example [3, 5, 4] becomes [5, 4, 3].
        return childCorrectiveActionsIndexes.sortedDescending().toMutableList()
    }

    fun updateInputExec (report: TaskReport, clear: Boolean){
        viewModel.updateExecutionInputForCorrectiveAction(report, clear)
    }

    /**
     * Holds a file path with optional local thumbnail and server paths, all of them private to the
     * class.
     */
    data class MediaData (private val filePath: String, private var localThumbPath: String? = null, private var serverPath: String? = null)

    companion object {
        fun newInstance(
            taskOccurrence: TaskOccurrence,
            dateSelected: LocalDate,
            taskMainFragmentListener: TaskMainFragmentListener
        ): TaskDetailsFragment {
            // Arguments are set on the new instance directly instead of through a Bundle, so they
            // are not kept if the system recreates the fragment.
            val taskDetailFragment =
                TaskDetailsFragment()
            taskDetailFragment.currentTaskOccurrence.value = taskOccurrence
            taskDetailFragment.dateSelected = dateSelected
            taskDetailFragment.taskMainFragmentListener = taskMainFragmentListener
            return taskDetailFragment
        }
    }
}

package com.bridabex.goops.checklist

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.MediaInputEntity
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.DateTimeEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.InputEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.LongTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.MultipleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.NumberEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.ShortTextEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.SingleChoiceEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TemperatureEvidenceView
import com.bridabex.checklist.ui.views.inputEvidenceViews.TimeEvidenceView
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.EvidenceType
import com.bridabex.goops.R
import com.bridabex.goops.views.fragments.TaskCompletePair
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class TaskDetailsFragment :
    Fragment(),
    DateEvidenceView.DateEvidenceViewListener,
    ShortTextEvidenceView.ShortEvidenceViewListener,
    LongTextEvidenceView.LongEvidenceViewListener,
    NumberEvidenceView.NumberEvidenceViewListener,
    DateTimeEvidenceView.DateTimeEvidenceViewListener,
    TimeEvidenceView.TimeEvidenceViewListener,
    SingleChoiceEvidenceView.SingleChoiceEvidenceViewListener,
    MultipleChoiceEvidenceView.MultipleChoiceEvidenceViewListener,
    TemperatureEvidenceView.TemperatureEvidenceViewListener,
    View.OnClickListener {

    lateinit var viewModel: ChecklistViewModel
    private var currentTaskOccurrence = MutableLiveData<TaskOccurrence>()
    private var stepsList = ArrayList<TaskStepMetaExec>()
    private var mediaInputEntities = ArrayList<MediaInputEntity>()
    private var reports: MutableList<TaskReport>? = null


    /*
        *
        * We need to return two values first is to indicate if the task will be complete or not and to not
        * show the prompt to complete only if all the steps and inputs are completed before and to show it
        * if this change had made them all completed and that's what the second value is responsible for
        *
        * */
    private fun shouldSetTaskToComplete(shouldVerifySteps: Boolean = true): TaskCompletePair {
        var areInputsComplete = true
        val taskOccurrenceObj = currentTaskOccurrence.value ?: return TaskCompletePair(false, false)
        if (taskOccurrenceObj.execution == null) return TaskCompletePair(false, false)

        // A missing task meta execution is treated the same as steps that cannot be checked.
        val mAreStepsCheckable = currentTaskOccurrence.value?.taskMetaExec?.areStepsCheckable == true

        /**
         * Use completedSteps string to determine which steps are complete.
         * Treat an empty or null string as zero completed steps.
         */
        val shouldCompleteAllSteps: Boolean
        if (taskOccurrenceObj.stepMetaExecList.isEmpty()) {
            // A task with no steps is never set to complete here, whatever the state of its
            // inputs.
            shouldCompleteAllSteps = false
        } else {
            if (
                mAreStepsCheckable
                && shouldVerifySteps
            ) {
                // The string form is read one character per step, and only '1' counts as done; a
                // null value becomes the text "null", which has no '1' and so counts as zero.
                val mCompletedSteps = currentTaskOccurrence.value?.execution?.completedSteps.toString()
                val completedStepsCount = mCompletedSteps.count { it == '1' }
                // The count is compared with stepsList, not with the occurrence's
                // stepMetaExecList, so both lists must hold the same steps or this check never
                // passes.
                shouldCompleteAllSteps = completedStepsCount == stepsList.size
            } else {
                // When steps cannot be checked, or verification is skipped, the steps never block
                // completion.
                shouldCompleteAllSteps = true
            }
        }
        var showCompletePrompt = false

        // Stays null when reports is null; only an explicit true takes the required-input branch
        // below.
        var areThereRequiredInput = reports?.any { it.taskInputMetaExec.isRequired == true }
        if (reports == null || reports.let { it!!.isEmpty() }) {
            areInputsComplete = true
        } else {

            // With required inputs, only those decide completeness and the prompt is left to the
            // check further down.
            if (areThereRequiredInput == true) {
                reports!!.forEach { mReport ->
                    if (mReport.taskInputMetaExec.isRequired == true) {
                        if (mReport.taskInputMetaExec.inputType == "pictures_videos") {
                            if (mReport.taskInputFilesList == null) {
                                areInputsComplete = false
                            } else {
                                // A media input counts as filled only if at least one file is
                                // present and not removed; an empty list also counts as unfilled.
                                if (mReport.taskInputFilesList!!.all { it == null || it.isRemoved }) {
                                    areInputsComplete = false
                                }
                            }
                        } else {
                            if (mReport.taskInputExecution != null) {
                                if (mReport.taskInputExecution.input.isNullOrEmpty()) {
                                    areInputsComplete = false
                                }
                            } else areInputsComplete = false

                        }
                    }
                }
            } else {
                // With no required inputs, areInputsComplete stays true and any empty optional
                // input turns on the prompt instead.
                reports!!.forEach { mReport ->
                    if (mReport.taskInputMetaExec.inputType == "pictures_videos") {
                        if (mReport.taskInputFilesList == null) {
                            showCompletePrompt = true
                        } else {
                            if (mReport.taskInputFilesList!!.all { it == null || it.isRemoved }) {
                                showCompletePrompt = true
                            }
                        }
                    } else {
                        if (mReport.taskInputExecution != null) {
                            if (mReport.taskInputExecution.input.isNullOrEmpty()) {
                                showCompletePrompt = true
                            }
                        } else showCompletePrompt = true

                    }
                }
            }
        }
        // Steps that cannot be checked and all required inputs filled also turn on the prompt; if
        // steps are checkable, the required-input branch never sets it.
        if (
            taskOccurrenceObj.stepMetaExecList.isNotEmpty()
            && !mAreStepsCheckable
            && areThereRequiredInput == true && areInputsComplete
        )

            showCompletePrompt = true

        // Any entry returned by the temperature check blocks completion even when steps and inputs
        // are done.
        val shouldSetToComplete = if (shouldCompleteAllSteps && areInputsComplete && shouldShowInvalidTemperatureDialog().isEmpty()) {
            true

        } else {
            false
        }

        return TaskCompletePair(shouldSetToComplete, showCompletePrompt)
    }

    private fun areMediaConditionsSatisfied(): Boolean {
        val mediaInputEntityList: MutableList<MediaInputEntity> = mediaInputEntities
        var areMediaConditionsSatisfied = true
        for (mediaInputEntity in mediaInputEntityList) {
            if (mediaInputEntity.taskReport?.taskInputMetaExec?.isRequired == true) {
                // Each required entry overwrites the result, so the last required media input
                // decides it and an earlier failure can be lost.
                areMediaConditionsSatisfied = mediaInputEntity.filePaths.any {
                    // A file only counts when both its path and its execution file key are
                    // non-empty.
                    it.filePath.isNotEmpty() && it.taskInputExecutionFileKey.isNotEmpty()
                }
            }
        }
        return areMediaConditionsSatisfied
    }


    fun enableDeleteImage() {
    }

    fun disableDeleteImage() {
    }

    private fun showDetails() {
        // A rotation of 0 means the section is collapsed, so every detail row is hidden; any other
        // angle shows them all.
        if (requireView().findViewById<ImageView>(R.id.btnDetailsCollapseToggle)?.rotation == 0f) {
            requireView().findViewById<TextView>(R.id.complexity_label_txt)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.complexityTextView)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.categoryLabel)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.categoryTextView)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.checklist_label_txt)?.visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.checklistTextView)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.assignee_label_txt)?.visibility =
                View.GONE
            requireView().findViewById<TextView>(R.id.assigneTextView)?.visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.complexity_label_txt)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.complexityTextView)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.categoryLabel)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.categoryTextView)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.checklist_label_txt)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.checklistTextView)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.assignee_label_txt)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.assigneTextView)?.visibility =
                View.VISIBLE
        }
    }

    /*
      * Saves the input of a report; inputs are only saved while today is selected.
      * */
    private fun saveInputs(
        report: TaskReport?,
        input: String?,
        inputType: EvidenceType?,
        choiceListPosition: Int?,
        callback: (() -> Unit)? = null
    ) {
        // Outside the current day nothing is saved and the task state is left as it is.
        if (!ChecklistUtilities.isTodaySelected(viewModel.getCurrentSelectedDate()))
            return

        // A null input is not written, but it still counts as empty below and can move the task
        // back to in progress.
        if (
            input != null
            && report != null
        ) {
            viewModel.updateExecutionInput(
                report.taskInputMetaExec,
                input,
                inputType,
                choiceListPosition,
                object : ChecklistViewModel.SaveInputsCallbacks {
                    override fun onExecutionInputUpdated(input: String?) {
                        // The callback runs only after a successful save; on failure it is never
                        // called.
                        callback?.invoke()
                    }

                    override fun onExecutionInputFailed(input: String?) {
                        /*TODO: handle failure*/
                    }
                })
        }


        /**
         * A required input that is left empty sets the current execution to in progress
         */
        var shouldUpdateTask = false
        // Media inputs are saved elsewhere, so they never move the task back to in progress here.
        if (
            report?.taskInputMetaExec?.inputType == "pictures_videos"
        ) {

        } else {
            shouldUpdateTask = input.isNullOrEmpty()
        }

        // Only a required input that already had an execution and is now empty sets the task to in
        // progress.
        if (
            report?.taskInputExecution != null
            && report.taskInputMetaExec.isRequired == true
            && shouldUpdateTask
        ) {
            getUserName {
                // Skipped when the fragment is no longer attached to a context.
                context?.let { context ->
                    viewModel.updateCurrentExecution(
                        "InProgress",
                        AppSharedPreferences.getInstance(context).operatorName,
                    )
                }
            }

        }
    }

    fun areRequiredInputsEmpty(): Boolean {
        var isAnyRequiredInputEmpty = false
        // With no input layout, only the media check below decides the result.
        if (requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout) != null) {
            val savedInputsCount = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.childCount ?: 0
            for (i in 0 until savedInputsCount) {
                val savedInputView = requireView().findViewById<LinearLayout>(R.id.inputEvidenceLayout)?.getChildAt(i)
                // Children that are not evidence views, such as spacers or headers, are skipped.
                if (savedInputView is InputEvidenceView)
                    if (
                        savedInputView.getIsEvidenceRequired()
                        && savedInputView.getEvidenceInput().isEmpty()
                    )
                        isAnyRequiredInputEmpty = true
            }
        }
        // Typed inputs are read from the views on screen, while media uses mediaInputEntities, so
        // both must be kept in step.
        return isAnyRequiredInputEmpty || !areMediaConditionsSatisfied()
    }

    private fun getTaskLocation(nextActionWithLocation: (Double, Double, Int, Boolean) -> Unit) {
        // Outside a TaskMainFragment parent the action is never called, so callers must not wait
        // on it.
        if (parentFragment is TaskMainFragment) {
            val mAssignmentMainFragment =
                (parentFragment as TaskMainFragment?)
            mAssignmentMainFragment!!.getLocation(nextActionWithLocation)
        }
    }
}

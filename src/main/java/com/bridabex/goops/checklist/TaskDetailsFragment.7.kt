package com.bridabex.goops.checklist

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.checklist.persistence.database.entity.TaskStepMetaExec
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
import com.bridabex.goops.R
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class TaskDetailsFragment : Fragment(),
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
    val currentTaskOccurrence = MutableLiveData<TaskOccurrence?>()
    private val stepsList = ArrayList<TaskStepMetaExec>()
    var reports: List<TaskReport>? = null

    private fun initializeCheckableSteps() {
        // Each character of the stored steps string is walked, including the "|" separators, so
        // index advances for separators too and does not match the row position of every step.
        currentTaskOccurrence.value?.execution?.completedSteps?.let { taskExecutionSteps ->
            var index = 0
            taskExecutionSteps.forEach { completed ->
                if (completed.toString() == "0") {
                    val checkboxIcon = (requireView().findViewById<RecyclerView>(
                        R.id.toDoHolderLayoutCheckable,
                    ))?.getChildAt(index)
                        ?.findViewById<ImageView>(R.id.checkboxIcon)
                    checkboxIcon?.setImageResource(R.drawable.ic_ok_checklist)
                } else if (completed.toString() == "1") {
                    val checkboxIcon = (requireView().findViewById<RecyclerView>(
                        R.id.toDoHolderLayoutCheckable,
                    ))?.getChildAt(index)
                        ?.findViewById<ImageView>(R.id.checkboxIcon)
                    checkboxIcon?.setImageResource(R.drawable.ic_ok_filled_checklist)
                }

                index++
            }

            requireView().findViewById<TextView?>(R.id.toDoLabelText)?.text = getString(
                R.string.todo_label_checkable,
                getNumberOfCompletedTasks(currentTaskOccurrence.value?.execution?.completedSteps.toString()),
            )
            (requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable))?.invalidate()
        }
    }

    @SuppressLint("InflateParams")
    private fun showUncheckableSteps(steps: List<TaskStepMetaExec>) {
        if (steps.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.toDoLabelLayout)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.estimatedTimeTextView)?.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnToDoListCollapseToggle)?.visibility =
                if (steps.isNotEmpty()) View.VISIBLE else View.GONE
            (requireView().findViewById<LinearLayout?>(R.id.toDoHolderLayoutUncheckable))?.removeAllViews()

            // A rotation of exactly 0 means the toggle shows the collapsed state; any other
            // rotation is treated as expanded.
            val isCollapseIconShowingPlus = requireView().findViewById<ImageView>(
                R.id.btnToDoListCollapseToggle,
            )?.rotation == 0.0f

            // When collapsed, a single empty item is inflated and added, but the holder stays
            // hidden.
            if (isCollapseIconShowingPlus) {
                (requireView().findViewById<LinearLayout?>(R.id.toDoHolderLayoutUncheckable))?.visibility =
                    View.GONE
                val item = LayoutInflater.from(requireContext()).inflate(
                    R.layout.todo_list_item_uncheckable,
                    null,
                )

                requireView().findViewById<LinearLayout?>(
                    R.id.toDoHolderLayoutUncheckable,
                )?.addView(item)
            } else {
                (requireView().findViewById<LinearLayout?>(R.id.toDoHolderLayoutUncheckable))?.visibility =
                    View.VISIBLE

                // Steps are listed by their order field rather than by list position, so rows
                // match the intended sequence regardless of how the list was filled.
                for (step in steps.sortedBy { it.order }) {
                    val item = LayoutInflater.from(requireContext()).inflate(
                        R.layout.todo_list_item_uncheckable,
                        null,
                    )

                    item?.findViewById<TextView?>(R.id.to_do_duration)?.text =
                        context?.getString(
                            R.string.step_duration_label,
                            step.durationInMinutes.toString(),
                        )
                    item?.findViewById<TextView>(R.id.to_do_description)?.text = "\u2022  ${step.desc}"
                    requireView().findViewById<LinearLayout?>(
                        R.id.toDoHolderLayoutUncheckable,
                    )?.addView(item)
                }
            }
        } else {
            // With no steps the separator is hidden as well; the non-empty branch never shows it
            // again, so it stays hidden afterwards.
            requireView().findViewById<View>(R.id.toDoSeparator)?.visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.toDoLabelLayout)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.estimatedTimeTextView)?.visibility = View.GONE
            requireView().findViewById<LinearLayout?>(R.id.toDoHolderLayoutUncheckable)?.visibility =
                View.GONE
        }
    }

    private fun getUserName(nextAction: () -> Unit) {
        (parentFragment as? TaskMainFragment)?.requestUsename(
            nextAction,
        )
    }

    private fun initializeClickedSteps(position: Int) {
        // Clicks are ignored unless the occurrence is enabled; a null occurrence counts as
        // disabled.
        if (currentTaskOccurrence.value?.isTaskEnabled == true) {
            // The step update runs only after a user name has been requested, and only when the
            // parent fragment is a TaskMainFragment; otherwise nothing happens.
            getUserName {
                context?.let { nonNullContext ->
                    val currentUserName = AppSharedPreferences.getInstance(nonNullContext).operatorName
                    var shouldCheckIfCanComplete = false
                    // Steps are stored as "0|1|...", so the flag of a step sits at position * 2
                    var updatedCompletedSteps: String = if (currentTaskOccurrence.value?.execution == null) {
                        // There is no execution yet, so we set the clicked position to 1 for completed
                        // and 0 for all others
                        var updatedSteps = ""
                        stepsList.forEach { step ->
                            val nextStep = "${if (stepsList.indexOf(step) == position) 1 else 0}|"
                            updatedSteps = "$updatedSteps$nextStep"
                        }
                        // The stored value drops the trailing separator, so three steps are saved
                        // as "0|1|0", while the local copy keeps the trailing "|" for the checks
                        // below.
                        this.viewModel.updateCurrentExecution(
                            "InProgress",
                            currentUserName,
                            updatedSteps.dropLast(1),
                        )

                        // In this branch the flag at position * 2 was just built as 1, so this
                        // test holds whenever position is within stepsList; with 3 steps and
                        // position 1 the string is "0|1|0|" and index 2 is '1'. A position at or
                        // past stepsList.size makes the index read throw.
                        if (updatedSteps[position.times(2)].toString() == "1") {
                            updatedSteps = updatedSteps.replaceRange(position.times(2), position.times(2).plus(1), "1")
                            requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.getChildAt(position)
                                ?.findViewById<ImageView>(R.id.checkboxIcon)
                                ?.setImageResource(R.drawable.ic_ok_filled_checklist)
                            // Completion is only considered once no step flag is "0"; with a
                            // single step the string "1|" has no "0", so the task moves straight
                            // to the completion check.
                            if (!updatedSteps.contains("0")) {
                                shouldCheckIfCanComplete = true
                            }
                        }
                        updatedSteps
                    } else {
                        var updatedSteps = currentTaskOccurrence.value?.execution?.completedSteps.toString()
                        // The execution exists, so we toggle the stored steps, building them first if empty
                        if (updatedSteps.isEmpty()) {
                            var updatedCompletedSteps2: String = ""
                            stepsList.forEach { step ->
                                val nextStep = "${if (stepsList.indexOf(step) == position) 1 else 0}|"
                                updatedCompletedSteps2 = "$updatedCompletedSteps2$nextStep"
                            }
                            updatedSteps = updatedCompletedSteps2
                        }

                        // Toggles the clicked step: a "0" becomes "1" and fills the checkbox icon,
                        // anything else becomes "0" and clears it. The index position * 2 assumes
                        // one character per flag, so the format only holds while each flag is a
                        // single digit.
                        if (updatedSteps[position.times(2)].toString() == "0") {
                            updatedSteps = updatedSteps.replaceRange(position.times(2), position.times(2).plus(1), "1")
                            requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.getChildAt(position)
                                ?.findViewById<ImageView>(R.id.checkboxIcon)
                                ?.setImageResource(R.drawable.ic_ok_filled_checklist)
                            if (!updatedSteps.contains("0")) {
                                shouldCheckIfCanComplete = true
                            }
                            updatedSteps
                        } else {
                            updatedSteps = updatedSteps.replaceRange(position.times(2), position.times(2).plus(1), "0")
                            requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable)?.getChildAt(position)
                                ?.findViewById<ImageView>(R.id.checkboxIcon)
                                ?.setImageResource(R.drawable.ic_ok_checklist)
                            updatedSteps
                        }
                    }

                    // The task is only marked Completed when every step is checked, the evidences
                    // allow completion and the reports list is known and empty; a null reports
                    // list keeps the execution InProgress.
                    if (shouldCheckIfCanComplete) {
                        val hasNoInvalidEvidences = shouldSetTaskToComplete(false)
                        if (hasNoInvalidEvidences.canTaskBeComplete && reports?.isEmpty() == true) {
                            viewModel.updateCurrentExecution(
                                "Completed",
                                currentUserName,
                                updatedCompletedSteps,
                            )
                            // Location is requested with the completed callback before the forced
                            // sync, so the sync for this store is started right after the
                            // Completed status is written.
                            getTaskLocation(::onLocationCompleted)
                            viewModel.sync(
                                currentTaskOccurrence.value?.storeId,
                                forceSync = true,
                            )
                        } else {
                            viewModel.updateCurrentExecution(
                                "InProgress",
                                currentUserName,
                                updatedCompletedSteps,
                            )
                        }
                    } else {
                        viewModel.updateCurrentExecution(
                            "InProgress",
                            currentUserName,
                            updatedCompletedSteps,
                        )

                        getTaskLocation(
                            ::onLocationPending,
                        )
                    }
                }

                // The counter is read from the view model's execution after the update, so it
                // reflects the new steps only if the update has reached currentTaskOccurrence by
                // then.
                requireView().findViewById<TextView?>(R.id.toDoLabelText)?.text = getString(
                    R.string.todo_label_checkable,
                    getNumberOfCompletedTasks(currentTaskOccurrence.value?.execution?.completedSteps.toString()),
                )
                (requireView().findViewById<RecyclerView>(R.id.toDoHolderLayoutCheckable))?.invalidate()
            }
        }
    }

    fun verifyToMarkAsComplete(): Boolean {
        val hasCompletionEvidences = currentTaskOccurrence.value?.execution
        val hasNoInvalidEvidences = shouldSetTaskToComplete()

        // Prompting or completing applies only to an execution that exists, is InProgress and has
        // no invalid evidences.
        if (hasCompletionEvidences != null &&
            hasCompletionEvidences.status == "InProgress" &&
            hasNoInvalidEvidences.canTaskBeComplete
        ) {
            // Returns true so the caller can show a prompt; otherwise the task is completed here
            // and false is returned, meaning no prompt is needed.
            if (hasNoInvalidEvidences.shouldPrompt &&
                currentTaskOccurrence.value?.isTaskEnabled == true
            ) {
                return true
            } else {
                completeTask()
                return false
            }
        }
        return false
    }
}

/*
 * Keeps a checklist task's control panel in step with the task the view model currently points at:
 * the start/pause, skip and stop buttons, a circular progress indicator, a status label and an
 * elapsed-time label. updateUIOnFlowUpdate reads viewModel.currentTaskOccurrence once. It picks a
 * layout first from the occurrence's isTaskEnabled flag and then from its execution status string,
 * setting each control's alpha, enabled state, text and background. It starts the duration timer
 * only for an enabled InProgress task, and most other branches stop it. viewModel and
 * timerRunnable are lateinit, so both must be assigned before the update or the timer runs. The
 * fragment also implements several listener interfaces, and both add-to-checklist callbacks shown
 * are empty.
 */
package com.bridabex.goops.checklist

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.subventory.widget.CircularProgressView
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked,
    TaskMainFragmentListener, View.OnClickListener,
    CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface, SwitchUsersDialogCallback,
    ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {

    private lateinit var checklistEmployeeMode: ChecklistEmployeeMode
    /**
     * Must be assigned before updateUIOnFlowUpdate runs, because that method reads
     * currentTaskOccurrence from it with no initialization check; an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ChecklistViewModel



    private lateinit var fromPicker: View

    var previousState: Boolean = false
    /**
     * startDurationTracking calls run() on this directly, so it must be assigned before any
     * enabled InProgress task is shown, or the lateinit access throws.
     */
    private lateinit var timerRunnable: Runnable
    private var isTimerRunning = false // Flag to prevent multiple timers
    private lateinit var taskAdapter: AccuopsChecklistTasksAdapter

    protected var currentRequestId: Int? = null
    protected var currentLocation: Pair<Double, Double>? = null
    private var currentCall: DatabaseLambdaGpsCall? = null
    private var hasApproxMoved: Boolean? = null
    private var checklistStateHasSyncedLocations = false

    protected var userDialog: SwitchUsersDialogFragment? = null

    private val disposables = CompositeDisposable()
    /**
     * Starts with no value; observers see nothing until a list is posted or set.
     */
    private val tasksLiveData = MutableLiveData<List<TaskOccurrence>>()
    private var isListScrolling = false
    private var isInitialBind = true

    private var justScrolled = false




    /**
     * onDestroyView normally runs before onDestroy, so the label is reset only if the view is
     * still attached at this point.
     */
    override fun onDestroy() {
        // The base Fragment teardown runs first, and then the duration timer is stopped through
        // stopDurationTracking.
        super.onDestroy()
        stopDurationTracking()
        view?.findViewById<TextView>(R.id.selectedTaskTimePassed)?.text = "00:00:00"
    }

    /**
     * Chooses one of two layouts. A task explicitly marked disabled gets dimmed, locked controls
     * whatever its status. Any other case, including no current task, gets controls driven by the
     * execution status, and only the InProgress status starts the timer. Each view is looked up
     * again by id on every access, so requireView() throws if this runs while the fragment has no
     * view.
     */
    private fun updateUIOnFlowUpdate() {
        // Comparing with true treats a null singleton or null flag as "not editing", so only a
        // confirmed edit mode skips the refresh and leaves every control in its last state.
        if (ChecklistSingleton.getInstance()?.isEditMode == true) return

        // Read once so both the branch test and the status switches work from the same occurrence,
        // even if the view model changes it during the update.
        val currentTaskOccurrence = viewModel.currentTaskOccurrence



        // Only an explicit false enters here. A null isTaskEnabled, or a null occurrence, falls to
        // the else branch and is treated like an enabled task.
        if (currentTaskOccurrence != null && currentTaskOccurrence.isTaskEnabled == false) {
            // A disabled task dims start/pause, the indicator and skip to 0.65 alpha, and disables
            // start and skip so they cannot be tapped.
            requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.alpha = 0.65f
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.alpha = 0.65f
            requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.alpha = 0.65f
            requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.isEnabled = false
            requireView().findViewById<TextView>(R.id.textViewTaskSkip)?.isEnabled = false

            // The disabled layout shows completed-style progress and a Start label, whatever
            // status follows.
            displayCompletedProgress()
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.text =
                getString(R.string.start)

            // The occurrence is non-null in this branch, but execution or status may still be
            // null, and that case is handled by the null arm.
            when (currentTaskOccurrence?.execution?.status)
            {
                "InProgress" -> {
                    // For a disabled task, InProgress is labelled Incomplete rather than in
                    // progress, and no timer is started.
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
                // No execution yet: the elapsed-time label is set INVISIBLE rather than GONE, so
                // it keeps its layout space, and any running timer is stopped.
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
            // In the disabled layout the stop button is always shown but never enabled.
            requireView().findViewById<TextView>(R.id.textViewTaskStop)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textViewTaskStop)?.isEnabled = false
        } else {


            // Reached for an enabled task or for no current task at all. In the second case the
            // status is null, no arm here matches, and the block at the end of this method draws
            // the default Start layout.
            when (currentTaskOccurrence?.execution?.status) {
                "Paused" -> {
                    // Paused: start/pause becomes a Resume button with resume_background, skip and
                    // stop stay usable, and the timer is stopped so the elapsed label stops
                    // advancing.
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
                    // Skipped: skip is disabled and dimmed to 0.4, since the task is already
                    // skipped. Start/pause reads Resume but keeps start_background, unlike Paused.
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.isEnabled =
                        true
                    requireView().findViewById<TextView>(R.id.textViewTaskStartPause)?.alpha = 1.0f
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
                    // Completed mirrors Skipped: skip is locked at 0.4 alpha, start/pause reads
                    // Resume, and stop stays enabled. Only the status text differs.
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
                    // InProgress is the only arm that starts the timer. Start/pause switches to a
                    // Pause label with pause_background, and every control is fully enabled.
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


                    startDurationTracking()
                }

                else -> {


                }
            }


            // Runs after the switch when there is no status. For example, a null occurrence misses
            // every arm above and lands here, showing Start, enabled controls and a tap-to-start
            // prompt. The timer is stopped before the prompt is written into the elapsed-time
            // label.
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

                // The elapsed-time label doubles as a prompt here, so its text is replaced rather
                // than reset to a zero duration.
                requireView().findViewById<TextView>(R.id.selectedTaskTimePassed)?.text =
                    getString(R.string.task_tap_to_start)
                requireView().findViewById<TextView>(R.id.selectedTaskTimePassed).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * One of two overloads that differ only in the second and third parameters (Int calendar id
     * and name versus Long checklist id and name) and in whether the occurrence is nullable; this
     * body does nothing with them.
     */
    override fun onTaskAddToMyChecklistClicked(
        taskOccurrence: TaskOccurrence,
        calendarId: Int?,
        calendarName: String?
    ) {

    }

    /**
     * The overload with a nullable occurrence and Long checklist id; its body is empty, so the
     * call has no effect in this fragment.
     */
    override fun onTaskAddToMyChecklistClicked(
        taskOccurrence: TaskOccurrence?,
        checklistId: Long?,
        checklistName: String?
    ) {


    }

    /**
     * Runs the runnable once, synchronously, on the calling thread. It does not check or set
     * isTimerRunning here, so any repeating or rescheduling depends on what timerRunnable itself
     * does.
     */
    private fun startDurationTracking() {
        timerRunnable.run()
    }

}

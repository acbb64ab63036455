package com.bridabex.goops.checklist

import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bridabex.accuops.debug.R.color
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.subventory.widget.CircularProgressView
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

class TaskMainFragment : Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener,
    View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface,
    SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface {

    //region Variables and handlers
    private val timerHandler: Handler = Handler()
    /**
     * Each run only redraws progress. Any repeating comes from whoever posts it to timerHandler,
     * and stopDurationTracking cancels pending posts.
     */
    private var timerRunnable = object : Runnable {
        override fun run() {
            displayProgress()
        }
    }

    private var listFragment: TaskListFragment? = null

    lateinit var viewModel : ChecklistViewModel
    //endregion

    private fun displayCompletedProgress() {
        val currentTaskOccurrence = viewModel.currentTaskOccurrence
        val execution = currentTaskOccurrence?.execution
        val startDate = execution?.startDate
        val endOfDay = startDate?.toLocalDate()?.atTime(23, 59, 59)
        if(execution != null && startDate != null) {
            // This counts the seconds from startDate to 23:59:59 of that same day, assuming the
            // execution ran until the end of its start day. Example: a start at 23:00:00 adds 3
            // 599 s.
            val seconds =
                (Duration.between(startDate, endOfDay).toMillis() / 1000)
            val runTimeSeconds = execution.runningTimeInSeconds + seconds
            val runTimeMinutes = runTimeSeconds / 60

            requireView().findViewById<TextView>(R.id.selectedTaskTimePassed)?.let {
                // The label shows only runningTimeInSeconds, while the ring uses runTimeMinutes
                // with the end-of-day seconds added, so the two can differ.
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
            viewModel.currentTaskOccurrence?.totalDurationInMinutes?.let {
                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setMax(it)
            }
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)
                ?.setProgress(runTimeMinutes.toFloat())
            // Once elapsed minutes reach the planned total, both ring colours switch to signal
            // overtime. If max was never set because totalDurationInMinutes is null, the
            // comparison uses whatever max the view already holds.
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
                // At twice the planned total the unfinished stroke also takes the pause colour,
                // marking a 100 % overrun. Example: with a 30 min plan this happens at 60 minutes.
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
        // With no execution or start date the ring is reset to an empty grey state, max 0 and
        // progress 0, so no values are left over from an earlier task.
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
     * Removes every pending post of timerRunnable. Call this before the view is destroyed, because
     * displayProgress uses requireView(), which throws once there is no view.
     */
    fun stopDurationTracking(){
        timerHandler.removeCallbacks(timerRunnable)
    }
    /**
     * Redraws the elapsed-time label and the circular indicator for the current task occurrence.
     * Like displayCompletedProgress, it needs the fragment's view to be attached.
     */
    private fun displayProgress() {
        val currentTaskOccurrence = viewModel.currentTaskOccurrence
        val taskOccurrenceExecution = currentTaskOccurrence?.execution
        if(taskOccurrenceExecution?.startDate != null){
            val startDate = taskOccurrenceExecution.startDate
            val endDate = LocalDateTime.now(ZoneOffset.UTC)
            // Only an "InProgress" execution adds the time since startDate, measured against now
            // in UTC, on top of runningTimeInSeconds; any other status shows the stored running
            // time alone. Example: 600 stored seconds, started 300 s ago and in progress, gives
            // runTimeSeconds 900 and 15 minutes.
            val seconds = if(taskOccurrenceExecution.status == "InProgress") {
                (Duration.between(startDate, endDate).toMillis() / 1000)
            }else{
                 0L
            }

            if(startDate != null){
                val runTimeSeconds = taskOccurrenceExecution.runningTimeInSeconds + seconds
                val runTimeMinutes = runTimeSeconds / 60

                requireView().findViewById<TextView>(R.id.selectedTaskTimePassed)?.let {
                    if (taskOccurrenceExecution.status == "InProgress") {
                        // The in-progress label is built from whole minutes, so leftover seconds
                        // are dropped. Example: 3 725 s gives 62 min and shows "01:02".
                        it.text = String.format(
                            Locale.US, "%02d:%02d",
                            TimeUnit.MINUTES.toHours(runTimeMinutes),
                            TimeUnit.MINUTES.toMinutes(runTimeMinutes) - TimeUnit.HOURS.convert(
                                runTimeMinutes,
                                TimeUnit.MINUTES
                            ) * 60
                        )
                    } else {
                        // When not in progress, hours and minutes come straight from
                        // runningTimeInSeconds, so the label matches the stored value and ignores
                        // wall-clock time.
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
                viewModel.currentTaskOccurrence?.totalDurationInMinutes?.let {
                    requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setMax(it)
                }
                requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setProgress(runTimeMinutes.toFloat())
                // The let ... == true form treats a missing view as "not over", so the else branch
                // runs in that case.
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

            // Same reset as in displayCompletedProgress: if nothing has started yet, the ring is
            // cleared rather than showing stale progress.
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setMax(0)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setProgress(0f)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setFinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.unfinished_circle_progress) } ?: Color.GRAY)
            requireView().findViewById<CircularProgressView>(R.id.taskProgressIndicator)?.setUnfinishedStrokeColor(context?.let { ContextCompat.getColor(it, color.unfinished_circle_progress) } ?: Color.GRAY)
        }
    }

    /**
     * A null insideStore means the store location is unknown, so the dot stays hidden. Edit mode
     * takes precedence over the geofence result.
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
            return
        }

        // c. Everything else make sure it is not visible
        levelLogger?.visibility = View.GONE
    }
    /**
     * The other filters turn the user filter back on and then refresh the list. listFragment may
     * be null, in which case only the refresh runs.
     */
    override fun onTaskFilterAllTasksSelected() {
        listFragment?.enableUserFilter()
        updateTasksRecyclerView()
    }
    /**
     * For unassigned tasks, any selected user is cleared before the user filter is disabled, so
     * the list is not narrowed by a user who cannot match.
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


}

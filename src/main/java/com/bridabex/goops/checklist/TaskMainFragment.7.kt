package com.bridabex.goops.checklist

import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.entity.ChecklistUserEntity
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.ui.ChecklistListDialogInterface
import com.bridabex.checklist.ui.ChecklistPerEmployeeEvidenceDialog
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.R
import com.bridabex.goops.checklist.views.CopyToAssignmentDialog
import com.bridabex.goops.checklist.views.ToolbarFilter
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.models.NomeUser
import com.bridabex.goops.switchingUsers.SwitchUsersDialogCallback
import org.threeten.bp.LocalDate

class TaskMainFragment: Fragment(), ToolbarFilter.OnFiltersClicked, TaskMainFragmentListener,
	View.OnClickListener, CopyToAssignmentDialog.CopyToDialogListener, ChecklistListDialogInterface,
	SwitchUsersDialogCallback, ChecklistPerEmployeeEvidenceDialog.ChecklistPerEmployeeEvidenceDialogInterface{

	companion object {
		fun newInstance(): TaskMainFragment {
			return TaskMainFragment()
		}
	}

	lateinit var currentDate: LocalDate
	var detailsFragment: TaskDetailsFragment? = null
	private var listFragment: TaskListFragment? = null
	private var selectedNomeUser: NomeUser? = null
	private var textViewTaskStartPauseClicked = false
	lateinit var viewModel: ChecklistViewModel
	var basicAuthenticationToken: String? = ""
	var tenantID: String? = ""
	private var baseUrl: String? = ""
	private var checklistListNameClicked: String? = ""
	private var checklistKey: String? = ""
	private var checklistMetaExecKey: String? = ""

	private fun showChecklistPerEmployeeEvidence(nomeUser: NomeUser) {
		//find the occurrence clicked by name of list (checklist tab)
		val taskOccurrenceList = viewModel.checklistsPerEmployeeList.filter { it.checklistMetaExec.name == checklistListNameClicked}
		// When no per-employee list carries the clicked list name, checklistKey,
		// checklistMetaExecKey and selectedNomeUser keep their previous values, yet the dialog is
		// still shown, with an empty list.
		if(taskOccurrenceList.isNotEmpty()) {
			//it means we need to display evidence for a particular list
			checklistKey = taskOccurrenceList[0].checklistMetaExec.checklistKey //take the first one
			checklistMetaExecKey =  taskOccurrenceList[0].checklistMetaExec.key
			// The user is stored only when a matching list was found.
			selectedNomeUser = nomeUser
		}
		//we receive it as nome user
		//map it to checklist user to be able to pass it
		val user = ChecklistUserEntity(
			nomeUser.id,
			nomeUser.firstName ?: "",
			nomeUser.lastName ?: "",
			if (nomeUser.roleType != null) {
				// Without roleType, manager status comes only from the role text matching
				// "Manager" exactly; with roleType set, only the value 2 counts and role is
				// ignored.
				nomeUser.roleType == 2
			} else {
				nomeUser.role == "Manager"
			},
			nomeUser.isCreatedByApp,
			nomeUser.keyDash
		)
		ChecklistPerEmployeeEvidenceDialog.newInstance(
			taskOccurrenceList,
			user,
			basicAuthenticationToken ?: "",
			baseUrl ?: "",
			tenantID ?: "",
			currentDate,
			viewModel,
				this
		).show(childFragmentManager, ChecklistPerEmployeeEvidenceDialog::class.simpleName)
	}

	//region navigation
	private fun collapseFilterToolbar() {
		val handler = Handler()
		// The collapse runs 1000 ms later on a Handler built from the current thread's looper.
		// view!! throws if the fragment's view has been destroyed before then.
		handler.postDelayed({
			//Do something after 1000ms
			//keep the layout parameters of the view
			val param: CoordinatorLayout.LayoutParams?  = view!!.findViewById<AppBarLayout>(R.id.checklistContainerFrame)?.layoutParams as CoordinatorLayout.LayoutParams?
			view!!.findViewById<AppBarLayout>(R.id.checklistContainerFrame)?.layoutParams = param
			//collapsed it
			view!!.findViewById<AppBarLayout>(R.id.checklistContainerFrame)?.setExpanded(false)
		}, 1000)
	}

	private fun registerOccurrenceWithUpdateObserver() {
		// The observer is tied to the fragment's own lifecycle, not the view's. Registering it
		// more than once adds more observers.
		viewModel.occurrenceWithUpdate.observe(this, { mOccurrenceUpdated ->
			if (ChecklistSingleton.getInstance()?.isEditMode == false) {
				if (mOccurrenceUpdated != null) {
					updateUIOnFlowUpdate()
					listFragment?.updateTasks()
					detailsFragment?.updateTaskInputEvidenceArea(mOccurrenceUpdated)
					// The "still remaining" check runs only when today is displayed and the daily
					// filtered list holds items; on other dates the task area is left as it is.
					if (this.currentDate.isEqual(LocalDate.now())) {
						//if we are displaying the current date only
						val dailyFiltered = viewModel.dailyFiltered.value
						if (dailyFiltered.isNullOrEmpty().not()) {
							val daily = viewModel.dailyList.value
							//It will do this only if previous condition is applied
							//to not execute it on tabs other than Daily
							val firstStillRemaining =
								daily?.data?.firstOrNull { it.execution?.status != "Completed" }
							// Every daily item is "Completed", or the daily data is null or empty,
							// so the tasks area is hidden; any other status, including a missing
							// execution, keeps it visible.
							if (firstStillRemaining == null) {
								//reached end
								hideShowTasks(false)
							} else {
								hideShowTasks(true)
							}
						}


					}
				}
			}
		})
	}
	//endregion

	//region events
	private fun hookFlowControls() {
		view!!.findViewById<TextView>(R.id.textViewTaskStartPause)?.setOnClickListener {

			ChecklistMainBus.getInstance()?.sendLogLine("Task start button was clicked [textViewTaskStartPause]", "Task details", "[taskKey: ${this.viewModel.currentTaskOccurrence?.taskMetaExec?.taskKey}]")
			//user clicked either on Start or on In Progress label
			if (!ChecklistUtilities.isTodaySelected(this.currentDate)) {
				//only in the current date you can start/pause tasks
				ChecklistMainBus.getInstance()?.sendLogLine("Outside of grace period, task will remain unchanged", "Task details / start pause", "[grace period time: ${UserDefaultManager.getChecklistGracePeriod()}]")
				return@setOnClickListener
			}
			// A missing occurrence or execution is treated as "InComplete", so the start/pause
			// action always receives a state; stop passes the raw value, which may be null.
			val nowState = this.viewModel.currentTaskOccurrence?.execution?.status ?: "InComplete"
			ChecklistMainBus.getInstance()?.sendLogLine("Task's status is $nowState", "Task details", "")
			//must ask for username either we are starting or stopping the task
			requestUsename(StartPauseAction(this, nowState))
			// The flag is set right after the user prompt is requested for start, stop and skip,
			// and it is set even if the prompt is later cancelled.
			textViewTaskStartPauseClicked = true

		}

		view!!.findViewById<TextView>(R.id.textViewTaskStop)?.setOnClickListener {
			ChecklistUtilities.hideKeyboard(activity)

			ChecklistMainBus.getInstance()?.sendLogLine("Task stop button was clicked [textViewTaskStop]", "Task details", "[taskKey: ${this.viewModel.currentTaskOccurrence?.taskMetaExec?.taskKey}]")
			if (!ChecklistUtilities.isTodaySelected(this.currentDate)) {
				//only in the current date you can stop tasks
				ChecklistMainBus.getInstance()?.sendLogLine("Outside of grace period, task will remain unchanged", "Task details / stop", "[grace period time: ${UserDefaultManager.getChecklistGracePeriod()}]")
				return@setOnClickListener
			}
			val nowState = this.viewModel.currentTaskOccurrence?.execution?.status
			//must ask for username either we are starting or stopping the task
			requestUsename(StopAction(this, nowState))
			textViewTaskStartPauseClicked = true

		}

		view!!.findViewById<TextView>(R.id.textViewTaskSkip)?.setOnClickListener {

			ChecklistMainBus.getInstance()?.sendLogLine("Task skip button was clicked [textViewTaskSkip]", "Task details", "[taskKey: ${this.viewModel.currentTaskOccurrence?.taskMetaExec?.taskKey}]")
			if (!ChecklistUtilities.isTodaySelected(this.currentDate)) {
				//only in the current date you can skip tasks
				ChecklistMainBus.getInstance()?.sendLogLine("Outside of grace period, task will remain unchanged", "Task details / skip", "[grace period time: ${UserDefaultManager.getChecklistGracePeriod()}]")
				return@setOnClickListener
			}
			//no state is passed here (not a starting or stopping task)
			val nowState = this.viewModel.currentTaskOccurrence?.execution?.status
			// Pressing skip on a task already "Skipped" asks for no user, but the flag below is
			// still set.
			if (nowState != "Skipped") {
				requestUsename(SkipAction(this))
			}
			textViewTaskStartPauseClicked = true
		}
	}
	//endregion
}

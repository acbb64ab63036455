/*
 * Backs a screen that creates or edits one timer template. The template object is held in
 * `mTimerTemplate` and exposed through `currentTimerTemplate` as the same instance, so the setters
 * change it in place and no LiveData notification fires. `save()` runs `validate()` and writes the
 * template only when no issues were found. It updates the template when one was passed in and
 * creates it otherwise, then always posts the issue set through `onSave`.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.database.entity.LockingActionAllowed
import com.bridabex.goops.database.entity.PrintingBehavior
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Event

/**
 * Passing null for `editedTimerTemplate` puts the model in create mode; a non-null template is
 * edited directly rather than copied.
 */
class TimerTemplateViewModel(
    private val repository: TimerRepository,
    editedTimerTemplate: TimerTemplate?,
) : ViewModel() {

    /* ******************** Private Fields ************************** */

    private val editing: Boolean = (editedTimerTemplate != null)
    /**
     * A new template gets a fresh random UUID string as its id and an empty name, so `save()`
     * reports `NameEmpty` until `setTemplateName` is called.
     */
    private val mTimerTemplate : TimerTemplate = editedTimerTemplate ?: TimerTemplate(
        java.util.UUID.randomUUID().toString(),
        "",
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        60,
        false,
        null,
        null,
        false,
        false,
        null,
        null,
        null,
        false
    )

    /* ******************** LiveData ************************** */

    private val mCurrentTimerTemplate = MutableLiveData<TimerTemplate>().apply {
        // This holds the very object the setters mutate, so readers of `value` see every edit, but
        // observers are not re-notified after a setter call.
        value = mTimerTemplate
    }
    /**
     * This starts empty even in edit mode; only `setLabel` fills it, whatever `labelTemplateId`
     * the edited template already has.
     */
    private val mSelectedLabelTemplate = MutableLiveData<NomeLabelTemplate?>().apply {
        value = null
    }
    /**
     * There is no initial value, so observers receive nothing until `save()` runs.
     */
    private val mOnSave = MutableLiveData<Event<Set<TemplateValidationIssue>>>()

    val selectedLabelTemplate
        get() = mSelectedLabelTemplate as LiveData<NomeLabelTemplate?>

    val currentTimerTemplate
        get() = mCurrentTimerTemplate as LiveData<TimerTemplate>


    val onSave
        get() = mOnSave as LiveData<Event<Set<TemplateValidationIssue>>>


    /* ******************** Other Public Fields ************************** */

    val labelsAssignedToTimers : List<NomeLabelTemplate>
        get() = repository.getLabelTemplatesAssignedToTimers()


    var toolTipMessage: String? = null

    /**
     * Like the other setters, this writes straight into the shared template without emitting a
     * LiveData update.
     */
    fun setEndActionMessage(value: String) {
        mTimerTemplate.endActionMessage = value
    }

    /**
     * This returns false when `brandTemplateId` is null and skips the repository lookup; otherwise
     * it is true when an association is found.
     */
    fun isTimerTemplateConnectedToAMenuItem(): Boolean {
        return mTimerTemplate.brandTemplateId?.let {
            repository.getTimerTemplateMenuItemAssoc(it) != null
        } ?: false
    }

    fun setTemplateName(name: String) {
        mTimerTemplate.templateName = name
    }

    fun setTime(minutes: Int) {
        mTimerTemplate.duration = minutes
    }

    fun setAllowDurationDecrease(value: Boolean) {
        // Each branch flips only the decrease permission and keeps increase as it was; an unset
        // value is handled like None.
        val next = when (currentTimerTemplate.value?.lockingActionAllowed) {
            LockingActionAllowed.TimeIncreaseAndDecrease -> {
                if(value) LockingActionAllowed.TimeIncreaseAndDecrease
                else LockingActionAllowed.TimeIncrease
            }
            LockingActionAllowed.TimeIncrease -> {
                if(value) LockingActionAllowed.TimeIncreaseAndDecrease
                else LockingActionAllowed.TimeIncrease
            }
            LockingActionAllowed.TimeDecrease -> {
                if(value) LockingActionAllowed.TimeDecrease
                else LockingActionAllowed.None
            }
            LockingActionAllowed.None, null -> {
                if(value) LockingActionAllowed.TimeDecrease
                else LockingActionAllowed.None
            }
            else -> LockingActionAllowed.None
        }
        mTimerTemplate.lockingActionAllowed = next
    }

    /**
     * This mirrors `setAllowDurationDecrease`, but only the increase permission is toggled. For
     * example, `TimeIncreaseAndDecrease` with false becomes `TimeDecrease`, and `None` with true
     * becomes `TimeIncrease`.
     */
    fun setAllowDurationIncrease(value: Boolean) {
        val next = when (currentTimerTemplate.value?.lockingActionAllowed) {
            LockingActionAllowed.TimeIncreaseAndDecrease -> {
                if(value) LockingActionAllowed.TimeIncreaseAndDecrease
                else LockingActionAllowed.TimeDecrease
            }
            LockingActionAllowed.TimeIncrease -> {
                if(value) LockingActionAllowed.TimeIncrease
                else LockingActionAllowed.None
            }
            LockingActionAllowed.TimeDecrease -> {
                if(value) LockingActionAllowed.TimeIncreaseAndDecrease
                else LockingActionAllowed.TimeDecrease
            }
            LockingActionAllowed.None, null -> {
                if(value) LockingActionAllowed.TimeIncrease
                else LockingActionAllowed.None
            }
            else -> LockingActionAllowed.None
        }
        // The `when` reads `currentTimerTemplate.value`, which is this same object, so consecutive
        // toggles build on each other's result.
        mTimerTemplate.lockingActionAllowed = next
    }

    fun setPrintLabel(value: Boolean) {
        mTimerTemplate.printLabelByDefault = value
        // Turning printing off also drops the stored label id, so a later save carries no label.
        if(value == false) {
            mTimerTemplate.labelTemplateId = null
        }
    }

    fun setPrintingBehavior(printingBehavior: PrintingBehavior) {
        mTimerTemplate.printingBehavior = printingBehavior
    }

    fun setLabel(value: NomeLabelTemplate) {
        mSelectedLabelTemplate.value = value
        // Writing the id here is what carries the chosen label into the saved template.
        mTimerTemplate.labelTemplateId = value.id
    }

    fun setNotifyOnAllDevices(value: Boolean) {
        mTimerTemplate.notifyOnAllDevices = value
    }


    /* ******************** Private Functions ************************** */

    private fun validate() : Set<TemplateValidationIssue> {
        // The `LinkedHashSet` keeps insertion order, so the logs and the returned set list issues
        // as name, end message, then duration.
        val issues = LinkedHashSet<TemplateValidationIssue>()

        if(mTimerTemplate.templateName.isBlank()) {
            issues.add(TemplateValidationIssue.NameEmpty)
        }

        // Null, empty and whitespace-only messages are all reported as missing.
        if(mTimerTemplate.endActionMessage.isNullOrBlank()) {
            issues.add(TemplateValidationIssue.EndMessageEmpty)
        }


        // Only exactly zero is flagged; any other value, negative included, passes.
        if(mTimerTemplate.duration == 0) {
            issues.add(TemplateValidationIssue.TimeIssue1Template)
        }


        issues.forEach {
            ZYLog.logLine(it.description, TimerTemplateViewModel::class.java.simpleName, "")
        }

        return issues.toSet()
    }


    /* ******************** Public Functions ************************** */

    fun save() {
        // Persistence happens only when `validate()` returns no issues, so an invalid template is
        // never written.
        val issues = validate()
        if(issues.size == 0) {
            if (editing) {
                repository.update(mTimerTemplate)
            } else {
                repository.create(mTimerTemplate)
            }

            ZYLog.logLine("Name: ${mTimerTemplate.templateName}", TimerTemplateViewModel::class.java.simpleName, "")
            ZYLog.logLine("End message: ${mTimerTemplate.endActionMessage}", TimerTemplateViewModel::class.java.simpleName, "")

        }

        // This is posted on success and on failure alike; an empty set tells observers the
        // template was saved.
        mOnSave.value = Event(issues)
    }

}

/*
 * Backs a dialog that creates a new timer or edits an existing one, keeping the working Timer in
 * mTimer and its template in mAssociatedTimerTemplate. Setup loads the template and its menu item
 * keys, sets the starting duration, then starts a once-per-second ticker that clamps the remaining
 * seconds and recomputes which increase and decrease controls are enabled. The duration buttons
 * all go through setTime, which clamps the value against the template's locking flag. save
 * validates, writes the timer (and in create mode the template), schedules it through
 * AlarmManagerHelper and reports the validation result through onSave.
 */
package com.bridabex.goops.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.database.entity.LockingActionAllowed.None
import com.bridabex.goops.database.entity.LockingActionAllowed.TimeDecrease
import com.bridabex.goops.database.entity.LockingActionAllowed.TimeIncrease
import com.bridabex.goops.database.entity.LockingActionAllowed.TimeIncreaseAndDecrease
import com.bridabex.goops.database.entity.PrintingBehavior
import com.bridabex.goops.database.entity.Timer
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.dao.BrandTimerMenuItemAssocDao
import com.bridabex.goops.database.kiosk.dao.TimerAssignedItemAssocDao
import com.bridabex.goops.database.kiosk.hasEmployeeField
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.helpers.AlarmManagerHelper
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Event
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.isInTheSameMinute
import com.bridabex.sharedcomponents.manager.SessionManager
import java.util.Calendar
import java.util.Date
import java.util.TimerTask
import java.util.UUID

/**
 * A non-null editedTimerId puts the model in edit mode; a non-null templateId replaces the timer's
 * template id before the template is looked up.
 */
class TimerViewModel(
    private val repository: TimerRepository,
    private val brandTimerMenuItemAssocDao: BrandTimerMenuItemAssocDao,
    private val timerAssignedItemAssocDao: TimerAssignedItemAssocDao,
    templateId: String? = null,
    editedTimerId: String? = null
) : ViewModel() {

    /**
     * Read only in save, for the operator name stamped on the timer.
     */
    private val sessionManager = SessionManager(SubWayApplication.getAppContext())

    var toolTipMessage: String? = null

    /**
     * A fresh timer with a random id, timestamps of now and the current store number (or an empty
     * string) is used when editedTimerId is null or the lookup returns null.
     */
    private val mTimer: Timer = editedTimerId?.let { repository.getTimer(it) } ?: Timer().also {
        it.id = UUID.randomUUID().toString()
        it.createdDateLong = Date().time
        it.updatedDateLong = Date().time
        it.storeNumber = StoreManagerGoOps.currentStoreNumber(SubWayApplication.getAppContext()) ?: ""
    }

    private val mSelectedLabelTemplate = MutableLiveData<NomeLabelTemplate?>(null)

    private val mTimerName = MutableLiveData<String?>(mTimer.displayName)

    private var mAssociatedTimerTemplate = MutableLiveData<TimerTemplate?>()

    /**
     * Remaining seconds shown in the dialog; it stays null when no template is found, and the
     * first tick turns that null into 0.
     */
    private val mDurationSeconds = MutableLiveData<Int?>()

    private val mRemainingTimerAllowed =
        MutableLiveData<RemainingTimeChangeState?>(RemainingTimeChangeState(false, false, false, false))

    fun getLabelsAssignedToTimers(): List<NomeLabelTemplate> = repository.getLabelTemplatesAssignedToTimers()

    /**
     * In edit mode this is the end time the user's latest choice points to; setTime moves it and
     * adjustRemainingTime uses it as the cap when increases are allowed.
     */
    private var localEndDate: Date = Date()

    val editing: Boolean = (editedTimerId != null)

    /**
     * Its background thread runs the ticker below until onCleared cancels it.
     */
    private val timer = java.util.Timer()

    init {
        if(templateId != null) {
            mTimer.templateId = templateId
        }

        // The lookup uses the templateId override set above, so the override decides which
        // template's settings are loaded.
        val timerTemplate = repository.getTimerTemplate(mTimer.templateId)
        timerTemplate?.apply {
            mAssociatedTimerTemplate.value = timerTemplate
            mTimer.apply {
                // Item, size and variant keys are copied only when an association for the
                // template's brandTemplateId exists; otherwise the timer keeps its stored values.
                menuItemId = brandTemplateId?.let { brandTimerMenuItemAssocDao.getBrandTimer(it) }?.variantParentId
                val itemAssoc = brandTemplateId?.let { timerAssignedItemAssocDao.getTimerItemAssocByTimer(it) }
                itemAssoc?.let {
                    itemKey = itemAssoc.itemKey
                    sizeKey = itemAssoc.sizeKey
                    itemVariantParentKey = itemAssoc.variantParentId
                }
            }

            // When editing, this is the seconds left until the stored end date (0 if already
            // past); when creating, it is the template's full duration.
            mDurationSeconds.value = if(editing) getOriginalDuration() else this.duration
        }

        if(editing) {
            localEndDate = mTimer.endDate
        }

        // Re-evaluate the remaining time once per second
        timer.scheduleAtFixedRate(object: TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's own thread, so the work is posted to the main
                // looper, where setting LiveData.value is allowed.
                Handler(Looper.getMainLooper()).post { adjustRemainingTime() }
            }
        }, 0, 1000)
    }

    // Validation
    private val mOnSave = MutableLiveData<Event<Set<TimerValidationIssue>>>()

    val selectedLabelTemplate: LiveData<NomeLabelTemplate?>
        get() = mSelectedLabelTemplate

    val timerName: LiveData<String?>
        get() = mTimerName

    val associatedTimerTemplate: LiveData<TimerTemplate?>
        get() = mAssociatedTimerTemplate

    val durationSeconds: LiveData<Int?>
        get() = mDurationSeconds

    val remainingTimerAllowed: LiveData<RemainingTimeChangeState?>
        get() = mRemainingTimerAllowed

    val onSave: LiveData<Event<Set<TimerValidationIssue>>>
        get() = mOnSave

    private fun isConnectedAndReadingTimersFromPortal() =
        Flavor.isConnectedToPortal() && UserDefaultManager.readTimersFromPortal

    /**
     * A null checkbox counts as unchecked; when timers are read from the portal, printing also
     * needs at least one label template assigned to timers.
     */
    fun printLabelProxy(printLabelCheckboxValue: Boolean?): Boolean {
        var printLabelCheckboxValueUnWrapped = printLabelCheckboxValue ?: false
        return if(isConnectedAndReadingTimersFromPortal()) {
            printLabelCheckboxValueUnWrapped && getLabelsAssignedToTimers().isNotEmpty()
        } else printLabelCheckboxValueUnWrapped
    }

    private fun getLocalDuration(): Int {
        // Integer division truncates to whole seconds, so an end 90,500 ms away gives 90, and any
        // past end gives 0.
        val removeSubMinutes = (localEndDate.time - Date().time) / 1000
        return if (removeSubMinutes > 0)
            removeSubMinutes.toInt()
        else 0
    }

    private fun getOriginalDuration(): Int {
        // Measured against the stored end date, so the value shrinks by one each second until the
        // timer is saved.
        val removeSubMinutes = (mTimer.endDate.time - Date().time) / 1000
        return if (removeSubMinutes > 0)
            removeSubMinutes.toInt()
        else 0
    }

    /**
     * In edit mode this clamp is what counts the shown duration down: with 600 s left and the
     * value at 600, a second later the cap is 599 and the value drops to 599. If the flag includes
     * the TimeIncrease bit, the cap is the user's chosen end instead. In create mode the value is
     * only revalidated.
     */
    private fun adjustRemainingTime() {
        var currentDuration = mDurationSeconds.value ?: 0
        if (editing) {
            val lockingActionAllowed =
                (mAssociatedTimerTemplate.value
                    ?.lockingActionAllowed ?: TimeDecrease)
            val maxDuration = if ((lockingActionAllowed.flag and TimeIncrease.flag) != 0)
                getLocalDuration()
            else getOriginalDuration()
            if (currentDuration > maxDuration) {
                currentDuration = maxDuration
            }
        }
        // The ticker hands this work to the main looper, so the value is set directly and a
        // read of mDurationSeconds.value right after sees it.
        mDurationSeconds.value = currentDuration
        validateDuration()
    }

    /**
     * A null printLabelByDefault does not return early. With a template, a missing label id or a
     * label not found in the database counts as having an employee field; with no template the
     * answer is false.
     */
    fun labelHasEmployeeName(): Boolean {
        if(mTimer.printLabelByDefault == false) {
            return false
        }

        associatedTimerTemplate.value?.apply {
            labelTemplateId?.let {
                val matchingLabelInDatabase = repository.getLabelTemplate(it)
                matchingLabelInDatabase
                    ?.let { currentLabelTemplate ->
                        return currentLabelTemplate.hasEmployeeField()
                    }
                    ?: return true
            } ?: return true
        }

        return false
    }

    /**
     * Custom templates use the timer's own printing setting; other templates use theirs, and
     * AtStart is used when either that value or the template is missing.
     */
    fun getPrintingBehavior(): PrintingBehavior =
        associatedTimerTemplate.value?.let {
            var printingBehaviorEnum = if (it.isCustomTimerTemplate)
                mTimer.getPrintingBehaviorEnum()
            else
                associatedTimerTemplate.value?.printingBehavior ?: PrintingBehavior.AtStart
            printingBehaviorEnum
        } ?: PrintingBehavior.AtStart

    private fun validateDuration() {
        // Runs only for a template that is explicitly unlocked or is custom; a missing template
        // also returns here, leaving the previous state.
        if(mAssociatedTimerTemplate.value?.locked != false && mAssociatedTimerTemplate.value?.isCustomTimerTemplate != true) {
            return
        }
        val remainingTimerAllowed = mDurationSeconds.value?.let {
            // A custom template with actionsAllowed set on the timer uses the timer's flag;
            // otherwise the template's flag, defaulting to TimeDecrease.
            val lockingActionAllowed = if (mAssociatedTimerTemplate.value?.isCustomTimerTemplate == true && mTimer.actionsAllowed != null)
                mTimer.getTempLockingActionAllowed()
                else mAssociatedTimerTemplate.value?.lockingActionAllowed ?: TimeDecrease

            val maxRemainingSeconds = if(editing) getOriginalDuration() else associatedTimerTemplate.value?.duration ?: 0

            // Decrease stays enabled above 60 s when decreases are allowed, or whenever
            // isInTheSameMinute reports the value and the maximum apart. Increase stays enabled
            // below the maximum or when increases are allowed; the feedback flags use the same
            // tests.
            val decreaseAllowed = ((it > 60 && lockingActionAllowed.allowTimeDecrease) || !isInTheSameMinute(it, maxRemainingSeconds))
            val decreaseFeedback = (it > 60 && lockingActionAllowed.allowTimeDecrease)  || !isInTheSameMinute(it, maxRemainingSeconds)
            val increaseAllowed = it < maxRemainingSeconds || lockingActionAllowed.allowTimeIncrease
            val increaseFeedback = it < maxRemainingSeconds || lockingActionAllowed.allowTimeIncrease

            RemainingTimeChangeState(
                    increaseAllowed,
                    decreaseAllowed,
                    increaseFeedback,
                    decreaseFeedback
            )
        }

        // setValue must run on the main thread, so calls from any other thread use postValue. A
        // null duration publishes a null state.
        if (Looper.myLooper() == Looper.getMainLooper())
            mRemainingTimerAllowed.setValue(remainingTimerAllowed)
        else
            mRemainingTimerAllowed.postValue(remainingTimerAllowed)
    }

    /**
     * Flips only the decrease part of the template's flag and keeps the increase part, e.g.
     * TimeIncrease with true becomes TimeIncreaseAndDecrease. The template object is changed in
     * place, and save persists it in create mode.
     */
    fun setAllowDurationDecrease(value: Boolean) {
        associatedTimerTemplate.value?.apply {
            this.lockingActionAllowed = when(this.lockingActionAllowed) {
                TimeIncreaseAndDecrease -> if(value) TimeIncreaseAndDecrease else TimeIncrease
                TimeIncrease -> if(value) TimeIncreaseAndDecrease else TimeIncrease
                TimeDecrease -> if(value) TimeDecrease else None
                None -> if(value) TimeDecrease else None
                else -> None
            }
        }
    }

    fun setAllowDurationIncrease(value: Boolean) {
        associatedTimerTemplate.value?.apply {
            this.lockingActionAllowed = when(this.lockingActionAllowed) {
                TimeIncreaseAndDecrease -> if(value) TimeIncreaseAndDecrease else TimeDecrease
                TimeIncrease -> if(value) TimeIncrease else None
                TimeDecrease -> if(value) TimeIncreaseAndDecrease else TimeDecrease
                None -> if(value) TimeIncrease else None
                else -> None
            }
        }
    }

    /**
     * The id goes to both the timer and the template so that whichever is saved carries the chosen
     * label.
     */
    fun setLabel(value: NomeLabelTemplate) {
        mSelectedLabelTemplate.value = value
        mTimer.labelTemplateId = value.id
        associatedTimerTemplate.value?.labelTemplateId = value.id
    }

    /**
     * Clamps by the template's flag only (default TimeDecrease), not the timer's own flag that
     * validateDuration may use. With a maximum of 600: TimeIncrease turns 540 into 600;
     * TimeDecrease turns 900 into 600 and 30 into 60; TimeIncreaseAndDecrease only floors at 60;
     * None passes the value through.
     */
    fun setTime(newDuration: Int) {
        var nextDuration = newDuration
        mDurationSeconds.value?.let {
            val lockingActionAllowed = mAssociatedTimerTemplate.value?.lockingActionAllowed ?: TimeDecrease
            val maxRemainingSeconds = if(editing) getOriginalDuration() else associatedTimerTemplate.value?.duration ?: 0
            nextDuration = when(lockingActionAllowed) {
                TimeIncreaseAndDecrease -> if (newDuration > 60) newDuration else 60
                TimeIncrease -> if (newDuration > maxRemainingSeconds) newDuration else maxRemainingSeconds
                TimeDecrease -> if (newDuration >= maxRemainingSeconds) maxRemainingSeconds else if (newDuration > 60) newDuration else 60
                else -> newDuration
            }
            // In edit mode the chosen end moves to now plus the new duration, which lifts the cap
            // adjustRemainingTime applies when increases are allowed.
            if(editing) localEndDate = Calendar.getInstance().also { it.add(Calendar.SECOND, nextDuration) }.time
        }

        // When the current duration is null, the requested value is stored without clamping and
        // localEndDate stays as it was.
        mDurationSeconds.value = nextDuration
        validateDuration()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the ticker so it no longer posts work for a cleared model.
        timer.cancel()
        timer.purge()
    }

    fun setName(timerName: String?) {
        // Updates only the timer, not the timerName LiveData.
        mTimer.displayName = timerName
    }

    fun setEndActionMessage(value: String?) {
        mTimer.endActionMessage = value
    }

    fun setPrintingEnabled(value: Boolean) {
        mTimer.printLabelByDefault = value
    }

    /**
     * Stored as 0 for AtStart and 1 for AtEnd; any other value leaves the stored setting
     * unchanged.
     */
    fun setPrintingBehavior(printingBehavior: PrintingBehavior) {
        when(printingBehavior) {
            PrintingBehavior.AtStart -> mTimer.printingBehavior = 0
            PrintingBehavior.AtEnd -> mTimer.printingBehavior = 1
            else -> {
                // no-op
            }
        }
    }
    
    fun setNotifyOnAllDevices(value: Boolean) {
        mTimer.notifyOnAllDevices = value
    }

    /**
     * Does nothing while the duration is null; the new value still passes through setTime's clamp,
     * so the logged hour count may differ from the stored one.
     */
    fun incrementHours() {
        mDurationSeconds.value?.let {
            val nextDuration: Int = it + 3600
            ZYLog.logLine(
                "Increasing number of hours to " + nextDuration / 3600 + "...",
                "Timer Dialog",
                ""
            )
            setTime(nextDuration)
        }
    }

    /**
     * The log shows only the minute part: 3720 s gives 62 % 60 = 2.
     */
    fun incrementMinutes() {
        mDurationSeconds.value?.let {
            val nextDuration: Int = it + 60
            ZYLog.logLine(
                "Increasing number of minutes to " + nextDuration / 60 % 60 + "...",
                "Timer Dialog",
                ""
            )
            setTime(nextDuration)
        }
    }

    fun decrementMinutes() {
        mDurationSeconds.value?.let {
            val nextDuration: Int = it - 60
            ZYLog.logLine(
                "Decreasing number of minutes to " + nextDuration / 60 % 60 + "...",
                "Timer Dialog",
                ""
            )
            setTime(nextDuration)
        }
    }

    fun decrementHours() {
        mDurationSeconds.value?.let {
            val nextDuration: Int = it - 3600
            ZYLog.logLine(
                "Decreasing number of hours to " + nextDuration / 3600 + "...",
                "Timer Dialog",
                ""
            )
            setTime(nextDuration)
        }
    }

    /**
     * The linked set keeps the order in which issues are found; an end message is required only
     * for custom templates.
     */
    private fun validate(): Set<TimerValidationIssue> {
        val validationIssues = linkedSetOf<TimerValidationIssue>()
        if (mTimer.displayName.isNullOrBlank()) {
            validationIssues.add(TimerValidationIssue.NameEmpty)
        }
        mAssociatedTimerTemplate.value?.let {
            if (it.isCustomTimerTemplate) {
                mTimer.endActionMessage.let {
                    if (it.isNullOrBlank()) {
                        validationIssues.add(TimerValidationIssue.EndMessageEmpty)
                    }
                }
            }
        }
        return validationIssues.toSet()
    }

    /**
     * Without a template, nothing is saved, no onSave event is sent and null is returned.
     */
    fun save(shouldPrint: Boolean = true): TimerInfo? {
        var details: TimerInfo? = null
        mAssociatedTimerTemplate.value?.let {
            val validationIssues = validate()
            if(validationIssues.isEmpty()) {
                val employeeName = sessionManager.sessionOperatorName
                if (editing) {
                    // The end date is now plus the remaining seconds; a null duration leaves the
                    // stored end date as it was.
                    val cal = Calendar.getInstance().also { cal ->
                        cal.time = Date()
                    }
                    mDurationSeconds.value?.let { duration ->
                        cal.add(Calendar.SECOND, duration)
                        mTimer.endDate = cal.time
                    }

                    mTimer.employeeName = employeeName

                    repository.update(mTimer)

                    ZYLog.logLine("Updating timer ${mTimer.displayName}", "Custom Timer Dialog", "Timer ID is ${mTimer.id}")
                } else {
                    val cal = Calendar.getInstance().also { cal ->
                        cal.time = Date()
                    }
                    mTimer.startDate = cal.time

                    mDurationSeconds.value?.let { duration ->
                        cal.add(Calendar.SECOND, duration)
                        mTimer.endDate = cal.time
                    }

                    mTimer.employeeName = employeeName

                    // The template is updated before the timer is created, so lock and label
                    // changes made in the dialog are written too.
                    repository.update(it)
                    repository.create(mTimer)

                    ZYLog.logLine("Timer name: ${mTimer.displayName}", "Custom Timer Dialog", "")
                    mTimer.endActionMessage?.let {
                        ZYLog.logLine("Timer completion message: ${mTimer.endActionMessage}", "Custom Timer Dialog", "")
                    }
                }
                // The saved timer is read back as TimerInfo and handed to AlarmManagerHelper
                // together with the print flag.
                details = repository.getTimerInfo(mTimer.id)
                details?.let{ timerInfo ->
                    timerInfo.let { AlarmManagerHelper.import(it, shouldPrint) }
                }
            } else validationIssues.forEach { ZYLog.logLine(it.description, "Custom Timer Dialog", "") }

            // The event is sent on success as well, carrying an empty set, so observers treat an
            // empty set as a completed save.
            mOnSave.value = Event(validationIssues)
            return details
        }
        return details
    }

    companion object
}

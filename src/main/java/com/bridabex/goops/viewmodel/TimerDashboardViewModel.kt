/*
 * Merges pinned timer templates with running timers into one sorted list for a dashboard, and
 * refreshes each running timer's remaining time once a second. A java.util.Timer started in init
 * calls updateRunningTimers, which loads running timer infos off the main thread and publishes
 * them to runningTimers. Any emission from runningTimers or from the repository's pinned templates
 * makes groupedTimers rebuild through groupTimers. handleEvent turns UI events into one-shot
 * prompts or repository writes, and some of them also trigger a refresh. onCleared cancels the
 * timer so the background ticks stop with the view model.
 */
package com.bridabex.goops.viewmodel

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.entity.TemplateWithFiles
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.helpers.AlarmManagerHelper
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Event
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.manager.SessionManager
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.UUID

/**
 * Also acts as the callback for its own SessionManager, which asks it for the operator session
 * length.
 */
class TimerDashboardViewModel constructor(internal val repository: TimerRepository): ViewModel(),
    SessionManager.SessionManagerCallback {
    /**
     * Milliseconds; used as the tick period of the refresh timer.
     */
    private val ONE_SECOND = 1000L
    private val ONE_MINUTE = 60 * ONE_SECOND
    private val mEditTimer: MutableLiveData<Event<TimerInfo>> = MutableLiveData()
    private val pinnedTemplates: LiveData<List<TemplateWithFiles>>
    private val runningTimers: MutableLiveData<List<TimerInfo>> = MutableLiveData()
    /**
     * Has two sources registered in init, and each emission from either one rebuilds the whole
     * list.
     */
    internal val groupedTimers = MediatorLiveData<List<TimerInfo>>()
    private val timer = Timer()
    private val mPromptForClear: MutableLiveData<Event<TimerEvent>> = MutableLiveData()
    private val mPromptForUnpin: MutableLiveData<Event<TimerEvent>> = MutableLiveData()

    private val sessionManager: SessionManager = SessionManager(
        SubWayApplication.getAppContext(),
        this
    )

    /**
     * Portal-connected flavors use the portal user session in seconds; other flavors use the
     * stored user timeout, which may be null.
     */
    override fun getOperatorSessionLength(): Int? {
            return if (Flavor.isConnectedToPortal())
                Utilities.getPortalUserSessionInSeconds()
            else
                UserDefaultManager.getUserSessionTimeOut()
        }

    val editTimer: LiveData<Event<TimerInfo>>
        get() {
            return mEditTimer
        }

    val timers: LiveData<List<TimerInfo>>
        get() {
            return groupedTimers
        }

    val promptForClear: LiveData<Event<TimerEvent>>
        get() {
            return mPromptForClear
        }

    val promptForUnpin: LiveData<Event<TimerEvent>>
        get() {
            return mPromptForUnpin
        }

    /**
     * Runs the repository query on a background thread, then in the callback sets millisLeft to
     * endDate minus now, clamped at zero. For example, an end 1500 ms ahead gives 1500, and an end
     * 200 ms past gives 0.
     */
    private fun updateRunningTimers() {
        Utilities.doInBackgroundWithReturn<List<TimerInfo>>({
            return@doInBackgroundWithReturn repository.runningTimerInfos
        }, { _: Boolean, runningTimerInfos: List<TimerInfo>? ->
            runningTimerInfos?.forEach { info ->
                if (info?.timer !== null) {
                    val diff = info.timer!!.endDate.time - System.currentTimeMillis()
                    info.millisLeft = if (diff > 0) diff else 0
                }
            }

            // LiveData setValue is allowed only on the main thread, so other threads go through
            // postValue.
            if (Looper.myLooper() == Looper.getMainLooper())
                runningTimers.value = runningTimerInfos
            else
                runningTimers.postValue(runningTimerInfos)
        })
    }

    init {
        // Assigned before addSource because the mediator needs a non-null source.
        pinnedTemplates = repository.pinnedTemplatesWithFiles
        groupedTimers.addSource(pinnedTemplates) {
            groupTimers(it)
        }

        // Called without an argument, so groupTimers falls back to the latest value of
        // pinnedTemplates.
        groupedTimers.addSource(runningTimers) {
            groupTimers()
        }

        // With a delay of 0 the first refresh runs immediately, then every second on the Timer's
        // own thread.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                updateRunningTimers()
            }
        }, 0, ONE_SECOND)
    }

    override fun onCleared() {
        super.onCleared()

        // cancel stops any further ticks, and purge drops the cancelled tasks from the timer's
        // queue.
        timer.cancel()
        timer.purge()
    }

    /**
     * Copies the templates into a mutable list so that running pinned ones can be removed without
     * touching the list held by the LiveData. It then fetches the running timers again and
     * recomputes millisLeft the same way as updateRunningTimers.
     */
    private fun groupTimers(templates: List<TemplateWithFiles>? = null) {
        var ts = templates ?: pinnedTemplates.value
        val pinnedTemplates = ts?.toMutableList()
        Utilities.doInBackgroundWithReturn<List<TimerInfo>>({
            return@doInBackgroundWithReturn repository.runningTimerInfos
        }, { _: Boolean, runningTimers: List<TimerInfo?>? ->

            runningTimers?.forEach { info ->
                if (info?.timer !== null) {
                    val diff = info.timer!!.endDate.time - System.currentTimeMillis()
                    info.millisLeft = if (diff > 0) diff else 0
                }
            }

            val groupingTimers: MutableList<TimerInfo?> = mutableListOf()
            runningTimers?.forEach { runningInfo ->
                // Check all the running pinned timers to determine whether we have any
                // currently running pinned templates
                if (runningInfo!!.isPinned) {
                    // Finds the pinned template, if any, that this running timer was started from,
                    // matching on the template id.
                    val pinnedIsRunning = pinnedTemplates?.firstOrNull { template ->
                        template.timerTemplate.id == runningInfo.timerTemplate.id
                    }

                    // If we have a currently running pinned template we need to remove it from
                    // the list of templatePinned but leave it in the list of pinned since it is
                    // fully functional from an UX perspective
                    if (pinnedTemplates != null && pinnedIsRunning != null)
                        pinnedTemplates.remove(pinnedIsRunning)

                    groupingTimers.add(0, runningInfo)
                } else {
                    groupingTimers.add(runningInfo)
                }
            }

            if (pinnedTemplates !== null) {
                val templatePinned = pinnedTemplates.map {
                    val ti = TimerInfo(null, it.timerTemplate)
                    // Queries the repository once per pinned template that is not running, inside
                    // the callback.
                    ti.lastTimer = repository.getLastTimer(it.timerTemplate.id)
                    ti.imageFile = it.imageFile
                    ti.soundFile = it.soundFile
                    return@map ti
                }

                // Idle pinned templates become TimerInfo entries with a null timer, so consumers
                // can tell them apart from running entries.
                groupingTimers.addAll(0, templatePinned)
            }

            // First key: entries whose template isPinned is true sort before the rest, and a null
            // isPinned counts as unpinned. Second key: unpinned entries sort by millisLeft,
            // smallest first, and pinned entries sort by name followed by id. For example, 30000
            // comes before 90000, and "Bread7" comes before "Buns3". The first key keeps the Long
            // and String keys from being compared with each other.
            groupingTimers.sortWith(compareBy({
                it!!.timerTemplate.isPinned != true
            }, {
                if (it!!.timerTemplate.isPinned != true) it.millisLeft else it.timerTemplate.templateName + it.timerTemplate.id
            }))

            if (Looper.myLooper() == Looper.getMainLooper())
                groupedTimers.value = groupingTimers as List<TimerInfo>
            else
                groupedTimers.postValue(groupingTimers as List<TimerInfo>?)
        })
    }

    fun handleEvent(event: TimerEvent) {
        // Only an approved Cancel, RestartPinned and FlipRemaining leave this true and so trigger
        // a refresh at the end.
        var updateRunningTimers = true
        when(event) {
            is TimerEvent.Cancel -> {
                // An unapproved Cancel only posts itself to promptForClear. An approved one
                // cancels the stored timer, if found, and passes it with false to
                // AlarmManagerHelper.import.
                if (!event.approved) {
                    updateRunningTimers = false
                    mPromptForClear.value = Event(event)
                } else {
                    val ti = repository.getTimerInfo(event.timerId)
                    if (ti !== null) {
                        repository.cancel(ti)
                        AlarmManagerHelper.`import`(ti, false)
                    }

                    updateRunningTimers = true
                }
            }
            is TimerEvent.EditTimer -> {
                // A running timer can always be edited; an entry with no timer needs the
                // store-settings permission.
                if (
                        (event.timerInfo.timer === null && PermissionsManager.canChangeStoreSettings(false))
                        || event.timerInfo.timer !== null
                )
                    mEditTimer.value = Event(event.timerInfo)

                updateRunningTimers = false
            }
            is TimerEvent.FlipPinRequest -> {
                // Temporary templates are ignored. A null isPinned creates a new pinned template,
                // true asks for confirmation through a SetPin(false) prompt, and false pins right
                // away.
                if (PermissionsManager.canChangeStoreSettings(false) && !event.timerInfo.timerTemplate.isTemp) {
                    val isPinnedTemplate = event.timerInfo.timerTemplate.isPinned
                    if (isPinnedTemplate === null) {
                        createPinnedTemplate(event.timerInfo)
                    } else if (isPinnedTemplate) {
                        mPromptForUnpin.value = Event(TimerEvent.SetPin(event.timerInfo, false))
                    } else {
                        setPinnedFor(event.timerInfo.timerTemplate, true)
                    }
                }

                updateRunningTimers = false
            }
            is TimerEvent.SetPin -> {
                val originalTemplate = event.timerInfo.timerTemplate
                setPinnedFor(originalTemplate, event.value)
                updateRunningTimers = false
            }
            is TimerEvent.RestartPinned -> {
                repository.restartPinned(event.timerInfo)
            }
            is TimerEvent.FlipRemaining -> {
                repository.flipShowingRemaining(event.timerInfo)
            }
        }

        if (updateRunningTimers)
            updateRunningTimers()
    }

    /**
     * Does nothing unless a timer exists. Otherwise it saves a new pinned template with a random
     * UUID, built from the timer info's current values and not the template's, including the
     * timer's label template when it has one. It then repoints the timer at the new template id
     * and saves the timer.
     */
    private fun createPinnedTemplate(fromInfo: TimerInfo) {
        if (fromInfo.timer !== null) {
            // Someone has created a temporary timer and is saving it out as a real template
            val created = fromInfo.timerTemplate.copy(
                id = UUID.randomUUID().toString(),
                isPinned = true,
                isTemp = false,
                duration = fromInfo.duration,
                templateName = fromInfo.name,
                // The user could have modified this information so we need to copy from the
                // timerInfo not the timerTemplate attached to the timerInfo
                endActionMessage = fromInfo.endActionMessage,
                printLabelByDefault = fromInfo.printLabelByDefault,
                notifyOnAllDevices = fromInfo.notifyOnAllDevices,
                lockingActionAllowed = fromInfo.timerTemplate.lockingActionAllowed
            )

            created.createdDate = Date()
            created.updatedDate = Date()

            // Use the label template assigned to the timer and not to the template
            // as the user could have changed it
            created.labelTemplateId = fromInfo.timer!!.labelTemplateId ?: fromInfo.timerTemplate.labelTemplateId
            repository.create(created)

            fromInfo.timer!!.templateId = created.id
            repository.update(fromInfo.timer!!)

            updateRunningTimers()
        }
    }

    private fun setPinnedFor(originalTemplate: TimerTemplate, pinningValue: Boolean) {
        // Writes a copy of the template: pinning clears isTemp, and unpinning marks it temporary.
        repository.update(originalTemplate.copy(isTemp = !pinningValue, isPinned = pinningValue))
    }

    /**
     * Events sent from the UI to handleEvent, whose when branch handles every subclass.
     */
    sealed class TimerEvent {
        /**
         * approved defaults to false, so a Cancel built without it only triggers the confirmation
         * prompt.
         */
        data class Cancel(val timerId: String, val approved: Boolean = false): TimerEvent()
        data class EditTimer(val timerInfo: TimerInfo): TimerEvent()
        data class FlipPinRequest(val timerInfo: TimerInfo): TimerEvent()
        data class SetPin(val timerInfo: TimerInfo, val value: Boolean): TimerEvent()
        data class RestartPinned(val timerInfo: TimerInfo): TimerEvent()
        data class FlipRemaining(val timerInfo: TimerInfo): TimerEvent()
    }
}

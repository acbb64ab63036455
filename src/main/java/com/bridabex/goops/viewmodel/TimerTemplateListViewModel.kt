/*
 * Backs the timer template list by exposing the repository's template lists. Edit and select
 * actions become LiveData events, while update and delete actions go straight to the repository.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.repository.TimerRepository
import com.bridabex.goops.utilities.Event
import com.bridabex.goops.utilities.Flavor

class TimerTemplateListViewModel(private val repository: TimerRepository) : ViewModel() {

    val templates = repository.nonPinnedTemplatesWithFiles
    val templatesWithCustom = repository.startableTemplatesWithFiles

    /**
     * False only when the app is connected to the portal, timers are read from the portal and no
     * label templates are assigned to timers; any other combination allows the print-label option.
     */
    val canHavePrintLabelOn: Boolean
        get() {
            return !Flavor.isConnectedToPortal() || !UserDefaultManager.readTimersFromPortal || repository.getLabelTemplatesAssignedToTimers().isNotEmpty()
        }

    private val mEditTimerTemplate = MutableLiveData<Event<TimerTemplate>>()
    val editTimerTemplate: LiveData<Event<TimerTemplate>> get() {
        return mEditTimerTemplate
    }

    private val mSelectTimerTemplate = MutableLiveData<Event<TimerTemplate>>()
    val selectTimerTemplate: LiveData<Event<TimerTemplate>> get() {
        return mSelectTimerTemplate
    }

    /**
     * Edit and Select wrap the template in a new Event each time they are handled. Update passes
     * the possibly null isEnabled to the repository unchanged.
     */
    fun handleEvent(event: TemplateEvent) {
        when (event) {
            is TemplateEvent.Edit -> {
                mEditTimerTemplate.value = Event(event.timerTemplate)
            }
            is TemplateEvent.Update -> {
                repository.update(event.timerTemplate, event.isEnabled)
            }
            is TemplateEvent.Delete -> {
                repository.delete(event.timerTemplate)
            }
            is TemplateEvent.Select -> {
                mSelectTimerTemplate.value = Event(event.timerTemplate)
            }
        }
    }

    sealed class TemplateEvent {
        data class Edit(val timerTemplate: TimerTemplate) : TemplateEvent()
        data class Update(val timerTemplate: TimerTemplate, val isEnabled: Boolean?) : TemplateEvent()
        data class Delete(val timerTemplate: TimerTemplate) : TemplateEvent()
        data class Select(val timerTemplate: TimerTemplate) : TemplateEvent()
    }
}

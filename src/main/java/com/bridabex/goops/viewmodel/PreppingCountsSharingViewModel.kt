/*
 * Sends one-off events to the UI through a Channel exposed as a Flow. Each public call launches a
 * coroutine in viewModelScope that sends one event, and those coroutines are cancelled when the
 * ViewModel is cleared.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class PreppingCountsSharingViewModel : ViewModel() {

    /**
     * A default Channel has no buffer, so each send waits until a collector takes the event.
     */
    private val eventChannel = Channel<PreppingSharingViewModelEvent>()
    /**
     * receiveAsFlow hands each event to only one collector, even if several collect.
     */
    val eventFlow = eventChannel.receiveAsFlow()

    open class PreppingSharingViewModelEvent

    class PreppingCountsRefreshAdapters(private val data: ArrayList<String>) : PreppingSharingViewModelEvent()
    class PreppingCountsSync : PreppingSharingViewModelEvent()

    fun refreshAdapters(data: ArrayList<String>) = viewModelScope.launch {
        eventChannel.send(PreppingCountsRefreshAdapters(data))
    }

    fun syncCounts() = viewModelScope.launch {
        eventChannel.send(PreppingCountsSync())
    }
}

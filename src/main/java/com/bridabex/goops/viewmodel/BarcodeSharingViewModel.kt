/*
 * Relays barcode and prepping-count events from senders to whoever collects eventFlow. Each public
 * method wraps its event and sends it in a new coroutine on viewModelScope into one shared
 * channel.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bridabex.sharedcomponents.barcodescanner.BarcodeData

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class BarcodeSharingViewModel() : ViewModel() {

    /**
     * This is a rendezvous channel with no buffer, so a send suspends until a collector takes the
     * event. receiveAsFlow hands each event to only one collector.
     */
    private val eventChannel = Channel<SharingViewModelEvent>()
    val eventFlow: Flow<SharingViewModelEvent> = eventChannel.receiveAsFlow()

    fun barcodeDetected(barcodeData: BarcodeData): Job = viewModelScope.launch {
        eventChannel.send(BarcodeDetected(barcodeData))
    }

    fun preppingCountApplied(inventoryItemKey: String?, count: Int?): Job = viewModelScope.launch {
        eventChannel.send(BarcodePreppingCountApplied(inventoryItemKey, count))
    }

    fun preppingCountCancelled(): Job = viewModelScope.launch {
        eventChannel.send(BarcodePreppingCountCancelled())
    }
}

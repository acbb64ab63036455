/*
 * Gives a screen read-only access to the repository's printer connection status and settings
 * availability, passing both straight through and holding no state of its own.
 */
package com.bridabex.goops.printflow.viewmodel

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.bridabex.goops.repository.PrinterConnectionStatusRepository

class PrinterSettingsObserverViewModel(private val appContext: Context, private val printerConnectionStatusRepository: PrinterConnectionStatusRepository) : ViewModel() {

    val printerConnectionStatus: LiveData<PrinterConnectionStatusRepository.PrinterConnectionStatus>
        get() = printerConnectionStatusRepository.printerConnectionStatus

    fun printerSettingsAvailable(): Boolean {
        return printerConnectionStatusRepository.printerSettingsAvailable()
    }
}

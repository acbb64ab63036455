/*
 * Works out once, when created, whether printing should be blocked, and keeps the answer in a
 * nullable flag that stays null until the check finishes. The check needs both a blocking store
 * report from the repository and a yes from the session. When both hold, it also keeps the store
 * config and report that caused the block. Callers ask through getShouldBlockPrinting, which
 * answers at once if the flag is set, or otherwise polls.
 */
package com.bridabex.inventory.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bridabex.inventory.integration.SessionProvider
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.inventory.repository.DailyProductionReportRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DailyProductionPrintBlockingViewModel(
    private val dailyProductionReportRepository: DailyProductionReportRepository,
    private val sessionProvider: SessionProvider
): ViewModel() {

    var blockingStoreConfig: StoreConfig? = null
        private set
    var blockingDailyProductionReport: DailyProductionReport? = null
        private set
    /**
     * Null means the refresh has not finished, and getShouldBlockPrinting uses that to decide
     * whether to poll.
     */
    private var shouldBlockPrinting: Boolean? = null

    init {
        refreshShouldBlockPrinting()
    }

    private fun refreshShouldBlockPrinting() {
        viewModelScope.launch {
            val storeReport = dailyProductionReportRepository.getBlockingStoreReport()
            // The session is asked only when the repository returned a report, so a missing report
            // gives false without consulting the session.
            val finalStoreReport = if (storeReport != null && sessionProvider.shouldBlockPrinting()) {
                storeReport
            } else null

            finalStoreReport?.let {
                // The pair holds the store config first and the report second.
                blockingDailyProductionReport = it.second
                blockingStoreConfig = it.first
                shouldBlockPrinting = true
            } ?: run {
                shouldBlockPrinting = false
            }
        }
    }

    fun getShouldBlockPrinting(callback: (Boolean) -> Unit) {
        shouldBlockPrinting?.let {
            callback(it)
        } ?: kotlin.run {
            // Poll until the refresh has produced a value.
            viewModelScope.launch {
                // Checks every 500 ms until the value is set, so the callback is always called
                // while the view model is alive.
                while (true) {
                    // The callback can run up to 500 ms after the flag is set, and the loop stops
                    // with the view model scope if the flag is never set.
                    delay(500)
                    shouldBlockPrinting?.let {
                        callback(it)
                        return@launch
                    }
                }
            }
        }
    }

}

/*
 * Requests one page of temp log records for a store and date range, passing every argument through
 * unchanged. The result or any error is wrapped in a TempLogList, so subscribers receive failures
 * as data instead of a stream error.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.ViewModel
import com.bridabex.goops.repository.TempLogRepository
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.viewmodel.data.TempLogList
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class TempLogViewModel(private val tempLogRepository: TempLogRepository?) : ViewModel() {

    fun getTempLogList(
        appBuild: Int,
        token: String,
        appInstanceId: String,
        storeNumber: String,
        fromDate: String,
        toDate: String,
        lastModifiedDate: String,
        pageIndex: String,
        pageSize: String
    ): Observable<TempLogList>? {
        ZYLog.logLine("Getting temp log list...", TempLogViewModel::class.java.simpleName, "")
        // A 500 ms debounce drops any emission that is followed by another within that window.
        // Only the last item of a quick burst reaches map.
        return tempLogRepository?.getTempLogs(
            appBuild,
            token,
            appInstanceId,
            storeNumber,
            fromDate,
            toDate,
            lastModifiedDate,
            pageIndex,
            pageSize
        )
            ?.debounce(500, TimeUnit.MILLISECONDS)
            ?.map {
                TempLogList(it)
            }?.onErrorReturn { TempLogList(null, it) }
    }
}

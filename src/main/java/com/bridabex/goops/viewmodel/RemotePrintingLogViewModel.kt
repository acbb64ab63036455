/*
 * Pages remote printing log items for one date in blocks of 50 and wraps each result or error in a
 * RemotePrintingLogList. Call getFirstItemsByDate to reset the shared page counter, then
 * getNextItemsByDate for each later page.
 */
package com.bridabex.goops.viewmodel

import androidx.lifecycle.ViewModel
import com.bridabex.goops.repository.RemotePrintingLogRepository
import com.bridabex.goops.viewmodel.data.RemotePrintingLogList
import io.reactivex.Observable

class RemotePrintingLogViewModel(private val remotePrintingLogRepository: RemotePrintingLogRepository?) :
    ViewModel() {

    private var pageIndex = 0
    private val pageSize = 50

    fun getFirstItemsByDate(selectedDate: String): Observable<RemotePrintingLogList>? {
        pageIndex = 0
        return getNextItemsByDate(selectedDate)
    }

    fun getNextItemsByDate(selectedDate: String): Observable<RemotePrintingLogList>? {
        // Page 0 gives offset 0 and page 2 gives offset 100. The counter advances even when the
        // repository is null or the request fails.
        val offset = pageIndex * pageSize
        pageIndex += 1
        val items = remotePrintingLogRepository?.getItemsByDateAndOffset(selectedDate, offset, pageSize)
        // Only the first emission of the repository stream is kept, then turned back into an
        // Observable.
        val disposable = items?.let {
            Observable.concatArray(Observable.fromArray(it))
        }?.firstElement()
            ?.toObservable()

        return disposable
            ?.map {
                RemotePrintingLogList(it)
            }?.onErrorReturn { RemotePrintingLogList(null, it) }
    }
}

/*
 * Retrieves temp log lists from the remote API and saves each received list to the database in the
 * background while the same list is passed on to the caller. getTempLogs wraps the API stream,
 * getTempLogsListFromApi schedules storage and then maps the response to its templogs list, and
 * storeTempLogsInDB inserts a copy on the IO scheduler without waiting. There is no read back from
 * the database, and a null retrofitApi gives a stream that completes with no items.
 */
package com.bridabex.goops.repository

import android.annotation.SuppressLint
import com.bridabex.goops.database.entity.TempLogFileModel
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.server.RetrofitServices
import com.bridabex.goops.subventory.utilities.ZYLog
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.ConcurrentModificationException

class TempLogRepository(private val retrofitApi: RetrofitServices?,
                        private val mainDao: MainDao?) {

    fun getTempLogs(appBuild: Int, token: String, appInstanceId: String, storeNumber: String, fromDate: String,
                    toDate:String, lastModifiedDate: String, pageIndex: String, pageSize: String): Observable<List<TempLogFileModel>> {
        ZYLog.logLine("Retrieving temp logs...", TempLogRepository::class.java.simpleName, "")
        // With a single source, concatArray simply re-emits it, and the empty fallback covers a
        // null retrofitApi.
        return Observable.concatArray(
                getTempLogsListFromApi(appBuild, token, appInstanceId, storeNumber, fromDate, toDate, "", pageIndex, pageSize)
                        ?: Observable.empty<List<TempLogFileModel>>()
        )
    }

    private fun getTempLogsListFromApi(appBuild: Int, token: String, appInstanceId: String, storeNumber: String,
                                       fromDate: String, toDate:String, lastModifiedDate: String, pageIndex: String,
                                       pageSize: String): Observable<List<TempLogFileModel>>? {
        ZYLog.logLine("Retrieving temp logs list from API...", TempLogRepository::class.java.simpleName, "")

        return retrofitApi?.getTempLogs(appBuild, token, appInstanceId, storeNumber, fromDate, toDate, lastModifiedDate,
                                                                                    pageIndex, pageSize)
                ?.doOnNext { t -> try {
                            storeTempLogsInDB(t.result.templogs) } catch (e: Exception) {
                                e.printStackTrace()
                            } }
                ?.map { t -> t.result.templogs }
    }

    @SuppressLint("CheckResult")
    private fun storeTempLogsInDB(tempLogs: List<TempLogFileModel>) {
        val storeTempLogsObservable : Observable<Any> = Observable.fromCallable { try {
            // The insert receives a snapshot copy, and a ConcurrentModificationException raised
            // while copying is printed and skips the insert.
            val nList = ArrayList(tempLogs)
            mainDao?.insertTempLogs(nList)
        } catch(ex: ConcurrentModificationException) {
            ex.printStackTrace()
        }}
        // The returned Disposable is dropped, which is why CheckResult is suppressed, and insert
        // errors are only printed.
        storeTempLogsObservable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe({ }, { e -> e.printStackTrace() })
    }
}

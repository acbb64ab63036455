/*
 * Loads the report entries shown for a store and publishes them through LiveData, with failures
 * posted as text on a separate errors LiveData. getReports runs on the IO dispatcher under a
 * SupervisorJob owned by the view model. It builds an optional temperature-log entry followed by
 * one employee-health entry per checklist returned for the store, then posts the list. onCleared
 * cancels that job, which stops a load still running when the view model is cleared.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.bridabex.checklist.R
import com.bridabex.checklist.businesslogic.model.LogsData
import com.bridabex.checklist.businesslogic.model.LogsType
import com.bridabex.checklist.persistence.database.SingleRepository
import com.bridabex.checklist.persistence.database.entity.Checklist
import com.bridabex.checklist.persistence.database.repository.ReportRepository
import java.util.UUID
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ReportViewModel(
    val app: Application,
    private val reportRepository: ReportRepository,
    private val storeId: String
) : AndroidViewModel(app) {

    private var reportsLiveData = MutableLiveData<ArrayList<LogsData>>()
    /**
     * With a SupervisorJob, one failed load does not cancel the scope, so later getReports calls
     * can still launch.
     */
    private val completableJob = SupervisorJob()
    private val coroutineContext =
        CoroutineScope(Dispatchers.IO + completableJob)
    val errors: MutableLiveData<String> = MutableLiveData()

    fun getReportsLiveData(): MutableLiveData<ArrayList<LogsData>> {
        return reportsLiveData
    }

    fun getReports(licenseTemp: Boolean, singleRepository: SingleRepository?) {
        val handler = CoroutineExceptionHandler { coroutineContext, throwable ->
            println("Caught $throwable with suppressed ${throwable.suppressed.contentToString()}")
            errors.postValue(throwable.toString())
        }
        coroutineContext.launch(handler) {
            try {
                val allReports: MutableList<LogsData> =
                    ArrayList()
                // Example: licenseTemp true and two checklists give three entries, with the
                // temperature entry first.
                if (licenseTemp) {
                    allReports.add(
                        LogsData(
                            UUID.randomUUID().toString(), app.getString(R.string.temperature_logs), LogsType.TEMP_LOGS
                        )
                    )
                }
                // A null repository or a null result leaves only the optional temperature entry,
                // so the list may be empty.
                val checklistPerEmployee: List<Checklist>? =
                    singleRepository?.getChecklistWithEmployeeData(
                        storeId
                    )
                checklistPerEmployee?.forEach{
                    allReports.add(LogsData(it.key, it.name, LogsType.EMPLOYEE_HEALTH))
                }
                reportsLiveData.postValue(allReports as ArrayList<LogsData>)
            } catch (e: Exception) {
                e.printStackTrace()
                // Rethrowing after printing passes the exception to the handler above, which posts
                // its text to errors. Nothing is posted to the reports LiveData in that case.
                throw e
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        completableJob.cancel()
    }

    fun clearReportsLiveData() {
        // This swaps in a new instance rather than emptying the old one, so observers must call
        // getReportsLiveData again to see later posts.
        reportsLiveData = MutableLiveData()
    }
}

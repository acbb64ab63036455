/*
 * Stores remote printing log entries and pages them back by date. addEntity puts an entry in an
 * in-memory queue, then on an IO coroutine deletes rows older than the DAO's obsolete date and
 * inserts one entry taken from the queue. Reads call the DAO directly on the caller's thread.
 */
package com.bridabex.goops.repository

import com.bridabex.goops.database.kiosk.dao.RemotePrintingLog
import com.bridabex.goops.database.kiosk.dao.RemotePrintingLogDao
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.addDays
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemotePrintingLogRepository(
    val remotePrintingLogDao: RemotePrintingLogDao,
) {

    /**
     * Shared by callers and coroutines; ConcurrentLinkedQueue allows concurrent add and poll. Each
     * addEntity polls the head, which may be an entry that another call added.
     */
    private var queue: ConcurrentLinkedQueue<RemotePrintingLog> = ConcurrentLinkedQueue<RemotePrintingLog>()

    fun getQueue(): ConcurrentLinkedQueue<RemotePrintingLog> = queue

    fun addEntity(entity: RemotePrintingLog){
        queue.add(entity)
        CoroutineScope(Dispatchers.IO).launch {
            // The obsolete date is a string parsed with Parameters.DATE_FORMAT_YYYY_MM_DD; a parse
            // or delete failure is logged, and the insert below still runs.
            remotePrintingLogDao.getObsoleteDate()?.let { date ->
                try {
                    val newDate = SimpleDateFormat(
                        Parameters.DATE_FORMAT_YYYY_MM_DD,
                        Locale.US
                    ).parse(date)
                    newDate?.addDays(1)
                    newDate?.let { datetime ->
                        remotePrintingLogDao.deleteItemsOlderThanDate(datetime.time)
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                    ZYLog.log("Error while trying to delete old records of Remote Printing logs. Exception: ${e}")
                }
            }

            queue.poll()?.let { rpl ->
                remotePrintingLogDao.insert(
                    rpl
                )
            }
        }
    }

    /**
     * offset and countRecordForLoading select one page of rows for the given date string.
     */
    fun getItemsByDateAndOffset(
        selectedDate: String,
        offset: Int,
        countRecordForLoading: Int,
    ): List<RemotePrintingLog> = remotePrintingLogDao.getItemsByDateAndOffset(
        selectedDate,
        offset,
        countRecordForLoading
    )

    fun getAllAvailableDates(): List<String> = remotePrintingLogDao.getAllAvailableDates()

}

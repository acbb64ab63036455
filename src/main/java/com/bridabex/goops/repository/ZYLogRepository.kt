/*
 * Adds each log message with a random UUID id to a queue and launches an IO coroutine for every
 * message to write one queued entry to the database.
 */
package com.bridabex.goops.repository

import com.bridabex.goops.database.settings.ZYLog
import com.bridabex.goops.database.settings.ZYLogDao
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ZYLogRepository(val zyLogDao: ZYLogDao) {

    // Logs waiting to be written to the database
    var queue: ConcurrentLinkedQueue<ZYLog> = ConcurrentLinkedQueue()
        private set

    // Add Log Message
    fun addLog(message: String) {
        val zyLog = ZYLog(UUID.randomUUID().toString(), message)
        queue.add(zyLog)
        CoroutineScope(Dispatchers.IO).launch {
            // Each coroutine polls whatever entry is at the head, not necessarily its own, so the
            // write order can differ from the call order.
            queue.poll()?.apply {
                zyLogDao.insert(this)
            }
        }
    }
}

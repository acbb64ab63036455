/*
 * Holds pending print requests in one process-wide first-in, first-out queue and logs each enqueue
 * and dequeue.
 */
package com.bridabex.goops.printflow.queue

import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.logging.PrintFlowLog
import java.util.LinkedList
import java.util.Queue

object PrintQueue {

    private val printQueue: Queue<PrintRequest> = LinkedList<PrintRequest>()

    fun enqueue(printRequest: PrintRequest) {
        PrintFlowLog.log("PrintRequest enqueued")
        printQueue.add(printRequest)
    }

    fun dequeue(): PrintRequest? {
        PrintFlowLog.log("PrintRequest dequeue")
        // poll returns null rather than throwing when no request is waiting.
        return printQueue.poll()
    }
}

/*
 * Records print-server events and turns stored records back into display text. Callers pass a
 * TypesOfLog code to log, which echoes the event to standard output and stores a RemotePrintingLog
 * row. The read side takes a stored row, maps its numeric type back through TypesOfLog.valueOf,
 * and builds a main message, an extra line and an error flag from it.
 */
package com.bridabex.goops.printserver.utilities

import com.bridabex.goops.database.kiosk.dao.RemotePrintingLog
import com.bridabex.goops.subventory.SubWayApplication
import java.util.Date
import java.util.UUID

object PSLog {
    /**
     * The stored row keeps only the numeric value, so existing values must not change or older
     * rows would map to a different constant.
     */
    enum class TypesOfLog(val value: Int) {
        SERVER_STARTED(1),
        SERVER_STOPPED(2),
        PRINT_JOB_PROCESSED(3),
        ERROR_TO_MANY_REQUESTS(1000),
        ERROR_REQUEST_DURATION_IS_TOO_LONG(1001),
        ERROR_REQUEST_IS_EMPTY(1002),
        ERROR_REQUEST_IS_TOO_LARGE(1003),
        ERROR_REQUEST_IS_NOT_VALID(1004),
        ERROR_INPUT_IS_NOT_RECOGNIZED(1005),
        ERROR_FORMAT_IS_MISSING(1006),
        ERROR_QUANTITY_IS_NOT_VALID(1007),
        ERROR_QUANTITY_IS_ZERO(1008),
        ERROR_QUANTITY_IS_TOO_BIG(1009),
        ERROR_SERVER_IS_NOT_STARTED(1010),
        ERROR_SERVER_IS_NOT_STOPPED(1011),
        PRINT_JOB_SENT_TO_PRINT(2000),
        ERROR_FORMAT_IS_NOT_SUPPORTED(2001),
        ERROR_QUANTITY_VALUES_NOT_VALID(2002),
        ERROR_ORDER_VALUES_NOT_VALID(2003),
        ERROR_PRINTER_IS_NOT_CONFIGURED(2004),
        ERROR_UNKNOWN(2005);

        companion object {
            /**
             * This is a linear search over all constants and returns null for a code no constant
             * carries, such as 3000; the readers below handle that case in their else branches.
             */
            fun valueOf(value: Int): TypesOfLog? = values().find { it.value == value }
        }
    }

    /**
     * All three text arguments default to empty strings. The println runs before the row is
     * stored, so the event is echoed even if storing it fails.
     */
    fun log(type: TypesOfLog, details: String = "", rawData: String = "", clientIp: String = "") {
        println("PrintServer | PSLog type: $type, param: $details, message: $rawData, ip: $clientIp;")

        // The row gets a random UUID string and the current epoch milliseconds, then the code,
        // details, rawData and clientIp in that order. The println above labels details as param
        // and rawData as message, and those are the fields the readers below use.
        val entity = RemotePrintingLog(UUID.randomUUID().toString(), Date().time, type.value, details, rawData, clientIp)
        SubWayApplication.injectRemotePrintingLogRepository().addEntity(entity)
    }

    fun logPrintQueueWorker(type: TypesOfLog, jobID: String, requestID: String) {
        // Only rawData is filled here, so details stays empty. For example, "Job ID: j1 (Request
        // ID: r7)" appears in the extra line, not in the main message.
        log(type, rawData = "Job ID: $jobID (Request ID: $requestID)")
    }

    fun generateMainLog(remotePrintingLog: RemotePrintingLog): String {
        // The type is null when the stored code matches no constant, and the when below then
        // returns an empty string.
        val type = PSLog.TypesOfLog.valueOf(remotePrintingLog.type)
        return when (type) {
            // The param value is inserted as it is. For example, code 1 with param "9100" gives
            // "Status code 1: Print Server started on port 9100".
            PSLog.TypesOfLog.SERVER_STARTED -> "Status code ${type.value}: Print Server started on port ${remotePrintingLog.param}"
            PSLog.TypesOfLog.SERVER_STOPPED -> "Status code ${type.value}: Print Server stopped"
            PSLog.TypesOfLog.PRINT_JOB_PROCESSED -> "Status code ${type.value}: Print job processed (Request ID: ${remotePrintingLog.param})"
            PSLog.TypesOfLog.ERROR_REQUEST_DURATION_IS_TOO_LONG -> "Error code ${type.value}: Print job failed. Request duration is too long"
            PSLog.TypesOfLog.ERROR_TO_MANY_REQUESTS -> "Error code ${type.value}: Print job failed. Too many requests (Max quantity: ${remotePrintingLog.param})"
            PSLog.TypesOfLog.ERROR_REQUEST_IS_EMPTY -> "Error code ${type.value}: Print job failed. Request is empty"
            PSLog.TypesOfLog.ERROR_REQUEST_IS_TOO_LARGE -> "Error code ${type.value}: Print job failed. Request is too large"
            PSLog.TypesOfLog.ERROR_REQUEST_IS_NOT_VALID -> "Error code ${type.value}: Print job failed. Request is not valid. Expected \u2018{' and '}\u2019"
            PSLog.TypesOfLog.ERROR_INPUT_IS_NOT_RECOGNIZED -> "Error code ${type.value}: Print job failed. Input not recognized. At least 4 input parameters expected"
            PSLog.TypesOfLog.ERROR_FORMAT_IS_MISSING -> "Error code ${type.value}: Print job failed. Label name is not valid"
            PSLog.TypesOfLog.ERROR_QUANTITY_IS_NOT_VALID -> "Error code ${type.value}: Print job failed. Quantity is not valid"
            PSLog.TypesOfLog.ERROR_QUANTITY_IS_TOO_BIG -> "Error code ${type.value}: Print job failed. Print quantity is more than ${remotePrintingLog.param}"
            PSLog.TypesOfLog.ERROR_QUANTITY_IS_ZERO -> "Error code ${type.value}: Print job failed. Print quantity is zero or missing"
            PSLog.TypesOfLog.ERROR_SERVER_IS_NOT_STARTED -> "Error code ${type.value}: Print Server failed to start on port ${remotePrintingLog.param}"
            PSLog.TypesOfLog.ERROR_SERVER_IS_NOT_STOPPED -> "Error code ${type.value}: Print Server failed to stop"
            PSLog.TypesOfLog.PRINT_JOB_SENT_TO_PRINT -> "Status code ${type.value}: Print job sent to print"
            PSLog.TypesOfLog.ERROR_FORMAT_IS_NOT_SUPPORTED -> "Error code ${type.value}: Print job failed. Label is not available for remote printing"
            PSLog.TypesOfLog.ERROR_QUANTITY_VALUES_NOT_VALID -> "Error code ${type.value}: Print job failed. The input parameters don\u2019t match the required fields by the label"
            PSLog.TypesOfLog.ERROR_ORDER_VALUES_NOT_VALID -> "Error code ${type.value}: Print job failed. The label is incorrectly configured for remote printing"
            // ERROR_UNKNOWN (2005) has no branch of its own, so it gets the same empty string as
            // an unmatched code.
            PSLog.TypesOfLog.ERROR_PRINTER_IS_NOT_CONFIGURED -> "Error code ${type.value}: Print job failed. Printer is not configured"
            else -> ""
        }
    }

    /**
     * The result is "" when ip and message are both empty or null. A space follows the ip even
     * when message is null, so a row with only an ip ends in a space.
     */
    fun generateExtraLog(remotePrintingLog: RemotePrintingLog): String = buildString {
        if (!remotePrintingLog.ip.isNullOrEmpty()) {
            append("${remotePrintingLog.ip} ")
        }

        remotePrintingLog.message?.let { append(it) }
    }

    fun isErrorLog(remotePrintingLog: RemotePrintingLog): Boolean {
        // Only these four status codes give false. Every other constant, including ERROR_UNKNOWN,
        // gives true, and so does the null that an unrecognized code produces.
        return when(PSLog.TypesOfLog.valueOf(remotePrintingLog.type)) {
            PSLog.TypesOfLog.SERVER_STARTED,
            PSLog.TypesOfLog.SERVER_STOPPED,
            PSLog.TypesOfLog.PRINT_JOB_PROCESSED,
            PSLog.TypesOfLog.PRINT_JOB_SENT_TO_PRINT -> false
            else -> true
        }
    }
}

/*
 * Reacts to the states of a send operation that reports a sync foreign-key problem. While it is
 * running, a flag on the application is set. On success the flag is cleared, the etag is marked as
 * sent in shared preferences, and a support notification is sent. On failure only the flag is
 * cleared.
 */
package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.accuops.debug.R
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.SendLogsMethod
import com.bridabex.goops.utilities.Callback
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

/**
 * The etag and the raw response are fixed when the object is built, so they name the report file
 * and supply its contents.
 */
class SaveSyncDataSendLogsCallback(
    private val context: Context,
    private val etag: String,
    private val response: String?
) : (Callback<String>) -> Unit {
    /**
     * Because this is a Kotlin function type, an instance can be passed anywhere a
     * (Callback<String>) -> Unit lambda is expected.
     */
    override fun invoke(msg: Callback<String>) {
        when (msg) {
            is Callback.Running -> {
                SubWayApplication.isSendingSubOpsEmailRunning = true
            }

            is Callback.Success -> {
                // The flag is cleared on both success and failure, so it stays true only while
                // Running was the last state seen.
                SubWayApplication.isSendingSubOpsEmailRunning = false
                AppSharedPreferences.getInstance(context)
                    .setSyncForeignKeyEtagSent(true)

                // Joins the serial-number label with the device serial number, using an empty
                // string when the lookup returns null.
                val message =
                    "${context.getString(R.string.fetch_logs_serial_number)}${NomeUtils.getDeviceSerialNumber(
                        context
                    ) ?: ""}"
                // The last argument writes the response to a file named tmpFileName plus the etag,
                // and a null response is written as an empty string.
                SendLogsMethod.newInstance(context).sendSupportNotification(
                    "${context.getString(R.string.app_name)} ZY Sync Foreign key issue",
                    "",
                    "",
                    context.getString(R.string.fetch_logs_subject_field),
                    message,
                    Utilities.writeTextFile(
                        context,
                        Utilities.tmpFileName + etag,
                        response ?: ""
                    )
                )
            }

            is Callback.Failure -> {
                SubWayApplication.isSendingSubOpsEmailRunning = false
            }
        }
    }
}

/*
 * Builds the status label for label downloads in the same shape as the font event. The label is
 * the base message, then the downloaded/total file count, then the labels-updated date taken from
 * shared preferences and formatted for display.
 */
package com.bridabex.goops.nome.services

import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.formatForDownloadLabel
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.util.Date

class LabelDownloadProgressEvent(private val baseMessage: String, private val nbFilesDownloaded: Int, private val totalFiles: Int, private val mDownloadStatus: Int?) :
    DownloadProgressEvent(baseMessage, nbFilesDownloaded, totalFiles, mDownloadStatus) {

    /**
     * This getter runs again on every read, so it uses the stored date current at that moment. For
     * example, base "Labels" with 7 of 7 files gives "Labels (7/7) - <formatted date>".
     */
    override val message: String
        get() {
            val displayMessage: StringBuilder = StringBuilder(baseMessage)
            displayMessage.append(" ($nbFilesDownloaded/$totalFiles)")
            // The labels date is used here, not the fonts date, so each event type shows the
            // timestamp of its own download.
            val updated = AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).dateLabelsDownloadUpdated
            val dateTime = Date(updated)
            displayMessage.append(" - " + formatForDownloadLabel(dateTime))
            return displayMessage.toString()
        }
}

/*
 * Holds a media status and renders it as text. getMessage starts from the optional message,
 * appends the file counts, and adds the stored media-updated date only if the text has no dash
 * yet. It formats the date for the kiosk view.
 */
package com.bridabex.goops.nome.services

import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.formatForKioskView
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.io.IOException
import java.util.Date

//hold media status data
class MediaProgressEvent(private val message: String?, private val nbFilesDownloaded: Int?, private val totalFiles: Int?, val downloadStatus: Int?){

    @Throws(IOException::class)
    fun getMessage(): String {
        val displayMessage: StringBuilder? = if (message != null) StringBuilder(message) else null
        // The counts are added if either one is non-null, and a missing count prints as "null".
        // For example, 2 and null gives "2 / null", with no space before it.
        if (nbFilesDownloaded != null || totalFiles != null) {
            displayMessage?.append("$nbFilesDownloaded / $totalFiles")
        }
        // The date is skipped whenever the text already has any '-' character. So "Sync - done"
        // gets no date, but "Syncing" gets " - <date>".
        if (displayMessage != null && displayMessage.filter { char -> char == '-' }.count() < 1) {
            val dateUpdated = AppSharedPreferences.getInstance(SubWayApplication.getAppContext()).dateMediaUpdated
            val date = Date(dateUpdated)
            displayMessage.append(" - " + formatForKioskView(date))
        }
        // With a null message nothing is appended, and the result is the string "null".
        return displayMessage.toString()
    }
}

/*
 * Holds the state of a screen that lists log files, opens one and searches its text. fetchLogFiles
 * builds logFiles from the URLs that SVNotificationService reports, and names each entry by the
 * file's last-modified date and time; saveLogFile selects an entry, and readLogsFromLogFile loads
 * its text and caches it on that entry. For a search, updateQuery gates the find button and
 * searchForQuery clears the old matches. The caller then records each matching line with
 * updateIndexLineMap and the total with updateNumberOfMatches, after which the next and previous
 * calls step through the recorded lines.
 */
package com.bridabex.goops.viewmodel

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.subventory.services.SVNotificationService
import com.bridabex.goops.utilities.Utilities
import java.io.File
import java.text.DateFormat
import java.util.Date
import kotlin.io.deleteRecursively
import kotlin.io.readText

/**
 * The context is used for the database and for looking up log file URLs.
 */
class LocalLogsViewModel(private val context: Context): ViewModel() {
    /**
     * Set by saveLogFile and read by readLogsFromLogFile and fetchLogFilePath; while it is null,
     * both of those do nothing.
     */
    internal var detailedLogFile: LogFile? = null
    /**
     * Query at the last search, compared in updateQuery so the find button stays off until the
     * text differs from what was already searched.
     */
    private var lastSearchedQuery: String? = null
    /**
     * Index into lineList of the current match; null means no match is selected yet, so both next
     * and previous start at index 0.
     */
    private var pointerToCurrentIndex: Int? = null

    var query: String? = null
        private set

    val findButtonEnabled: LiveData<Boolean>
        get() = mFindButtonEnabled
    private val mFindButtonEnabled = MutableLiveData<Boolean>()

    val numberOfMatches: LiveData<Int?>
        get() = mNumberOfMatches
    private val mNumberOfMatches = MutableLiveData<Int?>()

    /**
     * Line numbers in the order updateIndexLineMap added them; duplicates are kept.
     */
    private val lineList = ArrayList<Int>()

    /**
     * Example: after searching "error", typing "error" again keeps the button off, "er" is under 3
     * characters so it stays off, and "errors" turns it on.
     */
    fun updateQuery(newQuery: String?) {
        // Only an empty string forgets the last search; a null query leaves it in place.
        if (newQuery == "") {
            lastSearchedQuery = null
        }

        this.query = newQuery
        mFindButtonEnabled.value = when {
            lastSearchedQuery == this.query -> false
            this.query.isNullOrEmpty() -> false
            (this.query?.length ?: 0) < 3 -> false
            else -> true
        }
    }

    fun updateNumberOfMatches(numberOfMatches: Int) {
        mNumberOfMatches.value = numberOfMatches
    }

    fun searchForQuery() {
        lastSearchedQuery = query
        resetIndexLineMap()
        mFindButtonEnabled.value = false
    }

    /**
     * The count is set to null rather than 0, so observers see no result until a new count is
     * reported.
     */
    private fun resetIndexLineMap() {
        lineList.clear()
        pointerToCurrentIndex = null
        mNumberOfMatches.value = null
    }

    fun updateIndexLineMap(line: Int) {
        this.lineList.add(line)
    }

    /**
     * Returns (index, line number, match count), or null when no lines are recorded; example with
     * lines [4, 9, 15] and pointer 2: returns (1, 9, count).
     */
    fun fetchIndexForPreviousLine(): Triple<Int, Int, Int>? {

        if (this.lineList.isEmpty()) {
            return null
        }

        pointerToCurrentIndex?.let {
            // At the first match it stays at index 0 instead of wrapping to the end.
            if (it == 0) {
                pointerToCurrentIndex = 0
                return Triple(0, this.lineList[0], numberOfMatches.value ?: 0)
            }

            pointerToCurrentIndex = it.minus(1)
            return Triple(it.minus(1), this.lineList[it.minus(1)], numberOfMatches.value ?: 0)
        }

        pointerToCurrentIndex = 0
        return Triple(0, this.lineList[0], numberOfMatches.value ?: 0)
    }

    /**
     * Example with lines [4, 9, 15]: pointer 2 wraps to (0, 4, count) and pointer 0 gives (1, 9,
     * count); the count falls back to 0 when none was reported.
     */
    fun fetchIndexForNextLine(): Triple<Int, Int, Int>? {

        if (this.lineList.isEmpty()) {
            return null
        }

        pointerToCurrentIndex?.let {
            if (it == this.lineList.size-1) {
                pointerToCurrentIndex = 0
                return Triple(0, this.lineList[0], numberOfMatches.value ?: 0)
            }

            pointerToCurrentIndex = it.plus(1)
            return Triple(it.plus(1), this.lineList[it.plus(1)], numberOfMatches.value ?: 0)
        }

        pointerToCurrentIndex = 0
        return Triple(0, this.lineList[0], numberOfMatches.value ?: 0)
    }

    // Generated files log data
    val logFiles = mutableListOf<LogFile>()

    /**
     * Because logFileText is in the primary constructor, it takes part in equals and hashCode like
     * the other two fields.
     */
    data class LogFile(val entryName: String?, val logFileUrl: String?, var logFileText: String? = null) : Parcelable {

        // Only the entry name and URL are parceled; the cached text is not
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(entryName)
            parcel.writeString(logFileUrl)
        }

        override fun describeContents(): Int {
            return 0
        }

        // Named CREATOR so the Android Parcelable machinery can find it when restoring entries.
        companion object CREATOR : Parcelable.Creator<LogFile> {
            override fun createFromParcel(parcel: Parcel): LogFile {
                return LogFile(parcel)
            }

            override fun newArray(size: Int): Array<LogFile?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Clears the table, the in-memory list and then the parent directory of the first URL, with
     * everything inside it.
     */
    fun clearLogFiles() {
        // Wipe the database
        val zyLogDao = AppDatabase.getAppDatabase(context).ZYLogDao()
        zyLogDao.nukeTable()
        logFiles.clear()

        // Wipe the files
        val logFileUrls = SVNotificationService().getAllLogFileURLs(context)
        // With no URLs the table and list are already cleared, so only the file deletion is
        // skipped.
        if (logFileUrls.isEmpty()) return

        logFileUrls.first()
        File(logFileUrls.first()).parentFile?.deleteRecursively()
    }

    fun fetchLogFiles() {
        // Nothing to list when there are no log files
        val logFileUrls = SVNotificationService().getAllLogFileURLs(context)
        if (logFileUrls.isEmpty()) return

        // Once the list is filled, later calls do not pick up new files until clearLogFiles
        // empties it.
        if (logFiles.isNotEmpty()) {
            // Data has already been fetched
            return
        }

        for (logFileUrl in logFileUrls) {
            val file = File(logFileUrl)
            val creationTime = file.lastModified()

            // Both formats use the default locale's MEDIUM style; the entry name is the date and
            // the time joined by a space.
            val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM)
            val timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM)

            val getDate = dateFormat.format(Date(creationTime))
            val getTime = timeFormat.format(Date(creationTime))

            val entryName = "$getDate $getTime"

            val entry = LogFile(entryName, logFileUrl)
            logFiles.add(entry)
        }
    }

    fun saveLogFile(logFile: LogFile) {
        detailedLogFile = logFile
    }

    fun readLogsFromLogFile(callBack: (String) -> Unit) {
        // Clears the match state of any previous file first, so stale line numbers are not
        // navigated.
        resetIndexLineMap()

        // Checks our cache
        detailedLogFile?.logFileText?.let {
            // A cached text is delivered at once and the file is not read again.
            callBack(it)
            return
        }

        // With no selected entry or no URL, the callback is never called.
        detailedLogFile?.logFileUrl?.let { logFileUrl ->

            Utilities.doInBackground {
                val file = File(logFileUrl)

                // The marker is appended to the file text, so both the cached text and the
                // delivered text end with it.
                val text = file.readText() + "...End Of Logged File, this message is intentional to determine the end of file..."

                // The cache lives on the LogFile object; an entry restored from a parcel has no
                // text and reads the file again.
                detailedLogFile?.logFileText = text

                callBack(text)
            }
        }
    }

    /**
     * Returns the selected file only if it exists and is readable, otherwise null.
     */
    fun fetchLogFilePath(): File? {
        var file: File? = null
        detailedLogFile?.logFileUrl?.let {
            val candidate = File("", it)
            file = candidate

            if (!candidate.exists() || !candidate.canRead()) {
                file = null
            }

        }
        return file
    }

    companion object

}

/*
 * Downloads label template JSON for every database label not yet marked downloaded, using the
 * shared Fetch instance in SubWayApplication. downloadFiles builds one request per label, with the
 * file named after the label id, and registers fetchListener. onCompleted matches the file back to
 * its label, stores the JSON in the database and deletes the temp file. Completions and failures
 * are counted against totalNbFilesInRequestArray, and when the counts meet, stopDownload cancels
 * and cleans up the Fetch queue. If setAppWasSynced was called, that stop starts one more download
 * pass. requestArray being non-empty is what isDownloading and getStatus treat as a run in
 * progress.
 */
package com.bridabex.goops.service

import android.content.Context
import android.util.Log

import com.snatik.storage.Storage
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.FetchCoreUtils
import com.tonyodev.fetch2core.Func
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.getExtensionFromFile
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateStorage
import com.bridabex.media.utilities.Utilities

import java.io.File

class DownloadLabelsService(private val context: Context?, var fromSync: Boolean = false) {
    private var labelDao: NomeLabelTemplateDao? = null
    private var totalNumberOfLabels: Int? = 0
    private val requestArray = ArrayList<Request>()
    private var labelsList: List<NomeLabelTemplate>? = mutableListOf()
    private var retries: Int = 0
    private var appWasSynced = false
    private var fromStopButton = false
    var nbFilesDownloaded: Int = 0
    var totalNbFilesInRequestArray: Int = 0
    private var nbOfFilesLocal: Int = 0

    init {
        context?.let {
            Utilities.createMediaDirectories(it, (UserDefaultManager.getMediaFilesLocation() == 1))
        }
    }

    private var fetchListener = object : FetchListener {
        override fun onAdded(download: Download) {
        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        }

        override fun onWaitingNetwork(download: Download) {
        }

        // Runs once per finished file. Each completion moves nbFilesDownloaded toward the total
        // that ends the run.
        override fun onCompleted(download: Download) {
            nbFilesDownloaded++
            MainBus.getInstance()?.send(UpdateStorage())
            val file = File(download.file)
            // Downloaded files are named after the label id
            val label = labelsList?.firstOrNull { it.id == file.name }
            // The JSON is read from the downloaded file, which is set on the label before it is
            // saved back through labelDao.
            val json = Storage(this@DownloadLabelsService.context).readTextFile(download.file)
            label?.json = json
            label?.isLabelDownloaded = true

            label?.let { labelDao?.insert(it) }

            // The temp file is deleted only when a matching label was found and saved. A file with
            // no matching label is left on disk.
            label?.let { FetchCoreUtils.deleteFile(file) }
            ZYLog.log("Label has been downloaded id", label?.id.toString())

            Log.e("Label downloaded id", label?.id.toString())
            // For example, with 3 requests, the third completion makes 3 == 3 and ends the run.
            if (nbFilesDownloaded == totalNbFilesInRequestArray) {
                stopDownload()
            }
        }

        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        }

        override fun onDeleted(download: Download) {
        }

        override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
            // Refreshes the local file count that getStatus compares against the label count.
            nbOfFilesLocal = getNumberOfLocalFiles()
        }

        override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
        }

        override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {
            // A failed file is removed from the expected total rather than counted as downloaded.
            // With 3 requests, 2 completions and 1 error, the total drops to 2, matching
            // nbFilesDownloaded and ending the run.
            totalNbFilesInRequestArray--
            throwable?.printStackTrace()

            ZYLog.log("Label failed to download", error.toString())
            Log.e("Label download error", error.toString())
            if (nbFilesDownloaded == totalNbFilesInRequestArray) {
                stopDownload()
            }
        }

        override fun onPaused(download: Download) {
        }

        override fun onResumed(download: Download) {
        }

        override fun onCancelled(download: Download) {
        }

        override fun onRemoved(download: Download) {
        }
    }

    private fun updateTotalNbOfLabels() {
        labelDao = context?.let { AppDatabase.getAppDatabase(it).nomeLabelTemplateDao() }
        // Loads only labels not yet downloaded, so labels saved by earlier passes are not
        // requested again.
        labelsList = labelDao?.getAllLabelsNotDownloaded()
        totalNumberOfLabels = labelsList?.size
        ZYLog.log("Labels to download", totalNumberOfLabels.toString())
        Log.e("Labels to download", totalNumberOfLabels.toString())
    }

    fun downloadFiles() {
        updateTotalNbOfLabels()
        nbFilesDownloaded = 0
        fromStopButton = false
        requestArray.clear()

        val saveLabelsOnSDCard = UserDefaultManager.getTempLabelFilesLocation() == 1

        // labelsList is queried again here. onCompleted looks labels up in this list, so it must
        // hold the same ids the requests were built from.
        labelsList = labelDao?.getAllLabelsNotDownloaded()

        context?.let { mContext ->
            nbOfFilesLocal = 0
            labelsList?.forEach { label ->
                val tempFileDir =
                    Utilities.getDownloadTempLabelsDirectory(mContext, saveLabelsOnSDCard) + "/" + label.id
                val tempRequest =
                    label.jsonUrl?.let { Request(it, tempFileDir) }

                tempRequest?.priority = Priority.HIGH
                tempRequest?.networkType = NetworkType.ALL
                // REPLACE_EXISTING lets a label that is queued again, for example on the extra
                // pass after a sync, replace the earlier request for the same file.
                tempRequest?.enqueueAction = EnqueueAction.REPLACE_EXISTING

                tempRequest?.let { requestArray.add(it) }
            }
        }

        // Fixed before enqueueing, because onError decrements this total while downloads run.
        totalNbFilesInRequestArray = requestArray.size
        nbOfFilesLocal = getNumberOfLocalFiles()

        // The callback gets one result per request. If any request failed to enqueue, the queue is
        // stopped and requestArray cleared, so isDownloading returns false.
        SubWayApplication.fetchInstanceLabelsDownload?.enqueue(requestArray.toList(), Func { updates ->
            val hasError = updates.any { it.second != com.tonyodev.fetch2.Error.NONE }
            if (hasError) {
                stop()
                requestArray.clear()
            }
        })

        // stop removes this listener, so each stopDownload and later downloadFiles pair leaves one
        // registration.
        SubWayApplication.fetchInstanceLabelsDownload?.addListener(fetchListener)
    }

    fun stopDownload(){
        stop()
        requestArray.clear()
        // The extra pass runs once per setAppWasSynced call, because deleteFilesNotInDB clears
        // appWasSynced before downloadFiles runs again.
        if (appWasSynced && !fromStopButton){
            deleteFilesNotInDB()
            downloadFiles()
        }
    }

    private fun stop() {
        // The Fetch instance may be null or already closed. Any exception from the calls is caught
        // and printed, so stopping never throws.
        if (SubWayApplication.fetchInstanceLabelsDownload != null && SubWayApplication.fetchInstanceLabelsDownload?.isClosed == false) {
            try {
                SubWayApplication.fetchInstanceLabelsDownload?.cancelAll()
                SubWayApplication.fetchInstanceLabelsDownload?.removeListener(fetchListener)

                // After cancelAll, the records of cancelled, paused, failed, removed and deleted
                // downloads are removed from Fetch.
                SubWayApplication.fetchInstanceLabelsDownload?.deleteAllWithStatus(Status.CANCELLED)
                SubWayApplication.fetchInstanceLabelsDownload?.deleteAllWithStatus(Status.PAUSED)
                SubWayApplication.fetchInstanceLabelsDownload?.deleteAllWithStatus(Status.FAILED)
                SubWayApplication.fetchInstanceLabelsDownload?.deleteAllWithStatus(Status.REMOVED)
                SubWayApplication.fetchInstanceLabelsDownload?.deleteAllWithStatus(Status.DELETED)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun isDownloading(): Boolean {
        // requestArray is emptied only by stopDownload or by an enqueue error, so this stays true
        // for the whole run.
        return requestArray.isNotEmpty()
    }

    fun setAppWasSynced(){
        appWasSynced = true
    }

    private fun getNumberOfLocalFiles(): Int {
        // Counts label files by distinct name, keeping only those for which getExtensionFromFile
        // returns a non-empty string.
        return Utilities.getAllLabelFiles(SubWayApplication.getAppContext()).distinctBy { it.name }.filter {
            getExtensionFromFile(it.name) != ""
        }.size
    }

    private fun getTotalNumberOfLabels(): Int {
        return labelsList?.size ?: 0
    }

    //status 0 = loading, 1 = all downloaded, 2 = not all loaded
    fun getStatus(): Int {
        return if (isDownloading()) {
            0
        } else {
            // For example, 5 local files and a labelsList of 5 gives status 1. Any other count
            // gives status 2.
            if (nbOfFilesLocal == getTotalNumberOfLabels()) {
                1
            } else {
                2
            }
        }
    }

    private fun deleteFilesNotInDB(){
        // Only clears appWasSynced, which stops stopDownload from starting a further pass.
        appWasSynced = false
    }
}

/*
 * Downloads the current store's media files that are missing on disk or whose size differs from
 * the database record, using the shared Fetch instance, and reports progress as MediaProgressEvent
 * messages on MainBus. downloadFiles checks storage, builds one Request per file needed, enqueues
 * them and registers fetchListener. The listener counts completions and errors, and once they
 * balance, stopDownload cancels the queue, posts a final message and may clean up and start again.
 * Files are saved under their media id and then renamed with the URL's extension.
 * removeCorruptedFiles deletes files that match no database row or its length.
 */
package com.bridabex.goops.service

import android.content.Context
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nome.services.MediaProgressEvent
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.getExtensionFromFile
import com.bridabex.goops.utilities.getExtensionFromUrl
import com.bridabex.goops.utilities.getFileNameWithoutExtension
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateStorage
import com.bridabex.media.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.io.File

/**
 * context may be null, in which case the storage checks, request building and file cleanup are
 * skipped. When fromSync is true, the final message reports success even if the local count
 * differs from the total.
 */
class DownloadMediaFilesService(context: Context?, fromSync: Boolean) {

    var context: Context? = context
    var fromSync = fromSync
    /**
     * Refreshed from the database count in updateTotalNbOfMedia and after a successful
     * removeCorruptedFiles; used as the progress total in onProgress.
     */
    var totalNumberOfMediasToDownload: Int? = 0
    var nbFilesDownloaded = 0
    /**
     * Starts as the number of enqueued requests and drops by one on each onError. With 5 queued
     * and 1 failing, the batch ends after 4 completions.
     */
    var totalNbFilesInRequestArray = 0
    /**
     * Non-empty only while a batch is queued; isDownloading and getStatus read its size, and each
     * path that ends a batch clears it.
     */
    private val requestArray = ArrayList<Request>()
    private var mediaList: List<NomeMedia?>? = arrayListOf()
    private var retries = 0
    /**
     * Count of distinct media files on disk that carry an extension, compared with the database
     * total by getStatus.
     */
    private var nbOfFilesLocal = 0
    /**
     * Set through isFromStopButton before stopDownload, to suppress the automatic restart and to
     * select the "download stopped" message.
     */
    private var fromStopButton = false
    private var appWasSynced = false
    /** [getStatus] in property form, as the settings screen reads it. */
    val status: Int?
        @JvmName("currentStatus") get() = getStatus()

    init {
        context?.let { Utilities.createMediaDirectories(it, UserDefaultManager.mediaFilesLocation == 1) }
    }

    /**
     * mediaList must be loaded before enqueueing, because onCompleted looks up each finished
     * file's URL in it to get the extension.
     */
    private fun updateTotalNbOfMedia() {
        mediaList = context?.let {
            AppDatabase.getAppDatabase(it).nomeMediaDao().getAllMedia(UserDefaultManager.storeNumber)
        }
        totalNumberOfMediasToDownload = getTotalNumberOfMedia()
    }

    /**
     * Uses the application context, so it works even when context is null.
     */
    private fun getTotalNumberOfMedia(): Int {
        return AppDatabase.getAppDatabase(SubWayApplication.appContext).nomeMediaDao().getTotalNumberOfMedia(UserDefaultManager.storeNumber)
    }

    fun downloadFiles() {
        updateDateInSharedPrefs()

        removeCorruptedFiles()

        updateTotalNbOfMedia()

        // Counters and the request list are reset so a repeated call builds a fresh batch instead
        // of adding to the old one.
        nbFilesDownloaded = 0

        fromStopButton = false

        requestArray.clear()

        val saveMediaOnSdCard = UserDefaultManager.mediaFilesLocation == 1
        // The same threshold is used by both the storage-full check and the free-space check
        // below.
        val diskThreshold = if (saveMediaOnSdCard)
            UserDefaultManager.sdCardThreshold
        else
            UserDefaultManager.internalStorageThreshold

        try {
            context?.let {
                val mediaFile = File(Utilities.getDownloadMediaDirectory(it, saveMediaOnSdCard))
                mediaFile.mkdirs()
                // Stop if the chosen storage is already full
                if (Utilities.isStorageFull(it, saveMediaOnSdCard, diskThreshold)) {
                    postToEvent(it.getString(R.string.not_enough_storage), null, null, 2)
                    return
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            postToEvent(context?.getString(R.string.error_downloading_media_oneLine), null, null, 2)
            return
        }

        context?.let {
            nbOfFilesLocal = 0

            var totalSizeToDownload = 0L

            val mediaDao = AppDatabase.getAppDatabase(it).nomeMediaDao()
            mediaList?.forEach { media ->
                val itemLength = mediaDao.getMediaItemLength(media?.id)
                val localFile = Utilities.mediaFileExistsLocally(it, media?.id, itemLength)
                // For example, media "a1" with a stored length of 500 and a local file of 480
                // bytes is queued again. The target path is the id with no extension.
                if (localFile?.exists() != true || media?.length != localFile.length()) { // we download again if the size is different
                    val tempFileDir = "${Utilities.getDownloadMediaDirectory(it, saveMediaOnSdCard)}/${media?.id}"
                    // Media without a filePath gets no request, but its itemLength is still added
                    // to totalSizeToDownload.
                    val tempRequest = media?.filePath?.let { url -> Request(url, tempFileDir) }
                    tempRequest?.priority = Priority.HIGH
                    tempRequest?.networkType = NetworkType.ALL
                    tempRequest?.enqueueAction = EnqueueAction.REPLACE_EXISTING
                    tempRequest?.also { request -> requestArray.add(request) }
                    totalSizeToDownload += itemLength ?: 0L
                }
            }
            // The summed lengths are compared with the free space left above the threshold. For
            // example, three 200 MB files against 500 MB free abort the batch before anything is
            // enqueued.
            if (totalSizeToDownload >= Utilities.getFreeSpaceWithThreshold(it, saveMediaOnSdCard, diskThreshold)) {
                postToEvent(it.getString(R.string.not_enough_storage), null, null, 2)
                requestArray.clear()
                return
            }
        }

        totalNbFilesInRequestArray = requestArray.size
        nbOfFilesLocal = getNumberOfLocalFiles()

        // With nothing to fetch and the local count equal to the database total, status 1 is
        // reported with both counts.
        if (totalNbFilesInRequestArray == 0 && nbOfFilesLocal == getTotalNumberOfMedia()) {
            postToEvent(context?.getString(R.string.all_media_downloaded), nbOfFilesLocal, nbOfFilesLocal, 1)
            return
        }

        // With nothing to fetch but counts that differ, the run is reported as an error.
        if (totalNbFilesInRequestArray == 0) {
            postToEvent(context?.getString(R.string.error_downloading_media_oneLine), null, null, 2)
            return
        }

        // Send file to download to fetch
        postToEvent(context?.getString(R.string.media_downloading) + totalNbFilesInRequestArray + " " + if (totalNbFilesInRequestArray == 1) context?.getString(R.string.file) else context?.getString(R.string.files), null, null, 0)

        // The callback receives request and Error pairs; a single failure stops and clears the
        // whole batch, not just that file.
        SubWayApplication.fetchInstance?.enqueue(requestArray.toList()) {
            if (it.find { result -> result.second != Error.NONE } != null) {
                // if error
                stop()
                requestArray.clear()
                postToEvent(context?.getString(R.string.error_downloading_media_oneLine), null, null, 2)
            }
        }

        SubWayApplication.fetchInstance?.addListener(fetchListener)
    }

    private val fetchListener: FetchListener = object : FetchListener {
        override fun onAdded(download: Download) {
        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        }

        override fun onWaitingNetwork(download: Download) {
        }

        override fun onCompleted(download: Download) {
            nbFilesDownloaded++

            MainBus.getInstance()?.send(UpdateStorage())

            updateDateInSharedPrefs()

            // Rename file to add the extension taken from the media URL
            val from = File(download.file)
            // Files are named by media id, so the name matches NomeMedia.id. When no item matches,
            // the extension is empty and the rename targets the same path.
            val mediaItem = mediaList?.firstOrNull() { item -> item?.id == from.name }
            val extension = if (mediaItem != null) {
                ".${mediaItem.filePath?.getExtensionFromUrl()}"
            } else {
                ""
            }

            val to = File(download.file + extension)
            from.renameTo(to)

            // The batch ends when completions reach the expected total, which onError lowers.
            if (nbFilesDownloaded == totalNbFilesInRequestArray) {
                stopDownload()
            }
        }

        override fun onDeleted(download: Download) {
        }

        override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            // The failed file leaves the expected total so the batch can still end. For example,
            // with 3 queued, 1 done and 1 failing, the total becomes 2, and the next completion
            // stops the batch; the check here covers a failure that comes last.
            totalNbFilesInRequestArray -= 1
            throwable?.printStackTrace()
            if (nbFilesDownloaded == totalNbFilesInRequestArray) {
                stopDownload()
            }
        }
        override fun onPaused(download: Download) {
        }

        override fun onResumed(download: Download) {
        }

        override
        fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
            // Reports nbOfFilesLocal + 1, refreshed in onStarted, as the current file number
            // against the total.
            postToEvent(context?.getString(R.string.media_downloading), nbOfFilesLocal + 1 , totalNumberOfMediasToDownload, 0)
            MainBus.getInstance()?.send(UpdateStorage())
        }

        override fun onRemoved(download: Download) {
        }

        override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
            nbOfFilesLocal = getNumberOfLocalFiles()
        }

        override fun onCancelled(download: Download) {
        }

    }

    /**
     * Cancels work, removes every Fetch record with deleteAll, deletes the media files from app
     * storage and posts status 2.
     */
    fun deleteMediaFiles() {
        stop()

        nbOfFilesLocal = 0
        fromStopButton = false

        SubWayApplication.fetchInstance?.deleteAll()

        requestArray.clear()

        Utilities.deleteAllMediaFiles(SubWayApplication.appContext)

        postToEvent(context?.getString(R.string.media_files_deleted), null, null, 2)
    }

    fun isFromStopButton(isFrom: Boolean){
        fromStopButton = isFrom
    }

    /**
     * requestArray is cleared only after displayToastMessages, which reads its size to decide on
     * the stop-button message.
     */
    fun stopDownload() {
        stop()

        displayToastMessages()

        requestArray.clear()

        // deleteFilesNotInDB resets appWasSynced, so each setAppWasSynced call leads to at most
        // one automatic restart.
        if (appWasSynced && !fromStopButton) { // Delete files if length is different and start downloading again
            deleteFilesNotInDB()
            downloadFiles()
        }
    }

    /**
     * Also stops the single-file download service. Fetch records with the listed statuses are
     * deleted so they are not left in its database; nothing happens if Fetch is closed.
     */
    private fun stop() {
        updateDateInSharedPrefs()
        
        SubWayApplication.downloadSingleMediaFilesService?.stopDownload()

        SubWayApplication.fetchInstance?.let {
            if (!it.isClosed) {
                try {
                    SubWayApplication.fetchInstance?.cancelAll()
                    SubWayApplication.fetchInstance?.removeListener(fetchListener)
                    SubWayApplication.fetchInstance?.deleteAllWithStatus(Status.CANCELLED)
                    SubWayApplication.fetchInstance?.deleteAllWithStatus(Status.PAUSED)
                    SubWayApplication.fetchInstance?.deleteAllWithStatus(Status.FAILED)
                    SubWayApplication.fetchInstance?.deleteAllWithStatus(Status.REMOVED)
                    SubWayApplication.fetchInstance?.deleteAllWithStatus(Status.DELETED)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                removeCorruptedFiles()
            }
        }
    }

    fun isDownloading(): Boolean? {
        return requestArray.size != 0
    }

    fun setAppWasSynced() {
        appWasSynced = true
    }

    /**
     * Files still named by bare id, such as ones not yet renamed after download, have no extension
     * and are not counted.
     */
    private fun getNumberOfLocalFiles(): Int {

        var nbFiles: Int? = null

        val files = Utilities.getAllMediaFiles(SubWayApplication.appContext)
            .distinctBy { it.name }
            .filter { it.name.getExtensionFromFile() != "" }
        nbFiles = files.size

        return nbFiles
    }

    /**
     * Returns 0 while a batch is queued, 1 when the local count equals the database total, and 2
     * otherwise.
     */
    fun getStatus(): Int? {
        return if (isDownloading() == true) {
            0
        } else {
            if (nbOfFilesLocal == getTotalNumberOfMedia()) {
                1
            } else {
                2
            }
        }
    }

    private fun displayToastMessages() {
        nbOfFilesLocal = getNumberOfLocalFiles()
        // Outside the stop button, success needs fromSync or a local count equal to the total
        // taken at the start; anything else is reported as an error.
        if (!fromStopButton) {
            if (fromSync || nbOfFilesLocal == totalNumberOfMediasToDownload)
                postToEvent(context?.getString(R.string.files_downloaded), nbOfFilesLocal, getTotalNumberOfMedia(), 1)
            else
                postToEvent(context?.getString(R.string.error_downloading_media_oneLine), null, null, 2)
        } else {
            if (fromStopButton) { // From stop button
                if (requestArray.size != 0) { // FromStopButton && still downloading
                    postToEvent(context?.getString(R.string.download_stopped), nbOfFilesLocal, getTotalNumberOfMedia(), 2)
                }
            }
        }
    }

    private fun updateDateInSharedPrefs() {
        context?.let {
            AppSharedPreferences.getInstance(it).dateMediaUpdated = com.bridabex.goops.utilities.Utilities.currentTimestamp
        }
    }

    private fun postToEvent(message: String?, nbOfFiles: Int?, total: Int?, downloadStatus: Int?) {
        MainBus.getInstance()?.send(MediaProgressEvent(message, nbOfFiles, total, downloadStatus))
    }

    fun deleteFilesNotInDB() {
        appWasSynced = false
        removeCorruptedFiles()
    }

    /**
     * Runs on a background helper. It maps files by name without extension and queries the
     * database for 100 names at a time. A file is deleted when it has no matching row, no
     * extension, zero length, or a length different from the row. For example, "a1.mp4" at 480
     * bytes against a stored 500 is deleted.
     */
    fun removeCorruptedFiles() {
        com.bridabex.goops.utilities.Utilities.doInBackgroundWithReturn({
            val mediaDao = AppDatabase.getAppDatabase(SubWayApplication.appContext).nomeMediaDao()

            ZYLog.logLine("Deleting media files that aren't in the DB", DownloadMediaFilesService::class.java.simpleName, "")
            context?.let { context ->
                val downloadedMediaFiles = Utilities.getAllMediaFiles(context)
                // associateBy keeps only the last file for a repeated base name, so earlier files
                // with that name are not checked here.
                val downloadedMediaFilesMap = downloadedMediaFiles.associateBy { it.name.getFileNameWithoutExtension() }
                val downloadedMediaFilesList = downloadedMediaFilesMap.keys.toList()

                downloadedMediaFilesList.chunked(100) { subList ->
                    val filteredMediaList = mediaDao.getAllMediaIn(UserDefaultManager.storeNumber, subList.filterNotNull())
                    val filteredMediaMap = filteredMediaList?.associateBy { it.id } ?: mapOf()

                    subList.forEach { fileName ->
                        val file = downloadedMediaFilesMap[fileName]
                        val currentNomeMedia = file?.name?.getFileNameWithoutExtension()?.let { filteredMediaMap[it] }

                        if (file == null || currentNomeMedia == null || file.name.getExtensionFromFile() == "" || file.exists() && file.length() == 0L || currentNomeMedia.length != file.length()) {
                            file?.delete()
                        }
                    }
                }
            }
            // When the helper reports success, the completion callback refreshes
            // totalNumberOfMediasToDownload from the database.
            return@doInBackgroundWithReturn context
        }, { success, _ ->
            if (success) {
                totalNumberOfMediasToDownload = getTotalNumberOfMedia()
            }
        })
    }
}

/*
 * Downloads one media item, looked up by id in the local database, into the app's media directory
 * through the shared single-download Fetch instance. Construction creates the media directories
 * and loads the item. downloadFile() checks free space, enqueues a request and attaches a
 * listener. The listener reacts only to events whose id matches the current request. On completion
 * it records the update time, renames the file with the item's extension, detaches itself and
 * posts UpdateStorage on the bus. tempRequest is the shared state: it is non-null while a download
 * is pending, and isDownloading() reports that.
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
import com.tonyodev.fetch2core.Func
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.getExtensionFromUrl
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateStorage
import com.bridabex.media.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.io.File

class DownloadSingleMediaFile(
    private val context : Context?,
    private val url: String?,
    private val itemId: String?
) {
    /**
     * Loaded once in init from itemId; if it is null, no extension is added on completion and the
     * space check treats the size as 0.
     */
    var mediaItem: NomeMedia? = null
        private set
    /**
     * Holds the request from enqueue until completion, error or stopDownload; the listener
     * compares event ids against it.
     */
    private var tempRequest: Request? = null

    init {
        context?.let {
            Utilities.createMediaDirectories(it, UserDefaultManager.getMediaFilesLocation() == 1)
        }
        itemId?.let {
            mediaItem = AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).nomeMediaDao().getMediaItem(
                it
            )
        }
    }

    /**
     * The Fetch instance is shared, so this listener also receives events for other downloads;
     * onError and onCompleted ignore any download whose id differs from tempRequest.
     */
    private val fetchListener: FetchListener = object: FetchListener {
        private var tempFile : File? = null
        override fun onWaitingNetwork(download: Download) {

        }

        override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
            // Records the file Fetch writes to so it can be replaced by the renamed file later.
            tempFile = File(download.file)
        }

        override fun onRemoved(download: Download) {

        }

        override fun onResumed(download: Download) {
        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
        }

        override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
        }

        override fun onPaused(download: Download) {
        }

        override fun onError(download: Download, error: Error, throwable: Throwable?) {
            if (download.id != tempRequest?.id) return
            throwable?.printStackTrace()
            // Detaching here stops the shared instance from sending later events to this object;
            // clearing tempRequest makes isDownloading() false.
            SubWayApplication.fetchInstanceSingleDownload?.removeListener(this)
            tempRequest = null
        }

        override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {

        }

        override fun onDeleted(download: Download) {
        }

        override fun onCompleted(download: Download) {
            if (download.id != tempRequest?.id) return
            context?.let {
                AppSharedPreferences.getInstance(it).setDateMediaUpdated(com.bridabex.goops.utilities.Utilities.currentTimestamp)
            }

            val mediaFile = File(download.file)
            mediaItem?.let { item ->
                val extension = "." + item.filePath?.getExtensionFromUrl()
                // renameTo returns false on failure, and that result is not checked, so the file
                // may keep its name without the extension.
                mediaFile.renameTo(File(download.file + extension).also {
                    tempFile = it
                })
            }

            SubWayApplication.fetchInstanceSingleDownload?.removeListener(this)
            tempRequest = null

            // Posted after the request is cleared, so listeners reading isDownloading() see false.
            MainBus.instance?.send(UpdateStorage())
        }

        override fun onCancelled(download: Download) {
        }

        override fun onAdded(download: Download) {
        }
    }

    fun downloadFile() {
        // A location setting of 1 selects the SD card; any other value selects internal storage,
        // and the threshold follows the same choice.
        val useSdCard = UserDefaultManager.getMediaFilesLocation() == 1
        val threshold = if (useSdCard) {
            UserDefaultManager.getSdCardThreshold()
        } else {
            UserDefaultManager.getInternalStorageThreshold()
        }
        try {
            context?.let {
                val mediaDirectory = File(Utilities.getDownloadMediaDirectory(it, useSdCard))
                val totalSizeToDownload = (mediaItem?.length ?: 0).toLong()
                mediaDirectory.mkdirs()
                // Aborts without enqueuing if storage is already full or the item's declared
                // length is at least the free space left after the threshold.
                if (Utilities.isStorageFull(
                        it,
                        useSdCard,
                        threshold
                    ) || totalSizeToDownload >= Utilities.getFreeSpaceWithThreshold(it, useSdCard, threshold)
                ) {
                    return@downloadFile
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure in the space check also stops the download without enqueuing.
            return@downloadFile
        }

        context?.let { context ->
            val file = File(Utilities.getDownloadMediaDirectory(context, useSdCard))
            if (!file.exists()) {
                file.mkdir()
            }
            val path = Utilities.getDownloadMediaDirectory(context, useSdCard) + "/" + itemId
            // A null url leaves tempRequest null, so nothing is enqueued and isDownloading() stays
            // false.
            tempRequest = url?.let { Request(it, path) }
            tempRequest?.priority = Priority.HIGH
            tempRequest?.networkType = NetworkType.ALL
            // REPLACE_EXISTING lets a repeated download of the same item overwrite the earlier
            // request for that path.
            tempRequest?.enqueueAction = EnqueueAction.REPLACE_EXISTING
            tempRequest?.let {
                SubWayApplication.fetchInstanceSingleDownload?.enqueue(it, Func { }, Func { })
                SubWayApplication.fetchInstanceSingleDownload?.addListener(fetchListener)
            }
        }
    }

    /**
     * True from enqueue until completion, error or stopDownload.
     */
    fun isDownloading(): Boolean {
        return tempRequest != null
    }

    fun stopDownload() {
        if(SubWayApplication.fetchInstanceSingleDownload?.isClosed == false) {
            // cancelAll acts on every download in the shared instance, not only this object's
            // request.
            SubWayApplication.fetchInstanceSingleDownload?.cancelAll()
            try {
                SubWayApplication.fetchInstanceSingleDownload?.deleteAllWithStatus(Status.CANCELLED)
                SubWayApplication.fetchInstanceSingleDownload?.deleteAllWithStatus(Status.PAUSED)
                SubWayApplication.fetchInstanceSingleDownload?.deleteAllWithStatus(Status.FAILED)
                SubWayApplication.fetchInstanceSingleDownload?.deleteAllWithStatus(Status.REMOVED)
                SubWayApplication.fetchInstanceSingleDownload?.deleteAllWithStatus(Status.DELETED)
                SubWayApplication.fetchInstanceSingleDownload?.removeListener(fetchListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Cleared even if the instance is closed or deletion throws, so isDownloading() becomes
        // false in every case.
        tempRequest = null
    }
}

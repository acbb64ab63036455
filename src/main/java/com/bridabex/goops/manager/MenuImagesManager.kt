/*
 * Keeps the local copies of menu item images in step with the database and downloads the missing
 * ones through the shared Fetch instance held by SubWayApplication. fetchFiles first deletes local
 * images that have no extension or that no item references any more. It then checks free storage
 * against a threshold, builds DownloadItems from the database image rows and queues those with no
 * local file. The class listens to its own downloads: completion, error and cancellation each bump
 * a shared counter, and once that counter equals the size of filesToDownload, stop cancels the
 * queue, unregisters the listener and purges the leftover records. Each completed file is renamed
 * to add the extension taken from its URL.
 */
package com.bridabex.goops.manager

import android.content.Context
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.kiosk.result.ImageResult
import com.bridabex.goops.service.models.DownloadItem
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.getExtensionFromFile
import com.bridabex.goops.utilities.getExtensionFromUrl
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateStorage
import com.bridabex.media.utilities.Utilities
import org.apache.commons.io.FilenameUtils
import java.io.File

class MenuImagesManager(private var context: Context) : FetchListener {
    /**
     * Items queued in this batch; its size is the count that nbDownloadedFiles must reach before
     * stop runs, and contains relies on DownloadItem equality to keep duplicates out.
     */
    private val filesToDownload = ArrayList<DownloadItem>()
    /**
     * Counts downloads that have finished in any way (completed, failed or cancelled), not only
     * successful ones.
     */
    private var nbDownloadedFiles : Int
    private var saveOnSdCard: Boolean
    private var diskThreshold: Float

    init {
        nbDownloadedFiles = 0
        // A mediaFilesLocation of 1 selects the SD card, and the matching threshold is then handed
        // to isStorageFull.
        saveOnSdCard = UserDefaultManager.mediaFilesLocation == 1
        diskThreshold = if (saveOnSdCard) UserDefaultManager.sdCardThreshold else UserDefaultManager.internalStorageThreshold
    }

    fun fetchFiles() {
        removeCorruptedFiles()
        removeDeletedItems()

        // This check runs after both pruning steps, so space freed by those deletions is counted.
        if (Utilities.isStorageFull(context, saveOnSdCard, diskThreshold)) {
            this.stop()

            return
        }

        Utilities.createMediaDirectories(context, saveOnSdCard)

        // The listener is registered before anything is enqueued, so no callback for this batch
        // arrives unheard.
        SubWayApplication.menuFetchInstance?.addListener(this)
        val itemsList = ArrayList<DownloadItem>()
        val nomeItemDao = AppDatabase.getAppDatabase(context).nomeItemDao()
        val imageList = nomeItemDao.getImages()

        //Store all the remote images in a list
        imageList?.forEach {
            val id = it.id
            val url = it.imageUrl
            if (id != null) {
                if (url != null && url.isNotEmpty()) {
                    // getBaseName drops both the directory and the extension, so an imageUrl
                    // ending in "img/burger.png" gives "burger". Files are downloaded under that
                    // bare name and only get their extension in onCompleted.
                    val fileName = FilenameUtils.getBaseName(url)

                    itemsList.add(DownloadItem(id, url, fileName))
                }
            }
        }

        //look if the remote items have a local counterpart
        itemsList.forEach {
            val mediaFile = Utilities.menuImageExistsLocally(context, it.urlName)

            // An item is queued only when no file for its bare name is found locally.
            if (!(mediaFile != null && mediaFile.exists()) && !filesToDownload.contains(it))
                filesToDownload.add(it)
        }

        //Start download
        if (filesToDownload.isEmpty()) {
            this.stop()
        }
        else {
            val requestList = getRequestList(filesToDownload)

            // The enqueue callback reports one error value per request, and a single value other
            // than NONE stops the whole batch.
            SubWayApplication.menuFetchInstance?.enqueue(requestList.toList()) { updatedRequests: List<Pair<Request, com.tonyodev.fetch2.Error>> ->
                if (updatedRequests.any { it.second != com.tonyodev.fetch2.Error.NONE })
                    this.stop()
            }
        }
    }

    private fun getRequestList(listFiles: ArrayList<DownloadItem>): List<Request> {
        val requestArray = ArrayList<Request>()

        listFiles.forEach {
            // The target path ends with the bare urlName, which is what onCompleted later matches
            // on.
            val tempFileDir = Utilities.getMenuImagesDirectory(context, saveOnSdCard) + "/" + it.urlName
            val tempRequest = Request(it.url!!, tempFileDir)

            tempRequest.priority = Priority.HIGH
            tempRequest.networkType = NetworkType.ALL
            tempRequest.enqueueAction = EnqueueAction.REPLACE_EXISTING

            requestArray.add(tempRequest)
        }

        return requestArray
    }

    private fun stop() {
        // With no Fetch instance, or with a closed one, there is nothing to cancel, so the method
        // returns early.
        if (SubWayApplication.menuFetchInstance == null || SubWayApplication.menuFetchInstance!!.isClosed) {
            return
        }

        try {
            SubWayApplication.menuFetchInstance?.cancelAll()
            SubWayApplication.menuFetchInstance?.removeListener(this)
            // Clears the Fetch records of every download that did not complete, so they are not
            // carried into the next run.
            SubWayApplication.menuFetchInstance?.deleteAllWithStatus(Status.CANCELLED)
            SubWayApplication.menuFetchInstance?.deleteAllWithStatus(Status.PAUSED)
            SubWayApplication.menuFetchInstance?.deleteAllWithStatus(Status.FAILED)
            SubWayApplication.menuFetchInstance?.deleteAllWithStatus(Status.REMOVED)
            SubWayApplication.menuFetchInstance?.deleteAllWithStatus(Status.DELETED)
        }
        catch (e: Exception) {
            // Failures are printed but never rethrown, so stop never throws into a listener
            // callback or into fetchFiles.
            e.printStackTrace()
        }
    }

    override fun onAdded(download: Download) {
    }

    override fun onCancelled(download: Download) {
        nbDownloadedFiles++

        if (nbDownloadedFiles == filesToDownload.size) {
            this.stop()
        }
    }

    override fun onCompleted(download: Download) {
        val mainBus = MainBus.instance
        mainBus?.send(UpdateStorage())

        val mediaFile = File(download.file)
        // The downloaded file's name equals urlName because the request path was built from it.
        val file = filesToDownload.firstOrNull { it.urlName == mediaFile.name }
        val extension = file?.url?.getExtensionFromUrl()
        // For example, ".../burger" whose URL ends in ".png" becomes ".../burger.png".
        val newPath = "${download.file}.$extension"
        val newFile = File(newPath)

        mediaFile.renameTo(newFile)

        nbDownloadedFiles++

        if (nbDownloadedFiles == filesToDownload.size) {
            this.stop()
        }
    }

    override fun onDeleted(download: Download) {
    }

    override fun onDownloadBlockUpdated(download: Download, downloadBlock: DownloadBlock, totalBlocks: Int) {
    }

    override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {
        // Errors count toward the total, so a failed file does not hold the batch open.
        nbDownloadedFiles++

        if (nbDownloadedFiles == filesToDownload.size) {
            this.stop()
        }
    }

    override fun onPaused(download: Download) {
    }

    override fun onProgress(download: Download, etaInMilliSeconds: Long, downloadedBytesPerSecond: Long) {
    }

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {
    }

    override fun onRemoved(download: Download) {
    }

    override fun onStarted(download: Download, downloadBlocks: List<DownloadBlock>, totalBlocks: Int) {
    }

    override fun onWaitingNetwork(download: Download) {
    }

    override fun onResumed(download: Download) {
    }

    private fun removeDeletedItems() {
        val toDelete = ArrayList<ImageResult>()
        val nomeItemDao = AppDatabase.getAppDatabase(context).nomeItemDao()

        // Each removed entry fills both ImageResult fields, so imageUrl below holds the same
        // value.
        val removedItems = nomeItemDao.getRemovedItems().map { ImageResult(it, it) }

        toDelete.addAll(removedItems)

        toDelete.forEach {
            // The removed entries are item ids, which name the local copies as DownloadMenuService deletes them.
            val fileName = FilenameUtils.getBaseName(it.imageUrl)
            val localMenuImage = Utilities.menuImageExistsLocally(context, fileName)

            localMenuImage?.delete()
        }

        val allItemsWithImages = nomeItemDao.getItemWithImages()
        // Holds the file name, with extension, of every item's imageUrl; a local image survives
        // only if its name matches one, e.g. "burger.png" is kept while some imageUrl ends in
        // "burger.png".
        val allItems = allItemsWithImages?.map { it.item }?.map { FilenameUtils.getName(it?.imageUrl) } ?: ArrayList()
        val menuImages = Utilities.getAllMenuImages(context)

        menuImages.forEach {
            if (!allItems.contains(it.name))
                it.delete()
        }
    }

    /**
     * Downloads are written without an extension and get one only in onCompleted, so a file still
     * lacking one never went through that rename.
     */
    private fun removeCorruptedFiles() {
        val menuImages = Utilities.getAllMenuImages(context)

        menuImages.forEach {
            val extension = it.name.getExtensionFromFile()

            if (extension.isEmpty()) {
                it.delete()
            }
        }
    }

    companion object
}

/*
 * Downloads menu images listed in the local database through the shared menu Fetch instance,
 * running as a foreground service until the batch ends. onCreate picks the storage location and
 * threshold, bails out if storage is full, prepares directories, registers this service as the
 * Fetch listener and opens the database; onStartCommand then shows the notification and calls
 * fetchFiles. fetchFiles cleans up stale files, collects images not yet on disk and enqueues one
 * request each. Every completed, cancelled or failed download bumps a shared counter, and when it
 * equals the queued count, stop purges the Fetch queue and ends the service.
 */
package com.bridabex.goops.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.Error
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.Status
import com.tonyodev.fetch2core.DownloadBlock
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.service.models.DownloadItem
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.getExtensionFromFile
import com.bridabex.goops.utilities.getExtensionFromUrl
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateStorage
import com.bridabex.goops.views.activities.MasterActivity
import com.bridabex.media.utilities.Utilities
import java.io.File

class DownloadMenuService : Service(), FetchListener {

    private val channelId = "LabellingChanel"
    private val channelName = "OPS"
    private var description = "Updating ops data..."
    private var notificationManager: NotificationManager? = null
    private val notificationID = 9900
    /**
     * Counts downloads that have finished in any way (completed, cancelled or error); stop runs
     * once it equals filesToDownload.size.
     */
    private var nbDownloadedFiles = 0

    /**
     * True only when the media location setting equals 1; it selects both the threshold below and
     * the directory each request writes to.
     */
    private var saveOnSdCard = false
    private var diskThreshold = 0f
    private var appDatabase: AppDatabase?= null

    /**
     * Kept as a field because the callbacks use it after fetchFiles returns: its size ends the
     * batch, and onCompleted looks up a file's URL here by id.
     */
    private val filesToDownload = ArrayList<DownloadItem>()

    override fun onBind(intent: Intent?): IBinder?
    {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        saveOnSdCard = UserDefaultManager.getMediaFilesLocation() == 1
        diskThreshold = if(saveOnSdCard) UserDefaultManager.getSdCardThreshold() else UserDefaultManager.getInternalStorageThreshold()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager = getSystemService(NotificationManager::class.java)
        }
        // Checking if storage is full
        if(Utilities.isStorageFull(applicationContext, saveOnSdCard, diskThreshold)){
            // Returns before the listener is registered and the database is opened, so appDatabase
            // stays null on this path.
            stop()
            return
        }
        Utilities.createMediaDirectories(this, saveOnSdCard)
        // Registered here and removed in stop; without it the counter never advances and the
        // service never stops.
        SubWayApplication.menuFetchInstance?.addListener(this@DownloadMenuService)

        //Database initialization
        appDatabase = AppDatabase.getAppDatabase(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        createNotificationChannel()
        val notificationIntent = Intent(this, MasterActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(this,
            0, notificationIntent, 0)
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentText(description)
            .build()
        startForeground(notificationID, notification)
        fetchFiles()
        // The system will not recreate this service after killing it; a new start command is
        // needed.
        return Service.START_NOT_STICKY
    }

    //Creating the notification channel
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT
            )
            serviceChannel.description = description
            serviceChannel.setShowBadge(false)
            serviceChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager?.createNotificationChannel(serviceChannel)
        }
    }

    private fun removeNotification(){
        notificationManager?.cancel(notificationID)
    }

    /**
     * Cleanup runs first, so files deleted there are no longer on disk when the local-existence
     * check below runs.
     */
    private fun fetchFiles() {
        removeCorruptedFiles()
        removeDeletedItems()

        val imagesLists = ArrayList<DownloadItem>()

        // Fetching image items
        val imageItems = appDatabase?.nomeItemDao()?.getImages()
        if (imageItems != null) {
            for(item in imageItems){
                val id = item.id
                val image = item.imageUrl

                // Items with a null id or a null or empty URL are skipped and never downloaded.
                if(id != null && image != null && image.isNotEmpty()){
                    imagesLists.add(DownloadItem(id, image))
                }
            }

        }

        // Adding files to list
        for (file in imagesLists){
            val localImage = Utilities.menuImageExistsLocally(this, file.id)
            // An image already on disk needs nothing; otherwise contains relies on DownloadItem
            // equality to avoid queuing the same item twice.
            if(localImage != null && localImage.exists()){
            }else if(!filesToDownload.contains(file)){
                filesToDownload .add(file)
            }
        }

        // With nothing queued no Fetch callback will arrive, so the service must stop here or it
        // would stay in the foreground.
        if (filesToDownload.isEmpty()) {
            stop()
            return
        }

        // The callback gets one (request, error) pair per request; a single pair with an error
        // other than NONE stops the whole batch.
        SubWayApplication.menuFetchInstance?.enqueue(
            getRequestList(filesToDownload).toList()
        ) { result: List<Pair<Request, Error>> ->
            if (result.any { it.second != Error.NONE })
                stop()
        }
    }

    private fun getRequestList( listFiles: ArrayList<DownloadItem> ): List<Request> {
        val requestArray = arrayListOf<Request>()
        for (file in listFiles) {
            // The target path has no extension: id "42" gives "<menu images dir>/42", and
            // onCompleted later adds the extension taken from the URL.
            val tempFileDir = Utilities.getMenuImagesDirectory(this, saveOnSdCard)+"/"+file.id
            val tempRequest = Request( file.url, tempFileDir).apply {
                priority = Priority.HIGH
                networkType = NetworkType.ALL
                // An existing download for the same request is replaced rather than reused.
                enqueueAction = EnqueueAction.REPLACE_EXISTING
            }

            requestArray.add(tempRequest)
        }

        return requestArray
    }



    /**
     * Cancels everything, detaches the listener so later callbacks no longer touch the counter,
     * then deletes records in every non-success state; exceptions are only printed so stopSelf
     * still runs.
     */
    private fun stop() {
        SubWayApplication.menuFetchInstance?.let { fetchInstance ->
            if (!fetchInstance.isClosed) {
                try {
                    fetchInstance.cancelAll()
                    fetchInstance.removeListener(this@DownloadMenuService)
                    fetchInstance.deleteAllWithStatus(Status.CANCELLED)
                    fetchInstance.deleteAllWithStatus(Status.PAUSED)
                    fetchInstance.deleteAllWithStatus(Status.FAILED)
                    fetchInstance.deleteAllWithStatus(Status.REMOVED)
                    fetchInstance.deleteAllWithStatus(Status.DELETED)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        stopSelf()
    }

    override fun onAdded(download: Download) {}

    override fun onCancelled(download: Download) {
        // A cancelled or failed download counts as handled, so the batch still stops.
        nbDownloadedFiles++

        if (nbDownloadedFiles == filesToDownload.size)
            stop()
    }

    override fun onCompleted(download: Download) {
        // Updating used storage
        MainBus.instance?.send(UpdateStorage())

        // Renaming file after download
        val filePath = download.file
        val file = File(filePath)
        // The downloaded file's name is the item id, which is how its URL, and so its extension,
        // is found; e.g. "42" with a URL ending in jpg becomes "42.jpg".
        val extension = filesToDownload.find { it.id == file.name }?.url?.getExtensionFromUrl()
        val newFile = File(filePath+"."+extension)
        // The rename is what marks the file as finished; a file left without an extension is
        // deleted by removeCorruptedFiles on the next run.
        file.renameTo(newFile)

        // Update download counter
        nbDownloadedFiles++

        if (nbDownloadedFiles == filesToDownload.size)
            // The count check comes after the rename so the last file is renamed before stop runs.
            stop()
    }


    override fun onDeleted(download: Download) {}

    override fun onDownloadBlockUpdated(
        download: Download,
        downloadBlock: DownloadBlock,
        totalBlocks: Int
    ) {}

    /**
     * Errors count toward the total as well, so one failure does not leave the batch waiting
     * forever.
     */
    override fun onError(download: Download, error: Error, throwable: Throwable?) {
        nbDownloadedFiles++

        if (nbDownloadedFiles == filesToDownload.size)
            stop()
    }

    override fun onPaused(download: Download) {}

    override fun onProgress(
        download: Download,
        etaInMilliSeconds: Long,
        downloadedBytesPerSecond: Long
    ) {}

    override fun onQueued(download: Download, waitingOnNetwork: Boolean) {}

    override fun onRemoved(download: Download) {}

    override fun onResumed(download: Download) {}

    override fun onStarted(
        download: Download,
        downloadBlocks: List<DownloadBlock>,
        totalBlocks: Int
    ) {}

    override fun onWaitingNetwork(download: Download) {}

    override fun onDestroy() {
        super.onDestroy()

        // notificationManager is only set on Android O and later, so the cancel is limited to
        // those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            removeNotification()
        }
    }

    // Removing deleted items from local storage
    private fun removeDeletedItems(){
        // The database yields ids of removed items; each is resolved to a local file, and a null
        // result means nothing on disk to delete.
        val removedFiles = ArrayList<String>()

        // Removing deleted images from local storage
        val removedImages = appDatabase?.nomeItemDao()?.getRemovedItems() ?: ArrayList()
        removedFiles.addAll(removedImages)

        for(file in removedFiles){
            val localImage = Utilities.menuImageExistsLocally(this, file)
            localImage?.delete()
        }
    }

    // Remove corrupted images/videos from storage
    private fun removeCorruptedFiles(){
        // Any menu image whose name has no extension, such as "42" from a download that was never
        // renamed, is treated as incomplete and deleted.
        val localFiles = Utilities.getAllMenuImages(this)
        for (localFile in localFiles){
            val fileName = localFile.name
            val extension = fileName.getExtensionFromFile()
            if(extension.isEmpty()){
                localFile.delete()
            }
        }
    }

    companion object {
        /**
         * Neither constant is read inside this class; both are public for use by other code.
         */
        const val fetchMenuImagesDownloadNameSpace = "fetchMenuImagesDownloadNameSpace"
        const val downloadConcurrentLimit = 1
    }

}

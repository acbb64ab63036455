/*
 * Uploads locally captured photos and videos for the current store and records the server URLs
 * they get in the database. A call to upload reads task input file rows through getBy(3, storeId)
 * on a background thread and keeps those not removed whose file still exists. A main-thread
 * coroutine then uploads them one at a time on the IO dispatcher. Each confirmed upload changes
 * the row's sync state, inserts a File row holding the returned URL, and points the task input
 * file at that row instead of its local path. The captured directory is deleted only when every
 * upload in a run succeeded, and the upload callback gets false on each no-media exit, after the
 * loop and from the exception handler.
 */
package com.bridabex.checklist.service.retrofit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.integration.SessionProvider
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.checklist.persistence.database.dao.FileDao
import com.bridabex.checklist.persistence.database.dao.TaskExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionFileDao
import com.bridabex.checklist.persistence.database.entity.ChecklistLog
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile
import com.bridabex.checklist.persistence.database.entity.File as ChecklistFile
import com.bridabex.checklist.service.ChecklistEnvironment
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.MediaUtilities
import com.bridabex.checklist.utilities.getExtensionFromUrl
import com.bridabex.checklist.utilities.identifyingMediaType
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.threeten.bp.Duration
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneOffset

/**
 * Built only through getInstance, so the process holds one instance, and its storeId can change
 * later through changeStoreId.
 */
class UploadManager private constructor(
    internal val context: Context,
    private val checklistDatabase: ChecklistDatabase,
    private val sessionProvider: SessionProvider,
    private val environment: ChecklistEnvironment,
    internal var storeId: String
) {


    companion object {
        /**
         * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
         * published instance.
         */
        @Volatile
        private var instance: UploadManager? = null;

        /**
         * Double-checked locking: the first call builds the instance, and every later call returns
         * it and ignores its arguments. storeId starts as the session's store id, or an empty
         * string when that is null.
         */
        fun getInstance(
            context: Context,
            checklistDatabase: ChecklistDatabase,
            environment: ChecklistEnvironment,
            sessionProvider: SessionProvider
        ): UploadManager {
            return instance ?: synchronized(this) {
                instance ?:  UploadManager(
                    context, checklistDatabase, sessionProvider, environment, sessionProvider.storeId ?: ""
                ).also {
                    instance = it
                }
            }
        }

    }
    /**
     * Null until upload stores a callback; until then logForChecklist drops messages.
     */
    private var checklistLoggingCallback: ((ChecklistLog) -> Unit)? = null
    /**
     * Readable from outside but assigned only by upload; invoked with false when a run ends.
     */
    var checklistUploadCallback: ((Boolean) -> Unit)? = null
        private set

    /**
     * Written by the background query in getUploadData and read in its completion callback.
     */
    private var listTaskInputExecutionFiles: List<TaskInputExecutionFile>? = null
    private val fileDao: FileDao = checklistDatabase.fileDao()
    private val taskExecutionDao: TaskExecutionDao = checklistDatabase.executionDao()

    internal val taskInputExecutionFileDao: TaskInputExecutionFileDao = checklistDatabase.taskInputExecutionFileDao()

    /**
     * Cleared and refilled on each run, then iterated by the coroutine in startUploading.
     */
    private val uploadMediaEntityList = ArrayList<UploadMediaEntity>()
    /**
     * Runs on the main thread under a SupervisorJob, so a failed run does not cancel the scope and
     * later runs can still launch.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val bgDispatcher = Dispatchers.IO
    /**
     * Catches whatever escapes the upload coroutine, prints it, and reports false so the caller is
     * not left waiting.
     */
    private val handler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            checklistUploadCallback?.invoke(false)
        }
    }

    /**
     * A null argument is ignored and keeps the current id, which later queries and uploads use.
     */
    fun changeStoreId(mStoreId: String?) {
        if(mStoreId != null) {
            this.storeId = mStoreId
        }
    }

    /**
     * Compares the stored refresh date with the current UTC time. Duration.toMinutes truncates, so
     * a refresh at 10:00:30 and a check at 10:01:10 give 0 minutes and false. A refresh date in
     * the future gives a negative count and also false. The result is false when ChecklistModule
     * has no instance.
     */
    fun isUploadNecessary(): Boolean {
        var uploadNecessary = false
        ChecklistModule.getInstance()?.let {
            val lastServerRefreshDateStr = it.preferences.getChecklistRefreshDateOrDefault()
            val lastServerRefreshDate = LocalDateTime.parse(lastServerRefreshDateStr)

            val minutes = Duration.between(lastServerRefreshDate, LocalDateTime.now(ZoneOffset.UTC)).toMinutes()

            if (minutes >= 1){
                uploadNecessary = true
            } else {
                uploadNecessary = false
            }

        }

        return uploadNecessary
    }


    /**
     * Runs asynchronously, so the caller continues before the row's state is updated.
     */
    private fun changeTaskInputExecutionFilesSyncState(key:String, fromState: Int, toState: Int) {
        ChecklistUtilities.doInBackground {
            taskInputExecutionFileDao.updateSingle(key, fromState, toState, storeId)
        }
    }

    /**
     * Queries on a background thread and builds the upload list in the completion callback, which
     * runs after the query finishes.
     */
    private fun getUploadData() {
        logForChecklist("Getting upload data", "")
        ChecklistUtilities.doInBackgroundWithCallback(
            {
                listTaskInputExecutionFiles = taskInputExecutionFileDao.getBy(3, storeId)
            },
            {
                // When the callback's flag is false the run stops here without invoking the upload
                // callback.
                if (!it) return@doInBackgroundWithCallback
                if (listTaskInputExecutionFiles?.isEmpty() == true){
                    checklistUploadCallback?.invoke(false)
                    logForChecklist("There are no new media to be uploaded", "")
                    return@doInBackgroundWithCallback
                }


                uploadMediaEntityList.clear()
                var hasModifications = false
                // The empty case already returned above, so this holds whenever the list is
                // non-null; a null list falls through to the no-modifications exit.
                if (listTaskInputExecutionFiles?.size ?: 0 > 0) {
                    listTaskInputExecutionFiles?.forEach { task ->
                        if (!task.isRemoved) {
                            // Rows whose file is gone are skipped and keep their current sync
                            // state.
                            if (File(task.filePath ?: "").exists()) {
                                uploadMediaEntityList.add(
                                    UploadMediaEntity(
                                        task.key,
                                        task.filePath ?: ""
                                    )
                                )
                            }

                        }
                    }
                    hasModifications = true
                }

                if  (!hasModifications) {
                    checklistUploadCallback?.invoke(false)
                    logForChecklist("There are no new media to be uploaded", "")
                    return@doInBackgroundWithCallback
                }

                // startUploading makes its own empty check, which covers runs where every row was
                // filtered out.
                startUploading()
            }

        )


    }

    private fun deleteMediaDirectories() {
        logForChecklist("Deleting compressed and captured directories to save space", "")
        MediaUtilities.deleteCapturedDirectory(context)
    }

    /**
     * Iterates the shared list inside one launched coroutine.
     */
    private fun startUploading() {
        if (uploadMediaEntityList.isEmpty()) {
            checklistUploadCallback?.invoke(false)
            logForChecklist("There are no media to be uploaded", "")
            return
        }
        logForChecklist("Starting the upload of ${uploadMediaEntityList.size} medias", "")
        uiScope.launch(handler) {
            var allUploaded = true
            for (uploadMediaEntity in uploadMediaEntityList) {
               // Each upload is awaited before the next one starts, so uploads run one at a time
               // while the blocking network call stays off the main thread. An exception from
               // uploadMedia is rethrown at await, which ends the loop, skips the directory
               // deletion and reaches the handler.
               if (( uiScope.async (bgDispatcher) {uploadMedia(uploadMediaEntity)}).await() == 0) allUploaded = false
            }
            // The captured directory is deleted only when every upload succeeded, so files whose
            // upload failed stay on disk to retry on a later sync.
            if (allUploaded) deleteMediaDirectories()
            checklistUploadCallback?.invoke(false)
        }
    }


    /**
     * Reads or re-encodes the file, sends it, and on server confirmation schedules the database
     * updates. Rows whose upload failed keep their state for a later run.
     */
    internal suspend fun uploadMedia(uploadMediaEntity: UploadMediaEntity):Int {
        logForChecklist(
            "Uploading ${uploadMediaEntity.mediaFilePath}",
            "[taskInputExecutionFileKey = ${uploadMediaEntity.taskInputExecutionFileKey}]"
        )
        var mediaData: ByteArray? = null
        var uploaded = 0

        // Videos are sent as their raw bytes; every other file is decoded and re-encoded as JPEG.
        if (uploadMediaEntity.mediaFilePath.identifyingMediaType() == "VIDEO") {
            mediaData =
                convertVideoToByte(uploadMediaEntity.mediaFilePath)
        } else {
            val bitmap =
                getBitmap(uploadMediaEntity.mediaFilePath)
            if (bitmap != null) {
                mediaData = convertImageToByte(
                    bitmap

                )
            }

            // Frees the bitmap's pixel memory once the bytes are taken.
            bitmap?.recycle()

        }


        // A null or empty payload, such as an image that could not be decoded, returns 0 without
        // sending a request.
        if (mediaData != null && mediaData.isNotEmpty()) {
            val type: String =
                if (uploadMediaEntity.mediaFilePath.isNotEmpty()) {
                    uploadMediaEntity.mediaFilePath.identifyingMediaType()
                } else ""


            val fileFormat =
                getExtensionFromUrl(uploadMediaEntity.mediaFilePath)
            // For a path ending in .jpg this gives image/jpg. The request body gets image/jpeg,
            // but the uploader below receives the string without the replacement.
            val contentType = "${if (type == "VIDEO") "video" else "image"}/$fileFormat"
            val requestBody = RequestBody.create(
                contentType.replace("jpg", "jpeg").toMediaTypeOrNull(),
                mediaData
            )


                val checklistService = ChecklistService.createUploader(
                    context,
                    contentType,
                    storeId,
                    environment,
                    sessionProvider
                )

            // execute() blocks until the response arrives, which is why this method runs on
            // bgDispatcher.
            val response = checklistService.upload(
                requestBody
            ).execute()

            if (response.isSuccessful) {
                val updateResponse = response.body()
                // A successful HTTP response whose status is not "success" returns 0 and logs
                // nothing.
                if (updateResponse?.status == "success") {
                    // uploaded
                    uploaded = 1
                    changeTaskInputExecutionFilesSyncState(
                        uploadMediaEntity.taskInputExecutionFileKey,
                        SyncEntity.upload(context),
                        SyncEntity.notSynced(context)
                    )
                    logForChecklist(
                        "Uploading Complete",
                        "[taskInputExecutionFileKey = ${uploadMediaEntity.taskInputExecutionFileKey}]"
                    )
                    // These database writes run asynchronously, so the method returns 1 before
                    // they finish.
                    ChecklistUtilities.doInBackground {
                        val mediaUrl = updateResponse.result?.mediaUrl
                        val taskInputExecutionFile =
                            taskInputExecutionFileDao.get(
                                uploadMediaEntity.taskInputExecutionFileKey,
                                storeId
                            )


                        val internalizedDate = LocalDateTime.now(ZoneOffset.UTC);

                        val file = ChecklistFile(
                            type = if (type == "VIDEO") "video" else "image",
                            url = mediaUrl,
                            name = "${if (type == "VIDEO") "Video" else "Image"} Uploaded",
                            updatedBy = null
                        )

                        file.mappedVersion = taskInputExecutionFile?.mappedVersion
                        file.syncState = SyncEntity.notSynced(context)
                        file.locationId = storeId
                        file.createdDate = internalizedDate
                        fileDao.insert(file)
                        // Links the row to the new File and clears filePath, so this local path is
                        // no longer tied to the row.
                        taskInputExecutionFile?.fileKey = file.key
                        taskInputExecutionFile?.filePath = null
                        taskInputExecutionFile?.let {
                            taskInputExecutionFileDao.update(
                                it
                            )
                        }
                    }


                }
            } else {
                // failed
                // skip for now, will try again next sync
                logForChecklist(
                    "Uploading Failed, skipping file for now...",
                    "[taskInputExecutionFileKey = ${uploadMediaEntity.taskInputExecutionFileKey}]"
                )
            }
        }
        // The return value is 1 when the server confirmed the upload and 0 otherwise.
        return uploaded
    }

    /**
     * Always encodes as JPEG at quality 40, whatever the source format.
     */
    private fun convertImageToByte(
        bitmap: Bitmap
    ): ByteArray? {
        var data: ByteArray? = null
        try {
            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos)
            data = baos.toByteArray()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return data
    }

    /**
     * Returns null when the file cannot be opened or decoded; decodeStream also returns null for
     * undecodable data.
     */
    private fun getBitmap(path: String): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val f = File(path)
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            bitmap = FileInputStream(f).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }


    /**
     * Loads the whole file into memory; returns null when it cannot be read.
     */
    private fun convertVideoToByte(videoPath: String): ByteArray? {
        val file = File(videoPath)
        try {
            return file.readBytes()

        } catch (e: FileNotFoundException) {
            println("File Not Found.")
            e.printStackTrace()
        } catch (el: IOException) {
            println("Error Reading The File.")
            el.printStackTrace()
        }
        return null
    }


    /**
     * Starts the background query first and stores the callbacks afterwards; both are read when
     * the query's completion callback runs.
     */
    fun upload (
        isUploading: (Boolean) -> Unit
        , checklistLogCallback: ((ChecklistLog) -> Unit)?
    ) {
        Log.i("Checklist Upload", "Checklist upload started")
        getUploadData()

        checklistLoggingCallback = checklistLogCallback
        checklistUploadCallback = isUploading
    }

    /**
     * Does nothing when no logging callback has been set.
     */
    private fun logForChecklist(message: String, additionalInfo: String, singleLine: Boolean? = false) {
        checklistLoggingCallback?.invoke(ChecklistLog(message, "Checklist upload", additionalInfo, singleLine))
    }

    /**
     * Pairs a task input file key with the local path to upload for it.
     */
    internal class UploadMediaEntity(
        val taskInputExecutionFileKey: String,
        val mediaFilePath: String
    )
}

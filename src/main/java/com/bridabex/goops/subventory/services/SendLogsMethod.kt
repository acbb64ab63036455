/*
 * Packages a support request with diagnostic files into a zip in the app's external cache and
 * sends it through SVNotificationService, retrying on failure. sendSupportNotification builds the
 * notification, flushes logs from the database to files, then runs CompressTask off the main
 * thread. That task collects shared preferences, crash reports, one database file, an optional
 * JSON file and an archive of log files into a zip attached to the notification. When it finishes,
 * sendNotif posts the notification: a status of 0 runs the caller's callback and clears the cache
 * directory, while failures retry until retryCount reaches MAX_AMOUNT_OF_RETRIES. Instances must
 * come from newInstance so mContext is set, and retryCount is shared by every send made through
 * the same instance.
 */
package com.bridabex.goops.subventory.services

import android.content.Context
import android.os.AsyncTask
import com.bridabex.checklist.persistence.database.ChecklistDatabase
import com.bridabex.goops.crashreporter.utils.CrashUtils
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.loadconfiguration.FileCenter
import com.bridabex.goops.subventory.parallelism.ThreadHelper
import com.bridabex.goops.subventory.realm.RealmManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.utilities.CompressFile
import com.bridabex.goops.subventory.utilities.Error
import com.bridabex.goops.subventory.utilities.JSONHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.capitalizeFirstLetter
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import org.apache.commons.io.FileUtils

class SendLogsMethod {

    /**
     * Null until newInstance assigns it; while null, sendSupportNotification builds the
     * notification but never sends it.
     */
    private var mContext: Context? = null
    private val supportNotificationCacheDir = "supportNotificationCache"
    /**
     * Starts at 0 and is raised only by errorFunction; against MAX_AMOUNT_OF_RETRIES of 3, a first
     * send is attempted at most four times.
     */
    var retryCount = 0
    val MAX_AMOUNT_OF_RETRIES = 3

    companion object {

        /**
         * The only place mContext is set, so a directly constructed SendLogsMethod() keeps a null
         * context.
         */
        fun newInstance(mContext: Context): SendLogsMethod {
            val sendLogsService = SendLogsMethod()
            sendLogsService.mContext = mContext
            return sendLogsService
        }
    }

    /**
     * Zips the log file paths returned by getAllLogFileURLs into LogFiles_<store>_<timestamp>.zip
     * inside compressedDir and returns that path, or null when no log files are found, so the
     * caller adds nothing.
     */
    private fun logFilesArchiveURL(compressedDir: File, numberOfFiles: Int?): String? {

        val logFileURLs = SVNotificationService().getAllLogFileURLs(mContext, numberOfFiles)

        if (logFileURLs.size != 0) {
            val filename = String.format(
                "LogFiles_%s_%s.zip", storeNumber(),
                FileCenter.timestampStringFromDate(Date())
            )

            val zipFile = File(compressedDir, filename)

            // zip() writes the archive to disk before its path is returned.
            var zip = CompressFile(logFileURLs.toTypedArray(), zipFile.absolutePath)
            zip.zip()
            return zipFile.absolutePath
        }

        return null
    }

    // Send Notification Now
    fun sendSupportNotification(
        from: String,
        phone: String,
        email: String,
        subject: String,
        message: String,
        jsonResponse: File? = null,
        dbToAttach: Int = 0,
        callback: (() -> Unit)? = null
    ) {

        val service = SVNotificationService()
        // A blank or whitespace-only message becomes "(none)"; any other message is kept
        // untrimmed.
        val m = if (message.trim().isEmpty()) "(none)" else message
        // Build the support notification

        val supportNotification =
            service.makeSupportNotification(mContext, from, phone, email, subject, m)

        // Move Logs From DB to file then Execute Main Task
        if (mContext != null && hasStoragePermission()) {
            // The compress task starts only inside the completion lambda, so logs moved out of the
            // database are on disk before logFilesArchiveURL gathers them; without context or
            // storage permission nothing is sent and callback never runs.
            Utilities.moveLogsFromDBToFile(mContext!!) {
                CompressTask(
                    exportAllRealmDatabases = false,
                    includeLogs = true,
                    supportNotification = supportNotification,
                    jsonResponse = jsonResponse,
                    dbToAttach = dbToAttach,
                    callback = callback
                ).execute()
            }
        }

    }

    /**
     * Builds the zip in doInBackground and sends it in onPostExecute; an exception or
     * OutOfMemoryError while building is only printed, so the notification is still sent with
     * whatever attachment fields were set before the failure.
     */
    inner class CompressTask(
        private var exportAllRealmDatabases: Boolean,
        private var includeLogs: Boolean,
        private var supportNotification: SVNotificationService.SVNotification,
        private val jsonResponse: File?,
        private var dbToAttach: Int,
        private var callback: (() -> Unit)?
    ) : AsyncTask<Void, Void, Void?>() {

        /**
         * This one service instance is handed to sendNotif and reused for every retry.
         */
        private var service: SVNotificationService = SVNotificationService()

        override fun doInBackground(vararg voids: Void): Void? {

            val clientName = "accuops"
            val threadId = ThreadHelper.getCurrentThreadId()

            try {

                // start the instance to keep it open during an async action
                RealmManager.currentInstance().addInstance(threadId)

                // Creates Directory if Not Already There
                val compressedDir = File(mContext?.externalCacheDir, supportNotificationCacheDir)
                if(!compressedDir.exists())
                    compressedDir.mkdir()

                // With clientName "accuops" the prefix is "BOHAOps", giving names like
                // BOHAOpsAndroid_<store>_<timestamp>.zip.
                val filename =
                    String.format(
                        (if (clientName.equals("accuops", ignoreCase = true)) "BOHAOps" else clientName).capitalizeFirstLetter() + "Android_%s_%s.zip",
                        storeNumber(),
                        FileCenter.timestampStringFromDate(Date())
                    )

                val zipFile = ZipFile(compressedDir.getAbsolutePath() + "/" + filename)
                val parameters = ZipParameters()
                parameters.compressionMethod = CompressionMethod.DEFLATE
                parameters.compressionLevel = CompressionLevel.NORMAL

                // The attachment is pointed at the zip before any file is added, so it is already
                // set if a later step throws.
                supportNotification.attachment = zipFile.file
                supportNotification.filename = filename
                val fileList = ArrayList<File>()

                if(exportAllRealmDatabases)
                {
                    val fileArrayList = RealmService.exportAllRealmDatabases(mContext)
                    fileList.addAll(fileArrayList)
                }

                if(includeLogs)
                {
                    // Passes 1 as numberOfFiles; the logs arrive as a nested zip that becomes a
                    // single entry of the outer archive.
                    logFilesArchiveURL(compressedDir,1)?.let { fileList.add(File(it)) }
                }

                // extractSharedPreferences writes outputPrefsFile, which is then added every time
                // this line is reached.
                AppSharedPreferencesExtractor.extractSharedPreferences(mContext)
                fileList.add(AppSharedPreferencesExtractor.outputPrefsFile)

                // getAllCrashes may return null, in which case no crash entry is added.
                val crashesDir = CrashUtils.getAllCrashes(compressedDir)
                crashesDir?.let {
                    fileList.add(File(it))
                }

                // Add db file
                val databaseFilePath = when (dbToAttach) {
                    1 -> ChecklistDatabase.getAppDatabase(SubWayApplication.getAppContext()).openHelper.writableDatabase.path
                    else -> AppDatabase.getAppDatabase(SubWayApplication.getAppContext()).openHelper.writableDatabase.path
                }
                databaseFilePath?.let {
                    var dbFile = File(it)
                    if(dbFile.exists())
                    {
                        fileList.add(dbFile);
                    }
                }

                // and don't forget about any temp files that you might want to delete when done
                // Add Json Response File
                if (jsonResponse != null) {
                    if (jsonResponse.exists()) {
                        fileList.add(jsonResponse)
                    }
                }

                // Every collected file is written in this one call using DEFLATE at normal level.
                zipFile.addFiles(fileList,parameters)

                // Removes json file
                if (jsonResponse != null) {
                    // The zip now holds its contents, so the JSON file is removed here.
                    jsonResponse.delete()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            } catch (ex: OutOfMemoryError) {
                ex.printStackTrace()
            } finally {

                // remove the instance when done
                RealmManager.currentInstance().removeInstance(threadId)
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            super.onPostExecute(result)

            // Runs on the main thread after doInBackground returns, whether building the zip
            // succeeded or threw.
            this@SendLogsMethod.sendNotif(service, supportNotification, callback)
        }
    }

    /**
     * Deletes the whole cache directory, taking the support zip and the nested log archive with
     * it; an IOException is only printed.
     */
    internal fun deleteCachedLogFiles() {
        val compressedDir = File(mContext?.externalCacheDir, supportNotificationCacheDir)
        if (compressedDir.exists()) {
            try {
                FileUtils.deleteDirectory(compressedDir)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Falls back to "NoStoreNumber" so zip names can still be built when no store number is
     * available.
     */
    private fun storeNumber(): String {
        val storeNumber = StoreManagerGoOps.currentStoreNumber(mContext)
        return storeNumber ?: "NoStoreNumber"

    }

    /**
     * Posts the notification and inspects the reply; a failed request or non-zero status goes to
     * errorFunction, which calls sendNotif again with the same arguments.
     */
    internal fun sendNotif(
        service: SVNotificationService,
        supportNotification: SVNotificationService.SVNotification,
        callback: (() -> Unit)?
    ) {
        ZYLog.logLine("Sending logs...", "From Sync", "")

        service.sendNotificationNow(
            mContext,
            supportNotification,
            object : RestServiceClient.CompletionHandler() {
                override fun callback(dataObj: Any?, error: Any?) {
                    // Request was successful
                    if (error == null) {
                        val responseString = dataObj as String

                        val jsonDict = JSONHelper.objectFromJSONString(responseString)
                        // optInt gives -1 when "status" is missing, and unparseable JSON leaves
                        // jsonDict and status null; both cases are treated as failures.
                        val status = jsonDict?.optInt("status", -1)
                        val statusMessage = jsonDict?.optString("statusMessage")

                        // Only invokes the callback if there are no errors
                        if (status != null && status == 0) {
                            // The callback runs before the cached files are deleted.
                            callback?.invoke()
                            deleteCachedLogFiles()
                        } else {
                            errorFunction(statusMessage, status)
                        }
                    }
                    // Request failed
                    else {
                        // An error that is not an Error yields a null message and code, which are
                        // only logged.
                        val err = error as? Error
                        errorFunction(err?.description, err?.code)
                    }
                }

                private fun errorFunction(statusMessage: String?, statusCode: Int?) {
                    ZYLog.logLine("Sending logs failed", "From Sync", "Error: ${statusMessage} (${statusCode})")

                    // Try to Push Again
                    if (retryCount < MAX_AMOUNT_OF_RETRIES) {

                        ZYLog.logLine("Retrying...", "From Sync", "")

                        retryCount += 1
                        sendNotif(service, supportNotification, callback)
                    } else {
                        deleteCachedLogFiles()
                    }
                }
            })
    }

    private fun hasStoragePermission(): Boolean {
        // Reports false when mContext is null.
        return mContext?.let { RuntimePermissionsManager.checkPermission(it, RuntimePermissions.READ_WRITE_EXTERNAL_STORAGE_GENERIC.permission) } ?: false
    }
}

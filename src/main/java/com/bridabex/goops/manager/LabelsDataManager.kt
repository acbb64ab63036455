/*
 * Downloads label template JSON for the rows the local database returns as not yet downloaded,
 * then writes validated JSON back into those rows and reports progress on the app event bus.
 * getLabels runs the rows one after another: it fetches each row's jsonUrl through the portal
 * service and passes the body to saveFile. saveFile streams the body to a temp file, and
 * readFileAndDelete parses that file, stores its text and deletes it. Each failure path adds one
 * to numberOfAttempts and reinserts the row. Progress events carry status 0 while a label is in
 * progress and 2 once the list is empty or its last item has been handled.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.snatik.storage.Storage
import com.tonyodev.fetch2core.FetchCoreUtils
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.dao.NomeLabelTemplateDao
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.services.LabelDownloadProgressEvent
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.DownloadLabelsEvent
import com.bridabex.media.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * isManualSync chooses which DAO query supplies the pending labels: getAllLabelsNotDownloaded when
 * true, getAllLabelsNotDownloadedFiveTimes when false.
 */
class LabelsDataManager(private val context: Context,appDatabase : AppDatabase, private val isManualSync: Boolean) {

    /**
     * Nullable, so every database call goes through ?. and updateLabelProgressMessage returns
     * early without sending anything when it is null.
     */
    private var labelDao: NomeLabelTemplateDao? = appDatabase.nomeLabelTemplateDao()

    /**
     * Prints the stack trace of any exception routed to it and does nothing else.
     */
    private val handler: CoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(
        CoroutineExceptionHandler
    ) {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
        }
    }

    /**
     * Handles labels strictly in sequence, suspending on each request before the next begins, so
     * progress events arrive in list order.
     */
    suspend fun getLabels() {

        ZYLog.log("getLabels","in function getLabels in LabelsDataManager")

        // Null when the device serial number is missing; the request lambda then yields null
        // instead of calling downloadFiles.
        val labelService     = getKioskService()
        val labelsList       =
            if (isManualSync){
                Log.e("label", "isManual")
                labelDao?.getAllLabelsNotDownloaded()
            }
            else
            {
                Log.e("label", "isAutomatic")
                labelDao?.getAllLabelsNotDownloadedFiveTimes()
            }
        // With nothing pending, status 2 is sent at once and the loop below does no work.
        if (labelsList != null) {
            if(labelsList.isEmpty()){
                val labelDownloadProgressMessage: String = context.getString(R.string.font_progress_message_not_downloading)
                updateLabelProgressMessage(labelDownloadProgressMessage, downloadStatus = 2)
            }
        }

        ZYLog.log("labels to download",labelsList?.size.toString())

        // The list is null only when labelDao is null.
        if (labelsList == null) return

        for((index,label) in labelsList.withIndex()){

            ZYLog.log("labels to download id is:",label.id)

            // Status 0 is sent before every request, so the last event during a run always says
            // downloading.
            val labelDownloadProgressMessage: String = context!!.getString(R.string.font_progress_message_downloading)
            updateLabelProgressMessage(labelDownloadProgressMessage, 0)
            // execute() blocks, which is why the call runs on Dispatchers.IO.
            val safeApiCallValue =  ApiUtils.safeApiCall(Dispatchers.IO) { labelService?.downloadFiles(label.jsonUrl)?.execute() }
            Log.e("label download", safeApiCallValue.toString())
            when (safeApiCallValue){
                is ApiUtils.ResultWrapper.Success<*> -> {
                    ZYLog.log("label download response:","Success")
                    Log.e("label download", label.numberOfAttempts.toString())
                    // A null response skips the attempt increment, and saveFile returns at once on
                    // a null body, so that label row is left unchanged.
                    val response: Response<ResponseBody>? = safeApiCallValue.value as Response<ResponseBody>?
                    if (response != null && !response.isSuccessful) {
                        // A null count is treated as 0, so null becomes 1 and 4 becomes 5.
                        label.numberOfAttempts  = (label.numberOfAttempts ?: 0) + 1
                        labelDao?.insert(label)
                    }
                    saveFile(response?.body(),label)
                    // With three labels, index 2 is the last index, so status 2 follows only the
                    // third download.
                    if(labelsList.lastIndex == index){
                        val labelDownloadProgressMessage: String = context.getString(R.string.font_progress_message_not_downloading)
                        updateLabelProgressMessage(labelDownloadProgressMessage, downloadStatus = 2)
                    }
                }
                is ApiUtils.ResultWrapper.NetworkError -> {
                    // Network, generic and cancellation errors are all handled the same way: one
                    // attempt is counted, the row is reinserted, and status 2 is sent only on the
                    // last index.
                    ZYLog.log("label download response:","Network error")
                    label.numberOfAttempts  = (label.numberOfAttempts ?: 0) + 1
                    Log.e("label download",label.numberOfAttempts.toString())
                    labelDao?.insert(label)
                    val labelDownloadProgressMessage: String = context.getString(R.string.font_progress_message_not_downloading)
                    if(labelsList.lastIndex == index) updateLabelProgressMessage(labelDownloadProgressMessage, downloadStatus = 2)
                }
                is ApiUtils.ResultWrapper.GenericError -> {
                    ZYLog.log("label download response:","Generic error")
                    label.numberOfAttempts  = (label.numberOfAttempts ?: 0) + 1
                    Log.e("label download",label.numberOfAttempts.toString())
                    labelDao?.insert(label)
                    val labelDownloadProgressMessage: String = context.getString(R.string.font_progress_message_not_downloading)
                    if(labelsList.lastIndex == index) updateLabelProgressMessage(labelDownloadProgressMessage, downloadStatus = 2)
                }
                is ApiUtils.ResultWrapper.CancellationError -> {
                    ZYLog.log("label download response:","Cancellation error")
                    label.numberOfAttempts  = (label.numberOfAttempts ?: 0) + 1
                    Log.e("label download",label.numberOfAttempts.toString())
                    labelDao?.insert(label)
                    val labelDownloadProgressMessage: String = context.getString(R.string.font_progress_message_not_downloading)
                    if(labelsList.lastIndex == index) updateLabelProgressMessage(labelDownloadProgressMessage, downloadStatus = 2)
                }
            }

        }
    }

    private fun saveFile(
        body: ResponseBody?,
        nomeLabel : NomeLabelTemplate
    ) {
        var input: InputStream? = null
        // The file name is the label id, so each label gets its own temp file. The directory
        // depends on whether the media location setting equals 1.
        val path = Utilities.getDownloadTempLabelsDirectory(context, UserDefaultManager.getMediaFilesLocation() == 1) + File.separator + nomeLabel.id
        ZYLog.log("label download path:",path)

        // Returning before the try means no attempt is counted and the finally block's
        // DownloadLabelsEvent is not sent.
        if (body == null) {
            ZYLog.log("label download body:","Body is null failed to download from stream")
            return
        }

        try {
            input = body.byteStream()
            val fos = FileOutputStream(path)
            fos.use { output ->
                val buffer = ByteArray(4 * 1024) // or other buffer size
                var read: Int
                // Copies the stream in 4 KiB chunks until read returns -1 at end of stream.
                while (input.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
            Log.e("label download", nomeLabel.id)
            ZYLog.log("label downloaded","to be stored in file")
            // Called inside the try, so any exception it raises other than JsonSyntaxException
            // reaches the catch below and counts as an attempt.
            readFileAndDelete(path,nomeLabel)
        } catch (e: Exception) {
            nomeLabel.numberOfAttempts  = (nomeLabel.numberOfAttempts ?: 0) + 1
            labelDao?.insert(nomeLabel)
            Log.e("label download", nomeLabel.numberOfAttempts.toString())
            e.printStackTrace()
            ZYLog.log("Error downloading stream for label", Unit)
        }finally {
            // Runs after every streamed attempt, success or failure: it announces the attempt on
            // the bus and then closes the input stream.
            val instance = MainBus.getInstance()
            instance?.send(DownloadLabelsEvent())
            if (input != null) {
                input.close()
            }
        }
    }

    /**
     * Reads the temp file as text and keeps it only if it parses as a LabelTemplateModel. The file
     * is deleted on both the valid and the invalid JSON path.
     */
    private fun readFileAndDelete(path: String, nomeLabel: NomeLabelTemplate?) {
        ZYLog.log("read file and take json", "in readFileAndDelete Function")
        val storage = Storage(context)
        val fileData = storage.readTextFile(path)
        val file = storage.getFile(path)
        try {
            val gson = Gson()
            // The parse result is discarded; the raw file text, not a re-serialized model, is what
            // gets stored.
            val listType = object : TypeToken<LabelTemplateModel>() {}.type

            // validating json only
            gson.fromJson<LabelTemplateModel>(fileData, listType)

            // Reached only when parsing succeeds. The row is marked downloaded and reinserted with
            // its JSON.
            nomeLabel?.json = fileData
            nomeLabel?.isLabelDownloaded = true
            nomeLabel?.let { labelDao?.insert(it) }
            FetchCoreUtils.deleteFile(file)
            ZYLog.log("Download Complete for Label: ", nomeLabel?.id.toString())
            val labelDownloadProgressMessage: String = context.getString(R.string.font_progress_message_downloading)
            updateLabelProgressMessage(labelDownloadProgressMessage, 0)
        } catch (ex: JsonSyntaxException) {
            FetchCoreUtils.deleteFile(file)
            ex.printStackTrace()
            ex.printStackTrace()
            ZYLog.log("The json is invalid", Unit)
        }
    }

    /**
     * Builds the portal client from the device serial number, the token's bearer value and the
     * current tenant key. It returns null when there is no serial number.
     */
    private fun getKioskService(): PortalService? {
        val tag = KioskDataManager::class.java.simpleName
        ZYLog.logLine("Getting kiosk service...", tag, "")
        val serialNumber: String = NomeUtils.getDeviceSerialNumber(context) ?: return null
        val bearerToken = TokenCredentials.nomeToken(context).token()
        val tenant = TenantManagerGoOps.currentTenant(context)
        return PortalService.create(context, bearerToken,
            serialNumber,
            tenant?.key
        )
    }

    /**
     * Stores the current time as the labels-updated timestamp, reads a pair of counts from the DAO
     * through getNumberOfLabelsDownloaded, and posts both counts with the message and status as
     * one LabelDownloadProgressEvent.
     */
    private fun updateLabelProgressMessage(message: String, downloadStatus: Int) {
        if (labelDao == null) return
        val settings = AppSharedPreferences.getInstance(context)
        val timeInMillis = Calendar.getInstance().timeInMillis
        settings.setDateLabelsDownloadUpdated(timeInMillis)
        val numberOfLabels: Pair<Int, Int> = com.bridabex.goops.utilities.Utilities.getNumberOfLabelsDownloaded(labelDao!!)
        val busInstance: MainBus? = MainBus.getInstance()
        busInstance?.send(
            LabelDownloadProgressEvent(
                message,
                numberOfLabels.first,
                numberOfLabels.second,
                downloadStatus
            )
        )
    }
}

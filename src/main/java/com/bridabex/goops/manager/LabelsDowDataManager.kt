/*
 * Downloads one image per day of the week for each label size into a local directory tree, and
 * later finds those images by day. getLabelsDow first clears the directories of rows returned by
 * getAllRemovedAndDownloadedDows. It then takes each row not yet downloaded and passes its seven
 * day URLs to checkDowImgAndDownload, which skips files already on disk and hands successful
 * responses to saveDowFile. getDowImgByLabelSizeDowAndDay rebuilds the same
 * directory/day-number/file-name path, so writing and reading depend on the same layout and the
 * same mediaFilesLocation value.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.util.Log

import com.snatik.storage.Storage
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.database.kiosk.NomeLabelSizeDows
import com.bridabex.goops.database.kiosk.dao.NomeLabelSizeDowsDao
import com.bridabex.goops.entity.TenantGoOps
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.server.ApiUtils.Companion.safeApiCall
import com.bridabex.goops.server.ApiUtils.ResultWrapper
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.toInt
import com.bridabex.media.utilities.Utilities

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.time.DayOfWeek

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers

import okhttp3.ResponseBody

import org.apache.commons.io.FilenameUtils

class LabelsDowDataManager(private var context: Context, appDatabase : AppDatabase) {

    /**
     * Every use goes through a safe call, so a null DAO makes getLabelsDow and
     * removeOldLabelDowImgs do nothing.
     */
    private var labelSizeDowsDao : NomeLabelSizeDowsDao? = appDatabase.nomeLabelSizeDowsDao()

    private val handler = CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
    }

    suspend fun getLabelsDow(){
        ZYLog.log("getLabelsDow", "in function getLabels in LabelsDowDataManager")
        // Cleanup runs before the query, so directories are deleted and isDownloaded reset to 0
        // before the pending rows are read.
        removeOldLabelDowImgs()
        val labelsToDownload = labelSizeDowsDao?.getAllLabelSizesDowsNotDownloaded()
        ZYLog.log("labels to download", "${labelsToDownload?.size}")
        if (labelsToDownload != null) {
            for (labelSizeDow in labelsToDownload) {
                ZYLog.log("labels DOW to download id is:", labelSizeDow.labelSizeId)
                // A mediaFilesLocation of 1 passes true to getDowDirectory; the removal and lookup
                // code use the same expression, so all three resolve the same directory.
                val pathToDirWhereToSaveFile = Utilities.getDowDirectory(
                    context,
                    if (UserDefaultManager.mediaFilesLocation == 1) true else false,
                    labelSizeDow.labelSizeId,
                )
                Storage(context).createDirectory(pathToDirWhereToSaveFile)
                Log.d(TAG, "getLabelsDow() pathToDirWhereToSaveFile: $pathToDirWhereToSaveFile")
                val monSaved = checkDowImgAndDownload(labelSizeDow.mon, pathToDirWhereToSaveFile, DayOfWeek.MONDAY).toInt()
                val tueSaved = checkDowImgAndDownload(labelSizeDow.tue, pathToDirWhereToSaveFile, DayOfWeek.TUESDAY).toInt()
                val wedSaved = checkDowImgAndDownload(labelSizeDow.wed, pathToDirWhereToSaveFile, DayOfWeek.WEDNESDAY).toInt()
                val thuSaved =checkDowImgAndDownload(labelSizeDow.thu, pathToDirWhereToSaveFile, DayOfWeek.THURSDAY).toInt()
                val friSaved =checkDowImgAndDownload(labelSizeDow.fri, pathToDirWhereToSaveFile, DayOfWeek.FRIDAY).toInt()
                val satSaved =checkDowImgAndDownload(labelSizeDow.sat, pathToDirWhereToSaveFile, DayOfWeek.SATURDAY).toInt()
                val sunSaved =checkDowImgAndDownload(labelSizeDow.sun, pathToDirWhereToSaveFile, DayOfWeek.SUNDAY).toInt()
                // Holds the sum of the seven per-day toInt results rather than a single flag; a
                // day already on disk counts the same as a fresh download.
                labelSizeDow.isDownloaded = monSaved + tueSaved + wedSaved + thuSaved + friSaved + satSaved + sunSaved
                labelSizeDowsDao?.insert(labelSizeDow)
                ZYLog.log("Download Complete for Label: ", labelSizeDow.labelSizeId)
            }

        }
    }

    private suspend fun checkDowImgAndDownload(imgUrl: String?, pathToDir: String, dow: DayOfWeek): Boolean{
        Log.d(TAG, "checkDowImgAndDownload() imgUrl: $imgUrl pathToDir: $pathToDir")
        val separator = File.separator
        // DayOfWeek.value runs from 1 for Monday to 7 for Sunday, so a Wednesday image lands under
        // <dir>/3.
        val filePathToDirDow = pathToDir + separator + dow.value
        // getName keeps only the last segment of the URL, so a URL ending in img/wed.png is saved
        // as wed.png; the same file name on two days still differs by day directory.
        val pathToSaveFile = filePathToDirDow + separator + FilenameUtils.getName(imgUrl)
        // The existence check applies only when there is a URL. With no URL the path ends
        // in the day directory itself, which is created just below.
        if(!imgUrl.isNullOrEmpty() && Storage(context).isFileExist(pathToSaveFile)) {
            ZYLog.log("dow image already saved. Need return", "in checkDowImgAndDownload Function")
            return true
        }
        // Create the day directory before downloading
        Storage(context).createDirectory(filePathToDirDow, true)
        // With no URL the day only gets its empty directory and returns false, adding nothing to
        // the count.
        if(imgUrl.isNullOrEmpty()) return false

        // Creating service
        val service = getKioskService()
        // Making API call
        val response = safeApiCall(Dispatchers.IO) { service?.downloadFiles(imgUrl)?.execute() }
        Log.d(TAG, "DOW image download: $response")
        return when (response) {
            is ResultWrapper.NetworkError -> { ZYLog.log("DOW image download response:", "Network error");false}
            is ResultWrapper.CancellationError -> { ZYLog.log("DOW image download response:", "Cancellation error");false}
            is ResultWrapper.GenericError -> { ZYLog.log("DOW image download response:", "Generic error");false}
            is ResultWrapper.Success -> {
                ZYLog.log("DOW image download response:", "Success")
                // The result here is saveDowFile's result, so a Success with a null body still
                // counts as a failed day.
                saveDowFile(response.value?.body(), pathToSaveFile)
            }
            else -> {false}
        }
    }

    /**
     * Copies the body to path in 4 KB chunks and returns true only after the whole stream is
     * written. On any exception it deletes the partial file, so the next run's existence check
     * does not treat a broken file as saved.
     */
    private fun saveDowFile(body : ResponseBody?, path : String) : Boolean{
        if (body == null) {
            ZYLog.log("dow image download body:", "Body is null failed to download from stream")
            return false
        }
        var input: InputStream? = null
        try {
            input = body.byteStream()
            FileOutputStream(path).use { output ->
                val buffer = ByteArray(4 * 1024) // or other buffer size
                var read: Int
                while (input.read(buffer).also { read = it } != -1) {
                    output.write(buffer, 0, read)
                }
                output.flush()
            }
            ZYLog.log("dow image downloaded", "to be stored in file")
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            ZYLog.log("Error downloading stream for dow image", Unit)
            File(path).delete()
        } finally {
            // Closing the input in finally covers both the success and the failure path; the
            // output stream is closed by use.
            input?.close()
        }
        return false
    }

    /**
     * For each returned row, deletes the whole label size directory with all its day
     * subdirectories, then sets isDownloaded to 0 and writes the row back.
     */
    private fun removeOldLabelDowImgs(){
        labelSizeDowsDao?.getAllRemovedAndDownloadedDows()?.let { labelsToRemove ->
            for (labelSizeDow in labelsToRemove) {
                Log.d(TAG, "removeOldLabelDowImgs() labels DOW to remove id is: ${labelSizeDow.labelSizeId}" )
                val pathToDirToRemove = Utilities.getDowDirectory(
                    context,
                    if (UserDefaultManager.mediaFilesLocation == 1) true else false,
                    labelSizeDow.labelSizeId,
                )
                Storage(context).deleteDirectory(pathToDirToRemove)
                labelSizeDow.isDownloaded = 0
                labelSizeDowsDao?.insert(labelSizeDow)
            }

        }
    }

    /**
     * Returns the local image path for that day, or an empty string when the row is null, that
     * day's URL is null, or the file is not on disk; callers must treat an empty string as no
     * image.
     */
    fun getDowImgByLabelSizeDowAndDay(labelSizeDow: NomeLabelSizeDows?, dayOfWeek: DayOfWeek): String{
        if(labelSizeDow == null) return ""
        val dowImgUrl = when(dayOfWeek){
            DayOfWeek.MONDAY -> labelSizeDow.mon
            DayOfWeek.TUESDAY -> labelSizeDow.tue
            DayOfWeek.WEDNESDAY -> labelSizeDow.wed
            DayOfWeek.THURSDAY -> labelSizeDow.thu
            DayOfWeek.FRIDAY -> labelSizeDow.fri
            DayOfWeek.SATURDAY -> labelSizeDow.sat
            DayOfWeek.SUNDAY -> labelSizeDow.sun
        } ?: return ""
        val pathToDirWhereToSaveFile = Utilities.getDowDirectory(
            context,
            if (UserDefaultManager.mediaFilesLocation == 1) true else false,
            labelSizeDow.labelSizeId,
        )
        val filePathToDirDow = pathToDirWhereToSaveFile + File.separator + dayOfWeek.value
        val pathToFile = filePathToDirDow + File.separator + FilenameUtils.getName(dowImgUrl) // get dow image by file name
        // The file name comes from the stored URL, so the URL must match the one used during
        // download or the lookup misses.
        return if(Storage(context).isFileExist(pathToFile)) { // Checking if image is available
            Log.d(TAG, "getDowImgByLabelSizeDowAndDay() path to DOW is: $pathToFile")
            pathToFile
        } else {
            ZYLog.log("dow image is not exist", "in getDowImgByLabelSizeDowAndDay Function")
            Log.e(TAG, "dow image is not exist: $pathToFile")
            ""
        }
    }

    /**
     * Needs the device serial number; without it the method returns null and the download call in
     * checkDowImgAndDownload produces no response. The tenant key may be null when there is no
     * current tenant.
     */
    private fun getKioskService(): PortalService? {
        // Log lines here are tagged with KioskDataManager's simple name, not TAG.
        val tag = KioskDataManager::class.java.simpleName
        ZYLog.logLine("Getting kiosk service...", tag, "")
        // Getting device serial number
        NomeUtils.getDeviceSerialNumber(context)?.let { serialNumber ->
            // Getting Device Token
            val deviceToken: String = TokenCredentials.nomeToken(context).token()
            val tenant : TenantGoOps? = TenantManagerGoOps.currentTenant(context)
            return PortalService.create(context, deviceToken, serialNumber, tenant?.key)
        }
        return null
    }

    companion object {
        private const val TAG = "LabelsDowDataManager"
    }

}

/*
 * Fetches temperature-log PDFs from the server by numeric id and stores each one as
 * "<separator><id>.pdf" through JsonFileManager. fetchPdf always asks the server and falls back to
 * a copy already on disk. fetchAllPdfs takes cached files first, downloads only the missing ids,
 * and reports the gathered list once. Both fetch methods hand the response body to
 * writeResponseBodyToDisk and then check the disk, not the write result alone, before they invoke
 * their callback.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.util.Log

import com.bridabex.goops.helpers.GetNewestMeasurementsPdf
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.JsonFileManager.doesFileExist
import com.bridabex.goops.utilities.JsonFileManager.getFile
import com.bridabex.goops.utilities.Utilities

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TempLogPdfManager {

    /**
     * A null id still yields a name, "/null.pdf", because the string template writes null as text;
     * 42 yields "/42.pdf".
     */
    fun getPdfName(pdfName: Int?): String {
        return File.separator + pdfName + ".pdf"
    }

    /**
     * The callback runs only from the enqueued call's response or failure handler, so it always
     * arrives later than this method's return.
     */
    fun fetchPdf(context: Context, pdfName: Int?, callback: (FileEvent) -> Unit) {
        val call: Call<ResponseBody>? = ApiUtils(context, CommonHeaderIdentifier.HeaderType.COMMON).soService?.getTempLogsPdf(
                Utilities.getAppVersionCode(context),
                TokenCredentials.tokenCredentials(context).token(),
                UserDefaultsHelper.getInstance(context).appInstanceId(context),
                GetNewestMeasurementsPdf().generateGetMeasurementsBodyPdf(context, pdfName.toString()),
                UserDefaultsHelper.getInstance(context).storeNumber()
        )

        call?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                ZYLog.logLine("server contacted and has file", "PermissionUtils", "")
                // Retrofit gives a null body for unsuccessful responses; writtenToDisk is then
                // null and control falls through to the disk checks.
                val writtenToDisk: Boolean? = response.body()?.let {
                    writeResponseBodyToDisk(context, it, pdfName)
                }
                ZYLog.logLine("file download was a success? $writtenToDisk", "PermissionUtils", "")

                // Only a completed write is returned as FetchFromMemory; otherwise an earlier copy
                // still on disk is returned as FailureFetchLatest.
                if (writtenToDisk == true && doesFileExist(context, getPdfName(pdfName))) {
                    callback.invoke(FileEvent.FetchFromMemory(getFile(context, getPdfName(pdfName))))
                } else if (doesFileExist(context, getPdfName(pdfName))) {
                    callback.invoke(FileEvent.FailureFetchLatest(getFile(context, getPdfName(pdfName))))
                } else {
                    callback.invoke(FileEvent.Failure)
                }
            }

            // On a network failure nothing is written, so only an earlier copy on disk can be
            // returned.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (doesFileExist(context, getPdfName(pdfName))) {
                    callback.invoke(FileEvent.FailureFetchLatest(getFile(context, getPdfName(pdfName))))
                } else {
                    callback.invoke(FileEvent.Failure)
                }
            }
        })
    }

    /**
     * Calls the callback once with every file found or downloaded; list order follows completion
     * order, not the order of pdfNames.
     */
    fun fetchAllPdfs(context: Context, pdfNames: ArrayList<Int>?, callback: (ArrayList<File>) -> Unit) {
        // Counts down the ids still pending; the callback fires when it reaches zero
        var counter: Int = pdfNames?.size ?: 0
        val listOfFiles: ArrayList<File> = ArrayList<File>()

        // An empty list completes at once with an empty result; a null list leaves counter at zero
        // and the callback is never invoked.
        if (counter == 0 && pdfNames != null) {
            callback.invoke(listOfFiles)
        }

        // Cached ids count down synchronously: for ids [1,2,3] with 1 and 3 on disk, counter goes
        // 3→2→1 here, and the download of 2 brings it to 0 and fires the callback.
        pdfNames?.forEach { pdfMeasurementId ->
            if (doesFileExist(context, getPdfName(pdfMeasurementId))) {
                val pdfFile: File? = getFile(context, getPdfName(pdfMeasurementId))
                pdfFile?.let { listOfFiles.add(it) }

                --counter
                val isComplete: Boolean = counter == 0

                if (isComplete) {
                    callback.invoke(listOfFiles)
                }
                return@forEach
            }
            val call: Call<ResponseBody>? = ApiUtils(context, CommonHeaderIdentifier.HeaderType.COMMON).soService?.getTempLogsPdf(
                Utilities.getAppVersionCode(context),
                TokenCredentials.tokenCredentials(context).token(),
                UserDefaultsHelper.getInstance(context).appInstanceId(context),
                GetNewestMeasurementsPdf().generateGetMeasurementsBodyPdf(context, pdfMeasurementId.toString()),
                    UserDefaultsHelper.getInstance(context).storeNumber()
            )

            call?.enqueue(object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    Log.d("PermissionUtils", "server contacted and has file")
                    val writtenToDisk: Boolean? = response.body()?.let {
                        writeResponseBodyToDisk(context, it, pdfMeasurementId)
                    }
                    Log.d("PermissionUtils", "file download was a success? " + writtenToDisk)
                    // A failed write deletes its file, so the id is left out of the list but still
                    // counted down below.
                    if (doesFileExist(context, getPdfName(pdfMeasurementId))) {
                        val pdfFile: File? = getFile(context, getPdfName(pdfMeasurementId))
                        pdfFile?.let { listOfFiles.add(it) }
                    }

                    --counter
                    val isComplete: Boolean = counter == 0

                    if (isComplete) {
                        callback.invoke(listOfFiles)
                    }
                }

                // Failures also count down, so the callback still fires with whatever files were
                // collected.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    --counter
                    val isComplete: Boolean = counter == 0

                    if (isComplete) {
                        callback.invoke(listOfFiles)
                    }
                }
            })
        }
    }

    /**
     * Returns true only when the whole body was copied and the streams closed without an
     * IOException.
     */
    private fun writeResponseBodyToDisk(context: Context, body: ResponseBody, pdfMeasurementId: Int?): Boolean {
        try {
            // Any earlier file for the id is overwritten, because FileOutputStream opens it in
            // truncating mode.
            val futureStudioIconFile = getFile(context, getPdfName(pdfMeasurementId))

            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null

            try {
                val fileReader = ByteArray(4096)

                // Used only for the progress log; OkHttp reports -1 when the length is unknown.
                val fileSize: Long = body.contentLength()
                var fileSizeDownloaded: Long = 0

                inputStream = body.byteStream()
                outputStream = FileOutputStream(futureStudioIconFile)

                while (true) {
                    val read = inputStream?.read(fileReader)

                    // read returns -1 at end of stream, which is the only way the loop ends.
                    if (read == -1) {
                        break
                    }

                    outputStream.write(fileReader, 0, read ?: 0)

                    fileSizeDownloaded += read ?: 0

                    Log.d("PermissionUtils", "file download: $fileSizeDownloaded of $fileSize")
                }

                outputStream.flush()

                return true
            } catch (e: IOException) {
                // Deleting the partial file keeps a truncated PDF from being picked up by a later
                // doesFileExist check.
                futureStudioIconFile.delete()
                return false
            } finally {
                // An IOException thrown while closing replaces the pending return value and is
                // caught by the outer catch, which returns false.
                inputStream?.close()

                outputStream?.close()
            }
        } catch (e: IOException) {
            return false
        }
    }
}

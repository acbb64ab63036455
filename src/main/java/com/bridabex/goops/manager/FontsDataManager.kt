/*
 * Downloads the font files listed in the local font table and saves them into a temporary fonts
 * folder, then records in each font row whether each style was saved or how often it failed.
 * getFonts drives the work: it builds a portal service, reads the pending rows, deletes the files
 * of removed fonts, and then fetches each missing style one at a time. A successful response goes
 * to saveFile, which writes the bytes and sets that style's downloaded flag. Failures go to
 * incrementNumberOfAttempts instead, and both paths write the row back through the DAO. Progress
 * is posted on MainBus after each step by updateFontProgressMessage.
 */
package com.bridabex.goops.manager

import android.content.Context
import android.util.Log
import com.snatik.storage.Storage
import com.bridabex.accuops.debug.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.portal.PortalService
import com.bridabex.goops.database.kiosk.FontDownload
import com.bridabex.goops.database.kiosk.FontDownloadType
import com.bridabex.goops.database.kiosk.NomeFonts
import com.bridabex.goops.database.kiosk.dao.NomeFontsDao
import com.bridabex.goops.nome.NomeUtils
import com.bridabex.goops.nome.services.FontDownloadProgressEvent
import com.bridabex.goops.server.ApiUtils
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.getExtensionFromUrlWithDot
import com.bridabex.goops.utilities.removeSpaces
import com.bridabex.media.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar

/**
 * Holds one DAO and a sync mode for the lifetime of one instance, so the choice between manual and
 * automatic sync is fixed when the instance is built.
 */
class FontsDataManager(
    private var context: Context,
    appDatabase: AppDatabase,
    private var isManualSync: Boolean
) {
    /**
     * Every use of this DAO is a safe call, so a null DAO turns each read into a no-op and skips
     * each write.
     */
    private var fontsDao: NomeFontsDao? = appDatabase.nomeFontsDao()
    private val handler: CoroutineExceptionHandler =
        CoroutineExceptionHandler { _, throwable -> throwable.printStackTrace() }

    /**
     * Suspends while each download runs, and handles the styles one after another with no parallel
     * fetches.
     */
    @Suppress("SENSELESS_COMPARISON")
    suspend fun getFonts() {
        ZYLog.log("getFonts", "in function getFonts in FontsDataManager")
        val kioskService = getKioskService()

        // A manual sync reads getAllFontsNotDownloaded, and any other sync reads
        // getAllFontsNotDownloadedFiveTimes.
        val fontsList = if (isManualSync) {
            fontsDao?.getAllFontsNotDownloaded()
        } else {
            fontsDao?.getAllFontsNotDownloadedFiveTimes()
        }
        // Stale files are deleted after the pending list is read but before any download starts.
        removeOldFonts()
        ZYLog.log("Fonts to download", fontsList?.size.toString())
        fontsList?.forEach { mFont ->
            mFont.listUrls = ArrayList()
            // The check uses != true, so a null flag counts as not downloaded. For example, if
            // regular is true, italic is null, bold is false and bold-italic is true, the list
            // holds ITALIC and BOLD, which means two downloads.
            if (mFont.isRegularDownloaded != true) {
                mFont.listUrls?.add(
                    FontDownload(
                        fontName = mFont.regularFontName,
                        fontUrl = mFont.regularFontURL,
                        isDownloaded = mFont.isRegularDownloaded,
                        fontType = FontDownloadType.REGULAR
                    )
                )
            }
            if (mFont.isItalicDownloaded != true) {
                mFont.listUrls?.add(
                    FontDownload(
                        fontName = mFont.italicFontName,
                        fontUrl = mFont.italicFontURL,
                        isDownloaded = mFont.isItalicDownloaded,
                        fontType = FontDownloadType.ITALIC
                    )
                )
            }
            if (mFont.isBoldDownloaded != true) {
                mFont.listUrls?.add(
                    FontDownload(
                        fontName = mFont.boldFontName,
                        fontUrl = mFont.boldFontURL,
                        isDownloaded = mFont.isBoldDownloaded,
                        fontType = FontDownloadType.BOLD
                    )
                )
            }
            if (mFont.isBoldItalicDownloaded != true) {
                mFont.listUrls?.add(
                    FontDownload(
                        fontName = mFont.boldItalicFontName,
                        fontUrl = mFont.boldItalicFontURL,
                        isDownloaded = mFont.isBoldItalicDownloaded,
                        fontType = FontDownloadType.BOLDITALIC
                    )
                )
            }
            // The index is kept only to spot the last style of this font, which decides when the
            // finished status 2 is posted.
            mFont.listUrls?.forEachIndexed { index, mFontDownload ->
                ZYLog.log("Font to download id is:", mFont.id)
                // A null URL is logged as an empty string, but FontDownloadCall still receives the
                // FontDownload object with its original URL.
                val urlStringUrl = mFontDownload.fontUrl ?: ""

                Log.e("font url", urlStringUrl)
                val downloadingMessage =
                    context.getString(R.string.font_progress_message_downloading)
                // Status 0 is posted before each style begins, so when a font has several styles
                // the status swings between 0 and 2.
                updateFontProgressMessage(downloadingMessage, 0)
                // safeApiCall runs the fetch on the IO dispatcher and wraps the outcome in a
                // ResultWrapper subtype, which the when below branches on.
                val downloadFontsResponse = ApiUtils.safeApiCall(Dispatchers.IO) {
                    FontDownloadCall(
                        kioskService,
                        mFontDownload
                    ).fetch()
                }

                Log.e("fonts download", downloadFontsResponse.toString())
                // Any ResultWrapper subtype that is not listed here is ignored, with no attempt
                // counted and no status posted.
                @Suppress("NON_EXHAUSTIVE_WHEN_STATEMENT")
                when (downloadFontsResponse) {
                    is ApiUtils.ResultWrapper.Success -> {
                        ZYLog.log("Font download response:", "Success")
                        Log.e("Font download response:", "Success")
                        // A success response can still carry a null body; saveFile counts that
                        // case as a failed attempt.
                        saveFile(downloadFontsResponse.value?.body(), mFont, mFontDownload)
                        // Status 2 follows only a success on the last style of the list. saveFile
                        // has already posted 0 for the same file just before this point.
                        if (mFont.listUrls?.lastIndex == index) {
                            val downloadingMessage =
                                context.getString(R.string.font_progress_message_not_downloading)
                            updateFontProgressMessage(downloadingMessage, 2)
                        }
                    }
                    is ApiUtils.ResultWrapper.NetworkError -> {
                        ZYLog.log("Font download response:", "Network error")
                        // Each failure branch raises the attempt count of this style only, then
                        // posts status 2, after which the loop moves on to the next style.
                        incrementNumberOfAttempts(mFontDownload, mFont)
                        val downloadingMessage =
                            context.getString(R.string.font_progress_message_not_downloading)
                        updateFontProgressMessage(downloadingMessage, 2)
                    }
                    is ApiUtils.ResultWrapper.CancellationError -> {
                        ZYLog.log("Font download response:", "Cancellation error")
                        incrementNumberOfAttempts(mFontDownload, mFont)
                        val downloadingMessage =
                            context.getString(R.string.font_progress_message_not_downloading)
                        updateFontProgressMessage(downloadingMessage, 2)
                    }
                    is ApiUtils.ResultWrapper.GenericError -> {
                        ZYLog.log("Font download response:", "Generic error")
                        incrementNumberOfAttempts(mFontDownload, mFont)
                        val downloadingMessage =
                            context.getString(R.string.font_progress_message_not_downloading)
                        updateFontProgressMessage(downloadingMessage, 2)
                    }
                }
            }
        }

    }

    /**
     * A null count is read as 0, so null becomes 1 and 3 becomes 4. The whole row is then written
     * back, including any downloaded flags set earlier in this run.
     */
    private fun incrementNumberOfAttempts(mFontDownload: FontDownload, mFont: NomeFonts) {
        when (mFontDownload.fontType) {
            FontDownloadType.REGULAR -> {
                mFont.regularNumberOfAttempts = (mFont.regularNumberOfAttempts ?: 0) + 1
                Log.e("font download att", "${mFont.regularNumberOfAttempts}")
            }
            FontDownloadType.ITALIC -> {
                mFont.italicNumberOfAttempts = (mFont.italicNumberOfAttempts ?: 0) + 1
                Log.e("font download att", "${mFont.italicNumberOfAttempts}")
            }
            FontDownloadType.BOLD -> {
                mFont.boldNumberOfAttempts = (mFont.boldNumberOfAttempts ?: 0) + 1
                Log.e("font download att", "${mFont.boldNumberOfAttempts}")
            }
            FontDownloadType.BOLDITALIC -> {
                mFont.boldItalicNumberOfAttempts = (mFont.boldItalicNumberOfAttempts ?: 0) + 1
                Log.e("font download att", "${mFont.boldItalicNumberOfAttempts}")
            }
            // When the style type is null, no count changes, but the row is still written back.
            null -> {}
        }
        fontsDao?.insert(mFont)
    }

    /**
     * Rebuilds each removed font's file paths in the same way saveFile builds them, so that the
     * same file names are deleted.
     */
    private fun removeOldFonts() {
        val fontsToBeRemoved = fontsDao?.getAllRemovedFonts()
        fontsToBeRemoved?.forEach { mFont ->
            val regularFontUrlExtension = mFont.regularFontURL?.let { getExtensionFromUrlWithDot(it) }
            val italicFontUrlExtension = mFont.italicFontURL?.let { getExtensionFromUrlWithDot(it) }
            val boldFontUrlExtension = mFont.boldFontURL?.let { getExtensionFromUrlWithDot(it) }
            val boldItalicFontUrlExtension = mFont.boldItalicFontURL?.let { getExtensionFromUrlWithDot(it) }

            // A stored media location of 1 selects one of the two directories offered by
            // getDownloadTempFontsDirectory, and any other value selects the other.
            val mediaFolderLocation = UserDefaultManager.getMediaFilesLocation() == 1
            val directory = Utilities.getDownloadTempFontsDirectory(
                context,
                mediaFolderLocation
            )
            // For example, directory "/d", id 7, name "Roboto" and extension ".ttf" build
            // "/d/7Roboto.ttf" before removeSpaces is applied.
            val regularFontFilePath =
                directory + File.separator + mFont.id + mFont.regularFontName + (regularFontUrlExtension)
            val italicFontFilePath =
                directory + File.separator + mFont.id + mFont.italicFontName + (italicFontUrlExtension)
            val boldFontFilePath =
                directory + File.separator + mFont.id + mFont.boldFontName + (boldFontUrlExtension)
            val boldItalicFontFilePath =
                directory + File.separator + mFont.id + mFont.boldItalicFontName + (boldItalicFontUrlExtension)

            // All four styles are deleted no matter whether each one was ever downloaded.
            Storage(context).deleteFile(removeSpaces(regularFontFilePath))
            Storage(context).deleteFile(removeSpaces(italicFontFilePath))
            Storage(context).deleteFile(removeSpaces(boldFontFilePath))
            Storage(context).deleteFile(removeSpaces(boldItalicFontFilePath))
        }
    }

    /**
     * Writes one style's bytes to disk and marks that style as downloaded only after the copy has
     * finished.
     */
    private fun saveFile(body: ResponseBody?, mFont: NomeFonts, mFontDownload: FontDownload) {
        val urlExtension = mFontDownload.fontUrl?.let { getExtensionFromUrlWithDot(it) }
        Log.e("extension", "$urlExtension")
        val mediaFolderLocation = UserDefaultManager.getMediaFilesLocation() == 1
        var pathWhereYouWantToSaveFile = Utilities.getDownloadTempFontsDirectory(
            context,
            mediaFolderLocation
        ) + File.separator + mFont.id + mFontDownload.fontName + (urlExtension)

        // removeSpaces is applied here and in removeOldFonts, so the save path and the delete path
        // always match.
        pathWhereYouWantToSaveFile = removeSpaces(pathWhereYouWantToSaveFile)
        Log.e("path", pathWhereYouWantToSaveFile)
        ZYLog.log("Font download path:", pathWhereYouWantToSaveFile)
        // A missing body counts as a failed attempt, and no file is created.
        if (body == null) {
            incrementNumberOfAttempts(mFontDownload, mFont)
            Log.e("Error downloading font", "Failed")
            ZYLog.log("Font download body:", "Body is null failed to download from stream")
            return
        }
        // The stream is kept outside the try block so that finally can close it even when the copy
        // throws.
        var inputStream: InputStream? = null
        try {
            val input = body.byteStream()
            inputStream = input
            // FileOutputStream overwrites any file already at this path, and use closes the output
            // stream even when an error occurs.
            FileOutputStream(pathWhereYouWantToSaveFile).use { fileOut ->
                input.copyTo(fileOut)
            }
            // The flag is set only when the whole stream has been copied, so a broken copy leaves
            // the style pending.
            when (mFontDownload.fontType) {
                FontDownloadType.REGULAR -> {
                    mFont.isRegularDownloaded = true
                }
                FontDownloadType.ITALIC -> {
                    mFont.isItalicDownloaded = true
                }
                FontDownloadType.BOLD -> {
                    mFont.isBoldDownloaded = true
                }
                FontDownloadType.BOLDITALIC -> {
                    mFont.isBoldItalicDownloaded = true
                }
                null -> {}
            }
            // Writing the row back stores the new flag, which the progress counts read next.
            fontsDao?.insert(mFont)
            val downloadingMessage = context.getString(R.string.font_progress_message_downloading)
            // Status 0 is posted after every saved file, even the last one, before getFonts posts
            // 2.
            updateFontProgressMessage(downloadingMessage, 0)
            ZYLog.log("Font downloaded", "to be stored in file")
            Log.e("Font downloaded", "to be stored in file")
        } catch (e: Exception) {
            // Any exception counts as a failed attempt, whether it comes from opening the file,
            // copying or writing the row.
            incrementNumberOfAttempts(mFontDownload, mFont)
            Log.e("Error downloading font", "${e.printStackTrace()}")
            ZYLog.log("Error downloading stream for font", e.printStackTrace())
        } finally {
            inputStream?.close()
        }
    }

    /**
     * Returns null when the device serial number is null. In that case every download receives a
     * null service.
     */
    private fun getKioskService(): PortalService? {
        // The log tag uses the simple name of KioskDataManager.
        val className = KioskDataManager::class.java.simpleName
        ZYLog.logLine("Getting kiosk service...", className, "")
        NomeUtils.getDeviceSerialNumber(context)?.let { serialNumber ->
            val token = TokenCredentials.nomeToken(context).token()
            // The tenant may be null, in which case a null tenant key is passed to
            // PortalService.create.
            val tenant = TenantManagerGoOps.currentTenant(context)
            val tenantKey = tenant?.key
            return PortalService.create(
                context,
                token,
                serialNumber,
                tenantKey
            )
        }
        return null
    }

    /**
     * Stamps the current time as the last font update, recounts the downloaded files from the DAO,
     * and posts an event. In this file, status 0 means a download is in progress, and 2 follows
     * the last success or any failure.
     */
    private fun updateFontProgressMessage(message: String, downloadStatus: Int) {
        AppSharedPreferences.getInstance(context).dateFontsDownloadUpdated =
            Calendar.getInstance().timeInMillis

        // The first and second values of the pair are passed as the event's count arguments, in
        // that order.
        val numberOfFilesDownloaded =
            com.bridabex.goops.utilities.Utilities.getNumberOfFontFilesDownloaded(fontsDao)
        // If MainBus has no instance, no event is sent, but the timestamp has already been stored.
        MainBus.getInstance()?.send(
            FontDownloadProgressEvent(
                message,
                numberOfFilesDownloaded.first,
                numberOfFilesDownloaded.second,
                downloadStatus
            )
        )
    }
}

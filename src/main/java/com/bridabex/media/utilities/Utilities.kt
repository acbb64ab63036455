/*
 * Resolves, sizes, lists, creates and deletes the app's storage folders on the primary
 * app-specific volume and, when a second volume is mounted, on that one too. Each path is built
 * from getInternalStorage or getExternalStorage plus a fixed suffix, and a saveOnSdCard flag
 * selects the card only when isSdCardAvailable also holds. Space figures come from StatFs block
 * counts and from summing the direct children of the media and log folders. The threshold helpers
 * combine these figures to size a free-space reserve. The move helpers copy legacy files out of
 * filesDir into the current folders and then delete the old folders.
 */
package com.bridabex.media.utilities

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.os.StatFs
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import kotlin.io.deleteRecursively

class Utilities {

    companion object {
        /**
         * ContextCompat.getExternalFilesDirs returns one entry per volume, and an entry is null
         * while its volume is unavailable. A card therefore counts as present only with at least
         * two entries and neither of the first two null. Every card-aware helper below gates on
         * this check.
         */
        @JvmStatic
        fun isSdCardAvailable(context: Context): Boolean {
            (ContextCompat.getExternalFilesDirs(context, null)).let { dirs ->
                return dirs.size > 1 && dirs[0] != null && dirs[1] != null
            }
        }

        /**
         * Uses entry 0, the primary volume. Any failure, such as a null entry, is caught and
         * yields an empty string, so derived paths then start at the separator.
         */
        private fun getInternalStorage(context: Context): String {
            return (ContextCompat.getExternalFilesDirs(context, null)).let { dirs ->
                 try {
                    // Throws when the primary entry is null, and the catch turns that into "".
                    dirs[0].absolutePath
                }catch (e: Exception){
                    ""
                }
            }
        }

        /**
         * Uses entry 1 with no guard. With a single entry the index throws, and a null entry
         * throws on absolutePath, so callers must check isSdCardAvailable first.
         */
        private fun getExternalStorage(context: Context): String {
            return (ContextCompat.getExternalFilesDirs(context, null)).let { dirs ->
                dirs[1].absolutePath
            }
        }

        /**
         * Cuts the app-specific path back to the volume root. For example
         * "/storage/card/Android/data/app/files" becomes "/storage/card/".
         */
        fun getExternalStorageRoot(context: Context): String {
            var dir = getExternalStorage(context)
            try {
                // If "Android/data/" is absent, lastIndexOf gives -1, substring throws, and the
                // catch leaves the full path unchanged.
                dir = dir.substring(0, dir.lastIndexOf("Android/data/"))
            } catch (e: Exception) {
            }
            return dir
        }

        /**
         * Masks screenLayout down to its size bits. It then compares them with the literal 4 and
         * with SCREENLAYOUT_SIZE_LARGE, and either match returns true.
         */
        fun isDeviceTablet(activity: Activity): Boolean {
            val xlarge =
                activity.resources.configuration.screenLayout.and(Configuration.SCREENLAYOUT_SIZE_MASK) == 4
            val large =
                (activity.resources.configuration.screenLayout.and(Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
            return (xlarge || large)
        }

        /**
         * Capacity in bytes of the volume that holds the primary app-specific directory.
         */
        fun getInternalStorageTotalSpace(context: Context): Long {
            return getTotalSpace(File(getInternalStorage(context)))
        }

        private fun getInternalStorageFreeSpace(context: Context): Long {
            return getAvailableSpace(File(getInternalStorage(context)))
        }

        private fun getExternalStorageFreeSpace(context: Context): Long {
            // Without a card both the free and the total helpers report 0. The used figure is then
            // 0 - 0 = 0.
            if (isSdCardAvailable(context)) {
                return getAvailableSpace(File(getExternalStorage(context)))
            }
            return 0
        }

        fun getExternalStorageTotalSpace(context: Context): Long {
            if (isSdCardAvailable(context)) {
                return getTotalSpace(File(getExternalStorage(context)))
            }
            return 0
        }

        fun getExternalStorageUsedSpace(context: Context): Long {
            // Total minus available, so any space reserved beyond what this app may use counts as
            // used.
            return getExternalStorageTotalSpace(context) - getExternalStorageFreeSpace(context)
        }

        fun getInternalStorageUsedSpace(context: Context): Long {
            return getInternalStorageTotalSpace(context) - getInternalStorageFreeSpace(context)
        }

        /**
         * Sums the byte lengths of the direct children of the card's media folder and returns 0
         * without a card. Unlike the internal variant, this listing has no OutOfMemoryError guard.
         */
        fun getExternalMediaTotalSpace(context: Context): Long {
            var totalSpace = 0L

            if (isSdCardAvailable(context)) {
                File(getExternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles").let { dir ->
                    if (dir.exists()) {
                        dir.listFiles()?.let { files ->
                            for (mFile in files) {
                                totalSpace += mFile.length()
                            }
                        }
                    }
                }
            }

            return totalSpace
        }

        /**
         * Space taken by everything except this app's media and logs on the chosen volume. For
         * example, 40 GB used minus 10 GB of media minus 1 GB of logs gives 29 GB.
         */
        fun getSystemUsedSpace(context: Context, saveOnSdCard: Boolean): Long {
            return if(saveOnSdCard) {
                getExternalStorageUsedSpace(context) - getExternalMediaTotalSpace(context) - getExternalLogsTotalSpace(context)
            } else {
                getInternalStorageUsedSpace(context) - getInternalMediaTotalSpace(context) - getInternalLogsTotalSpace(context)
            }
        }

        /**
         * Adds File.length of every direct child of the primary media folder. A missing folder or
         * a null listing leaves 0.
         */
        fun getInternalMediaTotalSpace(context: Context): Long {
            var totalSpace = 0L

            (getInternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles").let { path ->
                File(path).let { dir ->
                    if (dir.exists()) {
                        try {
                            dir.listFiles()?.let { files ->
                                for (mFile in files) {
                                    totalSpace += mFile.length()
                                }
                            }
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            return totalSpace
        }

        /**
         * Sums two folders: the app-specific .Logs and the OPS/.Logs folder at the primary volume
         * root. Only direct children are added, so a subfolder such as .Crashes contributes its
         * own entry length and not its contents.
         */
        fun getInternalLogsTotalSpace(context: Context): Long {
            var totalSpace = 0L

            (getInternalStorage(context) + File.separator + ".Logs").let { path ->
                File(path).let { dir ->
                    if (dir.exists()) {
                        try {
                            dir.listFiles()?.let { files ->
                                for (mFile in files) {
                                    totalSpace += mFile.length()
                                }
                            }
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                    }
                }
            }

            // The root is found by cutting at "Android/data/". When that marker is missing,
            // substring throws, the catch skips the second folder, and the first sum is still
            // returned.
            var dir = getInternalStorage(context)
            try {
                dir = dir.substring(0, dir.lastIndexOf("Android/data/"))
                File(dir + "OPS" + File.separator + ".Logs").let { logFile ->
                    if (logFile.exists()) {
                        try {
                            logFile.listFiles()?.let { files ->
                                for (mFile in files) {
                                    totalSpace += mFile.length()
                                }
                            }
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                    }

                }
            } catch (e: Exception) {
            }
            return totalSpace
        }

        /**
         * Same two-folder sum as the internal variant, applied to the card. Without a card it
         * returns 0 and touches neither folder.
         */
        fun getExternalLogsTotalSpace(context: Context): Long {
            var totalSpace = 0L

            if (isSdCardAvailable(context)) {
                (getExternalStorage(context) + File.separator + ".Logs").let { path ->
                    File(path).let { logFilesExternal ->
                        if (logFilesExternal.exists()) {
                            logFilesExternal.listFiles()?.let { files ->
                                for (mFile in files) {
                                    totalSpace += mFile.length()
                                }
                            }
                        }
                    }
                }

                var dir = getExternalStorage(context)
                try {
                    dir = dir.substring(0, dir.lastIndexOf("Android/data/"))
                    File(dir + "OPS" + File.separator + ".Logs").let { ops ->
                        if (ops.exists()) {
                            ops.listFiles()?.let { files ->
                                for (mFile in files) {
                                    totalSpace += mFile.length()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
            return totalSpace
        }

        /**
         * Removes the primary media folder and everything inside it. Callers recreate it through
         * createMediaDirectories before saving new media.
         */
        fun purgeInternalStorageMediaDirectory(context: Context) {
            (getInternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles").let { path ->
                File(path).let { dir ->
                    if (dir.exists() && dir.isDirectory) {
                        dir.deleteRecursively()
                    }
                }
            }
        }

        /**
         * Calls getExternalStorage with no card check, so this throws when no second volume is
         * listed.
         */
        fun purgeExternalStorageMediaDirectory(context: Context) {
            (getExternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles").let { path ->
                File(path).let { dir ->
                    if (dir.exists() && dir.isDirectory) {
                        dir.deleteRecursively()
                    }
                }
            }
        }

        /**
         * Trims or clears three log folders in turn: filesDir/Cache/Logs, OPS/.Logs under
         * Environment.getExternalStorageDirectory, and the app-specific .Logs. With deleteAll each
         * folder is removed whole. Otherwise only the newest limit files in each folder are kept.
         */
        fun purgeInternalStorageLogFiles(
            context: Context,
            limit: Int,
            deleteAll: Boolean
        ) {
            File("${context.filesDir?.path}${File.separator}Cache/Logs").let { logsDirectory ->
                if (logsDirectory.exists() && logsDirectory.isDirectory) {
                    if (deleteAll) {
                        logsDirectory.deleteRecursively()
                    } else {
                        deleteLogFiles(logsDirectory, limit)
                    }
                }
            }

            File("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}OPS${File.separator}.Logs").let { logsDirectoryInternal ->
                if (logsDirectoryInternal.exists() && logsDirectoryInternal.isDirectory) {
                    if (deleteAll) {
                        logsDirectoryInternal.deleteRecursively()
                    } else {
                        deleteLogFiles(logsDirectoryInternal, limit)
                    }
                }
            }

            File("${getInternalStorage(context)}${File.separator}.Logs").let { internalLogsDirectory ->
                if (internalLogsDirectory.exists() && internalLogsDirectory.isDirectory) {
                    if (deleteAll) {
                        internalLogsDirectory.deleteRecursively()
                    } else {
                        deleteLogFiles(internalLogsDirectory, limit)
                    }
                }
            }

        }

        /**
         * Handles the card's .Logs folder and the OPS/.Logs folder at the card root. Unlike the
         * internal variant, nothing here catches errors, so a missing card or a path without
         * "Android/data/" throws.
         */
        fun purgeLogFilesExternalStorage(
            context: Context,
            limit: Int,
            deleteAll: Boolean
        ) {
            (getExternalStorage(context) + File.separator + ".Logs").let { path ->
                File(path).let { logFilesExternal ->
                    if (logFilesExternal.exists() && logFilesExternal.isDirectory) {
                        if (deleteAll) {
                            logFilesExternal.deleteRecursively()
                        } else {
                            deleteLogFiles(logFilesExternal, limit)
                        }
                    }
                }
            }
            var dir = getExternalStorage(context)
            dir = dir.substring(0, dir.lastIndexOf("Android/data/"))
            (dir + "OPS" + File.separator + ".Logs").let { path ->
                File(path).let { logsSdcard ->
                    if (logsSdcard.exists() && logsSdcard.isDirectory) {
                        if (deleteAll) {
                            logsSdcard.deleteRecursively()
                        } else {
                            deleteLogFiles(logsSdcard, limit)
                        }
                    }
                }
            }
        }

        /**
         * For example, with limit 3 and five files sorted newest first, subList(3, 5) deletes the
         * two oldest. With exactly limit files the sublist is empty. A negative limit makes
         * subList throw.
         */
        private fun deleteLogFiles(directory: File, limit: Int) {
            // Use the last modified date to sort the items in descending order
            val sortedFiles = directory.listFiles()?.sortedByDescending { it.lastModified() } ?: return

            // Fewer files than limit means nothing needs trimming. A null listing has already
            // returned above.
            if (sortedFiles.size < limit) {
                return
            }

            // Everything older than the newest `limit` files is deleted
            val fileToDelete = sortedFiles.subList(limit, sortedFiles.size)

            for (mFile in fileToDelete) {
                if (mFile.exists()) {
                    mFile.delete()
                }
            }
        }

        /**
         * Looks through card media first, then primary media. It returns the first file whose name
         * passes getFileNameWithoutExtension equal to fileName and whose byte length equals
         * fileLength. A null fileLength never equals a Long length, so that case returns null.
         */
        fun mediaFileExistsLocally(context: Context, fileName: String?, fileLength: Long?): File? {
            val files = getAllMediaFiles(context)

            return files.firstOrNull { file ->
                val nameWithoutExtension = file.name.getFileNameWithoutExtension()
                nameWithoutExtension == fileName && file.length() == fileLength
            }
        }

        /**
         * Matches on the name only, card folder first. When both volumes hold the same name, the
         * card copy wins.
         */
        fun menuImageExistsLocally(context: Context, fileName: String?): File? {
            val files = getAllMenuImages(context)

            return files.firstOrNull { file ->
                val nameWithoutExtension = file.name.getFileNameWithoutExtension()
                nameWithoutExtension == fileName
            }
        }

        /**
         * Turns the non-app share of the volume into a whole percent, rounds up, and subtracts it
         * and a further 5 from 100. For example, 30.2 % gives ceil 31, and 100 - 31 - 5 = 64. With
         * saveOnSdCard true and no card, every term is 0, 0.0 / 0 is NaN, and NaN.toInt() is 0, so
         * the result is 95.
         */
        fun getMaximumThresholdPercentage(context: Context, saveOnSdCard: Boolean): Int {
            val percentage = if (saveOnSdCard) {
                (getSystemUsedSpace(context, saveOnSdCard).toDouble() / getExternalStorageTotalSpace(context) * 100)
            } else {
                (getSystemUsedSpace(context, saveOnSdCard).toDouble() / getInternalStorageTotalSpace(context) * 100)
            }
            return (100 - Math.ceil(percentage).toInt()) - 5 // Remove last 5 %
        }

        /**
         * Used by getLogsDirectory only below API 28. The branch only picks which volume's root is
         * used, because getParentDirectory replaces the suffix with OPS/.Logs at that root. If the
         * folder is not writable after mkdirs, the primary shared-storage OPS/.Logs path is
         * returned without being created.
         */
        private fun getExternalStorageLogsDirectory(context: Context, saveOnSdCard: Boolean): String {
            var dir = if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + ".Logs"
            } else {
                getInternalStorage(context) + File.separator + ".Logs"
            }
            val f = File(getParentDirectory(dir))
            f.mkdirs()
            return if (f.canWrite()) {
                f.absolutePath
            } else {
                ("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}OPS${File.separator}.Logs")
            }
        }

        /**
         * Same root-level scheme as the logs directory, with .Crashes appended to the writable
         * OPS/.Logs folder. The fallback builds the same shape under
         * Environment.getExternalStorageDirectory.
         */
        private fun getExternalStorageCrashesDirectory(context: Context, saveOnSdCard: Boolean): String {
            var dir = if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + ".Logs" + File.separator + ".Crashes"
            } else {
                getInternalStorage(context) + File.separator + ".Logs" + File.separator + ".Crashes"
            }
            val f = File(getParentDirectory(dir))
            f.mkdirs()
            return if (f.canWrite()) {
                f.absolutePath + File.separator + ".Crashes"
            } else {
                ("${Environment.getExternalStorageDirectory().absolutePath}${File.separator}OPS${File.separator}.Logs${File.separator}.Crashes")
            }
        }

        /**
         * For example, "/storage/emulated/0/Android/data/app/files/.Logs" becomes
         * "/storage/emulated/0/OPS/.Logs". When the marker is absent, substring throws and the
         * primary shared-storage OPS/.Logs path is used instead.
         */
        private fun getParentDirectory(dir: String): String {
            var path = dir
            try {
                path = dir.substring(0, dir.lastIndexOf("Android/data/"))
                path += "OPS" + File.separator + ".Logs"
            } catch (e: Exception) {
                e.printStackTrace()
                path = "${Environment.getExternalStorageDirectory().absolutePath}${File.separator}OPS${File.separator}.Logs"
            }
            return path
        }

        /**
         * Resolves every target path first and then creates each missing folder with mkdirs, whose
         * result is ignored. The download folder always follows card presence rather than
         * saveOnSdCard. Below API 28 the logs and crashes paths also create OPS/.Logs at the
         * volume root as a side effect of resolving them.
         */
        fun createMediaDirectories(context: Context, saveOnSdCard: Boolean) {
            val downloadDirectory = File(getDownloadMediaDirectory(context, saveOnSdCard))
            val capturedDirectory = File(getCapturedMediaDirectory(context, saveOnSdCard))
            val logsDirectory = File(getLogsDirectory(context, saveOnSdCard))
            val prefsDirectory = File(getPrefsDirectory(context, saveOnSdCard))
            val crahesDirectory = File(getCrashesDirectory(context, saveOnSdCard))
            val imagesDirectory = File(getImagesDirectory(context, saveOnSdCard))
            val bannerDirectory = File(getBannerDirectory(context, saveOnSdCard))
            val logoDirectory = File(getLogoDirectory(context, saveOnSdCard))
            val menuImagesDirectory = File(getMenuImagesDirectory(context, saveOnSdCard))
            val bohaDownloadsDirectory = File(getBohaDownloadDirectory(context))
            val labelsDirectory = File(getDownloadTempLabelsDirectory(context, saveOnSdCard))
            val fontsDirectory = File(getDownloadTempFontsDirectory(context, saveOnSdCard))
            val preppingHowTosDirectory = File(getPreppingHowTosDirectory(context, saveOnSdCard))

            if (!downloadDirectory.exists()) {
                downloadDirectory.mkdirs()
            }
            if (!capturedDirectory.exists()) {
                capturedDirectory.mkdirs()
            }
            if (!logsDirectory.exists()) {
                logsDirectory.mkdirs()
            }
            if (!prefsDirectory.exists()) {
                prefsDirectory.mkdirs()
            }
            if (!imagesDirectory.exists()) {
                imagesDirectory.mkdirs()
            }
            if (!bannerDirectory.exists()) {
                bannerDirectory.mkdirs()
            }
            if (!logoDirectory.exists()) {
                logoDirectory.mkdirs()
            }
            if (!menuImagesDirectory.exists()) {
                menuImagesDirectory.mkdirs()
            }
            if (!bohaDownloadsDirectory.exists()) {
                bohaDownloadsDirectory.mkdirs()
            }
            if (!labelsDirectory.exists()) {
                labelsDirectory.mkdirs()
            }
            if (!fontsDirectory.exists()) {
                fontsDirectory.mkdirs()
            }
            if (!crahesDirectory.exists()) {
                crahesDirectory.mkdirs()
            }
            if (!preppingHowTosDirectory.exists()) {
                preppingHowTosDirectory.mkdirs()
            }
        }

        /**
         * Order is card .Logs, card OPS/.Logs, primary .Logs, then primary OPS/.Logs. The OPS
         * entries come from getParentDirectory, so each can fall back to the same shared-storage
         * path.
         */
        fun getAllLogsDirectories(context: Context): ArrayList<String> {
            val allDirectories = ArrayList<String>()

            // Add log directories to the list
            if (isSdCardAvailable(context)) {
                allDirectories.add(getExternalStorage(context) + File.separator + ".Logs")
                allDirectories.add(getParentDirectory(getExternalStorage(context)))
            }
            allDirectories.add(getInternalStorage(context) + File.separator + ".Logs")
            allDirectories.add(getParentDirectory(getInternalStorage(context)))

            return allDirectories
        }

        /**
         * Collects the direct children of every existing folder from getAllLogsDirectories, in
         * that order. If two entries resolve to the same path, its files are added twice.
         */
        fun getAllLogsFiles(context: Context): ArrayList<File> {
            val allFiles = ArrayList<File>()
            val directories = getAllLogsDirectories(context)

            for (directoryPath in directories) {
                val directory = File(directoryPath)
                if (directory.exists() && directory.isDirectory) {
                    directory.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                }
            }

            return allFiles
        }

        /**
         * From API 28 the app-specific .Logs folder on the chosen volume is used. Older releases
         * use the OPS/.Logs folder at the volume root, or its shared-storage fallback.
         */
        fun getLogsDirectory(context: Context, saveOnSdCard: Boolean): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
               if (isSdCardAvailable(context) && saveOnSdCard) {
                    getExternalStorage(context) + File.separator + ".Logs"
                } else {
                    getInternalStorage(context) + File.separator + ".Logs"
                }
            } else {
                (getExternalStorageLogsDirectory(context, saveOnSdCard))
            }
        }

        /**
         * Mirrors getLogsDirectory, with .Crashes nested inside the chosen .Logs folder.
         */
        fun getCrashesDirectory(context: Context, saveOnSdCard: Boolean): String {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (isSdCardAvailable(context) && saveOnSdCard) {
                    getExternalStorage(context) + File.separator + ".Logs" + File.separator + ".Crashes"
                } else {
                    getInternalStorage(context) + File.separator + ".Logs" + File.separator + ".Crashes"
                }
            } else {
                (getExternalStorageCrashesDirectory(context, saveOnSdCard))
            }
        }

        /**
         * Like the other path getters, this only builds the string. createMediaDirectories is what
         * makes the folder.
         */
        fun getPrefsDirectory(context: Context, saveOnSdCard: Boolean): String {
            return if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + ".Prefs"
            } else {
                getInternalStorage(context) + File.separator + ".Prefs"
            }
        }

        /**
         * The same folder is scanned by getAllMediaFiles, sized by the media total helpers and
         * emptied by deleteAllMediaFiles, so changing this suffix means changing those literals
         * too.
         */
        fun getDownloadMediaDirectory(context: Context, saveOnSdCard: Boolean): String {
            return if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles"
            } else {
                getInternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles"
            }
        }

        fun getDownloadTempLabelsDirectory(context: Context, saveOnSdCard: Boolean): String {
            return if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + ".Labels" + File.separator + ".NomeTempLabelFiles"
            } else {
                getInternalStorage(context) + File.separator + ".Labels" + File.separator + ".NomeTempLabelFiles"
            }
        }

        /**
         * Unlike the sibling folders, these path parts have no leading dot.
         */
        fun getDownloadTempFontsDirectory(context: Context, saveOnSdCard: Boolean): String {
            return if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + "Fonts" + File.separator + "NomeTempFontFiles"
            } else {
                getInternalStorage(context) + File.separator + "Fonts" + File.separator + "NomeTempFontFiles"
            }
        }

        /*
        * Menu images (all image types except banner and logo) are kept in .data/.menu/.images.
        * Banner and logo images are kept under .Media/.images, in .banner and .logo.
        * */
        fun getImagesDirectory(context: Context, saveOnSdCard: Boolean): String {
            // Parent of the banner, logo and howtos folders. Each of those is built by appending a
            // suffix to this path.
            return if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + ".Media" + File.separator + ".images"
            } else {
                getInternalStorage(context) + File.separator + ".Media" + File.separator + ".images"
            }
        }

        fun getMenuImagesDirectory(context: Context, saveOnSdCard: Boolean): String {
            return if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + ".data" + File.separator + ".menu" + File.separator + ".images"
            } else {
                getInternalStorage(context) + File.separator + ".data" + File.separator + ".menu" + File.separator + ".images"
            }
        }

        /**
         * Takes no saveOnSdCard flag and goes to the card whenever one is mounted.
         */
        fun getBohaDownloadDirectory(context: Context): String {
            if (isSdCardAvailable(context)) {
                return getExternalStorage(context) + File.separator + "OPS" + File.separator + "Downloads"
            }
            return getInternalStorage(context) + File.separator + "OPS" + File.separator + "Downloads"
        }

        /**
         * Lists the card folder before the primary one, which is the order menuImageExistsLocally
         * searches.
         */
        fun getAllMenuImages(context: Context): ArrayList<File> {
            val allFiles = ArrayList<File>()

            if (isSdCardAvailable(context)) {
                val fileExternal = File(getExternalStorage(context) + File.separator + ".data" + File.separator + ".menu" + File.separator + ".images")
                if (fileExternal.exists()) {
                    try {
                        fileExternal.listFiles()?.let { files ->
                            allFiles.addAll(files)
                        }
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                    }
                }
            }

            val fileInternal = File(getInternalStorage(context) + File.separator + ".data" + File.separator + ".menu" + File.separator + ".images")
            if (fileInternal.exists()) {
                try {
                    fileInternal.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            return allFiles
        }

        fun getBannerDirectory(context: Context, saveOnSdCard: Boolean): String {
            return getImagesDirectory(context, saveOnSdCard) + File.separator + ".banner"
        }

        /**
         * For example, "main" becomes the asset path "logos/logo_main.png". A null name stays
         * null, and no bitmap is returned.
         */
        fun getHomeLogoBitmapFromAssets(context: Context?, fileName: String?): Bitmap? {
            val path = fileName?.let { "logos/logo_$it.png" }
            return getBitmapFromAssets(context,path)
        }


        /**
         * A null or empty name, a null context, or any exception while opening the asset yields
         * null. The stream is closed by use, and decodeStream itself may return null for data it
         * cannot decode.
         */
        fun getBitmapFromAssets(context: Context?, fileName: String?): Bitmap? {
            return try {
                fileName?.let {
                    if (it.isNotEmpty()) {
                        val logoStream = context?.assets?.open(it)
                        logoStream?.use { stream -> BitmapFactory.decodeStream(stream) }
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                null
            }
        }

        /**
         * When no card is present, the "true" path falls back to primary storage, so it is
         * listed only when a card is mounted.
         */
        fun getAllBanner(context: Context): ArrayList<File> {
            // Primary folder entries come first in the result, then card entries.
            val allFiles = ArrayList<File>()
            val internalDir = File(getBannerDirectory(context, false))

            if (internalDir.exists() && internalDir.isDirectory) {
                try {
                    internalDir.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            val externalDir = File(getBannerDirectory(context, true))

            if (isSdCardAvailable(context) && externalDir.exists() && externalDir.isDirectory) {
                try {
                    externalDir.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            return allFiles
        }

        /**
         * Without a card both paths are the same, so the second exists() check finds the folder
         * already gone.
         */
        fun deleteBannerDirectory(context: Context) {
            val internalDir = File(getBannerDirectory(context, false))
            if (internalDir.exists()) {
                internalDir.deleteRecursively()
            }

            val externalDir = File(getBannerDirectory(context, true))
            if (externalDir.exists()) {
                externalDir.deleteRecursively()
            }
        }

        fun getLogoDirectory(context: Context, saveOnSdCard: Boolean): String {
            return getImagesDirectory(context, saveOnSdCard) + File.separator + ".logo"
        }

        /**
         * Kept beside the banner and logo folders under the images directory.
         */
        fun getPreppingHowTosDirectory(context: Context, saveOnSdCard: Boolean): String {
            return  getImagesDirectory(context, saveOnSdCard) + File.separator + ".howtos"
        }

        fun getAllLogo(context: Context): ArrayList<File> {
            val allFiles = ArrayList<File>()
            val internalDir = File(getLogoDirectory(context, false))

            if (internalDir.exists() && internalDir.isDirectory) {
                try {
                    internalDir.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            val externalDir = File(getLogoDirectory(context, true))

            if (isSdCardAvailable(context) && externalDir.exists() && externalDir.isDirectory) {
                try {
                    externalDir.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            return allFiles
        }

        fun getAllHowTos(context: Context): ArrayList<File> {
            // Only the primary volume's howtos folder is read, whatever the save setting.
            return getAllFilesInDirectory(getPreppingHowTosDirectory(context, false))
        }

        /**
         * Both halves name the same directory, so the second listing is skipped when the paths match.
         */
        fun getAllFilesInDirectory (directory: String): ArrayList<File> {
            val allFiles = ArrayList<File>()
            val internalDir = File(directory)

            if (internalDir.exists() && internalDir.isDirectory) {
                try {
                    internalDir.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            val externalDir = File(directory)

            if (externalDir != internalDir && externalDir.exists() && externalDir.isDirectory) {
                try {
                    externalDir.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            return allFiles
        }

        /**
         * Never overwrites: an existing file of that name, or a null bitmap, skips the save.
         */
        fun savePreppingHowTos(context: Context, fileName: String, bitmap: Bitmap?, saveOnSdCard: Boolean) {
            if (!File(getPreppingHowTosDirectory(context, saveOnSdCard) + File.separator + fileName).exists() &&
                    bitmap != null)  {
                saveBitmapToFile(bitmap, File(getPreppingHowTosDirectory(context, saveOnSdCard)), fileName)
            }
        }

        /**
         * Creates the folder if needed and writes the bitmap as PNG, where the quality value has
         * no effect on lossless output. The stream is closed in finally. An IOException, including
         * a file that cannot be opened, is only printed.
         */
        private fun saveBitmapToFile(bitmap: Bitmap, dir: File, fileName: String) {
            try {
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dir, fileName)
                val fOut = FileOutputStream(file)
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut)
                    fOut.flush()
                } finally {
                    fOut.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        /**
         * As with banners and logos, without a card the second path equals the first and is
         * already deleted.
         */
        fun deletePreppingHowTosDirectory(context: Context) {
            val internalDir = File(getPreppingHowTosDirectory(context, false))
            if (internalDir.exists()) {
                internalDir.deleteRecursively()
            }

            val externalDir = File(getPreppingHowTosDirectory(context, true))
            if (externalDir.exists()) {
                externalDir.deleteRecursively()
            }
        }

        fun deleteLogoDirectory(context: Context) {
            val internalDir = File(getLogoDirectory(context, false))
            if (internalDir.exists()) {
                internalDir.deleteRecursively()
            }

            val externalDir = File(getLogoDirectory(context, true))
            if (externalDir.exists()) {
                externalDir.deleteRecursively()
            }
        }

        /**
         * For example, labelSizeId "A4" gives ".../.Media/.images/.dow/A4", and an empty id gives
         * the .dow folder itself.
         */
        fun getDowDirectory(context: Context, saveOnSdCard: Boolean, labelSizeId: String): String {
            val dir = getImagesDirectory(context, saveOnSdCard) + File.separator + ".dow"
            val fullPath = if (labelSizeId.isNotEmpty()) {
                "$dir${File.separator}$labelSizeId"
            } else {
                dir
            }
            return fullPath
        }

        /**
         * Clears .Media/.CachedMedia on the card, if present, and on the primary volume, including
         * all contents.
         */
        fun deleteCacheMediaDirectory(context: Context) {
            if (isSdCardAvailable(context)) {
                (getExternalStorage(context) + File.separator + ".Media" + File.separator + ".CachedMedia").let { path ->
                    File(path).let { fileExternal ->
                        if (fileExternal.exists()) {
                            fileExternal.deleteRecursively()
                        }
                    }
                }
            }
            (getInternalStorage(context) + File.separator + ".Media" + File.separator + ".CachedMedia").let { path ->
                File(path).let { fileInternal ->
                    if (fileInternal.exists()) {
                        fileInternal.deleteRecursively()
                    }
                }
            }
        }

        /**
         * Captured media sits directly under the volume's app folder, outside .Media, so the media
         * size and purge helpers do not count or remove it.
         */
        fun getCapturedMediaDirectory(context: Context, saveOnSdCard: Boolean): String {
            return if (isSdCardAvailable(context) && saveOnSdCard) {
                getExternalStorage(context) + File.separator + ".CapturedMedia"
            } else {
                getInternalStorage(context) + File.separator + ".CapturedMedia"
            }
        }

        /**
         * Card files come before primary files, and the order matters for mediaFileExistsLocally.
         * Only the catch around the card listing also covers the exists() call.
         */
        fun getAllMediaFiles(context: Context): ArrayList<File> {
            val allFiles = ArrayList<File>()

            if (isSdCardAvailable(context)) {
                val fileExternal = File(getExternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles")
                try {
                    if (fileExternal.exists()) {
                        fileExternal.listFiles()?.let { files ->
                            allFiles.addAll(files)
                        }
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            val fileInternal = File(getInternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles")

            if (fileInternal.exists()) {
                try {
                    fileInternal.listFiles()?.let { files ->
                        allFiles.addAll(files)
                    }
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
            }

            return allFiles
        }

        /**
         * The label template files downloaded so far, from the SD card and the internal storage
         * folders getDownloadTempLabelsDirectory names.
         */
        fun getAllLabelFiles(context: Context): ArrayList<File> {
            // A missing folder lists as null and is skipped.
            val allFiles = ArrayList<File>()
            if (isSdCardAvailable(context)) {
                File(getDownloadTempLabelsDirectory(context, true)).listFiles()?.let { allFiles.addAll(it) }
            }
            File(getDownloadTempLabelsDirectory(context, false)).listFiles()?.let { allFiles.addAll(it) }
            return allFiles
        }

        /**
         * Deletes each direct child but keeps the media folders themselves. A non-empty subfolder
         * is not removed, because File.delete only removes empty directories.
         */
        fun deleteAllMediaFiles(context: Context) {
            if (isSdCardAvailable(context)) {
                (getExternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles").let { path ->
                    File(path).let { fileExternal ->
                        if (fileExternal.exists()) {
                            try {
                                fileExternal.listFiles()?.let { files ->
                                    for (file in files) {
                                        if (file.exists()) {
                                            file.delete()
                                        }
                                    }
                                }
                            } catch (e: OutOfMemoryError) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }

            (getInternalStorage(context) + File.separator + ".Media" + File.separator + ".NomeMediaFiles").let { path ->
                File(path).let { fileInternal ->
                    if (fileInternal.exists()) {
                        try {
                            fileInternal.listFiles()?.let { files ->
                                for (file in files) {
                                    if (file.exists()) {
                                        file.delete()
                                    }
                                }
                            }
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }

        /**
         * Migrates files from the legacy filesDir/.NomeMediaFiles folder into the current media
         * folder. The space check compares File.length of the old directory entry, not the sum of
         * its files.
         */
        fun moveMediaToExternalDirectory(context: Context, saveOnSdCard: Boolean) {
            val downloadedMedia = File("${context.filesDir?.path}${File.separator}.NomeMediaFiles")
            val cacheMedia = File(Environment.DIRECTORY_DOWNLOADS + File.separator + "CachedMedia")

            if (downloadedMedia.exists()) {
                val mediaExternalDirectory = File(getDownloadMediaDirectory(context, saveOnSdCard))
                if (downloadedMedia.length() < getAvailableSpace(mediaExternalDirectory)) {
                    var downloadedMediaFiles = downloadedMedia.listFiles()
                    downloadedMediaFiles?.let {
                        for (srcFile in it) {
                            if (srcFile.exists()) {
                                moveFile(context, srcFile, mediaExternalDirectory, saveOnSdCard)
                            }
                        }
                    }
                }
                // Both deletions run whether or not the move happened, so files that were not
                // moved are removed with the old folder.
                downloadedMedia.deleteRecursively()
                cacheMedia.deleteRecursively()
            }
        }

        /**
         * Moves files from filesDir/Cache/Logs into the current logs folder. It uses the same
         * directory-length check and also removes the old folder unconditionally.
         */
        fun moveLogsToExternalDirectory(context: Context, saveOnSdCard: Boolean) {
            val oldDirLogs = File("${context.filesDir?.path}${File.separator}Cache/Logs")
            val newDirLogs = File (getLogsDirectory(context, saveOnSdCard))

            if (oldDirLogs.exists()) {
                if (oldDirLogs.length() < getAvailableSpace(newDirLogs)) {
                    var logsFiles = oldDirLogs.listFiles()
                    logsFiles?.let {
                        for (srcFile in it) {
                            if (srcFile.exists()) {
                                moveFile(context, srcFile, newDirLogs, saveOnSdCard)
                            }
                        }
                    }
                }
                oldDirLogs.deleteRecursively()
            }
        }

        /**
         * Every call first runs createMediaDirectories, so the destination folders exist before
         * FileOutputStream opens the target. That stream truncates any file of the same name.
         */
        private fun moveFile(context: Context, file: File, dir: File, saveOnSdCard: Boolean) {
            createMediaDirectories(context, saveOnSdCard)

            val newFile = File(dir, file.name)
            var outputChannel: FileChannel? = null
            var inputChannel: FileChannel? = null
            try {
                outputChannel = FileOutputStream(newFile).channel
                inputChannel = FileInputStream(file).channel
                val size = inputChannel.size()
                var position = 0L
                // transferTo may move fewer bytes than requested, so the loop continues from the
                // new position. A zero or negative count stops it, which leaves position short of
                // size.
                while (position < size) {
                    val transferred = inputChannel.transferTo(position, size - position, outputChannel)
                    if (transferred <= 0) break
                    position += transferred
                }
                // The input is closed before the delete, and the finally block closes it again,
                // which has no effect on a closed channel.
                inputChannel.close()
                // The source is deleted only after the full copy; if the copy throws or stops
                // short, the source stays in place.
                if (position >= size) file.delete()
            } finally {
                inputChannel?.close()
                outputChannel?.close()
            }
        }

        /**
         * For example, with 64 GB total and a threshold of 0.1, the volume counts as full once
         * free space is 6.4 GB or less.
         */
        private fun isDiskFull(totalSpace: Long, freeSpace: Long, diskThreshold: Float): Boolean {
            return freeSpace <= totalSpace * diskThreshold
        }

        /**
         * With saveOnSdCard true and no card, both figures are 0 and 0 <= 0, so storage reports
         * full.
         */
        fun isStorageFull(context: Context, saveOnSdCard: Boolean, diskThreshold: Float): Boolean {
            return if (saveOnSdCard) {
                val totalSpace = getExternalStorageTotalSpace(context)
                val freeSpace = getExternalStorageFreeSpace(context)
                isDiskFull(totalSpace, freeSpace, diskThreshold)
            } else {
                val totalSpace = getInternalStorageTotalSpace(context)
                val freeSpace = getInternalStorageFreeSpace(context)
                isDiskFull(totalSpace, freeSpace, diskThreshold)
            }
        }

        /**
         * Free bytes above the reserve. For example, 10 GB free on 64 GB with 0.1 gives about 3.6
         * GB, and the value goes negative once free space falls below the reserve.
         */
        fun getFreeSpaceWithThreshold(context: Context, saveOnSdCard: Boolean, diskThreshold: Float): Float {
            return if (saveOnSdCard) {
                val freeSpace = getExternalStorageFreeSpace(context)
                val totalSpace = getExternalStorageTotalSpace(context)
                (freeSpace - totalSpace * diskThreshold)
            } else {
                val freeSpace = getInternalStorageFreeSpace(context)
                val totalSpace = getInternalStorageTotalSpace(context)
                (freeSpace - totalSpace * diskThreshold)
            }
        }

        /**
         * Bytes open to this app: available blocks times block size. For example, 1,000,000 blocks
         * of 4096 bytes give 4,096,000,000.
         */
        private fun getAvailableSpace(file: File): Long {
            val stat = StatFs(file.absolutePath)
            val availableBlocks = stat.availableBlocksLong
            val blockSize = stat.blockSizeLong
            return availableBlocks * blockSize
        }

        /**
         * Whole-volume capacity: block count times block size, available or not.
         */
        private fun getTotalSpace(file: File): Long {
            val stat = StatFs(file.absolutePath)
            val totalBlocks = stat.blockCountLong
            val blockSize = stat.blockSizeLong
            return totalBlocks * blockSize
        }

        /**
         * Converts the maximum percentage to a fraction. For example, 64 becomes 0.64, so a
         * default of 0.2 is kept and a default of 0.7 is replaced by 0.1.
         */
        fun getThresholdDefaultValue(context: Context, defaultThreshold: Float, saveOnSdCard: Boolean): Float {
            val maximumThreshold = getMaximumThresholdPercentage(context, saveOnSdCard) / 100.0f
            return if (defaultThreshold <= maximumThreshold) defaultThreshold else 0.1f
        }

    }
}

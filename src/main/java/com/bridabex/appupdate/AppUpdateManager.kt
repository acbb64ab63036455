/*
 * Finds APKs downloaded to a fixed external-storage folder, keeps only the newest one whose
 * version code is above the installed app and whose signatures match it, and records it as the
 * pending update. checkDownloadedFiles first drops a stored update whose version name is now
 * installed, then scans the folder, deletes the losing files and passes the survivor to
 * checkAppVersionDownloaded. That method fetches release notes asynchronously, then stores the
 * update as JSON in shared preferences under one key and posts it through UpdateAvailableEmitter.
 * installUpdate moves an accepted APK into a sibling install folder. The shared instance comes
 * from the companion's initialize.
 */
package com.bridabex.appupdate

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Environment
import android.util.Log
import com.google.gson.Gson
import com.bridabex.appupdate.integration.AppContentProvider
import com.bridabex.appupdate.integration.LoggingProvider
import com.bridabex.appupdate.integration.SharedPrefsProvider
import com.bridabex.appupdate.model.ApiGenericMainResponse
import com.bridabex.appupdate.model.AppReleaseNotesWrapper
import com.bridabex.appupdate.model.AppUpdate
import com.bridabex.appupdate.services.AppUpdateService
import java.io.File
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The companion's initialize builds the shared instance and throws if one already exists.
 */
class AppUpdateManager(
    val appContext: Context,
    val loggingProvider: LoggingProvider,
    val sharedPrefsPrefsProvider: SharedPrefsProvider,
    val autoLaunchOnUpdate: Boolean,
    private val contentProvider: AppContentProvider) {

    /**
     * Used both for reading APK archives on disk and for reading the installed package.
     */
    private val packageManager: PackageManager = appContext.packageManager

    /**
     * Checks if app version is downloaded
     * caches the update
     */
    public fun checkAppVersionDownloaded(pathToApk: String?) {

        loggingProvider.log("checkAppVersionDownloaded " + pathToApk);

        if(pathToApk != null) {
            // Flags 0 reads only basic data such as version code and name; the result is null when
            // the file cannot be parsed as a package.
            val info: PackageInfo? = packageManager.getPackageArchiveInfo((pathToApk), 0);
            loggingProvider.log("checkAppVersionDownloaded " + info?.versionCode)

            // A null info counts as version code 0, so an unparseable file always takes the delete
            // branch; e.g. with 41 installed, a matching archive at 42 is accepted while one at 41
            // is deleted.
            if ((info?.versionCode ?: 0) > getCurrentVersionCode() && hasMatchingSignature(pathToApk)) {
                // Storing and announcing wait for the release-notes request; a failed request
                // passes null notes, so the update is still stored.
                getReleaseNotes(info?.versionName) {
                    val update = AppUpdate(
                            info?.versionName,
                        pathToApk,
                        true,
                        System.currentTimeMillis(),
                        releaseNotes = it
                    )

                    // Replaces any previously stored update, since a single key holds it.
                    sharedPrefsPrefsProvider.storeStringSharedPrefs(appContext,
                        APP_UPDATE_STORAGE, Gson().toJson(update))
                    // postValue lets this run off the main thread; observers receive it later on
                    // the main thread.
                    UpdateAvailableEmitter.sendUpdate(pathToApk, info)
                }
            } else
                deleteFiles(arrayListOf(File(pathToApk)))
        }
    }

    /**
     * The callback runs after this method returns, with the release-note template or null when the
     * call fails or the body lacks it.
     */
    private fun getReleaseNotes(appVersion: String?, releaseNotesCallback: (String?) -> Unit) {
        AppUpdateService.create(appContext, contentProvider).getReleaseNotes(contentProvider.getDeviceSerialNumber(),contentProvider.getHeaderAppName(), appVersion).enqueue(object : Callback<ApiGenericMainResponse<AppReleaseNotesWrapper>> {
            override fun onFailure(call: Call<ApiGenericMainResponse<AppReleaseNotesWrapper>>, t: Throwable) {
                loggingProvider.log("getReleaseNotes app update manager ${t.message}]")
                releaseNotesCallback.invoke(null)
            }

            override fun onResponse(call: Call<ApiGenericMainResponse<AppReleaseNotesWrapper>>, response: Response<ApiGenericMainResponse<AppReleaseNotesWrapper>>) {
                loggingProvider.log("getReleaseNotes success, ${response.body()?.results?.releaseNoteTemplate}");
                // A non-successful response has a null body, which also yields null notes.
                releaseNotesCallback.invoke(response.body()?.results?.releaseNoteTemplate)
            }


        });
    }

    /**
     * Checks the downloaded files and compares their version with the currently installed version
     * stores the latest update
     *
     * Every file in the download directory other than the newest update above the installed
     * version is deleted.
     */
    fun checkDownloadedFiles() {
        // Runs before the scan so a record of an update that is already installed is cleared
        // first.
        checkAppVersion()

        loggingProvider.log("checkDownloadedFiles")
        // installUpdate depends on this same folder segment to build its target path.
        val path: String = Environment.getExternalStorageDirectory().path + "/Download/GoOps/"
        val currentVersionCode = getCurrentVersionCode()
        val directory = File(path)
        // listFiles gives null when the folder is missing or unreadable; then nothing is deleted
        // and the stored update is cleared below.
        val files = directory.listFiles()
        // Starts at 0, and the installed code is at least 0, so any qualifying file beats it.
        var newVersionCode = 0;
        var apkPathToUse : String = ""
        val filesToDelete = arrayListOf<File>()

        Log.d("Files", "Size: " + files?.size)
        if (files != null) {
            // Only one file survives: a candidate that is later beaten is added to
            // filesToDelete.
            for (i in files.indices) {
                val filePath = files[i].path
                Log.d("Files", "FileName:" + files[i].name)
                var info: PackageInfo? =
                    packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES)

                info?.let {
                    val fileVersionCode = it.versionCode
                    // Example with 10 installed and files at 12, 11, 13 in that order: 12 is
                    // taken, 11 is deleted, 13 replaces 12 and 12 is queued for deletion, leaving
                    // only 13. Because the test is strict, of two files with equal codes the later
                    // one is deleted.
                    if (fileVersionCode > currentVersionCode &&
                        fileVersionCode > newVersionCode &&
                        hasMatchingSignature(filePath)) {
                        loggingProvider.log("newVersionCode " + newVersionCode);
                        newVersionCode = fileVersionCode
                        if (apkPathToUse.length > 0) {
                            filesToDelete.add(File(apkPathToUse))
                        }
                        apkPathToUse = filePath
                    } else {
                        filesToDelete.add(files.get(i))
                    }
                } ?: run {
                    filesToDelete.add(files.get(i))
                }
            }
        }

        // Deletion happens before the survivor is processed, so losers are gone even if the
        // release-notes call never returns.
        deleteFiles(filesToDelete)

        if(apkPathToUse.length > 0) {
            // The survivor goes through the version and signature tests again inside
            // checkAppVersionDownloaded.
            checkAppVersionDownloaded(apkPathToUse);
        } else {
            // An empty string is the "no update" marker that checkAppVersion tests for.
            sharedPrefsPrefsProvider.storeStringSharedPrefs(appContext,
                APP_UPDATE_STORAGE, "")
        }
    }

    /**
     * clears the stored app update if the installed app has the same version name as the update.
     */
    private fun checkAppVersion() {
        val updateAvailable = sharedPrefsPrefsProvider.getStringSharedPrefs(appContext,
            APP_UPDATE_STORAGE, "")
        // Only a non-empty stored value is parsed, so the empty marker never reaches Gson.
        if(updateAvailable.length > 0) {
            val appUpdate = Gson().fromJson(updateAvailable, AppUpdate::class.java)
            try {
                val pinfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
                // Compares version names rather than version codes.
                if (appUpdate.appVersion == pinfo.versionName) {
                    sharedPrefsPrefsProvider.storeStringSharedPrefs(appContext,
                        APP_UPDATE_STORAGE, "")
                }
            } catch (e : PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Each file's delete result is ignored, so a file that cannot be removed stays silently.
     */
    fun deleteFiles(filesToDelete: ArrayList<File>) {
        for (fileToDelete in filesToDelete) {
            fileToDelete?.delete()
        }
    }

    /**
     * True only when the archive's package name equals this app's, the archive has at least one
     * signature, and both signature sets are equal regardless of order; any exception gives false.
     */
    private fun hasMatchingSignature(archivePath: String): Boolean {
        return try {
            val archiveInfo: PackageInfo? =
                packageManager.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES)
            val installedInfo: PackageInfo? =
                packageManager.getPackageInfo(appContext.packageName, PackageManager.GET_SIGNATURES)
            val archiveSignatures = archiveInfo?.signatures
            val installedSignatures = installedInfo?.signatures
            archiveInfo?.packageName == appContext.packageName &&
                archiveSignatures != null && installedSignatures != null &&
                archiveSignatures.isNotEmpty() &&
                archiveSignatures.toSet() == installedSignatures.toSet()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Falls back to 0 when the installed info is unavailable, which makes any archive with a
     * positive code count as newer.
     */
    private fun getCurrentVersionCode() : Int {
        return try {
            val pInfo: PackageInfo? =
                packageManager.getPackageInfo(appContext.packageName, 0)
            pInfo?.versionCode ?: 0
        } catch (e: Exception) {
            0
        }
    }
    /**
     * Moves an available app update from the download folder to the install folder
     */
    fun installUpdate(pathToApk: String?) : Boolean {
        // Null or empty paths are rejected, and the signature is checked again just before moving.
        if(pathToApk != null && pathToApk.length > 0 && hasMatchingSignature(pathToApk)) {
            val fileFrom: File = File(pathToApk)
            // The target swaps the download segment for the install one; a path without that
            // segment maps onto itself.
            val fileTo: File = File(pathToApk.replace("/Download/GoOps/","/Install/"))
            fileFrom.renameTo(fileTo)
            return true;
        }
        return false;
    }

    /**
     * Holds the single process-wide instance and the preferences key it uses.
     */
    companion object {
        private const val APP_UPDATE_STORAGE = "UPDATE_AVAILABLE"
        private var mInstance: AppUpdateManager? = null

        @JvmStatic
        fun isInitialized(): Boolean {
            return mInstance != null
        }
        @JvmStatic
        fun getInstance(): AppUpdateManager? {
            return mInstance
        }

        @JvmStatic
        @Synchronized
        fun initialize(
            appContext: Context,
            loggingProvider: LoggingProvider,
            sharedPrefsPrefsProvider: SharedPrefsProvider,
            autoLaunchOnUpdate: Boolean,
            contentProvider: AppContentProvider
        ) {
            loggingProvider.log("initializing app update manager");
            // Throws IllegalStateException on a second call; @Synchronized keeps concurrent
            // callers from both passing this check.
            check(mInstance == null) { "App Update Manager already initialized" }
            mInstance =
                AppUpdateManager(
                    appContext,
                    loggingProvider,
                    sharedPrefsPrefsProvider,
                    autoLaunchOnUpdate,
                    contentProvider
                )
        }
    }
}

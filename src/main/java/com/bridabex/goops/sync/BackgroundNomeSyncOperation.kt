package com.bridabex.goops.sync

import android.content.Context
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.UpdateLabelSizeDialog
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import kotlinx.coroutines.CoroutineScope

/**
 * BackgroundNomeSyncOperation class
 * Used to sync reporting data, media files and app settings on background
 **/
class BackgroundNomeSyncOperation(
    context: Context,
    fullResponse: SyncResponse,
    coroutineScope: CoroutineScope
) : SyncOperation(context, fullResponse, coroutineScope) {

    override suspend fun executeOperation() {
        val reportingRepository = SubWayApplication.injectReportingRepository()
        reportingRepository.syncReportingData()

        val licensingInfo = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
        // A module counts as enabled only when enabled is true and comingSoon is not true; a null
        // licence or null media entry leaves it disabled.
        val mediaIsEnabled = licensingInfo?.media?.enabled == true && licensingInfo.media?.comingSoon != true
        val librariesIsEnabled = licensingInfo?.mediaLibrary?.enabled == true && licensingInfo.mediaLibrary?.comingSoon != true

        //Media files are handled when either the Media or the Media Library module is enabled
        if (mediaIsEnabled || librariesIsEnabled) {
            if (UserDefaultManager.getMediaAutoDownload()) {
                downloadAllMedia()
            } else if (SubWayApplication.downloadMediaFilesService?.isDownloading() == false) {
                SubWayApplication.downloadMediaFilesService?.deleteFilesNotInDB()
            } else {
                // When a download is already running, it is flagged as sync-initiated instead of
                // being restarted.
                SubWayApplication.downloadMediaFilesService?.fromSync = true
            }
        }

        MainBus.getInstance()?.send(UpdateLabelSizeDialog())

        //Store last sync date
        AppSharedPreferences.getInstance(context).setLastSyncDate(StoreManagerGoOps.currentStoreNumber(context), System.currentTimeMillis())

        // The setting copies below only write keys whose value is present, so a null setting keeps
        // the previously saved terminal preference.
        val configuration = ConfigurationManager.getStoredConfiguration(context)
        configuration.appSettings?.let { appSettings ->
            val terminalSharedPreferences = TerminalSharedPreferences.getInstance(context)

            // Portal-connected builds never copy these app settings into terminal preferences.
            if (!Flavor.isConnectedToPortal()) {
                appSettings.sendLogsToServerOnSyncFailure?.let {
                    terminalSharedPreferences.saveBoolean("PREFS_SEND_LOGS_ON_SYNC_FAILURE", it)
                }
                appSettings.kioskCategoriesCollapsed?.let {
                    terminalSharedPreferences.saveBoolean("PREFS_KIOSK_CATEGORIES_COLLAPSED_CONFIG", it)
                }
                appSettings.mediaCategoriesCollapsed?.let {
                    terminalSharedPreferences.saveBoolean("PREFS_MEDIA_CATEGORIES_COLLAPSED_CONFIG", it)
                }
            }
        }
    }

    /**
     * Auxiliary method to download files used in media digital signage
     */
    private fun downloadAllMedia() {
        //Skip media download for non-tablet devices
        if (!SubWayApplication.isTablet) return

        //Check if the service is currently downloading
        if (SubWayApplication.downloadMediaFilesService?.isDownloading() == true) {
            // This early return skips the cleanup and the restart, so an in-progress download is
            // never interrupted by a sync.
            ZYLog.logLine("Media files service is already downloading", "Background nome sync operations", "")

            //Ensure the app is marked as synced even if the download is in progress
            SubWayApplication.downloadMediaFilesService?.setAppWasSynced()
            return
        }

        // Delete files not in the database before starting the download
        SubWayApplication.downloadMediaFilesService?.deleteFilesNotInDB()
        ZYLog.logLine("Removing files that  and downloading", "Background nome sync operations", "")

        //Stop any current single media file download service
        SubWayApplication.downloadSingleMediaFilesService?.stopDownload()

        //Set the flag to indicate the download is initiated from sync and start downloading files
        SubWayApplication.downloadMediaFilesService?.fromSync = true
        // The order matters: stale files are deleted and any single-file download is stopped
        // before the full download starts with the sync flag set.
        SubWayApplication.downloadMediaFilesService?.downloadFiles()
    }
}

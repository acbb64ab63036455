package com.bridabex.goops.manager

import android.content.Context
import android.os.Handler

import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.sync.BackgroundChecklistSyncOperation
import com.bridabex.goops.sync.BackgroundNomeSyncOperation
import com.bridabex.goops.sync.CheckAppUpdate
import com.bridabex.goops.sync.GetBrandSyncData
import com.bridabex.goops.sync.GetEpcSyncOperation
import com.bridabex.goops.sync.GetFonts
import com.bridabex.goops.sync.GetInventorySyncData
import com.bridabex.goops.sync.GetLabels
import com.bridabex.goops.sync.GetLabelsDows
import com.bridabex.goops.sync.GetMenuImages
import com.bridabex.goops.sync.GetNomeSyncData
import com.bridabex.goops.sync.GetPortalSettingsSyncData
import com.bridabex.goops.sync.GetPostSettingsData
import com.bridabex.goops.sync.GetReportingSyncData
import com.bridabex.goops.sync.GetSyncData
import com.bridabex.goops.sync.GetSyncUserData
import com.bridabex.goops.sync.GetTimersSyncData
import com.bridabex.goops.sync.PostEPCAtmaSyncOperation
import com.bridabex.goops.sync.PostInventorySyncData
import com.bridabex.goops.sync.PostSyncData
import com.bridabex.goops.sync.RemotePrintingSyncOperation
import com.bridabex.goops.sync.SaveBrandSyncData
import com.bridabex.goops.sync.SaveEPCSyncOperation
import com.bridabex.goops.sync.SaveHardcodedPrinterSettings
import com.bridabex.goops.sync.SaveInventorySyncData
import com.bridabex.goops.sync.SaveNomeSyncData
import com.bridabex.goops.sync.SavePortalSettingsSyncData
import com.bridabex.goops.sync.SaveSyncData
import com.bridabex.goops.sync.SaveSyncUserData
import com.bridabex.goops.sync.SaveTimersSyncData
import com.bridabex.goops.sync.SyncOperation
import com.bridabex.goops.sync.SyncResponse
import com.bridabex.goops.utilities.FirebaseCrashlyticsLogging
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Date
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CancellationException
import java.util.concurrent.Semaphore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

/*
 * Handles all sync operations
 */
object OfflineDataManager {

    /**
     * Guards only the check-and-set of syncing; it is released before the long-running work
     * starts, so it never blocks for the length of a sync.
     */
    private val isSyncingSemaphore: Semaphore = object : Semaphore(1) {
        override fun acquire() {
            ZYLog.logLine("Acquiring Syncing Semaphore", OfflineDataManager::class.java.simpleName, "")
            super.acquire()
        }

        override fun release() {
            ZYLog.logLine("Releasing Syncing Semaphore", OfflineDataManager::class.java.simpleName, "")
            super.release()
        }
    }

    @Volatile
    private var syncing = false

    val isSyncing get() = syncing

    private var task: TimerTask? = null

    private var timer: Timer? = null

    private var mHandler = Handler()

    private val waitingRetries = mutableListOf<() -> Unit>()

    /**
     * One pending retry task is kept; every request made while a sync runs waits in it, and each
     * waiting caller's closure and callback is retried once the sync has ended.
     */
    private fun checkAndThenExecuteTimerTask(f: () -> Unit) {
        waitingRetries.add(f)
        if (task == null) {
            task = object : TimerTask() {
                override fun run() {
                    // The check runs on the handler's thread, and the task is cancelled before f()
                    // so the retry fires once even though the timer is fixed-rate.
                    mHandler.post {
                        if (!syncing) {
                            stopCheck()
                            val retries = waitingRetries.toList()
                            waitingRetries.clear()
                            retries.forEach { it() }
                        }
                    }
                }
            }
            // A new Timer is created per retry and is cancelled together with the task.
            timer = Timer()
            timer?.scheduleAtFixedRate(task as TimerTask, 2000, 2000)
        }
    }

    private fun stopCheck() {
        try {
            task?.cancel()
            timer?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        task = null
        timer = null
    }

    /**
     * Entry point used for performing syncing operation. All sync operations should go
     * through here to ensure only 1 syncing operation occurs at a time
     * @param context the context needed for sync operation
     * @param requestedSyncDate the date for performing the sync data
     * @param skipLoadSettings Skip download settings sync data if false, download settings sync data if true.
     * @param eTagSettings Whether settings should use the eTagValues or not
     * @param showLoading Determines whether or not to show a full screen loading view while syncing
     * @param skipDisabledCheck Determines if sync should proceed even if isSyncingDisabled is true
     * @param isCancellableOperation Not used by the sync itself
     * @param isManualSync Determines if this was a manually started operation or not especially for templates
     * @param postDataOnly Determines if we should only post data or run whatever operation we normally use
     * e.g. performs only the posting sync operations
     * @param callback a callback with either 'true' if syncing finished successfully or false if there
     * was an issue along with possible error message.
     * If syncing has been disabled, immediately return true
     */
    @JvmOverloads
    fun sync(
        context: Context,
        requestedSyncDate: Date? = null,
        skipLoadSettings: Boolean = false,
        eTagSettings: Boolean = false,
        showLoading: Boolean = true,
        skipDisabledCheck: Boolean = false,
        isCancellableOperation: Boolean = false,
        isManualSync: Boolean = false,
        postDataOnly: Boolean = false,
        callback: (Boolean, String?) -> Unit
    ) {
        // Checked before the disabled flag, so the developer switch reports false while
        // isSyncingDisabled reports true to the caller.
        if (AppSharedPreferences.getInstance(context).devSettingsDisableAutomaticSync) {
            ZYLog.logLine("Automatic Sync is Disabled", this::class.java.simpleName, "")
            callback(false, null)
            return
        }

        ZYLog.logLine("Syncing in progress...", this::class.java.simpleName, "")

        // A disabled sync reports success so callers proceed as if it had finished, unless
        // skipDisabledCheck forces the run.
        if (AppSharedPreferences.getInstance(context).isSyncingDisabled && !skipDisabledCheck) {
            callback(true, null)
            return
        }

        isSyncingSemaphore.acquire()
        // A sync is already running: instead of failing, poll every 2 seconds and retry once it
        // has finished. The retry always shows loading and drops the manual and post-only flags.
        if (syncing) {
            isSyncingSemaphore.release()
            ZYLog.logLine("Syncing in progress... - Checking and executing timer tasks", this::class.java.simpleName, "")
            checkAndThenExecuteTimerTask {
                sync(context, requestedSyncDate, skipLoadSettings,
                        eTagSettings, true, skipDisabledCheck, false, false, false, callback)
            }
            return
        } else {
            // Not signed on: the run is refused before syncing is set, so nothing needs to be
            // reset.
            if (!UserDefaultsHelper.getInstance(context).isSignedOn) {
                isSyncingSemaphore.release()
                callback(false, null)
                return
            }

            // Set while still holding the semaphore so a second caller entering sync() sees true
            // and queues on the timer instead of starting another run.
            syncing = true
            isSyncingSemaphore.release()
            FirebaseCrashlyticsLogging.updateIsSyncRunning(syncing)
        }

        runSync(context, requestedSyncDate, skipLoadSettings, eTagSettings, showLoading,
                isManualSync, postDataOnly, callback)
    }

    private fun runSync(
            context: Context,
            requestedSyncDate: Date?,
            skipLoadSettings: Boolean,
            eTagSettings: Boolean,
            showLoading: Boolean,
            isManualSync: Boolean,
            postDataOnly: Boolean,
            callback: (Boolean, String?) -> Unit) {
        var shouldRestart = false
        val ioScope = CoroutineScope(Dispatchers.IO)
        // One response object is shared by every operation built below; failures on
        // non-interrupting steps are reset on it so later steps do not see a stale error.
        val fullResponse = SyncResponse()
        ioScope.async {
            try {
            val syncOperations = arrayListOf<SyncOperation>()
            if (!postDataOnly) {
                syncOperations.addAll(getAndPostData(context, fullResponse, this, requestedSyncDate,
                        skipLoadSettings, eTagSettings, showLoading, isManualSync))
            } else {
                syncOperations.addAll(postData(context, fullResponse, this, showLoading, postDataOnly))
            }
            // Loop through all sync operations
            for (syncOperation in syncOperations) {
                // Launch the next sync operation and depending on what sync operation is configured
                // await for it to complete before running another one
                // Note: Any separate sync operation that should have errors handled differently should
                // be run separately and not put into the syncOperations list because preprocessing on
                // the full sync response will kill the entire sync operation
                var syncOperationDeferred =
                        syncOperation.startOperationAsync()
                // Operations that run in parallel are started and not awaited, so their result
                // flags may still be unset when checked below and a later step can begin before
                // they finish.
                if (!syncOperation.runsInParallel) {
                    // An exception marks the response as failed; the loop then decides what to do
                    // only from the response flags.
                    try {
                        syncOperationDeferred.await()
                    } catch (e: CancellationException) {
                        ZYLog.logLine("Syncing in progress... - CancellationException was caught and sync is stopping", OfflineDataManager::class.java.simpleName, "")
                    } catch (e: Exception) {
                        ZYLog.logLine("Syncing in progress... - Exception was caught and sync is stopping", OfflineDataManager::class.java.simpleName, "")
                        syncOperation.fullResponse.failed = true
                    }
                }

                // Check to see if a sync operation says we need to restart the entire sync process
                if (syncOperation.fullResponse.shouldRestart) {
                    // syncing stays set while the whole list is rebuilt by runSync, so a new
                    // caller queues on the timer during the restart.
                    syncing = true
                    shouldRestart = true
                    FirebaseCrashlyticsLogging.updateSyncShouldRestart(shouldRestart)
                    break
                }

                // If an operation was canceled, stop everything and return
                if (syncOperation.fullResponse.canceled) {
                    // Release the Syncing lock
                    callback(false, null)
                    // callback is called before syncing is cleared, so code run from the callback
                    // still sees isSyncing as true.
                    syncing = false
                    FirebaseCrashlyticsLogging.updateIsSyncRunning(syncing)
                    return@async
                }

                //If an operation failed, we should stop the entire process in case our current operation
                // depends on data from a previous succeeding operation.
                if (syncOperation.fullResponse.failed) {
                    // Only operations marked interruptFlowOnError end the run on failure; others
                    // have their error cleared and the next operation runs.
                    if (syncOperation.interruptFlowOnError) {
                        // If the error message indicates that we need to log the user out and execute
                        // the onLogout logic, then pass the error message back to the activity so it can
                        // handle it
                        if (syncOperation.fullResponse.errorMessage == "LOGOUT") {
                            // The LOGOUT message is passed on to the callback so the caller can
                            // react; error code 1208 additionally selects the offline license view
                            // on logout.
                            ZYLog.log("Sync response stated a logout${syncOperation.fullResponse.errorMessage}")
                            Utilities.logout(
                                    context, showLicenseMessage =
                            syncOperation.fullResponse.errorCode == 1208, cleanAllDbTables = false,
                                    isBrandConfigurationEmpty = false, errorCode = syncOperation.fullResponse.errorCode)
                            callback(false, syncOperation.fullResponse.errorMessage)
                        } else {
                            callback(false, null)
                        }
                        syncing = false
                        FirebaseCrashlyticsLogging.updateIsSyncRunning(syncing)
                        return@async
                    } else {
                        fullResponse.failed = false
                        fullResponse.errorMessage = ""
                        fullResponse.errorDetails = null
                    }
                }
            }

            // Restarts recurse with the original arguments; there is no limit, so an operation
            // that always requests a restart repeats indefinitely.
            if (shouldRestart) {
                runSync(context, requestedSyncDate, skipLoadSettings, eTagSettings, showLoading, isManualSync,
                        postDataOnly, callback)
            } else {
                // Update users that are converted to have sticker printing roles enabled
                PermissionsManager.addRolesForOldUsers(context)

                // Reached only when every operation finished without cancellation or an
                // interrupting failure.
                syncing = false
                callback(true, null)
                FirebaseCrashlyticsLogging.updateIsSyncRunning(syncing)
            }
            } catch (e: Exception) {
                ZYLog.logLine("Syncing in progress... - Exception was caught and sync is stopping", OfflineDataManager::class.java.simpleName, "")
                // A run that already cleared syncing has answered; its callback is not called twice.
                if (syncing) {
                    syncing = false
                    FirebaseCrashlyticsLogging.updateIsSyncRunning(syncing)
                    callback(false, null)
                }
            }
        }
    }

    /**
     * Used when postDataOnly is true: only upload steps run, and the final PostSyncData always
     * runs whether or not the app is connected to the portal.
     */
    private fun postData(
            context: Context,
            fullResponse: SyncResponse,
            coroutineScope: CoroutineScope,
            showLoading: Boolean,
            postDataOnly: Boolean
    ): ArrayList<SyncOperation> {
        var syncOperations = arrayListOf<SyncOperation>()
        // Licenses are read from the application context rather than the passed context; a null
        // result disables every license-gated step below.
        val licensingInfo: LicensingModuleConfiguration? = LicensingInfo.getLicenses(SubWayApplication.appContext)

        if (isConnectedToPortal(licensingInfo)) {
            // Post Inventory Data Sync Operation
            syncOperations.add(
                    PostInventorySyncData(context, fullResponse, coroutineScope))

            // Post any background Nomenclature stickers
            syncOperations.add(BackgroundNomeSyncOperation(context, fullResponse, coroutineScope))
        }

        if (isChecklistEnabled(licensingInfo)) {
            // Pass in the postDataOnly value
            syncOperations.add(BackgroundChecklistSyncOperation(
                    context, fullResponse, coroutineScope, postDataOnly))
        }

        // Post Sync Data Sync Operation
        syncOperations.add(PostSyncData(context, fullResponse, coroutineScope, showLoading))

        return syncOperations
    }

    /**
     * Order matters: each Save step consumes what the Get step before it left in the shared
     * response, so pairs must stay adjacent and in this order.
     */
    private fun getAndPostData(
            context: Context,
            fullResponse: SyncResponse,
            coroutineScope: CoroutineScope,
            requestedSyncDate: Date?,
            skipLoadSettings: Boolean,
            eTagSettings: Boolean,
            showLoading: Boolean,
            isManualSync: Boolean
    ): ArrayList<SyncOperation> {
        var syncOperations = arrayListOf<SyncOperation>()
        val licensingInfo: LicensingModuleConfiguration? = LicensingInfo.getLicenses(SubWayApplication.appContext)
        val currentDate = Date()

        if (isConnectedToPortal(licensingInfo)) {
            // Get Portal Settings sync operation
            syncOperations.add(GetPortalSettingsSyncData(context, fullResponse, coroutineScope))
            // Save Portal Settings sync operation
            syncOperations.add(SavePortalSettingsSyncData(context, fullResponse, coroutineScope))

            // Get Nomenclature Sync Operation only if the license has one of the following
            if (licensingInfo?.labeling?.enabled == true || licensingInfo?.media?.enabled == true) {
                // Get Nomenclature Sync Operation
                syncOperations.add(GetNomeSyncData(context, fullResponse, coroutineScope))
                // Save Nomenclature Sync Operation
                syncOperations.add(SaveNomeSyncData(context, fullResponse, coroutineScope))
            }

            // Get Timers Setting Sync Operation only if the license has timers enabled
            if (licensingInfo?.timers?.enabled == true) {
                // Get Timers Settings Sync Operation
                syncOperations.add(GetTimersSyncData(context, fullResponse, coroutineScope))
                // Save Timers Settings Sync Operation
                syncOperations.add(SaveTimersSyncData(context, fullResponse, coroutineScope))
            }

            // Get Labels sync operation only if the license has one of the following
            if (licensingInfo?.labeling?.enabled == true || licensingInfo?.media?.enabled == true) {
                // Get Labels sync operation
                syncOperations.add(GetLabels(context, fullResponse, coroutineScope, isManualSync))
                // Get Fonts sync operation
                syncOperations.add(GetFonts(context, fullResponse, coroutineScope, isManualSync))
                // Get Labels Dows sync operation
                syncOperations.add(GetLabelsDows(context, fullResponse, coroutineScope))
                // Remote printing sync operation
                syncOperations.add(RemotePrintingSyncOperation(context, fullResponse, coroutineScope))
            }

            // Get Inventory Data Sync Operation
            syncOperations.add(GetInventorySyncData(context, fullResponse, coroutineScope))

            // Save Inventory Data Sync Data Operation
            syncOperations.add(SaveInventorySyncData(context, fullResponse, coroutineScope))

            // Post Inventory Data Sync Operation
            syncOperations.add(PostInventorySyncData(context, fullResponse, coroutineScope))

            // Post EPC ATMA Operation should run only if the license has labeling enabled
            if (licensingInfo?.labeling?.enabled == true) {
                // Post EPC ATMA Operation
                syncOperations.add(
                        PostEPCAtmaSyncOperation(context, fullResponse, coroutineScope, false, false))
            }

            // Post any background Nomenclature stickers
            syncOperations.add(BackgroundNomeSyncOperation(context, fullResponse, coroutineScope))

            //GetReportingSyncOperation
            syncOperations.add(
                GetReportingSyncData(
                    context,
                    fullResponse,
                    coroutineScope
                )
            )

            // Get Epc sync data should run only if the license has labeling enabled
            if (licensingInfo?.labeling?.enabled == true) {
                // EPC data is fetched after the EPC ATMA post so local changes are uploaded before
                // the server copy is saved.
                syncOperations.add(GetEpcSyncOperation(context, fullResponse, coroutineScope, false))

                // Save EPC sync data
                syncOperations.add(SaveEPCSyncOperation(context, fullResponse, coroutineScope))
            }
        } else {
            // Save hardcoded printer settings for non-connected app
            syncOperations.add(
                    SaveHardcodedPrinterSettings(context, fullResponse, coroutineScope)
            )
        }
        // Checklist, brand, menu image and app update steps are not tied to portal connection;
        // they depend only on licenses and the prep-only flag.
        if (isChecklistEnabled(licensingInfo)) {
            // Background post workflow logs and orders from previous day operation
            syncOperations.add(BackgroundChecklistSyncOperation(
                    context, fullResponse, coroutineScope))
        }
        // Get and save Brand sync data only if the Timer module is enabled
        if (isTimersEnabled(licensingInfo)) {
            // Brand data is gated on the timers license, not on a brand setting.
            syncOperations.add(GetBrandSyncData(context, fullResponse, coroutineScope))
            syncOperations.add(SaveBrandSyncData(context, fullResponse, coroutineScope))
        }

        // Unlike the checks above, labeling also requires comingSoon to be not true.
        if (isLabelingEnabled(licensingInfo)) {
            // Get Menu Images
            syncOperations.add(GetMenuImages(context, fullResponse, coroutineScope, isManualSync))
        }

        // Get Sync Data
        syncOperations.add(
                GetSyncData(context, fullResponse, coroutineScope, requestedSyncDate ?: currentDate)
        )

        // Save Sync Data
        syncOperations.add(
                SaveSyncData(context, fullResponse, coroutineScope, requestedSyncDate ?: currentDate)
        )

        // Post Sync Data Operation
        syncOperations.add(
                PostSyncData(context, fullResponse, coroutineScope, showLoading)
        )

        // Get Settings using eTag values and updates settings if there were any changes, otherwise
        // does nothing
        syncOperations.add(
                GetPostSettingsData(
                        context,
                        fullResponse,
                        coroutineScope,
                        skipLoadSettings,
                        eTagSettings))

        // Get and Save User Sync Data sync operations
        syncOperations.add(
                GetSyncUserData(context, fullResponse, coroutineScope))
        // User data is saved after settings are fetched so the user step runs against the newest
        // settings.
        syncOperations.add(
                SaveSyncUserData(context, fullResponse, coroutineScope))

        // App update checks run last and only on 9418 devices without a prep-only license.
        if (is9418(licensingInfo)) {
            syncOperations.add(CheckAppUpdate(context, fullResponse, coroutineScope, isManualSync))
        }

        return syncOperations
    }

    /**
     * A prep-only license turns off all portal steps even on a portal-connected flavor; a null
     * license counts as not prep-only here.
     */
    private fun isConnectedToPortal(licensingInfo: LicensingModuleConfiguration?) =
            Flavor.isConnectedToPortal && licensingInfo?.prepOnlyLicense != true

    private fun isChecklistEnabled(licensingInfo: LicensingModuleConfiguration?) =
            licensingInfo?.checklist?.enabled == true && licensingInfo?.prepOnlyLicense != true

    private fun isTimersEnabled(licensingInfo: LicensingModuleConfiguration?) =
            licensingInfo?.timers?.enabled == true && licensingInfo?.prepOnlyLicense != true

    private fun isLabelingEnabled(licensingInfo: LicensingModuleConfiguration?) =
            licensingInfo?.labeling?.enabled == true && licensingInfo?.labeling?.comingSoon != true &&
                    licensingInfo?.prepOnlyLicense != true

    private fun is9418(licensingInfo: LicensingModuleConfiguration?) =
        DeviceIdHelper.is9418 && licensingInfo?.prepOnlyLicense != true
}

package com.bridabex.checklist.service.retrofit

import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.viewmodels.Status
import com.bridabex.checklist.persistence.preferences.ChecklistSharedPreferences
import java.util.concurrent.Semaphore

/**
 * Manages requests to synchronize data
 * between the backend server and the tablet.
 */
object SyncManager {
    /**
     * Declare a semaphore and variable
     * to keep track if we've already tried uploading checklist
     * this is to make sure we don't attempt
     * multiple uploads at one time
     */
    @Volatile
    private var isChecklistUploading = false

    /**
     * Binary semaphore guarding only the check-and-set of isChecklistUploading, so two callers
     * cannot both see false and start an upload.
     */
    private val isChecklistUploadingSemaphore = object : Semaphore(1) {
        // Logged before blocking, so a stuck acquire shows in the log as an acquire with no
        // matching release.
        override fun acquire() {
            ChecklistModule.getInstance()?.loggingProvider?.logLine(
                    "Acquiring Checklist Upload Semaphore", SyncManager::class.java.simpleName, "")

            super.acquire()
        }

        override fun release() {
            ChecklistModule.getInstance()?.loggingProvider?.logLine(
                    "Releasing Checklist Upload Semaphore", SyncManager::class.java.simpleName, "")

            super.release()
        }
    }

    /**
     * Executes necessary checks and synchronizes with backend server
     * or submits pending data to the backend server
     */
    fun executeOperation(postDataOnly: Boolean) {
        // With no module instance the whole operation is skipped silently.
        ChecklistModule.getInstance()?.let { module ->
            val storeid = module.sessionProvider.storeId
            val checklistRepo = module.repository
            val checklistUpload = module.uploadManager
            // If the preferences or etag are null, toString() below passes the text "null" rather
            // than failing.
            val checklistETag = ChecklistModule.getInstance()?.preferences?.checklistEtag

            if (postDataOnly) {
                // Post-only mode skips both the sync check and the upload path.
                checklistRepo.checkSyncStateAndSubmit(checklistETag.toString(), true) {}
            } else {
                // first check whether the checklist
                // repository needs to be synchronized
                // with our backend server
                if (checklistRepo.isSyncNecessary) {
                    module.loggingProvider.logLine(
                            "Syncing checklist repository...", SyncManager::class.java.simpleName, "")

                    // change the checklist repository store id
                    // to latest value and attempt to synchronize
                    // the checklist repository
                    checklistRepo.changeStoreId(storeid)
                    // The repository store id is changed first so the sync runs against the
                    // current session's store.
                    checklistRepo.sync(storeid ?: "", false) { syncResultResource ->
                        if (syncResultResource.status == Status.ERROR) {
                            // On error the version string reported back is stored; on success the
                            // stored version is cleared to null.
                            module.errorReportingProvider.sendSyncError(module.appContext, syncResultResource) { versionString ->
                                ChecklistSharedPreferences.getInstance(module.appContext).lastCheckListSyncVersion = versionString
                            }
                        } else {
                            ChecklistSharedPreferences.getInstance(module.appContext).lastCheckListSyncVersion = null
                        }
                    }
                }

                // then check the upload status of the checklist manager
                // to see if any of our files need to get pushed up
                // to our backend server
                isChecklistUploadingSemaphore.acquire()
                // Both conditions are read while holding the semaphore; every branch releases it
                // exactly once.
                if (checklistUpload.isUploadNecessary() && !isChecklistUploading) {
                    // Set before releasing so any later caller sees the upload as taken.
                    isChecklistUploading = true
                    // Released before the upload starts so other callers are not blocked for its
                    // whole length.
                    isChecklistUploadingSemaphore.release()

                    module.loggingProvider.logLine(
                            "Checklist upload is necessary...", SyncManager::class.java.simpleName, "")

                    checklistUpload.changeStoreId(storeid)
                    // The flag becomes whatever the first callback reports, so an upload is only
                    // allowed again once it passes false.
                    checklistUpload.upload({ uploadResult ->
                        isChecklistUploading = uploadResult
                    }, { checklistLogObj ->
                        module.loggingProvider.logLineChecklist(checklistLogObj)
                    })
                } else {
                    // Released on this path as well, or the next acquire would block forever.
                    isChecklistUploadingSemaphore.release()
                }
            }
        }
    }
}

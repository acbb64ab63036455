/*
 * Stores the checklist filter settings for one location, and records task input executions with
 * their attached files through the DAOs of the shared ChecklistDatabase instance. The constructor
 * fetches the DAOs and keeps the location id, which tags every lookup and every new row. Settings
 * changes are made on the caller's thread, and the database writes are queued with
 * ChecklistUtilities.doInBackground. persistInput does all of its reads and writes inside one
 * doInBackground block and calls its completion block at the end. New or changed rows get a
 * not-synced or upload sync state, so their pending sync is recorded with the data.
 */
package com.bridabex.checklist.persistence.database

import android.content.Context
import com.bridabex.checklist.persistence.database.dao.FileDao
import com.bridabex.checklist.persistence.database.dao.SettingsDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionDao
import com.bridabex.checklist.persistence.database.dao.TaskInputExecutionFileDao
import com.bridabex.checklist.persistence.database.entity.Settings
import com.bridabex.checklist.persistence.database.entity.SyncEntity
import com.bridabex.checklist.persistence.database.entity.TaskInputExecution
import com.bridabex.checklist.persistence.database.entity.TaskInputExecutionFile
import com.bridabex.checklist.persistence.database.viewmodels.TaskOccurrence
import com.bridabex.checklist.persistence.database.viewmodels.TaskReport
import com.bridabex.checklist.utilities.ChecklistUtilities
import com.bridabex.checklist.utilities.endOfDay
import com.bridabex.checklist.utilities.startOfDay
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

// Saves the checklist filter settings and persists task input executions and their files,
// each followed by a completion callback.
class SingleRepository(
        private val context: Context,
        locationId: String,
        private var selectedDate: LocalDate
) {
    /**
     * Starts empty and is replaced in init by the constructor argument, which shadows it inside
     * the constructor.
     */
    private var locationId: String = ""

    private val taskInputExecutionDao: TaskInputExecutionDao
    private val taskInputExecutionFileDao: TaskInputExecutionFileDao
    private val fileDao: FileDao
    private lateinit var settingsDao: SettingsDao

    init {
        val db = ChecklistDatabase.getInstance(context)
        taskInputExecutionDao = db.taskInputExecutionDao()
        taskInputExecutionFileDao = db.taskInputExecutionFileDao()
        fileDao = db.fileDao()
        settingsDao = db.settingsDao()
        this.locationId = locationId
    }

    /**
     * When no Settings row exists, it builds one keyed by getSettingsKey for this location, with
     * name "CHECKLIST_FILTERS" and the filter string as value, and queues an insert. Otherwise it
     * overwrites the existing row's value, sync state and update time and queues an update. Every
     * field it reads comes from the repository argument, not from this.
     */
    private fun onSettingsPersisted(filters: String?, repository: SingleRepository, completionBlock: () -> Unit, settings: Settings?) {
        var finalSettings = settings
        if (finalSettings == null) {
            finalSettings = filters?.let {
                Settings(getSettingsKey(repository.locationId), "CHECKLIST_FILTERS", it).apply {
                    locationId = repository.locationId
                    syncState = SyncEntity.notSynced(repository.context)
                    updatedDate = LocalDateTime.now(ZoneOffset.UTC)
                }
            }
            ChecklistUtilities.doInBackground(PersistSettingsTask(finalSettings, repository))
        } else {
            finalSettings.value = filters.toString()
            finalSettings.syncState = SyncEntity.notSynced(repository.context)
            finalSettings.updatedDate = LocalDateTime.now(ZoneOffset.UTC)
            ChecklistUtilities.doInBackground(PersistExistingSettingsTask(repository, finalSettings))
        }
        // The callback runs as soon as the write has been queued, so the row may not be saved yet
        // when it fires.
        completionBlock()
        if (filters != null) {
            setChecklistFilterSetting(repository.context, filters)
        }
    }

    /**
     * Wraps the insert as a () -> Unit so doInBackground can run it, and reaches the DAO through
     * the repository it was given.
     */
    private class PersistSettingsTask internal constructor(private val settings: Settings?, private val repository: SingleRepository) : () -> Unit {
        override fun invoke() {
            repository.settingsDao.insert(settings)
        }
    }

    /**
     * Same wrapper as above, but it updates an existing Settings row.
     */
    private class PersistExistingSettingsTask internal constructor(private val repository: SingleRepository, private val settings: Settings) : () -> Unit {
        override fun invoke() {
            repository.settingsDao.update(settings)
        }
    }

    /**
     * Always calls updateOrCreateExecution first. It then either soft-deletes the file named by
     * fileKeyForDeletion or creates execution-file rows for newFilePathsList, and calls
     * completionBlock after those writes.
     */
    fun persistInput(taskOccurrence: TaskOccurrence, mediaInput: TaskReport?, newFilePathsList: List<String>?, isDeletionOperation: Boolean, fileKeyForDeletion: String?, completionBlock: () -> Unit) {
        ChecklistUtilities.doInBackground {
            updateOrCreateExecution(taskOccurrence)
            if (isDeletionOperation) {
                var fileToRemove: TaskInputExecutionFile? = null
                // Takes the first entry in the report's file list whose key equals
                // fileKeyForDeletion.
                for (file in mediaInput?.taskInputFilesList ?: emptyList()) {
                    if (file?.key == fileKeyForDeletion) {
                        fileToRemove = file
                        break
                    }
                }
                // This is a soft delete: the row is flagged removed and not synced instead of
                // being deleted.
                fileToRemove?.run {
                    removed = true
                    syncState = SyncEntity.notSynced(context)
                    taskInputExecutionFileDao.update(this)
                }

                // The stored file with the same key in this location is also flagged removed,
                // whether or not it was found in the report's list.
                val file = fileKeyForDeletion?.let { fileDao.getFile(it, locationId) }
                file?.run {
                    removed = true
                    syncState = SyncEntity.notSynced(context)
                    fileDao.update(this)
                }
                // The row found by file key is changed only when the key was in the report's list,
                // and its path is cleared.
                if (fileToRemove != null) {
                    val execFile = fileKeyForDeletion?.let { taskInputExecutionFileDao.getByFileKey(it) }
                    execFile?.run {
                        removed = true
                        syncState = SyncEntity.notSynced(context)
                        filePath = ""
                        taskInputExecutionFileDao.update(this)
                    }
                }
            } else {
                // Copied into a mutable list so the new rows can be appended, then written back to
                // mediaInput at the end.
                val allFiles: MutableList<TaskInputExecutionFile?> = mediaInput?.taskInputFilesList?.toMutableList() ?: mutableListOf()
                val taskExecutionKey = taskOccurrence.execution?.key
                val taskInputExecKey = mediaInput?.taskInputMetaExec?.key

                // The day window defaults to 00:00:00 through 23:59:59 of the selected date,
                // which sets the range for finding that day's input execution.
                val now = selectedDate
                var startOfDay = now.atTime(0, 0, 0)
                var endOfDay = now.atTime(23, 59, 59)

                // For advanced checklists, the bounds come from the startOfDay() and endOfDay()
                // extensions instead of the fixed times.
                if (ChecklistUtilities.isUsingAdvancedChecklist(now)) {
                    startOfDay = now.startOfDay()
                    endOfDay = now.endOfDay()
                }
                // The bounds are local times, while createdDate is stored in UTC.
                startOfDay = startOfDay.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()
                endOfDay = endOfDay.atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime()

                // The lookup runs only when both keys are present; otherwise my stays null.
                var my = taskInputExecKey?.let {
                    taskExecutionKey?.let { it1 ->
                        taskInputExecutionDao.getInputExecutionByDate(it1, it, locationId, startOfDay, endOfDay)
                    }
                }

                // With no execution for the selected date, a new one is keyed from the input and
                // execution keys and the selected date.
                if (my == null) {
                    val key: String? = taskExecutionKey?.let {
                        taskInputExecKey?.let { it1 ->
                            getExecutionKey(it1, it, selectedDate)
                        }
                    }
                    // taskInputExecKey is non-null only when mediaInput and its taskInputMetaExec
                    // are non-null, so the !! below cannot fail here.
                    my = taskExecutionKey?.let {
                        taskInputExecKey?.let { it1 ->
                            key?.let { it2 ->
                                TaskInputExecution(it2, it, it1, "").apply {
                                    locationId = this@SingleRepository.locationId
                                    mappedVersion = mediaInput!!.taskInputMetaExec!!.mappedVersion
                                    createdDate = LocalDateTime.now(ZoneOffset.UTC)
                                    syncState = SyncEntity.notSynced(context)
                                }
                            }
                        }
                    }
                    my?.let { taskInputExecutionDao.insert(it) }
                }

                newFilePathsList?.forEach { filePath ->
                    var inputFileExec: TaskInputExecutionFile? = null
                    // The count is fetched again for each path after the previous insert. With 2
                    // existing files and two new paths, displayOrder becomes 2 and then 3.
                    val executionCount = my?.key?.let {
                        taskInputExecutionFileDao.getExecutionOfInput(it, locationId)
                    }?.size ?: 0
                    // The key, file key and last constructor argument keep their defaults
                    val id = my?.key?.let {
                        TaskInputExecutionFile(taskInputExecutionKey = it, displayOrder = executionCount, filePath = filePath).apply {
                            locationId = this@SingleRepository.locationId
                            mappedVersion = my!!.mappedVersion
                            // New file rows are marked for upload, not just as not synced.
                            syncState = SyncEntity.upload(context)
                        }
                    }
                    inputFileExec = id
                    // When my has no key, null is appended to the list.
                    allFiles.add(inputFileExec)
                    inputFileExec?.let { taskInputExecutionFileDao.insert(it) }
                }
                // Writing the list back lets the caller see the newly added file rows.
                mediaInput?.taskInputFilesList = allFiles
            }
            // Runs inside the background block, after every write above has been made.
            completionBlock()
        }
    }

}

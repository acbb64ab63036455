package com.bridabex.checklist.persistence.database

import com.bridabex.checklist.persistence.database.entity.ChecklistDaoBundle
import com.bridabex.checklist.persistence.database.entity.TaskFile
import com.bridabex.checklist.service.retrofit.SyncWrapper

/**
 * Run this only after the Task and File rows are saved, since the filter reads their keys from the
 * database.
 */
suspend fun saveTaskFileArray(storeId: String, syncWrapper: SyncWrapper, checklistDaoBundle: ChecklistDaoBundle): Any {
    return try {
        // First of all - before start saving the TaskFile array, get all the Task and File meta Key list
        val taskMetaKeysList = checklistDaoBundle.taskDao?.getAllKeys() ?: ArrayList()
        val fileMetaKeysList = checklistDaoBundle.fileDao?.getAllKeys() ?: ArrayList()

        // Filter the TaskFile array to be sure that, only the Task and File identifiers that exists in the list,
        // will be inserted (or updated) to the database
        val checkedTaskFileArray = syncWrapper.taskFileArray.filter { taskFile ->
            taskMetaKeysList.contains(taskFile.taskKey) && fileMetaKeysList.contains(taskFile.fileKey)
        }

        // Received and kept counts are logged together, so dropped links show up as the
        // difference, e.g. 10 received, 7 kept.
        logForChecklist("Saving Task file list [taskFileArray][received ${syncWrapper.taskFileArray.size} items] - it contains ${checkedTaskFileArray.size} items", "", true)

        // Then continue with saving the TaskFile instances
        val taskFileList = updateServerData(storeId, ArrayList(checkedTaskFileArray))

        checklistDaoBundle.taskFileDao?.insertAll(taskFileList.map { it as TaskFile })

        taskFileList
    } catch (e: Exception) {
        e.printStackTrace()

        logForeignKeyException(storeId, "Checklist Exception - [taskFileArray]", "[${e.message}]")
        // A foreign key failure can still happen here if keys change between the key read and the
        // insert.
        exception = isForeignKeyIssue(e.message)
        Unit
    }
}

/*
 * Groups a task report with its media file paths under a per-instance random identifier.
 */
package com.bridabex.checklist.persistence.database.viewmodels

import java.util.UUID

class MediaInputEntity(val taskReport: TaskReport?, val filePaths: ArrayList<FilePathKeyEntity>) {
    val entityId: String = UUID.randomUUID().toString()
}

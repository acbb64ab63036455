/*
 * Base type for download progress events; each subclass builds its own display message.
 */
package com.bridabex.goops.nome.services

abstract class DownloadProgressEvent(message: String, private val nbFilesDownloaded: Int, private val totalFiles: Int, val downloadStatus: Int?) {
    abstract val message: String
}

/*
 * Closed set of file-fetch results; both data cases carry a file that may be null.
 */
package com.bridabex.goops.manager

import java.io.File

sealed class FileEvent {
    data class FetchFromMemory(val file: File?) : FileEvent()
    data class FailureFetchLatest(val outdatedFile: File?) : FileEvent()
    object Failure : FileEvent()
}

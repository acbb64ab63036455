/*
 * Downloads one URL into a directory through the application's shared Fetch instance and reports
 * the outcome through callback: null on success, "error" on failure. downloadFile creates the
 * directory, builds the request, stores its id in requestId, enqueues it and then registers
 * fetchListener. The listener ignores events whose id differs from requestId and removes itself on
 * completion or error. If url is null, nothing is enqueued and callback is never called.
 */
package com.bridabex.goops.service

import android.content.Context

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.EnqueueAction
import com.tonyodev.fetch2.FetchListener
import com.tonyodev.fetch2.NetworkType
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2core.DownloadBlock
import com.tonyodev.fetch2core.Func
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.getExtensionFromUrlWithDot

import java.io.File

class DownloadSingleFile(private val context: Context, private val url: String?,
                         private val fileName:String?, private val directory: String?,
                         private val callback: ((String?)->Unit)?) {

    /**
     * Stays null until downloadFile builds a request, so events arriving before then never match.
     */
    private var requestId: Int? = null

    /**
     * Only onCompleted and onError act; every other event is ignored.
     */
    private var fetchListener: FetchListener = object: FetchListener {
        override fun onAdded(download: Download) {

        }

        override fun onCancelled(download: Download) {

        }

        // The listener is removed on completion or on error of this download.
        override fun onCompleted(download: Download) {
            // Because the Fetch instance is shared, this listener may also fire for other
            // downloads that complete; those are ignored.
            if (download.id != requestId) return
            callback?.invoke(null)
            SubWayApplication.fetchInstanceSingleFileDownload.removeListener(this)

        }

        override fun onDeleted(download: Download) {

        }

        override fun onDownloadBlockUpdated(
            download: Download,
            downloadBlock: DownloadBlock,
            totalBlocks: Int
        ) {

        }

        override fun onError(download: Download, error: com.tonyodev.fetch2.Error, throwable: Throwable?) {
            if (download.id != requestId) return
            // Unlike onCompleted, the listener is removed before callback runs.
            SubWayApplication.fetchInstanceSingleFileDownload.removeListener(this)
            callback?.invoke("error")
            // A stack trace is printed only when Fetch supplies a throwable.
            throwable?.let {
                it.printStackTrace()
            }
        }

        override fun onPaused(download: Download) {

        }

        override fun onProgress(
            download: Download,
            etaInMilliSeconds: Long,
            downloadedBytesPerSecond: Long
        ) {

        }

        override fun onQueued(download: Download, waitingOnNetwork: Boolean) {

        }

        override fun onRemoved(download: Download) {

        }

        override fun onResumed(download: Download) {

        }

        override fun onStarted(
            download: Download,
            downloadBlocks: List<DownloadBlock>, totalBlocks: Int
        ) {

        }

        override fun onWaitingNetwork(download: Download) {

        }

    }

    fun downloadFile() {

            // A null directory makes the File constructor throw a NullPointerException.
            val mainDir = File(directory)
            if (!mainDir.exists()) {
                // mkdir creates only the last path segment, so the parent must already exist.
                mainDir.mkdir()
            }

            // Target path keeps the extension of the remote file
            val tempFileDir = directory + fileName + url?.getExtensionFromUrlWithDot()

            val tempRequest : Request? = url?.let {
                Request(it, tempFileDir)
            }
            tempRequest?.priority = Priority.HIGH
            tempRequest?.networkType = NetworkType.ALL
            // A download already targeting this file is replaced rather than kept.
            tempRequest?.enqueueAction = EnqueueAction.REPLACE_EXISTING

            tempRequest?.let {
                // The id is stored before enqueueing so the listener can tell this download's
                // events apart.
                requestId = it.id
                // The success Func does nothing because completion arrives through the listener;
                // an enqueue failure reports "error" just like a failed download.
                SubWayApplication.fetchInstanceSingleFileDownload.enqueue(it, Func { }, Func {
                    callback?.invoke("error")
                })
                SubWayApplication.fetchInstanceSingleFileDownload.addListener(fetchListener)
            }


    }
}

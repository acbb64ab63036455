/*
 * Feeds an already rendered file at pathName to the Android print framework. The framework calls
 * onLayout first, which reports a document with an unknown page count, and then onWrite, which
 * streams the whole file into the print destination.
 */
package com.bridabex.goops.utilities.printing

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlin.io.copyTo
import kotlin.io.use

class MyPdfDocumentAdapter (private val pathName: String): PrintDocumentAdapter() {
    override fun onWrite(
        pageRanges: Array<out PageRange>,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            // Both streams are closed by use even when copying throws. pageRanges is never read,
            // so the full file is copied every time.
            FileInputStream(File(pathName)).use { input ->
                FileOutputStream(destination.fileDescriptor).use { output -> input.copyTo(output) }
            }

            // Cancellation is checked only after the copy has finished, so a cancel that arrives
            // mid-copy still waits for the full transfer.
            if (cancellationSignal != null && cancellationSignal.isCanceled) {
                callback.onWriteCancelled()
                return
            } else {
                callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
            }
        } catch (ex: Exception) {
            // Any exception, such as a missing file at pathName, is reported as a failure with its
            // message, which may be null.
            callback.onWriteFailed(ex.message)
        }
    }

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        bundle: Bundle
    ) {
        // Respond to cancellation request
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }

        val builder = PrintDocumentInfo.Builder("FileName")
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()

        // The changed flag is true on the first layout, when oldAttributes is null, and whenever
        // the two attribute sets are not equal.
        callback.onLayoutFinished(builder, newAttributes != oldAttributes)
    }
}

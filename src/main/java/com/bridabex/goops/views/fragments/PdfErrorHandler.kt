/*
 * When the viewer cannot open the cached file, this deletes the file and triggers a fresh
 * download, so a broken copy gets replaced.
 */
package com.bridabex.goops.views.fragments

import com.github.barteksc.pdfviewer.listener.OnErrorListener
import java.io.File

internal class PdfErrorHandler(
    private val pdfFile: File,
    private val fragment: ChecklistPdfViewerFragment
): OnErrorListener {
    override fun onError(t: Throwable?) {
        pdfFile.delete()
        fragment.downloadPdfFile()
    }
}

/*
 * Runs on the main thread once the download step finishes, and shows either the file or the error
 * dialog depending on the shared flag. A true flag with no file on disk is also treated as
 * failure.
 */
package com.bridabex.goops.views.fragments

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.bridabex.goops.R
import io.reactivex.functions.Consumer
import java.io.File
import kotlin.jvm.internal.Ref

internal class DownloadResultHandler(
    private val pdfFile: File,
    private val fragment: ChecklistPdfViewerFragment,
    private val downloadSuccessful: Ref.BooleanRef
): Consumer<Any> {
    override fun accept(t: Any?) {
        // The flag is still false after any failed branch in the task.
        if(downloadSuccessful.element){
            fragment.removeLoading()
            //Download finished
            if(pdfFile.exists()){
                // If the fragment is not visible, the file stays on disk and the next onStart
                // loads it from the cache.
                if(fragment.isVisible){
                    fragment.requireView().findViewById<PDFView>(R.id.pdfView)
                        .fromFile(pdfFile)
                        .pageFitPolicy(FitPolicy.WIDTH)
                        .load()
                    fragment.removeLoading()
                }
            }else{
                //File still not created so something went wrong
                fragment.showDownloadError()
            }
        }else{
            fragment.showDownloadError()
        }
    }
}

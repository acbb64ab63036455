/*
 * Shows a PDF named and linked by the fragment arguments, using a cached local copy when one
 * exists and downloading it otherwise. onViewCreated reads the arguments and builds the cache path
 * in the media download directory, and onStart then either loads that file into the PDFView or
 * calls downloadPdfFile. The download runs DownloadPdfTask on the IO scheduler and hands off to
 * DownloadResultHandler on the main thread. Both share a BooleanRef that only the task sets to
 * true. If the viewer cannot render a cached file, PdfErrorHandler deletes it and starts a new
 * download, while onResume sets up the host toolbar through the listener taken in onAttach.
 */
package com.bridabex.goops.views.fragments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.R
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.views.fragments.MvvmFragment.MvvmFragmentListener
import com.bridabex.media.utilities.Utilities
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import java.io.File

class ChecklistPdfViewerFragment : LoadingFragment() {

    /**
     * Set in onViewCreated; it stays null when there is no context, and then onStart and
     * downloadPdfFile do nothing.
     */
    private var pdfFile: File? = null
    private var pdfFileName: String? = null
    /**
     * Left public because DownloadPdfTask reads it to open the connection.
     */
    var pdfLink: String? = null
    /**
     * Assigned in onAttach, and every later toolbar call relies on that having run first.
     */
    private lateinit var parentListener: MvvmFragmentListener

    /**
     * Holds the download subscription so that onDestroy can dispose it.
     */
    private val compositeDisposable = CompositeDisposable()

    companion object {
        private const val LINK = "PDF_LINK"
        private const val NAME = "PDF_NAME"
        // Null arguments are left out of the bundle, so getString later returns null and the file
        // name falls back to the link hash.
        fun newInstance(link: String?, name: String?): ChecklistPdfViewerFragment{
            val checklistPDFViewFragment = ChecklistPdfViewerFragment()
            val args = Bundle()
            if (link != null)
                args.putString(LINK, link)
            if (name != null)
                args.putString(NAME, name)
            checklistPDFViewFragment.arguments = args
            return checklistPDFViewFragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // A host that does not implement the listener fails at attach time, and the message
            // names the activity.
            parentListener = activity as MvvmFragmentListener
        } catch (ignored: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a file written by an earlier download is shown straight from
        // disk.
        pdfFile?.let {
            // A file that already exists is shown from the local copy.
            if (it.exists()) {
                requireView().findViewById<PDFView>(R.id.pdfView)
                    .fromFile(it)
                    .pageFitPolicy(FitPolicy.WIDTH)
                    .onError(PdfErrorHandler(it, this))
                    .load()
                removeLoading()
            } else {
                //Download file
                downloadPdfFile()
            }
        }
    }

    internal fun downloadPdfFile(){
        // A mutable holder is needed because the task writes it on the IO thread and the handler
        // reads it on the main thread, and it starts false for each download.
        val downloadSuccessful = Ref.BooleanRef()
        downloadSuccessful.element = false

        pdfFile?.let {
            // Observable.just emits one dummy value, so the map runs the download exactly once for
            // this subscription.
            compositeDisposable.add(
                Observable.just("")
                    .map(
                        DownloadPdfTask(it, this, downloadSuccessful)
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        putLoading()
                    }
                    .subscribe(
                        DownloadResultHandler(it, this, downloadSuccessful)
                    )
            )
        }
    }

    internal fun showDownloadError(){
        removeLoading()
        // Confirming the dialog leaves the fragment through the activity's back press.
        AlertDialog.Builder(activity)
            .setMessage(getString(R.string.str_something_went_wrong))
            .setPositiveButton("OK") { _, _ -> activity?.onBackPressed() }
            .show()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflateLoading(inflater, R.layout.fragment_checklist_pdf_viewer, R.color.white)
    }

    override fun onResume() {
        super.onResume()
        // With no name argument the toolbar title is empty.
        parentListener.renameToolbar(pdfFileName ?: "")
        context?.let {
            parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.pdf_media))
        }
        parentListener.hideLeftToolbarButton()
        parentListener.showRightToolbarButton()
        parentListener.renameRightToolbarButton("Dismiss")
        parentListener.changeToolbarRightButtonAction(11)
        parentListener.changeToolbarPrintButtonAction(8)
        parentListener.changeToolbarEmailButtonAction(8)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscription stops a pending result from reaching a destroyed fragment.
        compositeDisposable.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentListener.onShowToolbar()

        arguments?.apply {
            pdfFileName = getString(NAME)
            pdfLink = getString(ChecklistPdfViewerFragment.LINK)
        }

        context?.let {mContext ->
            // Location 1 means media is stored on the SD card
            val saveMediaSdCard = (UserDefaultManager.mediaFilesLocation == 1)

            // The directories are created before the path is built, so the download can write into
            // them.
            Utilities.createMediaDirectories(mContext, saveMediaSdCard)
            // With no name argument the file is named after the link's hash, so each unnamed PDF
            // keeps its own cache file.
            pdfFile = File((Utilities.getDownloadMediaDirectory(mContext, saveMediaSdCard)) + File.separator + (pdfFileName ?: pdfLink.hashCode()) + ".pdf")
        }
    }
}

/*
 * Displays one PDF media item in a PDFView, with a spinner laid over it. onViewCreated picks the
 * source: the url read as a local path if that file exists, else a copy in the download directory
 * named by downloadedFile. That copy is shown if present; otherwise it is fetched through
 * Retrofit, saved by Helper and then shown. Every failure path hides the spinner and shows a
 * toast.
 */
package com.bridabex.media.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bridabex.media.R
import com.bridabex.media.model.MediaItem
import com.bridabex.media.utilities.ApiUtils
import com.bridabex.media.utilities.Helper
import com.bridabex.media.utilities.Utilities
import com.github.barteksc.pdfviewer.PDFView
import java.io.File
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows a PDF media item: a local file as it is, an online one from its downloaded copy, which is
 * downloaded first when missing.
 */
class PDFReaderFragment : Fragment() {

    private var mediaItem: MediaItem? = null
    private var saveMediaSdCard: Boolean = false
    private var diskThreshold: Float = 0f
    private var mediaDisplayedCallback: (() -> Unit)? = null
    private var pdfView: PDFView? = null
    private var progressBar: ProgressBar? = null

    companion object {
        /**
         * The item, the storage flag and the threshold travel in the arguments Bundle. The
         * callback is kept on this instance only, so a fragment re-created from its arguments has
         * none.
         */
        fun newInstance(mediaItem: MediaItem?, saveMediaSdCard: Boolean, diskThreshold: Float, mediaDisplayedCallback: (() -> Unit)? = null): PDFReaderFragment {
            val fragment = PDFReaderFragment()
            val args = Bundle()
            args.putParcelable("MEDIA_ITEM", mediaItem)
            // The "mediaLocation" key holds the saveMediaSdCard flag, and onCreate reads it back
            // under the same key.
            args.putBoolean("mediaLocation", saveMediaSdCard)
            args.putFloat("diskThreshold", diskThreshold)
            fragment.arguments = args
            fragment.mediaDisplayedCallback = mediaDisplayedCallback
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mediaItem = it.getParcelable("MEDIA_ITEM")
            saveMediaSdCard = it.getBoolean("mediaLocation")
            diskThreshold = it.getFloat("diskThreshold")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = FrameLayout(inflater.context)
        pdfView = PDFView(inflater.context).also { layout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)) }
        progressBar = ProgressBar(inflater.context).also { layout.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER)) }
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a url nothing loads, and the spinner keeps turning.
        val url = mediaItem?.url ?: return
        val localFile = File(url)
        if (localFile.exists()) {
            showPdf(localFile)
            return
        }
        val downloadedFile = downloadedFile() ?: return
        if (downloadedFile.exists()) {
            showPdf(downloadedFile)
        } else {
            download(url, downloadedFile)
        }
    }

    private fun downloadedFile(): File? {
        val context = context ?: return null
        // The item's name comes first; failing that, the url's last segment without its extension
        // is used. For docs/manual.v2.pdf that gives manual.v2, so the file is manual.v2.pdf in
        // the download directory.
        val name = mediaItem?.name ?: mediaItem?.url?.substringAfterLast('/')?.substringBeforeLast('.') ?: return null
        return File(Utilities.getDownloadMediaDirectory(context, saveMediaSdCard) + File.separator + name + ".pdf")
    }

    private fun download(url: String, target: File) {
        // On Android, Retrofit runs these callbacks on the main thread, so views may be touched
        // here. If the fragment was detached in the meantime, it has no context and the response
        // is ignored.
        ApiUtils.retrofitService.getPDFFile(url).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val context = context ?: return
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    showError()
                    return
                }
                // The target name is passed without .pdf, the form downloadedFile built it from;
                // on completion showPdf opens target itself.
                Helper(context, saveMediaSdCard, diskThreshold).downloadPDFToMemory(
                    context, body, target.name.removeSuffix(".pdf"), body.contentLength(),
                    object : Helper.DownloadListener {
                        override fun onCompleted() {
                            showPdf(target)
                        }

                        override fun onError() {
                            showError()
                        }
                    })
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                showError()
            }
        })
    }

    private fun showPdf(file: File) {
        progressBar?.visibility = View.GONE
        // The listeners are set before load. onLoad is where mediaDisplayedCallback fires, so the
        // callback waits until the document has loaded.
        pdfView?.fromFile(file)
            ?.enableSwipe(true)
            ?.onError { showError() }
            ?.onLoad { mediaDisplayedCallback?.invoke() }
            ?.load()
    }

    private fun showError() {
        progressBar?.visibility = View.GONE
        // The spinner is hidden even when the fragment has lost its context and no toast can be
        // shown.
        val context = context ?: return
        Toast.makeText(context, context.getString(R.string.error_loading_PDF), Toast.LENGTH_LONG).show()
    }
}

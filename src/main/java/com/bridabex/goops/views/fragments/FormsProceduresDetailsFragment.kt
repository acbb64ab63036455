/*
 * Displays one form or procedure PDF whose address and name arrive as fragment arguments, behind a
 * loading overlay from LoadingFragment. onCreateView reads the arguments and puts up the overlay.
 * onViewCreated either hands the address to PDFHelper and renders the stored file, or shows an
 * error text. onResume sets up the host toolbar through MvvmFragmentListener, and rendering errors
 * open a dialog that sends the user back.
 */
package com.bridabex.goops.views.fragments

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.helpers.pdfHelper.PDFHelper
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.Utilities
import kotlinx.android.synthetic.main.fragment_forms_procedures_detail.*
import java.util.concurrent.Callable

class FormsProceduresDetailsFragment : LoadingFragment(), OnErrorListener {

    private lateinit var url: String
    private lateinit var name : String

    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement MvvmFragmentListener; otherwise attaching throws a
        // ClassCastException naming the activity.
        parentListener = try {
            activity as MvvmFragment.MvvmFragmentListener
        } catch (ex: ClassCastException) {
            throw ClassCastException(
                "$activity must implement MvvmFragmentListener"
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflateLoading(inflater, R.layout.fragment_forms_procedures_detail, R.color.white)
        // Missing arguments become empty strings, which fail the URL check in onViewCreated and
        // lead to the error text.
        url = arguments?.getString("formsProceduresUrl", "") ?: ""
        name = arguments?.getString("formsProceduresName", "") ?: ""
        putLoading()
        return view
    }

    override fun onResume() {
        super.onResume()

        // The toolbar icon is set only while a context is available; the other toolbar calls run
        // regardless.
        context?.let {
           parentListener.changeToolbarIcon(
                ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_forms
                )
            )
        }

        parentListener.renameRightToolbarButton(
            getString(
                R.string.dismiss
            )
        )
        parentListener.showRightToolbarButton()
        parentListener.showToolbarHomeButton()
        parentListener.hideLeftToolbarButton()
        parentListener.hideToolbarHomeButton()
        parentListener.renameToolbar(
            resources.getString(
                R.string.forms_and_proc_no_newline
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { context ->
            if (URLUtil.isValidUrl(url)) {

                // The URL's last path segment is passed to PDFHelper and used again to look up the
                // stored file.
                val fileName = Utilities.getLastSegmentPath(url)
                PDFHelper(context, fileName,  url, Callable {
                    // When PDFHelper calls this first Callable, the stored file opens at page 0
                    // with annotations drawn and render errors routed to onError, then the overlay
                    // is removed. The second Callable does nothing.
                    val file = JsonFileManager.getFormsProceduresPDFFile(context, fileName)
                    pdfView.fromFile(file)
                        .defaultPage(0)
                        .onError(this@FormsProceduresDetailsFragment)
                        .enableAnnotationRendering(true)
                        .load()

                    removeLoading()
                    null
                }, Callable {
                    null
                })
            } else {
                // With an invalid address the viewer is hidden and the overlay removed, so only
                // the error message shows.
                pdfView?.visibility = View.GONE
                textError?.visibility = View.VISIBLE
                textError?.text = context.resources.getString(R.string.error_loading_PDF)
                removeLoading()
            }
        }
    }

    override fun onError(t: Throwable) {
        showErrorDialog(context)
    }

    private fun showErrorDialog(context: Context?) {
        // Without a context no dialog appears; OK runs the activity's back handling to leave this
        // screen.
        context?.let { context ->
            AlertDialog.Builder(context).setMessage(getString(R.string.error_forms))
                .setPositiveButton(getString(R.string.ok)) { _, _ -> activity?.onBackPressed()  }
                .show()
        }
    }

    companion object {}

    override fun onDestroyView() {
        super.onDestroyView()

    }

}

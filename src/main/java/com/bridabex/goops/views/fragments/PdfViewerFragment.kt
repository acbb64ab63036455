/*
 * Shows a PDF for one measurement id and sets up the host activity's toolbar around it. onAttach
 * casts the host activity to two listener interfaces. onViewCreated then reads the id, viewer type
 * and save flag from the arguments, which happens before onStart asks TempLogPdfManager for the
 * file. The fetch callback either displays the file or shows an error dialog. onResume adjusts the
 * toolbar for the device and the document type, and onDestroy reports the close to the host.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.R
import com.bridabex.goops.manager.FileEvent.FailureFetchLatest
import com.bridabex.goops.manager.FileEvent.FetchFromMemory
import com.bridabex.goops.manager.TempLogPdfManager
import com.bridabex.goops.parameters.Parameters.PDFViewerType
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.viewmodel.TempLogViewModel
import com.bridabex.goops.viewmodel.factories.TempLogViewModelFactory

import java.io.File

class PdfViewerFragment: LoadingFragment() {
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener
    private lateinit var tempLogViewModel: TempLogViewModel
    private lateinit var listener: PdfViewerFragmentListener

    /**
     * These defaults hold until onViewCreated overwrites them from the arguments, and getInt gives
     * 0 when the "PDF" key is absent.
     */
    private var pdfMeasurementId: Int? = 0
    /**
     * Nullable because getSerializable can return null, and a null type falls to the empty else
     * branch in onResume.
     */
    private var pdfViewedType: PDFViewerType? = PDFViewerType.TEMP_LOGS
    private var savePdf: Boolean = true

    /**
     * Exposes the id read from the arguments so the host can tell which measurement is on screen.
     */
    val measurementId: Int?
        get() = pdfMeasurementId

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host activity must implement both interfaces, and a failed cast is rethrown with a
        // message naming the interface it lacks.
        parentListener = try {
            activity as MvvmFragment.MvvmFragmentListener

        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }

        listener = try {
            activity as PdfViewerFragmentListener

        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement PdfViewerFragmentListener")
        }
    }

    override fun onStart() {
        super.onStart()
        // Context is captured once so the fetch callback and the dialog use the same non-null
        // context. A result that arrives after the fragment has detached is dropped.
        val mContext = context
        mContext?.let {
            // The fetch runs on every onStart, so coming back to the fragment fetches the file
            // again.
            TempLogPdfManager.fetchPdf(
                    mContext,
                    pdfMeasurementId)
            { fileEvent ->
                if (!isAdded) return@fetchPdf

                // Only a memory result that carries a file is shown without a dialog.
                if (fileEvent is FetchFromMemory && fileEvent.file != null) {

                    displayPdf(fileEvent.file)

                } else {
                    // When the latest copy fails, the outdated file is still shown and the
                    // dialog's button only dismisses, so the user keeps reading the older copy.
                    // Any other result, including a memory result with a null file, gets the
                    // generic message, and its button calls onClose.
                    if(fileEvent is FailureFetchLatest) {
                        displayPdf(fileEvent.outdatedFile)
                    }
                    val alertDialog = AlertDialog.Builder(mContext).create()
                    alertDialog.setTitle(getString(R.string.temp_logs_fetch_error_title))
                    alertDialog.setMessage(
                            if(fileEvent is FailureFetchLatest) {
                                getString(R.string.temp_logs_fetch_latest_error_message)
                            } else {
                                getString(R.string.temp_logs_fetch_error_message)
                            }
                    )
                    alertDialog.setButton(
                            AlertDialog.BUTTON_POSITIVE,
                            getString(R.string.close)
                    ) {_, _ ->
                        if(fileEvent is FailureFetchLatest) {
                            alertDialog.dismiss()
                        } else {
                            listener.onClose()
                        }
                    }
                    alertDialog.show()
                }
            }
        }
    }

    /**
     * Loads the given pdf into the pdf viewer widget and hides the progress
     * bar once loading has finished or failed.
     */
    fun displayPdf(file: File?) {
       // If the view is already gone, the safe-call chain does nothing. The spinner is hidden on
       // both load and error so it never stays up, but requireView inside those callbacks throws
       // if the view is destroyed before they run.
       view?.findViewById<PDFView>(R.id.pdfView)
           ?.fromFile(file)
           ?.pageFitPolicy(FitPolicy.WIDTH)
           ?.onLoad {
               requireView().findViewById<ProgressBar>(R.id.progress_pdf_view).visibility = View.GONE
           }
           ?.onError {
               requireView().findViewById<ProgressBar>(R.id.progress_pdf_view).visibility = View.GONE
           }
           ?.load()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val tempLogRepository = SubWayApplication.injectTempLogRepository()
        val factory = TempLogViewModelFactory(tempLogRepository)
        // ViewModelProviders.of(this) scopes the view model to this fragment, and the factory
        // supplies the repository the view model is built with.
        this.tempLogViewModel = ViewModelProviders.of(this, factory).get(TempLogViewModel::class.java)

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pdf_viewer, container, false)
    }

    /**
     * Sets up the toolbar for the device type and the kind of document shown.
     */
    override fun onResume() {
        super.onResume()

        // On tablets only the title changes. On phones the title is cleared, the share and right
        // buttons are hidden, and email and print are shown.
        if (SubWayApplication.isTablet) {
            val title: String = resources.getString(R.string.temperature_logs)
            parentListener.renameToolbar(title)
        } else {
            parentListener.renameToolbar("")
            parentListener.hideShareButton()
            parentListener.hideRightToolbarButton()
            parentListener.showEmailToolbarButton()
            parentListener.showPrintToolbarButton()
            parentListener.showHideMenuButton(false)

            // Only the GoOps flavor recolors the email and print icons.
            if (Flavor.isGoOps()) {
                parentListener.changeButtonColor(R.id.toolbar_email_icon,
                    R.color.colorPrimary)
                parentListener.changeButtonColor(R.id.toolbar_print_icon,
                    R.color.colorPrimary)
            }
        }

        when (pdfViewedType) {
            PDFViewerType.TEMP_LOGS -> {
                context?.let { parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_temp_logs_toolbar)) }

                // On phones the right button stays hidden from the step above, so temp logs get a
                // Dismiss button only on tablets.
                if (SubWayApplication.isTablet) {
                    parentListener.showRightToolbarButton()
                }

                parentListener.renameRightToolbarButton("Dismiss")
                parentListener.hideLeftToolbarButton()
                parentListener.changeToolbarRightButtonAction(5)
                // Email and print are enabled only for temp logs, and the forms branch leaves
                // their state unchanged.
                listener.emailEnabled(true)
                listener.printEnabled(true)
            }
            PDFViewerType.FORMS -> {
                context?.let {
                    parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_forms))
                    parentListener.changeToolbarRightButtonBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                }
                parentListener.renameRightToolbarButton("Dismiss")
                // Forms always show the right button and replace any title set above, including
                // the tablet title.
                parentListener.showRightToolbarButton()
                parentListener.changeToolbarRightButtonAction(5)

                val title: String = resources.getString(R.string.forms_and_proc_no_newline)
                parentListener.renameToolbar(title)

                parentListener.hideLeftToolbarButton()
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The argument keys here must match those used by whoever creates the fragment, and
        // reading them now sets the id before onStart fetches.
        parentListener.onShowToolbar()

        arguments?.let {
            pdfMeasurementId = it.getInt("PDF")
            pdfViewedType = it.getSerializable("PDF_TYPE") as PDFViewerType?
            savePdf = it.getBoolean("SAVE_PDF")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The host is told of the close whenever the fragment is destroyed, not only through the
        // dialog's close button.
        listener.onClose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the host activity, which onAttach enforces.
     */
    interface PdfViewerFragmentListener {
        fun onClose()
        fun emailEnabled(enabled: Boolean)
        fun printEnabled(enabled: Boolean)
    }

    companion object
}

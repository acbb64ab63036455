/*
 * Shows a license agreement PDF obtained through LicenseAgreementViewModel, with a progress layout
 * while it loads and a retry button on failure. onCreate reads the URL and version from the
 * arguments and wires up the repository, service client, factory and view model. onAttach requires
 * the host activity to implement LicenseListener. onViewCreated then calls loadPdf, which relies
 * on the view model built in onCreate, observes the fetched File and renders it in pdfView,
 * telling the listener once the document has loaded.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.bridabex.accuops.debug.R
import com.bridabex.goops.repository.LicenseAgreementRepository
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.viewmodel.LicenseAgreementViewModel
import com.bridabex.goops.viewmodel.factories.LicenseAgreementViewModelFactory
import kotlinx.android.synthetic.main.fragment_license_agreement.*
import java.io.File

class LicenseAgreementFragment : MvvmFragment() {

    private var listener: LicenseListener? = null
    /**
     * Read from the "URL" argument. When it is null or empty, loadPdf does nothing, so neither the
     * progress layout nor the retry handler is set up.
     */
    private var presentingURL: String? = null
    private var version: String? = null

    private lateinit var licenseAgreementViewModel: LicenseAgreementViewModel

    companion object {
        fun newInstance(url: String?, version: String?) =
            LicenseAgreementFragment().apply {
                arguments = Bundle().apply {
                   // These keys must match the ones onCreate reads.
                   putString("URL", url)
                   putString("VERSION", version)
                }
            }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = (activity as LicenseListener)

        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$activity must implement LicenseListener")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPdf()
    }

    private fun loadPdf() {
        context?.let { ctx ->
            if (presentingURL != null && presentingURL!!.isNotEmpty()) {
                progressBarLayout.visibility = View.VISIBLE
                // A null version is sent as an empty string, and the fragment itself is the
                // lifecycle owner passed to observe.
                licenseAgreementViewModel.fetchLicenseAgreementPdf(ctx, presentingURL!!, version ?: "")
                    .observe(this, Observer { result ->
                        if (result != null) {
                            // Pages are fitted to the view width. onLoad fires only after the file
                            // has been rendered, and only then is the listener told and both the
                            // progress layout and retry button hidden. onError shows retry
                            // instead.
                            pdfView
                                ?.fromFile(result)?.pageFitPolicy(FitPolicy.WIDTH)
                                ?.onLoad {
                                    listener?.onLicenseLoaded(result)
                                    progressBarLayout.visibility = View.GONE
                                    buttonRetry?.visibility = View.GONE
                                }
                                ?.onError {
                                    buttonRetry?.visibility = View.VISIBLE
                                    progressBarLayout.visibility = View.GONE
                                }?.load()
                        } else {
                            buttonRetry?.visibility = View.VISIBLE
                            progressBarLayout.visibility = View.GONE
                        }
                    })
                // Retry reruns the whole of loadPdf, which shows the progress layout again and
                // requests the file anew.
                buttonRetry?.setOnClickListener {
                    loadPdf()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_license_agreement, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presentingURL = arguments?.getString("URL")
        version = arguments?.getString("VERSION")
        // onCreate follows onAttach, so requireContext has a context here.
        val licenseRepository =
            LicenseAgreementRepository(
                requireContext(),
                SubventoryServiceClient.newWithContext(
                    requireContext(),
                    CommonHeaderIdentifier.HeaderType.LICENSE
                )
            )
        val licenseViewModelFactory = LicenseAgreementViewModelFactory(licenseRepository)
        // ViewModelProviders scopes the view model to this fragment, and the factory supplies it
        // with the repository built above.
        licenseAgreementViewModel = ViewModelProviders.of(this, licenseViewModelFactory).get(LicenseAgreementViewModel::class.java)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface LicenseListener {
        fun onLicenseLoaded(result: File)
    }
}

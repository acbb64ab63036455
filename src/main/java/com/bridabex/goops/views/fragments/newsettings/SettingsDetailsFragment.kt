package com.bridabex.goops.views.fragments.newsettings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.goops.R
import com.bridabex.goops.adapters.DetailsSettingsAdapter
import com.bridabex.goops.entity.customlabel.LabelSizeModel
import com.bridabex.goops.helpers.PrinterConnectionListener
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printer.SelectPrinterAdapter
import com.bridabex.goops.scale.ScaleViewModel
import com.bridabex.goops.scale.ScaleViewModelFactory
import com.bridabex.goops.scale.SelectScaleAdapter
import com.bridabex.goops.settings.fragments.SettingsListener
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.troubleshoot.ConnectionStatusType
import com.bridabex.goops.troubleshoot.ConnectionStatusValue
import com.bridabex.goops.troubleshoot.viewmodel.TroubleShootViewModel
import com.bridabex.goops.viewmodel.CustomLabelViewModel
import com.bridabex.goops.views.fragments.SignOutDialogFragment
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import io.reactivex.disposables.CompositeDisposable

class SettingsDetailsFragment : Fragment(), DetailsSettingsAdapter.DetailsSettingsAdapterListener,
    SelectPrinterAdapter.SelectedPrinterInterface, SelectScaleAdapter.SelectedScaleInterface {
    interface SettingsDetailsFragmentListener {
        fun downloadMediaFiles()
        fun stopDownloadMediaFiles()
        fun deleteDownloadedMediaFiles()
    }

    companion object {

        /**
         * Arguments are stored in plain fields rather than a Bundle, so they are not restored when
         * the system recreates the fragment. After recreation mSettingsList and mListener are null
         * and isMediaSettingClicked is false.
         */
        fun newInstance(
            settingsList: ArrayList<Any>,
            listener: SettingsListener,
            isMediaSettingClicked: Boolean = false
        ): SettingsDetailsFragment {
            val fragment = SettingsDetailsFragment()
            fragment.mSettingsList = settingsList
            fragment.mListener = listener
            fragment.isMediaSettingClicked = isMediaSettingClicked
            return fragment
        }
    }

    var mAdapter: DetailsSettingsAdapter? = null

    private var mSettingsList: ArrayList<Any>? = null
    var mListener: SettingsListener? = null
    private var floatingViewManager: FloatingViewManager? = null
    private var dialogChangePercentage: FloatingViewManager? = null
    private var logoutListener: SignOutDialogFragment.LogoutListener? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private var selectPrinterDialog: Dialog? = null
    private var selectScaleDialog: Dialog? = null

    var isUpdateConfigurationFired: Boolean = false
    /**
     * Scoped to this fragment, so its troubleshoot results are discarded when the fragment is
     * destroyed.
     */
    private val troubleShootViewModel: TroubleShootViewModel by viewModels()
    /**
     * Scoped to the activity, so this fragment shares one ScaleViewModel instance with the other
     * fragments of the same activity. The factory is given the application from getApp().
     */
    private val scaleViewModel: ScaleViewModel by activityViewModels {
        ScaleViewModelFactory(
            this.getApp()
        )
    }
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Read once when the fragment is constructed. A store number changed later is not seen by this
     * instance.
     */
    private val storeNumber: String = UserDefaultManager.getStoreNumber()
    /**
     * Step size, in percent, used for percentage adjustments.
     */
    private val percentageStep = 5.0
    private var settingsDetailsFragmentListener: SettingsDetailsFragmentListener? = null
    private var isMediaSettingClicked: Boolean = false
    private var customLabelViewModel: CustomLabelViewModel? = null
    private var printerConnectionListener: PrinterConnectionListener? = null
    private var customLabelTemplateSizes: ArrayList<LabelSizeModel> = ArrayList()
    private var goLabelTemplateSizes: ArrayList<LabelSizeModel> = ArrayList()
    private var userSessionListener: UserSessionListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        runtimePermissionsManager =
            RuntimePermissionsManager(context, this, null, DeviceIdHelper.isBohaTerminal())
        return inflater.inflate(R.layout.fragment_settings_details_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerToBus()

        // Does nothing while printerConnectionListener is still null.
        printerConnectionListener?.subscribePrinterListener()

        // With no attached activity the list, adapter, tooltip manager, outside-tap handler and
        // label-size loading are all skipped. mAdapter and floatingViewManager then stay null.
        activity?.let {
            view.findViewById<RecyclerView>(R.id.recyclerViewDetailsList).layoutManager =
                LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            mAdapter =
                DetailsSettingsAdapter(
                    it,
                    mSettingsList,
                    this
                )
            view.findViewById<RecyclerView>(R.id.recyclerViewDetailsList).adapter = mAdapter
            // Tooltips are attached to the layoutSettingsDetails container, the same view whose
            // click hides them.
            floatingViewManager =
                FloatingViewManager(it, R.layout.view_tooltip, view.findViewById(R.id.layoutSettingsDetails))

            // A tap on the background layout dismisses both floating views. Either may be null, in
            // which case nothing happens for it.
            view.findViewById<RelativeLayout>(R.id.layoutSettingsDetails).setOnClickListener {
                dialogChangePercentage?.hideWithAnimation()
                floatingViewManager?.hideWithAnimation()
            }
            getLabelSizes()
        }

        initEventBus()

        // Each emission hides the progress bar, then checks only the SERVER_ALIVE entry. If that
        // entry is missing, or its state is anything other than UP, the result counts as no
        // connection and the no-internet message is shown instead of the clear-data confirmation.
        troubleShootViewModel.itemsLiveData.observe(viewLifecycleOwner) { connectionList ->
            val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
            progressBar?.visibility = View.GONE
            val hasConnection =
                connectionList.find { it.type == ConnectionStatusType.SERVER_ALIVE }?.isActive() ==
                        ConnectionStatusValue.UP
            if (hasConnection) {
                ZYLog.logLine("Server is alive", SettingsDetailsFragment::class.java.simpleName, "")
                showClearAppDataConfirmationDialog()
            } else {
                ZYLog.logLine(
                    "Server is NOT alive",
                    SettingsDetailsFragment::class.java.simpleName,
                    ""
                )
                displayNoInternetMessage()
            }
        }

    }

}

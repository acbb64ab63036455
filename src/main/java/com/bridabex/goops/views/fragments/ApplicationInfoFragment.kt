package com.bridabex.goops.views.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bridabex.goops.BuildConfig
import com.bridabex.goops.R
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.repository.LicenseAgreementRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.signinviews.LicenseAgreementActivity
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.Utilities
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Resource
import com.bridabex.goops.utilities.formatDefaultDateTime
import com.bridabex.goops.viewmodel.LicenseAgreementViewModel
import com.bridabex.goops.viewmodel.factories.LicenseAgreementViewModelFactory
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import java.util.Calendar

class ApplicationInfoFragment : MvvmFragment(), View.OnClickListener {
    private var btnSiteLink: Button? = null
    private var btnVideoLink: Button? = null
    private var btnVideoVRLink: Button? = null
    private var btnRateApp: Button? = null

    private var versionInfoLabel: TextView? = null
    private var appName: TextView? = null
    private var licenseAgreementLabel: TextView? = null
    private var allowedPrintersLabel: TextView? = null
    /**
     * Read once when the fragment is constructed, so it decides both the toolbar title and whether
     * the SDK service line is shown.
     */
    private var isTablet: Boolean = SubWayApplication.isTablet

    private lateinit var parentListener: MvvmFragmentListener
    private lateinit var licenseAgreementViewModel: LicenseAgreementViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast runs in onAttach so that a host without the listener fails at once, with a
        // clear message, instead of failing later at the first toolbar call.
        parentListener = try {
            activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = layoutInflater.inflate(R.layout.application_info, viewGroup, false)

        init(view)

        return view
    }

    override fun onResume() {
        super.onResume()
        // The toolbar belongs to the parent activity and other screens change it, so each resume
        // restores it: tablets get the about title, phones an empty title, and all extra toolbar
        // buttons and icons are hidden.
        context?.let { parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_about_black)) }
        parentListener.onShowToolbar()
        if (isTablet) {
            parentListener.renameToolbar(getString(R.string.about))
        } else {
            parentListener.renameToolbar("")
        }
        parentListener.hideRightToolbarButton()
        parentListener.hideLeftToolbarButton()
        parentListener.hideChecklistHelpIcon()
    }

    private fun init(view: View) {
        initUI(view)
        initListeners()

        // Everything below needs a context for resources, so nothing is filled in when the
        // fragment is detached.
        if (context != null) {
            var subwayBuild = ""
            if (SubWayApplication.isDebugMode) {
                subwayBuild = getString(R.string.debug_)
            }
            val versionName = Utilities.getUtilities().getVersionName(context)
            // The build part always ends in the fixed word Development, so a version code of 42
            // gives "42 Development". The debug prefix before it stays empty unless the app runs
            // in debug mode.
            val build = "${Utilities.getUtilities().getVersionCode(context)} Development"
            val versionLabel = String.format(context!!.getString(R.string.v_s_sbuild_s_), versionName, subwayBuild, build)
            var versionInformation =  versionLabel + getString(R.string.copyright_message, Calendar.getInstance().get(Calendar.YEAR))
            versionInformation += if(Flavor.isConnectedToPortal()) {
                deviceStartText()
            } else
                ""
            versionInfoLabel?.text = versionInformation

            val spanStr = SpannableString(getString(R.string.license_agreement))
            // The underline covers the whole string, from 0 to its length, so the label looks like
            // a link. Its tap is handled in onClick.
            spanStr.setSpan(UnderlineSpan(), 0, spanStr.length, 0)
            licenseAgreementLabel?.text = spanStr

            // The allowed-printers line appears only in debug builds of the SubOps flavor, and
            // only when a saved value exists. Otherwise the label keeps the visibility set in the
            // layout.
            if (Flavor.isSubOps() && BuildConfig.DEBUG) {
                val savedPrinters = UserDefaultManager.allowedPrinters
                if (savedPrinters != null) {
                    allowedPrintersLabel?.visibility = View.VISIBLE
                    val allowedPrintersString = "${getString(R.string.allowed_printers)}: $savedPrinters"
                    allowedPrintersLabel?.text = allowedPrintersString
                }
            }
        }
    }

    private fun deviceStartText(): String {
        // Returns an empty string instead of failing when the fragment has lost its context.
        val mContext = context ?: return ""
        var versionInformationDeviceSystem = "\n"
        if (Flavor.isConnectedToPortal()) {
            // Show version store info when connected to the back office.
            val appDatabase = AppDatabase.getAppDatabase(mContext)
            // Missing settings become empty strings, so each of the four lines below is added only
            // when its stored value is non-empty. For example, an accountId of "123" with no store
            // name adds just the account line.
            val accountId = appDatabase.nomeSettingsDao().getSettingValue("accountId") ?: ""
            val accountName = appDatabase.nomeSettingsDao().getSettingValue("accountName") ?: ""
            val storeName = appDatabase.nomeSettingsDao().getSettingValue("storeName") ?: ""
            val storeNumber = appDatabase.nomeSettingsDao().getSettingValue("storeNumber") ?: ""
            if (accountId.isNotEmpty()) {
                versionInformationDeviceSystem += "\n" + getString(R.string.account_Id) + " " + accountId
            }
            if (accountName.isNotEmpty()) {
                versionInformationDeviceSystem += "\n" + getString(R.string.account_Name) + " " + accountName
            }
            if (storeName.isNotEmpty()) {
                versionInformationDeviceSystem += "\n" + getString(R.string.location_name) + " " + storeName
            }
            if (storeNumber.isNotEmpty()) {
                versionInformationDeviceSystem += "\n" + getString(R.string.location_number) + " " + storeNumber
            }
        }
        // The three timestamps are always added, after a blank line. They come from
        // AppSharedPreferences and are formatted by formatDefaultDateTime, with the labels padded
        // by four spaces.
        versionInformationDeviceSystem += "\n\n" + getString(R.string.device_started_on) + "    " + formatDefaultDateTime(AppSharedPreferences.getInstance(mContext).upTime)
        versionInformationDeviceSystem += "\n" + getString(R.string.app_name) + " " + getString(R.string.app_started_on) + "    " + formatDefaultDateTime(AppSharedPreferences.getInstance(mContext).appStartTime)
        versionInformationDeviceSystem += "\n" + getString(R.string.last) + " " + getString(R.string.app_name) + " " + getString(R.string.login_on) + "    " + formatDefaultDateTime(AppSharedPreferences.getInstance(mContext).loginTime)

        if (Flavor.isConnectedToPortal()) {
            // The SDK service check runs only on tablets. A null package info adds the
            // missing-service message, and otherwise the service's long version code is added.
            if (isTablet) {
                // Check if the boha_sdk_service is installed
                val packageInfo = com.bridabex.goops.utilities.Utilities.isBohaSdkServiceInstalled(mContext)
                val skdVersionInfo: String = if (packageInfo == null) {
                    "\n\n" + getString(R.string.missing_sdk_service_error)
                } else {
                    "\n\n" + getString(R.string.current_skd_service_version_number) + PackageInfoCompat.getLongVersionCode(packageInfo)
                }
                versionInformationDeviceSystem += skdVersionInfo
            }
        }
        return versionInformationDeviceSystem
    }

    private fun initUI(view: View) {
        btnSiteLink = view.findViewById(R.id.btnSitelink) as Button
        btnVideoLink = view.findViewById(R.id.btnVideoLink) as Button
        btnVideoVRLink = view.findViewById(R.id.btnVideoVRLink) as Button
        btnRateApp = view.findViewById(R.id.btnRateApp) as Button
        versionInfoLabel = view.findViewById(R.id.versionInfoLabel) as TextView
        appName = view.findViewById(R.id.appName) as TextView
        licenseAgreementLabel = view.findViewById(R.id.licenseAgreementLabel) as TextView
        allowedPrintersLabel = view.findViewById(R.id.allowedPrintersLabel) as TextView

        // The counter lives in this closure, so it resets each time the view is recreated. Taps
        // one to five only increase it, and the sixth tap, when the count is 5, throws and crashes
        // the app on purpose.
        var nbOfClicks = 0
        appName?.setOnClickListener {
            when (nbOfClicks) {
                5 -> {
                    throw Exception("Test Crash on Crashlytics")
                }
            }
            nbOfClicks++
        }
    }

    private fun initListeners() {
        // The fragment itself is the listener for all six views, and onClick tells them apart by
        // view id.
        btnRateApp?.setOnClickListener(this)
        btnSiteLink?.setOnClickListener(this)
        btnVideoLink?.setOnClickListener(this)
        btnVideoVRLink?.setOnClickListener(this)
        versionInfoLabel?.setOnClickListener(this)
        licenseAgreementLabel?.setOnClickListener(this)
    }

    private fun launchLicenseAgreementView() {
        var licenseAgreementURL: String
        var licenseAgreementVersion: String

        // Check to see if we already have the License Agreement URL and the Version Number
        licenseAgreementVersion = AppSharedPreferences.getInstance(requireContext()).licenseVersion
        licenseAgreementURL = AppSharedPreferences.getInstance(requireContext()).licenseUrl
        // For the case where we did NOT already get the URL and Version, call the services to
        // retrieve the URL and Version, then open the License Agreement View.
        if (licenseAgreementURL.isEmpty()) {
            val licenseAgreementService = SubventoryServiceClient.newWithContext(requireContext(), CommonHeaderIdentifier.HeaderType.LICENSE)
            val licenseAgreementRepository = LicenseAgreementRepository(requireContext(), licenseAgreementService)
            val licenseAgreementViewModelFactory = LicenseAgreementViewModelFactory(licenseAgreementRepository)
            // ViewModelProviders scopes the view model to this fragment, so repeated taps reuse
            // the same instance instead of creating a new one.
            licenseAgreementViewModel = ViewModelProviders.of(this, licenseAgreementViewModelFactory)
                .get(LicenseAgreementViewModel::class.java)
            // The observer is bound to the fragment's lifecycle, and only a Success result acts.
            // Loading and Failure leave the screen unchanged, so a failed fetch opens nothing.
            licenseAgreementViewModel.licenseAgreementVersionAndURLWithCompletion()?.observe(this, Observer { result ->
                when (result) {
                    is Resource.Success -> {
                        // The fetched URL and version are cached only when the stored agreement is
                        // not already current with this version. The activity opens with the
                        // fetched values either way.
                        if (!com.bridabex.goops.utilities.Utilities.isLicenseAgreementCurrentWithVersion(requireContext(), result.data.version)) {
                            AppSharedPreferences.getInstance(requireContext()).licenseUrl = result.data.url
                            AppSharedPreferences.getInstance(requireContext()).licenseVersion = result.data.version
                        }
                        startLicenseAgreementActivity(result.data.url, result.data.version)
                    }
                    is Resource.Loading -> {
                    }
                    is Resource.Failure -> {
                        // Do nothing. No version of the License Agreement View available.
                    }
                }
            })
        } else {
            // For the case where we already have the License URL and Version Number, open the LicenseAgreementView with these.
            startLicenseAgreementActivity(licenseAgreementURL, licenseAgreementVersion)
        }
    }

    private fun startLicenseAgreementActivity(licenseAgreementURL: String, licenseAgreementVersion: String) {
        val licenseAgreementIntent = Intent(requireContext(), LicenseAgreementActivity::class.java)
        licenseAgreementIntent.putExtra("licenseAgreementVersion", licenseAgreementVersion)
        licenseAgreementIntent.putExtra("licenseAgreementURL", licenseAgreementURL)
        // The viewOnly flag is passed so LicenseAgreementActivity opens in display mode from this
        // screen.
        licenseAgreementIntent.putExtra("viewOnly", true)
        startActivityForResult(licenseAgreementIntent, 1002)
    }

    private fun launchZippyWebsite() {
        val websiteIntent = Intent(Intent.ACTION_VIEW)
        // Opens the site in whichever app handles ACTION_VIEW for that URI.
        websiteIntent.data = Uri.parse("http://www.vendor.example")
        startActivity(websiteIntent)
    }

    override fun onClick(view: View) {
        // Only three view ids have branches. Taps on the other registered views, such as the video
        // buttons or the version label, match none and do nothing.
        when (view.id) {
            R.id.btnRateApp -> {
                Utilities.getUtilities().rateTheApp(activity)
            }
            R.id.btnSitelink -> {
                launchZippyWebsite()
            }
            R.id.licenseAgreementLabel -> {
                launchLicenseAgreementView()
            }
        }
    }

    companion object {
        const val pageName = "Application Info Screen"
    }
}

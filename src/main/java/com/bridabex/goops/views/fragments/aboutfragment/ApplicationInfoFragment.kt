/*
 * Builds the About screen: it inflates the application_info layout, fills its labels from
 * AboutViewModel and sets up the host activity's toolbar through MvvmFragmentListener. Lifecycle
 * order matters. onAttach binds the listener, onCreate reads shared preferences and creates the
 * view model, and onCreateView inflates the binding and runs init(), which needs all three. Which
 * labels are visible depends on the build flavor, the debug flag, login state and licensing.
 * Clicks open the rate-app flow, external web pages or the license agreement, whose URL is fetched
 * through LicenseAgreementViewModel when none is stored.
 */
package com.bridabex.goops.views.fragments.aboutfragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.bridabex.accuops.debug.R
import com.bridabex.goops.BuildConfig
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.databinding.ApplicationInfoBinding
import com.bridabex.goops.repository.LicenseAgreementRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.signinviews.LicenseAgreementActivity
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Resource
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.LicenseAgreementViewModel
import com.bridabex.goops.viewmodel.factories.LicenseAgreementViewModelFactory
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.goops.weather.viewmodel.WeatherViewModel
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

class ApplicationInfoFragment : MvvmFragment(), View.OnClickListener {

    /**
     * Read once when the fragment is constructed; onResume uses this copy, while onCreate,
     * onViewCreated and onDestroy read SubWayApplication.isTablet directly.
     */
    private var isTablet: Boolean = SubWayApplication.isTablet
    private lateinit var binding: ApplicationInfoBinding
    /**
     * Stays null if context was null in onCreate; initUI then treats the user as logged out,
     * because its `== true` checks fail on null.
     */
    private var appSharedPreferences: AppSharedPreferences? = null
    private lateinit var aboutViewModel: AboutViewModel
    /**
     * Assigned in onAttach; onViewCreated, onResume and onDestroy all dereference it, so it must
     * be set before any of them run.
     */
    private lateinit var parentListener: MvvmFragmentListener
    /**
     * Only initialized inside launchLicenseAgreementView when no license URL is stored; reading it
     * on any other path throws UninitializedPropertyAccessException.
     */
    private lateinit var licenseAgreementViewModel: LicenseAgreementViewModel

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appSharedPreferences = context?.let { AppSharedPreferences.getInstance(it) }
        //  Creates the view model to use for this Fragment.
        val aboutViewModelFactory: AboutViewModelFactory =
            AboutViewModelFactory()
        // Scoped to this fragment, so the same AboutViewModel instance is returned while the
        // fragment's ViewModelStore lives, including across configuration changes.
        aboutViewModel =
            ViewModelProvider(this, aboutViewModelFactory).get(AboutViewModel::class.java)

        // On API 23 and above, tablets get a white status bar; isAppearanceLightStatusBars = true
        // switches the status icons to dark so they stay visible on white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && SubWayApplication.isTablet
        ) {
            val decorView: View? = activity?.window?.decorView
            // All three are checked first so that the `!!` on the window below cannot throw.
            if (activity != null && activity?.window != null && decorView != null) {
                val windowInsetsController = WindowInsetsControllerCompat(activity?.window!!, decorView)
                windowInsetsController.isAppearanceLightStatusBars = true
                activity?.window!!.statusBarColor = Color.WHITE
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!SubWayApplication.isTablet) {
            // Undoes the showBackButtonIcon call made in onViewCreated, so the back button does
            // not stay visible after leaving this screen on a phone.
            parentListener.hideBackButtonIcon() //  hide the back button that was shown on phones
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!SubWayApplication.isTablet) {
            parentListener.showBackButtonIcon() //  phones get a back button on this screen
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
            layoutInflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.application_info,
            container,
            false)
        // Runs before onViewCreated, so every label is filled before the view is handed back.
        init()
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        context?.let { parentListener.changeToolbarIcon(ContextCompat.getDrawable(it, R.drawable.ic_about_black)) }
        parentListener.onShowToolbar()
        // Tablets title the toolbar with the "about" string, while phones get an empty title and
        // rely on the icon and back button.
        if (isTablet) {
            parentListener.renameToolbar(getString(R.string.about))
        } else {
            parentListener.renameToolbar("")
        }
        parentListener.hideRightToolbarButton()
        parentListener.hideLeftToolbarButton()
        parentListener.hideChecklistHelpIcon()
        // Tablets hide the back button on every resume; phones keep the one shown in
        // onViewCreated.
        if (isTablet) {
            parentListener.hideBackButtonIcon()
        }
    }

    private fun init() {
        initUI()
        initListeners()
        // If the fragment has no context, none of the labels below are filled and they keep their
        // layout defaults.
        context?.let { context ->
            binding.versionInfoLabel.text = aboutViewModel.getVersionInfo(context)
            if (Flavor.isConnectedToPortal()) { //  builds connected to the portal also show device, account and location info
                binding.deviceIdLabel.text = aboutViewModel.getDeviceId(context)
                binding.deviceIdLabel.visibility = View.VISIBLE
                // Account and location values are read from the local database by the view model,
                // not from the network.
                val appDatabase = AppDatabase.getAppDatabase(context)
                binding.accountIdLabel.text = aboutViewModel.getAccountId(appDatabase)
                binding.accountIdLabel.visibility = View.VISIBLE
                binding.accountNameLabel.text = aboutViewModel.getAccountName(appDatabase)
                binding.accountNameLabel.visibility = View.VISIBLE
                binding.locationNameLabel.text = aboutViewModel.getLocationName(appDatabase)
                binding.locationNameLabel.visibility = View.VISIBLE
                binding.locationNumberLabel.text = aboutViewModel.getLocationNumber(appDatabase)
                binding.locationNumberLabel.visibility = View.VISIBLE
                // The missing-print-server message is filled only for the BohaOps flavor; other
                // portal builds leave that label's text as it is in the layout.
                if (Flavor.isBohaOps() && Flavor.isConnectedToPortal()) {
                    binding.missingPrintServiceMsgLabel.text = aboutViewModel.getMissingPrintServerMsg(context)
                }
            }
            binding.deviceStartedOnDateLabel.text = aboutViewModel.getDeviceStartedOnDate(context)
            binding.appStartedOnDateLabel.text = aboutViewModel.getAppStartedOnDate(context)
            binding.lastAppLoggedInDateLabel.text = aboutViewModel.getLastAppLogInDate(context)
            // The allowed-printers label becomes visible only in debug builds of non-BohaOps
            // flavors; otherwise it keeps its layout visibility.
            if (!Flavor.isBohaOps() && BuildConfig.DEBUG) {
                binding.allowedPrintersLabel.visibility = View.VISIBLE
                binding.allowedPrintersLabel.text = aboutViewModel.getAllowedPrinters()
            }
            binding.licenseAgreementLabel.text = aboutViewModel.getLicenseAgreement()
        }
    }

    /**
     * Sets the app name and decides which labels are visible
     */
    private fun initUI() {
        binding.appName.text = getString(R.string.app_name_database)

        // Weather is shown only when all three hold: logged in, prepping licensing enabled, and
        // WeatherViewModel.shouldShowWeather; null licensing info or null preferences give GONE.
        val licensingInfoFull = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
        binding.weatherLabel.visibility =
            if (appSharedPreferences?.isLoggedIn() == true && licensingInfoFull?.prepping?.isEnabled() == true && WeatherViewModel.shouldShowWeather)
                View.VISIBLE
            else
                View.GONE

        // Hidden when logged out, so although initListeners always registers its click listener, a
        // logged-out user cannot reach the license agreement from here.
        binding.licenseAgreementLabel.visibility =
            if (appSharedPreferences?.isLoggedIn() == true)
                View.VISIBLE
            else
                View.GONE
    }

    private fun initListeners() {
        binding.btnRateApp.setOnClickListener(this)
        binding.btnSitelink.setOnClickListener(this)
        binding.btnVideoLink.setOnClickListener(this)
        binding.btnVideoVRLink.setOnClickListener(this)
        binding.versionInfoLabel.setOnClickListener(this)
        binding.licenseAgreementLabel.setOnClickListener(this)
        binding.weatherLabel.setOnClickListener(this)
    }

    private fun launchLicenseAgreementView() { //  Shows the license agreement, fetching its URL and version first when no URL is stored
        // A non-empty stored URL goes straight to the activity; an empty one triggers a fetch of
        // both URL and version first.
        val licenseAgreementVersion = AppSharedPreferences.getInstance(requireContext()).getLicenseVersion()
        val licenseAgreementURL = AppSharedPreferences.getInstance(requireContext()).getLicenseUrl()
        if (licenseAgreementURL.isEmpty()) {
            //  Creates the view model to use for this Fragment.
            val repository = LicenseAgreementRepository(requireContext(), SubventoryServiceClient.newWithContext(requireContext(), CommonHeaderIdentifier.HeaderType.LICENSE))
            val viewModelFactory = LicenseAgreementViewModelFactory(repository)
            licenseAgreementViewModel =
                ViewModelProviders.of(this, viewModelFactory)
                    .get(LicenseAgreementViewModel::class.java)
            // Observed with the fragment itself as lifecycle owner. If the call returns null, the
            // safe call skips observing and no activity is started.
            licenseAgreementViewModel.licenseAgreementVersionAndURLWithCompletion()
                ?.observe(this) { result ->
                    when (result) {
                        is Resource.Success -> {
                            // The cast throws ClassCastException if the success payload is not
                            // LicenseData.
                            val licenseData = result.data as LicenseAgreementRepository.LicenseData
                            val isCurrent = Utilities.isLicenseAgreementCurrentWithVersion(requireContext(), licenseData.version)
                            // The fetched URL and version are saved only when the version is not
                            // current, but the activity opens with the fetched values in both
                            // cases. If the version is current, the stored URL stays empty, so the
                            // next tap fetches again; after a save, the next tap skips the fetch.
                            if (!isCurrent) {
                                AppSharedPreferences.getInstance(requireContext()).setLicenseUrl(licenseData.url)
                                AppSharedPreferences.getInstance(requireContext()).setLicenseVersion(licenseData.version)
                            }

                            startLicenseAgreementActivity(licenseData.url, licenseData.version)
                        }
                        is Resource.Failure -> {
                        }
                        Resource.Loading -> {}
                    }
                }
        } else {
            startLicenseAgreementActivity(licenseAgreementURL, licenseAgreementVersion)
        }
    }

    private fun startLicenseAgreementActivity(licenseAgreementURL: String, licenseAgreementVersion: String) {
        val licenseAgreementActivy = Intent(requireContext(), LicenseAgreementActivity::class.java)
        // These key names are what LicenseAgreementActivity receives; changing one here changes
        // what that activity can look up. viewOnly is always true from this screen.
        licenseAgreementActivy.putExtra("licenseAgreementVersion", licenseAgreementVersion)
        licenseAgreementActivy.putExtra("licenseAgreementURL", licenseAgreementURL)
        licenseAgreementActivy.putExtra("viewOnly", true)
        // Started for a result under request code 1002.
        startActivityForResult(licenseAgreementActivy, 1002)
    }

    private fun launchZippyWebsite() {
        // ACTION_VIEW on a web URI hands the link to whichever app the system resolves for it,
        // usually a browser.
        val launchWebsite = Intent(Intent.ACTION_VIEW)
        launchWebsite.data = Uri.parse("http://www.vendor-site.example")
        startActivity(launchWebsite)
    }

    private fun launchWeatherWebsite() {
        val launchWebsite = Intent(Intent.ACTION_VIEW)
        launchWebsite.data = Uri.parse("https://openweathermap.org")
        startActivity(launchWebsite)
    }

    /**
     * Handles clicks on the buttons and labels of this view.
     */
    @SuppressLint("CommitTransaction")
    override fun onClick(
            v: View,
    ) {
        // Matches by comparing the clicked view with the binding's view fields; a view registered
        // in initListeners but matched by no branch does nothing on click.
        if (v == binding.btnRateApp) {
            // The fully qualified name is needed because the imported Utilities is a different
            // class in com.bridabex.goops.utilities.
            com.bridabex.goops.subventory.utilities.Utilities.getUtilities().rateTheApp(activity)
        } else if (v == binding.btnSitelink) {
            launchZippyWebsite()
        } else if (v == binding.licenseAgreementLabel) {
            launchLicenseAgreementView()
        } else if (v == binding.weatherLabel) {
            launchWeatherWebsite()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

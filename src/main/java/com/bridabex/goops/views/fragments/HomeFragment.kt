/*
 * Drives the home screen: it binds the hosting activity as its listener, checks the license
 * agreement version and loads stored configuration on create, then on start refreshes the schedule
 * configuration and licensing before running a chain of permission requests. hideShowButtons
 * rebuilds menuHomeArrayList from the stored licensing configuration, renders it through
 * setupRecyclerView on the tablet RecyclerView or the phone ViewPager, and passes a separate
 * drawer list to the host via onSetupMenu. LiveData observers and a MainBus subscription update
 * the badges and the session indicator, and RxJava work is gathered in compositeDisposable, which
 * is disposed in onDestroy. Banner and logo images load through Picasso targets that cache the
 * downloaded files on disk. As CombinedUpdateDelegate, it flags store configuration updates while
 * they run and, when one finishes, either passes unauthorized errors to authorizationService or
 * triggers a refresh of predictions.
 */
package com.bridabex.goops.views.fragments

import android.animation.Animator
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.tabs.TabLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.bridabex.appupdate.UpdateAvailableEmitter
import com.bridabex.checklist.ChecklistModule
import com.bridabex.checklist.persistence.database.factory.ReportViewModelFactory
import com.bridabex.checklist.persistence.database.viewmodels.ChecklistViewModel
import com.bridabex.checklist.persistence.database.viewmodels.ReportViewModel
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.R
import com.bridabex.goops.adapters.HomeItemsPagerAdapter
import com.bridabex.goops.adapters.HomeMenuRecyclerViewAdapter
import com.bridabex.goops.checklist.integration.ChecklistErrorReportingProvider
import com.bridabex.goops.checklist.integration.ChecklistLoggingProvider
import com.bridabex.goops.checklist.integration.ChecklistReportProvider
import com.bridabex.goops.checklist.integration.ChecklistSessionProvider
import com.bridabex.goops.checklist.integration.ChecklistUsersProvider
import com.bridabex.goops.configuration.ConfigurationModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.LicensingModuleConfiguration
import com.bridabex.goops.database.entity.sync.LicensingModuleWrapper
import com.bridabex.goops.entity.HomeGridItem
import com.bridabex.goops.entity.MenuHomeModel
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.inventory.InventoryModuleManager
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.DatabasePurgeManager
import com.bridabex.goops.manager.EnvironmentManager
import com.bridabex.goops.manager.RefreshPredictionsManager
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.SupportChatManager
import com.bridabex.goops.manager.TenantManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.repository.LicenseAgreementRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.loadconfiguration.CombinedUpdateDelegate
import com.bridabex.goops.subventory.loadconfiguration.CombinedUpdateManager
import com.bridabex.goops.subventory.loadconfiguration.FileCenter
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.services.RestServiceClient.CompletionHandlerDynamicParams
import com.bridabex.goops.subventory.services.SubventoryServiceClient
import com.bridabex.goops.subventory.settings.selectivegroups.SettingsGroup
import com.bridabex.goops.subventory.signinviews.LicenseAgreementActivity
import com.bridabex.goops.subventory.utilities.CommonHeaderIdentifier
import com.bridabex.goops.subventory.utilities.SVError
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.JsonFileManager
import com.bridabex.goops.utilities.PreppingRunningStatus
import com.bridabex.goops.utilities.Resource
import com.bridabex.goops.utilities.ScalableImageView
import com.bridabex.goops.utilities.SizeMetricsUtil
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.afterViewMeasured
import com.bridabex.goops.utilities.is7Eleven
import com.bridabex.goops.utilities.isSubway
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.utilities.toPx
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.CheckInternetConnection
import com.bridabex.goops.utilities.bus.events.usersession.CloseUserSession
import com.bridabex.goops.utilities.bus.events.usersession.StartUserSession
import com.bridabex.goops.utilities.bus.events.usersession.UpdateUserSession
import com.bridabex.goops.viewmodel.DeliveryViewModel
import com.bridabex.goops.viewmodel.LicenseAgreementViewModel
import com.bridabex.goops.viewmodel.TimersLiveViewModel
import com.bridabex.goops.viewmodel.factories.DeliveryViewModelFactory
import com.bridabex.goops.viewmodel.factories.LicenseAgreementViewModelFactory
import com.bridabex.goops.views.activities.RequestExactAlarmPermissionActivity
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.media.utilities.Utilities as MediaUtilities
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.apache.commons.io.FilenameUtils
import java.io.File
import java.util.concurrent.TimeUnit

class HomeFragment : LoadingFragment(), View.OnClickListener, CombinedUpdateDelegate, HomeMenuRecyclerViewAdapter.MenuButtonClicked, HomeItemsPagerAdapter.HomeItemsPagerAdapterListener {
    /**
     * Forwards a tapped home item to the host by its menuPosition, falling back to 0 when the
     * model is null; the cast throws ClassCastException unless the host is SubOpsMainActivity.
     */
    override fun onMenuClicked(menuHomeModel: MenuHomeModel) {
        (activity as SubOpsMainActivity).selectItemFromMenu(menuHomeModel?.menuPosition ?: 0)
    }

    /**
     * Used to sign out when the license is declined and to classify errors after a store
     * configuration update; every use is null-guarded, so nothing happens while it is unset.
     */
    private var authorizationService: AuthorizationService? = null

    /**
     * Read in onCreateView from UserDefaultsHelper under the key EMPLOYEE_NAME; an empty value
     * leaves the layout's default text.
     */
    private var employeeName: String? = null
    /**
     * Session icon, bound only on tablets in onViewCreated; on phones it stays null, so every
     * later tint and visibility call on it does nothing.
     */
    private var toolbarTimer: ImageView? = null
    /**
     * Holds the artist and time text from UpdateUserSession bus events; hidden when an event
     * reports 0 milliseconds.
     */
    private var toolbarTimerValueHomeFragment: TextView? = null

    /**
     * Delegates to the host listener; after onDestroy clears listener, this is a no-op.
     */
    override fun showAutomaticDateDialog() {
        listener?.showAutomaticDateDialog()
    }

    /**
     * Host cast in onAttach; onResume uses it to hide toolbar parts, and onDestroy sets it back to
     * null.
     */
    private var parentListener: MvvmFragment.MvvmFragmentListener? = null
    /**
     * Activity reference set in onAttach and cleared in onDetach; store update callbacks and
     * beginCombinedUpdatesWithStore return or skip when it is null, so that work stops once the
     * fragment is detached.
     */
    private var callback: FragmentActivity? = null
    /**
     * Host callbacks for menu setup, location, session and prepping status; cleared in onDestroy,
     * after which calls through it are skipped.
     */
    private var listener: HomeFragmentListener? = null
    /**
     * Badge showing the sum of unreadChatMessageCount and updateNotificationCount; see
     * updateToolbarBadge.
     */
    private var toolbarBadge: TextView? = null
    /**
     * Created in onStart for each start; a separate ScheduleManager is created in getLicensingInfo
     * and in configurePreppingRunningStatus.
     */
    private var scheduleManager: ScheduleManager? = null
    /**
     * Picasso holds a Target only by weak reference, so this field and the header view tag keep
     * the banner target alive until its callback runs.
     */
    private var bannerTarget: Target? = null
    private var logoTarget: Target? = null
    /**
     * Loaded in onCreate when a configuration file exists and reloaded after each
     * getJsonConfiguration in onStart; hideShowButtons reads its quickGuide licensing.
     */
    private var configuration: ConfigurationModel? = null
    /**
     * Latest unread chat count from SupportChatManager, added into the toolbar badge.
     */
    private var unreadChatMessageCount = 0
    /**
     * Starts at 0 and is only ever set to 1 when UpdateAvailableEmitter fires, so an available
     * update adds exactly one to the badge.
     */
    private var updateNotificationCount = 0
    /**
     * Cached timer count so that a rebuilt menu can give the timers item (position 12) its badge
     * before the observer fires again.
     */
    private var timersBadgeCount = 0
    /**
     * Cached pending-order count, used in the same way for the notifications item (position 20).
     */
    private var notificationsBadgeCount = 0
    /**
     * Configure banner layout that fadeInConfigureView animates; nulled in onDestroy.
     */
    private var mConfigureLayout: View? = null
    /**
     * Counts down the remaining prepping time; configurePreppingRunningTimer always cancels the
     * previous one first, so at most one runs.
     */
    private var sessionTimer: CountDownTimer? = null
    private var homeMenuRecyclerViewAdapter: HomeMenuRecyclerViewAdapter? = null
    private var homeItemsPagerAdapter: HomeItemsPagerAdapter? = null
    private var employeeNameTextView: TextView? = null
    /**
     * Minutes the checklist session has run, or -1 while unknown; setupRecyclerView reads it when
     * it builds adapters, so a value that arrives later shows only after the next rebuild.
     */
    private var runningTimeInMinutes: Long = -1
    /**
     * True when hideShowButtons jumped straight into the only available module on a tablet;
     * exposed through getMinimumAppFunctionality.
     */
    private var minimumAppFunctionality = false
    /**
     * Last status sent to the host through setPreppingRunningStatus.
     */
    private var preppingRunningStatus: PreppingRunningStatus = PreppingRunningStatus.NothingStarted()
    /**
     * Set when the license agreement is declined; onStart then skips the configuration and
     * licensing refresh that would restart the permission chain.
     */
    private var shouldLogout = false
    /**
     * Parsed from the allowUnregisteringDevice setting by a case-insensitive comparison with
     * "true"; anything else, including null, gives false.
     */
    private var allowUnregisteringDevice = false
    /**
     * lateinit: assigned in onCreate before any observer reads it; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var timersLiveViewModel: TimersLiveViewModel
    /**
     * Assigned in onCreate before checkLicense runs, which relies on that order.
     */
    private lateinit var licenseAgreementViewModel: LicenseAgreementViewModel
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    /**
     * Remaining prepping time from the last sessionTimer tick, null when no session is counting;
     * hideShowButtons copies it into the prepping item (position 1).
     */
    private var preppingRunningTimeInMilliseconds: Long? = null
    /**
     * Read from the sync user defaults as an Int; the safe cast leaves it null for a missing value
     * or any other type.
     */
    private var preppingThreshold: Int? = null
    /**
     * Monitor for the writes to isStoreConfigurationPerforming in setStoreConfigurationPerforming.
     */
    private val lock = Any()
    /**
     * Replaced with a fresh list on every hideShowButtons; the observers in subscribeUI and the
     * report observer change badge and licensing fields of items in whichever list is current when
     * they fire.
     */
    private var menuHomeArrayList = ArrayList<MenuHomeModel>()
    /**
     * Created in onCreateView with this fragment as its delegate and nulled in onDestroy; calls
     * made while it is null do nothing.
     */
    private var combinedUpdateManager: CombinedUpdateManager? = null
    /**
     * Collects the bus subscription and the background observables; once onDestroy disposes it,
     * RxJava disposes anything added afterwards right away.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * True from performStoreConfigUpdateWithStore until finishedWithStoreConfigUpdate; written
     * only under lock.
     */
    private var isStoreConfigurationPerforming = false
    /**
     * Keeps subscribeUI from adding a second set of observers when onResume runs again.
     */
    private var isUISubscribed = false
    /**
     * Evaluated once when the fragment is constructed, so if onResume later resets
     * mediaFilesLocation from 1 to 0, this instance still builds SD card paths for banner and logo
     * files.
     */
    private val saveOnSdCard = UserDefaultManager.mediaFilesLocation == 1
    /**
     * 60 × 60 × 1000 = 3,600,000 milliseconds.
     */
    private val oneHourInMilliseconds = 3600000L
    /**
     * Tick period of sessionTimer; because ticks come every 10 000 ms,
     * preppingRunningTimeInMilliseconds can be up to ten seconds behind the real remaining time.
     */
    val countDownInterval = 10000L
    /**
     * Copied from SubWayApplication when the fragment is constructed; tablet and phone layouts
     * branch on it throughout.
     */
    private var isTablet = SubWayApplication.isTablet
    /**
     * Home items per pager page on phones; setupRecyclerView lowers it to 4 when the pager is
     * shorter than 360 dp, and nothing in this fragment raises it again.
     */
    private var itemsPerPage = 6
    /**
     * Last measured pager height in pixels; its starting value is negative, so the viewMeasured >
     * 0 check fails until the first real measurement.
     */
    private var viewMeasured = -8965

    override fun onAttach(context: Context) {
        // Each cast below throws a ClassCastException naming the activity when the host lacks the
        // interface, so a wrong host fails at attach time instead of at the first callback.
        super.onAttach(context)
        // Saved before the casts; if a cast throws, callback still holds the activity.
        callback = activity
        listener = try {
            activity as HomeFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement HomeFragmentListener")
        }
        parentListener = try {
            activity as MvvmFragment.MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Result callbacks reach this manager only through the forwarding in
        // onRequestPermissionsResult.
        runtimePermissionsManager = RuntimePermissionsManager(context, this@HomeFragment, null, DeviceIdHelper.isBohaTerminal)

        // ViewModels initialization
        val viewModelFactory = InjectorUtils.provideTimersLiveViewModelFactory(requireContext())

        // Scoped to this fragment, so the view model and its running-timer LiveData survive
        // configuration changes but not the fragment.
        timersLiveViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(TimersLiveViewModel::class.java)

        // The repository's service client is built with the LICENSE header type, and the factory
        // hands that repository to the view model.
        licenseAgreementViewModel = ViewModelProviders.of(this, LicenseAgreementViewModelFactory(
                LicenseAgreementRepository(requireContext(), SubventoryServiceClient.newWithContext(
                        requireContext(),
                        CommonHeaderIdentifier.HeaderType.LICENSE))
        )).get(LicenseAgreementViewModel::class.java)

        // Cleared on every create, so a decline from an earlier instance does not carry over.
        shouldLogout = false

        // Needs licenseAgreementViewModel, which is why it comes after the view models are
        // created.
        checkLicense()
        context?.let { checkConfiguration(it) }

        context?.apply {
            // Purges database rows for the current store; the store number may be null if no store
            // is selected.
            DatabasePurgeManager.purgeDbYearFromNow(this, StoreManagerGoOps.currentStoreNumber(context))
        }

    }

    private fun checkConfiguration(context: Context) {
        // Loads when the file exists or when reading it still returns text; otherwise
        // configuration keeps its previous value, which is null on a fresh fragment.
        if (JsonFileManager.doesConfigurationFileExist(context) || !TextUtils.isEmpty(JsonFileManager.readConfigurationFile(context))) {
            configuration = ConfigurationManager.getStoredConfiguration(context)
        }
    }

    private fun checkLicense() {
        // Observed with the fragment as lifecycle owner, so results stop after destruction; a null
        // LiveData from the view model skips the check entirely.
        licenseAgreementViewModel.licenseAgreementVersionAndURLWithCompletion()?.observe(this, Observer {
            when (it) {
                is Resource.Success -> {
                    // When the server version is not the accepted one, the URL and version are
                    // saved to shared preferences and the agreement screen is opened with request
                    // code 1002, which onActivityResult handles.
                    val isCurrentVersion = Utilities.isLicenseAgreementCurrentWithVersion(requireContext(), it.data.version)
                    if (!isCurrentVersion) {
                        AppSharedPreferences.getInstance(requireContext()).licenseUrl =
                                it.data.url
                        AppSharedPreferences.getInstance(requireContext()).licenseVersion =
                                it.data.version
                        startActivityForResult(Intent(callback, LicenseAgreementActivity::class.java).apply {
                            putExtra("licenseAgreementVersion", it.data.version)
                            putExtra("licenseAgreementURL", it.data.url)
                        }, 1002)
                    }
                }
                is Resource.Failure -> {
                }
                Resource.Loading -> {}
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a RESULT_OK reply for request code 1002 is handled; a cancelled screen leaves the
        // session as it is.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // getBooleanExtra defaults to false, and data may be null; both give a null or false
            // value that leads to logout.
            val accepted = data?.getBooleanExtra("result", false)

            if (accepted == true) {
                shouldLogout = false
            } else {
                ZYLog.logLine("License agreement not accepted", HomeFragment::class.java.simpleName, "Oups!")
                // Set before signing out so that a later onStart skips refreshing configuration
                // for a user being logged out.
                shouldLogout = true
                ZYLog.logLine("License agreement not accepted", HomeFragment::class.java.simpleName, "Oups!")
                authorizationService?.signOut(context)
                // Logs out without deleting files and without the abandoned-cart handling.
                Utilities.logout(requireContext(), isJustDeviceNotAuthorized = false, deleteAllFiles = false, isAbandonedCartEnabled = false)
            }
        }
    }

    private fun registerToBus() {
        MainBus.getInstance()?.let {
            // Events are read on an IO scheduler and handled on the main thread, because the
            // handlers change views.
            compositeDisposable.add(it
                .busObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    if (event is CloseUserSession) {
                        // Both closing and starting a session reset the icon and text to the
                        // normal colour; only these two events undo a red state.
                        setUserSessionGreen()
                    } else if (event is StartUserSession) {
                        setUserSessionGreen()
                    } else if (event is UpdateUserSession) {
                        // A time of 0 ms hides the text; any other value shows "artist - time".
                        if (event.milliseconds == 0L) {
                            toolbarTimerValueHomeFragment?.visibility = View.GONE
                        } else {
                            toolbarTimerValueHomeFragment?.text = StringBuilder("${event.artist} - ${event.time}")
                            toolbarTimerValueHomeFragment?.visibility = View.VISIBLE
                        }
                        // Any time under 300 000 ms (five minutes), 0 included, turns the
                        // indicator red; for example 240 000 ms shows the text and then switches
                        // it to red.
                        if (event.milliseconds < 5 * 60 * 1000) {
                            setUserSessionRed()
                        }

                    }
                }
            )
        }
    }

    override fun onStart() {
        super.onStart()
        val context = context
        // Skipped while detached or after the license was declined.
        if (context != null && !shouldLogout) {
            ConfigurationManager.didTenantChange(context)
            scheduleManager = ScheduleManager(context)
            // The callback first reloads the stored configuration and then starts
            // getLicensingInfo, which goes on to rebuild the menu and request permissions.
            scheduleManager!!.getJsonConfiguration {
                configuration = ConfigurationManager.getStoredConfiguration(context)
                getLicensingInfo(context)
            }
        }
    }

    private fun checkStorage(mContext: Context): Boolean {
        // Stays false when no SD card is present, so only internal storage counts then.
        var sdCardIsFull = false

        val isSdCardAvailable = MediaUtilities.isSdCardAvailable(mContext)

        if (isSdCardAvailable) {
            sdCardIsFull = MediaUtilities.isStorageFull(mContext, true, UserDefaultManager.sdCardThreshold)
        }
        // Returns true if either internal storage or an available SD card is over its configured
        // threshold.
        return MediaUtilities.isStorageFull(mContext, false, UserDefaultManager.internalStorageThreshold) || sdCardIsFull
    }

    private fun checkRefreshTokenValidity() {
        val mContext = context ?: return
        // The warning view is inflated on every call, but it is added only when a message exists
        // and no view tagged tokenWarningView is in the flipper yet.
        val inflater = mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val tokenWarningView = inflater.inflate(R.layout.view_warning_token, null)

        if (Flavor.isConnectedToPortal()) {
            val refreshTokenWarning = Utilities.getTokenValidityErrorMessage(mContext)

            // An empty message means the refresh token is valid, so any earlier warning is
            // removed.
            if (refreshTokenWarning.isNotEmpty()) {
                tokenWarningView?.findViewById<TextView>(R.id.tokenWarning)?.text = refreshTokenWarning
                val viewFlipper = view?.findViewById<ViewFlipper>(R.id.errorFlipper)
                val previouslyAdded = viewFlipper?.findViewWithTag<View>("tokenWarningView")
                if (previouslyAdded == null) {
                    tokenWarningView?.tag = "tokenWarningView"
                    viewFlipper?.addView(tokenWarningView)
                }
            } else {
                removeTokenWarningView()
            }
        }
    }

    private fun removeTokenWarningView() {
        val viewFlipper = view?.findViewById<ViewFlipper>(R.id.errorFlipper)
        // Returns quietly when there is no view or no tagged warning, so it can be called at any
        // time.
        val previouslyAdded = viewFlipper?.findViewWithTag<View>("tokenWarningView") ?: return
        viewFlipper.removeView(previouslyAdded)
    }

    private fun getLicensingInfo(context: Context) {
        val scheduleManager = ScheduleManager(context)
        // Success and error are handled the same way: the menu is rebuilt from the stored licenses
        // and the permission chain continues, so a failed fetch still shows the last known
        // modules.
        scheduleManager.getLicensingInfo(object : ScheduleManager.LicensingInfoListener {
            override fun onSuccess(licensingModuleWrapper: LicensingModuleWrapper?) {
                hideShowButtons()
                requestExactAlarmPermissionAndContinue()
            }

            override fun onError(errorMessage: String) {
                hideShowButtons()
                requestExactAlarmPermissionAndContinue()
            }
        })
    }

    /**
     * The message mentions timers only when the timers license is enabled and not coming soon;
     * both completion lambdas continue with checkPhonePermissions, so the chain goes on whatever
     * the user chooses.
     */
    private fun requestExactAlarmPermissionAndContinue() =
            RequestExactAlarmPermissionActivity.requestExactAlarmPermission(SubWayApplication.getAppContext(),
                    (if (LicensingInfo.getLicenses(SubWayApplication.getAppContext())?.timers?.isEnabledAndNotComingSoon() == true) {
                        SubWayApplication.getAppContext().getString(R.string.exact_alarm_permission_message_timers)
                    } else {
                        SubWayApplication.getAppContext().getString(R.string.exact_alarm_permission_message)
                    }), {
                checkPhonePermissions()
            }) {
                checkPhonePermissions()
            }

    override fun onDetach() {
        super.onDetach()
        // Later store update callbacks see the null and return early.
        callback = null
    }

    override fun onDestroy() {
        // Releases the host and view references before super.onDestroy; the RecyclerView adapter
        // is detached while the view may still be reachable.
        parentListener = null
        view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = null
        mConfigureLayout = null
        toolbarTimer = null
        homeItemsPagerAdapter = null
        // endSessionTimer already cancels and clears sessionTimer, so the next two lines find it
        // null.
        endSessionTimer()
        listener = null
        sessionTimer?.cancel()
        sessionTimer = null
        combinedUpdateManager = null
        super.onDestroy()
        scheduleManager = null
        // Ends the bus subscription and any background checks still running.
        compositeDisposable.dispose()
        // Cancels pending Picasso loads so the targets are not called after the fragment is gone.
        bannerTarget?.let { Picasso.get().cancelRequest(it) }
        logoTarget?.let { Picasso.get().cancelRequest(it) }
        runtimePermissionsManager = null
    }

    private fun checkPhonePermissions() {
        val licensingInfo = LicensingInfo.getLicenses(SubWayApplication.getAppContext())

        // Prep here means the timers license is active and the build is the SubOps flavor.
        val isPrepEnabled = licensingInfo?.timers?.isEnabledAndNotComingSoon() == true
                && Flavor.isSubOps()

        // True when any one of timers, labeling, checklist or prepping is enabled and not coming
        // soon.
        val isLocationRequired = licensingInfo?.timers?.isEnabledAndNotComingSoon() == true
                || licensingInfo?.labeling?.isEnabledAndNotComingSoon() == true
                || licensingInfo?.checklist?.isEnabledAndNotComingSoon() == true
                || licensingInfo?.prepping?.isEnabledAndNotComingSoon() == true

        val mActivity = activity
        // When location permission is already granted, location monitoring starts at once and the
        // overlay advice is offered.
        if (mActivity != null && RuntimePermissionsManager.checkPermission(mActivity, RuntimePermissions.LOCATION_PRINTING.permission)) {
            listener?.instantiateGoogleAPIClient()
            listener?.startMonitoringLocationForHomeFragment()
            requestSystemAlertWindowPermission(licensingInfo)
        }

        when {
            // With prep active, the phone-state request comes first and its result decides about
            // the overlay advice; otherwise the advice is offered directly. A second call to the
            // advice shows nothing, because the first one sets
            // didAdviseOnSystemAlertWindowForTimers.
            isPrepEnabled -> requestPhoneStateTimersPermission(isLocationRequired, licensingInfo)
            else -> requestSystemAlertWindowPermission(licensingInfo)
        }
    }

    // Advises once about the overlay permission when timers are licensed.
    private fun requestSystemAlertWindowPermission(licensingInfo: LicensingModuleConfiguration?) {
        // Does nothing when detached or when the overlay permission is already granted.
        context?.let {
            if (!RuntimePermissionsManager.checkSystemAlertWindowPermission(it)) {
                // Shows the advice only while it has not been shown before, timers are licensed
                // and not coming soon, and DeviceIdHelper reports a normal device.
                if (!UserDefaultManager.didAdviseOnSystemAlertWindowForTimers
                    && licensingInfo?.timers?.isEnabledAndNotComingSoon() == true
                    && DeviceIdHelper.isNormalDevice) {

                    // Marked as shown before the dialog opens, so a Cancel tap also counts and the
                    // dialog does not return.
                    UserDefaultManager.didAdviseOnSystemAlertWindowForTimers = true
                    val alertDialogBuilder = AlertDialog.Builder(context).apply {
                        setTitle(R.string.appear_on_top_permission_title)
                        setMessage(getString(R.string.appear_on_top_permission_message, getString(R.string.app_name_database)))
                        setCancelable(false)
                        setPositiveButton(R.string.settings) { _, _ ->
                            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this@HomeFragment.context?.packageName)).apply {
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            activity?.startActivityForResult(intent, 9988)
                        }
                        setNegativeButton(R.string.cancel) { _, _ ->
                        }
                    }
                    alertDialogBuilder.show()
                }
            }
        }
    }

    private fun requestLocationForPrintingOrSystemAlertWindow(isLocationForPrintingOrPreppingRequired: Boolean, licensingInfo: LicensingModuleConfiguration?) {
        // When the flag is true nothing is shown from here, and the overlay advice is left to the
        // granted-location branch in checkPhonePermissions.
        if (!isLocationForPrintingOrPreppingRequired) {
            requestSystemAlertWindowPermission(licensingInfo)
        }
    }

    private fun requestPhoneStateTimersPermission(isLocationForPrintingOrPreppingRequired: Boolean, licensingInfo: LicensingModuleConfiguration?) {
        // Granting or denying both lead to the same next step, so the chain never stops at this
        // request.
        runtimePermissionsManager?.requestPermission(RuntimePermissions.READ_PHONE_STATE_TIMERS.permission, object : RuntimePermissionsManager.RuntimePermissionCallback {
            override fun onPermissionDenied() {
                requestLocationForPrintingOrSystemAlertWindow(isLocationForPrintingOrPreppingRequired, licensingInfo)
            }

            override fun onPermissionGranted() {
                requestLocationForPrintingOrSystemAlertWindow(isLocationForPrintingOrPreppingRequired, licensingInfo)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwarded before super so the manager's callbacks for this request code run.
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setUserSessionRed() {
        context?.let {
            // Loads the red user icon and tints it red, then colours the session text to match.
            val drawable = resources.getDrawable(R.drawable.prepping_user_icon_red, null)
            if (drawable != null) {
                DrawableCompat.setTint(drawable, ContextCompat.getColor(it, R.color.red))
            }
            toolbarTimerValueHomeFragment?.setTextColor(ContextCompat.getColor(it, R.color.red))
            toolbarTimer?.setImageDrawable(drawable)
        }
    }

    private fun setUserSessionGreen() {
        context?.let {

            // The BohaOps flavor uses the blue icon and the others the green one; both are tinted
            // with colorPrimary afterwards, as is the text.
            val drawable: Drawable? = if (Flavor.isBohaOps()) {
                it.resources?.getDrawable(R.drawable.prepping_user_icon_blue, null)
            } else {
                it.resources?.getDrawable(R.drawable.prepping_user_icon_green, null)
            }

            drawable?.setBounds(0, 0, 8, 0)

            context?.let { it1 ->
                drawable?.let { it2 ->
                    DrawableCompat.setTint(it2, ContextCompat.getColor(it1, R.color.colorPrimary))
                }
            }
            toolbarTimerValueHomeFragment?.setTextColor(ContextCompat.getColor(it, R.color.colorPrimary))
            toolbarTimer?.setImageDrawable(drawable)
        }
    }

    override fun onResume() {
        super.onResume()
        // On phones the toolbar's checklist help, operator name and title are hidden while this
        // screen shows.
        if (!SubWayApplication.isTablet) {
            parentListener?.hideChecklistHelpIcon()
            parentListener?.hideToolbarOperatorName()
            parentListener?.hideToolbarName()
        }
        context?.let {
            // Without an SD card, media and log locations that pointed to it (value 1) fall back
            // to 0, so later writes go elsewhere.
            if (!MediaUtilities.isSdCardAvailable(it)) {
                if (UserDefaultManager.mediaFilesLocation == 1) {
                    UserDefaultManager.mediaFilesLocation = 0
                }
                if (UserDefaultManager.logFilesLocation == 1) {
                    UserDefaultManager.logFilesLocation = 0
                }
            }
        }
        // Combined updates are checked on every resume only when a current store exists and
        // BridaBex models are licensed; false keeps the last-check throttle.
        callback?.let { StoreManager.currentStore(it) ?.takeIf { LicensingInfo.hasBridaBexModels() }?.let { beginCombinedUpdatesWithStore(it, false) } }
        // The home screen hides the whole toolbar and its buttons and shows only the menu button.
        parentListener?.hideShareButton()
        parentListener?.hideLeftToolbarButton()
        parentListener?.hideRightToolbarButton()
        parentListener?.hidePrintToolbarButton()
        parentListener?.hideEmailToolbarButton()
        parentListener?.hideToolbarHomeButton()
        parentListener?.hideToolbar()
        parentListener?.showHideMenuButton(true)
        if (!SubWayApplication.isTablet) {
            parentListener?.hideToolbarName()
            parentListener?.renameToolbar("")
        }

        context?.apply {
            // If a kiosk was opened last time, the menu is rebuilt without animating the configure
            // banner and the host reopens the kiosk fragment.
            if (AppSharedPreferences.getInstance(this).wasKiokOpened) {
                hideShowButtons(false)
                (activity as SubOpsMainActivity).setupKioskFragment()
            }
        }
        context?.let {
            // Cleared after the check, so the kiosk reopens only once for each time it was opened.
            AppSharedPreferences.getInstance(it).setKioskWasOpened(false)
        }

        context?.let { it ->
            view?.findViewById<TextView>(R.id.storeNumber)?.text = StoreManagerGoOps.currentStoreNumberForDisplay(it)
        }

        listener?.checkSession()

        // Registers its observers only the first time; see isUISubscribed.
        subscribeUI()
        checkUnreadChatMessages()
        listener?.homeFragmentResumed()
        configurePreppingRunningStatus()
        // Posts a CheckInternetConnection event on MainBus so connectivity is checked again on
        // every resume.
        MainBus.getInstance()?.send(CheckInternetConnection())
    }

    fun beginCombinedUpdatesWithStore(store: Store, ignoreLastCheck: Boolean) {
        // Store config updates are allowed before each run, whichever start method is used.
        combinedUpdateManager?.allowStoreConfigUpdate = true
        // true starts updates right away; false lets the manager decide from its last check
        // whether to start.
        if (ignoreLastCheck) {
            callback?.let { combinedUpdateManager?.startUpdatesWithStore(it, store) }
        } else {
            callback?.let { combinedUpdateManager?.checkAndStartUpdatesWithStore(it, store) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // inflateLoading inflates the layout with a white loading overlay that hideShowButtons
        // later removes through removeLoading.
        val view = inflateLoading(inflater, R.layout.fragment_home_constraint, R.color.white)
        // A new manager for each created view, with this fragment as its delegate.
        combinedUpdateManager = CombinedUpdateManager(this)
        // The menu button layout is shown on tablets only.
        view?.findViewById<RelativeLayout>(R.id.homeBtnMenuLayout)?.visibility = if (isTablet) View.VISIBLE else View.GONE
        employeeNameTextView = view?.findViewById(R.id.employee_name)

        if (activity != null) employeeName = UserDefaultsHelper.getInstance(activity).getEmployeeData("EMPLOYEE_NAME")

        if (!TextUtils.isEmpty(employeeName)) employeeNameTextView?.text = employeeName
        employeeNameTextView?.setOnClickListener(this)

        toolbarBadge = view?.findViewById(R.id.toolbar_menu_badge)
        return view
    }


    private fun subscribeUI() {
        // Guards against observers piling up, since onResume calls this every time.
        if (isUISubscribed) return
        isUISubscribed = true
        timersLiveViewModel.timersRunningCount.observe(this, Observer {
            if (it != null) {
                // Before the first adapter exists, the count is cached and the whole menu is
                // rebuilt without animation; afterwards only the timers item (position 12) changes
                // and the adapter is refreshed.
                if (view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter == null) {
                    timersBadgeCount = it
                    hideShowButtons(false)
                } else {
                    menuHomeArrayList.firstOrNull { homeMenuItem ->
                        homeMenuItem.menuPosition == 12
                    }?.apply {
                        timersBadgeCount = it
                        this.badgeCount = it
                    }
                    view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter?.notifyDataSetChanged()
                }
            }
        })

        // The notifications view model is scoped to this fragment and fed the injected delivery
        // repository.
        val notificationsViewModelFactory = DeliveryViewModelFactory(SubWayApplication.injectDeliveryRepository())
        val notificationsViewModel = ViewModelProviders.of(
                this,
                notificationsViewModelFactory
        ).get(DeliveryViewModel::class.java)
        // Without a current store number none of the observers below are registered, including the
        // chat and update badges.
        StoreManagerGoOps.currentStoreNumber(context)?.let {
            notificationsViewModel.getNumberOfPendingOrders(it)?.observe(this, Observer {
                // As with timers, the first count before an adapter exists triggers a full
                // rebuild; the notifications item (position 20) is updated in every case.
                if (view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter == null) {
                    // A null count is stored as 0.
                    notificationsBadgeCount = it ?: 0
                    hideShowButtons(false)
                }
                menuHomeArrayList.firstOrNull { homeMenuItem ->
                    homeMenuItem.menuPosition == 20
                }?.apply {
                    notificationsBadgeCount = it ?: 0
                    this.badgeCount = it ?: 0
                }
                view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter?.notifyDataSetChanged()
            })

            SupportChatManager.getUnreadChatMessageCount().observe(this, Observer {
                unreadChatMessageCount = it
                updateToolbarBadge()
            })
            UpdateAvailableEmitter
                    .updateAvailable
                    .observe(this, Observer {
                        // Any emission counts as one pending update, whatever its value.
                        updateNotificationCount = 1
                        updateToolbarBadge()
                    })
        }
    }

    fun setInternetStatus(hasInternet: Boolean) {
        // Online hides the token warning; offline shows it again when the refresh token is
        // expiring, for portal-connected builds only.
        if (hasInternet) {
            if (Flavor.isConnectedToPortal()) {
                removeTokenWarningView()
            }
            view?.findViewById<ImageView>(R.id.internetStatus)?.setImageResource(R.drawable.ic_internet_online)
        } else {
            if (Flavor.isConnectedToPortal()) {
                checkRefreshTokenValidity()
            }
            view?.findViewById<ImageView>(R.id.internetStatus)?.setImageResource(R.drawable.ic_internet_offline)
        }
    }

    private fun updateToolbarBadge() {
        // For example, 3 unread chat messages plus 1 available update show "4"; a total of 0 hides
        // the badge.
        val badgeCount = unreadChatMessageCount + updateNotificationCount
        if (badgeCount == 0) {
            toolbarBadge?.visibility = View.GONE
        } else {
            toolbarBadge?.visibility = View.VISIBLE
            toolbarBadge?.text = badgeCount.toString()
        }
    }

    private fun periodicallyDeleteLogFiles() {
        // Trims the log files to UserDefaultManager.logFilesLimit on a new thread once each time
        // the view is created; the source never emits or completes, so only an error reaches the
        // subscriber.
        val observable = Observable.create<Any> {
            val fileCenter = FileCenter()
            fileCenter.setMaxNumberOfLogFiles(UserDefaultManager.logFilesLimit)
        }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError { it.printStackTrace() }

        compositeDisposable.add(observable.subscribe({ }) { it.printStackTrace() })
    }

    private fun setTopBanner() {
        val mContext = context ?: return
        // Builds that are neither GoOps nor SubOps use one placeholder; those flavors use the
        // tablet header or the phone splash image.
        val imagePlaceHolder: Int = if (!Flavor.isGoOps() && !Flavor.isSubOps()) {
            R.drawable.home_screen_so_fresh_so_green
        } else {
            if (isTablet) {
                R.drawable.login_header_with_logo_and_slogan
            } else {
                R.drawable.splash_goops
            }
        }

        // Tablets and phones read different setting keys; a null or empty value shows the
        // placeholder.
        val bannerUrl = NomeSettingsManager.getSettingValue(if (isTablet) "bannerFilePath" else "mobilebannerFilePath")
        if (!bannerUrl.isNullOrEmpty()) {
            // Only the file name is compared, so a URL ending in /banner_v2.png matches a saved
            // file named banner_v2.png.
            val fileName = FilenameUtils.getName(bannerUrl)
            val savedBanner = MediaUtilities.getAllBanner(mContext).firstOrNull { it.name == fileName }

            if (savedBanner != null) {
                // A banner already on disk loads straight into the header, and no download
                // happens.
                Picasso.get().load(savedBanner).placeholder(imagePlaceHolder).error(imagePlaceHolder).into(view?.findViewById<ScalableImageView>(R.id.header))
                setDefaultColor(mContext)
                return
            }

            val mBannerTarget = object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    view?.findViewById<ScalableImageView>(R.id.header)?.setImageDrawable(placeHolderDrawable)
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    view?.findViewById<ScalableImageView>(R.id.header)?.setImageDrawable(errorDrawable)
                    setDefaultColor(mContext)
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    // After a download the bitmap is saved only if no file with that name exists;
                    // the banner directory is emptied first, so it keeps a single banner.
                    val bannerFile = File(MediaUtilities.getBannerDirectory(mContext, saveOnSdCard) + File.separator + fileName)
                    if (!bannerFile.exists() && bitmap != null) {
                        MediaUtilities.deleteBannerDirectory(mContext)
                        Utilities.saveBitmapToFile(bitmap, File(MediaUtilities.getBannerDirectory(mContext, saveOnSdCard)), fileName)
                    }
                    view?.findViewById<ScalableImageView>(R.id.header)?.setImageBitmap(bitmap)
                    setDefaultColor(mContext)
                }
            }
            // Stored in a field and in the header tag because Picasso does not hold its Target
            // strongly.
            bannerTarget = mBannerTarget
            view?.findViewById<ScalableImageView>(R.id.header)?.tag = mBannerTarget

            Picasso.get().load(bannerUrl).placeholder(imagePlaceHolder).error(imagePlaceHolder).into(mBannerTarget)
        } else {
            view?.findViewById<ScalableImageView>(R.id.header)?.setImageResource(imagePlaceHolder)
            setDefaultColor(mContext)
        }
    }

    private fun setDefaultColor(context: Context) {
        toolbarTimerValueHomeFragment?.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        // The menu button gets a white circle background on portal builds and a transparent one
        // otherwise.
        view?.findViewById<ImageButton>(R.id.btnMenu)?.setColorFilter(ContextCompat.getColor(context, R.color.user_session_text_color), PorterDuff.Mode.MULTIPLY)
        if (Flavor.isConnectedToPortal()) {
            view?.findViewById<ImageButton>(R.id.btnMenu)?.setBackgroundResource(R.drawable.circle_white_background)
        } else {
            view?.findViewById<ImageButton>(R.id.btnMenu)?.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        }
    }

    private fun setLogo() {
        val mContext = context ?: return

        // Follows the same pattern as setTopBanner: a saved file by name first, otherwise a
        // download that is cached after the old logo directory is cleared.
        val logoUrl = NomeSettingsManager.getSettingValue(if (isTablet) "logoFilePath" else "mobilelogoFilePath")
        if (!logoUrl.isNullOrEmpty()) {
            val fileName = FilenameUtils.getName(logoUrl)
            val savedLogo = MediaUtilities.getAllLogo(mContext).firstOrNull { it.name == fileName }

            if (savedLogo != null) {
                Picasso.get().load(savedLogo).into(view?.findViewById<ImageView>(R.id.bottomLogo))
                view?.findViewById<ImageView>(R.id.bottomLogo)?.visibility = View.VISIBLE
                return
            }

            val mLogoTarget = object : Target {
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    // The logo stays hidden while loading and on failure; only a loaded bitmap
                    // makes it visible.
                    view?.findViewById<ImageView>(R.id.bottomLogo)?.visibility = View.GONE
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    view?.findViewById<ImageView>(R.id.bottomLogo)?.visibility = View.GONE
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    val logoFile = File(MediaUtilities.getLogoDirectory(mContext, saveOnSdCard) + File.separator + fileName)
                    if (!logoFile.exists() && bitmap != null) {
                        MediaUtilities.deleteLogoDirectory(mContext)
                        Utilities.saveBitmapToFile(bitmap, File(MediaUtilities.getLogoDirectory(mContext, saveOnSdCard)), fileName)
                    }
                    view?.findViewById<ImageView>(R.id.bottomLogo)?.setImageBitmap(bitmap)
                    view?.findViewById<ImageView>(R.id.bottomLogo)?.visibility = View.VISIBLE
                }
            }
            logoTarget = mLogoTarget
            view?.findViewById<ImageView>(R.id.bottomLogo)?.tag = mLogoTarget

            Picasso.get().load(logoUrl).into(mLogoTarget)
        } else {
            // Without a configured URL, the tenant's asset logo is tried, keyed by the current
            // tenant's key.
            val homeImage = MediaUtilities.getHomeLogoBitmapFromAssets(mContext, TenantManagerGoOps.currentTenant(mContext)?.key)
            if (homeImage != null) {
                view?.findViewById<ImageView>(R.id.bottomLogo)?.setImageBitmap(homeImage)
                view?.findViewById<ImageView>(R.id.bottomLogo)?.visibility = View.VISIBLE
            } else {
                // With no asset logo, phones outside BohaOps show the bundled logo, and tablets
                // and BohaOps hide it.
                view?.findViewById<ImageView>(R.id.bottomLogo)?.visibility =
                        if (!isTablet && !Flavor.isBohaOps()) {
                            view?.findViewById<ImageView>(R.id.bottomLogo)?.setImageResource(R.drawable.app_mobile_logo_home)
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribes to MainBus once per created view, and compositeDisposable holds the
        // subscription until onDestroy.
        registerToBus()
        periodicallyDeleteLogFiles()
        mConfigureLayout = view.findViewById(R.id.layout_configure)
        view.findViewById<RelativeLayout>(R.id.btnMenuLayout)?.setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.btnMenu)?.setOnClickListener(this)

        context?.apply {
            // Only tablets bind the session icon and text; both open the host's timer screen when
            // tapped and start out in the normal colour.
            if (isTablet) {
                toolbarTimer = view.findViewById(R.id.toolbarTimerHomeFragment)
                toolbarTimerValueHomeFragment = view.findViewById(R.id.toolbarTimerValueHomeFragment)
                toolbarTimer?.visibility = View.VISIBLE

                toolbarTimer?.setOnClickListener {
                    listener?.onToolbarTimerClicked()
                }

                toolbarTimerValueHomeFragment?.setOnClickListener {
                    listener?.onToolbarTimerClicked()
                }

                setUserSessionGreen()
            } else {
                toolbarTimer?.visibility = View.GONE
            }

            view.findViewById<TextView>(R.id.storeNumber).text = StoreManagerGoOps.currentStoreNumberForDisplay(this)

            when {
                // Portal builds load the configurable banner and logo; GoOps uses fixed images and
                // hides the logo; the other builds show the fixed header, plus a logo and styled
                // menu button on tablets, and hide the logo and store number on phones.
                Flavor.isConnectedToPortal() -> {
                    setTopBanner()
                    setLogo()
                }
                Flavor.isGoOps() -> {
                    view.findViewById<ImageButton>(R.id.btnMenu)?.setColorFilter(ContextCompat.getColor(this, R.color.button_color_state_list), PorterDuff.Mode.MULTIPLY)
                    view.findViewById<ImageButton>(R.id.btnMenu)?.setBackgroundResource(R.drawable.circle_white_background)
                    view.findViewById<ImageView>(R.id.bottomLogo).visibility = View.GONE
                    view.findViewById<ScalableImageView>(R.id.header).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.login_header_with_logo_and_slogan))
                }
                else -> {
                    view.findViewById<ScalableImageView>(R.id.header).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.login_header_with_logo_and_slogan))
                    if (isTablet) {
                        view.findViewById<ImageView>(R.id.bottomLogo).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.app_logo))
                        view.findViewById<ImageButton>(R.id.btnMenu)?.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY)
                        view.findViewById<ImageButton>(R.id.btnMenu)?.setBackgroundResource(R.drawable.circle_white_background)
                    } else {
                        view.findViewById<ImageView>(R.id.bottomLogo)?.visibility = View.GONE
                        view.findViewById<TextView>(R.id.storeNumber)?.visibility = View.GONE
                    }
                }
            }

            if (Flavor.isBohaOps() && isTablet) {
                // A tenant for which is7Eleven() is true gets its name from a string resource;
                // other tenants use their own name, which may be null.
                val tenantName = if (TenantManagerGoOps.currentTenant(this).is7Eleven()) {
                    getString(R.string.seven_eleven)
                } else {
                    TenantManagerGoOps.currentTenant(this)?.name
                }
                // For the fr-CA locale the business word comes before the tenant name; every other
                // locale puts it after.
                view.findViewById<TextView>(R.id.sloganText).text = StringBuilder("")
                        .append(getString(R.string.the_source_for)).append(" ")
                        .append(if (LocaleManager.getLocale().toLanguageTag().equals("fr-CA", ignoreCase = true)) {
                            "${getString(R.string.business)} $tenantName"
                        } else {
                            "$tenantName ${getString(R.string.business)}"
                        })
                view.findViewById<LinearLayout>(R.id.sloganLinearLayout)?.visibility = View.VISIBLE
                view.findViewById<LinearLayout>(R.id.sloganConfigurationContainerLayout)?.visibility = View.VISIBLE
            }

            view.findViewById<Button>(R.id.btn_configure)?.setOnClickListener {
                (activity as SubOpsMainActivity).selectItem(13, false)
            }
        }
        // Getting total running
        try {
            // Exceptions from the checklist start-up are printed and swallowed, so the home screen
            // still builds.
            getRunningChecklistSession()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Portal builds on tablets check storage on an IO thread and then add or remove a single
        // storage warning, found by its tag, in the error flipper.
        if (Flavor.isConnectedToPortal() && SubWayApplication.isTablet) {
            val observable = Observable.create<Boolean> {
                // When detached no value is emitted, only completion, so the warning is left as it
                // was.
                context?.let { context -> it.onNext(checkStorage(context)) }
                it.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError { it.printStackTrace() }

            compositeDisposable.add(observable.subscribe({
                if (it) {
                    context?.let { context ->
                        val inflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                        val storageWarningView = inflater.inflate(R.layout.view_warning_storage, null)
                        val viewFlipper = view.findViewById<ViewFlipper>(R.id.errorFlipper)
                        val previouslyAdded = viewFlipper?.findViewWithTag<View>("storageWarningView")
                        if (previouslyAdded == null) {
                            storageWarningView?.tag = "storageWarningView"
                            viewFlipper?.addView(storageWarningView)
                        }
                    }
                } else {
                    val viewFlipper = view.findViewById<ViewFlipper>(R.id.errorFlipper)
                    val previouslyAdded = viewFlipper?.findViewWithTag<View>("storageWarningView")
                    if (previouslyAdded != null) {
                        viewFlipper.removeView(previouslyAdded)
                    }
                }
            }) { it.printStackTrace() })
        }

    }

    private fun getRunningChecklistSession() {
        // The checklist module is initialized only once per process, with the application context,
        // the current environment, the integration providers and the account id, which is 0 when
        // detached.
        if (!ChecklistModule.isInitialized()) {
            ChecklistModule.initialize(
                    SubWayApplication.getAppContext(),
                    EnvironmentManager.getCurrentEnvironment().toChecklistEnvironment(),
                    ChecklistSessionProvider(SubWayApplication.getAppContext()),
                    ChecklistLoggingProvider(),
                    ChecklistErrorReportingProvider(),
                    ChecklistUsersProvider(),
                    ChecklistReportProvider(),
                    context?.let { AppSharedPreferences.getInstance(it).accountId } ?: 0)
        }

        val factory = InjectorUtils.provideChecklistViewModelFactory()
        val checklistViewModel = ViewModelProviders.of(this, factory).get(ChecklistViewModel::class.java)
        // A reply of -1 is ignored, so runningTimeInMinutes keeps its earlier value.
        checklistViewModel.minutesRunning {
            if (it != -1L) {
                runningTimeInMinutes = it
            }
        }

    }


    private fun setupRecyclerView() {
        // Sorted by menuPosition so the grid order does not depend on the order in which items
        // were added.
        menuHomeArrayList.sortBy { it.menuPosition }
        context?.let {
            homeMenuRecyclerViewAdapter = HomeMenuRecyclerViewAdapter(it, menuHomeArrayList, this, runningTimeInMinutes)
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.adapter = homeMenuRecyclerViewAdapter
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = homeMenuRecyclerViewAdapter?.getBestLayoutManager()

            // A screen aspect ratio below 1.5 gets 32 dp side margins and a wider one 64 dp,
            // converted to pixels with toPx.
            val margins = if (SizeMetricsUtil.getScreenAspectRatio(it) < 1.5) 32 else 64
            val layoutParams = view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutParams as? ConstraintLayout.LayoutParams
            layoutParams?.marginStart = margins.toPx()
            layoutParams?.marginEnd = margins.toPx()
            view?.findViewById<RecyclerView>(R.id.mRecyclerView)?.apply {
                // Setting the same LayoutParams back makes the view request a new layout with the
                // changed margins.
                this.layoutParams = this.layoutParams
            }


            // Phones page the items through a ViewPager instead of the tablet grid.
            if (!isTablet) {
                val listMenu: MutableList<HomeGridItem> = menuHomeArrayList.map { menuHomeModel ->
                    HomeGridItem().apply {
                        position = menuHomeModel.menuPosition
                        badgeCount = menuHomeModel.badgeCount
                        if (menuHomeModel.menuPosition == 5) {
                            // The checklist item (position 5) takes its time from
                            // runningTimeInMinutes, converted to milliseconds (15 minutes gives
                            // 900 000) with -1 kept as "unknown"; other items keep their own
                            // value.
                            runningTimeInMilliseconds = if (runningTimeInMinutes == -1L) runningTimeInMinutes else TimeUnit.MINUTES.toMillis(runningTimeInMinutes)
                        } else {
                            runningTimeInMilliseconds = menuHomeModel.runningTimeInMilliseconds
                        }
                        comingSoon = menuHomeModel.comingSoon
                    }

                }.toMutableList()

                // Integer division: with 6 items per page, 5 items give 0 and hide the tabs, while
                // 6 or more show them.
                if (menuHomeArrayList.size / itemsPerPage >= 1) {
                    view?.findViewById<TabLayout>(R.id.tabLayout)?.visibility = View.VISIBLE
                    view?.findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.mViewPager))
                } else {
                    view?.findViewById<TabLayout>(R.id.tabLayout)?.visibility = View.INVISIBLE
                }

                // When a height has already been measured, the pager adapter is rebuilt at once
                // with that height instead of waiting for a new measurement.
                if (viewMeasured > 0) {
                    homeItemsPagerAdapter = HomeItemsPagerAdapter(it, childFragmentManager, ArrayList(listMenu), this, itemsPerPage, viewMeasured)
                    view?.findViewById<ViewPager>(R.id.mViewPager)?.adapter = homeItemsPagerAdapter
                    view?.findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.mViewPager))
                }

                view?.findViewById<ViewPager>(R.id.mViewPager)?.afterViewMeasured {
                    // Runs only for a real size whose height differs from the last one, so
                    // repeated layouts at the same height change nothing.
                    if (measuredHeight > 0 && measuredWidth > 0 && viewMeasured != measuredHeight) {
                        viewMeasured = measuredHeight
                        val parentHeight = measuredHeight
                        val parentHeightDp = Utilities.pixelsToDp(parentHeight, it)
                        val minimumRequiredItemSize = 120
                        // A pager shorter than 360 dp (three rows of 120 dp) drops to 4 items per
                        // page; for example, 300 dp gives 4.
                        if (parentHeightDp < minimumRequiredItemSize * 3) {
                            itemsPerPage = 4
                        }
                        // The first measurement creates the adapter, if the fragment is still
                        // added; later ones update the existing adapter's items, page size and
                        // height in place.
                        if (homeItemsPagerAdapter == null && isAdded) {
                            homeItemsPagerAdapter = HomeItemsPagerAdapter(it, childFragmentManager, ArrayList(listMenu), this@HomeFragment, itemsPerPage, viewMeasured)
                            view?.findViewById<ViewPager>(R.id.mViewPager)?.adapter = homeItemsPagerAdapter
                            view?.findViewById<TabLayout>(R.id.tabLayout)?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.mViewPager))
                        } else {
                            homeItemsPagerAdapter?.items = ArrayList(listMenu)
                            homeItemsPagerAdapter?.itemsPerPage = itemsPerPage
                            homeItemsPagerAdapter?.parentSize = viewMeasured
                            homeItemsPagerAdapter?.listener = this@HomeFragment
                            homeItemsPagerAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    private fun fadeInConfigureView(shouldAnimateYellowBanner: Boolean?) {
        // Only an explicit true animates; null and false leave the banner as it is.
        if (shouldAnimateYellowBanner == true) {
            view?.findViewById<LinearLayout>(R.id.sloganConfigurationContainerLayout)?.visibility = View.VISIBLE
            mConfigureLayout?.apply {
                // Fades the configure layout in after a 1000 ms delay over 500 ms; the listener
                // sets alpha to 0 and shows the view at the start, and sets alpha to 1 at the end.
                YoYo.with(Techniques.FadeIn)
                        .delay(1000)
                        .duration(500)
                        .interpolate(AccelerateDecelerateInterpolator())
                        .withListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator) {
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                mConfigureLayout?.alpha = 1f
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                                mConfigureLayout?.alpha = 0f
                                mConfigureLayout?.visibility = View.VISIBLE
                            }

                        })
                        .playOn(this@apply)
            }
        }
    }

    fun hideShowButtons(shouldAnimateYellowBanner: Boolean? = true) {
        // Returns early when detached, leaving the previous menu in place.
        val mContext = context ?: return
        allowUnregisteringDevice = NomeSettingsManager.getSettingValue("allowUnregisteringDevice").equals("true", ignoreCase = true)

        // A fresh list is built on each call; the adapters get it only when setupRecyclerView runs
        // at the end.
        menuHomeArrayList = ArrayList()
        // Adding licensed menu items...
        var isMediaAdded = false
        var menuHomeArrayListLeftDrawer = ArrayList<MenuHomeModel>()
        val licensingModuleConfiguration: LicensingModuleConfiguration? = LicensingInfo.getLicenses(SubWayApplication.getAppContext())
        // Prepping with no enabled flag, or neither enabled nor coming soon, adds no item and
        // stops the countdown; otherwise item 1 is added with the remaining time, so enabled=false
        // with comingSoon=true shows it as coming soon.
        if (licensingModuleConfiguration?.prepping?.enabled == null || (licensingModuleConfiguration?.prepping?.enabled != true && licensingModuleConfiguration?.prepping?.comingSoon != true)) {
            endSessionTimer()
        } else {
            menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.prepping?.enabled, licensingModuleConfiguration?.prepping?.comingSoon, 1, runningTimeInMilliseconds = preppingRunningTimeInMilliseconds))
        }

        // Media and the media library share position 18; media wins when both qualify.
        if (licensingModuleConfiguration?.media?.enabled == true || (licensingModuleConfiguration?.media?.enabled == false && licensingModuleConfiguration?.media?.comingSoon == true)) {
            menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.media?.enabled, licensingModuleConfiguration?.media?.comingSoon, 18))
            isMediaAdded = true
        }
        if (licensingModuleConfiguration?.mediaLibrary?.enabled == true || (licensingModuleConfiguration?.mediaLibrary?.enabled == false && licensingModuleConfiguration?.mediaLibrary?.comingSoon == true)) {
            if (!isMediaAdded) { // Avoid duplicates if both mediaLibrary and media are enabled
                menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.mediaLibrary?.enabled, licensingModuleConfiguration?.mediaLibrary?.comingSoon, 18))
            }
        }
        // Checklist appears as item 5 when enabled, or when disabled but marked coming soon.
        if (licensingModuleConfiguration?.checklist?.enabled == true || (licensingModuleConfiguration?.checklist?.enabled == false && licensingModuleConfiguration?.checklist?.comingSoon == true)) {
            menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.checklist?.enabled, licensingModuleConfiguration?.checklist?.comingSoon, 5))
        }
        // With a temp setting present, SubOps takes the store's tempEnabled flag (the item is
        // licensed, and coming soon when the flag is false), while other flavors add item 4 when
        // temp is true or the checklist is fully active; without the setting only an active
        // checklist adds it.
        if (licensingModuleConfiguration?.temp != null) {
            if (Flavor.isSubOps()) {
                StoreManager.currentStore(context)?.apply {
                    tempEnabled?.let {
                        menuHomeArrayList.add(MenuHomeModel(true, !it, 4))
                    }
                }
            } else {
                if (licensingModuleConfiguration.temp == true) {
                    menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration.temp, false, 4))
                } else if (licensingModuleConfiguration.checklist?.enabled == true && licensingModuleConfiguration.checklist?.comingSoon == false) {
                    menuHomeArrayList.add(MenuHomeModel(true, false, 4))
                }
            }
        } else {
            if (licensingModuleConfiguration?.checklist?.enabled == true && licensingModuleConfiguration?.checklist?.comingSoon == false) {
                menuHomeArrayList.add(MenuHomeModel(true, false, 4))
            }
        }

        // With an active checklist, the reports are loaded once; any reports make item 4 licensed
        // and available, and add it if the licensing rules above left it out.
        if (licensingModuleConfiguration?.checklist?.enabled == true && licensingModuleConfiguration?.checklist?.comingSoon == false) {
            activity?.application?.apply {
                ViewModelProviders.of(
                        this@HomeFragment,
                        ReportViewModelFactory(
                                app = this,
                                repository = SubWayApplication.injectReportRepository(),
                                storeId = StoreManagerGoOps.currentStoreNumber(context) ?: "")).get(ReportViewModel::class.java)
                        .apply {
                            // The report view model gets the checklist module's repository, which
                            // is null if the module has not been initialized.
                            getReports(false, ChecklistModule.getInstance()?.repository)
                            // observeOnce takes only the first emission, and the callback edits
                            // whichever list menuHomeArrayList holds at that time.
                            getReportsLiveData().observeOnce(this@HomeFragment) {
                                if (it.isNotEmpty()) {
                                    val tempLogsItem = menuHomeArrayList.firstOrNull { item ->
                                        item.menuPosition == 4
                                    }
                                    if (tempLogsItem != null) {
                                        tempLogsItem.comingSoon = false
                                        tempLogsItem.licensed = true

                                    } else {
                                        menuHomeArrayList.add(MenuHomeModel(true, false, 4))
                                    }
                                    homeMenuRecyclerViewAdapter?.notifyDataSetChanged()
                                }
                            }
                        }
            }
        }

        // Labeling is shown on tablets only: when it is enabled or coming soon, or, if it has no
        // enabled value, for BohaOps, with null licensing flags.
        if (licensingModuleConfiguration?.labeling?.enabled != null) {
            if (licensingModuleConfiguration?.labeling?.enabled == true || licensingModuleConfiguration?.labeling?.comingSoon == true) {
                if (isTablet) menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.labeling?.enabled, licensingModuleConfiguration?.labeling?.comingSoon, 8))
            }
        } else if (Flavor.isBohaOps() && isTablet)
            menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.labeling?.enabled, licensingModuleConfiguration?.labeling?.comingSoon, 8))

        // Bread baking on tablets is always added as coming soon when enabled; with no enabled
        // value, SubOps tablets show it unlicensed and coming soon.
        if (licensingModuleConfiguration?.breadBaking?.enabled != null) {
            if (licensingModuleConfiguration?.breadBaking?.enabled == true && isTablet) {
                menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.breadBaking?.enabled, true, 11))
            }
        } else {
            if (Utilities.isSubOps() && isTablet) menuHomeArrayList.add(MenuHomeModel(false, true, 11))
        }

        if (licensingModuleConfiguration?.formsAndProcedures?.enabled == true || (licensingModuleConfiguration?.formsAndProcedures?.enabled == false && licensingModuleConfiguration?.formsAndProcedures?.comingSoon == true)) {
            if (isTablet) menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.formsAndProcedures?.enabled, licensingModuleConfiguration?.formsAndProcedures?.comingSoon, 6))
        }

        // Timers, on every device, carry the cached badge count so a rebuild keeps the
        // running-timer number.
        if (licensingModuleConfiguration?.timers?.enabled == true || (licensingModuleConfiguration?.timers?.enabled == false && licensingModuleConfiguration?.timers?.comingSoon == true)) {
            menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.timers?.enabled, licensingModuleConfiguration?.timers?.comingSoon, 12, timersBadgeCount))
        }
        if (licensingModuleConfiguration?.customLabels?.enabled == true || (licensingModuleConfiguration?.customLabels?.enabled == false && licensingModuleConfiguration?.customLabels?.comingSoon == true)) {
            if (isTablet) menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.customLabels?.enabled, licensingModuleConfiguration?.customLabels?.comingSoon, 3))
        }
        // The configure banner fades in only for a tenant for which isSubway() is true, with a
        // licensed quick guide, the guide enabled in preferences, a tablet, and guide issues not
        // all complete.
        if (TenantManagerGoOps.currentTenant(context).isSubway()) {
            if (configuration != null && configuration?.quickGuide != null && configuration?.quickGuide!!.licensed == true) {
                if (context?.let { AppSharedPreferences.getInstance(it).isQuickStartGuideEnabled() } == true && isTablet) {
                    if (context?.let { StoreManagerGoOps.isQuickGuideIssuesAllComplete(it) } != true) {
                        fadeInConfigureView(shouldAnimateYellowBanner)
                    }
                }
            }
        }
        // Notifications (position 20) on tablets carry the cached pending-order count.
        if (licensingModuleConfiguration?.notification?.enabled == true || (licensingModuleConfiguration?.notification?.enabled == false && licensingModuleConfiguration?.notification?.comingSoon == true)) {
            if (isTablet) menuHomeArrayList.add(MenuHomeModel(licensingModuleConfiguration?.notification?.enabled, licensingModuleConfiguration?.notification?.comingSoon, 20, notificationsBadgeCount))
        }

        val inventoryModule = InventoryModuleManager.getOrCreateInventoryModuleIfAvailable()
        if (inventoryModule != null) {
            // Duplicate inventory reports are cleared whenever the module exists, before item 21
            // is added.
            inventoryModule.clearDuplicateReports()
            menuHomeArrayList.add(MenuHomeModel(true, false, 21))
        }

        // A tablet with automatic date whose item count equals
        // MINIMUM_NUMBER_OF_APP_FUNCTIONALITIES opens the first item straight away and keeps the
        // loading overlay; since the list is sorted only later in setupRecyclerView, this is the
        // first item added, not the lowest position.
        if (menuHomeArrayList.size == Parameters.MINIMUM_NUMBER_OF_APP_FUNCTIONALITIES && isTablet && Utilities.isAutomaticDateEnabled(mContext)) {
            val mainActivity: SubOpsMainActivity? = activity as? SubOpsMainActivity
            mainActivity?.selectItem(menuHomeArrayList[0].menuPosition, false, true)
            minimumAppFunctionality = true
        } else {
            minimumAppFunctionality = false
            removeLoading()
        }

        // Sorts the list and rebuilds the grid or pager.
        setupRecyclerView()

        if (Flavor.isSubOps()) {
            // Only SubOps lists the module items in the drawer, and a drawer holding exactly the
            // minimum count is emptied again.
            menuHomeArrayListLeftDrawer.addAll(menuHomeArrayList)
        }

        if (menuHomeArrayListLeftDrawer.size == Parameters.MINIMUM_NUMBER_OF_APP_FUNCTIONALITIES) menuHomeArrayListLeftDrawer = ArrayList()

        // Positions 0, 10 and 19 are always added to the drawer.
        menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 0))
        menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 10))
        menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 19))

        if (!Flavor.isBohaOps()) {
            if (configuration?.quickGuide != null && configuration?.quickGuide!!.licensed == true) {
                menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 13))
            }
        }


        // Portal terminals add position 15 only when unregistering is allowed, and BohaOps
        // terminals also get 23; other portal devices always get 15, and non-portal builds get 14.
        if (Flavor.isConnectedToPortal()) {
            if (DeviceIdHelper.isBohaTerminal || DeviceIdHelper.is9418) {
                if (allowUnregisteringDevice) {
                    menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 15))
                }
                if (Flavor.isBohaOps()) {
                    menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 23))
                }
            } else {
                menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 15))
            }
        } else {
            menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 14))
        }

        // && binds tighter than ||, so position 16 appears either for a non-portal partner-id
        // sign-in or for a portal master location code.
        if (!Flavor.isConnectedToPortal() && UserDefaultsHelper.getInstance(context).userSignInType() == UserDefaultsHelper.SIUserSignInType.SIUserSignInTypePartnerId || Flavor.isConnectedToPortal() && AppSharedPreferences.getInstance(mContext).isMasterLocationCode) {
            menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 16))
        }

        // Position 17 is always the last drawer entry.
        menuHomeArrayListLeftDrawer.add(MenuHomeModel(menuPosition = 17))

        listener?.onSetupMenu(menuHomeArrayListLeftDrawer)
    }

    private fun configurePreppingRunningTimer(totalTime: Long?) {
        // Cancels any earlier countdown first, so that a null totalTime leaves no timer running.
        endSessionTimer()

        if (totalTime != null) {
            // Ticks every countDownInterval with the remaining milliseconds; when it finishes it
            // clears the remaining time and reports NothingStarted to the host.
            sessionTimer = object : CountDownTimer(totalTime, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    preppingRunningTimeInMilliseconds = millisUntilFinished
                }

                override fun onFinish() {
                    preppingRunningTimeInMilliseconds = null
                    setPreppingRunningStatus(PreppingRunningStatus.NothingStarted())
                }
            }
            sessionTimer!!.start()
        }
    }

    private fun endSessionTimer() {
        // Does not reset preppingRunningTimeInMilliseconds; the last tick value stays until a new
        // timer ticks or finishes.
        if (sessionTimer != null) {
            sessionTimer!!.cancel()
            sessionTimer = null
        }
    }

    private fun setPreppingRunningStatus(preppingRunningStatus: PreppingRunningStatus) {
        this.preppingRunningStatus = preppingRunningStatus
        // The status is stored and passed on at once, so the host and this fragment hold the same
        // value.
        listener?.updateRunningPreppingScheduleStatus(preppingRunningStatus)
    }

    private fun configurePreppingRunningStatus() {
        val mContext = context ?: return

        // Runs only when prepping is enabled and marked as not coming soon.
        if (LicensingInfo.getLicenses(mContext)?.prepping?.enabled == true && LicensingInfo.getLicenses(mContext)?.prepping?.comingSoon == false) {
            preppingThreshold = UserDefaultManager.getSyncUserDefault("USER_DEFAULTS_PREPPING_TIMER") as? Int
            StoreManagerGoOps.currentStoreNumber(context)?.let { storeNumber ->
                Utilities.doInBackgroundWithReturn({
                    ScheduleManager(mContext).getRunningPreppingStatus(storeNumber)
                }) { _, preppingRunningStatus ->
                    if (preppingRunningStatus is PreppingRunningStatus.InProgress) {
                        configurePreppingRunningTimer(preppingRunningStatus.timeLeft)
                    }
                }
            }
        }
    }

    fun getMinimumAppFunctionality(): Boolean {
        return minimumAppFunctionality
    }

    fun refreshHomeMenuItemsClickBehavior() {
        // Rebuilds the whole menu with the configure banner animation enabled, reading the stored
        // licenses again.
        hideShowButtons()
    }

    override fun liteVersionMenuItemClicked() {
        context?.let {
            showLiteVersionMessage(it)
        }
    }

    private fun showLiteVersionMessage(context: Context) {
        // Informs the user that the item is a premium feature; OK only dismisses the dialog.
        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
                .setTitle(context.getString(R.string.premium_feature))
                .setMessage(context.getString(R.string.prep_lite_message, context.getString(R.string.app_name)))
                .setPositiveButton(context.getString(R.string.ok)) { _, _ -> }
                .create()
        alertDialog.show()
    }

    override fun buttonClicked(position: Int) {
        (activity as SubOpsMainActivity).selectItemFromMenu(position)
    }

    private fun checkUnreadChatMessages() {
        // Asks SupportChatManager to refresh with the application context; the badge changes only
        // through the getUnreadChatMessageCount observer registered in subscribeUI.
        SupportChatManager.refreshUnreadChatMessageCount(SubWayApplication.getAppContext())
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The menu button and its surrounding layout both open the host menu.
            R.id.btnMenu, R.id.btnMenuLayout -> listener?.onMenuButtonClicked()
        }
    }
    override fun finishedWithStoreConfigUpdate(result: Boolean?, error: SVError?) {
        // The flag is cleared before the detach check, so it resets even when the fragment is no
        // longer attached.
        setStoreConfigurationPerforming(false)

        if (callback == null) return

        if (error != null) {
            // Only errors that authorizationService classifies as unauthorized are handed to it;
            // other errors are dropped.
            if (authorizationService != null && authorizationService!!.isUnauthorizedError(error)) {
                ZYLog.logLine("Finished witth store config update", HomeFragment::class.java.simpleName, "in finishedWithStoreConfigUpdate error $error")
                authorizationService?.handleServiceError(callback, error, null, null)
            }
        } else {
            activity?.apply {
                // A successful update triggers a refresh of predictions with the activity and the
                // fragment's context.
                RefreshPredictionsManager.triggerRefreshPredictions(this, requireContext())
            }
        }
    }

    override fun performStoreConfigUpdateWithStore(store: Store, completion: CompletionHandlerDynamicParams) {
        // While detached, the update is skipped, the flag is not set, and the completion handler
        // is never invoked from here.
        if (callback == null) return
        setStoreConfigurationPerforming(true)
        // The activity acts as both context and presenter for the confirmation and update, which
        // is limited to the settings group built here.
        callback?.let { fragmentActivity -> combinedUpdateManager?.alertAndPerformStoreConfigUpdateWithViewController(fragmentActivity, fragmentActivity, store, SettingsGroup(5), completion) }
    }

    /**
     * The home screen shows no progress HUD for combined updates; both HUD callbacks are empty.
     */
    override fun showProgressHUD(progressText: String) {

    }

    override fun hideProgressHUD() {

    }

    private fun setStoreConfigurationPerforming(storeConfigurationPerforming: Boolean) {
        // Serializes writes to the flag, since update callbacks may arrive on other threads.
        synchronized(lock) {
            isStoreConfigurationPerforming = storeConfigurationPerforming
        }
    }

    /**
     * The host activity must implement this; onAttach enforces it with a ClassCastException.
     */
    interface HomeFragmentListener {
        fun onMenuButtonClicked()
        fun onSetupMenu(menuMap: ArrayList<MenuHomeModel>?)
        fun updateRunningPreppingScheduleStatus(preppingRunningStatus: PreppingRunningStatus?)
        fun instantiateGoogleAPIClient()
        fun startMonitoringLocationForHomeFragment()
        fun checkSession()
        fun homeFragmentResumed()
        fun onToolbarTimerClicked()
        fun showAutomaticDateDialog()
    }

    companion object {

    }
}

/*
 * Runs the sign-in side of the app: a navigation host holds the sign-in, settings, support and
 * about screens, with a left sliding menu and a custom toolbar that many fragment callbacks drive.
 * onCreate wires the nav controller, the event-bus subscription, the menu and the update badge,
 * and on a fresh launch flags a startup scene that onResume then resolves. That check reads the
 * stored store and token and either starts the main or store activity or shows the sign-in
 * fragment. Menu taps go through selectItem to the nav controller, and selectMenuItem keeps the
 * highlighted row matched to the chosen menu id. Network changes ask the troubleshoot view model
 * whether the server is up, and its live data sets the toolbar's online icon.
 */
package com.bridabex.goops.subventory.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment

import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.Freshchat
import com.google.android.material.snackbar.Snackbar
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.bridabex.appupdate.UpdateAvailableEmitter
import com.bridabex.goops.R
import com.bridabex.goops.adapters.MenuSubOpsAdapter
import com.bridabex.goops.connectivity.base.ConnectivityProvider
import com.bridabex.goops.entity.MenuHomeModel
import com.bridabex.goops.entity.MenuItemModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.manager.ConfigurationManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.settings.fragments.SettingsFragment
import com.bridabex.goops.settings.fragments.SettingsMobileListener
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.leftMenu.StoreActivity
import com.bridabex.goops.subventory.manager.AccountManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.manager.SupportNotificationManager
import com.bridabex.goops.subventory.permissions.SnackBarCallback
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Account
import com.bridabex.goops.subventory.realm.pojos.Location
import com.bridabex.goops.subventory.realm.pojos.Product
import com.bridabex.goops.subventory.services.AuthorizationService
import com.bridabex.goops.subventory.utilities.ContextHelpUtility
import com.bridabex.goops.subventory.utilities.FragmentUtilities
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.troubleshoot.ConnectionStatusType
import com.bridabex.goops.troubleshoot.ConnectionStatusValue
import com.bridabex.goops.troubleshoot.viewmodel.TroubleShootViewModel
import com.bridabex.goops.utilities.CenteredTitleToolbar
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.ShowProgressDialog
import com.bridabex.goops.utilities.bus.events.SyncDone
import com.bridabex.goops.views.NavigationControllerSignIn
import com.bridabex.goops.views.activities.OpsBaseActivity
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.BarcodeScanDialogFragment
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.goops.views.fragments.SISignInFragment
import com.bridabex.goops.views.fragments.SupportFragment
import com.bridabex.goops.views.fragments.newsettings.SettingsDetailsFragment
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.users.widget.UserSessionToolbar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Many of the toolbar, session and media callbacks below have empty bodies or fixed return values,
 * so fragments calling them get no visible effect on this screen.
 */
class MainActivity : OpsBaseActivity(),
    MenuSubOpsAdapter.LeftMenuClickListener,
    View.OnClickListener,
    SupportFragment.ToolbarCallback,
    MvvmFragment.MvvmFragmentListener,
    SupportFragment.OnSupportFragmentInteractionListener,
    SettingsMobileListener,
    SettingsDetailsFragment.SettingsDetailsFragmentListener,
    SISignInFragment.SignInFragmentListener,
    BarcodeScanDialogFragment.Listener,
    ConnectivityProvider.ConnectivityStateListener,
    NavController.OnDestinationChangedListener {

    private var fingerPrintButton: ImageView? = null
    /**
     * Cached from two places, the fragment attach callback and onDestinationChanged, so the
     * fingerprint button can reach the current sign-in fragment without a fragment lookup.
     */
    private var signInFragment: SISignInFragment? = null
    private var settingsFragment: SettingsFragment? = null
    /**
     * Public so other code can set it; it is passed on as the SIGN_IN_SYNC extra to whichever
     * activity checkTokenValidity starts.
     */
    var signInSync = false
    private var account: Account? = null
    private var menu: SlidingMenu? = null
    /**
     * Holds a menu id such as 22 or 19, not an adapter position; the row whose id equals it is
     * drawn as selected.
     */
    private var menuPosition = 0
    private var supportFragmentBackButton: ImageButton? = null
    /**
     * Disposed in goTohomePage as well as onDestroy; a disposed CompositeDisposable disposes
     * anything added to it afterwards at once.
     */
    private val compositeDisposable = CompositeDisposable()
    private var busDisposable: Disposable? = null
    /**
     * Assigned the application context only partway through onCreate, so anything that reads it
     * earlier, such as the permissions manager constructor, sees null.
     */
    private var context: Context? = null
    /**
     * Built once in onSetupMenu and sorted by menuOrder, so its indices are the adapter positions
     * that onItemClick and selectItem receive.
     */
    private var menuItemsArray: Array<MenuItemModel>? = null
    /**
     * Keeps the per-id flags that selectItem checks before allowing a drawer tap to navigate.
     */
    private var leftMenuList: ArrayList<MenuHomeModel> = ArrayList()
    private var supportFragment: SupportFragment? = null
    /**
     * Read once when the activity is created; it picks the menu width, the back-button style and
     * which toolbar parts are shown.
     */
    private var isTablet = SubWayApplication.isTablet
    private var toolbarMenuButton: ImageButton? = null
    private var backButton: ImageView? = null
    private var navController: NavigationControllerSignIn? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null
    private var menuSubOpsAdapter: MenuSubOpsAdapter? = null
    /**
     * Set to 1 when an app update is reported and copied onto the settings row as its badge.
     */
    private var appUpdateBadge: Int = 0
    private var mDrawerList: ListView? = null
    /**
     * While true, dispatchTouchEvent swallows every touch; it covers the time from when the menu
     * starts opening or closing until it finishes.
     */
    private var shouldConsumeTouchEvent: Boolean = false
    private val troubleShootViewModel: TroubleShootViewModel by viewModels()
    /**
     * Created lazily on first use in onStart, so the listener is added to the same provider
     * instance that onStop removes it from.
     */
    private val provider: ConnectivityProvider by lazy {
        ConnectivityProvider.createProvider(this@MainActivity)
    }

    private var toolbar: Toolbar? = null
    private var toolbarTitle: TextView? = null
    private var toolbarRightButton: TextView? = null
    private var toolbarIcon: ImageView? = null
    private var backButtonLayout: View? = null
    private var navHostFragment: NavHostFragment? = null

    /**
     * Builds the sliding menu, wires the toolbar views and fills the drawer list; it must run
     * before subscribeUI and selectMenuItem, which both work on menuItemsArray and the adapter.
     */
    private fun onSetupMenu() {

        val metrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(metrics)
        val width = metrics.widthPixels
        // The behind offset is how much content stays visible beside the open menu. Example for
        // width 1080: on a phone 1080 - 648 = 432, so the menu covers about 60%; on a tablet 1080
        // - 324 = 756, so it covers about 30%.
        val offset = if (!isTablet) width - (width * 0.6).toInt() else width - (width * 0.3).toInt()
        toolbarMenuButton = findViewById<ImageButton>(R.id.btnMenu)
        if (!isTablet) toolbarMenuButton?.setColorFilter(PorterDuffColorFilter(ContextCompat
            .getColor(this, R.color.white), PorterDuff.Mode.SRC_IN))
        toolbarMenuButton?.setOnClickListener(this)
        // Keeps the layout's own drawer shut so the sliding menu is the only side panel.
        findViewById<DrawerLayout?>(R.id.drawer_layout)?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)

        menu = SlidingMenu(this)
        menu?.mode = SlidingMenu.LEFT
        // With no touch mode the menu cannot be swiped open; it opens only through the menu
        // button.
        menu?.touchModeAbove = SlidingMenu.TOUCHMODE_NONE
        menu?.setShadowWidthRes(R.dimen.shadow_width)
        menu?.setShadowDrawable(R.drawable.shadowmenu)
        menu?.behindOffset = offset
        menu?.setFadeDegree(0.35f)
        menu?.attachToActivity(this, SlidingMenu.SLIDING_CONTENT)
        menu?.setMenu(R.layout.left_menu_frame)
        // Together these clear the touch block once opening or closing completes and set it when
        // closing starts.
        menu?.setOnOpenedListener { shouldConsumeTouchEvent = false }
        menu?.setOnCloseListener { shouldConsumeTouchEvent = true }
        menu?.setOnClosedListener { shouldConsumeTouchEvent = false }
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.findViewById<LinearLayout>(R.id.toolbar_subtitle)?.visibility = View.GONE
        mDrawerList = menu?.findViewById<ListView>(R.id.left_drawer)
        setSupportActionBar(toolbar)

        val toolbarUserImageView = toolbar?.findViewById<ImageView>(R.id.image_view_user)
        toolbarUserImageView?.visibility = View.GONE

        var drawer = menu?.menu
        val userSessionToolbar = drawer?.findViewById<UserSessionToolbar>(R.id.userSessionToolbar)
        val leftMenuTitle: LinearLayout = findViewById(R.id.leftMenuTitle)
        leftMenuTitle.visibility = View.VISIBLE
        userSessionToolbar?.visibility = View.GONE

        (toolbar as? CenteredTitleToolbar)?.leftMenu = menu


        toolbarRightButton = toolbar?.findViewById(R.id.toolbar_right_button)
        supportFragmentBackButton = toolbar?.findViewById(R.id.supportFragmentBackButton)
        supportFragmentBackButton?.setOnClickListener(this)
        fingerPrintButton = toolbar?.findViewById(R.id.fingerPrintButton)
        fingerPrintButton?.setOnClickListener(this)

        toolbarIcon = toolbar?.findViewById(R.id.toolbar_image)
        backButtonLayout = toolbar?.findViewById(R.id.layout_toolbar_title)
        backButtonLayout?.setOnClickListener(this)
        toolbarTitle = toolbar?.findViewById(R.id.toolbar_title)

        backButton = toolbar?.findViewById(R.id.backButton)
        backButton?.setOnClickListener(this)

        // The third argument is the menu id, read back as menuPosition; these four ids are the
        // only entries this screen builds.
        leftMenuList.add(MenuHomeModel(true,false, 22))
        leftMenuList.add(MenuHomeModel(true,false, 19))
        leftMenuList.add(MenuHomeModel(true,false, 17))
        leftMenuList.add(MenuHomeModel(true,false, 10))
        // The index is ignored; each id maps to an entry with a flavor-specific icon, a title, its
        // id and a sort order, and any id outside the four cases becomes null and is dropped.
        menuItemsArray = leftMenuList.mapIndexed { _, it ->
            when (it.menuPosition) {
                10 ->
                    MenuItemModel(
                        if (Flavor.isBohaOps()) R.drawable.ic_left_menu_about else R.drawable.ic_about_ic_left_menu,
                        getString(R.string.about),
                        10,
                        it.comingSoon, menuOrder = 5
                    )
                19 -> MenuItemModel(
                    if (Flavor.isBohaOps()) R.drawable.ic_left_menu_settings else R.drawable.ic_settings_ic_left_menu,
                    getString(R.string.settings),
                    19,
                    it.comingSoon, menuOrder = 4
                )
                // The help entry always passes false for its coming-soon flag instead of the
                // model's value.
                17 -> MenuItemModel(
                    if (Flavor.isBohaOps()) R.drawable.ic_left_menu_help else R.drawable.ic_help_ic_left_menu,
                    getString(R.string.help_support),
                    17,
                    false, 0, menuOrder = 3
                )
                22 -> MenuItemModel(
                    if (Flavor.isBohaOps()) R.drawable.ic_left_menu_logout else R.drawable.ic_logout_ic_left_menu,
                    getString(R.string.sign_in),
                    22,
                    it.comingSoon, menuOrder = 0
                )
                else -> null
            }
        }.filterNotNull().toTypedArray()


        // menuPosition is still 0 here and no entry has id 0, so every row starts unselected.
        menuItemsArray?.forEach { menuItemModel ->
            menuItemModel?.isSelected = menuItemModel.id == menuPosition
        }
        // After sorting by menuOrder the positions are 0 sign in (order 0), 1 help (3), 2 settings
        // (4) and 3 about (5).
        menuItemsArray?.let { menuItems ->
            if (menuItems.size > 1) {
                menuItems.sortBy { it?.menuOrder ?: 0 }
            }
        }

        menuSubOpsAdapter = MenuSubOpsAdapter(this,
            R.layout.menu_subops_row, menuItemsArray ?: emptyArray(), this)
        mDrawerList?.adapter = menuSubOpsAdapter
    }

    /**
     * Order matters: the nav host and controller exist before the bus, menu and badge are set up,
     * and the context field is assigned after them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        runtimePermissionsManager = RuntimePermissionsManager(context, null, this@MainActivity, DeviceIdHelper.isBohaTerminal())
        setContentView(R.layout.menu_top)

        // The cast throws if the layout has no NavHostFragment under this id.
        val mNavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_sign_in) as NavHostFragment
        navHostFragment = mNavHostFragment

        navController = NavigationControllerSignIn(mNavHostFragment.navController, mNavHostFragment, this)

        registerToBus()

        onSetupMenu()
        subscribeUI()

        context = applicationContext
        // A recreated activity, such as after rotation, skips the startup request, so only a fresh
        // launch re-checks the store and token.
        if (savedInstanceState == null) {
            requestStartupScene()
        }

        // If the list has no SERVER_ALIVE entry, find returns null, the comparison is false and
        // the toolbar shows the offline icon.
        troubleShootViewModel.itemsLiveData.observe(this@MainActivity) { connectionList ->
            updateToolbarInternetStatus(
                connectionList.find { it.type == ConnectionStatusType.SERVER_ALIVE }?.isActive == ConnectionStatusValue.UP
            )
        }

    }

    override fun onStart() {
        super.onStart()
        // Network callbacks arrive only between onStart and onStop.
        provider.addListener(this)
        // Passing false limits the callbacks to fragments attached directly to the nav host's
        // child manager, not their nested children.
        navHostFragment?.childFragmentManager?.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, false)
    }

    override fun onStop() {
        super.onStop()
        provider.removeListener(this)
        navHostFragment?.let {
            // The unregister call is skipped once the child manager has been destroyed.
            if (!it.childFragmentManager.isDestroyed) {
                it.childFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
            }
        }
    }

    /**
     * Any emission, whatever its value, puts a badge of 1 on the entry with id 19, the settings
     * row, and redraws the list.
     */
    fun subscribeUI() {
        UpdateAvailableEmitter.updateAvailable.observe(this) {_ ->
            appUpdateBadge = 1
            menuItemsArray?.forEach { menuItemModel ->
                if (menuItemModel?.id == 19)
                    menuItemModel?.badgeCount = appUpdateBadge
            }
            menuSubOpsAdapter?.notifyDataSetChanged()
        }
    }

    override fun showBackButtonIcon() {
        toShowBackButton(true)
    }

    override fun hideBackButtonIcon() {
        toShowBackButton(false)
    }

    /**
     * Even when asked to show, the fingerprint icon appears only while the sign-in destination is
     * current.
     */
    override fun toShowFingerPrintIcon(toShow: Boolean) {
        fingerPrintButton?.let {
            it.visibility = if (toShow && navController?.getCurrentFragmentId() == R.id.SISignInFragment) View.VISIBLE else View.GONE
        }
    }

    fun onFingerPrintButtonClicked() {
        signInFragment?.handleFingerPrintClick()
    }

    /**
     * Both branches call the overload with false; the only difference is that fromSignIn is reset
     * first, which lets the overload's home-page check pass on a later call.
     */
    private fun setStartupScene() {
        if (fromSignIn) {
            fromSignIn = false
            setStartupScene(false)
        } else {
            setStartupScene(false)
        }
    }

    /**
     * Events are subscribed on the io scheduler and handled on the main thread; if MainBus has no
     * instance, no subscription is made and busDisposable stays null.
     */
    private fun registerToBus() {

        MainBus.instance?.let {

            busDisposable = it.busObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    when (event) {
                        is ShowProgressDialog -> ProgressDialogManager.getInstance().show(supportFragmentManager, getString(R.string.syncing_data))
                        is HideProgressDialog -> ProgressDialogManager.getInstance().hide()
                        is SyncDone -> if (event.goHome) {
                            // A SyncDone with goHome forces the home check, skipping the
                            // top-fragment test in goTohomePage.
                            goTohomePage(context, true)
                        }
                    }
                }
        }

    }

    /**
     * On the sign-in screen the default back handling runs; on the support chat screen it
     * navigates up; on settings it may pop one detail page on a phone; any other screen returns to
     * sign-in. The highlighted menu row is updated afterwards in every case.
     */
    override fun onBackPressed() {
       val currentFragmentId =  navController?.getCurrentFragmentId()
        if (currentFragmentId != R.id.SISignInFragment) {

                if(currentFragmentId != R.id.supportChatFragmentSignIn) {
                    if(currentFragmentId != R.id.settingsFragmentSignIn) {
                        navController?.navigateToSignInFragment()
                    } else {
                       if (isTablet) {
                           navController?.navigateToSignInFragment()
                       } else {
                           val navHostFragment = (navHostFragment?.childFragmentManager)
                           // Takes the last fragment in the nav host's child manager and uses that
                           // fragment's own child manager as the settings back stack.
                           val supportFragmentManager = navHostFragment?.fragments?.get(navHostFragment.fragments.lastIndex)?.childFragmentManager
                           if (navHostFragment == null || supportFragmentManager == null)
                               navController?.navigateToSignInFragment()
                           else {
                               supportFragmentManager.also {
                                   if (it.backStackEntryCount >= 1) {
                                       val leftMainContainer = navHostFragment.fragments.first { it is SettingsFragment }.view
                                       val leftContainer = leftMainContainer?.findViewById<FrameLayout>(R.id.container) as FrameLayout
                                       // A visible detail container means a settings detail page
                                       // sits on top, so back pops it instead of leaving settings.
                                       val isTopMostFragment = leftContainer.visibility == View.VISIBLE
                                       if (isTopMostFragment) {
                                           supportFragmentManager.popBackStack()
                                           val leftMainContainer = navHostFragment.fragments.first { it is SettingsFragment }.view
                                           val leftContainer = leftMainContainer?.findViewById<FrameLayout>(R.id.container) as FrameLayout
                                           // The container is hidden by hand after the pop so the
                                           // settings list shows again.
                                           leftContainer.visibility = View.GONE
                                           if (!isTablet) {
                                               hideBackButtonIcon()
                                           }
                                       } else {
                                           navController?.navigateToSignInFragment()
                                       }
                                   } else {
                                       navController?.navigateToSignInFragment()
                                   }
                               }
                           }
                       }
                        // This runs for both phones and tablets after the settings case; only
                        // tablets clear the action-bar up arrow here.
                        if (isTablet) {
                            toShowBackButton(false)
                        }
                    }
                } else {
                    navController?.navigateUp()
                }
        } else {
            super.onBackPressed()
        }
        // Re-syncs the highlighted row with the destination the controller now reports.
        navController?.getLeftMenuPosition()?.let {
            selectMenuItem(it)
        }

    }

    /**
     * Both subscriptions are disposed so bus events and the composite's work stop with the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        busDisposable?.dispose()
        busDisposable = null
        runtimePermissionsManager = null
    }

    /**
     * Chooses the first screen: an empty store number signs out; a missing token or no authorized
     * stores falls through; with a token and a current store it may go home and return early;
     * otherwise it signs out. Every path that does not return ends by showing the sign-in
     * fragment.
     */
    fun setStartupScene(calledFromSignIn : Boolean){

        val currentStore = StoreManager.currentStore(this)
        val isDemoStore = currentStore?.let { StoreManager.isDemoStore(it) } ?: false
        val currentStoreId = if (currentStore != null) StoreManager.StoreId(currentStore) else StoreManager.StoreId(null, null)
        val dbCurrentStoreId = UserDefaultsHelper.getInstance(context).currentStoreIdForDatabase

        if (TextUtils.isEmpty(currentStoreId.number)) {
            // Runs only inside the empty-number branch, so a mismatch means the database still
            // holds a store number.
            if (currentStoreId.number != dbCurrentStoreId.number) {
                ZYLog.log("ERROR current store does not match with database store.")
            }

            val authorizationService = AuthorizationService()
            ZYLog.logLine("SetStartupScene store number empty", MainActivity::class.java.simpleName, "in setStartupScene")
            authorizationService.signOut(context)
        } else {

            val sortedAuthorizedStores = StoreManager.authorizedStoresSortedByNumber()
            val r3Token = TokenCredentials.tokenCredentials(context).token()
            // This empty branch falls through to the sign-in fragment at the end of the method.
            if (r3Token == null || r3Token.isEmpty() || sortedAuthorizedStores.isEmpty()) {

            } else {
                checkAppStatus = true

                // Inside this branch the lookup already found a store, so this test is always true
                // here and the sign-out below is not reached from this path.
                if (currentStore != null) {
                    //We do not navigate to the home page if we sign in from navigation drawer account fragment
                    if (!calledFromSignIn && !fromSignIn) {
                        goTohomePage(context, true)
                    }
                    return
                } else {
                    ZYLog.logLine("SetStartupScene store number empty", MainActivity::class.java.simpleName, "in setStartupScene")
                    val authorizationService = AuthorizationService()
                    ZYLog.logLine("SetStartupScene current store null", MainActivity::class.java.simpleName, "in setStartupScene")
                    authorizationService.signOut(context)

                }
            }
        }
        val intent = intent
        // The launching intent decides whether the sign-in screen shows its license message; a
        // missing extra counts as false.
        val showLicenseMessage = intent.getBooleanExtra("SHOW_LICENSE_MESSAGE", false)
        showSignInFragment(showLicenseMessage)

    }
    /**
     * From the drawer, itemPosition is an array index that is turned into a menu id; other callers
     * pass the id itself. Example: drawer index 1 gives id 17, opens support and blanks the title
     * on a phone.
     */
    private fun selectItem(itemPosition: Int, fromDrawer: Boolean, addToBackStack: Boolean = false) {
        var allowedToNavigate = true
        var correctNavPosition : Int = itemPosition
        var section = ""
        if (fromDrawer) {
            val itemId = menuItemsArray?.get(itemPosition)?.id
            val leftMenuItem = leftMenuList.find { it.menuPosition == itemId }
            correctNavPosition = leftMenuItem?.menuPosition ?: itemPosition
            // && binds looser than ?:, so this reads (comingSoon == false) && (licensed ?: true);
            // if no flag entry matches the id, the first test is false and navigation is refused.
            allowedToNavigate = leftMenuItem?.comingSoon == false && leftMenuItem?.licensed ?: true
        }
        if (allowedToNavigate) {
            when(correctNavPosition) {
                10 -> {
                    section = "About"
                }
                19 -> {
                    section = "Settings"
                }
                17 -> {
                    showToolbar()
                    hideRightToolbarButton()
                    supportFragment = SupportFragment()
                    val title: String = if (isTablet) {
                        getString(R.string.help_support)
                    } else {
                        ""
                    }
                    renameToolbar(title)
                    section = "Support"
                }
                22 -> {
                    section = "SignIn"
                }
            }
            // The controller is handed the menu id, not a navigation resource id.
            navController?.navigate(correctNavPosition)
            // The sign-in entry, id 22, leaves the toolbar as it is.
            if (correctNavPosition != 22) {
                showToolbar()
            }

            ZYLog.logLine("Click on ${section}", (navController?.getNameOfVisibleFragment() ?: "NavController null"), if (fromDrawer) "From the left menu (drawer)" else "")

            if (fromDrawer) {
                if (menu?.isMenuShowing == true) {
                    menu?.toggle()
                }
            }
            // Sets the closed listener again so the touch block is cleared after the toggle above
            // finishes.
            menu?.setOnClosedListener { shouldConsumeTouchEvent = false }

            selectMenuItem(correctNavPosition)
        }
        // Runs whether or not navigation was allowed.
        SyncAlarmManager.checkAlarmIfWorkingAndStartSyncIfNot()

    }


    /**
     * Results for request codes 1007 and 1008 read a location and a product id, defaulting to -1;
     * if either is -1, nothing is looked up.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK) {
                var locationId = data?.getIntExtra("locationId", -1)
                var productId = data?.getIntExtra("productId", -1)
                if (locationId != null && locationId == -1 || productId != null && productId == -1) {
                } else {
                    val locationToSelect = RealmService.getInstance().find("id", locationId, Location::class.java)
                    val productToSelect = RealmService.getInstance().find("id", productId, Product::class.java)
                }

            }
        } else if (requestCode == 1008) {
            if (resultCode == Activity.RESULT_OK) {
                val locationId = data?.getIntExtra("locationId", -1)
                val productId = data?.getIntExtra("productId", -1)
                if (locationId != null && locationId == -1 || productId != null && productId == -1) {
                } else {
                    val locationToSelect = RealmService.getInstance().find("id", locationId, Location::class.java)
                    val productToSelect = RealmService.getInstance().find("id", productId, Product::class.java)
                }
            }
        } else if (requestCode == RuntimePermissions.CAMERA_PREPPING.requestCode) {
            // A cancelled camera permission request only shows a long snackbar over the nav host;
            // the user stays on the current page.
            if (resultCode == Activity.RESULT_CANCELED) {
                Utilities.showSnackBar(findViewById(R.id.nav_host_fragment_sign_in),
                    getString(R.string.camera_permission_denied), null, Snackbar.LENGTH_LONG,
                    object : SnackBarCallback {
                        override fun onSnackBarOK() {
                            //Nothing to do here, just remain on this page
                        }
                        override fun onSnackBarDismissed() {

                        }

                    })
            }

        } else if (requestCode == 1010) {
            // A successful result for request code 1010 repeats the token check, which may leave
            // this activity.
            if (resultCode == Activity.RESULT_OK) {
                checkTokenValidity()
            }
        } else {
            // Any other request code goes to the base class.
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * An empty token with a current store goes straight to the main activity. Otherwise, with a
     * non-null context, a valid refresh token and a store, it opens the store activity when the
     * menu etag is "0" and the master location flag is set, and the main activity if not. In all
     * remaining cases the sign-in fragment shows its license message.
     */
    private fun checkTokenValidity() {
        val currentStore = StoreManagerGoOps.currentStore(this)
        val r3Token = TokenCredentials.nomeToken(context).token()
        // A null current store with an empty token does not stop here and falls to the
        // refresh-token check, which then fails on the store test.
        if (TextUtils.isEmpty(r3Token) && currentStore != null) {
            startSubOpsMainActivity()
        } else {
            context?.let { mContext ->
                if (Utilities.isNomeRefreshTokenValid(mContext) && currentStore != null) {
                    val appPreference =  AppSharedPreferences.getInstance(this)
                    if(appPreference.kioskMenuEtag == "0" && appPreference.isMasterLocationCode) {
                        ZYLog.log("menuEtag", appPreference.kioskMenuEtag.toString())
                        ZYLog.log("ismasterLocationCode", appPreference.isMasterLocationCode.toString())
                        startStoreActivity()
                    }
                     else {
                         ZYLog.log("startSubOpsMainActivity", "true")
                         startSubOpsMainActivity()
                    }
                }
                else {
                    ZYLog.log("showSignInFragment", "true")
                    showSignInFragment(true)
                }
            }
        }
    }

    /**
     * CLEAR_TOP plus NEW_TASK and then finish() take this activity off the back stack; this target
     * also gets fromSignIn set to true.
     */
    private fun startStoreActivity(){
        val intent = Intent(this, StoreActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("SIGN_IN_SYNC",signInSync)
        intent.putExtra("fromSignIn",true)
        startActivity(intent)
        finish()
    }

    /**
     * Same as the store variant but without the fromSignIn extra.
     */
    private fun startSubOpsMainActivity() {
        val intent = Intent(this, SubOpsMainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("SIGN_IN_SYNC",signInSync)
        startActivity(intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // The account is reloaded inside the Realm service's update block on every resume.
        RealmService.getInstance().update {
            account = AccountManager.currentAccount(this@MainActivity)
        }

        // The startup request is used up once, and only after onCreate has set the context.
        if (context != null && startupSceneRequested) {
            startupSceneRequested = false
            setStartupScene()
        }
        // Re-arms the support notification sync alarm on every resume.
        SupportNotificationManager.setSyncAlarm(this, 5)
    }

    /**
     * A non-empty name is stored as given; otherwise the class name of the last fragment in the
     * nav host's child manager is stored, and nothing changes if there is no fragment.
     */
    fun saveFragment(name: String?) {
        if (!TextUtils.isEmpty(name)) {
            ContextHelpUtility.fragmentStr = name
        } else {
            val lastFragment = navHostFragment?.childFragmentManager?.fragments?.lastOrNull()
            lastFragment?.let {
                ContextHelpUtility.fragmentStr = it.javaClass.toString()
            }
        }

    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // The saved fragment name is always the fixed string "LocationFragment", whatever is on
        // screen.
        savedInstanceState.putString("fragment", "LocationFragment")
        savedInstanceState.putBoolean("rotate", isChangingConfigurations)
        super.onSaveInstanceState(savedInstanceState)
    }

    /**
     * Returns false when a sign-in fragment is found in the activity fragment manager's navigation
     * stack and is visible, which blocks an unforced move to the home page.
     */
    private fun isTopMostFragmentAllowedToNavigateToHome(): Boolean {
        val fragmentsNotAllowedClasses =
            arrayOf<Class<out Fragment>>(SISignInFragment::class.java)
        for (fragmentsNotAllowedClass in fragmentsNotAllowedClasses) {
            val fragmentInStack =
                FragmentUtilities.findFragmentInNavigationStackOfClass(
                    supportFragmentManager,
                    fragmentsNotAllowedClass
                )
            if (fragmentInStack != null && fragmentInStack.isVisible) {
                return false
            }
        }
        return true
    }

    /**
     * Needs a current store; forceTransition skips the top-fragment test. The composite disposable
     * is disposed whether or not the token check runs.
     */
    fun goTohomePage(ctx: Context?, forceTransition: Boolean) {
        if (StoreManager.currentStore(ctx) != null && (forceTransition || isTopMostFragmentAllowedToNavigateToHome())) {
            checkTokenValidity()
        }
        compositeDisposable.dispose()
    }


    /**
     * Navigates with the license flag in the bundle and highlights the sign-in row, id 22.
     */
    private fun showSignInFragment(showLicenseMessage: Boolean) {
        val bundle = bundleOf()
        bundle.putBoolean("SHOW_LICENSE_MESSAGE", showLicenseMessage)
        navController?.navigateToSignInFragment(bundle)
        selectMenuItem(22)
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The permissions manager sees the result before the base class.
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * An item with id 15 only toggles the menu. Otherwise navigation runs unless the tapped item
     * is already selected and its id equals the menuPosition argument.
     */
    override fun onItemClick(arrayPosition: Int, menuPosition: Int) {
        val menuItem = menuItemsArray?.get(arrayPosition)
        if (menuItem?.id == 15) {
            menu?.toggle()
        } else if ((menuItem == null || menuItem.id != menuPosition || !menuItem.isSelected)) {
            selectItem(arrayPosition, true)
        }
    }

    /**
     * Takes a menu id; an id matching no entry leaves every row unselected. The array is passed
     * back to the adapter before the redraw.
     */
    private fun selectMenuItem(menuPosition: Int) {
        this.menuPosition = menuPosition
        menuItemsArray?.forEach {
            it?.isSelected = it.id == this.menuPosition
        }
        menuSubOpsAdapter?.setData(this.menuItemsArray)
        menuSubOpsAdapter?.notifyDataSetChanged()
    }

    /**
     * The navigation click only acts on phones; on tablets it does nothing.
     */
    private fun showToolbar() {
        toolbar?.visibility = View.VISIBLE
        toolbar?.setNavigationOnClickListener {
            if (!isTablet) {
                onBackPressed()
            }
        }
    }
    override fun showShareButton() {
    }

    override fun hideShareButton() {
    }

    override fun hideToolbarOperatorName() {
    }

    override fun changeButtonColor(button: Int, color: Int) {
    }

    override fun endCurrentSession() {
    }

    override fun checkAndDeleteChecklistAssignmentForUser(userID: String) {
    }

    override fun reAssignUserAssignments(userID: String, newUserIDList: List<String>) {
    }

    override fun onCancelUserClicked() {
    }

    override fun onShowToolbar() {
        toolbar?.refreshDrawableState()
        toolbar?.invalidate()
    }

    /**
     * The page icon is visible only on tablets, and it is tinted in every flavor except the one
     * Flavor.isBohaOps() checks.
     */
    override fun changeToolbarIcon(drawable: Drawable?) {
        toolbarIcon?.setImageDrawable(drawable)
        toolbarIcon?.visibility = if (isTablet) View.VISIBLE else View.GONE
        if(!Flavor.isBohaOps()) {
            val tintColor = ContextCompat.getColor(this, R.color.page_icon_tint_color)
            toolbarIcon?.setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN))
        }
    }

    override fun hideLeftToolbarButton() {
        val leftButton: Button? = toolbar?.findViewById<Button>(R.id.toolbar_left_button)
        leftButton?.visibility = View.GONE
    }

    override fun showToolbarHomeButton() {
    }

    override fun showRightToolbarButton() {
    }

    override fun renameToolbar(title: String) {
        toolbarTitle?.text = title
    }

    override fun hideRightToolbarButton() {
    }

    override fun changeToolbarRightButtonTextColor(color: Int) {
    }

    override fun changeToolbarRightButtonBackgroundColor(color: Int) {
    }

    override fun changeToolbarRightButtonAction(action: Int) {
    }

    override fun changeToolbarLeftButtonAction(action: Int) {
    }

    override fun changeToolbarPrintButtonAction(action: Int) {
    }

    override fun changeToolbarEmailButtonAction(action: Int) {
    }

    override fun hideToolbarHomeButton() {
    }

    override fun updateMediaNameInToolbar(mediaName: String) {
    }

    /**
     * Only tablets hide the toolbar; on a phone the call has no effect.
     */
    override fun hideToolbar() {
        if (isTablet) {
            toolbar?.visibility = View.GONE
        }
    }

    override fun hideToolbarName() {
    }

    override fun goToPreviewCustomLabelFragment(labelTemplate: LabelTemplateModel, numberOfAddedViews: Int?) {
    }

    override fun goToNotificationDetailsFragment(orderId: String) {
    }

    override fun showChecklistHelpIcon() {
    }

    override fun hideChecklistHelpIcon() {
    }

    override fun removeRightToolbarButton() {
    }

    override fun showHideMenuButton(toShow: Boolean) {
        toolbarMenuButton?.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    override fun showLeftToolbarButton() {
    }

    override fun renameLeftToolbarButton(title: String) {
    }

    override fun renameRightToolbarButton(title: String) {
    }

    override fun hidePrintToolbarButton() {
    }

    override fun hideEmailToolbarButton() {
    }

    override fun showPrintToolbarButton() {
    }

    override fun showEmailToolbarButton() {
    }

    override fun showSupportFragmentBackButtonIcon() {
        supportFragmentBackButton?.visibility = View.VISIBLE
    }

    override fun hideSupportFragmentBackButtonIcon() {
        supportFragmentBackButton?.visibility = View.GONE
    }

    /**
     * The back icon runs the back logic and then hides itself; tapping the title area always
     * returns to sign-in without the license message.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnMenu -> onMenuButtonClicked()
            R.id.fingerPrintButton -> onFingerPrintButtonClicked()
            R.id.backButton -> {
                onBackPressed()
                toShowBackButton(false)
            }
            R.id.supportFragmentBackButton -> {
                supportFragment?.backButtonClicked()
            }
            R.id.layout_toolbar_title -> {
                ZYLog.logLine("Click on toolbar", javaClass.simpleName, "")
                showSignInFragment(false)
            }
        }
    }

    /**
     * While the flag is set, every touch is reported as handled and never reaches any view.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (shouldConsumeTouchEvent) return true
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Sets the touch block before opening, while the opened listener clears it again when opening
     * finishes.
     */
    override fun onMenuButtonClicked() {
        if (menu?.isMenuShowing == true) {
            menu?.toggle()
        } else {
            shouldConsumeTouchEvent = true
            openMenuDrawer()
        }
    }

    /**
     * Every branch calls toggle(), so the lock-out setting and the account permission checks do
     * not change the result.
     */
    private fun openMenuDrawer() {
        Utilities.hideKeyboard(this@MainActivity)
        val configuration = ConfigurationManager.getStoredConfiguration(this)
        val toLockOutMenuButton = configuration.isAuthenticationRequiredForMenuButton
        if (toLockOutMenuButton != null) {
            if (!toLockOutMenuButton) {
                menu?.toggle()
            } else if (UserDefaultsHelper.getInstance(this).canUpdateAccountSettings() && UserDefaultsHelper.getInstance(this).canModifyAccountSettings()) {
                menu?.toggle()
            } else {
                menu?.toggle()
            }
        } else {
            menu?.toggle()
        }

    }

    override fun hideToolbarButton() {

    }

    override fun onEmailActionTapped(supportEmailFromPortal: String) {
        Utilities.sendEmailToSupport(this, supportEmailFromPortal)
    }

     /**
      * With unread chat messages it opens the chat SDK's conversation list filtered by a tag;
      * otherwise it navigates to id 1701 and passes an id that no menu entry has, which clears the
      * highlight.
      */
     override fun onChatActionTapped() {
         if (AppSharedPreferences.getInstance(this@MainActivity).lastKnownUnreadChatMessageCount > 0) {
             val conversationOptions = ConversationOptions()
             conversationOptions.filterByTags(listOf("subopsmain"), null)
             Freshchat.showConversations(this, conversationOptions)
         } else {
             navController?.navigate(1701)
             selectMenuItem(-9651)
         }
    }

    override fun showToolbarUserIcon(visible: Boolean) {
    }

    override fun downloadMediaFiles() {
    }

    override fun stopDownloadMediaFiles() {
    }

    override fun deleteDownloadedMediaFiles() {
    }

    override fun showSessionDialog(func: (() -> Unit)?) {
    }

    /**
     * Always reports an expired session.
     */
    override fun isExpiredSession(): Boolean {
        return true
    }

    override fun isUserSessionRequired(module: String): Boolean {
        return false
    }

    override fun startSession() {
    }

    override fun updateSessionToolbar(time: String, milliseconds: Long) {

    }

    override fun endSession() {
    }

    /**
     * Tablets use the action bar's up arrow; phones show or hide the toolbar's own back image.
     */
    fun toShowBackButton(toShow: Boolean) {
        if (isTablet) {
            (supportActionBar)?.setDisplayHomeAsUpEnabled(toShow)
        } else {
            if (toShow) {
                backButton?.visibility = View.VISIBLE
            } else {
                backButton?.visibility = View.GONE
            }
        }

    }

    /**
     * Companion values belong to the class, not the instance, so they survive activity recreation
     * for the life of the process.
     */
    companion object {
        private var fromSignIn = false
        /**
         * Set by requestStartupScene and used up by the next onResume.
         */
        private var startupSceneRequested = false
        var loginAttemptsCount = 0

        private var checkAppStatus: Boolean = false

        /**
         * Makes the next startup check skip the jump home; setStartupScene() resets it afterwards.
         */
        @JvmStatic
        fun setFromSignIn() {
            fromSignIn = true
        }
        @JvmStatic
        fun requestStartupScene() {
            startupSceneRequested = true
        }
    }

    /**
     * Any state change, up or down, triggers a server check; the answer comes back through the
     * itemsLiveData observer set in onCreate.
     */
    override fun onStateChange(state: ConnectivityProvider.NetworkState) {
        checkInternetConnection()
    }

    private fun checkInternetConnection() {
        troubleShootViewModel.isServerALive()
    }

    /**
     * Only a CenteredTitleToolbar shows the online or offline icon; any other toolbar type is left
     * unchanged.
     */
    private fun updateToolbarInternetStatus(hasInternet: Boolean) {
        if (toolbar is CenteredTitleToolbar) {
            if (hasInternet) {
                (toolbar as CenteredTitleToolbar).hasInternet = R.drawable.ic_internet_online
            } else {
                (toolbar as CenteredTitleToolbar).hasInternet = R.drawable.ic_internet_offline
            }
        }
    }

    /**
     * On reaching the sign-in destination, the nav host's primary navigation fragment is cached if
     * it is a sign-in fragment.
     */
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        if (destination.id == R.id.SISignInFragment) {
            val signInFragment = navHostFragment?.childFragmentManager?.primaryNavigationFragment
            if (signInFragment is SISignInFragment){
                this@MainActivity.signInFragment = signInFragment
            }
        }
    }

    /**
     * Keeps the sign-in and settings fragment references current whenever either attaches to the
     * nav host; registered in onStart and removed in onStop.
     */
    private val fragmentLifecycleCallbacks = object: FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            super.onFragmentAttached(fm, f, context)
            when(f) {
                is SISignInFragment -> {
                    signInFragment = f
                }
                is SettingsFragment -> {
                    settingsFragment = f
                }
            }
        }
    }
}

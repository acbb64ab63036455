/*
 * Hosts the signed-in side of the app: one navigation host whose screens call back into this
 * activity through the listener interfaces it implements, plus the toolbar, the sliding left menu
 * and the operator session shown in the toolbar. onCreate builds the navigation controller, the
 * toolbar, the menu and an event-bus subscription. Unless the sign-in has just synced, it then
 * downloads the configuration under a progress dialog. Menu taps go through selectItem to the
 * navigation controller, and onDestinationChanged keeps the back button, the toolbar and the
 * highlighted menu entry in step with the shown screen. Screens drive the toolbar by storing
 * action codes as view tags, which onClick and onToolbarRightButtonClicked read back to route taps
 * to the right fragment.
 */
package com.bridabex.goops.views.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.ImageViewCompat
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.MenuSubOpsAdapter
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeExtra
import com.bridabex.goops.database.kiosk.NomeGroupTag
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeLabelTemplate
import com.bridabex.goops.database.kiosk.result.ItemRecipeResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.database.kiosk.result.PriceResult
import com.bridabex.goops.database.kiosk.result.RecipeSizeResult
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.entity.nutritionInfo.NutritionalFacts
import com.bridabex.goops.interfaces.PriceInterface
import com.bridabex.goops.labelling.ItemIngredientDialog
import com.bridabex.goops.labelling.PriceDialogFragment
import com.bridabex.goops.labelling.RecipeFragment
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.utilities.Variable
import com.bridabex.goops.views.fragments.KioskFragment
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.goops.entity.MenuHomeModel
import com.bridabex.goops.entity.MenuItemModel
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.interfaces.BatchProgressDialogInterface
import com.bridabex.goops.manager.ModuleManager
import com.bridabex.goops.utilities.PreppingRunningStatus
import com.bridabex.goops.manager.ScheduleManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.nome.batchPrinting.BatchPrintingManagerDialog
import com.bridabex.goops.nome.models.BatchItemPrintingStatus
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.leftMenu.StoreActivity
import com.bridabex.goops.subventory.utilities.CustomProgressDialog
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.ParcelablePreppingScheduleStatus
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.PrinterDiscoveryDialog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.DataInsertionUpdate
import com.bridabex.goops.utilities.bus.events.HideProgressDialog
import com.bridabex.goops.utilities.bus.events.ShowProgressDialog
import com.bridabex.goops.utilities.bus.events.SyncDone
import com.bridabex.goops.views.NavigationController
import com.bridabex.goops.views.fragments.DataInsertionProgressFragment
import com.bridabex.goops.views.fragments.HomeFragment
import com.bridabex.goops.views.fragments.BarcodeScanDialogFragment
import com.bridabex.goops.views.fragments.PreppingBarcodeScanBottomSheetDialogFragment
import com.bridabex.goops.views.fragments.CustomLabelExportDialogFragment
import com.bridabex.goops.views.fragments.CustomLabelsFragment
import com.bridabex.goops.views.fragments.PreviewCustomLabelFragment
import com.bridabex.goops.views.fragments.PreviewLabelDialogFragment
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.goops.views.fragments.PdfViewerFragment
import com.bridabex.goops.views.fragments.PreppingFragment
import com.bridabex.goops.views.fragments.PreppingThawingDailyScheduleFragment
import com.bridabex.goops.views.fragments.PreppingThawingWeeklyScheduleFragment
import com.bridabex.goops.views.fragments.SupportChatFragment
import com.bridabex.goops.views.fragments.TemperatureLogsFragment
import com.bridabex.goops.views.fragments.timers.CustomTimerDialogFragment
import com.bridabex.goops.views.fragments.timers.SelectTimerTemplateDialogFragment
import com.bridabex.goops.database.entity.TimerTemplate
import com.bridabex.goops.interfaces.DataInspectorInterface
import com.bridabex.goops.interfaces.SyncListener
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.TempLogPdfManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.services.EmailService
import com.bridabex.goops.views.SendEmailDialogFragment
import com.bridabex.subops.debug.PrintDocumentActivity
import java.io.File
import com.bridabex.goops.scale.ScaleActivity
import com.bridabex.goops.views.fragments.AddUnschedulePreppingFragment
import com.bridabex.goops.views.fragments.FormsProceduresFragment
import com.bridabex.goops.views.fragments.SignOutDialogFragment
import com.bridabex.goops.views.fragments.UnscheduledListener
import com.bridabex.goops.views.fragments.VideosFragment
import com.bridabex.goops.views.fragments.CheckListUserSessionListener
import com.bridabex.checklist.ChecklistSingleton
import com.bridabex.checklist.persistence.database.entity.ChecklistEditModeClicked
import com.bridabex.checklist.persistence.database.entity.ChecklistPerEmployeeClicked
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.views.fragments.dailyproduction.DailyProductionReportPickerDialogFragment
import com.bridabex.goops.weather.view.ui.WeatherDialogFragment
import com.bridabex.goops.views.fragments.SupportFragment
import com.bridabex.goops.views.fragments.newsettings.SettingsDetailsFragment
import com.bridabex.goops.settings.fragments.SettingsFragment
import com.bridabex.goops.settings.fragments.SettingsMobileListener
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * The home host: the home screen and every module screen of the navigation graph (see
 * NavigationController), the left menu, the toolbar and the operator session shown in it.
 */
class SubOpsMainActivity : BluetoothPrinterActivity(),
    MenuSubOpsAdapter.LeftMenuClickListener,
    View.OnClickListener,
    MvvmFragment.MvvmFragmentListener,
    HomeFragment.HomeFragmentListener,
    SupportFragment.ToolbarCallback,
    SupportFragment.OnSupportFragmentInteractionListener,
    SettingsMobileListener,
    SettingsDetailsFragment.SettingsDetailsFragmentListener,
    PdfViewerFragment.PdfViewerFragmentListener,
    PrinterDiscoveryDialog.PrinterDiscoverListener,
    BatchProgressDialogInterface,
    KioskFragment.KioskFragmentListener,
    AddUnschedulePreppingFragment.OnUnscheduledAdded,
    RecipeFragment.PrintDialogListener,
    PriceInterface,
    SelectTimerTemplateDialogFragment.TimerTemplateListener,
    KioskFragment.MenuDrawerListener,
    SyncListener,
    DataInspectorInterface,
    RecipeFragment.ScaleChangeListener,
    BatchPrintingManagerDialog.BatchManagerListener,
    TemperatureLogsFragment.TemperatureLogsFragmentListener,
    FormsProceduresFragment.FormsProceduresFragmentListener,
    SignOutDialogFragment.LogoutListener,
    UnscheduledListener,
    PreppingFragment.PreppingFragmentListener,
    CustomLabelsFragment.Listener,
    CustomLabelExportDialogFragment.Listener,
    DailyProductionReportPickerDialogFragment.ProductionReportPickerListener,
    VideosFragment.VideosFragmentListener,
    BarcodeScanDialogFragment.Listener,
    PreppingBarcodeScanBottomSheetDialogFragment.Listener,
    CheckListUserSessionListener,
    NavController.OnDestinationChangedListener {

    // Built on first use because it takes the activity as context; onCreate uses it unless the
    // sign-in has already synced.
    val scheduleManager: ScheduleManager by lazy { ScheduleManager(this) }

    /** Number of the store signed in to. */
    val storeNumber: String?
        get() = StoreManagerGoOps.currentStoreNumber(this)

    /** Set while the unregister flow syncs, so that sync results leave its progress dialog up. */
    var unregisterSyncRunning = false

    // These four views can be read by other classes, but only this activity assigns them:
    // setupToolbar finds the first three and onToolbarTimerClicked sets the popup view.
    var toolbarUserImageView: ImageView? = null
        private set
    var toolbarTimer: TextView? = null
        private set
    var toolbarTimerValue: TextView? = null
        private set
    // Non-null only while the session popup is open; the popup's dismiss listener clears it.
    var userSessionPopupView: View? = null
        private set

    // Null until onCreate builds it; every use goes through ?. so calls made before then do
    // nothing.
    private var navController: NavigationController? = null
    private var navHostFragment: NavHostFragment? = null
    // The sliding left menu; it cannot be swiped open and is toggled only from code.
    private var menu: SlidingMenu? = null
    private var menuSubOpsAdapter: MenuSubOpsAdapter? = null
    // The menu entries in their shown, sorted order: a drawer position is an index into this
    // array, not an item id.
    private var menuItemsArray: Array<MenuItemModel> = emptyArray()
    private var leftMenuList: ArrayList<MenuHomeModel> = ArrayList()
    // Id, not index, of the highlighted menu entry; 0 is home.
    private var menuPosition = 0
    // While true, dispatchTouchEvent swallows every touch; the menu listeners set it when the menu
    // starts closing and clear it once the menu has opened or closed.
    private var shouldConsumeTouchEvent = false
    // Read on each access, not cached.
    private val isTablet get() = SubWayApplication.isTablet
    private var toolbar: Toolbar? = null
    private var toolbarTitle: TextView? = null
    private var toolbarIcon: ImageView? = null
    private var toolbarMenuButton: ImageButton? = null
    private var backButton: ImageView? = null
    private var toolbarLeftButton: Button? = null
    private var toolbarRightButton: TextView? = null
    private var toolbarPrintIcon: ImageView? = null
    private var toolbarEmailIcon: ImageView? = null
    private var supportFragmentBackButton: ImageButton? = null
    private var supportFragment: SupportFragment? = null
    private var userSessionPopup: PopupWindow? = null
    // Reused across displayDialog calls and set back to null by dismissDialog, so the next batch
    // builds a new one.
    private var batchProgressDialog: CustomProgressDialog? = null
    // The boxes of the running batch; updateBatchProgressDialog finds a box's place in this list
    // for its progress text.
    private var batchPrintableBoxes: ArrayList<PrintableBox> = ArrayList()
    private var preppingRunningStatus: PreppingRunningStatus? = null
    // Holds the bus subscription and the schedule inserts; it is disposed in onDestroy so that
    // neither calls back into a destroyed activity.
    private val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any of the findViewById or fragment lookups below.
        setContentView(R.layout.activity_sub_ops_main)
        // Home is the logged-in side (the sign-in screen marks the app logged out again).
        AppSharedPreferences.getInstance(this).setIsLoggedIn(true)

        // The cast throws if the layout's fragment is not a NavHostFragment.
        val mNavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_home) as NavHostFragment
        navHostFragment = mNavHostFragment
        // Passing this as the listener makes onDestinationChanged run on each screen change.
        navController = NavigationController(mNavHostFragment.navController, mNavHostFragment, this)

        setupToolbar()
        setupLeftMenu()
        // The subscription is in place before the ShowProgressDialog below is sent, so this
        // activity's own handler can show the dialog.
        registerToBus()

        // A sign-in that has just synced needs no second configuration download.
        if (!intent.getBooleanExtra("SIGN_IN_SYNC", false)) {
            MainBus.getInstance()?.send(ShowProgressDialog())
            scheduleManager.getJsonConfiguration(JsonConfigurationCallback())
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbarTitle = findViewById(R.id.toolbar_title)
        toolbarIcon = findViewById(R.id.toolbar_image)
        toolbarMenuButton = findViewById(R.id.btnMenu)
        // Every clickable toolbar view shares this activity as its listener; onClick tells them
        // apart by view id.
        toolbarMenuButton?.setOnClickListener(this)
        backButton = findViewById(R.id.backButton)
        backButton?.setOnClickListener(this)
        toolbarLeftButton = findViewById(R.id.toolbar_left_button)
        toolbarRightButton = findViewById(R.id.toolbar_right_button)
        toolbarRightButton?.setOnClickListener(this)
        toolbarPrintIcon = findViewById(R.id.toolbar_print_icon)
        toolbarPrintIcon?.setOnClickListener(this)
        toolbarEmailIcon = findViewById(R.id.toolbar_email_icon)
        toolbarEmailIcon?.setOnClickListener(this)
        supportFragmentBackButton = findViewById(R.id.supportFragmentBackButton)
        supportFragmentBackButton?.setOnClickListener(this)
        // Tapping the title area returns to the home screen.
        findViewById<View>(R.id.layout_toolbar_title)?.setOnClickListener(this)
        toolbarUserImageView = findViewById(R.id.image_view_user)
        // Both the user image and the session time open the session popup, or the session dialog
        // when no session runs.
        toolbarUserImageView?.setOnClickListener(this)
        toolbarTimer = findViewById(R.id.toolbar_timer)
        toolbarTimerValue = findViewById(R.id.toolbar_timer_value)
        toolbarTimerValue?.setOnClickListener(this)
        findViewById<View>(R.id.toolbar_checklist_edit_button)?.setOnClickListener(this)
        // On a phone the checklist's two buttons keep 4 dp sides and the edit one gives up room (its label wraps), so that the
        // session's time and the user button stay in the window.
        if (!isTablet) for (id in listOf(R.id.toolbar_checklist_survey_button, R.id.toolbar_checklist_edit_button)) findViewById<View>(id)?.run {
            // Example: 4 dp at density 2.0 gives 8 px; at density 1.5 it gives 6, since toInt
            // drops the fraction.
            val side = (4 * resources.displayMetrics.density).toInt()
            setPaddingRelative(side, paddingTop, side, paddingBottom)
            // The cast assumes the button sits in a LinearLayout and throws otherwise; a weight of
            // 1 lets it take only the width left over.
            if (id == R.id.toolbar_checklist_edit_button) (layoutParams as android.widget.LinearLayout.LayoutParams).weight = 1f
        }
        findViewById<View>(R.id.toolbar_checklist_survey_button)?.setOnClickListener(this)
    }

    private fun setupLeftMenu() {
        val metrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(metrics)
        val width = metrics.widthPixels
        // behindOffset is the width of content left showing beside the open menu. Example: on a
        // 1080 px phone it is 1080 - 648 = 432, so the menu takes 60%; on a 2000 px tablet it is
        // 2000 - 600 = 1400, so the menu takes 30%.
        val offset = if (!isTablet) width - (width * 0.6).toInt() else width - (width * 0.3).toInt()
        menu = SlidingMenu(this)
        menu?.mode = SlidingMenu.LEFT
        // With no touch mode, the menu opens only through onMenuButtonClicked or another toggle
        // call.
        menu?.touchModeAbove = SlidingMenu.TOUCHMODE_NONE
        menu?.setShadowWidthRes(R.dimen.shadow_width)
        menu?.setShadowDrawable(R.drawable.shadowmenu)
        menu?.behindOffset = offset
        menu?.setFadeDegree(0.35f)
        menu?.attachToActivity(this, SlidingMenu.SLIDING_CONTENT)
        menu?.setMenu(R.layout.left_menu_frame)
        // Together with onMenuButtonClicked, these three listeners keep touches blocked from the
        // moment the menu starts moving until it settles open or closed.
        menu?.setOnOpenedListener { shouldConsumeTouchEvent = false }
        menu?.setOnCloseListener { shouldConsumeTouchEvent = true }
        menu?.setOnClosedListener { shouldConsumeTouchEvent = false }
        // Builds the default menu; the home screen can replace it later through onSetupMenu.
        onSetupMenu(null)
    }

    /**
     * The left menu: the list the home screen gives (menuMap, its fixed entries included); without
     * one, home, about, settings, quick start, help, locations and sign out (unregister when the
     * device is registered to the portal).
     */
    override fun onSetupMenu(menuMap: ArrayList<MenuHomeModel>?) {
        // When no list is given, the menu holds home (0), then 10, 19, 13, 17 and 16, then 15 on a
        // device connected to the portal or 14 otherwise.
        leftMenuList = menuMap ?: ArrayList<MenuHomeModel>().apply {
            add(MenuHomeModel(true, false, 0))
            listOf(10, 19, 13, 17, 16, if (Flavor.isConnectedToPortal()) 15 else 14).forEach {
                add(MenuHomeModel(true, false, it))
            }
        }
        // Each entry keeps its index in leftMenuList as menuOrder before MenuOrderComparator sorts
        // the array; after sorting, drawer indices refer to menuItemsArray, not leftMenuList.
        val items = leftMenuList.mapIndexed { index, it ->
            val order = index
            // Fixed positions get their own title and icon, some chosen per flavor. Any other
            // position is a module, named by ModuleManager and passed as unavailable when it is
            // coming soon or its licence is false; a null licence does not count.
            when (it.menuPosition) {
                0 -> MenuItemModel(R.drawable.ic_left_menu_start, getString(R.string.home), 0, it.comingSoon, menuOrder = order)
                10 -> MenuItemModel(if (Flavor.isBohaOps()) R.drawable.ic_left_menu_about else R.drawable.ic_about_ic_left_menu,
                    getString(R.string.about), 10, it.comingSoon, menuOrder = order)
                19 -> MenuItemModel(if (Flavor.isBohaOps()) R.drawable.ic_left_menu_settings else R.drawable.ic_settings_ic_left_menu,
                    getString(R.string.settings), 19, it.comingSoon, menuOrder = order)
                13 -> MenuItemModel(R.drawable.ic_left_menu_start, getString(R.string.quick_start), 13, it.comingSoon, menuOrder = order)
                // Help & support is always passed as not coming soon, whatever the list says.
                17 -> MenuItemModel(if (Flavor.isBohaOps()) R.drawable.ic_left_menu_help else R.drawable.ic_help_ic_left_menu,
                    getString(R.string.help_support), 17, false, menuOrder = order)
                16 -> MenuItemModel(R.drawable.ic_left_menu_start, getString(R.string.locations), 16, it.comingSoon, menuOrder = order)
                14 -> MenuItemModel(if (Flavor.isBohaOps()) R.drawable.ic_left_menu_logout else R.drawable.ic_logout_ic_left_menu,
                    getString(R.string.sign_out), 14, it.comingSoon, menuOrder = order)
                15 -> MenuItemModel(if (Flavor.isBohaOps()) R.drawable.ic_left_menu_logout else R.drawable.ic_logout_ic_left_menu,
                    getString(R.string.unregister_device), 15, it.comingSoon, menuOrder = order)
                else -> MenuItemModel(R.drawable.ic_left_menu_start, ModuleManager.getModuleDisplayName(it.menuPosition),
                    it.menuPosition, it.comingSoon == true || it.licensed == false, it.badgeCount, menuOrder = order)
            }
        }.sortedWith(MenuOrderComparator<MenuItemModel>()).toTypedArray()
        // The rebuilt items carry no highlight, so the current menuPosition is applied again.
        items.forEach { it.isSelected = it.id == menuPosition }
        menuItemsArray = items
        val drawerList = menu?.findViewById<ListView>(R.id.left_drawer)
        // A new adapter is made on each call, over the new array.
        menuSubOpsAdapter = MenuSubOpsAdapter(this, R.layout.menu_subops_row, menuItemsArray, this)
        drawerList?.adapter = menuSubOpsAdapter
    }

    private fun registerToBus() {
        MainBus.getInstance()?.let {
            // Events arrive on an IO thread and are handled on the main thread, since every
            // handler touches views or fragments; event types not listed are ignored. In RxJava an
            // error ends a subscription, so once ThrowableMessagePrinter receives one, no further
            // bus events are handled here.
            compositeDisposable.add(it.busObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ event ->
                    when (event) {
                        is ShowProgressDialog -> ProgressDialogManager.getInstance().show(supportFragmentManager, getString(R.string.syncing_data))
                        is HideProgressDialog -> ProgressDialogManager.getInstance().hide()
                        is SyncDone -> if (event.goHome) navController?.navigateToHomeFragment()
                        is DataInsertionUpdate -> showDataInsertionProgress(event)
                    }
                }, ThrowableMessagePrinter))
        }
    }

    private fun showDataInsertionProgress(event: DataInsertionUpdate) {
        val tag = DataInsertionProgressFragment::class.java.simpleName
        // At most one progress fragment is kept, found by its tag.
        val shown = supportFragmentManager.findFragmentByTag(tag) as? DataInsertionProgressFragment
        // A show request while one is already shown is ignored, so the shown fragment keeps the
        // first event's etag and module.
        if (event.showProgress) {
            if (shown == null) {
                DataInsertionProgressFragment().apply {
                    arguments = bundleOf("PREVIOUS_ETAG_VALUE" to event.previousEtag, "MODULE" to event.module)
                }.show(supportFragmentManager, tag)
            }
        } else {
            // dismissAllowingStateLoss lets the hide work even after the activity's state was
            // saved; nothing happens when none is shown.
            shown?.dismissAllowingStateLoss()
        }
    }

    /**
     * Syncs the configuration and then the licences; the callback gets whether both succeeded.
     */
    fun syncConfigurationAndLicensing(fromPullToRefresh: Boolean, callback: ((Boolean) -> Unit)?) {
        // A pull to refresh shows its own indicator, so the dialog is sent only for other calls.
        if (!fromPullToRefresh) MainBus.getInstance()?.send(ShowProgressDialog())
        scheduleManager.getJsonConfiguration(SyncJsonConfigurationListener(this, fromPullToRefresh, this, callback))
    }

    //region Navigation
    fun selectItemFromMenu(position: Int) {
        // Here the position is already an item id, not a drawer index.
        selectItem(position, false)
    }

    /**
     * From the drawer, itemPosition is an index into the shown menu and is turned into the item's
     * id; otherwise it is already the id. Items marked coming soon or unlicensed do not navigate.
     */
    fun selectItem(itemPosition: Int, fromDrawer: Boolean, addToBackStack: Boolean = false) {
        var position = itemPosition
        if (fromDrawer) {
            // A drawer index past the end of the array ends the call silently, as does an item
            // with no id on the next lines.
            val item = menuItemsArray.getOrNull(itemPosition) ?: return
            if (item.enabled == true) return
            position = item.id ?: return
        }
        ZYLog.logLine("Click on position $position", javaClass.simpleName, if (fromDrawer) "From the left menu (drawer)" else "")
        // 14, 15 and 16 are actions rather than screens of the graph: signing out, unregistering
        // the device, and starting StoreActivity.
        when (position) {
            14 -> Utilities.signOut(this)
            15 -> unregisterDevice()
            16 -> startActivity(Intent(this, StoreActivity::class.java))
            else -> {
                // Unless addToBackStack is set, a module other than home is opened from the home
                // screen. Example: on About, choosing Settings first returns home and then opens
                // Settings.
                if (!addToBackStack && position != 0 && navController?.getCurrentFragmentId() != R.id.homeFragment) {
                    navController?.navigateToHomeFragment()
                }
                // Help starts from a fresh support screen: the kept reference is dropped and the
                // title is set, left blank on a phone.
                if (position == 17) {
                    supportFragment = null
                    renameToolbar(if (isTablet) getString(R.string.help_support) else "")
                }
                navController?.navigate(position)
                // The highlight follows the screen the controller reports, which may differ from
                // position; without a controller it falls back to position.
                selectMenuItem(navController?.getLeftMenuPosition() ?: position)
            }
        }
        // A drawer tap closes the menu after acting on the item.
        if (fromDrawer && menu?.isMenuShowing == true) {
            menu?.toggle()
        }
        // Every selection, actions included, also runs SyncAlarmManager's alarm check.
        SyncAlarmManager.checkAlarmIfWorkingAndStartSyncIfNot()
    }

    private fun unregisterDevice() {
        unregisterSyncRunning = true
        MainBus.getInstance()?.send(ShowProgressDialog())
        // The flag stays raised until the unregister call reports back; then the flag is cleared,
        // the dialog is hidden and the user is signed out, in that order.
        com.bridabex.goops.manager.KioskDataManager.unregisterDevice(this) {
            unregisterSyncRunning = false
            MainBus.getInstance()?.send(HideProgressDialog())
            Utilities.signOut(this)
        }
    }

    private fun selectMenuItem(position: Int) {
        // The id is matched against every item, so a value that no item has leaves nothing
        // highlighted.
        menuPosition = position
        menuItemsArray.forEach { it.isSelected = it.id == position }
        // The adapter gets the same array again and is told to redraw.
        menuSubOpsAdapter?.setData(menuItemsArray)
        menuSubOpsAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(arrayPosition: Int, menuPosition: Int) {
        // Tapping the entry that is already selected only closes the menu. Any other tap,
        // including one at an index with no item, goes to selectItem, which ignores a missing
        // item.
        val menuItem = menuItemsArray.getOrNull(arrayPosition)
        if (menuItem == null || menuItem.id != this.menuPosition || !menuItem.isSelected) {
            selectItem(arrayPosition, true)
        } else if (menu?.isMenuShowing == true) {
            menu?.toggle()
        }
    }

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // The back button shows everywhere except on home.
        val onHome = destination.id == R.id.homeFragment
        toShowBackButton(!onHome)
        toolbarUserImageView?.visibility = View.VISIBLE // hidden by Settings' menu on a phone (showToolbarUserIcon)
        // Home has no title; other screens make the toolbar visible and leave the title to
        // themselves.
        if (onHome) renameToolbar("") else onShowToolbar()
        // The checklist screen's buttons show on its destination only (TaskMainFragment then shows or hides the edit one).
        val onChecklist = destination.id == R.id.checklistParentFragment
        findViewById<View>(R.id.toolbar_checklist_survey_button)?.visibility = if (onChecklist) View.VISIBLE else View.GONE
        // Leaving the checklist also hides its edit button.
        if (!onChecklist) shouldShowToolbarEditButton(false)
        // Highlights the entry that the controller maps the new destination to.
        selectMenuItem(navController?.getLeftMenuPosition() ?: -9651)
    }

    override fun onBackPressed() {
        // Back first closes an open menu, before any screen is left.
        if (menu?.isMenuShowing == true) {
            menu?.toggle()
        } else if (navController?.getCurrentFragmentId() == R.id.homeFragment) {
            // On home, Back falls to the default handling, which finishes the activity when
            // nothing else consumes it.
            super.onBackPressed()
        } else {
            // Settings on a phone stacks its details screen over the menu: Back returns to the menu first.
            val settings = navHostFragment?.childFragmentManager?.primaryNavigationFragment as? SettingsFragment
            // Elsewhere navigateUp leaves the current destination.
            if (settings != null && settings.childFragmentManager.backStackEntryCount > 0) settings.childFragmentManager.popBackStack()
            else navController?.navigateUp()
        }
    }

    /** Opens the labelling (menu) screen. */
    fun setupKioskFragment() {
        navController?.navigate(8)
    }

    fun goToPreppingFragment(
        preppingType: String,
        model: PreppingThawingScheduleModel,
        status: PreppingScheduleStatus,
        calendar: Calendar
    ) {
        // Keys the prepping screen reads; the status goes as its text wrapped in a parcelable, and
        // the calendar as epoch milliseconds.
        val bundle = bundleOf(
            "PREPPING_IDENTIFIER" to preppingType,
            "PREPPING_THAWING_SCHEDULE_KEY" to model,
            "scheduleStatus" to ParcelablePreppingScheduleStatus(status.text),
            "preppingTime" to calendar.timeInMillis
        )
        navController?.navigate(1001, bundle)
    }

    /**
     * Stores a new schedule for the model and then opens it; used when a schedule is started that
     * has no stored record yet.
     */
    fun startPreppingThawingSchedule(model: PreppingThawingScheduleModel, status: PreppingScheduleStatus, calendar: Calendar) {
        // The database handle, inserter and callback are built on the calling thread; only the
        // insert runs on an IO thread.
        val database = com.bridabex.goops.database.AppDatabase.getAppDatabase(this)
        val inserter = PreppingThawingScheduleInserter(model, this, database.preppingRevisionDao(),
            database.preppingThawingScheduleDao(), calendar)
        val callback = PreppingThawingCallback(model, this, status, calendar)
        // The callback runs on the main thread, with true once the insert completes and with false
        // on any error the insert throws; being in compositeDisposable, it is not delivered after
        // onDestroy.
        compositeDisposable.add(io.reactivex.Completable.fromAction { inserter.invoke() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.invoke(true) }, { callback.invoke(false) }))
    }

    fun goToDailyPreppingThawing(scheduleDate: Date) {
        navController?.navigate(1, bundleOf("ARGUMENT_DATE" to scheduleDate))
    }

    /** The weekly schedule is not a destination of the graph: it replaces the screen content. */
    fun goToWeeklyPreppingThawing(scheduleDate: Date) {
        val fragment = com.bridabex.goops.views.fragments.PreppingThawingWeeklyScheduleFragment.newInstance(scheduleDate)
        // The transaction goes to the nav host's child manager and onto its back stack, so Back
        // pops it. The NavController does not see it, so onDestinationChanged does not run and the
        // toolbar and menu keep their state.
        navHostFragment?.childFragmentManager?.beginTransaction()
            ?.replace(R.id.nav_host_fragment_home, fragment)
            ?.addToBackStack(fragment.javaClass.simpleName)
            ?.commit()
    }

    fun goToPdfView(tempLogId: Int?, savePdf: Boolean) {
        // A null log id is sent as 0.
        navController?.navigate(3000, bundleOf(
            "PDF" to (tempLogId ?: 0),
            "PDF_TYPE" to Parameters.PDFViewerType.TEMP_LOGS,
            "SAVE_PDF" to savePdf
        ))
    }

    fun goToPdfViewForm(url: String, name: String) {
        navController?.openFormsProceduresDetails(bundleOf("formsProceduresUrl" to url, "formsProceduresName" to name))
    }

    fun openVideoPlayer(url: String, name: String) {
        navController?.openVideoPlayerFragment(bundleOf("videoPlayerUrl" to url, "videoPlayerTitle" to name))
    }

    override fun onVideoClicked(url: String, title: String) {
        openVideoPlayer(url, title)
    }
    //endregion

    //region Printing
    fun showBatchPrintingManagerDialog(menuId: String?) {
        // The activity is passed as the dialog's listener, and the dialog is tagged with its class
        // name.
        BatchPrintingManagerDialog.newInstance(menuId, this)
            .show(supportFragmentManager, BatchPrintingManagerDialog::class.java.simpleName)
    }

    override fun showPrinterDiscoveryDialog(printerDiscoverDialogListener: PrinterDiscoveryDialog.PrinterDiscoverDialogListener?) {
        // Instead of a discovery dialog, this runs a connect-to-printer print flow, which reports
        // to LabelSizePrintCallback.
        PrintActivity.triggerPrintRequest(
            this,
            PrintRequest(printFlowRequestType = PrintFlowRequestType.ConnectToPrinter),
            LabelSizePrintCallback()
        )
    }

    override fun displayDialog(message: String, progress: Int?, printableBoxes: ArrayList<PrintableBox>) {
        // The list is kept for updateBatchProgressDialog, which counts boxes in it.
        batchPrintableBoxes = printableBoxes
        // Example: the message Printing with progress 40 gives Printing 40%; a null progress
        // leaves the message as it is.
        val text = if (progress != null) "$message $progress%" else message
        // One dialog is created on the first call and reused; later calls only change its message.
        val dialog = batchProgressDialog ?: CustomProgressDialog(this, text, false).also { batchProgressDialog = it }
        dialog.message = text
        // Shown only when it is not already showing.
        if (!dialog.isShowing) dialog.show()
    }

    override fun updateBatchProgressDialog(uuid: UUID, shouldShowProgressDialog: Boolean?, batchItemPrintingStatus: BatchItemPrintingStatus) {
        // Example: with 5 boxes, the third box's uuid gives 3 / 5; a uuid not in the list gives
        // index -1 and so 0 / 5.
        val index = batchPrintableBoxes.indexOfFirst { it.uuid == uuid }
        batchProgressDialog?.message = "${index + 1} / ${batchPrintableBoxes.size}"
        // The dialog reappears only when asked and currently hidden; this method never hides it.
        if (shouldShowProgressDialog == true && batchProgressDialog?.isShowing == false) batchProgressDialog?.show()
    }

    override fun dismissDialog() {
        batchProgressDialog?.dismiss()
        // Dropped so that the next batch starts with a new dialog.
        batchProgressDialog = null
    }
    //endregion

    //region Labelling (KioskFragmentListener, RecipeFragment.PrintDialogListener, PriceInterface)
    /** The recipe (print panel) dialog of one item, with the arguments RecipeFragment reads. */
    private fun showRecipeFragment(nomeItem: NomeItem?, categoryId: String?, menuId: String?, tenantId: String?,
                                   showContent: Boolean, items: List<ItemResult>?, configPresetId: String?) {
        // Keys RecipeFragment reads; a null configPresetId means no preset, and the item list is
        // added only when one is given.
        val arguments = Bundle().apply {
            putParcelable("nome_item", nomeItem)
            putString("nome_category_id", categoryId)
            putString("nome_menu_id", menuId)
            putString("tenant_id", tenantId)
            putString("config_preset_id", configPresetId)
            putBoolean("show_dialog_content", showContent)
            items?.let { putParcelableArrayList("nome_item_list", ArrayList(it)) }
        }
        // Tagged by class name so that dismissRecipeFragment, onPriceSelected and onReprintClicked
        // can find it later.
        RecipeFragment().apply { this.arguments = arguments }
            .show(supportFragmentManager, RecipeFragment::class.java.simpleName)
    }

    override fun openRecipeFragment(nomeItem: NomeItem, categoryId: String?, menuId: String?, tenantId: String?,
                                    showContent: Boolean, items: List<ItemResult>?) {
        // Without a preset, configPresetId is null.
        showRecipeFragment(nomeItem, categoryId, menuId, tenantId, showContent, items, null)
    }

    override fun openRecipeFragmentWithConfigPreset(categoryId: String?, menuId: String?, tenantId: String?,
                                                    showContent: Boolean, configPreset: NomeConfigPreset?, items: List<ItemResult>?) {
        // the recipe screen rebuilds a shortcut on its item, the preset's variant parent
        val item = com.bridabex.goops.database.AppDatabase.getAppDatabase(this).nomeItemDao()
            .getVariantList(configPreset?.variantParentId).firstOrNull()
        // The item is the first variant of the preset's parent, or null when there is none or no
        // preset; the lookup runs on the calling thread.
        showRecipeFragment(item, categoryId, menuId, tenantId, showContent, items, configPreset?.id)
    }

    override fun goToPrinterSettings() {
        // Printer settings open as the connect-to-printer print flow.
        showPrinterDiscoveryDialog(null)
    }

    /** A print was blocked by a missing daily production report: that report opens. */
    override fun goToMissingReportFromBatchDialog(storeConfig: StoreConfig?, dailyProductionReport: DailyProductionReport?) {
        goToMissingReport(storeConfig, dailyProductionReport)
    }

    override fun goToMissingReport(storeConfig: StoreConfig?, dailyProductionReport: DailyProductionReport?) {
        // The recipe dialog closes first, so it does not stay over the report screen.
        dismissRecipeFragment()
        // Both values may be null and are passed as they are.
        navController?.navigate(21, bundleOf("storeConfig" to storeConfig, "dailyProductionReport" to dailyProductionReport))
    }

    /** The day chosen in the report picker replaces the report screen that opened it. */
    override fun onReportSelected(storeConfig: StoreConfig, report: DailyProductionReport?) {
        // Pops the current report screen, itself included, so the chosen report replaces it
        // instead of stacking on top of it.
        navController?.dailyProductionPopBackstack(R.id.dailyProductionReportFragment, true)
        goToMissingReport(storeConfig, report)
    }

    override fun onReportsButtonSelected() {
        // Setting addToBackStack to true skips selectItem's return to home, so this opens over the
        // current screen.
        selectItem(2101, false, true)
    }

    override fun onDailyProductionReportDismiss() {}

    override fun showIngredientFragment(ingredientsValue: String?, allergensValue: String?) {
        ItemIngredientDialog().apply {
            arguments = bundleOf("ingredients_value" to ingredientsValue, "allergens_value" to allergensValue)
        }.show(supportFragmentManager, ItemIngredientDialog::class.java.simpleName)
    }

    /** The item's media open in the media module. */
    override fun showMediaFragment(nomeItem: NomeItem?, tenantId: String?, nomeMedia: NomeMedia?) {
        // The recipe dialog closes and the app returns home before the media screen opens, marked
        // as coming from a dialog.
        dismissRecipeFragment()
        if (navController?.getCurrentFragmentId() != R.id.homeFragment) {
            navController?.navigateToHomeFragment()
        }
        navController?.navigate(18, bundleOf("isFromDialog" to true))
    }

    /**
     * The labels the preview drew for the box (its previewResult), then for its other label templates and, printed on
     * labels of their own, its add-ons: one under another, in the label preview dialog, as they print.
     */
    override fun showLabelPreviewFragment(mode: PreviewLabelDialogFragment.Mode, printableBox: PrintableBox?,
                                          itemName: String?, printAddonsOnASeparateLabel: Boolean?) {
        // The order is the box itself, its other templates, then its add-ons unless
        // printAddonsOnASeparateLabel is false; null counts as true.
        val boxes = listOfNotNull(printableBox) + printableBox?.multipleLabels.orEmpty() +
            (if (printAddonsOnASeparateLabel != false) printableBox?.extras.orEmpty() else emptyList())
        // Null bitmaps are skipped.
        val labels = boxes.flatMap { it.previewResult.bitmaps }.mapNotNull { it.bitmap }
        // Example: labels of 400x200 and 300x100 make a 400x300 sheet; with no labels, the dialog
        // gets a null preview.
        val preview = if (labels.isEmpty()) null else
            Bitmap.createBitmap(labels.maxOf { it.width }, labels.sumOf { it.height }, Bitmap.Config.ARGB_8888).also { sheet ->
                val canvas = Canvas(sheet)
                var top = 0f
                // Each label is drawn at the left edge below the previous one, so in the example
                // the second label starts at top 200.
                labels.forEach { label -> canvas.drawBitmap(label, 0f, top, null); top += label.height }
            }
        // A null item name becomes empty text.
        PreviewLabelDialogFragment.newInstance(itemName ?: "", preview)
            .show(supportFragmentManager, PreviewLabelDialogFragment::class.java.simpleName)
    }

    // Finds the dialog by its class-name tag; nothing happens when it is not shown.
    override fun dismissRecipeFragment() {
        (supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as? RecipeFragment)?.dismiss()
    }

    override fun showPriceFragment(priceCurrency: List<PriceResult>?, priceId: String?, itemName: String?, selectedMenuId: String?) {
        val arguments = Bundle().apply {
            putString("price_id", priceId)
            putString("nome_item", itemName)
            putString("menu_id", selectedMenuId)
            // The price list is added only when one is given.
            priceCurrency?.let { putParcelableArrayList("price_list", ArrayList(it)) }
        }
        PriceDialogFragment().apply { this.arguments = arguments }
            .show(supportFragmentManager, PriceDialogFragment::class.java.simpleName)
    }

    /** The price picked in the price dialog goes to the recipe dialog that opened it. */
    override fun onPriceSelected(priceResult: PriceResult?) {
        val recipeFragment = supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as? RecipeFragment
        // A null price, or a missing recipe dialog, changes nothing.
        priceResult?.let { recipeFragment?.onPriceSelected(it) }
    }

    /** The report chosen in the reprint dialog goes to the recipe dialog that opened it, which prints it again. */
    override fun onReprintClicked(printableBox: PrintableBox?) {
        val recipeFragment = supportFragmentManager.findFragmentByTag(RecipeFragment::class.java.simpleName) as? RecipeFragment
        // Without an open recipe dialog, the reprint goes nowhere.
        recipeFragment?.onReprintClick(printableBox)
    }

    /**
     * After the kill date was picked for one item (DatePickerDialogFragment), the item's label is
     * printed with that date and the choices made in the recipe dialog.
     */
    fun handleKillDateCallBack(
        nomeItem: NomeItem?,
        labelTemplate: NomeLabelTemplate?,
        labelTemplateModel: LabelTemplateModel?,
        extras: ArrayList<NomeExtra>?,
        selectedVariant: NomeItem?,
        copies: Variable<Int>,
        date: Date,
        primaryLanguageSelected: Boolean?,
        selectedMenuId: String?,
        itemCustomPrice: LabellingViewModel.PriceValue?,
        itemIngredients: String?,
        itemAllergens: String?,
        itemRecipeResult: ItemRecipeResult?,
        itemCustomNetWeight: String?,
        calculatedNF: NutritionalFacts?,
        printableIngredients: String?,
        groupTags: ArrayList<String>?,
        extraGroupTags: HashMap<String, List<NomeGroupTag>>?,
        recipeSizeResult: RecipeSizeResult?,
        priceResult: PriceResult?,
        numberOfRecipeSizes: Int?
    ) {
        // Gathers the recipe dialog's choices for the label; a null number of recipe sizes becomes
        // 0.
        val labelCustomData = LabelCustomData(
            selectedMenuId = selectedMenuId,
            factValues = calculatedNF,
            numberOfRecipeSizes = numberOfRecipeSizes ?: 0,
            itemCustomPrice = itemCustomPrice,
            customIngredients = itemIngredients,
            customAllergens = itemAllergens,
            itemRecipeResult = itemRecipeResult,
            itemCustomNetWeight = itemCustomNetWeight,
            printableRecipes = printableIngredients,
            allGroupTags = groupTags,
            recipeSizeResult = recipeSizeResult,
            priceResult = priceResult
        )
        // A fresh random UUID identifies this box. The chosen variant, when present, is printed
        // instead of the item, and a null language choice counts as the primary language.
        val printableBox = PrintableBox(
            UUID.randomUUID(),
            date = date,
            primaryLanguageSelected = primaryLanguageSelected ?: true,
            entity = selectedVariant ?: nomeItem,
            copies = copies.value,
            labelTemplateId = labelTemplate?.id,
            labelCustomData = labelCustomData,
            labelTemplate = labelTemplateModel,
            selectedMenuId = selectedMenuId,
            printableModule = OpsPrinterDevice.PrintableModule.Labeling
        )
        // The recipe dialog closes before the print flow starts.
        dismissRecipeFragment()
        // An object with no overrides compiles only because every PrintCallback method has a
        // default body; this activity reacts to none of the results.
        PrintActivity.triggerPrintRequest(this, PrintRequest(printableBox, PrintRequest.RequestOrigin.Labeling), object : PrintCallback {})
    }
    //endregion

    //region User session
    override fun checkSession() {
        // Without a session manager, the remaining time counts as 0, so no timer starts.
        val remaining = sessionManager?.getSessionRemainingTime() ?: 0L
        // The old timer is cancelled first, so two timers never run at once.
        sessionTimer?.cancel()
        // A timer starts only for a session that has not expired and has time left.
        if (sessionManager?.isExpiredSession() == false && remaining > 0) {
            sessionTotalLength = sessionManager?.getSessionLength()
            sessionTimer = SessionCountDownTimer(1000L, this, remaining).also { it.start() }
        }
        // The colours are refreshed whether or not a timer started.
        colorUserSession()
    }

    override fun updateSessionToolbar(time: String, milliseconds: Long) {
        super.updateSessionToolbar(time, milliseconds)
        // A remaining time of 0 or less blanks and hides the time; the operator name is set either
        // way, empty when unknown.
        toolbarTimerValue?.text = if (milliseconds > 0) time else ""
        toolbarTimer?.text = sessionManager?.getSessionOperatorName() ?: ""
        toolbarTimerValue?.visibility = if (milliseconds > 0) View.VISIBLE else View.GONE
    }

    override fun endSession() {
        // The timer is cancelled before the base class ends the session; after that the popup
        // closes and the colours switch to the no-session colour.
        sessionTimer?.cancel()
        super.endSession()
        userSessionPopup?.dismiss()
        colorUserSession()
    }

    /** Green while a session runs, grey without one. */
    fun colorUserSession() {
        // A missing session manager counts as no session, since null == false is false.
        val running = sessionManager?.isExpiredSession() == false
        val color = ContextCompat.getColor(this, if (running) R.color.colorPrimary else R.color.user_session_text_color)
        toolbarUserImageView?.let { ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(color)) }
        toolbarTimer?.setTextColor(color)
        toolbarTimerValue?.setTextColor(color)
    }

    override fun onToolbarTimerClicked() {
        // With no manager, or with an expired session, the session dialog opens instead of the
        // popup.
        if (sessionManager?.isExpiredSession() != false) {
            showSessionDialog(null)
            return
        }
        val view = LayoutInflater.from(this).inflate(R.layout.popup_user_session, null)
        view.findViewById<TextView>(R.id.operatorName)?.text = sessionManager?.getSessionOperatorName()
        // The elapsed time is copied once, when the popup opens, and does not update afterwards.
        view.findViewById<TextView>(R.id.timeElapsed)?.text = toolbarTimerValue?.text
        // End session calls endSession, which also dismisses this popup.
        view.findViewById<Button>(R.id.endSessionButton)?.setOnClickListener { endSession() }
        userSessionPopupView = view
        // Focusable, so the popup takes key input and Back closes it.
        userSessionPopup = PopupWindow(view, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true).also {
            it.setOnDismissListener { userSessionPopupView = null }
            // Anchored to the window's top end and moved down by the toolbar's height so it sits
            // just under the toolbar; without a toolbar it uses the decor view with no offset.
            it.showAtLocation(toolbar ?: window.decorView, Gravity.TOP or Gravity.END, 0, toolbar?.height ?: 0)
        }
    }
    //endregion

    //region HomeFragmentListener
    override fun onMenuButtonClicked() {
        // A second tap closes a menu that is already open.
        if (menu?.isMenuShowing == true) {
            menu?.toggle()
        } else {
            // Touches are blocked while the menu opens, and the keyboard is hidden first; the
            // menu's open listener clears the flag.
            shouldConsumeTouchEvent = true
            Utilities.hideKeyboard(this)
            menu?.toggle()
        }
    }

    override fun updateRunningPreppingScheduleStatus(preppingRunningStatus: PreppingRunningStatus?) {
        this.preppingRunningStatus = preppingRunningStatus
    }

    override fun instantiateGoogleAPIClient() {
        // Reading lastLocation without location permission throws SecurityException, which is
        // caught here and logged; on success the logger is invoked with null.
        com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(this).let { client ->
            try {
                client.lastLocation.addOnSuccessListener { GeofenceLocationLogger.invoke(null) }
            } catch (e: SecurityException) {
                ZYLog.logLine("No location permission", javaClass.simpleName, e.message ?: "")
            }
        }
    }

    override fun startMonitoringLocationForHomeFragment() {
        instantiateGoogleAPIClient()
    }

    override fun homeFragmentResumed() {
        // Home highlights its own entry, id 0, and shows the menu button.
        selectMenuItem(0)
        showHideMenuButton(true)
    }

    /** Labels carry dates, so the modules open only while the device sets its date automatically. */
    override fun showAutomaticDateDialog() {
        // The Settings button opens the system date settings; Cancel only closes the dialog.
        android.app.AlertDialog.Builder(this)
            .setMessage(R.string.automatic_date_required)
            .setPositiveButton(R.string.settings) { _, _ -> startActivity(Intent(android.provider.Settings.ACTION_DATE_SETTINGS)) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
    //endregion

    //region Toolbar (MvvmFragmentListener)
    fun toShowBackButton(toShow: Boolean) {
        backButton?.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    override fun changeButtonColor(button: Int, color: Int) {
        findViewById<View>(button)?.setBackgroundColor(color)
    }

    override fun changeToolbarLeftButtonAction(action: Int) {
        // The tag holds an action code; onClick and onToolbarRightButtonClicked read the tags of
        // the print, email and right buttons.
        toolbarLeftButton?.tag = action
    }

    override fun changeToolbarRightButtonAction(action: Int) {
        // onToolbarRightButtonClicked switches on this code.
        toolbarRightButton?.tag = action
    }

    override fun changeToolbarEmailButtonAction(action: Int) {
        // Code 4 makes the email icon send the shown temperature logs; with any other code, a tap
        // does nothing.
        toolbarEmailIcon?.tag = action
    }

    override fun changeToolbarPrintButtonAction(action: Int) {
        // Code 4 prints the shown temperature logs as documents; any other code starts a general
        // print request.
        toolbarPrintIcon?.tag = action
    }

    override fun changeToolbarRightButtonTextColor(color: Int) {
        toolbarRightButton?.setTextColor(color)
    }

    override fun changeToolbarRightButtonBackgroundColor(color: Int) {
        toolbarRightButton?.setBackgroundColor(color)
    }

    override fun changeToolbarIcon(drawable: Drawable?) {
        toolbarIcon?.setImageDrawable(drawable)
        // The icon is shown only on tablets.
        toolbarIcon?.visibility = if (isTablet) View.VISIBLE else View.GONE
        // Flavors other than BohaOps tint the icon.
        if (!Flavor.isBohaOps()) {
            val tintColor = ContextCompat.getColor(this, R.color.page_icon_tint_color)
            toolbarIcon?.setColorFilter(PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN))
        }
    }

    override fun updateMediaNameInToolbar(mediaName: String) {
        toolbarTitle?.text = mediaName
    }

    override fun renameToolbar(title: String) {
        toolbarTitle?.text = title
    }

    override fun showHideMenuButton(toShow: Boolean) {
        toolbarMenuButton?.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    override fun onShowToolbar() {
        toolbar?.visibility = View.VISIBLE
    }

    override fun renameRightToolbarButton(title: String) {
        toolbarRightButton?.text = title
    }

    override fun renameLeftToolbarButton(title: String) {
        toolbarLeftButton?.text = title
    }

    override fun hideRightToolbarButton() {
        toolbarRightButton?.visibility = View.GONE
    }

    override fun hideLeftToolbarButton() {
        toolbarLeftButton?.visibility = View.GONE
    }

    override fun showRightToolbarButton() {
        toolbarRightButton?.visibility = View.VISIBLE
    }

    override fun showLeftToolbarButton() {
        toolbarLeftButton?.visibility = View.VISIBLE
    }

    override fun showEmailToolbarButton() {
        toolbarEmailIcon?.visibility = View.VISIBLE
    }

    override fun hideEmailToolbarButton() {
        toolbarEmailIcon?.visibility = View.GONE
    }

    override fun showPrintToolbarButton() {
        toolbarPrintIcon?.visibility = View.VISIBLE
    }

    override fun hidePrintToolbarButton() {
        toolbarPrintIcon?.visibility = View.GONE
    }

    override fun removeRightToolbarButton() {
        // Clears the text as well as hiding the button, unlike hideRightToolbarButton.
        toolbarRightButton?.text = ""
        toolbarRightButton?.visibility = View.GONE
    }

    override fun showBackButtonIcon() {
        toShowBackButton(true)
    }

    override fun hideBackButtonIcon() {
        toShowBackButton(false)
    }

    override fun showChecklistHelpIcon() {
    }

    override fun hideChecklistHelpIcon() {
    }

    override fun toShowFingerPrintIcon(toShow: Boolean) {
    }

    //region Checklist screen (CheckListUserSessionListener)
    /** A user was picked for a per-employee checklist: the toolbar shows the session that runs. */
    override fun startUserSession() = checkSession()

    /** The action runs in the running user session, or once the switch-user dialog has started one. */
    override fun getUserName(nextAction: () -> Unit) = if (isExpiredSession()) showSessionDialog(nextAction) else nextAction()

    override fun shouldShowToolbarEditButton(toShow: Boolean) {
        findViewById<View>(R.id.toolbar_checklist_edit_button)?.visibility = if (toShow) View.VISIBLE else View.GONE
    }

    // true enables the survey button and false disables it; its visibility is left alone.
    override fun shouldDisableChecklistSurveyButton(toShow: Boolean) {
        findViewById<View>(R.id.toolbar_checklist_survey_button)?.isEnabled = toShow
    }

    /** Edit mode was turned on or off: the edit button reads Done while it is on. */
    override fun toolbarEditModeClicked() {
        // Reads the checklist's edit mode after the change.
        findViewById<Button>(R.id.toolbar_checklist_edit_button)?.setText(if (ChecklistSingleton.instance?.isEditMode == true) R.string.done else R.string.edit_action)
    }
    //endregion

    override fun hideToolbar() {
        // On a phone, the toolbar stays visible.
        if (isTablet) {
            toolbar?.visibility = View.GONE
        }
    }

    override fun showToolbarHomeButton() {
        findViewById<View>(R.id.layout_toolbar_title)?.visibility = View.VISIBLE
    }

    override fun hideToolbarHomeButton() {
        findViewById<View>(R.id.layout_toolbar_title)?.visibility = View.GONE
    }

    override fun showSupportFragmentBackButtonIcon() {
        supportFragmentBackButton?.visibility = View.VISIBLE
    }

    override fun hideSupportFragmentBackButtonIcon() {
        supportFragmentBackButton?.visibility = View.GONE
    }

    override fun showShareButton() {
    }

    override fun hideShareButton() {
    }

    override fun hideToolbarOperatorName() {
        // Hides only the operator name; the session time keeps its own visibility.
        toolbarTimer?.visibility = View.GONE
    }

    override fun hideToolbarName() {
        // Clears the title text; the view itself stays visible.
        toolbarTitle?.text = ""
    }

    override fun goToPreviewCustomLabelFragment(labelTemplate: LabelTemplateModel, numberOfAddedViews: Int?) {
        // Only the arguments that newInstance builds are used, as navigation arguments; the
        // fragment object itself is discarded, and requireArguments throws if it has none.
        navController?.navigate(3001, PreviewCustomLabelFragment.newInstance(labelTemplate, numberOfAddedViews).requireArguments())
    }

    /** A label chosen on the custom labels screen stays in the designer; its preview tool opens the preview, which prints it. */
    override fun onLabelSelected(label: LabelTemplateModel?) {
    }

    /** The export dialog saved its fields: the custom label on screen goes out by e-mail under them. */
    override fun onExportClicked() {
        // The export goes to the first custom labels screen among the nav host's fragments;
        // without one, nothing happens.
        navHostFragment?.childFragmentManager?.fragments.orEmpty().filterIsInstance<CustomLabelsFragment>().firstOrNull()?.exportLabel()
    }

    override fun goToNotificationDetailsFragment(orderId: String) {
        // The order id goes under the key param1.
        navController?.navigate(2001, bundleOf("param1" to orderId))
    }
    //endregion

    //region Support, settings, PDF viewer
    override fun hideToolbarButton() {
        hideRightToolbarButton()
    }

    override fun onEmailActionTapped(supportEmailFromPortal: String) {
        Utilities.sendEmailToSupport(this, supportEmailFromPortal)
    }

    override fun onChatActionTapped() {
        navController?.navigate(1701)
    }

    /** Settings on a phone while a details screen is stacked over its menu: the back arrow takes the menu button's place. */
    override fun showToolbarUserIcon(visible: Boolean) {
        // The user image and the back button share the flag, so both show or both hide.
        toolbarUserImageView?.visibility = if (visible) View.VISIBLE else View.GONE
        toShowBackButton(visible)
    }

    override fun downloadMediaFiles() {
        // With no download service running, these three calls do nothing.
        SubWayApplication.downloadMediaFilesService?.downloadFiles()
    }

    override fun stopDownloadMediaFiles() {
        SubWayApplication.downloadMediaFilesService?.stopDownload()
    }

    override fun deleteDownloadedMediaFiles() {
        SubWayApplication.downloadMediaFilesService?.deleteMediaFiles()
    }

    override fun onClose() {
        // Closing the viewer hides both of its icons.
        hidePrintToolbarButton()
        hideEmailToolbarButton()
    }

    override fun emailEnabled(enabled: Boolean) {
        toolbarEmailIcon?.isEnabled = enabled
    }

    override fun printEnabled(enabled: Boolean) {
        toolbarPrintIcon?.isEnabled = enabled
    }
    //endregion

    override fun onClick(v: View) {
        // Each toolbar view is told apart by its id; a view with no case does nothing.
        when (v.id) {
            R.id.btnMenu -> onMenuButtonClicked()
            R.id.backButton -> onBackPressed()
            // Runs the support screen's own back handling, finding the screen among the nav host's
            // fragments.
            R.id.supportFragmentBackButton -> navHostFragment?.childFragmentManager?.fragments.orEmpty()
                .filterIsInstance<SupportFragment>().firstOrNull()?.backButtonClicked()
            R.id.layout_toolbar_title -> navController?.navigateToHomeFragment()
            R.id.image_view_user, R.id.toolbar_timer_value -> onToolbarTimerClicked()
            // Code 4 fetches the shown temperature logs and passes only their file names to
            // PrintDocumentActivity; any other code sends an empty print request with
            // ToolbarPrintCallback.
            R.id.toolbar_print_icon -> if (v.tag == 4) fetchShownTempLogs { files ->
                startActivity(Intent(this, PrintDocumentActivity::class.java)
                    .putStringArrayListExtra(PrintDocumentActivity.ARG_LINKS, ArrayList(files.map { it.name })))
            } else PrintActivity.triggerPrintRequest(this, PrintRequest(), ToolbarPrintCallback())
            // The email icon acts only for code 4.
            R.id.toolbar_email_icon -> if (v.tag == 4) fetchShownTempLogs { emailFiles(it) }
            R.id.toolbar_right_button -> onToolbarRightButtonClicked(v)
            // The checklist buttons only post events on the checklist bus.
            R.id.toolbar_checklist_edit_button -> ChecklistMainBus.getInstance()?.send(ChecklistEditModeClicked())
            R.id.toolbar_checklist_survey_button -> ChecklistMainBus.getInstance()?.send(ChecklistPerEmployeeClicked())
        }
    }

    /** The right toolbar button runs the action code that the shown screen gave it. */
    private fun onToolbarRightButtonClicked(v: View) {
        // Also looks one level into each fragment's children, since a screen may sit inside
        // another fragment.
        val shown = navHostFragment?.childFragmentManager?.fragments.orEmpty()
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
        // The tag is the code the shown screen set through changeToolbarRightButtonAction; an
        // unknown code, or a missing screen, does nothing.
        when (v.tag) {
            3 -> shown.filterIsInstance<PreppingFragment>().firstOrNull()?.onClick(v)
            4 -> shown.filterIsInstance<TemperatureLogsFragment>().firstOrNull()?.setSelectionModeStarted()
            9 -> shown.filterIsInstance<PreppingThawingDailyScheduleFragment>().firstOrNull()?.startAddPreppingThawingUnscheduled()
            10 -> shown.filterIsInstance<PreppingThawingWeeklyScheduleFragment>().firstOrNull()?.startAddPreppingThawingUnscheduled()
            // Codes 5 and 11 act as Back.
            5, 11 -> onBackPressed()
            16 -> SelectTimerTemplateDialogFragment().show(supportFragmentManager, SelectTimerTemplateDialogFragment::class.simpleName)
            18 -> shown.filterIsInstance<SupportChatFragment>().firstOrNull()?.tryStartChat()
            // The export dialog gets the selected template's name, which is null when there is no
            // selection or no such screen.
            20 -> CustomLabelExportDialogFragment.newInstance(shown.filterIsInstance<CustomLabelsFragment>().firstOrNull()?.selectedTemplate?.name, null)
                .show(supportFragmentManager, CustomLabelExportDialogFragment::class.java.simpleName)
        }
    }

    /** Action 4: the logs picked on the temperature logs screen, or the one the PDF viewer shows, downloaded as the viewer does. */
    private fun fetchShownTempLogs(callback: (ArrayList<File>) -> Unit) {
        val shown = navHostFragment?.childFragmentManager?.fragments.orEmpty()
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
        // Example: when logs are picked on the logs screen, their report names are used. Otherwise
        // the PDF viewer's single measurement id becomes a one-item list. With neither screen
        // shown, the method returns and the callback never runs.
        val ids = shown.filterIsInstance<TemperatureLogsFragment>().firstOrNull()?.getReportNames()
            ?: arrayListOf(shown.filterIsInstance<PdfViewerFragment>().firstOrNull()?.measurementId ?: return)
        TempLogPdfManager.fetchAllPdfs(this, ids, callback)
    }

    /** As the web report e-mails its PDF: the in-app e-mail dialog, or the device's client with the first file. */
    private fun emailFiles(files: List<File>) {
        val store = SubWayApplication.getCurrentStoreNumber()
        // The in-app dialog gets every file, while the device's own client receives only the first
        // one.
        if (!UserDefaultManager.getSendEmailDeviceClientEnabled()) {
            SendEmailDialogFragment.newInstance(files.map { it.absolutePath }, SendEmailDialogFragment.EmailType.TemperatureLog,
                getString(R.string.email_report_title_s, store), getString(R.string.email_report_body_s, store))
                .show(supportFragmentManager, SendEmailDialogFragment::class.simpleName)
        } else EmailService.emailFromViewController(this, "", getString(R.string.email_report_title_s, store),
            getString(R.string.email_report_body_s, store), false, null, files.firstOrNull()?.absolutePath)
    }

    // Toggles the menu the same way the toolbar menu button does.
    override fun openMenu() = onMenuButtonClicked()

    /** A sync asked for by a screen ends like a pull to refresh: SyncDone tells the screens to reload. */
    override fun onSyncTriggered(showProgressDialog: Boolean, isManualSync: Boolean) {
        // The dialog is sent only when asked. The sync's result is not examined, and the
        // configuration sync that follows runs on the UI thread as a pull to refresh, so it sends
        // no second dialog.
        if (showProgressDialog) MainBus.getInstance()?.send(ShowProgressDialog())
        OfflineDataManager.sync(this, isManualSync = isManualSync) { _, _ ->
            runOnUiThread { syncConfigurationAndLicensing(true, null) }
        }
    }

    // Shows the dialog and counts as a manual sync.
    override fun sync() = onSyncTriggered(true, true)

    override fun onScaleChange() {
        startActivity(Intent(this, ScaleActivity::class.java))
    }

    /** The batch dialog is shown by tag; this activity keeps no reference to it. */
    override fun nullifyBatchPrintDialog() {}

    override fun onTemperatureLogsSelected(number: Int) {
        // Email and print stay enabled while at least one log is selected; 0 disables both.
        emailEnabled(number > 0)
        printEnabled(number > 0)
    }

    override fun onSelectionToggle(enabled: Boolean) {
        // Selection mode turns the right button into Cancel; otherwise it reads Select.
        renameRightToolbarButton(getString(if (enabled) R.string.cancel else R.string.select))
    }

    override fun onLogoutClicked() = Utilities.signOut(this)

    override fun showUnscheduled(scheduleDate: Date) {
        AddUnschedulePreppingFragment.newInstance(scheduleDate)
            .show(supportFragmentManager, AddUnschedulePreppingFragment::class.java.simpleName)
    }

    /** A saved unscheduled prepping joins the daily list that is shown. */
    override fun unscheduledCreated(preppingModel: PreppingThawingScheduleModel) {
        // The first daily schedule screen among the nav host's fragments rebuilds its list; with
        // none shown, nothing happens.
        navHostFragment?.childFragmentManager?.fragments.orEmpty().filterIsInstance<PreppingThawingDailyScheduleFragment>()
            .firstOrNull()?.rebuildPreppingThawingList()
    }

    override fun openWeatherDialog(topMargin: Int) {
        // The top margin goes to the dialog's constructor.
        WeatherDialogFragment(topMargin).show(supportFragmentManager, WeatherDialogFragment::class.java.simpleName)
    }

    /** Prepping's count refresh may end off the main thread. */
    override fun toggleRefreshCountDialog(show: Boolean) = runOnUiThread {
        // Uses the same shared progress dialog manager as the bus events.
        if (show) ProgressDialogManager.getInstance().show(supportFragmentManager, getString(R.string.syncing_data))
        else ProgressDialogManager.getInstance().hide()
    }

    override fun startMonitoringLocationForPrepping() = instantiateGoogleAPIClient()

    override fun openTimerTemplate(timerTemplate: TimerTemplate?) {
        // A template prefills the timer dialog; null opens an empty one.
        val dialog = timerTemplate?.let { CustomTimerDialogFragment.newTimerWith(it) } ?: CustomTimerDialogFragment()
        dialog.show(supportFragmentManager, CustomTimerDialogFragment::class.simpleName)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true ends dispatch here, so no view sees the touch.
        if (shouldConsumeTouchEvent) return true
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the bus subscription and any pending schedule insert from calling back.
        compositeDisposable.dispose()
        // Windows still showing are dismissed with the activity, since Android reports a window
        // left open after its activity is destroyed as leaked.
        userSessionPopup?.dismiss()
        batchProgressDialog?.dismiss()
    }
}

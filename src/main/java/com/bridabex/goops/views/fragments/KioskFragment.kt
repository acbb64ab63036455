/*
 * Drives a kiosk screen in which a menu spinner chooses a menu, a category tree for that menu is
 * built from the local database, and the selected category fills a grid of items and config
 * presets. The search text and the primary-or-secondary language choice decide which DAO queries
 * and sort keys createTree and setupItemsGridList use. Search text is debounced and wrapped in %
 * wildcards first. A SyncDone after a sync this fragment started, or any UpdateKiosk event,
 * re-runs populateKiosk with afterSync set. When the display option is 2, hidden virtual cells are
 * measured to fit the text before the grid is shown.
 */
package com.bridabex.goops.views.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jakewharton.rxbinding2.view.RxView
import com.mcxiaoke.koi.ext.app
import com.mcxiaoke.koi.ext.onClick
import com.neovisionaries.i18n.LanguageAlpha3Code
import com.bridabex.goops.NomeSettingsManager
import com.bridabex.goops.R
import com.bridabex.goops.adapters.CategoryNodeBinder
import com.bridabex.goops.adapters.KioskImageItemAdapter
import com.bridabex.goops.adapters.LangAdapter
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.sync.kiosk.NomeStore
import com.bridabex.goops.database.kiosk.NomeCategory
import com.bridabex.goops.database.kiosk.NomeConfigPreset
import com.bridabex.goops.database.kiosk.NomeConfigPresetResult
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.kiosk.NomeMenu
import com.bridabex.goops.database.kiosk.result.CategoryResult
import com.bridabex.goops.database.kiosk.result.ItemResult
import com.bridabex.goops.interfaces.SyncListener
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.labelling.viewmodels.LabellingViewModel
import com.bridabex.goops.labelling.viewmodels.factory.LabellingViewModelFactory
import com.bridabex.goops.labelling.viewmodels.repositories.SharedLabelingViewModel
import com.bridabex.goops.locale.LocaleManager
import com.bridabex.goops.manager.ADPrinterManager
import com.bridabex.goops.manager.KioskDataManager
import com.bridabex.goops.manager.PrintLabelsManager
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.repository.PrinterConnectionStatusRepository
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.TokenCredentials
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.treeView.TreeNode
import com.bridabex.goops.treeView.TreeViewAdapter
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.RxSearch
import com.bridabex.goops.utilities.TerminalSharedPreferences
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.VerticalTextView
import com.bridabex.goops.utilities.afterViewMeasured
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.SyncDone
import com.bridabex.goops.utilities.bus.events.usersession.UpdateKiosk
import com.bridabex.goops.utilities.formatForKioskView
import com.bridabex.goops.utilities.getFullLanguageName
import com.bridabex.goops.views.AutoResizerTextView
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.inventory.model.DailyProductionReport
import com.bridabex.inventory.model.StoreConfig
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/**
 * The host activity must implement five listener interfaces; onAttach casts it to each one and
 * throws at once if any is missing. Item taps from the grid adapter, language picks from the popup
 * and pull-to-refresh all come back through the interfaces implemented here.
 */
class KioskFragment : MvvmFragment(), KioskImageItemAdapter.ItemAdapterInterface, LangAdapter.LangSelectedListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Implemented by the host activity. The fragment calls only the recipe-opening methods here,
     * passing the current category id, menu id, tenant id and the grid's item list.
     */
    interface KioskFragmentListener {
        /**
         * showContent is false for a normal tap and true for a long press; items is the itemsList
         * in its current order, without config presets.
         */
        fun openRecipeFragment(
            nomeItem: NomeItem,
            categoryId: String?,
            menuId: String?,
            tenantId: String?,
            showContent: Boolean,
            items: List<ItemResult>?
        )

        fun openRecipeFragmentWithConfigPreset(
            categoryId: String?,
            menuId: String?,
            tenantId: String?,
            showContent: Boolean,
            configPreset: NomeConfigPreset?,
            items: List<ItemResult>?
        )

        fun goToPrinterSettings()

        fun goToMissingReportFromBatchDialog(
            storeConfig: StoreConfig?,
            dailyProductionReport: DailyProductionReport?
        )
    }

    /**
     * Receives the text size, in pixels as TextView.textSize reports it, that a hidden virtual
     * cell settled on after being laid out at a given cell size.
     */
    interface AfterViewMeasuredListener {
        fun onViewMeasuredTextSize(textSize: Float)
    }

    /**
     * Opened by a tap on the menuItem image in the header.
     */
    interface MenuDrawerListener {
        fun openMenu()
    }

    /**
     * Set in onAttach by casting the host activity; it stays null only if the fragment was never
     * attached.
     */
    private var listener: KioskFragmentListener? = null
    private var menuDrawerListener: MenuDrawerListener? = null
    private var parentListener: MvvmFragment.MvvmFragmentListener? = null
    private var printManager: PrintLabelsManager? = null
    /**
     * Receives the id and names of whichever category is currently treated as selected, each time
     * createTree or a category click changes it.
     */
    private var adPrinterManager: ADPrinterManager? = null

    /**
     * The database and kioskDataManager are created in onCreate only when a context is present;
     * every later use goes through ?. and is skipped while they are null.
     */
    private var appDatabase: AppDatabase? = null
    private var kioskDataManager: KioskDataManager? = null
    private var appPrefs: AppSharedPreferences? = null
    private var terminalPrefs: TerminalSharedPreferences? = null
    private var tenantId: String? = null
    /**
     * Read from UserDefaultManager in onViewCreated before populateKiosk runs; it scopes the menu,
     * store and config preset queries.
     */
    private var storeNumber: String? = null

    /**
     * Shared by reference with spinnerArrayAdapter, so a spinner position indexes straight into
     * this list. It is refilled in place by populateKiosk rather than replaced.
     */
    private val menuList = mutableListOf<NomeMenu>()
    /**
     * Backs spinnerLocationAdapter in the same way; setUpLocationSpinner clears and refills it
     * from the database on every call.
     */
    private val storeSubLocationList = mutableListOf<NomeStore>()
    private var spinnerArrayAdapter: ArrayAdapter<NomeMenu>? = null
    private var spinnerLocationAdapter: ArrayAdapter<NomeStore>? = null
    /**
     * Null until the menu spinner reports a selection, or until the afterSync path falls back to
     * the first menu; clearMenu resets it to null.
     */
    private var selectedMenu: NomeMenu? = null

    /**
     * Rebuilt by createTree. It starts as a flat list of matching categories and ancestors, and
     * after buildCategoryTreeWithResult it holds the entries whose subCategory lists are nested
     * into TreeNodes.
     */
    private var categoryPerMenuList: MutableList<CategoryResult>? = mutableListOf()
    private var categoryAdapter: TreeViewAdapter? = null
    /**
     * Position of the highlighted row in the category RecyclerView. Together with
     * categorySelectedId it lets createTree(false) restore the selection after a rebuild.
     */
    private var categorySelectedPosition: Int? = null
    private var categorySelectedId: String? = null
    /**
     * Starts true, so the first call to showHideCategories hides the tree.
     */
    private var categoryMenyExpanded: Boolean = true

    /**
     * Items of the selected category after the variant filter, possibly with PLU matches appended.
     * The alphabetic and section-position paths sort it in place; it is also handed to the recipe
     * callbacks.
     */
    private var itemsList: MutableList<ItemResult>? = mutableListOf()
    private var newItemsList: ArrayList<ItemResult>? = null
    private var itemAdapter: KioskImageItemAdapter? = null

    private lateinit var syncListener: SyncListener
    /**
     * Set before this fragment asks for a sync; registerToBus only repopulates on SyncDone while
     * it is true, and then clears it.
     */
    private var isPullToRefreshTriggered = false
    private val sharedLabellingViewModel: SharedLabelingViewModel by activityViewModels()
    private val printerSettingsViewModel: PrinterSettingsViewModel by activityViewModels()

    /**
     * True when the search text matched category names themselves. setupItemsGridList then lists a
     * name-matched category's full items, and getConfigPresets returns all presets instead of
     * searching them.
     */
    private var filteredCategory: Boolean = false
    private var langPopup: PopupWindow? = null
    private var languages: ArrayList<String>? = null

    private var labellingViewModel: LabellingViewModel? = null
    /**
     * Either empty or the search text wrapped as "%text%"; for example typing ham gives "%ham%".
     * Every category, item and preset search query receives it.
     */
    private var mQuery: String = ""
    private lateinit var userSessionListener: UserSessionListener
    private val compositeDisposable = CompositeDisposable()
    /**
     * Persisted under PREFS_APP_PRIMARY_LANG_SELECTED. It picks primary or secondary-language DAO
     * queries, sort keys and displayed names throughout.
     */
    private var primaryLanguageSelected = true

    /**
     * throttleFirst window for the batch print button: the first tap passes and further taps
     * within 1500 ms are dropped.
     */
    private val buttonClickInterval = 1500L

    /**
     * Parsed from the itemDisplayOptionId setting by getDisplaySettings. Option 2 makes
     * setGridRecyclerView fit text by measuring before showing the grid; options 1 and 2 read a
     * minimum font size, others a fixed size.
     */
    private var itemDisplayOption: Int? = null
    private var itemDisplayMinTextSize: Float? = null
    private var itemDisplayFixedTextSize: Float? = null

    /**
     * Adapter position of the last clicked category row, reset to -1 by every createTree, so the
     * previously highlighted row can be redrawn when another is clicked.
     */
    var previousIndex: Int = -1

    private var batchCountDownTimer: CountDownTimer? = null

    /**
     * One-shot flag: it is cleared after the first not-connected status on a normal device, and by
     * any other printer status, so the discovery request goes out at most once.
     */
    private var shouldShowPrinterDiscoveryDialog: Boolean = true

    /**
     * Last step of the text-fitting chain. Both fitted sizes go to the adapter and it rebinds,
     * then after 25 ms the grid, kept INVISIBLE by setGridRecyclerView, is revealed so cells are
     * not first drawn at the unfitted size.
     */
    internal fun setTextSize(textSize: Float, fitImageTextSize: Float?) {
        itemAdapter?.fitTextSize = textSize

        // The image-cell size is optional; when it is null the adapter keeps its previous
        // fitImageTextSize.
        fitImageTextSize?.let { itemAdapter?.fitImageTextSize = it }

        itemAdapter?.notifyDataSetChanged()

        // A Handler built with no arguments binds to the calling thread's looper; this method is
        // reached from a View.post callback, so the reveal runs on the main thread.
        val hideTextViewHandler = Handler()
        hideTextViewHandler.postDelayed({
            view?.findViewById<RecyclerView>(R.id.itemsRecyclerView)?.visibility = View.VISIBLE
        }, 25)
    }

    /**
     * Sets up the labelling view model and the managers that need a context. The database and
     * managers stay null when no context is present.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModelFactoryLabelling = LabellingViewModelFactory(app)

        labellingViewModel =
            ViewModelProvider(this, viewModelFactoryLabelling)[LabellingViewModel::class.java]

        context?.let { context ->
            printManager = PrintLabelsManager(context)
            adPrinterManager = ADPrinterManager(context)
            appDatabase = AppDatabase.getAppDatabase(context)
            appDatabase?.let {
                kioskDataManager = KioskDataManager(context, it)
            }
            appPrefs = AppSharedPreferences.getInstance(context)
            terminalPrefs = TerminalSharedPreferences.getInstance(context)
        }
    }

    /**
     * Only inflates the layout; all wiring happens in onViewCreated once the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_kiosk, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerToBus()

        storeNumber = UserDefaultManager.getStoreNumber()

        printerSettingsViewModel.subscribePrinterListener()

        // A not-connected status may launch printer discovery once; any other status disables it
        // for the rest of this fragment's life.
        printerSettingsViewModel.printerConnectionStatus.observe(viewLifecycleOwner) { status ->
            when (status) {
                PrinterConnectionStatusRepository.PrinterConnectionStatus.NotConnected,
                PrinterConnectionStatusRepository.PrinterConnectionStatus.NotConnectedNoError -> {
                    checkAndShowPrinterDiscoveryDialog()
                }

                else -> {
                    shouldShowPrinterDiscoveryDialog = false
                }
            }
        }

        // Restores the language choice before populateKiosk sorts the menus by name or secondary
        // name.
        context?.let {
            terminalPrefs?.let {
                primaryLanguageSelected = it.getBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
            }

            getDisplaySettings()
        }

        val bottomToolbar = requireView().findViewById<LinearLayout>(R.id.bottomToolbar)
        // The bottom toolbar is only shown for the BohaOps flavor; the keyboard listener below
        // repeats the same rule when the keyboard closes.
        bottomToolbar.visibility = if (Flavor.isBohaOps()) View.VISIBLE else View.GONE

        populateKiosk()

        parentListener?.onShowToolbar()

        // startWith(0) writes the date at once, then the interval rewrites it every 60 s on the
        // main thread until onDestroy disposes the subscription.
        compositeDisposable.add(
            Observable.interval(60000, TimeUnit.MILLISECONDS)
                .startWith(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The view is looked up on each tick and may be null after the view is
                    // destroyed, so the update is then skipped.
                    val date: TextView? = this.view?.findViewById(R.id.dateTextView)
                    date?.text = Calendar.getInstance(Locale.getDefault()).time.formatForKioskView()
                }
        )

        requireView().findViewById<ImageView>(R.id.menuItem).setOnClickListener {
            menuDrawerListener?.openMenu()
        }

        requireView().findViewById<RelativeLayout>(R.id.menuRelative).setOnClickListener {
            // menuRelative is the strip shown while the categories are hidden; tapping it, or
            // menuLayout below, toggles the panel.
            showHideCategories()
        }

        // setup touch listener
        requireView().findViewById<ConstraintLayout>(R.id.mainLayout).setOnTouchListener { v, event ->
            if (v !is SearchView) {
                // Any touch on the main layout hides the keyboard and clears search focus.
                // Returning false leaves the touch unconsumed so normal handling continues.
                activity?.let {
                    Utilities.hideKeyboard(it)
                    this.view?.findViewById<SearchView>(R.id.searchView)?.clearFocus()
                }
            }
            false
        }

        // Same keyboard dismissal for touches on the category tree; false lets the tree still
        // scroll and receive clicks.
        requireView().findViewById<RecyclerView>(R.id.categoryTreeView)?.setOnTouchListener { v, event ->
            if (v !is SearchView) {
                activity?.let {
                    Utilities.hideKeyboard(it)
                    this.view?.findViewById<SearchView>(R.id.searchView)?.clearFocus()
                }
            }
            false
        }

        // Same keyboard dismissal for the item grid, again without consuming the touch.
        requireView().findViewById<RecyclerView>(R.id.itemsRecyclerView)?.setOnTouchListener { v, event ->
            activity?.let {
                Utilities.hideKeyboard(it)
                this.view?.findViewById<SearchView>(R.id.searchView)?.clearFocus()
            }
            false
        }

        requireView().findViewById<SearchView>(R.id.searchView)?.setOnClickListener {
            // Expands the search view on any tap, not only on its icon.
            this.view?.findViewById<SearchView>(R.id.searchView)?.isIconified = false
        }

        // Applies the stored keyboard type to the icon and the search input type before the user
        // can type.
        changeKeyboardIcon()

        requireView().findViewById<ImageView>(R.id.keyboardInputType)?.setOnClickListener {
            // Flips the stored keyboard type, redraws the icon and input type from it, then opens
            // and focuses search so the new keyboard shows.
            storeInputType()
            changeKeyboardIcon()
            this.view?.findViewById<SearchView>(R.id.searchView)?.isIconified = false
            this.view?.findViewById<SearchView>(R.id.searchView)?.requestFocus()
        }

        requireView().findViewById<LinearLayout>(R.id.menuLayout)?.setOnClickListener {
            showHideCategories()
        }

        // Each search text change, after 500 ms of quiet, sets mQuery and rebuilds the tree with
        // the category selection cleared. An empty query resets mQuery to "" so the full menu
        // returns; a null emission leaves mQuery as it was but still rebuilds.
        compositeDisposable.add(
            RxSearch.fromSearchView(requireView().findViewById(R.id.searchView) as SearchView)
                .debounce(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it?.let { query ->
                        mQuery = if (query.isEmpty()) "" else "%$query%"
                    }
                    createTree(true)
                })

        requireView().findViewById<SearchView>(R.id.searchView)?.findViewById<ImageView>(R.id.search_close_btn)
            ?.setOnClickListener {
                // Resets everything by hand and rebuilds the tree right away instead of waiting
                // for the debounced search stream.
                activity?.let {
                    Utilities.hideKeyboard(it)
                    mQuery = ""
                    this.view?.findViewById<SearchView>(R.id.searchView)?.setQuery(mQuery, false)
                    this.view?.findViewById<SearchView>(R.id.searchView)?.clearFocus()
                    this.view?.findViewById<SearchView>(R.id.searchView)?.isIconified = true
                    createTree(true)
                }
            }

        // Any value from the shared searchQuery clears the typed text and mQuery and focuses the
        // search field; the tree is not rebuilt here.
        sharedLabellingViewModel.searchQuery.observe(viewLifecycleOwner) {
            mQuery = ""
            this.view?.findViewById<SearchView>(R.id.searchView)?.setQuery(mQuery, false)
            this.view?.findViewById<SearchView>(R.id.searchView)?.requestFocus()
        }

        // While the soft keyboard is open, the keyboard-type toggle is shown and the bottom
        // toolbar hidden; on close the toolbar follows the BohaOps flavor rule again.
        KeyboardVisibilityEvent.setEventListener(activity, { isVisible ->
            if (isVisible) {
                this.view?.findViewById<ImageView>(R.id.keyboardInputType)?.visibility = View.VISIBLE
                this.view?.findViewById<LinearLayout>(R.id.bottomToolbar)?.visibility = View.GONE
            } else {
                this.view?.findViewById<ImageView>(R.id.keyboardInputType)?.visibility = View.GONE
                this.view?.findViewById<LinearLayout>(R.id.bottomToolbar)?.visibility =
                    if (Flavor.isBohaOps()) View.VISIBLE else View.GONE
            }
        })

        // Pull-to-refresh can only be used when the pull-to-sync setting is on; onRefresh handles
        // the gesture.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutKiosk)
            .isEnabled = UserDefaultManager.getPullToSync()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutKiosk).setOnRefreshListener(this)

        ZYLog.logLine(
            "View created",
            this::class.java.simpleName,
            "Locale = ${terminalPrefs?.getString("PREFS_APP_LOCALE", "en-US")?.let { getFullLanguageName(it) }}"
        )
    }

    /**
     * Rebuilds the category tree for selectedMenu and mQuery, chooses the selected category and
     * fills the grid. With clearSelectedCategory true the previous selection is forgotten and the
     * first leaf category is chosen; with false the stored id is looked up again in the new tree.
     */
    private fun createTree(clearSelectedCategory: Boolean) {
        if (clearSelectedCategory) {
            categorySelectedId = null
            categorySelectedPosition = null
        }

        // Without this, the first click after a rebuild would redraw a row position from the old
        // tree.
        previousIndex = -1

        val treeViewList = ArrayList<TreeNode<*>>()

        // With no search, all categories of the menu are loaded; with a search, only categories
        // holding items that match mQuery in the chosen language. A null selectedMenu leaves the
        // list null, and every later step then does nothing.
        if (mQuery.isEmpty()) {
            categoryPerMenuList = selectedMenu?.id?.let {
                appDatabase?.nomeCategoryDao()
                    ?.getCategories(it)?.toMutableList()
            }
        } else {
            if (primaryLanguageSelected) {
                categoryPerMenuList = selectedMenu?.id?.let {
                    appDatabase?.nomeCategoryDao()
                        ?.filterCategoriesByItems(
                            it,
                            mQuery
                        )?.toMutableList()
                }
            } else {
                categoryPerMenuList = selectedMenu?.id?.let {
                    appDatabase?.nomeCategoryDao()
                        ?.filterCategoriesByItemsSecLanguage(
                            it,
                            mQuery
                        )?.toMutableList()
                }
            }
        }

        // Categories matched through PLU keys (GoOps only) and through config presets for this
        // store are appended as well, with mQuery passed through. Duplicates they cause are
        // removed later by distinctBy.
        selectedMenu?.id.let { menuId ->
            if (Flavor.isGoOps()) {
                val keyType = "PLU"
                appDatabase?.nomeCategoryDao()?.let {
                    val categoryResults = menuId?.let { it1 -> it.filterCategoriesByPLU(it1, mQuery, keyType) }
                    categoryResults?.let { it1 -> categoryPerMenuList?.addAll(it1) }
                }
            }

            appDatabase?.nomeCategoryDao()?.let {
                val categoryResults = menuId?.let { it1 ->
                    it.filterCategoriesByConfigPresets(
                        it1,
                        mQuery,
                        storeNumber
                    )
                }
                categoryResults?.let { it1 -> categoryPerMenuList?.addAll(it1) }
            }
        }

        // The loop walks a copy because fixCategoryParents appends ancestors to
        // categoryPerMenuList; adding to the list being iterated would throw
        // ConcurrentModificationException.
        val categoryListToIterate = mutableListOf<CategoryResult>()

        categoryPerMenuList?.let {
            categoryListToIterate.addAll(
                it
            )
        }
        categoryListToIterate.forEach { category ->
            fixCategoryParents(catResult = category)
        }

        // Reset on every rebuild; it only becomes true when categories match the search text by
        // their own names.
        filteredCategory = false

        var filteredCategoryList: MutableList<CategoryResult>? = null

        if (mQuery.isNotEmpty()) {
            ZYLog.logLine(
                "Search text = $mQuery",
                KioskFragment::class.java.simpleName,
                "Language = ${terminalPrefs?.getString("PREFS_APP_LOCALE", "en-US")?.let { getFullLanguageName(it) }}"
            )

            // Categories whose own names match the pattern, in the chosen language, are appended,
            // and filteredCategory records whether any were found.
            if (primaryLanguageSelected) {
                filteredCategoryList =
                    selectedMenu?.id?.let {
                        appDatabase?.nomeCategoryDao()
                            ?.filterCategoriesByQuery(it, mQuery)
                            ?.toMutableList()
                    }
            } else {
                filteredCategoryList =
                    selectedMenu?.id?.let {
                        appDatabase?.nomeCategoryDao()
                            ?.filterCategoriesByQuerySecLanguage(
                                it,
                                mQuery
                            )
                            ?.toMutableList()
                    }
            }

            filteredCategoryList?.let { filteredCategoryResult ->
                if (filteredCategoryResult.isNotEmpty()) {
                    filteredCategory = true

                    categoryPerMenuList?.addAll(filteredCategoryResult)
                } else {
                    filteredCategory = false
                }
            }
        }

        // distinctBy keeps the first entry per category id. For example, a category matched by an
        // item and again by its name appears once. Entries whose category is null share the key
        // null, so only one of them survives.
        categoryPerMenuList = categoryPerMenuList?.distinctBy { it.category?.id }?.toMutableList()

        // Ancestors of the name-matched categories are added after the dedupe; fixCategoryParents
        // first looks for each parent in the list and adds only those not present.
        filteredCategoryList?.let { filteredCategoryResult ->
            filteredCategoryResult.forEach { category ->
                fixCategoryParents(catResult = category)
            }
        }

        // When category collapsing is disabled, every root node is expanded fully further down.
        val collapseCategories =
            UserDefaultManager.getSyncUserDefault("SETTINGS_COLLAPSE_CATEGORIES_KIOSK") as OptionSetFromPortalStatus

        // If every category has the same order value, they are sorted by name, using the secondary
        // name with primary fallback in secondary language; otherwise by order. Orders [0, 0, 0]
        // give alphabetical sorting, [1, 3, 2] give 1, 2, 3. An empty list yields zero distinct
        // values and is left unsorted.
        val distinctCategoryList = categoryPerMenuList?.map { it.order }?.distinct()

        val listOfDistinctValuesOfOrder = distinctCategoryList?.toSet()?.toTypedArray()

        var isSameValue = false

        listOfDistinctValuesOfOrder?.let {
            isSameValue = it.size == 1
        }

        if (isSameValue) {
            if (primaryLanguageSelected) {
                if ((categoryPerMenuList?.size ?: 0) > 1) {
                    categoryPerMenuList?.sortWith(compareBy { it.category?.name })
                }
            } else {
                if ((categoryPerMenuList?.size ?: 0) > 1) {
                    categoryPerMenuList?.sortWith(
                        compareBy {
                            // fall back to the primary name when there is no secondary name
                            it.category?.secName ?: it.category?.name
                        }
                    )
                }
            }
        } else {
            if ((categoryPerMenuList?.size ?: 0) > 1) {
                categoryPerMenuList?.sortWith(compareBy { it.order })
            }
        }

        // buildCategoryTreeWithResult receives the flat sorted list; the loop below treats each
        // returned entry as a root and nests its subCategory lists.
        categoryPerMenuList = categoryPerMenuList?.let {
            kioskDataManager?.buildCategoryTreeWithResult(
                it,
                null
            )?.toMutableList()
        }

        // Each root becomes a TreeNode with children added recursively.
        categoryPerMenuList?.forEach { catResult ->
            val categoryParent: TreeNode<CategoryResult> = TreeNode(catResult)
            addSubCategories(catResult, categoryParent)

            if (!collapseCategories.isEnabled) {
                categoryParent.expandAll()
            }
            treeViewList.add(categoryParent)
        }

        // Default selection: the descent from the first root stops at the first node without
        // children or not marked isParent. The unchecked cast assumes every node holds a
        // CategoryResult.
        val firstCategoryWithItem = getFirstChild(treeViewList.firstOrNull() as TreeNode<CategoryResult>?)

        adPrinterManager?.setCategoryNames(
            firstCategoryWithItem?.id,
            firstCategoryWithItem?.name,
            firstCategoryWithItem?.secName
        )

        // A fresh LinearLayoutManager is set on each rebuild, together with the new adapter below.
        view?.findViewById<RecyclerView>(R.id.categoryTreeView)?.apply {
            layoutManager = LinearLayoutManager(this@KioskFragment.context)
        }

        // The binder gets the language flag and the default category id, or "" when the tree is
        // empty; the highlighted row is set later through updateSelectedPos.
        val nodeBinder = CategoryNodeBinder(
            primaryLanguageSelected, firstCategoryWithItem?.id ?: ""
        )

        ZYLog.logLine(
            "Category selected = " +
                    (if (!primaryLanguageSelected && !firstCategoryWithItem?.secName.isNullOrEmpty()) firstCategoryWithItem?.secName else firstCategoryWithItem?.name),
            this::class.java.simpleName,
            "Language = ${getFullLanguageName(LocaleManager.getLocale().language)}"
        )

        var listOfNodeBinders = listOf(
            nodeBinder
        )

        categoryAdapter = TreeViewAdapter(treeViewList, listOfNodeBinders)

        // Restoring a stored selection: the category is found by id in the flattened tree, so the
        // highlight follows the category even when sorting moved it. If it no longer exists both
        // fields are cleared, and the title later falls back to the first category.
        if (categorySelectedPosition != null && categorySelectedId != null) {
            val listOfFlattenCategories = arrayListOf<CategoryResult>()
            flatCategories(listOfFlattenCategories, treeViewList as ArrayList<TreeNode<CategoryResult>>)
            val selectedCategory = listOfFlattenCategories.firstOrNull {
                it.category?.id == categorySelectedId
            }

            // The index is taken in the fully flattened list. When categories are collapsed it is
            // taken again from the displayed nodes further down.
            val selectedCategoryItem = listOfFlattenCategories.indexOf(selectedCategory)

            if (selectedCategoryItem == -1) {
                categorySelectedId = null
                categorySelectedPosition = null
            } else {
                categorySelectedId = selectedCategory?.category?.id

                adPrinterManager?.setCategoryNames(
                    selectedCategory?.category?.id,
                    selectedCategory?.category?.name,
                    selectedCategory?.category?.secName
                )

                categorySelectedPosition = selectedCategoryItem
                // categorySelectedPosition was assigned a non-null index just above.
                view?.findViewById<RecyclerView>(R.id.categoryTreeView)
                    ?.smoothScrollToPosition(categorySelectedPosition!!)
            }
        } else {
            // No stored selection: the default leaf's id becomes the selection. A position is only
            // set when that category is itself an entry of categoryPerMenuList, using its index
            // there.
            categorySelectedId = firstCategoryWithItem?.id

            val firstCategory = categoryPerMenuList?.firstOrNull {
                it.category?.id == firstCategoryWithItem?.id
            }

            if (firstCategory != null) {
                categorySelectedPosition = categoryPerMenuList?.indexOf(firstCategory)

                adPrinterManager?.setCategoryNames(
                    firstCategory.category?.id,
                    firstCategory.category?.name,
                    firstCategory.category?.secName
                )
            }
        }

        categorySelectedPosition?.let {
            // Highlights the chosen row; when no position was found nothing is highlighted.
            nodeBinder.updateSelectedPos(it)
        }

        categoryAdapter?.setOnTreeNodeListener(object :
            TreeViewAdapter.OnTreeNodeListener {
            // A click on any category row updates the arrow, the vertical title and the printer's
            // category names. It then moves the highlight, reloads the grid for the clicked
            // category and checks the sync alarm.
            override fun onClick(node: TreeNode<*>?, holder: RecyclerView.ViewHolder): Boolean {
                if (node != null) {
                    // Rotates the arrow to match the state the node is about to take after this
                    // click.
                    onToggle(!node.isExpand, holder)
                }

                val selectedItem = node?.content as? CategoryResult

                view?.findViewById<VerticalTextView>(R.id.categoryTextView)?.text =
                    if (!primaryLanguageSelected && !selectedItem?.category?.secName.isNullOrEmpty()) selectedItem?.category?.secName else selectedItem?.category?.name

                adPrinterManager?.setCategoryNames(
                    selectedItem?.category?.id,
                    selectedItem?.category?.name,
                    selectedItem?.category?.secName
                )

                // Right after a rebuild there is no previously clicked row, so the binder's
                // highlighted position is used as the row to redraw without highlight.
                if (previousIndex == -1) {
                    previousIndex = nodeBinder.getSelectedPos()
                }

                // adapterPosition is -1 while the holder is not bound to a position; the highlight
                // is then left unchanged.
                if (holder.adapterPosition != -1) {
                    categorySelectedPosition = holder.adapterPosition
                    categorySelectedId = selectedItem?.category?.id
                    nodeBinder.updateSelectedPos(holder.adapterPosition)
                    categoryAdapter?.notifyItemChanged(holder.adapterPosition)
                    categoryAdapter?.notifyItemChanged(previousIndex)
                }

                // The old list is cleared before setupItemsGridList assigns a new one for the
                // clicked category.
                itemsList?.clear()

                setupItemsGridList(selectedItem?.category?.id, selectedMenu?.id)

                previousIndex = holder.adapterPosition

                ZYLog.logLine(
                    "Category click on ${view?.findViewById<VerticalTextView>(R.id.categoryTextView)?.text}",
                    KioskFragment::class.simpleName ?: "KioskFragment",
                    "Language = ${terminalPrefs?.getString("PREFS_APP_LOCALE", "en-US")?.let { getFullLanguageName(it) }}"
                )

                // Every category tap also checks that the sync alarm is running and starts a sync
                // if it is not.
                SyncAlarmManager.checkAlarmIfWorkingAndStartSyncIfNot()

                return false
            }

            // Rotation is set absolutely, 90° when expanded and 0° otherwise, so repeated toggles
            // never accumulate.
            override fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder) {
                val arrowImg: ImageView = holder.itemView.findViewById(R.id.nodeArrow)
                val startDegree = 0f
                if (isExpand) {
                    val rotateDegree = startDegree + 90f
                    arrowImg.rotation = rotateDegree
                } else {
                    arrowImg.rotation = startDegree
                }
            }
        })

        view?.findViewById<RecyclerView>(R.id.categoryTreeView)?.adapter = categoryAdapter

        (view?.findViewById<RecyclerView>(R.id.categoryTreeView)?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false

        // In collapsed mode the selected category may sit inside collapsed parents. Its parentId
        // chain is walked up, reversed, and expanded from the root node down through child lists.
        // For C with parent B and B with parent A, the list is [B, A], then [A, B]; A is found
        // among displayed nodes, B among A's children. C itself is not expanded.
        if (collapseCategories.isEnabled) {
            val flattenedCategories = arrayListOf<CategoryResult>()
            flatCategories(flattenedCategories, treeViewList as ArrayList<TreeNode<CategoryResult>>)

            flattenedCategories.distinct()

            var itemToExpand = flattenedCategories.firstOrNull {
                it.category?.id == categorySelectedId
            }

            val listToExpand = arrayListOf<CategoryResult>()

            // The walk ends at a category with no parentId, or when a parent id has no entry in
            // the flattened tree.
            while (itemToExpand?.category != null && itemToExpand?.category?.parentId != null) {
                val parentItem = flattenedCategories.firstOrNull {
                    it.category?.id == itemToExpand?.category?.parentId
                }

                itemToExpand = parentItem

                itemToExpand?.let {
                    listToExpand.add(it)
                }
            }

            listToExpand.reverse()

            if (listToExpand.isNotEmpty()) {
                var parentNodeToExpand = categoryAdapter?.displayNodes?.firstOrNull {
                    // Nodes are matched by equality of their CategoryResult content.
                    it.content == listToExpand.first()
                }

                parentNodeToExpand?.expand()
                listToExpand.removeAt(0)

                while (listToExpand.isNotEmpty() && parentNodeToExpand != null) {
                    parentNodeToExpand = parentNodeToExpand.childList.firstOrNull {
                        it.content == listToExpand.first()
                    }

                    parentNodeToExpand?.expand()
                    listToExpand.removeAt(0)
                }
                categoryAdapter?.refresh(treeViewList.toList())
            }

            // After expanding, the selection's position is taken again among the displayed nodes,
            // replacing the flattened-list index, and the tree scrolls to it.
            val displayedIndex = categoryAdapter?.displayNodes?.indexOfFirst {
                (it.content as? CategoryResult)?.category?.id == categorySelectedId
            } ?: -1

            if (categorySelectedId != null && displayedIndex != -1) {
                categorySelectedPosition = displayedIndex
                nodeBinder.updateSelectedPos(displayedIndex)
                view?.findViewById<RecyclerView>(R.id.categoryTreeView)?.smoothScrollToPosition(displayedIndex)
            }
        }

        // The title and grid follow the selected category, reloaded from the database by id, or ""
        // when no id is set. If it is not found they fall back to the first leaf. An empty
        // category list clears the title and grid; a null list leaves them unchanged.
        val listOfCategoryResults = categoryPerMenuList
        var categoryResultForTitle: CategoryResult? = null
        listOfCategoryResults?.let {
            if (listOfCategoryResults.isNotEmpty()) {
                context?.let { context ->
                    categoryResultForTitle = AppDatabase.getAppDatabase(context).nomeCategoryDao()
                        .getCategoryById(categorySelectedId ?: "", selectedMenu?.id)
                    categoryResultForTitle?.let {
                        view?.findViewById<VerticalTextView>(R.id.categoryTextView)?.text =
                            if (!primaryLanguageSelected && !categoryResultForTitle?.category?.secName.isNullOrEmpty()) categoryResultForTitle?.category?.secName else categoryResultForTitle?.category?.name
                        setupItemsGridList(categoryResultForTitle?.category?.id, selectedMenu?.id)
                    } ?: run {
                        view?.findViewById<VerticalTextView>(R.id.categoryTextView)?.text =
                            if (!primaryLanguageSelected && !firstCategoryWithItem?.secName.isNullOrEmpty()) firstCategoryWithItem?.secName else firstCategoryWithItem?.name
                        setupItemsGridList(firstCategoryWithItem?.id, selectedMenu?.id)
                    }
                }
            } else {
                view?.findViewById<VerticalTextView>(R.id.categoryTextView)?.text = ""
                itemsList?.clear()
                newItemsList?.clear()
                itemAdapter?.data?.clear()
                itemAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Keeps items with no variantParentId and the first item of each variant group, in their
     * original order. For [A(none), B(p1), C(p1), D(p2)] the result is [A, B, D]. A null input
     * gives an empty list.
     */
    private fun filterItemVariants(result: List<ItemResult>?): MutableList<ItemResult> {
        val itemsList = mutableListOf<ItemResult>()

        result?.let {
            it.forEach { item ->
                if (item.item?.variantParentId == null) {
                    itemsList.add(item)
                } else {
                    // Only items already kept are searched. Items without a variant parent have a
                    // null id and never match here, because this branch's item has a non-null id.
                    val variantParent = itemsList.firstOrNull { itemResult ->
                        itemResult.item?.variantParentId == item.item?.variantParentId
                    }

                    if (variantParent == null) {
                        itemsList.add(item)
                    }
                }
            }
        }

        return itemsList
    }

    /**
     * Attaches the adapter and selects the first store whose storeTypeId is 1 without animation.
     * When none has that type, the spinner keeps the adapter's initial selection.
     */
    private fun setDefaultStoreLocation() {
        val toBeSelected = storeSubLocationList.firstOrNull {
            it.storeTypeId == 1
        }
        val selectedLocationIndex = storeSubLocationList.indexOf(toBeSelected)
        view?.findViewById<Spinner>(R.id.stationLocationSpinner)?.setAdapter(spinnerLocationAdapter)
        if (selectedLocationIndex != -1) {
            view?.findViewById<Spinner>(R.id.stationLocationSpinner)
                ?.setSelection(selectedLocationIndex, false)
        }
    }

    /**
     * Reloads the store's sub-locations into the location spinner; its selection listener writes
     * the chosen store id to SubWayApplication.selectedLocationId. With no locations that field is
     * cleared and the spinner hidden. With one location the spinner is hidden and its layout
     * disabled. With more, the spinner is shown.
     */
    private fun setUpLocationSpinner(afterSync: Boolean) {
        context?.let { context ->

            var listOfStores = appDatabase?.nomeStoreDao()
                ?.getStores(storeNumber)

            // A null result from the DAO is treated as an empty list.
            if (listOfStores == null) {
                listOfStores = ArrayList()
            }

            storeSubLocationList.clear()
            storeSubLocationList.addAll(listOfStores)


            if (storeSubLocationList.isEmpty()) {
                SubWayApplication.selectedLocationId = null
                view?.findViewById<ImageView>(R.id.stationLocationIcon)?.visibility = View.GONE
                view?.findViewById<Spinner>(R.id.stationLocationSpinner)?.visibility = View.GONE
            } else {
                // ArrayAdapter keeps a reference to the list it is given, so storeSubLocationList
                // and the adapter share the same contents.
                spinnerLocationAdapter =
                    ArrayAdapter(
                        context,
                        R.layout.station_spinner_item,
                        storeSubLocationList as List<NomeStore>
                    )

                spinnerLocationAdapter?.setDropDownViewResource(R.layout.station_spinner_dropdown_item)

                // Tapping anywhere on the location row opens the spinner's dropdown.
                view?.findViewById<LinearLayout>(R.id.locationLayout)?.setOnClickListener {
                    view?.findViewById<Spinner>(R.id.stationLocationSpinner)?.performClick()
                }

                view?.findViewById<Spinner>(R.id.stationLocationSpinner)
                    ?.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            SubWayApplication.selectedLocationId =
                                (spinnerLocationAdapter?.getItem(position))?.id
                        }

                        override fun onNothingSelected(parent: AdapterView<*>?) {
                            //do nothing
                        }
                    }

                // hide/disable the location spinner if only one location is available
                if (storeSubLocationList.size == 1) {
                    view?.findViewById<ImageView>(R.id.stationLocationIcon)?.visibility = View.GONE
                    view?.findViewById<Spinner>(R.id.stationLocationSpinner)?.visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.locationLayout).isEnabled = false
                } else {
                    view?.findViewById<ImageView>(R.id.stationLocationIcon)?.visibility = View.VISIBLE
                    view?.findViewById<Spinner>(R.id.stationLocationSpinner)?.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.locationLayout).isEnabled = true
                }

                // After a sync the previously chosen location is reselected by id when it still
                // exists; otherwise, and on a normal load, the default location is chosen.
                if (afterSync && SubWayApplication.selectedLocationId != null) {
                    if (view?.findViewById<Spinner>(R.id.stationLocationSpinner)?.adapter == null) {
                        view?.findViewById<Spinner>(R.id.stationLocationSpinner)
                            ?.adapter = spinnerLocationAdapter
                    }

                    val toBeSelected = storeSubLocationList.firstOrNull {
                        it.id == SubWayApplication.selectedLocationId
                    }

                    val selectedLocationIndex = storeSubLocationList.indexOf(toBeSelected)

                    if (selectedLocationIndex != -1) {
                        view?.findViewById<Spinner>(R.id.stationLocationSpinner)
                            ?.setSelection(selectedLocationIndex, false)
                    } else {
                        setDefaultStoreLocation()
                    }

                    spinnerLocationAdapter?.notifyDataSetChanged()
                } else {
                    setDefaultStoreLocation()
                }
            }
        }
    }

    /**
     * Builds the language list from the selected menu: primary first, then secondary. With fewer
     * than two, the button is hidden and primary is forced. With two, the language matching the
     * current locale decides primary or secondary and is saved.
     */
    private fun setupLanguageSpinner() {
        languages?.clear()
        languages = ArrayList()

        selectedMenu?.primaryLang?.let {
            languages?.add(it)
        }
        selectedMenu?.secondaryLang?.let {
            languages?.add(it)
        }

        var closestLanguageMatch: String? = null

        val currentLocale = LocaleManager.getLocale().language
        if ((languages?.size == 1) || (languages?.size == 0)) {
            // INVISIBLE rather than GONE keeps the button's space in the header.
            view?.findViewById<Button>(R.id.langButton)?.visibility = View.INVISIBLE
            primaryLanguageSelected = true
        } else {
            view?.findViewById<Button>(R.id.langButton)?.visibility = View.VISIBLE

            // Find the menu language matching the current locale
            closestLanguageMatch = languages?.firstOrNull { lang ->
                lang.equals(currentLocale, ignoreCase = true)
            }

            // If no menu language matches the locale, indexOf(null) returns -1, and the stored
            // language choice is kept.
            val selectedLanguage = languages?.indexOf(closestLanguageMatch)

            // Index 0 means the primary language; index 1, or no match while secondary was already
            // chosen, means secondary. If the languages are [X, Y] and the locale's language
            // equals Y ignoring case, secondary is selected and saved.
            if (selectedLanguage == 0 || (selectedLanguage == -1 && primaryLanguageSelected)) {
                primaryLanguageSelected = true
                terminalPrefs?.saveBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", true)
            } else {
                primaryLanguageSelected = false
                terminalPrefs?.saveBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", false)
            }

            // The label is the matched language's alpha-2 code from LanguageAlpha3Code,
            // upper-cased. Without a locale match it is the upper-cased menu language at the
            // chosen index, 0 or 1.
            view?.findViewById<Button>(R.id.langButton)?.text = closestLanguageMatch?.let {
                LanguageAlpha3Code.getByCode(it).alpha2.toString().uppercase(Locale.US)
            } ?: languages?.getOrNull(if (primaryLanguageSelected) 0 else 1)?.uppercase(Locale.US)
        }

        // Each tap builds a new focusable popup listing the languages; a pick comes back through
        // onLangSelected.
        view?.findViewById<Button>(R.id.langButton)?.setOnClickListener {

            val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.popup_language_list, null)
            langPopup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

            val batchRecyclerView: RecyclerView = view.findViewById(R.id.batchRecyclerView)
            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            val adapter = LangAdapter(languages, this)

            batchRecyclerView.layoutManager = layoutManager
            batchRecyclerView.adapter = adapter

            // A background drawable together with outside touchability lets a tap outside the
            // popup dismiss it.
            langPopup?.setBackgroundDrawable(BitmapDrawable())
            langPopup?.isOutsideTouchable = true

            // Calculate the position of the popup window
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            // The x offset centres the popup under the button: a 120 px button and an 80 px popup
            // give (120 − 80) / 2 = 20 px.
            langPopup?.showAsDropDown(requireView().findViewById<Button>(R.id.langButton), (requireView().findViewById<Button>(R.id.langButton).width - view.measuredWidth) / 2, 0, Gravity.CENTER)

        }

        // The colour follows the button's enabled state, which this method does not change.
        val textColor = if (requireView().findViewById<Button>(R.id.langButton).isEnabled) Color.WHITE else Color.GRAY
        requireView().findViewById<Button>(R.id.langButton).setTextColor(textColor)
    }

    /**
     * Any stored value other than ALPHANUMERIC_KEYBOARD, including none, switches to
     * ALPHANUMERIC_KEYBOARD.
     */
    private fun storeInputType() {
        if (UserDefaultManager.getDefaultKeyboardLabeling() == "ALPHANUMERIC_KEYBOARD") {
            UserDefaultManager.setDefaultKeyboardLabeling("NUMERIC_KEYBOARD")
        } else {
            UserDefaultManager.setDefaultKeyboardLabeling("ALPHANUMERIC_KEYBOARD")
        }
    }

    private fun changeKeyboardIcon() {
        // The icon shows the keyboard a tap will switch to: while alphanumeric is stored, the
        // numeric icon is shown.
        if (UserDefaultManager.getDefaultKeyboardLabeling() == "ALPHANUMERIC_KEYBOARD") {
            requireView().findViewById<ImageView>(R.id.keyboardInputType)
                .setImageResource(R.drawable.icon_numeric_keyboard)
        } else {
            requireView().findViewById<ImageView>(R.id.keyboardInputType).setImageResource(R.drawable.icon_full_keyboard)
        }

        changeSearchKeyboardInput()
    }

    /**
     * Keeps the search field's input type in line with the stored keyboard type.
     */
    private fun changeSearchKeyboardInput() {
        if (UserDefaultManager.getDefaultKeyboardLabeling() == "ALPHANUMERIC_KEYBOARD") {
            requireView().findViewById<SearchView>(R.id.searchView).inputType = InputType.TYPE_CLASS_TEXT
        } else {
            requireView().findViewById<SearchView>(R.id.searchView).inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    /**
     * Loads the store's menus, sorts them by name or secondary name when there is more than one,
     * and refills menuList in place. The spinners are rebuilt after that, passing afterSync on. If
     * the DAO returns null, menuList keeps its old contents.
     */
    private fun populateKiosk(afterSync: Boolean = false) {
        appDatabase?.nomeMenuDao()
            ?.getMenus(storeNumber)?.toMutableList()?.apply {
                if (primaryLanguageSelected) {
                    if (size > 1) {
                        sortWith(compareBy { it.name })
                    }
                } else {
                    if (size > 1) {
                        // compareBy puts null keys first, so menus without a secondary name sort
                        // ahead of the rest.
                        sortWith(compareBy { it.secName })
                    }
                }
                menuList.clear()
                menuList.addAll(this)
            }

        setupStationSpinner(afterSync)
        setUpLocationSpinner(afterSync)
    }

    /**
     * Position 0 is the primary language and is saved at once. The restart dialog only appears
     * when the chosen language differs from the app's current language. The popup is dismissed in
     * every case.
     */
    override fun onLangSelected(lang: String?, position: Int?) {
        primaryLanguageSelected = position == 0
        terminalPrefs?.saveBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", primaryLanguageSelected)

        context?.let { context ->
            if (lang != null && !lang.equals(LocaleManager.getLanguage(context), ignoreCase = true)) {
                showLangChangeDialog(position)
            }
        }

        langPopup?.dismiss()
    }

    /**
     * The dialog cannot be cancelled; its single button applies the language and restarts the
     * activity.
     */
    private fun showLangChangeDialog(position: Int?) {
        ZYLog.logLine(
            "Language changed to ${position?.let { languages?.get(it) }?.let { getFullLanguageName(it) }}",
            this::class.java.simpleName,
            ""
        )

        context?.let {
            val alertDialog = AlertDialog.Builder(it, R.style.MaterialAlertDialogStyle)
            alertDialog.setMessage(getString(R.string.application_restart_new_language))
            alertDialog.setCancelable(false)
            alertDialog.setNeutralButton(context?.getString(R.string.ok)
            ) { _, _ ->
                changeLanguage(position)
            }

            val dialog = alertDialog.create()
            dialog.show()
        }
    }

    /**
     * Saves the language flag and the selected menu id, read back by setupStationSpinner on the
     * next load, then sets the locale and restarts. The region variant of the menu language wins
     * over the bare language, and "en-US" is the last fallback. A null position leaves the locale
     * unchanged but still restarts.
     */
    private fun changeLanguage(position: Int?) {
        primaryLanguageSelected = position == 0

        context?.let {
            terminalPrefs?.saveBoolean("PREFS_APP_PRIMARY_LANG_SELECTED", primaryLanguageSelected)
            appPrefs?.setKioskWasOpened(true)
            appPrefs?.setKioskSelectedMenuId(selectedMenu?.id ?: "")
            appPrefs?.setUseSystemDefaultLanguage(false)
        }

        if (languages?.isEmpty() == true) {
            //base scenario
            context?.let { context ->
                LocaleManager(context).setNewLocale("en-US")
            }
        } else {
            context?.let { context ->
                position?.let {
                    if (primaryLanguageSelected) {
                        LocaleManager(context).setNewLocale(
                            selectedMenu?.primaryLangRegion ?: selectedMenu?.primaryLang
                            ?: "en-US"
                        )
                    } else {
                        LocaleManager(context).setNewLocale(
                            selectedMenu?.secondaryLangRegion ?: selectedMenu?.secondaryLang
                            ?: "en-US"
                        )
                    }
                }
            }
        }

        restartApp()
    }

    /**
     * Finishes the activity and starts it again with its own intent so the new locale applies.
     * Zero transitions before and after finish, plus FLAG_ACTIVITY_NO_ANIMATION, keep the restart
     * free of animation.
     */
    private fun restartApp() {
        val i = activity?.intent
        activity?.overridePendingTransition(0, 0)
        i?.addFlags(
            Intent.FLAG_ACTIVITY_NO_ANIMATION
        )
        activity?.finish()

        activity?.overridePendingTransition(0, 0)

        startActivity(i)
    }

    /**
     * A tapped item hides the keyboard and opens its recipe; a tapped config preset opens the
     * preset recipe. Both pass showContent false, and other payload types are ignored.
     */
    override fun onItemClick(item: Any?) {
        when (item) {
            is ItemResult -> item.item?.let {
                Utilities.hideKeyboard(activity)

                handleItemClick(it)
            }

            is NomeConfigPresetResult -> item.configPreset?.let {
                listener?.openRecipeFragmentWithConfigPreset(
                    categorySelectedId,
                    selectedMenu?.id,
                    tenantId,
                    false,
                    it,
                    itemsList
                )
            }
        }
    }

    private fun handleItemClick(item: NomeItem) {
        listener?.openRecipeFragment(
            item,
            categorySelectedId,
            selectedMenu?.id,
            tenantId,
            false,
            itemsList
        )
    }

    /**
     * Same routing as a tap but with showContent true, and the keyboard is left as it is.
     */
    override fun onItemLongClick(item: Any?) {
        if (item is ItemResult) {
            item.item?.let {
                listener?.openRecipeFragment(
                    it,
                    categorySelectedId,
                    selectedMenu?.id,
                    tenantId,
                    true,
                    itemsList
                )
            }
        } else if (item is NomeConfigPresetResult) {
            item.configPreset?.let {
                listener?.openRecipeFragmentWithConfigPreset(
                    categorySelectedId,
                    selectedMenu?.id,
                    tenantId,
                    true,
                    it,
                    itemsList
                )
            }
        }
    }

    /**
     * Each cast fails fast with a ClassCastException naming the missing interface. syncListener
     * and userSessionListener are lateinit and are only assigned here, so they exist once the
     * fragment is attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            listener = activity as KioskFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement KioskFragmentListener")
        }

        try {
            menuDrawerListener = activity as MenuDrawerListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MenuDrawerListener")
        }

        try {
            parentListener = activity as MvvmFragment.MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement MvvmFragmentListener")
        }

        try {
            userSessionListener = activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement UserSessionListener")
        }

        try {
            syncListener = activity as SyncListener
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must implement syncListener")
        }
    }

    /**
     * The toolbar is reconfigured each time the fragment becomes visible; when connected to the
     * portal its side and home buttons are hidden.
     */
    override fun onResume() {
        super.onResume()

        parentListener?.onShowToolbar()
        parentListener?.renameToolbar(getString(R.string.menu))
        context?.let {
            parentListener?.changeToolbarIcon(
                ContextCompat.getDrawable(
                    it,
                    R.drawable.ic_custom_labels_toolbar
                )
            )
        }

        if (Flavor.isConnectedToPortal()) {
            parentListener?.hideRightToolbarButton()
            parentListener?.hideLeftToolbarButton()
            parentListener?.hideToolbarHomeButton()
        }
    }

    /**
     * Only runs when both tokens are stored. Two stable sorts order the batches: drafts first,
     * then incomplete before completed, so the second sort is the primary key. [completed draft,
     * incomplete plain, incomplete draft] becomes [incomplete draft, incomplete plain, completed
     * draft]. The button is hidden when the list is empty.
     */
    private fun createBatchList(menuId: String) {
        if (TokenCredentials.nomeRefreshToken(context) != null && TokenCredentials.nomeToken(context) != null) {
            val tempList = appDatabase?.batchEntityDao()
                ?.getAllNomeBatch(menuId)
                ?.sortedWith(
                compareBy { it.isDraft != true }
                )?.sortedWith(
                    compareBy { it.isCompleted == true }
                )

            if (tempList?.isEmpty() == true) {
                view?.findViewById<Button>(R.id.batchPrintButton)?.visibility = View.INVISIBLE
            } else {
                view?.findViewById<Button>(R.id.batchPrintButton)?.visibility = View.VISIBLE
            }

            // Taps open the batch printing dialog for this menu on the host activity, which is
            // cast to SubOpsMainActivity.
            compositeDisposable.add(
                RxView.clicks(requireView().findViewById<Button>(R.id.batchPrintButton))
                    .throttleFirst(buttonClickInterval, TimeUnit.MILLISECONDS)
                    .doOnError {
                        ZYLog.logLine(
                            "BatchPrintButtonPressed: Error occurred",
                            KioskFragment::class.java.simpleName, ""
                        )
                    }.subscribe {
                        (activity as SubOpsMainActivity).showBatchPrintingManagerDialog(menuId)
                    })
        }
    }

    /**
     * Flips between showing the tree with its header and showing only the menuRelative strip that
     * reopens it.
     */
    private fun showHideCategories() {
        categoryMenyExpanded = !categoryMenyExpanded

        if (categoryMenyExpanded) {
            requireView().findViewById<RecyclerView>(R.id.categoryTreeView).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.relativeCategory).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.menuRelative).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.categoryTreeView).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.relativeCategory).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.menuRelative).visibility = View.VISIBLE
        }

        ZYLog.logLine(
            "${if (categoryMenyExpanded) "Showing" else "Hiding"} categories",
            this::class.java.simpleName,
            ""
        )
    }

    /**
     * Makes sure every ancestor of a category is in categoryPerMenuList so the tree builder can
     * nest it. Each missing parent is loaded for the selected menu, marked isParent, appended, and
     * then checked for its own parent. For C with parent B and B with parent A, the list [C]
     * becomes [C, B, A].
     */
    private fun fixCategoryParents(catResult: CategoryResult?) {
        if (catResult?.category?.parentId != null) {
            val tempCat = catResult.category?.parentId?.let {
                appDatabase?.nomeCategoryDao()
                    ?.getCategoryById(it, selectedMenu?.id)
            }

            tempCat?.let {
                val catExists = categoryPerMenuList?.singleOrNull { category ->
                    category.category?.id == it.category?.id
                }

                // A parent already in the list stops the climb, since its own ancestors were
                // handled when it was added.
                if (catExists == null) {
                    it.isParent = true
                    categoryPerMenuList?.add(it)

                    fixCategoryParents(it)
                }
            }
        }
    }

    /**
     * Rebuilds the menu spinner from menuList. With no menus the UI is cleared and the empty view
     * shown. A first load starts a sync, while an empty result after a sync offers the language
     * reset, so an empty store does not sync in a loop.
     */
    private fun setupStationSpinner(afterSync: Boolean) {
        context?.let { context ->
            if (Flavor.isGoOps()) {
                // GoOps shows the expand icon rotated 90° on both spinners.
                requireView().findViewById<ImageView>(R.id.stationSpinnerIcon).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.expand_checklist_circle_button
                    )
                )
                requireView().findViewById<ImageView>(R.id.stationSpinnerIcon).rotation = 90F
                requireView().findViewById<ImageView>(R.id.stationLocationIcon).setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.expand_checklist_circle_button
                    )
                )
                requireView().findViewById<ImageView>(R.id.stationLocationIcon).rotation = 90F
            }

            if (menuList.isEmpty()) {
                clearMenu()

                view?.findViewById<TextView>(R.id.emptyView)?.visibility =
                    View.VISIBLE
                if (!afterSync) {
                    // Setting the flag makes registerToBus repopulate with afterSync true when
                    // this sync's SyncDone arrives.
                    isPullToRefreshTriggered = true
                    syncListener.onSyncTriggered(true)
                } else {
                    view?.findViewById<TextView>(R.id.emptyView)?.visibility =
                        View.VISIBLE

                    checkAndDefaultAppDialog()
                }
            } else {
                view?.findViewById<TextView>(R.id.emptyView)?.visibility =
                    View.GONE
                spinnerArrayAdapter =
                    ArrayAdapter(context, R.layout.station_spinner_item, menuList as List<NomeMenu>)
                spinnerArrayAdapter?.setDropDownViewResource(R.layout.station_spinner_dropdown_item)

                // A single menu hides the spinner, INVISIBLE keeping its space; its selection
                // still drives the tree.
                if (menuList.size == 1) {
                    view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.visibility = View.GONE
                    view?.findViewById<Spinner>(R.id.stationSpinner)?.visibility = View.INVISIBLE
                } else {
                    view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.visibility = View.VISIBLE
                    view?.findViewById<Spinner>(R.id.stationSpinner)?.visibility = View.VISIBLE
                }

                view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.onClick {
                    view?.findViewById<Spinner>(R.id.stationSpinner)?.performClick()
                }

                // Choosing a menu sets the tenant and selectedMenu, clears the items, rebuilds the
                // language button and saves the menu id. It then rebuilds the tree with a fresh
                // category selection and refreshes the batch list.
                view?.findViewById<Spinner>(R.id.stationSpinner)
                    ?.onItemSelectedListener =
                    object : AdapterView.OnItemSelectedListener {
                        override fun onItemSelected(
                            adapterView: AdapterView<*>,
                            view: View?,
                            position: Int,
                            id: Long
                        ) {
                            // menuList and the adapter share one list, so both lookups give the
                            // same menu.
                            val selectedMenu = menuList[position]

                            tenantId = selectedMenu.tenantId

                            this@KioskFragment.selectedMenu = spinnerArrayAdapter?.getItem(position)

                            itemsList?.clear()
                            newItemsList?.clear()
                            spinnerArrayAdapter?.notifyDataSetChanged()

                            setupLanguageSpinner()

                            appPrefs?.setKioskSelectedMenuId(this@KioskFragment.selectedMenu?.id ?: "")

                            if (position != -1) {
                                createTree(true)
                            }

                            this@KioskFragment.selectedMenu?.id?.let {
                                createBatchList(
                                    it
                                )
                            }

                            ZYLog.logLine(
                                "Menu selected = ${menuList[position]}",
                                KioskFragment::class.simpleName ?: "KioskFragment",
                                ""
                            )
                        }

                        override fun onNothingSelected(adapterView: AdapterView<*>) {
                            //do nothing
                        }
                    }

                // On a normal load, attaching the adapter gives the spinner its initial selection;
                // the saved menu id, if still present, is then selected. A missing saved id
                // returns early and keeps that initial selection.
                if (!afterSync) {
                    view?.findViewById<Spinner>(R.id.stationSpinner)
                        ?.adapter = spinnerArrayAdapter

                    val storedMenuId = appPrefs?.getKioskSelectedMenuId() ?: ""

                    if (storedMenuId.isEmpty()) {
                        return
                    }

                    val selectedMenuId = menuList.firstOrNull {
                        it.id == storedMenuId
                    }

                    selectedMenuId?.let {
                        val menuIndex = menuList.indexOf(it)

                        view?.findViewById<Spinner>(R.id.stationSpinner)
                            ?.setSelection(menuIndex, false)
                    }
                } else {
                    // After a sync the current menu is kept. When none is set, the first menu
                    // becomes selectedMenu and the adapter is reattached. The menu is found again
                    // with indexOf, which relies on NomeMenu equality; when not found, the adapter
                    // is reattached instead.
                    if (view?.findViewById<Spinner>(R.id.stationSpinner)?.adapter == null) {
                        view?.findViewById<Spinner>(R.id.stationSpinner)
                            ?.adapter = spinnerArrayAdapter
                    } else {
                        if (selectedMenu == null) {
                            selectedMenu = menuList[0]
                            view?.findViewById<Spinner>(R.id.stationSpinner)
                                ?.adapter = spinnerArrayAdapter
                        } else {
                            spinnerArrayAdapter?.notifyDataSetChanged()
                        }
                        val menuIndex = menuList.indexOf(selectedMenu)

                        appPrefs?.setKioskSelectedMenuId(selectedMenu?.id ?: "")

                        if (menuIndex != -1) {
                            view?.findViewById<Spinner>(R.id.stationSpinner)
                                ?.setSelection(menuIndex, false)
                        } else {
                            view?.findViewById<Spinner>(R.id.stationSpinner)
                                ?.adapter = spinnerArrayAdapter
                        }

                        // Rebuilds the tree from the synced data while keeping the selected
                        // category id, which is restored by id in createTree.
                        createTree(false)
                    }
                }
            }
        }
    }

    /**
     * Empties the item grid, hides the menu spinner, forgets selectedMenu, clears the category
     * tree and hides the batch and language buttons. Used when the store has no menus.
     */
    private fun clearMenu() {
        itemsList?.clear()
        newItemsList?.clear()
        itemAdapter?.data?.clear()
        itemAdapter?.notifyDataSetChanged()

        view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.visibility = View.GONE
        view?.findViewById<Spinner>(R.id.stationSpinner)?.visibility = View.INVISIBLE

        spinnerArrayAdapter?.notifyDataSetChanged()

        selectedMenu = null

        categoryPerMenuList?.clear()
        categoryAdapter?.notifyDataSetChanged()
        categoryAdapter?.displayNodes?.clear()

        view?.findViewById<RecyclerView>(R.id.categoryTreeView)?.adapter?.notifyDataSetChanged()

        view?.findViewById<Button>(R.id.batchPrintButton)?.visibility = View.INVISIBLE
        view?.findViewById<Button>(R.id.langButton)?.visibility = View.INVISIBLE
    }

    /**
     * Descends through first children while the node has children and is marked isParent. For A
     * (isParent, children [B]) with B not a parent, it returns B's category. A root with children
     * but not marked isParent returns itself, and null gives null.
     */
    private fun getFirstChild(node: TreeNode<CategoryResult>?): NomeCategory? {
        node?.let {
            if (it.childList.isEmpty() || !it.content.isParent) return it.content.category

            return getFirstChild(it.childList.first() as? TreeNode<CategoryResult>)
        }
        return null
    }

    /**
     * Sorts itemsList in place by variant parent name, null names first, then appends this
     * category's config presets after the items.
     */
    private fun setRecyclerViewAlphabetically(context: Context, selectedCategory: CategoryResult?) {
        itemsList?.sortWith(compareBy { it.item?.variantParentName })

        val configPresetsForCurrentCategory = getConfigPresets(selectedCategory)

        if (configPresetsForCurrentCategory.isNotEmpty()) {
            // Combine both the items and Config
            val combinedList = itemsList?.let {
                mergeWithConfigPreset(
                    it,
                    configPresetsForCurrentCategory
                )
            }

            combinedList?.let {
                setGridRecyclerView(
                    context,
                    it,
                    selectedCategory,
                    configPresetsForCurrentCategory
                )
            }
        } else {
            itemsList?.let { setGridRecyclerView(context, it, selectedCategory, null) }
        }
    }

    private fun setRecyclerViewBySectionPosition(context: Context, selectedCategory: CategoryResult?) {
        // These two sorts work together because sortWith is stable. The first pass puts rows with
        // a position ahead of rows without one. The second sorts by position and keeps rows
        // without a position last.
        itemsList?.sortWith(compareByDescending { it.position != null })
        itemsList?.sortWith(compareBy<ItemResult>({ it.position == null }, { it.position }))

        // Presets come after the sorted items, as in the alphabetic path.
        val configPresetsForCurrentCategory = getConfigPresets(selectedCategory)

        if (configPresetsForCurrentCategory.isNotEmpty()) {
            // Combine both the items and Config
            val combinedList = itemsList?.let {
                mergeWithConfigPreset(
                    it,
                    configPresetsForCurrentCategory
                )
            }

            combinedList?.let {
                setGridRecyclerView(
                    context,
                    it,
                    selectedCategory,
                    configPresetsForCurrentCategory
                )
            }
        } else {
            itemsList?.let { setGridRecyclerView(context, it, selectedCategory, null) }
        }
    }

    /**
     * Depth-first, each node before its children, visiting collapsed children too; the result is
     * used to find a category by id regardless of what is displayed.
     */
    private fun flatCategories(
        listCategories: ArrayList<CategoryResult>,
        customItems: ArrayList<TreeNode<CategoryResult>>?
    ) {
        customItems?.forEach {
            it.content?.let { item ->
                listCategories.add(item)
            }

            if (it?.childList.isNullOrEmpty().not()) {
                flatCategories(listCategories, it?.childList as ArrayList<TreeNode<CategoryResult>>)
            }
        }
    }

    /**
     * Secondary-language ordering works on a sorted copy, so itemsList itself keeps its query
     * order. It sorts alphabetically by secondary name with primary fallback, or by position with
     * nulls first. Unlike the primary path, a search does not switch it to alphabetical order.
     */
    private fun setRecyclerViewSecondary(context: Context, selectedCategory: CategoryResult?) {
        val configPresetsForCurrentCategory = getConfigPresets(selectedCategory)

        val sortedList = if (selectedMenu?.isSortedAlphabetically == true) {
            ZYLog.logLine("sorting menu items alphabetically", KioskFragment::class.java.simpleName, "")
            itemsList?.sortedWith(compareBy { it.item?.secVariantParentName ?: it.item?.variantParentName })
        } else {
            itemsList?.sortedWith(compareBy { it.position })
        }

        val finalList = sortedList?.let {
            if (configPresetsForCurrentCategory.isNotEmpty()) mergeWithConfigPreset(
                it,
                configPresetsForCurrentCategory
            ) else it
        }

        finalList?.let {
            setGridRecyclerView(
                context,
                it,
                selectedCategory,
                configPresetsForCurrentCategory
            )
        }
    }

    /**
     * Mirrors each category's subCategory nesting into TreeNode children, to any depth.
     */
    private fun addSubCategories(catResult: CategoryResult?, categoryParent: TreeNode<CategoryResult>?) {
        catResult?.category?.subCategory?.forEach subCat@{ subCat ->
            val subCatNode: TreeNode<CategoryResult> = TreeNode(subCat)
            categoryParent?.addChild(subCatNode)

            if (subCat.category?.subCategory?.isNotEmpty() == true) {
                addSubCategories(subCat, subCatNode)
            }
        }
    }

    /**
     * Replaces itemsList with the language-specific search results after the variant filter; GoOps
     * then appends PLU matches.
     */
    private fun searchItems(categoryId: String?, searchQuery: String?, menuId: String?) {
        if (primaryLanguageSelected) {
            val result = appDatabase?.nomeItemDao()
                ?.searchItem(
                    categoryId,
                    searchQuery, menuId
                )

            val preFilterList = result?.toMutableList()

            itemsList = filterItemVariants(preFilterList)
        } else {
            val result = appDatabase?.nomeItemDao()
                ?.searchItemSecLanguage(
                    categoryId,
                    searchQuery, menuId
                )

            val preFilterList = result?.toMutableList()

            itemsList = filterItemVariants(preFilterList)
        }

        if (Flavor.isGoOps()) {
            queryItemsByPLU(categoryId, searchQuery, menuId)
        }
    }

    /**
     * PLU matches are appended after the name matches, skipping any already present by equality;
     * they do not go through the variant filter.
     */
    private fun queryItemsByPLU(categoryId: String?, searchQuery: String?, menuId: String?) {
        val keyType = "PLU"
        appDatabase?.nomeItemDao()?.let {
            val itemsResult = it.getItemsByPLU(categoryId, searchQuery, menuId, keyType)

            itemsResult?.let {
                it.forEach { itemResult ->
                    if (itemsList?.contains(itemResult) != true) {
                        itemsList?.add(itemResult)
                    }
                }
            }
        }
    }

    /**
     * Picks the items for a category. With no search it lists all items; with a search it uses
     * item search, or all items when name-matched categories exist and this one's name contains
     * the typed text. It then orders them by language and the menu's sort flag. A null category id
     * or context leaves the grid unchanged.
     */
    private fun setupItemsGridList(categoryId: String?, menuId: String?) {
        context?.let { context ->
            categoryId?.let { category ->
                val selectedCategory =
                    appDatabase?.nomeCategoryDao()
                        ?.getCategoryById(
                            category,
                            menuId
                        )

                if (mQuery.isEmpty()) {
                    val result = appDatabase?.nomeItemDao()
                        ?.getItems(category, menuId)

                    val preFilterList = result?.toMutableList()

                    itemsList = filterItemVariants(preFilterList)
                } else if (filteredCategory) {
                    // The raw SearchView text is used here, compared ignoring case against the
                    // primary name only, because mQuery carries % wildcards that contains would
                    // treat literally. Typing ham matches a category named Ham Sandwiches, which
                    // is then listed in full.
                    if (selectedCategory != null && (selectedCategory.category?.name ?: "").contains(
                            view?.findViewById<SearchView>(
                                R.id.searchView
                            )?.query?.toString()
                                ?: "",
                            ignoreCase = true
                        )
                    ) {
                        val result = appDatabase?.nomeItemDao()
                            ?.getItems(category, menuId)

                        val preFilterList = result?.toMutableList()

                        itemsList = filterItemVariants(preFilterList)
                    } else {
                        searchItems(category, mQuery, menuId)
                    }
                } else {
                    searchItems(category, mQuery, menuId)
                }

                // In primary language a menu sorted by position falls back to alphabetical order
                // while a search is active.
                if (primaryLanguageSelected) {
                    if (selectedMenu?.isSortedAlphabetically == true) {
                        setRecyclerViewAlphabetically(context, selectedCategory)
                    } else {
                        if (mQuery.isEmpty()) {
                            setRecyclerViewBySectionPosition(context, selectedCategory)
                        } else {
                            setRecyclerViewAlphabetically(context, selectedCategory)
                        }
                    }
                } else {
                    setRecyclerViewSecondary(context, selectedCategory)
                }
            }
        }
    }

    /**
     * Returns an empty list when presets are switched off. While searching without category-name
     * matches, presets are searched by mQuery; otherwise all presets for the store, menu and
     * category are returned. The result is always a new ArrayList.
     */
    private fun getConfigPresets(selectedCategory: CategoryResult?): ArrayList<NomeConfigPresetResult> {
        if (UserDefaultManager.getShowPresets()) {
            if (mQuery.isNotEmpty() && !filteredCategory) {
                val tempConfigPresets =
                    appDatabase?.nomeConfigPresetDao()?.searchConfigPresets(
                        mQuery,
                        storeNumber,
                        selectedMenu?.id,
                        selectedCategory?.category?.id
                    )

                return ArrayList(tempConfigPresets ?: ArrayList())
            } else {
                val currentConfigPresetList =
                    appDatabase?.nomeConfigPresetDao()?.getAllConfigPresets(
                        storeNumber,
                        selectedMenu?.id,
                        selectedCategory?.category?.id
                    )

                return ArrayList(currentConfigPresetList ?: ArrayList())
            }
        } else {
            return arrayListOf()
        }
    }

    /**
     * With no presets the item list itself is returned; otherwise a new list holds the items and
     * then the presets.
     */
    private fun mergeWithConfigPreset(
        itemsList: List<ItemResult>,
        configPresets: ArrayList<NomeConfigPresetResult>
    ): List<Any> {
        if (configPresets.isEmpty()) {
            return itemsList
        }

        val combinedList = mutableListOf<Any>()
        combinedList.addAll(itemsList)
        combinedList.addAll(configPresets) // ConfigPresets follow the items

        return combinedList
    }

    /**
     * Builds a new adapter over a copy of the list and a grid with the menu's column count.
     * Missing size settings default to 6. The grid stays INVISIBLE while text is fitted for
     * display option 2 and is shown at once otherwise.
     */
    private fun setGridRecyclerView(
        context: Context,
        sortedList: List<Any>,
        selectedCategory: CategoryResult?,
        configPresetsToBeDisplayed: ArrayList<NomeConfigPresetResult>?
    ) {
        val numOfColumns = Utilities.getNumberOfColumns(context, selectedMenu?.nbOfColumns)
        val gridLayoutManager = GridLayoutManager(context, numOfColumns)

        val minTextSize = itemDisplayMinTextSize ?: 6F
        val fixedTextSize = itemDisplayFixedTextSize ?: 6F

        // The adapter gets the fragment's compositeDisposable, so its subscriptions end when
        // onDestroy disposes it.
        itemAdapter =
            KioskImageItemAdapter(
                context,
                ArrayList(sortedList),
                this,
                selectedCategory,
                itemDisplayOption,
                minTextSize,
                fixedTextSize,
                compositeDisposable
            )
        requireView().findViewById<RecyclerView>(R.id.itemsRecyclerView).visibility = View.INVISIBLE
        requireView().findViewById<RecyclerView>(R.id.itemsRecyclerView).adapter = itemAdapter
        requireView().findViewById<RecyclerView>(R.id.itemsRecyclerView).layoutManager = gridLayoutManager

        if (itemDisplayOption != 2) {
            view?.findViewById<RecyclerView>(R.id.itemsRecyclerView)?.visibility = View.VISIBLE
        } else {
            handleRecyclerItemViewTextSize(
                false,
                configPresetsToBeDisplayed
            )
        }
    }

    // measures the first grid cell and fits the item text size to it
    private fun handleRecyclerItemViewTextSize(
        isSectionedRecyclerView: Boolean,
        configPresetsToBeDisplayed: ArrayList<NomeConfigPresetResult>?
    ) {
        // The listener removes itself on its first call, so measuring runs once per grid build,
        // after the first cell has real dimensions.
        view?.findViewById<RecyclerView>(R.id.itemsRecyclerView)
            ?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                view?.findViewById<RecyclerView>(R.id.itemsRecyclerView)
                    ?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                val firstView = if (isSectionedRecyclerView) {
                    view?.findViewById<RecyclerView>(R.id.itemsRecyclerView)?.getChildAt(1)
                } else {
                    view?.findViewById<RecyclerView>(R.id.itemsRecyclerView)?.getChildAt(0)
                }

                firstView?.let { //this can be null if the CategoryResult has no Items and config presets

                    val cellWidth = firstView.width
                    val cellHeight = firstView.height

                    // Presets and items without an image share one candidate list; items with an
                    // image go to another, because image cells give the label a different area.
                    val allItemsWithoutImages: ArrayList<String> = arrayListOf()
                    allItemsWithoutImages.addAll(configPresetsToBeDisplayed?.map { it.configPreset?.name ?: "" }
                        ?: listOf())

                    val allItemsWithImages: ArrayList<String> = arrayListOf()

                    itemsList?.forEach {
                        // The secondary variant name is used only in secondary language and when
                        // not empty; otherwise the primary variant name.
                        val secVariantName = if (!primaryLanguageSelected) {
                            it.item?.secVariantParentName
                        } else {
                            null
                        }

                        val name =
                            if (!primaryLanguageSelected && !secVariantName.isNullOrEmpty()) { //if secondary language enabled and secondaryVaraints contians smth
                                it.item?.secVariantParentName.toString()
                            } else {
                                it.item?.variantParentName
                            }

                        if (it.item?.imageUrl.isNullOrEmpty()) {
                            if (!name.isNullOrEmpty()) {
                                allItemsWithoutImages.add(name)
                            }
                        } else {
                            if (!name.isNullOrEmpty()) {
                                allItemsWithImages.add(name)
                            }
                        }
                    }

                    // The longest string by character count stands in as the hardest case to fit;
                    // an empty list gives null text.
                    val longestItemText = allItemsWithoutImages.maxByOrNull { it.length }
                    val longestItemImageText = allItemsWithImages.maxByOrNull { it.length }

                    // Measuring is chained: the text cell first, then the image cell, then both
                    // sizes go to setTextSize. Each step adds and removes its own hidden view.
                    addVirtualView(cellWidth,
                        cellHeight,
                        longestItemText,
                        false,
                        object : AfterViewMeasuredListener {
                            override fun onViewMeasuredTextSize(textSize: Float) {
                                addImageVirtualView(
                                    cellWidth,
                                    cellHeight,
                                    longestItemImageText,
                                    object : AfterViewMeasuredListener {
                                        override fun onViewMeasuredTextSize(imageTextSize: Float) {
                                            setTextSize(textSize, imageTextSize)
                                        }
                                    })
                            }
                        })
                }
            }
        })
    }

    // measures a hidden copy of a grid cell to find the fitting text size
    fun addVirtualView(width: Int, height: Int, text: String?, isSingleLine: Boolean, callback: AfterViewMeasuredListener) {
        // Inflates a hidden copy of a grid cell at the measured cell size and lets
        // AutoResizerTextView shrink the text from 14 pt toward the minimum, which defaults to 6.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val parentView = inflater.inflate(R.layout.row_image_item_kiosk_virtual, null)
        val autoResizerTextView = parentView.findViewById<AutoResizerTextView>(R.id.virtualItemName)

        autoResizerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 14f)

        val minTextSize = itemDisplayMinTextSize?.toFloat() ?: 6F
        autoResizerTextView.setMinTextSize(TypedValue.COMPLEX_UNIT_PT, minTextSize)

        // Multi-line cells allow up to 5 lines; every call in this class passes false.
        if (isSingleLine) {
            autoResizerTextView.maxLines = 1
            autoResizerTextView.isSingleLine = true
        } else {
            autoResizerTextView.maxLines = 5
            autoResizerTextView.isSingleLine = false
        }

        autoResizerTextView.text = text
        // INVISIBLE views still take part in layout, so the copy is measured without being drawn;
        // index 0 places it beneath the other children.
        parentView.visibility = View.INVISIBLE
        view?.findViewById<RelativeLayout>(R.id.relativeLayout)?.addView(parentView, 0, ViewGroup.LayoutParams(width, height))
        // Posting to the text view runs after its resize pass. The reported size is the larger of
        // the measured textSize and minTextSize, then the hidden view is removed.
        afterViewMeasured(parentView) {
            autoResizerTextView.post {
                callback.onViewMeasuredTextSize(maxOf(autoResizerTextView.textSize, minTextSize))
                view?.findViewById<RelativeLayout>(R.id.relativeLayout)?.removeView(parentView)
            }
        }
    }

    //images textSize
    fun addImageVirtualView(width: Int, height: Int, text: String?, callback: AfterViewMeasuredListener) {
        // Same measuring as addVirtualView, but for the image label: a single line anchored
        // bottom-centre, height set to the unit_35 dimension, and the measured size reported
        // without the minimum clamp.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val parentView = inflater.inflate(R.layout.row_image_item_kiosk_virtual, null)
        val autoResizerTextView = parentView.findViewById<AutoResizerTextView>(R.id.virtualItemName)

        autoResizerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PT, 14f)

        val minTextSize = if (itemDisplayMinTextSize != null) itemDisplayMinTextSize!! else 6F
        autoResizerTextView.setMinTextSize(TypedValue.COMPLEX_UNIT_PT, minTextSize)

        parentView.visibility = View.INVISIBLE

        val textViewLayoutParams = autoResizerTextView.layoutParams

        textViewLayoutParams?.let {
            // With no context the height becomes 0.
            val textViewHeight = context?.resources?.getDimension(R.dimen.unit_35)?.toInt() ?: 0

            it.height = textViewHeight
        }

        autoResizerTextView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

        autoResizerTextView.maxLines = 1

        autoResizerTextView.text = text
        view?.findViewById<RelativeLayout>(R.id.relativeLayout)?.addView(parentView, 0, ViewGroup.LayoutParams(width,
            height))
        afterViewMeasured(parentView) {
            autoResizerTextView.post {
                callback.onViewMeasuredTextSize(autoResizerTextView.textSize)
                view?.findViewById<RelativeLayout>(R.id.relativeLayout)?.removeView(parentView)
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Clearing focus when the fragment stops keeps the search field from reopening the
        // keyboard on return.
        view?.findViewById<SearchView>(R.id.searchView)?.clearFocus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the batch timer and disposes every subscription added here: clock, search, bus,
        // batch clicks and the adapter's. A disposed CompositeDisposable disposes anything added
        // to it later at once.
        batchCountDownTimer?.cancel()

        compositeDisposable.dispose()

        printerSettingsViewModel.unSubscribePrinterListener()

        // clear the focus listener of the search view
        view?.findViewById<SearchView>(R.id.searchView)?.setOnQueryTextFocusChangeListener(null)
    }

    /**
     * Hides the refresh spinner right away. The flag makes the coming SyncDone repopulate the
     * kiosk; then the sync is requested and the sync alarm checked.
     */
    override fun onRefresh() {
        isPullToRefreshTriggered = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutKiosk).isRefreshing = false
        syncListener.onSyncTriggered(true, true)
        SyncAlarmManager.checkAlarmIfWorkingAndStartSyncIfNot()
    }

    /**
     * Bus events are observed on the main thread. SyncDone is handled only for a sync this
     * fragment started: display settings are reloaded, the kiosk repopulated with afterSync true
     * and the batch list rebuilt. UpdateKiosk always repopulates.
     */
    private fun registerToBus() {
        MainBus.getInstance()?.let {
            compositeDisposable.add(
                it.busObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { event ->
                        if (event is SyncDone) {
                            if (isPullToRefreshTriggered) {
                                ZYLog.logLine(
                                    "Finished refreshing...",
                                    KioskFragment::class.java.simpleName,
                                    ""
                                )
                                getDisplaySettings()
                                populateKiosk(true)
                                isPullToRefreshTriggered = false

                                selectedMenu?.id?.let {
                                    createBatchList(
                                        it
                                    )
                                }
                            }
                        }

                        if (event is UpdateKiosk) {
                            populateKiosk(true)
                        }
                    }
            )
        }
    }

    /**
     * A non-numeric or missing option gives null, and neither size is then read. Options 1 and 2
     * read minimumFontSize; any other number reads size. A size that is not read keeps its
     * previous value.
     */
    private fun getDisplaySettings() {
        itemDisplayOption = NomeSettingsManager.getSettingValue("itemDisplayOptionId")?.toIntOrNull()

        if (itemDisplayOption != null) {
            if ((itemDisplayOption == 1) || (itemDisplayOption == 2)) {
                itemDisplayMinTextSize = NomeSettingsManager.getSettingValue("minimumFontSize")?.toFloatOrNull()
            } else {
                itemDisplayFixedTextSize = NomeSettingsManager.getSettingValue("size")?.toFloatOrNull()
            }
        }
    }

    /**
     * Only normal devices, per DeviceIdHelper, send the connect-to-printer request, and only while
     * the one-shot flag is set. On other devices the flag is left untouched.
     */
    private fun checkAndShowPrinterDiscoveryDialog() {
        if (DeviceIdHelper.isNormalDevice()) {
            if (shouldShowPrinterDiscoveryDialog) {
                PrintActivity.triggerPrintRequest(
                    SubWayApplication.getAppContext(),
                    PrintRequest(
                        printFlowRequestType = PrintFlowRequestType.ConnectToPrinter,
                    ),
                    object : PrintCallback {}
                )
            }
            shouldShowPrinterDiscoveryDialog = false
        }
    }

    /**
     * Shown when a sync still leaves no menus and the app language is not English. Yes resets the
     * locale to en-US and restarts; No only closes the dialog.
     */
    private fun checkAndDefaultAppDialog() {
        context?.let { contextNotNull ->
            if (!LocaleManager(contextNotNull).isLanguageEN()) {
                val builder = AlertDialog.Builder(contextNotNull)
                builder.setTitle(getString(R.string.reset_language))
                builder.setCancelable(true)
                builder.setMessage(getString(R.string.reset_language_message))

                builder.setPositiveButton(
                    getString(R.string.reset_yes)
                ) { dialog, _ ->
                    LocaleManager(contextNotNull).setNewLocale("en-US")
                    dialog.dismiss()
                    restartApp()
                }

                builder.setNegativeButton(
                    getString(R.string.reset_no)
                ) { dialog, _ -> dialog.dismiss() }

                builder.create()
                builder.show()
            }
        }
    }
}

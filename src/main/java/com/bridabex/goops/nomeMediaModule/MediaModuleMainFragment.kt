/*
 * Shows the media library for a chosen brand as a category tree next to a list of media files, or
 * on phones as a drill-down list. populateMedia works out which brands have media and
 * setupStationSpinner fills the brand spinner. A brand choice, a search or a finished sync then
 * calls createTree, which reads categories, adds missing parents, builds TreeNode rows and loads
 * the chosen category's media through setMediaItemsToDisplay. Tapping a media row downloads it if
 * needed and hands it to the callback's openHowTos. The steps share mQuery, selectedBrand,
 * categories and the stored selection, so createTree needs selectedBrand or tenantId set first.
 */
package com.bridabex.goops.nomeMediaModule

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.R
import com.bridabex.goops.data.OptionSetFromPortalStatus
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.Tenant
import com.bridabex.goops.database.kiosk.NomeItem
import com.bridabex.goops.database.media.NomeMedia
import com.bridabex.goops.database.media.NomeMediaCategory
import com.bridabex.goops.database.media.dao.NomeMediaCategoryDao
import com.bridabex.goops.database.media.dao.NomeMediaDao
import com.bridabex.goops.interfaces.SyncListener
import com.bridabex.goops.manager.MediaDataManager
import com.bridabex.goops.manager.SyncAlarmManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.nomeMediaModule.adapters.MediaItemsAdapter
import com.bridabex.goops.nomeMediaModule.adapters.NomeMediaCategoryBinder
import com.bridabex.goops.nomeMediaModule.adapters.NomeMediaListAdapter
import com.bridabex.goops.service.DownloadSingleMediaFile
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.treeView.TreeNode
import com.bridabex.goops.treeView.TreeViewAdapter
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.RxSearch
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.VerticalTextView
import com.bridabex.goops.utilities.bus.MainBus
import com.bridabex.goops.utilities.bus.events.SyncDone
import com.bridabex.goops.utilities.convertToMediaType
import com.bridabex.goops.utilities.getExtensionFromUrl
import com.bridabex.goops.viewmodel.TenantViewModel
import com.bridabex.goops.viewmodel.factories.TenantViewModelFactory
import com.bridabex.goops.views.fragments.KioskFragment
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.sharedcomponents.manager.SessionManager

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.LinkedList
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Serves as its own media-row, swipe-refresh and drill-down-list listener. The host activity must
 * implement SyncListener, which onAttach checks. newInstance sets the item, tenant and callback as
 * plain fields rather than arguments.
 */
class MediaModuleMainFragment : MvvmFragment(),
        NomeMediaListAdapter.OnMediaItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, MediaItemsAdapter.Listener {

    /**
     * Offset between the finger and the divider's left edge, taken on ACTION_DOWN and subtracted
     * on every ACTION_MOVE.
     */
    private var _xDelta: Int = 0
    private var dX: Float = 0f
    private var tenantViewModel: TenantViewModel? = null
    /**
     * Size of mainLayout, read in a post() callback after layout. Both values stay 0 until then,
     * which narrows the range the divider may be dragged.
     */
    private var windowHeight: Int = 0
    private var windowWidth: Int = 0

    private var appDatabase: AppDatabase? = null
    private var categories: MutableList<NomeMediaCategory>? = null
    private var categoryAdapter: TreeViewAdapter? = null
    /**
     * Adapter position and id of the tapped category. createTree(true) resets both, while
     * createTree(false) keeps them so a rebuild shows the same category again.
     */
    private var categorySelectedPosition: Int? = null
    private var categorySelectedId: String? = null
    /**
     * Set by createTree when the second, query-based category lookup returns rows.
     * getMediaByCategory then lists every media file of a category instead of searching inside it.
     */
    private var filteredCategory: Boolean = false
    /**
     * Holds the single media item handed to the callback's openHowTos on each tap.
     */
    private val howToMediaItemsToShow = java.util.ArrayList<com.bridabex.media.model.MediaItem>()
    /**
     * Set just before a sync this fragment starts. The SyncDone handler repopulates only while it
     * is true, then resets it.
     */
    private var isPullToRefreshTriggered: Boolean = false
    private lateinit var syncListener: SyncListener
    private var mediaCallback: MediaModuleCallback? = null
    private var nomeItem: NomeItem? = null
    private var nomeMediaCategoryDao: NomeMediaCategoryDao? = null
    private var nomeMediaDao: NomeMediaDao? = null
    /**
     * Shared with nomeMediaListAdapter, which was built with this object. Every update clears and
     * refills it in place and then notifies the adapter, and onMediaClicked looks tapped ids up
     * here.
     */
    private var nomeMediaItemsToShow = java.util.ArrayList<com.bridabex.media.model.MediaItem>()
    private var nomeMediaListAdapter: NomeMediaListAdapter? = null
    private var mediaManager: MediaDataManager? = null
    /**
     * Adapter position of the previously highlighted tree row. createTree sets it to -1, and the
     * node click handler redraws the row at this position.
     */
    var previousIndex: Int = 0

    private var spinnerArrayAdapter: ArrayAdapter<Tenant>? = null
    private var selectedBrand: Tenant? = null
    private val brandList = mutableListOf<Tenant>()
    /**
     * Search text as stored: empty when there is no search, otherwise wrapped in %, so typing oven
     * stores %oven%. Each DAO query choice in createTree and getMediaByCategory branches on
     * whether it is empty.
     */
    private var mQuery: String = ""

    /**
     * Top-level tree nodes rebuilt by createTree. lookUpInTree also starts its walk from these.
     */
    private var root = ArrayList<TreeNode<NomeMediaCategory>>()
    private var isTablet = SubWayApplication.isTablet
    /**
     * Used as the tenant filter only when an item was given to newInstance; otherwise the selected
     * brand's tenantId is used.
     */
    private var tenantId: String? = null
    private val storeNumber = UserDefaultManager.getStoreNumber()
    /**
     * Category ids the user has drilled into on phones, root-most first. lookUpInTree follows this
     * path, and the back button pops its last entry.
     */
    private val linkedList: LinkedList<String> = LinkedList()
    private var highlightFirstItem: Boolean? = false
    /**
     * True while the category panel is shown; showHideCategories flips it.
     */
    private var categoryMenuExpanded = true
    /**
     * When true, the brand spinner stays hidden even when there are several brands.
     */
    private var fromDialog: Boolean? = true

    /**
     * Collects the search and bus subscriptions. It is cleared when the view is destroyed and
     * disposed with the fragment.
     */
    private var compositeDisposable = CompositeDisposable()

    companion object {
        // Assigns fields straight on the new instance. tenantId is kept only together with a
        // non-null item, so a brand-mode fragment ignores it. Only nomeItem can later be read back
        // from the ITEM argument, in onCreateView.
        fun newInstance(item: NomeItem? = null,
                        isFromDialog: Boolean?,
                        tenantId: String = "",
                        mediaModuleCallback: MediaModuleCallback): MediaModuleMainFragment =
                MediaModuleMainFragment().apply {
                    if (item != null) {
                        nomeItem = item
                        this.tenantId = tenantId
                    }
                    fromDialog = isFromDialog

                    mediaCallback = mediaModuleCallback
                }
    }

    /**
     * Fails early with a descriptive ClassCastException when the host activity lacks SyncListener.
     * setupStationSpinner and onRefresh call syncListener without any further check.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            syncListener = activity as SyncListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement syncListener")
        }
    }

    /**
     * Decides which brands the spinner offers. When Flavor.isSubOps() is true, one fixed tenant
     * built from string resources is used. Otherwise local tenants are compared with the brand ids
     * found in the media table, and fetchBrands asks the network when some brand is unknown
     * locally. Nothing happens when the database or the brand query yields null.
     */
    private fun populateMedia(afterSync: Boolean = false) {
        appDatabase?.nomeMediaDao()?.getMediaBrands(storeNumber)?.let { mBrandsListInMedia ->
            if (Flavor.isSubOps()) {
                val tenantArrayList = ArrayList<Tenant>()
                tenantArrayList.add(Tenant(getString(R.string.subway_tenant_id), getString(R.string.subway), 0))

                setupBrandsList(tenantArrayList, afterSync)
            } else {
                appDatabase?.agendaDao()?.getTenantsList()?.let { mTenants ->
                    val tenantIds = mTenants.map { it.tenantId.lowercase(Locale.US) }
                    val mediaBrands = mBrandsListInMedia.map { it.lowercase(Locale.US) }
                    // Comparison ignores case. For example, media brands [ABC] against tenant ids
                    // [abc, xyz] passes, and the filter below keeps only the tenant abc.
                    if (tenantIds.containsAll(mediaBrands)) {
                        val filteredList = mTenants.filter {
                            mBrandsListInMedia.any { mediaTenant -> mediaTenant.lowercase(Locale.US) == it.tenantId.lowercase(Locale.US) }
                        }
                        setupBrandsList(filteredList, afterSync)
                    } else {
                        fetchBrands(mBrandsListInMedia, afterSync)
                    }
                }
            }
        }
    }

    /**
     * Loads tenants through TenantViewModel on the io scheduler and keeps those whose id matches a
     * media brand, ignoring case. The result goes to setupBrandsList on the main thread. A failed
     * request only prints the stack trace, leaving the spinner unchanged.
     */
    private fun fetchBrands(mBrandsListInMedia: List<String>, afterSync: Boolean) {
        val repository = SubWayApplication.injectTenantRepository()
        val viewModelFactory = TenantViewModelFactory(repository)
        tenantViewModel = ViewModelProviders.of(this, viewModelFactory).get(TenantViewModel::class.java)

        subscribe(
                tenantViewModel?.getTenantList(Utilities.getActualHeaderAppName())
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe(
                                { tenantList ->
                                    setupBrandsList(tenantList.tenantList.orEmpty().filter { tenant ->
                                        mBrandsListInMedia.any { it.lowercase(Locale.US) == tenant.tenantId.lowercase(Locale.US) }
                                    }, afterSync)
                                },
                                { it.printStackTrace() }
                        )
        )
    }

    /**
     * Refills brandList in place, sorted by name, so brandList indices match the spinner positions
     * used by the selection listener.
     */
    private fun setupBrandsList(mTenants: List<Tenant>, afterSync: Boolean = false) {
        brandList.clear()
        brandList.addAll(mTenants.sortedBy { it.name })

        setupStationSpinner(afterSync)
    }

    /**
     * Builds the brand spinner from brandList. An empty list clears the screen. On first load it
     * also starts a sync; after a sync it only shows the empty view, so a sync that still yields
     * no brands does not start another one.
     */
    private fun setupStationSpinner(afterSync: Boolean) {
        context?.let { mContext ->
            if (brandList.isEmpty()) {
                clearSelection()
                if (afterSync) {
                    view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.VISIBLE
                } else {
                    view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
                    // This flag makes the SyncDone handler list the synced media; without it the
                    // sync finishes but the screen is never refreshed.
                    isPullToRefreshTriggered = true
                    syncListener.onSyncTriggered(true)
                }
            } else {
                view?.findViewById<TextView>(R.id.emptyView)?.visibility = View.GONE
                // A new adapter is built each call. It is attached at once only on first load or
                // when the spinner has no adapter yet.
                spinnerArrayAdapter = ArrayAdapter(mContext, R.layout.station_spinner_item, brandList).apply {
                    setDropDownViewResource(R.layout.station_spinner_dropdown_item)
                }

                if (Flavor.isSubOps()) {
                    view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.visibility = View.INVISIBLE
                    view?.findViewById<Spinner>(R.id.stationSpinner)?.visibility = View.INVISIBLE
                } else {
                    // Hidden when there is only one brand to choose or when the fragment was
                    // opened from a dialog.
                    if (brandList.size == 1 || (fromDialog == true)) {
                        view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.visibility = View.INVISIBLE
                        view?.findViewById<Spinner>(R.id.stationSpinner)?.visibility = View.INVISIBLE
                    } else {
                        view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.visibility = View.VISIBLE
                        view?.findViewById<Spinner>(R.id.stationSpinner)?.visibility = View.VISIBLE
                    }
                }
                view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.onClick {
                    requireView().findViewById<Spinner>(R.id.stationSpinner).performClick()
                }
                val stationSpinner = requireView().findViewById<Spinner>(R.id.stationSpinner)
                // Any selection, whether made by the user or by code, clears the media list. It
                // then rebuilds the tree with the category selection reset, so the new brand opens
                // on its first category.
                stationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(adapterView: AdapterView<*>, view: View?, position: Int, id: Long) {
                        Utilities.hideKeyboard(activity)
                        selectedBrand = spinnerArrayAdapter?.getItem(position)
                        nomeMediaItemsToShow.clear()
                        nomeMediaListAdapter?.notifyDataSetChanged()
                        // -1 is the Spinner's no-selection position; brandList[position] needs a
                        // real index.
                        if (position != -1) {
                            ZYLog.logLine("Menu selected: ${brandList[position]}", MediaModuleMainFragment::class.java.simpleName, "")
                            createTree(true)
                        }
                    }

                    override fun onNothingSelected(adapterView: AdapterView<*>) {
                    }
                }

                // First load: attaching the adapter lets the spinner's own selection drive
                // createTree through the listener. For the BohaOps flavor on a phone with one
                // brand, the tree is also built directly from the current selection.
                if (!afterSync) {
                    stationSpinner.adapter = spinnerArrayAdapter
                    if (Flavor.isBohaOps() && !isTablet && brandList.size == 1) {
                        selectedBrand = spinnerArrayAdapter?.getItem(stationSpinner.selectedItemPosition)
                        createTree(false)
                    }
                } else if (stationSpinner.adapter == null) {
                    stationSpinner.adapter = spinnerArrayAdapter
                } else {
                    // After a sync with an adapter already attached, the brand chosen earlier is
                    // kept. If selectedBrand is still in brandList it is reselected without
                    // animation; otherwise the new adapter is attached. createTree(false) then
                    // keeps the chosen category across the sync.
                    if (selectedBrand == null) {
                        selectedBrand = brandList[0]
                        stationSpinner.adapter = spinnerArrayAdapter
                    } else {
                        (stationSpinner.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
                    }
                    selectedBrand?.let { mSelectedBrand ->
                        val mSelectedBrandIndex = brandList.indexOf(mSelectedBrand)
                        if (mSelectedBrandIndex != -1) {
                            stationSpinner.setSelection(mSelectedBrandIndex, false)
                        } else {
                            stationSpinner.adapter = spinnerArrayAdapter
                        }
                    }
                    createTree(false)
                }
            }
        }
    }

    /**
     * Takes nomeItem from the ITEM argument when present, otherwise keeps the one set by
     * newInstance. The database, DAOs and MediaDataManager are set only when a context exists, and
     * every later use goes through ?.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_media_module, container, false)
        touchListenersToHideKeyboard(view)
        nomeItem = arguments?.getParcelable<NomeItem>("ITEM") ?: nomeItem
        context?.let {
            appDatabase = AppDatabase.getAppDatabase(context = it)
            nomeMediaCategoryDao = appDatabase?.nomeMediaCategoryDao()
            nomeMediaDao = appDatabase?.nomeMediaDao()
            mediaManager = MediaDataManager()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subscribes before populateMedia, because populateMedia can start a sync whose SyncDone
        // event must reach this fragment.
        registerToBus()
        populateMedia()

        //SearchView listener
        compositeDisposable.add(RxSearch.fromSearchView(view.findViewById(R.id.searchView))
                .debounce(500, TimeUnit.MILLISECONDS) // wait a 500ms between keystrokes
                .observeOn(AndroidSchedulers.mainThread()) // Observe the stream on UI thread
                .subscribe {
                    // Runs 500 ms after typing stops. The tree is rebuilt only when the spinner
                    // has a selection (not -1), and with the category selection reset so results
                    // open on the first match.
                    if (it.isNullOrEmpty()) {
                        mQuery = ""
                    } else {
                        mQuery = "%$it%"
                    }
                    if (this@MediaModuleMainFragment.view?.findViewById<Spinner>(R.id.stationSpinner)?.selectedItemPosition != -1) {
                        createTree(true)
                    }
                })

        view.findViewById<SearchView>(R.id.searchView)?.let {
            // Replaces the close button's handling so it also clears mQuery, collapses the field
            // and rebuilds the tree at once, instead of waiting for the debounce.
            val closeButton = it.findViewById(androidx.appcompat.R.id.search_close_btn) as ImageView?
            closeButton?.setOnClickListener {
                activity?.run {
                    Utilities.hideKeyboard(this)
                    requireView().findViewById<SearchView>(R.id.searchView)?.setQuery("", false)
                    mQuery = ""
                    requireView().findViewById<SearchView>(R.id.searchView)?.clearFocus()
                    requireView().findViewById<SearchView>(R.id.searchView)?.isIconified = true

                    if (requireView().findViewById<Spinner>(R.id.stationSpinner)?.selectedItemPosition != -1) {
                        createTree(true)
                    }
                }
            }
        }

        view.findViewById<RelativeLayout>(R.id.leftMenuRelative)?.setOnClickListener {
            showHideCategories()
        }

        view.findViewById<LinearLayout>(R.id.menuLayout)?.setOnClickListener {
            showHideCategories()
        }

        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutMedia)?.apply {
            // Pull-to-refresh works only when the stored user setting allows it.
            isEnabled = UserDefaultManager.getPullToSync()
            setOnRefreshListener(this@MediaModuleMainFragment)
        }

        // Built over nomeMediaItemsToShow itself, which later code refills in place.
        nomeMediaListAdapter = context?.let { NomeMediaListAdapter(it, nomeMediaItemsToShow, false) }
        view.findViewById<RecyclerView>(R.id.nomeMediaRecyclerView)?.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        view.findViewById<RecyclerView>(R.id.nomeMediaRecyclerView)?.adapter = nomeMediaListAdapter
        nomeMediaListAdapter?.setOnMediaItemClickListener(this)

        // Item mode, meaning the fragment was opened for a specific NomeItem, uses the black
        // background.
        nomeItem?.let {
            applyDarkTheme()
        }

        context?.let {
            Utilities.rateAppLogic(it)
        }

        view.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
                DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        )

        // Width and height are read in post(), after layout, because they are still 0 during
        // onViewCreated.
        view.findViewById<RelativeLayout>(R.id.mainLayout)?.apply {
            post {
                windowWidth = this.width
                windowHeight = this.height
            }
        }

        // Dragging the vertical divider moves it horizontally inside the main layout
        var originalLeftMargin: Int? = null
        // Example: ACTION_DOWN at rawX 300 with view left 250 sets _xDelta to 50 and
        // originalLeftMargin to 300. Moving to rawX 400 then gives a margin of 400 - 50 - 300 =
        // 50. The margin is applied only while it is at most windowWidth minus the current left
        // margin. Returning true keeps the gesture's later events coming here.
        view.findViewById<View>(R.id.verticalDivider)?.setOnTouchListener { mView, event ->
            val x = event.rawX.toInt()
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    _xDelta = x - mView.left
                    dX = mView.x - event.rawX
                    if (originalLeftMargin == null) {
                        originalLeftMargin = x
                    }
                }

                MotionEvent.ACTION_UP -> {
                    originalLeftMargin = null
                }

                MotionEvent.ACTION_MOVE -> {
                    (mView.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        val leftMarginParams = x - _xDelta - (originalLeftMargin ?: 0)
                        if (leftMarginParams <= windowWidth - this.leftMargin) {
                            leftMargin = leftMarginParams
                            // Example: width 10, leftMargin 50 and windowWidth 1000 give a right
                            // margin of 10 - 50 - 1000 = -940.
                            rightMargin = mView.width - leftMargin - windowWidth

                            mView.layoutParams = this
                        }
                    }
                }
            }

            true

        }

        // The selected-category title is shown only when Flavor.isConnectedToPortal() is false.
        view.findViewById<TextView>(R.id.currentCategorySelectedTitle)?.visibility = if (Flavor.isConnectedToPortal()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        view.findViewById<TextView>(R.id.textViewTitle)?.text = getString(R.string.media_center_module)
    }

    // Adds parent categories missing from the list, including parents of added ones
    private fun fixCategoryParents(elements: MutableList<NomeMediaCategory>): MutableList<NomeMediaCategory> {
        var count = 0
        while (count < elements.size) {
            val el = elements[count]
            el.parentId?.let { parentId ->
                if (elements.firstOrNull { it.id == parentId } == null) {
                    val tempCat = nomeMediaCategoryDao?.getCategoryById(parentId)
                    tempCat?.let {
                        elements.add(tempCat)
                    }
                }
            }
            count++
        }
        return elements
    }

    /**
     * Toggles the category panel. When expanded, the tree and its panel show, the collapsed strip
     * hides, and the media list spans from the divider's end to the parent's end. When collapsed,
     * the opposite applies and the list spans the whole parent. ConstraintSet clones the current
     * constraints, so only these two connections change.
     */
    private fun showHideCategories() {
        context?.let { context ->
            categoryMenuExpanded = !categoryMenuExpanded

            if (categoryMenuExpanded) {
                requireView().findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.relativeLeftCategory)?.visibility = View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.leftMenuRelative)?.visibility = View.GONE

                val constraintSet = ConstraintSet()
                val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)
                constraintSet.clone(constraintLayout)


                constraintSet.connect(R.id.swipeRefreshLayoutMedia, ConstraintSet.START,
                        R.id.verticalDivider, ConstraintSet.END, 0)
                constraintSet.connect(R.id.swipeRefreshLayoutMedia, ConstraintSet.END,
                        ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                constraintSet.applyTo(constraintLayout)
            } else {
                requireView().findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.relativeLeftCategory)?.visibility = View.GONE
                requireView().findViewById<RelativeLayout>(R.id.leftMenuRelative)?.visibility = View.VISIBLE

                val constraintSet = ConstraintSet()
                val constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.constraintLayout)
                constraintSet.clone(constraintLayout)

                constraintSet.connect(R.id.swipeRefreshLayoutMedia, ConstraintSet.START,
                        ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                constraintSet.connect(R.id.swipeRefreshLayoutMedia, ConstraintSet.END,
                        ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                constraintSet.applyTo(constraintLayout)
            }

            // Rebinds every media row once the new layout has been applied.
            nomeMediaListAdapter?.notifyDataSetChanged()
        }

        ZYLog.logLine("${if (categoryMenuExpanded) "Showing" else "Hiding"} categories", javaClass.simpleName, "")
    }

    /**
     * Paints the tree, media list, search bar, main layout and category panel black; called only
     * in item mode.
     */
    private fun applyDarkTheme() {
        ZYLog.logLine("Applying dark theme", javaClass.simpleName, "Item id = ${nomeItem?.id}")

        context?.let { mContext ->
            requireView().findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
            requireView().findViewById<RecyclerView>(R.id.nomeMediaRecyclerView)?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
            requireView().findViewById<RelativeLayout>(R.id.innerToolbarSearch)?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
            requireView().findViewById<RelativeLayout>(R.id.mainLayout)?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
            requireView().findViewById<RelativeLayout>(R.id.relativeLeftCategory)?.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black))
        }
    }

    /**
     * Rebuilds the tree for the current tenant and search, then selects a category and loads its
     * media. Categories come from one of four DAO queries, chosen by whether mQuery is empty and
     * whether an item is set. Missing parents are added, MediaDataManager turns the list into a
     * hierarchy, and TreeNode rows are built from it. On phones, the drill-down list is also reset
     * to the top level.
     */
    private fun createTree(clearSelectedCategory: Boolean) {
        ZYLog.logLine("Creating category tree", javaClass.simpleName, "")
        if (clearSelectedCategory) {
            categorySelectedPosition = null
            categorySelectedId = null
        }
        categories?.clear()

        previousIndex = -1

        if (mQuery.isEmpty()) {
            highlightFirstItem = false
        }

        view?.findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.removeAllViews()
        root = ArrayList()

        // Item mode filters by the tenantId given to newInstance; brand mode uses the selected
        // brand's id, lowercased with Locale.US.
        val tenantIdToUse = if (nomeItem != null) tenantId else selectedBrand?.tenantId?.lowercase(Locale.US)

        categories = if (mQuery.isEmpty()) {
            if (nomeItem == null) {
                nomeMediaCategoryDao?.getMediaCategories(storeNumber, tenantIdToUse)?.toMutableList()
            } else {
                nomeMediaCategoryDao?.getCategoriesForItem(storeNumber, nomeItem?.variantParentId, tenantIdToUse)?.toMutableList()
            }
        } else {
            if (nomeItem == null) {
                nomeMediaCategoryDao?.filterCategoriesByItems(storeNumber, mQuery, tenantIdToUse)?.toMutableList()
            } else {
                nomeMediaCategoryDao?.filterCategoriesForItem(storeNumber, mQuery, nomeItem?.id, tenantIdToUse)?.toMutableList()
            }
        }

        filteredCategory = false
        // During a search a second query is tried. If it returns rows, they replace categories and
        // filteredCategory is set, which later makes getMediaByCategory list all media of a
        // matched category instead of searching in it.
        val filteredCategoryList: MutableList<NomeMediaCategory>? = if (mQuery.isNotEmpty()) {
            ZYLog.logLine("Searching for $mQuery", MediaModuleMainFragment::class.java.simpleName, "")
            if (nomeItem == null) {
                nomeMediaCategoryDao?.filterCategoriesByQuery(mQuery, storeNumber, tenantIdToUse)?.toMutableList()
            } else {
                nomeMediaCategoryDao?.filterCategoriesByQueryWithItem(storeNumber, mQuery, nomeItem?.variantParentId, tenantIdToUse)?.toMutableList()
            }
        } else {
            null
        }

        if (!filteredCategoryList.isNullOrEmpty()) {
            filteredCategory = true

            categories?.clear()
            categories?.addAll(filteredCategoryList)
        } else {
            filteredCategory = false
        }

        // If the second query found nothing, its list, which is non-null only during a search,
        // takes the first query's categories so the loop below adds their missing parents.
        if (!filteredCategory) {
            filteredCategoryList?.addAll(categories ?: mutableListOf())
        }

        // This overload appends missing ancestors to categories rather than to
        // filteredCategoryList, so the list being iterated does not change.
        filteredCategoryList?.forEach { category ->
            fixCategoryParents(category)
        }

        // With no search, or a search that matched nothing, the list overload fills in parents
        // instead.
        if (filteredCategoryList.isNullOrEmpty()) {
            categories = categories?.let {
                fixCategoryParents(it)
            }
        }

        // The collapse setting is cast directly. When isEnabled is false every node is expanded;
        // otherwise only categories flagged isExpanded open.
        val collapseCategories = UserDefaultManager.getSyncUserDefault("SETTINGS_COLLAPSE_CATEGORIES_MEDIA") as OptionSetFromPortalStatus
        categories?.let {
            // Gets the flat list plus all added parents. From here on, categories holds whatever
            // buildMediaCategoryTree returns, and the loop below treats each entry as a top-level
            // node.
            categories = mediaManager?.buildMediaCategoryTree(it, null)
            if (Utilities.isBOHA()) {
                categories = mediaManager?.removeRootNodes(categories)
            }

            if (Flavor.isConnectedToPortal()) {
                categories?.let { cats ->
                    if (cats.size > 1) {
                        cats.sortBy { category -> category.name }
                    }
                }
            }

            // Each top-level category becomes a TreeNode and receives its subcategories before its
            // expansion is set.
            categories?.forEach { mediaCategory ->
                val parent = TreeNode(mediaCategory)

                addSubCategories(mediaCategory, parent, collapseCategories.isEnabled)

                if (!collapseCategories.isEnabled) {
                    parent.expandAll()
                } else {
                    if (mediaCategory.isExpanded == true) {
                        parent.expand()
                    }
                }
                root.add(parent)
            }
        }

        view?.findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.layoutManager = LinearLayoutManager(context)

        // Restores the stored position so the previous highlight reappears after a rebuild.
        val categoryBinder = NomeMediaCategoryBinder(context, nomeItem != null, true)
        categoryAdapter = TreeViewAdapter(root, listOf(categoryBinder))

        categorySelectedPosition?.let {
            categoryBinder.updateSelectedPos(it)
        }

        // Tapping a node rotates its arrow, stores the selection, shows the category name in both
        // title views and loads that category's media.
        categoryAdapter?.setOnTreeNodeListener(object : TreeViewAdapter.OnTreeNodeListener {
            override fun onClick(node: TreeNode<*>?, holder: RecyclerView.ViewHolder): Boolean {
                if (node != null) {
                    onToggle(!node.isExpand, holder)
                }
                val data = node?.content
                val nomeMediaCategory: NomeMediaCategory? = data as? NomeMediaCategory

                Utilities.hideKeyboard(activity)

                // Position drives the highlight, but the id is what createTree(false) uses to find
                // the category again after a rebuild.
                categorySelectedPosition = holder.adapterPosition
                categorySelectedId = nomeMediaCategory?.id

                requireView().findViewById<VerticalTextView>(R.id.categoryVerticalTextView).text = nomeMediaCategory?.name
                requireView().findViewById<TextView>(R.id.currentCategorySelectedTitle)?.text = nomeMediaCategory?.name

                if (node != null) {
                    nomeMediaCategory?.id?.let { setMediaItemsToDisplay(it, nomeItem?.variantParentId) }
                }

                // Swaps the highlight: both the old and the new row are redrawn, then
                // previousIndex moves to the tapped row.
                previousIndex = categoryBinder.getSelectedPos()
                categoryBinder.updateSelectedPos(holder.adapterPosition)
                categoryAdapter?.notifyItemChanged(holder.adapterPosition)
                categoryAdapter?.notifyItemChanged(previousIndex)
                previousIndex = holder.adapterPosition
                return false
            }

            // The arrow points down at 90 degrees when expanded and returns to 0 when collapsed.
            override fun onToggle(isExpand: Boolean, holder: RecyclerView.ViewHolder) {
                val rotateDegree = if (isExpand) 90.0f else 0.0f
                holder.itemView.findViewById<ImageView>(R.id.nodeArrow).rotation = rotateDegree
            }
        })

        // Turning off change animations lets the notifyItemChanged calls for the highlight redraw
        // rows without a cross-fade.
        view?.findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.adapter = categoryAdapter
        (view?.findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        categoryAdapter?.notifyDataSetChanged()

        categories?.let { categories ->
            if (categories.isEmpty()) {
                nomeMediaItemsToShow.clear()
                nomeMediaListAdapter?.notifyDataSetChanged()
                view?.findViewById<VerticalTextView>(R.id.categoryVerticalTextView)?.text = ""
                view?.findViewById<TextView>(R.id.currentCategorySelectedTitle)?.text = ""
            } else {
                // Reselects the stored category when the database still has it, otherwise the
                // first top-level category. For example, after a brand switch createTree(true) has
                // cleared the id, so categories[0] is shown.
                categorySelectedId?.let {
                    nomeMediaCategoryDao?.getCategoryById(it)
                }.also { mCategory ->
                    if (mCategory != null) {
                        setMediaItemsToDisplay(mCategory.id, nomeItem?.variantParentId)

                        view?.findViewById<VerticalTextView>(R.id.categoryVerticalTextView)?.text = mCategory.name
                        view?.findViewById<TextView>(R.id.currentCategorySelectedTitle)?.text = mCategory.name
                    } else {
                        setMediaItemsToDisplay(categories[0].id, nomeItem?.variantParentId)
                        view?.findViewById<VerticalTextView>(R.id.categoryVerticalTextView)?.text = categories[0].name
                        view?.findViewById<TextView>(R.id.currentCategorySelectedTitle)?.text = categories[0].name
                    }
                }
            }

            // Phones get a flat drill-down list instead of the tree: the path is cleared and the
            // top-level categories are listed.
            if (!isTablet) {
                val array = categories.map { MediaItem(id = it.id, name = it.name, parentId = it.parentId) }
                linkedList.clear()
                view?.findViewById<TextView>(R.id.mediaTitle)?.text = getString(R.string.media)
                refreshRecyclerViewWithItems(array)

                // Goes back one level. With some path left, the node reached by the remaining path
                // supplies the title and its child categories. With none left, the top-level list
                // and the default title return.
                view?.findViewById<ImageView>(R.id.imageViewBack)?.setOnClickListener {
                    if (linkedList.isNotEmpty()) {
                        linkedList.removeLast()
                    }

                    val title: String?
                    val data: List<MediaItem>
                    if (linkedList.isNotEmpty()) {
                        val currentTreeNode = lookUpInTree()
                        title = currentTreeNode?.content?.name ?: getString(R.string.media)

                        data = currentTreeNode?.childList?.map {
                            val nomeMediaCategory = it.content as? NomeMediaCategory
                            MediaItem(id = nomeMediaCategory?.id, name = nomeMediaCategory?.name, parentId = nomeMediaCategory?.parentId)
                        } ?: listOf()
                    } else {
                        title = getString(R.string.media)
                        data = array
                    }

                    requireView().findViewById<TextView>(R.id.mediaTitle)?.text = title

                    refreshRecyclerViewWithItems(data)
                }
            }
        }
    }

    /**
     * Follows linkedList from root: the first id must match a top-level node, and each later id a
     * child of the node reached so far. Example: the path [A, B] returns A's child B. An id not
     * found among the children leaves the walk at the last matched node. A first id not in root,
     * or an empty path, gives null.
     */
    private fun lookUpInTree(): TreeNode<NomeMediaCategory>? {
        var currentRoot: TreeNode<NomeMediaCategory>? = null
        if (root.isNotEmpty()) {
            linkedList.forEachIndexed { index, linkedListItemId ->
                if (index == 0) {
                    currentRoot = root.firstOrNull { it.content.id == linkedListItemId }
                } else {
                    currentRoot?.childList?.let {
                        if (it.isNotEmpty()) {
                            for (i in currentRoot?.childList?.indices ?: listOf<Int>()) {
                                val curItem = (currentRoot?.childList?.get(i)?.content) as? NomeMediaCategory
                                if (curItem?.id == linkedListItemId) {
                                    @Suppress("UNCHECKED_CAST")
                                    currentRoot = currentRoot?.childList?.get(i) as? TreeNode<NomeMediaCategory>
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }

        return currentRoot
    }

    /**
     * Looks the tapped id up in nomeMediaItemsToShow. An unknown id passes null on, which ends in
     * the error dialog.
     */
    override fun onMediaClicked(position: Int, id: String?, parentId: String?) {
        val media = nomeMediaItemsToShow.firstOrNull { id == it.id }
        setOnMediaItemClickListener(media)
    }

    /**
     * Drill-down step on phones. The tapped id is pushed onto the path first, because
     * refreshItemsForCategory finds the new level through lookUpInTree.
     */
    override fun onClicked(position: Int, id: String?, parentId: String?) {
        id?.let {
            linkedList.add(it)
        }

        refreshItemsForCategory(id)
    }

    /**
     * Recursively appends a category's missing ancestors to categories, fetching each parent by
     * id. It stops at a category with no parentId, at a parent the DAO cannot find, or at a parent
     * already listed.
     */
    private fun fixCategoryParents(mediaCategory: NomeMediaCategory?) {
        mediaCategory?.parentId?.let { parentId ->
            val tempCat = nomeMediaCategoryDao?.getCategoryById(parentId)
            tempCat?.let {
                val el = categories?.filter { it.id == tempCat.id }?.singleOrNull()
                if (el == null) {
                    categories?.add(tempCat)
                    fixCategoryParents(tempCat)
                }
            }
        }
    }

    /**
     * Shows the level reached by the path. A node with children lists them as categories. A leaf
     * loads its media into nomeMediaItemsToShow and lists it as rows marked isMedia, so a later
     * onMediaClicked finds them by id. When lookUpInTree finds nothing, the list is empty and the
     * default title is shown.
     */
    private fun refreshItemsForCategory(id: String?) {
        activity?.let {
            val currentTreeNode = lookUpInTree()

            val title = currentTreeNode?.content?.name ?: getString(R.string.media)

            requireView().findViewById<TextView>(R.id.mediaTitle)?.apply {
                text = title
            }

            val data = currentTreeNode?.childList ?: listOf()
            val parentId = currentTreeNode?.content?.id
            var array = data.map {
                MediaItem(
                        id = (it.content as NomeMediaCategory?)?.id,
                        name = (it.content as NomeMediaCategory?)?.name,
                        parentId = parentId
                )
            }

            if (data.isEmpty()) {
                array = if (parentId != null) {
                    val nomeCategories = currentTreeNode?.let {
                        nomeMediaItemsToShow.clear()
                        id?.let {
                            getMediaByCategory(it, nomeItem?.variantParentId)
                        }?.also { nomeMediaItemsToShow.addAll(convertMediaList(it)) }
                    }

                    nomeCategories?.let {
                        it.map {
                            MediaItem(
                                    id = it.id,
                                    name = it.name,
                                    parentId = it.mediaCategoryId,
                                    isMedia = true
                            )
                        }
                    } ?: run {
                        listOf()
                    }
                } else {
                    listOf()
                }
            }

            refreshRecyclerViewWithItems(array)
        }
    }

    /**
     * Attaches a new MediaItemsAdapter over a copy of the given list, with this fragment as its
     * listener.
     */
    private fun refreshRecyclerViewWithItems(array: List<MediaItem>) {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = MediaItemsAdapter(
                ArrayList(array),
                this
        )
    }

    /**
     * Adds each subcategory as a child node and recurses depth-first. A subcategory list with more
     * than one entry is sorted by name in place on the category object. With collapsing disabled
     * the parent expands fully; otherwise it expands only when a child is flagged isExpanded.
     */
    private fun addSubCategories(category: NomeMediaCategory?,
                                 parent: TreeNode<NomeMediaCategory>?,
                                 collapseCategories: Boolean) {
        if (category != null) {
            //Sort categories with subcategories
            category.subCategory?.let { subCategories ->
                if (subCategories.size > 1) {
                    subCategories.sortBy { it.name }
                }
            }
            category.subCategory?.forEach {
                val node = TreeNode(it)
                parent?.addChild(node)
                if (!collapseCategories) {
                    parent?.expandAll()
                } else {
                    if (it.isExpanded == true) {
                        parent?.expand()
                    }
                }
                if (!it.subCategory.isNullOrEmpty()) {
                    addSubCategories(it, node, collapseCategories)
                }
            }
        }
    }

    /**
     * Searches only when mQuery is set and the second category query matched nothing. The
     * item-specific query is used when variantParentId is non-null. Returns null when the DAO is
     * not set.
     */
    private fun getMediaByCategory(categoryId: String, variantParentId: String?): List<NomeMedia>? {
        val nomeCategories = if (mQuery.isNotEmpty() && !filteredCategory) {
            if (variantParentId == null) {
                nomeMediaDao?.searchItems(storeNumber, categoryId, mQuery)
            } else {
                nomeMediaDao?.searchMediaByCategoryForItem(storeNumber, categoryId, variantParentId, mQuery)
            }
        } else {
            if (variantParentId == null) {
                nomeMediaDao?.getMediaByCategory(storeNumber, categoryId)
            } else {
                nomeMediaDao?.getMediaByCategoryForItem(storeNumber, categoryId, variantParentId)
            }
        }
        return nomeCategories
    }

    private fun convertMediaList(nomeMediaList: List<NomeMedia>?): ArrayList<com.bridabex.media.model.MediaItem> {
        val mediaList = ArrayList<com.bridabex.media.model.MediaItem>()

        nomeMediaList?.forEach { nomeMedia ->
            context?.let { mContext ->
                val mediaItem = com.bridabex.media.utilities.Utilities.mediaFileExistsLocally(mContext, nomeMedia.id, nomeMediaDao?.getMediaItemLength(nomeMedia.id))?.absolutePath?.let {
                    val mediaType = nomeMedia.filePath?.getExtensionFromUrl()?.convertToMediaType()
                    val imageFile: File? = when (mediaType) {
                        "IMAGE" -> File("file://$it")
                        "PDF", "AUDIO", "VIDEO" -> File(it)
                        else -> null
                    }

                    // A local file is tagged LOCAL unless its type is an empty string; a null type
                    // still counts as LOCAL.
                    com.bridabex.media.model.MediaItem(
                            nomeMedia.id,
                            nomeMedia.name,
                            imageFile?.path,
                            imageFile?.path,
                            mediaType,
                            if (mediaType != "") "LOCAL" else "ONLINE",
                            nomeMedia.description,
                            nomeMedia.length
                    )

                } ?: run {
                    com.bridabex.media.model.MediaItem(
                            nomeMedia.id,
                            nomeMedia.name,
                            nomeMedia.filePath,
                            nomeMedia.filePath,
                            nomeMedia.filePath?.getExtensionFromUrl()?.convertToMediaType(),
                            "ONLINE",
                            nomeMedia.description,
                            nomeMedia.length
                    )
                }

                mediaList.add(mediaItem)
            }
        }

        return mediaList
    }

    /**
     * Refills the shared list in place, then notifies the adapter. A null query result leaves the
     * list empty.
     */
    fun setMediaItemsToDisplay(categoryId: String, variantParentId: String?) {
        nomeMediaItemsToShow.clear()

        getMediaByCategory(categoryId, variantParentId)?.also {
            nomeMediaItemsToShow.addAll(convertMediaList(it))
        }

        nomeMediaListAdapter?.notifyDataSetChanged()
    }

    /**
     * Touching either list hides the keyboard and drops search focus. Returning false leaves the
     * touch unconsumed, so scrolling and taps still work.
     */
    private fun touchListenersToHideKeyboard(view: View?) {
        view?.findViewById<RecyclerView>(R.id.nomeMediaRecyclerView)?.setOnTouchListener { v, _ ->
            if (v !is SearchView) {
                getActivity()?.run {
                    Utilities.hideKeyboard(activity)
                    this@MediaModuleMainFragment.view?.findViewById<SearchView>(R.id.searchView)?.clearFocus()
                }
            }
            false
        }
        view?.findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.setOnTouchListener { v, _ ->
            if (v !is SearchView) {
                getActivity()?.run {
                    Utilities.hideKeyboard(activity)
                    this@MediaModuleMainFragment.view?.findViewById<SearchView>(R.id.searchView)?.clearFocus()
                }
            }
            false
        }
    }

    /**
     * Unsupported types get a toast, and a null or empty type gets an error dialog. Any other item
     * is reported through createMediaReport with the session's operator name and user id. It is
     * downloaded if needed and then passed alone to the callback's openHowTos.
     */
    override fun setOnMediaItemClickListener(mediaItem: com.bridabex.media.model.MediaItem?) {
        ZYLog.logLine("Click on media item ${mediaItem?.name}", javaClass.simpleName, "")
        Utilities.hideKeyboard(activity)
        if (mediaItem?.type == "NOT_SUPPORTED") {
            ZYLog.logLine("media item type not supported: ${mediaItem?.type}", MediaModuleMainFragment::class.java.simpleName, "")
            Toast.makeText(context, R.string.file_fromat_not_support, Toast.LENGTH_SHORT).show()
            return
        }

        if (mediaItem?.type.isNullOrEmpty()) {
            ZYLog.logLine("Can't load ${mediaItem?.name}", MediaModuleMainFragment::class.java.simpleName, "Media url: ${mediaItem?.url} | Media type: ${mediaItem?.type}")

            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setMessage(getString(R.string.error_loading_file))
            alertDialog.setPositiveButton(context?.getString(R.string.ok), null)
            alertDialog.setCancelable(false)
            alertDialog.create().show()
        } else {
            context?.let { mContext ->
                mediaManager?.createMediaReport(
                        mContext,
                        mediaItem,
                        SessionManager(mContext).getSessionOperatorName(),
                        SessionManager(mContext).getSessionUserPublicID(),
                        nomeItem
                )

                requireView().findViewById<SearchView>(R.id.searchView)?.clearFocus()

                // A download starts only when the file is absent and the bulk download service
                // exists and is idle. A null bulk service blocks it, since null == false is false.
                // No single download may be running, and a null single service counts as not
                // running.
                if (com.bridabex.media.utilities.Utilities.mediaFileExistsLocally(mContext,
                                mediaItem?.id,
                                nomeMediaDao?.getMediaItemLength(mediaItem?.id)) == null
                        && SubWayApplication.downloadMediaFilesService?.isDownloading() == false
                        && SubWayApplication.downloadSingleMediaFilesService?.isDownloading() != true
                ) {
                    downloadItem(mediaItem)
                }

                howToMediaItemsToShow.clear()
                mediaItem?.let { howToMediaItemsToShow.add(it) }
                showHowToLayout()
                ZYLog.logLine("Displaying media ${mediaItem?.name}", javaClass.simpleName, "Media id = ${mediaItem?.id} | Type = ${mediaItem?.type}")
            }
        }
    }

    /**
     * Stored on the application object so the check in setOnMediaItemClickListener sees it as
     * running on the next tap.
     */
    private fun downloadItem(mediaItem: com.bridabex.media.model.MediaItem?) {
        val downloadSingleMediaFilesService = DownloadSingleMediaFile(context, mediaItem?.url, mediaItem?.id)

        SubWayApplication.downloadSingleMediaFilesService = downloadSingleMediaFilesService
        downloadSingleMediaFilesService.downloadFile()

        ZYLog.logLine("Downloading media ${mediaItem?.name}", javaClass.simpleName, "Media id = ${mediaItem?.id} | Type = ${mediaItem?.type}")
    }

    private fun showHowToLayout() {
        mediaCallback?.openHowTos(howToMediaItemsToShow)
    }

    /**
     * clear() keeps the container usable, because onViewCreated adds new subscriptions when the
     * view is recreated.
     */
    override fun onDestroyView() {
        compositeDisposable.clear()
        super.onDestroyView()
    }

    /**
     * dispose() ends the container for good; anything added afterwards is disposed at once.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()

        view?.findViewById<RecyclerView>(R.id.nomeMediaRecyclerView)?.adapter = null

        super.onDestroy()
    }

    /**
     * Stops the swipe indicator right away. The sync runs through the activity, and the flag makes
     * the SyncDone handler repopulate once it finishes.
     */
    override fun onRefresh() {
        isPullToRefreshTriggered = true
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayoutMedia).isRefreshing = false
        syncListener.onSyncTriggered(true)

        //Start sync alarm if not working
        SyncAlarmManager.checkAlarmIfWorkingAndStartSyncIfNot()
    }

    /**
     * Reacts only to SyncDone, and only while this fragment asked for the sync.
     * populateMedia(true) then keeps the chosen brand and category where it can. The flag is reset
     * so syncs started elsewhere do not rebuild the screen.
     */
    private fun registerToBus() {
        MainBus.getInstance()?.let {
            compositeDisposable.add(it.busObservable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { `object` ->
                        if (`object` is SyncDone) {
                            if (isPullToRefreshTriggered) {
                                ZYLog.logLine("Finished refreshing...", KioskFragment::class.java.simpleName, "")
                                populateMedia(true)
                                isPullToRefreshTriggered = false
                            }
                        }
                    })
        }
    }

    /**
     * Empties the media list, the category tree and the brand selection. The spinner icon is
     * removed from the layout, while the spinner itself is only made invisible.
     */
    private fun clearSelection() {
        nomeMediaItemsToShow.clear()
        nomeMediaListAdapter?.notifyDataSetChanged()
        view?.findViewById<ImageView>(R.id.stationSpinnerIcon)?.visibility = View.GONE
        view?.findViewById<Spinner>(R.id.stationSpinner)?.visibility = View.INVISIBLE
        spinnerArrayAdapter?.notifyDataSetChanged()
        selectedBrand = null
        categories?.clear()
        categoryAdapter?.notifyDataSetChanged()
        categoryAdapter?.displayNodes?.clear()
        (view?.findViewById<RecyclerView>(R.id.mediaCategoryTreeView)?.adapter)?.notifyDataSetChanged()
    }
}

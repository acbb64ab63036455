/*
 * Shows one prepping or thawing schedule as a list of items, lets staff change suggested container
 * quantities, and records or prints a label for each item. Loading starts in onStart. There,
 * displayPreppingThawingData builds the predicted, manual and user value maps from the schedule
 * model and its stored rows, and initPreppingItemData builds the category and alphabetical lists.
 * Then fillPreppingItemData chains the allow-partial configuration, the printing dictionary and
 * the choice of adapter. Each adapter is built only while its field is null and keeps references
 * to the fragment's maps, so later loads refill those maps and then notify the adapters. Quantity
 * edits go through onQuantityChanged and updateCountingItem into PreppingThawingManager, and
 * prints go through checkFlavorAndPrintLabel to one of two label builders that send a PrintRequest
 * to PrintActivity. The hosting activity must implement three listener interfaces, which onAttach
 * checks.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProviders
import com.squareup.picasso.Callback
import com.bridabex.goops.R
import com.bridabex.goops.adapters.RecyclerViewFiltersAdapter
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingItemsGroup
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.LicensingInfo
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.database.interfaces.MainDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingItemDao
import com.bridabex.goops.database.interfaces.prepping.PreppingThawingScheduleDao
import com.bridabex.goops.database.interfaces.prepping.UnscheduledPreppingDao
import com.bridabex.goops.entity.FilterItem
import com.bridabex.goops.entity.PreppingItemDataForCounts
import com.bridabex.goops.entity.PreppingProductsConfiguration.PrintCountData
import com.bridabex.goops.entity.PrintItem
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.manager.PrintLabelsManager
import com.bridabex.goops.printflow.viewmodel.PrinterSettingsViewModel
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.realm.pojos.Store
import com.bridabex.goops.utilities.ParcelablePreppingScheduleStatus
import com.bridabex.goops.utilities.PreppingScheduleStatus
import com.bridabex.goops.utilities.StickyHeaderDecoration
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.formatTimeForPrepping
import com.bridabex.goops.utilities.usDefault
import com.bridabex.goops.viewmodel.PreppingCountsSharingViewModel
import com.bridabex.goops.viewmodel.PreppingThawingViewModel
import com.bridabex.goops.viewmodel.factories.PreppingThawingViewModelFactory
import com.bridabex.goops.views.ArrowsPopupWindow
import com.bridabex.goops.weather.viewmodel.WeatherViewModel
import com.bridabex.sharedcomponents.manager.RuntimePermissionsManager
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.Date
import java.util.Locale
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.mcxiaoke.koi.ext.getApp
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.helpers.RuntimePermissions
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.DeviceIdHelper
import com.bridabex.goops.weather.viewmodel.WeatherViewModelFactory
import kotlinx.android.synthetic.main.fragment_scheduler.*
import android.text.TextUtils
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.mcxiaoke.koi.ext.onClick
import com.bridabex.goops.entity.FilterOption
import com.bridabex.goops.entity.StoreGoOps
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.AlertDialogHelper
import com.bridabex.goops.utilities.Flavor
import com.bridabex.sharedcomponents.locationtracker.LocationTracker
import kotlinx.android.synthetic.main.fragment_prepping.*
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.utilities.canPrint
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.viewmodel.data.PreppingThawingList
import java.net.ConnectException
import androidx.lifecycle.LiveData
import com.bridabex.goops.entity.PrintDate
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.utilities.TimeDateUtils
import com.bridabex.goops.subventory.manager.CategoryManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Category
import javax.inject.Inject
import android.widget.ImageView
import com.bridabex.goops.database.entity.sync.ProductEntity
import com.bridabex.goops.parameters.Parameters
import com.bridabex.goops.utilities.roundPrecise
import com.bridabex.goops.views.PreppingCalculationInfoDialogFragment
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import android.app.Dialog
import android.location.Location
import android.view.Gravity
import android.view.Window
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.adapters.FilterItemsAdapter
import com.bridabex.goops.weather.Utilities as WeatherUtilities
import com.bridabex.goops.weather.model.WeatherData
import com.bridabex.sharedcomponents.locationtracker.SimpleTrackerEventListener
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.bridabex.goops.entity.FilterOptionWithValue
import android.content.Intent
import android.widget.Button
import androidx.core.app.ActivityOptionsCompat
import com.bridabex.goops.customviews.KeyboardDismissingRecyclerView
import com.bridabex.goops.entity.PreppingItemDataForHowTos
import com.bridabex.goops.views.activities.PreppingHowTosActivity
import android.widget.Toast
import com.mcxiaoke.koi.ext.ceil
import com.bridabex.goops.utilities.percentageFormatWithSign
import androidx.fragment.app.FragmentManager
import com.bridabex.goops.entity.PreppingGroupItemsAssociation
import kotlin.jvm.internal.Ref
import com.bridabex.goops.manager.OfflineDataManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.graphics.Bitmap
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.printflow.cor.result.PrintResult
import com.bridabex.goops.utilities.addMinutes
import com.bridabex.goops.entity.PreppingPrintableData
import com.bridabex.goops.entity.PreppingThawingPrintItem
import com.bridabex.goops.entity.customlabel.LabelCustomData
import com.bridabex.goops.printer.OpsPrinterDevice
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import java.util.UUID

/**
 * Acts as the click listener for its root views and as the listener of both scheduler adapters.
 * Their rows call back here for quantity changes, tooltips, how-to images, clock taps and
 * printing.
 */
class PreppingFragment : MvvmFragment(), View.OnClickListener, SchedulerAdapter.SchedulerAdapterListener, SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {
    init {
        // Runs in the initializer, so the flag is set on MvvmFragment before any lifecycle
        // callback of this fragment runs.
        setHasUserAction(true)
    }

    /**
     * Scoped to the hosting activity, so every fragment of that activity that asks for it gets the
     * same instance. Its event flow is collected from onViewCreated while this fragment is at
     * least started.
     */
    private val sharedPreppingCountsViewModel: PreppingCountsSharingViewModel by activityViewModels()

    /**
     * Also activity-scoped. Its printer listener is subscribed in onViewCreated and unsubscribed
     * in onDestroy, so those two calls must stay paired.
     */
    private val printerSettingsViewModel : PrinterSettingsViewModel by activityViewModels()

    /**
     * Refreshed from PreppingThawingManager.parentPrintingCount. savePreppingPrint also adds one
     * when an item still at printed state 0, or at -2 on the no-print-data path, gets its print
     * recorded.
     */
    private var parentPrintingCount: Int = 0

    /**
     * Set in onAttach from the hosting activity. Used to open the weather dialog, to show and hide
     * the refresh dialog around sync, and to start location monitoring once permission is granted.
     */
    private var listener: PreppingFragmentListener? = null

    /**
     * Assigned in onAttach, and onViewCreated and onResume call it without a check. The activity
     * must implement MvvmFragmentListener, or the attach fails before those calls.
     */
    private lateinit var parentListener: MvvmFragment.MvvmFragmentListener

    /**
     * Read once when the fragment is built. It picks the header texts, the filter order, the
     * toolbar title and the direction of the filter list.
     */
    var isTablet: Boolean = SubWayApplication.isTablet

        private set

    /**
     * Set in onStart. While it is null, initPreppingItemData builds no category groups, and the
     * category and alphabetical lists stay empty.
     */
    private var currentStore: Store? = null

    /**
     * Maps an inventory key to the label data used for printing. It stays null until
     * loadPrintingDictionaryLogic gets a non-null list, and every ?. put made before then does
     * nothing.
     */
    private var printingDictionary: HashMap<String, PrintItem>? = null

    /**
     * The groups selected for the current store. They are never narrowed in place: filters and
     * search work on copies of these groups, so clearing a filter can always rebuild the full
     * list.
     */
    private var unFilteredPreppingGroupsCategory: List<PreppingItemsGroup> = ArrayList()

    /**
     * Groups built from the store's other product groups, sorted by raw group name and then given
     * localized names. The counts dialog and the collapse-all arrow read it.
     */
    private var preppingGroupsCategory: ArrayList<PreppingItemsGroup> = ArrayList()

    /**
     * The list the category adapter shows. Filtering and search clear and refill it, but only
     * refreshDataWithFilters drops groups that end up empty.
     */
    private var printedPreppingGroupsCategory: ArrayList<PreppingItemsGroup> = ArrayList()

    /**
     * Flat list of the items of all category groups. refreshDataWithFilters clears it and refills
     * it with the filtered items sorted by item name. The printing dictionary, the new stored rows
     * and the print-name lookup all loop over it.
     */
    private var preppingGroupsAlphabetically: ArrayList<PreppingItemData> = ArrayList()

    /**
     * The list the alphabetical adapter shows: a copy of preppingGroupsAlphabetically that search
     * then narrows. The bulk change and the global percentage also read it.
     */
    private var searchedFilteredPreppingGroups: ArrayList<PreppingItemData> = ArrayList()

    /**
     * Items that have a target measure name. They are converted and handed to
     * PreppingCountsFragment as its counting list.
     */
    private var countingListAlphabetically: ArrayList<PreppingItemData> = ArrayList()

    /**
     * Snapshots of countingListAlphabetically in the form the counts dialog takes. They are
     * rebuilt rather than updated, so they hold the values of the last initPreppingItemData call.
     */
    private var countingListAlphabeticallyPreppingCounts: ArrayList<PreppingItemDataForCounts> = ArrayList()

    /**
     * The same snapshot form, built for every item of preppingGroupsAlphabetically and also handed
     * to the counts dialog.
     */
    private var preppingGroupsAlphabeticallyPreppingCounts: ArrayList<PreppingItemDataForCounts> = ArrayList()

    /**
     * Holds the localized prepping or thawing type string. Code across the file compares it with
     * the thawing string to choose between source and target measures.
     */
    private var activityType: String = ""

    /**
     * The schedule passed in the arguments. Its products, manual products, type, time and epoch
     * date drive the predictions, the headers and read-only mode.
     */
    private var scheduleModel: PreppingThawingScheduleModel? = null

    /**
     * The status parsed from the argument's text in onActivityCreated. It is null when the text
     * matches none of the five known statuses, and both adapters receive it.
     */
    private var scheduleStatus: PreppingScheduleStatus? = null

    private var searchQuery: String = ""

    /// Dictionary for predicted values
    private var predictedDictionary: HashMap<String, Double> = HashMap()

    /**
     * Manual adjustments copied from the schedule model. A key found here overrides both the
     * predicted value and the suggestions percentage.
     */
    private var manualDictionary: HashMap<String, Int> = HashMap()

    /**
     * User-entered container values by inventory key. Values equal to the -1.0 marker are never
     * added, and a load replaces the map only when it finds at least one real value.
     */
    private var userValuesDictionary: HashMap<String, Double> = HashMap()

    /**
     * Allow-partial flag per inventory key. Both adapters hold this exact map, so it is cleared
     * and refilled, never reassigned.
     */
    private val allowPartialMap: MutableMap<String, Boolean> = LinkedHashMap()

    /**
     * Print count settings per inventory key, taken from the product configurations. It is handled
     * like allowPartialMap, because the adapters keep a reference to it.
     */
    private val printCountMap: MutableMap<String, PrintCountData> = LinkedHashMap()

    /**
     * Stored prepping or thawing rows keyed by inventory key, with the empty string standing for a
     * missing key. Most lookups go through getPreppingThawingItemFromInventoryKey.
     */
    var preppingThawingMapFromDB: MutableMap<String, PreppingThawingItem> = LinkedHashMap()

    /**
     * Recomputed in onResume from the schedule's epoch date. While it is true, onResume hides the
     * count button.
     */
    private var isReadOnlyMode: Boolean = false

    /**
     * Category positions the category adapter draws collapsed. The toggle arrow fills or clears
     * this list and then notifies the adapter.
     */
    private var collapsedPositions: ArrayList<Int> = ArrayList()

    /**
     * The display fillPreppingItemData restores after a load. The two sort methods set it.
     */
    private var sortedAlphabatically = true

    /**
     * Printed state or printed count per inventory key. A value of -2 makes
     * checkFlavorAndPrintLabel record the print without printing, and -3 makes it do neither.
     * Other values are counts that savePreppingPrint compares with the item's print count.
     */
    internal var printedDictionary: HashMap<String, Int> = HashMap()

    /**
     * True while the print filter icon is on. Search then keeps completed items, and switching to
     * the category view or choosing filter options turns it off.
     */
    private var printFilterOn: Boolean = false

    /**
     * The user's default for partial fractions, read in onCreate. It is used wherever an item has
     * no entry in allowPartialMap.
     */
    private var defaultAllowPartialFractions = false

    /**
     * Shelf-life parts per inventory key, filled by fillShelfLife from the item's configuration.
     * previewPrintClicked adds all the parts of an item to get its shelf life in hours.
     */
    private var shelfLifeValuesMap: MutableMap<String, MutableMap<String, Int>> = LinkedHashMap()

    /**
     * Built by initializeFilters. While the list is empty, refreshDataWithFilters keeps every item
     * of the unfiltered groups.
     */
    private var filters: List<FilterItem> = emptyList()

    /**
     * Created with the looper of the thread that builds the fragment. The sync callback posts its
     * reload through it, so the reload runs on that thread.
     */
    private var mHandler = Handler()

    /**
     * Holds the inventory-file load subscriptions and is disposed in onDestroy. RxJava disposes
     * anything added to a disposed composite at once.
     */
    private var compositeDisposable = CompositeDisposable()

    /**
     * Read once when the fragment is built. A prep-only license turns off bulk change and the
     * percentage steps, hides the count button and turns on the simplified mode.
     */
    private var liteVersion: Boolean = LicensingInfo.prepOnlyLicense

    /**
     * The hosting activity must implement this interface, or onAttach throws a ClassCastException.
     */
    interface PreppingFragmentListener {
        /**
         * Receives the on-screen y of the weather view on phones, and 0 on tablets.
         */
        fun openWeatherDialog(topMargin: Int);
        /**
         * Called with true as a sync starts, and with false from the sync callback.
         */
        fun toggleRefreshCountDialog(show: Boolean)
        /**
         * Called only after the location permission request in onCreate is granted.
         */
        fun startMonitoringLocationForPrepping()
    }

    /**
     * The view inflated in onCreateView. Both the synthetic view accessors and the findViewById
     * lookups read from the fragment's view.
     */
    private var mView: View? = null

    private var mAdPrinterManger: PrintLabelsManager? = null

    /**
     * Both views point into the change-quantity popup shown last. Each showChangeQuantityDialog
     * call rebinds them, and the plus and minus handlers parse quantityTextView as a Double.
     */
    private var itemNameTextView: TextView? = null

    private var quantityTextView: TextView? = null

    /**
     * Built in initializeFilters. The print filter click changes its first two options, so
     * initializeFilters must have run before that click.
     */
    lateinit var filterStatus: FilterItem

    /**
     * A new popup is built on every showChangeQuantityDialog call, and many handlers dismiss it
     * before doing their own work.
     */
    private var dialogChangeQuantity: ArrowsPopupWindow? = null

    /**
     * Created once in onViewCreated and reused by every bulk change.
     */
    private var dialogBulkChangeQuantity: ArrowsPopupWindow? = null

    /**
     * Floating popup with the reprint and normal print buttons, shown at the tapped row.
     */
    private var dialogPreppingPrintOptions: FloatingViewManager? = null

    /**
     * Shared by the item tooltips and the category tooltips, so only one tooltip shows at a time.
     */
    var dialogToolTip: FloatingViewManager? = null

    /**
     * The preppingTime argument as a Date. It is handed to the calculation info dialog.
     */
    private var scheduleDateForCalcInfo: Date? = null

    /**
     * Handles a failed image load by showing the missing-tutorial alert, but only while the
     * fragment is added and visible.
     */
    private var howToCallback: Callback? = null

    // Set when returning from the how-to section
    private var returnFromHowTos: Boolean = false

    /**
     * Tracks the search icon state. The search icon, btnClear, the search view's close and
     * sortCategory all set it.
     */
    private var isSearchVisible: Boolean = false

    /**
     * The counts dialog opened last. onDestroy dismisses whatever counts fragment the manager
     * still holds under its tag, then clears this field.
     */
    private var countsDialogFragment: PreppingCountsFragment? = null

    /**
     * The preview dialog shown last. onPrintedLabelClick reads its visibility and print mode to
     * choose between reprint and normal print.
     */
    private var previewLabelDialogFragment: PreviewLabelDialogFragment? = null

    /**
     * Used for product lookups for print titles and for inventory loads. It is set in onCreate
     * when a context exists.
     */
    lateinit var mainDao: MainDao

    /**
     * Created in onActivityCreated and scoped to this fragment. onStart and reloadCountData read
     * the stored list through it.
     */
    var preppingThawingViewModel: PreppingThawingViewModel? = null

    private var unscheduledPreppingDao: UnscheduledPreppingDao? = null

    lateinit var preppingThawingScheduleDao: PreppingThawingScheduleDao

    lateinit var preppingThawingItemDao: PreppingThawingItemDao

    /**
     * Items of the category view keyed by inventory key. initAllowPartialConfiguration uses it to
     * find the item data for each stored row.
     */
    var preppingItemDataMap: Map<String, PreppingItemData>? = null

    /**
     * The last print count worked out in savePreppingPrint. The no-print-data branch there copies
     * it onto the items that share the key.
     */
    internal var printCount: Int = 0

    /**
     * Only ever removed from the list, when the category view replaces the alphabetical one.
     */
    private var alphabeticallyAdapterDecorator: StickyHeaderDecoration? = null

    private var weatherViewModel: WeatherViewModel? = null

    /**
     * The fallback configuration. getConfiguration and getConfigurationByKey return it whenever a
     * row has no configuration key or its key is missing from productConfigurationMap.
     */
    var latestConfiguration: PreppingProductsConfiguration? = null

    /**
     * The schedule's unique id, set in onStart. Most save and load paths do nothing while it is
     * null.
     */
    var scheduleID: String? = null

    /**
     * Set in onStart and again in onResume. It is an empty string when the store manager has no
     * store number.
     */
    lateinit var storeNumber: String

    /**
     * Configurations by config key, fetched for the stored rows' keys. It is replaced only when
     * the fetch returns a non-empty list.
     */
    var productConfigurationMap: Map<String, PreppingProductsConfiguration>? = null

    /**
     * At most one of the two adapters is kept: creating one in a sort method sets the other to
     * null.
     */
    var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null

    var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null

    private var recyclerViewFiltersAdapter: RecyclerViewFiltersAdapter? = null

    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private var userSessionListener: UserSessionListener? = null

    /**
     * Reads the arguments and fills the header. It runs before onStart, which needs the view model
     * created here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val preppingScheduleStatus = arguments?.getParcelable<ParcelablePreppingScheduleStatus?>("scheduleStatus")
        // Only the exact identifier "Prepping" gives the prepping type. Any other value, or a
        // missing argument, gives thawing.
        activityType = if(arguments?.getString("PREPPING_IDENTIFIER") == "Prepping") {
            getString(R.string.type_prepping)
        } else {
            getString(R.string.type_thawing)
        }

        // Also stored in a field, because onStart, the filters and the print paths read the model
        // later.
        val scheduleModel = arguments?.getParcelable<PreppingThawingScheduleModel?>("PREPPING_THAWING_SCHEDULE_KEY")
        this.scheduleModel = scheduleModel
        // Create the schedule status we will use to compare.
        var status = when(preppingScheduleStatus?.text) {
            PreppingScheduleStatus.START.text -> PreppingScheduleStatus.START
            PreppingScheduleStatus.SKIPPED.text -> PreppingScheduleStatus.SKIPPED
            PreppingScheduleStatus.INCOMPLETE.text -> PreppingScheduleStatus.INCOMPLETE
            PreppingScheduleStatus.COMPLETED.text -> PreppingScheduleStatus.COMPLETED
            PreppingScheduleStatus.IN_PROGRESS.text -> PreppingScheduleStatus.IN_PROGRESS
            else -> null
        }
        scheduleStatus = status

        // Touching the root dismisses any open quantity or print-option popups
        val mainRelative = view?.findViewById<RelativeLayout?>(R.id.root)
        // Returns false, so the touch is still handled as usual after the popups are dismissed.
        mainRelative?.setOnTouchListener { p0, p1 ->
           dialogChangeQuantity?.dismiss()
           dialogBulkChangeQuantity?.dismiss()
            dialogPreppingPrintOptions?.hideWithAnimation()
            false
        }


        // Clicks on the root reach onClick's else branch, which hides the keyboard for the tapped
        // view.
        view?.findViewById<RelativeLayout?>(R.id.root)?.setOnClickListener(this)


        // The factory gets its repository from the application. The view model is scoped to this
        // fragment, not to the activity.
        val preppingThawingViewModelFactory = PreppingThawingViewModelFactory(SubWayApplication.injectPreppingThawingRespoitory())
        preppingThawingViewModel = ViewModelProviders.of(this, preppingThawingViewModelFactory).get(PreppingThawingViewModel::class.java)


        // Tablets use the schedule type as the title and phones use the activity; on phones the
        // date line adds the type instead.
        if (isTablet) {
            requireView().findViewById<TextView?>(R.id.scheduleTitle)?.text = scheduleModel?.type
        } else {
            requireView().findViewById<TextView?>(R.id.scheduleTitle)?.text = scheduleModel?.activity
        }


        // The date line is filled only when the schedule has both a time and a date. A missing
        // preppingTime argument reads as 0 from the Bundle.
        scheduleModel?.time?.let {
            val timeZone = usDefault(Locale.getDefault())

            val calendar = Calendar.getInstance(timeZone)
            arguments?.let {
                val preppingTime = it.getLong("preppingTime")
                scheduleDateForCalcInfo = Date(preppingTime)
                calendar.timeInMillis = preppingTime

                scheduleModel?.date?.let {

                    // The tablet form is "<date> <at> <time>"; the phone form puts the schedule
                    // type and a dash in front of it.
                    if (isTablet) {
                        requireView().findViewById<TextView?>(R.id.scheduleDate)?.text =
                            Utilities.getFullDateFormatYearLess()?.format(preppingTime) + " " + getString(
                                R.string.str_at
                            ) + " " + preppingTime.formatTimeForPrepping()
                    } else {
                        requireView().findViewById<TextView?>(R.id.scheduleDate)?.text =
                            "${scheduleModel?.type} - ${Utilities.getFullDateFormatYearLess()?.format(preppingTime)} ${getString(R.string.str_at)} ${preppingTime.formatTimeForPrepping()}"
                    }

                }

            }
        }

        // Thawing hides the cambros column. Prepping hides the quantity column only in simplified
        // mode.
        if (activityType == getString(R.string.type_thawing)){
            hideCambrosFromPreppingThawingHeader()
        }else{
            if (shouldChangeDefaultBehavior()){
                changeLayoutSimplifiedVersion()
            }
        }

    }

    /**
     * Tells the user that the tapped feature needs a full license; the OK button only closes the
     * dialog.
     */
    private fun showLiteVersionMessage(context: Context) {
        val alertDialog = AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
            .setTitle(context.getString(R.string.premium_feature))
            .setMessage(context.getString(R.string.prep_lite_message, context.getString(R.string.app_name)))
            .setPositiveButton(context.getString(R.string.ok)) { _, _ -> }
            .create()
        alertDialog.show()
    }

    /**
     * Hides the loading view. The sort methods and fillPreppingItemData call it once the list is
     * set.
     */
    private fun removeLoading() {
        val loadingView = view?.findViewById<LinearLayout>(R.id.loading)
        loadingView?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built before the permission request below, and given the results through
        // onRequestPermissionsResult.
        runtimePermissionsManager = RuntimePermissionsManager(context, this, null, DeviceIdHelper.isBohaTerminal())

        // The DAOs are lateinit and are set only when a context exists here; later code assumes
        // they were set.
        context?.let {
            mAdPrinterManger = PrintLabelsManager(it)
            preppingThawingItemDao = AppDatabase.getAppDatabase(it).preppingThawingItemDao()
            preppingThawingScheduleDao = AppDatabase.getAppDatabase(it).preppingThawingScheduleDao()
            unscheduledPreppingDao = AppDatabase.getAppDatabase(it).unscheduledPreppingDao()
            // Read once per fragment creation, so a settings change takes effect only after the
            // fragment is rebuilt.
            defaultAllowPartialFractions = UserDefaultManager.shouldAllowFractionsInPrepping
            mainDao = AppDatabase.getAppDatabase(it).agendaDao()
        }

        // The weather view model is scoped to this fragment and built with the application from
        // getApp.
        val repository = SubWayApplication.injectWeatherRepository()
        weatherViewModel = ViewModelProviders.of(
            this,
            WeatherViewModelFactory(
                getApp(),
                repository
            )
        ).get(WeatherViewModel::class.java)

        // On grant, the activity starts location monitoring and this fragment asks for one
        // location to refresh the weather. Nothing here handles a denial.
        runtimePermissionsManager?.requestPermission(RuntimePermissions.LOCATION_WEATHER.permission, object : RuntimePermissionsManager.SimpleRuntimePermissionCallback() {
            override fun onPermissionGranted() {
                listener?.startMonitoringLocationForPrepping()
                getCurrentLocationForWeatherFeature()
            }
        })
    }

    /**
     * Rebuilds the filter list adapter around the current filters list, so it must run after
     * initializeFilters to show new filter objects. Tablets list the filters horizontally and
     * phones vertically.
     */
    fun initFiltersAdapter(context: Context) {
        if (isTablet) {
            recyclerViewFilters.layoutManager =
                LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
        } else {
            // An empty anonymous subclass, which behaves as a plain vertical LinearLayoutManager.
            val mLayoutManager =
                object : LinearLayoutManager(
                    context
                ) {}
            recyclerViewFilters.layoutManager = mLayoutManager
        }
        // Tapping a filter opens showDialog with that filter, placed near the tapped row.
        recyclerViewFiltersAdapter =
            RecyclerViewFiltersAdapter(
                requireContext(),
                filters,
                object : RecyclerViewFiltersAdapter.ButtonClicked {
                    override fun onButtonClick(filterItem: FilterItem, parent: ViewGroup) {
                        showDialog(filterItem, parent)
                    }
                })
        recyclerViewFilters.adapter = recyclerViewFiltersAdapter

        btnClear?.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates the scheduler layout, the view that the synthetic accessors of both imported
        // layouts read from.
        mView = inflater.inflate(R.layout.fragment_scheduler, container, false)
        return mView
    }

    /**
     * Only resets the icon; the search text and the lists stay as they are.
     */
    fun hideSearch() {
        searchIcon?.setImageResource(R.drawable.ic_search_filter_gray)
        searchIcon?.colorFilter = null
    }

    /**
     * Tints the icon, focuses the search view and rebuilds the filter list adapter.
     */
    fun showSearch(context: Context) {
        searchIcon?.setImageResource(R.drawable.ic_search_filter)
        searchIcon?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(context, R.color.prepping_toolbar_icons),
            PorterDuff.Mode.SRC_IN
        )

        searchView?.requestFocus()

        initFiltersAdapter(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with unSubscribePrinterListener in onDestroy.
        printerSettingsViewModel.subscribePrinterListener()

        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // A full-screen layer shown under the popups. Any touch on it closes every popup and hides
        // the layer, and returning false lets the touch go on.
        dialogQuantityLayout?.setOnTouchListener { _, _ ->
            dialogChangeQuantity?.dismiss()
            dialogBulkChangeQuantity?.dismiss()
            dialogPreppingPrintOptions?.hideWithAnimation()
            dialogQuantityLayout.visibility = View.GONE
            false
        }

        if (context != null) {
            // The search view is collapsed first, so a query typed in one display does not stay in
            // the other.
            sort?.setOnClickListener {
                searchView.onActionViewCollapsed()
                changeDisplay()
            }
        }

        // Each tap expands the search view and flips isSearchVisible. Showing search also rebuilds
        // the filter list.
        searchIcon?.setOnClickListener {
            dialogChangeQuantity?.dismiss()
            searchView?.setIconifiedByDefault(true)
            searchView?.isFocusable = true
            searchView?.isIconified = false
            if (isSearchVisible) {
                hideSearch()
            } else {
                showSearch(view.context)
            }
            isSearchVisible = !isSearchVisible
        }

        // Resets the screen: initializeFilters rebuilds every filter with its default choices,
        // refreshDataWithFilters applies them, and displayPreppingItems restores the saved
        // display.
        btnClear.setOnClickListener {
            dialogChangeQuantity?.dismiss()
            searchIcon?.setImageResource(R.drawable.ic_search_filter_gray)
            searchIcon?.colorFilter = null
            isSearchVisible = false
            initializeFilters()
            refreshDataWithFilters()
            displayPreppingItems()
        }

        // In lite mode the button stays tappable but dimmed, and a tap only shows the license
        // message.
        bulk_change?.alpha = if (liteVersion) 0.65f else 1.0f
        bulk_change?.setOnClickListener {
            if (!liteVersion) {
                showBulkChangeQuantityDialog(it)
            } else {
                context?.let { context ->
                    showLiteVersionMessage(context)
                }
            }
        }
        // INVISIBLE keeps the button's space in the layout.
        bulk_change?.visibility = if (UserDefaultManager.disableSuggestions) View.INVISIBLE else View.VISIBLE

        // The print filter drives the status filter: turning it on selects only the second option
        // (Pending) and clears All, and turning it off selects All again.
        printLayout?.setOnClickListener {
            if(printFilterOn) {
                printFilter?.setImageResource(R.drawable.ic_filter)
            } else {
                printFilter?.setImageResource(R.drawable.ic_filter_filled)
            }
            printFilterOn = !printFilterOn

            // The first two filter options follow the print filter state
            if(filterStatus.items.size >= 2) {
                if(printFilterOn) {
                    filterStatus.items[0].isSelected = false
                    filterStatus.items[1].isSelected = true
                } else {
                    filterStatus.items[0].isSelected = true
                    filterStatus.items[1].isSelected = false
                }

                // The lists are refreshed only when the status filter has at least those two
                // options.
                refreshDataWithFilters()
                recyclerViewFiltersAdapter?.notifyDataSetChanged()
            }
        }

        // Flavors other than GoOps tint the filter icon with the toolbar icon colour.
        if (!Flavor.isGoOps()) {
            printFilter?.colorFilter = PorterDuffColorFilter(ContextCompat.getColor(view.context, R.color.prepping_toolbar_icons), PorterDuff.Mode.SRC_IN)
        }

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(q: String?): Boolean {
                return false
            }

            // A non-empty query narrows the current lists by name. Clearing the query rebuilds the
            // lists from the filters alone.
            override fun onQueryTextChange(newText: String): Boolean {
                if (!TextUtils.isEmpty(newText)) {
                    searchQuery = newText
                    filterBasedOnSearch()
                } else {
                    searchQuery = ""
                    refreshDataWithFilters()
                }
                return true
            }

        })

        // Returning false keeps SearchView's default close handling.
        searchView?.setOnCloseListener {
            searchIcon?.setImageResource(R.drawable.ic_search_filter_gray)
            isSearchVisible = false
            displayPreppingItems()
            false
        }

        howToCallback = object : Callback {
            override fun onError(e: Exception?) {
                activity?.let {
                    if (isAdded && isVisible) {
                        val title = getString(R.string.missing_tutorial)
                        val message = getString(R.string.no_tutorials_message)
                        AlertDialogHelper.showNoActionAlertDialog(it, title, message)
                    }
                }
            }

            override fun onSuccess() {

            }
        }

        recyclerView?.setOnClickListener(this)
        // Asks the hosting activity to show its toolbar; onAttach has already set parentListener.
        parentListener.onShowToolbar()

        activity?.let {
            // Popups need an activity. Tooltips and print options float inside root.
            dialogToolTip = FloatingViewManager(it, R.layout.view_tooltip, root)
            dialogBulkChangeQuantity = ArrowsPopupWindow(it, R.layout.dialog_bulk_change_quantity, isOutsideTouchable = false)
            dialogPreppingPrintOptions = FloatingViewManager(it, R.layout.prepping_print_options_layout, root)
        }

        root?.requestFocus()
        scheduleHeader?.setOnClickListener(this)
        header?.setOnClickListener(this)
        productLayout?.setOnClickListener(this)

        // A fresh cached location wins; otherwise the current store's coordinates are used. No
        // weather is requested when either coordinate is missing.
        val lat: Double?
        val lng: Double?
        val cachedLocation = LocationTracker.getInstance().getCachedLocation()
        if(cachedLocation != null && !cachedLocation.isStale()) {
            lat = cachedLocation.latitude
            lng = cachedLocation.longitude
        } else {
            val store: StoreGoOps? = StoreManagerGoOps.currentStore(context)
            lat = store?.latitude
            lng = store?.longitude
        }

        if (lat != null && lng != null) {
            weatherViewModel?.getWeather(lat, lng)
            activity?.let { theActivity ->
                weatherViewModel?.errors?.observe(theActivity, Observer {
                    weatherProgressBar?.visibility = View.GONE
                    weatherDescription?.visibility = View.GONE
                    weatherIcon?.visibility = View.GONE
                })

                weatherViewModel?.data?.observe(theActivity, Observer { data ->
                    displayWeather(data)
                })
            }
        }

        weatherLayout?.onClick {
            dialogChangeQuantity?.dismiss()
            ZYLog.logLine("Opening weather dialog", "Prepping page", "")

            // Phones pass the weather view's screen y, so a view drawn at y=240 passes 240.
            // Tablets always pass 0.
            val weatherLayoutPositionY = if(!isTablet) {
                val location = IntArray(2)
                weatherLayout.getLocationOnScreen(location)
                if (location.isNotEmpty()) {
                    location[1]
                } else {
                    0
                }
            } else {
                0
            }

            listener?.openWeatherDialog(weatherLayoutPositionY)
        }

        // Collects shared counts events only while the fragment is at least started; collection is
        // suspended while it is stopped.
        lifecycleScope.launchWhenStarted {
            sharedPreppingCountsViewModel.eventFlow.collect(SharingEventCollector(this@PreppingFragment))
        }
    }

    //endregion

    private fun displayPreppingThawingData(data: PreppingThawingList) {

        // The suggestions percentage as a fraction, for example 10 gives 0.1. A value of 0 turns
        // the adjustment off.
        val reputationRate = (UserDefaultManager.getPreppingSuggestionsPercentage().toDouble() / 100)

        //Init prepping thawing dictionaries

        ZYLog.logLine("Displaying prepping/thawing data", "Prepping", "")

        when (data.error) {
            null -> {

                //Init manual adjustment values dictionary
                val manualAdjustmentValues = scheduleModel?.manualProducts

                // Copied, so later changes to the dictionary do not change the schedule model's
                // map.
                manualDictionary = if (manualAdjustmentValues != null) HashMap(manualAdjustmentValues) else HashMap()

                //Init predicted values dictionary

                val products = scheduleModel?.products
                val dictionary = LinkedHashMap<String, Double>()

                // Works out each product's suggestion. The reputation rate applies only when there
                // is no manual value, and a manual value replaces the result. In simplified mode,
                // a product with no manual value gets 1.0. For example, 20 with rate 0.1 and no
                // manual value gives 22.0, while a manual 12 gives 12.0.
                products?.forEach { (key, value) ->

                    var convertedValue = value.toDouble()

                    //Apply reputation adjustment if there is no manual adjustment
                    if (manualDictionary[key] == null && reputationRate != 0.0) {
                        convertedValue += (convertedValue * reputationRate)
                    }

                    //Apply manual adjustment
                    val findManualValue = manualDictionary[key]
                    if (findManualValue != null) {
                        convertedValue = findManualValue.toDouble()
                    }else{

                        if(shouldChangeDefaultBehavior()) {
                            convertedValue = 1.0
                        }
                    }

                    dictionary[key] = convertedValue

                }

                // A new map replaces the old predictions. getItemKey and the filters read it, so
                // only the schedule's products, and the stored rows added in initPreppingItemData,
                // count as predicted.
                predictedDictionary = HashMap(dictionary)

                //Init user values dictionary
                val preppingThawingList = data.preppingThawingList
                if (preppingThawingList != null) {

                    // Every stored row is keyed by inventory key. Rows without a key share the
                    // empty-string key, so only the last of them is kept.
                    preppingThawingMapFromDB =
                            preppingThawingList.associateBy { it.inventoryKey ?: "" }.toMutableMap()

                    val userValuesMap = HashMap<String, Double>()

                    preppingThawingList.forEach {
                        // -1.0 is the no-value marker. Rows without a key or with that marker give
                        // no user value.
                        val hasValue = it.userContainersValue != -1.0
                        val hasKey = it.inventoryKey != null
                        if (hasKey && hasValue) {
                            userValuesMap[it.inventoryKey!!] = it.userContainersValue ?: 0.0
                        }
                    }

                    // When no stored row has a value, the dictionary keeps what it held before.
                    if (userValuesMap.isNotEmpty()) {
                        userValuesDictionary = userValuesMap
                    }
                }

                val localPreppingThawingList = data.preppingThawingList
                context?.let { context ->
                    scheduleID?.let { safeScheduleId ->

                        val preppingThawingSchedule =
                                preppingThawingViewModel?.getPreppingThawingSchedule(safeScheduleId)
                        // Runs synchronously before either branch below. The lists and printed
                        // states are therefore ready for the async steps, and for
                        // initializeFilters in onStart.
                        initPreppingItemData(safeScheduleId, activityType, context)
                        // When stored rows exist, their configurations are fetched by config key
                        // and then the lists are filled. When there are none, a row is created for
                        // every item that has a prediction and the rows are saved in the
                        // background.
                        if (localPreppingThawingList != null && localPreppingThawingList.isNotEmpty()) {

                            val preppingThawingKeysList = localPreppingThawingList.mapNotNull { it.configKey }
                            // Observed once, so later database changes do not run the fill again.
                            fetchPreppingProducts(context, preppingThawingKeysList).observeOnce(this) {
                                if (it != null && it.isNotEmpty()) {
                                    // The map is replaced only when the query returns entries.
                                    // Configurations without a key go under the empty string.
                                    this.productConfigurationMap = it.filterNotNull().associateBy { it.key ?: "" }
                                }
                                this.fillPreppingItemData(PreppingDataCallback(this@PreppingFragment, context, safeScheduleId, preppingThawingSchedule))

                            }
                        } else {

                            // Without a stored schedule row, the new rows are saved as
                            // unscheduled.
                            val isUnScheduled = preppingThawingSchedule == null

                            fillPreppingItemData {

                                preppingGroupsAlphabetically.forEach {
                                    // getItemKey returns null for items without a prediction, so
                                    // those items get no stored row.
                                    val inventoryKey = getItemKey(it)
                                    if (inventoryKey != null) {
                                        val userContainersValue = userValuesDictionary[inventoryKey] ?: -1.0
                                        // The predicted value is only used when the user has not entered one
                                        val containersValue = if (userValuesDictionary[inventoryKey] == null) predictedDictionary[inventoryKey] ?: 0.0 else 0.0
                                        // Items that can print start at state 0. Items that cannot
                                        // start at -2, which later turns printing into a
                                        // record-only action.
                                        val printedStatus = if (canPrint(it)) 0 else -2
                                        // Prepping records the target measure as the cambro size;
                                        // thawing records the source measure.
                                        var cambroSize = it.targetMeasureName
                                        if (activityType == getString(R.string.type_thawing)) {
                                            cambroSize = it.sourceMeasureName
                                        }
                                        val preppingThawingItem =
                                                PreppingThawingManager.createNewPreppingThawingItem(
                                                        context, safeScheduleId, inventoryKey, containersValue.toDouble(),
                                                        printedStatus.toDouble(), userContainersValue, isUnScheduled, cambroSize)

                                        preppingThawingMapFromDB[preppingThawingItem.inventoryKey ?: ""] = preppingThawingItem

                                    }
                                }

                                // Drops, in the map the adapters hold, the entry stored under the
                                // empty-string key (an item whose inventory key was null), so it is
                                // neither saved nor shown.
                                preppingThawingMapFromDB.remove("")

                                // Snapshot of the stored rows, handed to the background save and
                                // to its completion callback.
                                val preppingThawingItems = (preppingThawingMapFromDB.values).toMutableList()

                                Utilities.doInBackgroundWithCallback(PreppingSaveCallback(this@PreppingFragment, preppingThawingItems, safeScheduleId, context),
                                        PreppingCompletionCallback(this@PreppingFragment, context, preppingThawingItems))

                            }


                        }

                    }

                }

            }
            is ConnectException -> showError(
                    getString(R.string.str_error))

            else -> showError(
                    getString(R.string.str_error))
        }

    }

    /**
     * All three interfaces are required. A missing one fails the attach with a ClassCastException
     * that names the activity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)


        try {
            listener = activity as PreppingFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement PreppingFragmentListener")
        }

        try {
            parentListener = activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }

        try {
            userSessionListener = activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement UserSessionListener")
        }
    }

    override fun onStart() {
        super.onStart()
        // Read again on every start, so a store change shows when the fragment comes back.
        storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
        currentStore = activity?.let { StoreManager.currentStore(it) }
        scheduleModel?.let { model ->
            scheduleID = model.uniqueId
            // The stored list is read synchronously. Each start reloads the data and rebuilds the
            // filters with their default choices.
            preppingThawingViewModel?.let { viewModel ->
                viewModel.getPreppingThawingList(model.uniqueId, storeNumber)?.let {
                    displayPreppingThawingData(it)
                    initializeFilters()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Forwarded first, so the permission callback set up in onCreate fires.
        runtimePermissionsManager?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        super.onStop()
        // Stops the updates started by getCurrentLocationForWeatherFeature once the fragment
        // stops. onDestroy stops them again.
        LocationTracker.getInstance().removeLocationUpdates()
    }

    override fun onResume() {

        super.onResume()

        val context = context

        if (context != null) {
            // The toolbar is set up again on every resume.
            parentListener.changeToolbarIcon(ContextCompat.getDrawable(context, R.drawable.ic_scheduler_toolbar))
            if (!isTablet) {
                // This branch runs only on phones, so the mobile text colour is always the one
                // chosen.
                parentListener.changeToolbarRightButtonTextColor(ContextCompat.getColor(context, if (isTablet) R.color.white else R.color.mobile_toolbar_text_color))
            }
        }

        parentListener.hideLeftToolbarButton()

        parentListener.showBackButtonIcon()

        // keeps the previous mode when the schedule has no date
        scheduleModel?.epochDate?.toLong()?.let { isReadOnlyMode = it <= TimeDateUtils.todayMidnight }

        // The schedule is read-only when its epoch date is at or before today's midnight. The
        // count button is hidden when the schedule is read-only or counting first is turned off.
        if (!isReadOnlyMode && UserDefaultManager.askEmployeesToCountBefore) {
            parentListener.showRightToolbarButton()
        }
        else {
            parentListener.hideRightToolbarButton()
        }

        // Lite mode hides the count button even if the check above showed it. Otherwise the button
        // gets action 3 and the count label.
        if (!liteVersion) {
            parentListener.changeToolbarRightButtonAction(3)
            parentListener.renameRightToolbarButton(resources.getString(R.string.count))
        }
        else {
            parentListener.hideRightToolbarButton()
        }

        parentListener.showToolbarHomeButton()

        // Phones get an empty toolbar title; tablets get one of two titles, chosen by
        // Utilities.isBOHA.
        var toolbarTitle = ""

        if (isTablet) {
            if (Utilities.isBOHA()) {
                toolbarTitle = resources.getString(R.string.prepping_scheduler_and_printing_labels)
            }
            else {
                toolbarTitle = resources.getString(R.string.prepping_scheduler)
            }
        }

        parentListener.renameToolbar(toolbarTitle)

        parentListener.hideToolbarHomeButton()

        // Read again here, so a resume that follows no start still uses the current store.
        storeNumber = StoreManagerGoOps.currentStoreNumber(context) ?: ""
    }

    /**
     * Returns LiveData holding the configurations for the given config keys.
     */
    private fun fetchPreppingProducts(context: Context, preppingThawingKeysList: List<String>) : LiveData<List<PreppingProductsConfiguration>> {
        return PreppingProductsConfigurationManager.getProductConfigurations(context, preppingThawingKeysList)
    }

    /**
     * Loads the stored rows for the listed keys and builds the printing dictionary from them. The
     * callback runs in both branches, so the fill chain goes on even without a schedule id.
     */
    private fun loadPrintingDictionary(context: Context, callback: () -> Unit) {
        val uniqueId = scheduleID

        //will pull all data,not only data for current employee
        val keys = preppingGroupsAlphabetically.mapNotNull { it.inventoryItemKey }

        if (uniqueId != null) {
            preppingThawingItemDao.getPreppingItemsByKeys(uniqueId, keys, storeNumber).observeOnce(this) {
                loadPrintingDictionaryLogic(context, it)
                callback()
            }
        }
        else {
            callback()
        }
    }

    /**
     * Builds a PrintItem for every item that has a prediction and a label string, and refreshes
     * print counts from stored counts. Afterwards it notifies the adapters and replaces titles
     * with database print names.
     */
    internal fun loadPrintingDictionaryLogic(context: Context, preppingThawingItemsList: List<PreppingThawingItem>?) {
        if (preppingThawingItemsList != null) {
            val preppingThawingItemsMap = preppingThawingItemsList.associateBy { it.inventoryKey ?: "" }

            printingDictionary = HashMap()

            for (preppingItem in preppingGroupsAlphabetically) {

                val item = PrintItem()

                val itemString = preppingItem.printingLabel

                val key = getItemKey(preppingItem)

                if (key != null) {

                    //app should ignore label information if this field is empty
                    if (itemString == null || itemString.replace(" ", "").isEmpty()) {

                        // An empty label makes the item record-only (-2), unless it is already at
                        // -3, which is left as it is.
                        val number = printedDictionary[key]

                        if (number != null) {
                            if (number == -3)
                                continue
                        }
                        printedDictionary[key] = -2
                        continue
                    }

                    val inventoryItemKey = preppingItem.inventoryItemKey
                    if (inventoryItemKey != null) {
                        item.itemKey = inventoryItemKey
                    }

                    // Only the first comma-separated part is used: "Chicken->2,..." gives the name
                    // "Chicken" with offset 2, and "Tuna,..." gives the name "Tuna". A non-numeric
                    // offset makes toInt throw.
                    val components = itemString.split(",")

                    val subComponents = components[0].split("->")

                    if (subComponents.size > 1) {
                        item.itemName = subComponents[0]
                        item.extraNameOffset = subComponents[1].toInt()
                    }
                    else {
                        item.itemName = components[0]
                    }

                    item.dates = ArrayList()



                    // Thawing reads the thawing time data and prepping reads the prepping time
                    // data. A pair named printCount sets the item's print count instead of adding
                    // a date.
                    val dict: java.util.ArrayList<kotlin.Pair<String, kotlin.Double>>? = if (activityType == context.getString(R.string.type_thawing)) {
                        preppingItem.thawingTimeData
                    } else {
                        preppingItem.preppingTimeData
                    }

                    if (dict != null) {
                        for (date in dict) {
                            if (date.first == "printCount") {
                                preppingItem.printCount = date.second.toInt()
                            }
                            else {
                                val itemDate = PrintDate()
                                itemDate.dateTitle = date.first
                                itemDate.dateOffset = date.second

                                item.dates?.add(itemDate)
                            }
                        }
                    }

                    // The item's print barcode is copied as it is.
                    item.barcode = preppingItem.printBarcode

                    printingDictionary?.put(key, item)
                }

                //counting recipes
                var predictedValue: Double? = 0.0

                // Runs for every item with a prediction and a label, whether or not it has a
                // count.
                fillShelfLife(preppingItem)

                // Print counts are refreshed from counts only for items without a user value. A
                // negative stored count is read as 0, and a missing count skips the refresh.
                if (key != null) {

                    if (userValuesDictionary[key] != null) {
                        predictedDictionary[key] ?: 0.0
                    }
                    else {
                        if (predictedDictionary[key] != null) {
                            predictedValue = predictedDictionary[key]
                        }

                        val inventoryItemKey = preppingItem.inventoryItemKey
                        if (inventoryItemKey != null) {
                            preppingThawingItemsMap[inventoryItemKey]?.let {
                                val countedValue: Int = it.countValue?.toInt()?.coerceAtLeast(0) ?: return@let

                                refreshPreppingItemPrintCount(context, countedValue, preppingItem, predictedValue)
                            }
                        }
                    }
                }
            }

            // The adapters are notified here. fillItemNameAndSubtitleForPrintingDictionary below
            // changes the PrintItems without notifying them.
            schedulerCategoryAdapter?.notifyDataSetChanged()

            schedulerAlphabeticallyAdapter?.notifyDataSetChanged()

            // Runs a database query through mainDao on the calling thread.
            fillItemNameAndSubtitleForPrintingDictionary()

        }
    }

    /**
     * Shelf life comes from the configuration of the item's stored row, or from the latest
     * configuration when the row has no key. With no configuration at all, the map is not changed
     * for that item.
     */
    private fun fillShelfLife(preppingItem: PreppingItemData) {
        val inventoryItemKey = preppingItem.inventoryItemKey
        val shelfLife = getConfigurationByKey(getPreppingThawingItemFromInventoryKey(inventoryItemKey ?: "")?.configKey)?.let { config ->
            PreppingProductsConfigurationManager.shelfLife(preppingItem,
                config
            )
        }

        if (shelfLife != null) {
            shelfLifeValuesMap[preppingItem.inventoryItemKey ?: ""] = shelfLife.toMutableMap()
        }
    }

    /**
     * Applies the same rules as the loop in loadPrintingDictionaryLogic to one newly stored item.
     * It does not notify the adapters.
     */
    fun loadPrintingDictionaryLogicForSingleItem(context: Context, preppingItem: PreppingItemData, preppingThawingItemsMap: Map<String, PreppingThawingItem>) {
        val item = PrintItem()

        val itemString = preppingItem.printingLabel

        val key = getItemKey(preppingItem)

        if (key != null) {

            //app should ignore label information if this field is empty
            if (itemString == null || itemString.replace(" ", "").isEmpty()) {

                // Returns where the loop version uses continue, so the shelf-life and count steps
                // below are skipped for an empty label.
                val number = printedDictionary[key]

                if (number != null) {
                    if (number == -3)
                        return
                }
                printedDictionary[key] = -2
                return
            }

            val inventoryItemKey = preppingItem.inventoryItemKey
            if (inventoryItemKey != null) {
                item.itemKey = inventoryItemKey
            }

            val components =
                itemString.split(",")

            val subComponents =
                components[0].split("->")

            if (subComponents.size > 1) {
                item.itemName = subComponents[0]
                item.extraNameOffset = subComponents[1].toInt()
            } else {
                item.itemName = components[0]
            }

            item.dates = ArrayList()

            val dict: java.util.ArrayList<kotlin.Pair<String, kotlin.Double>>? =
                if (activityType == context.getString(R.string.type_thawing)) {
                    preppingItem.thawingTimeData
                } else {
                    preppingItem.preppingTimeData
                }

            if (dict != null) {
                for (date in dict) {
                    if (date.first == "printCount") {
                        preppingItem.printCount = date.second.toInt()
                    } else {
                        val itemDate = PrintDate()
                        itemDate.dateTitle = date.first
                        itemDate.dateOffset = date.second

                        item.dates?.add(itemDate)
                    }
                }
            }

            item.barcode = preppingItem.printBarcode

            printingDictionary?.put(key, item)
        }

        //counting recipes
        var predictedValue: Double? = 0.0

        // Shelf life is filled for the item, as in the loop version.
        fillShelfLife(preppingItem)

        if (key != null) {
            if (userValuesDictionary[key] != null) {
                predictedDictionary[key] ?: 0.0
            }
            else {
                if (predictedDictionary[key] != null) {
                    predictedValue = predictedDictionary[key]
                }
                val inventoryItemKey = preppingItem.inventoryItemKey
                if (inventoryItemKey != null) {
                    preppingThawingItemsMap[inventoryItemKey]?.let {
                        val countedValue: Int = it.countValue?.toInt()?.coerceAtLeast(0) ?: return@let
                        refreshPreppingItemPrintCount(context, countedValue, preppingItem, predictedValue)
                    }
                }
            }
        }
    }

    /**
     * Starts from the full alphabetical list and removes each item whose product name does not
     * contain the query, ignoring case. Items without a product name are kept. For example, "tur"
     * keeps "Turkey Breast".
     */
    private fun filterBasedOnSearch() {
        // keep only the items whose product name matches the search query;
        // with the print filter on, completed items are always kept
        ZYLog.logLine("Filtering based on search", "Prepping page", "")
        searchedFilteredPreppingGroups.clear()
        searchedFilteredPreppingGroups.addAll(preppingGroupsAlphabetically)

        preppingGroupsAlphabetically.forEach { preppingItemData ->
            preppingItemData.product?.name?.let { name ->
                val isComplete = if (printFilterOn) {
                    val preppingThawingItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)
                    (preppingThawingItem?.completedTimeLong ?: 0) > 0
                } else false
                if (!isComplete) {
                    if (!TextUtils.isEmpty(searchQuery)) {
                        if (!name.lowercase(Locale.getDefault()).contains(searchQuery!!.lowercase(Locale.getDefault()))) {
                            searchedFilteredPreppingGroups.remove(preppingItemData)
                        }
                    }
                }
            }
        }

        // The category view is rebuilt from the unfiltered groups, keeping only searched items.
        // Active filters are not applied to it, and groups left empty stay in the list.
        val searchedList = searchedFilteredPreppingGroups.map { it.inventoryItemKey }
        val filteredList = unFilteredPreppingGroupsCategory
            .map { it.copy() }
            .onEach { group -> group.items = ArrayList(group.items.filter { item -> searchedList.contains(item.inventoryItemKey) }) }
        printedPreppingGroupsCategory.clear()
        printedPreppingGroupsCategory.addAll(ArrayList(filteredList))
        schedulerCategoryAdapter?.notifyDataSetChanged()

        // Sorts the alphabetical adapter's list in place by the items' natural order.
        schedulerAlphabeticallyAdapter?.preppingGroupsAlphebatically?.sort()
        schedulerAlphabeticallyAdapter?.notifyDataSetChanged()


    }

    /**
     * Returns, as a whole percent, the stored container percentage that more than half of the
     * items with containers share; otherwise it returns 0. With 10 such items, six at 0.5 give 50,
     * but five at 0.5 give 0. Items without a stored percentage still count in the total.
     */
    private fun getGlobalPercentage(): Int {
        val filteredItems = searchedFilteredPreppingGroups.filter { !it.disableBottlesContainers }
        val numberOfItems = filteredItems.size
        val percentages = filteredItems
            .map { getPreppingThawingItemFromInventoryKey(it.inventoryItemKey)?.userContainersPercentage }
            .filterNotNull()
        val eachPercCount = percentages.groupingBy { it }.eachCount()
        val max = eachPercCount.entries.maxByOrNull { it.value }
        return if (max != null && max.value > (numberOfItems / 2)) {
            (max.key * 100).toInt()
        } else 0
    }

    /**
     * Rebuilds every list and dictionary for the schedule from the store's groups and the stored
     * rows. The steps run in order because each list is made from the one before it.
     */
    private fun initPreppingItemData(scheduleID: String, activityType: String, context: Context?) {
        // Printed states start from the manager's list, and stored rows then override them.
        printedDictionary = PreppingThawingManager.printingList(context, scheduleID)
        val addedItems =
            PreppingThawingManager.getAddedPreppingThawingItems(preppingThawingItemDao, context, scheduleID, storeNumber)
        if (addedItems != null) {
            addedItems.forEach {
                // Each added stored row becomes a prediction, with a missing container value read
                // as 1.0, so getItemKey will accept it. A missing printed value becomes -1.
                predictedDictionary[it.inventoryKey ?: ""] = it.containersValue ?: 1.0;
                it.inventoryKey?.let { key ->
                    // a completed item with printed state -2 is stored as state -3
                    val value: Int = if (it.isCompletedFromPrintingOrPrepping() && it.printedValue == -2) {
                        -3
                    } else it.printedValue ?: -1
                    printedDictionary[key] = value
                }
                // -1.0 is the no-value marker; a missing value is stored as 0.0.
                if (it.containersValue != -1.0) {
                    it.inventoryKey?.let { key -> userValuesDictionary[key] = it.containersValue ?: 0.0 }
                }
            }
        }
        unFilteredPreppingGroupsCategory =
            PreppingThawingManager.getSelectedItemGroupsForCurrentStore(context, activityType)
        preppingGroupsCategory.clear()
        // Without a current store, no groups are built and every list below ends up empty.
        val tempData = currentStore?.let {
            PreppingThawingManager.getPreppingGroupsFromOtherProductGroups(context, it, activityType, predictedDictionary)
                .sortedWith(compareBy { group -> group.groupName })
        }
        // Each group name is looked up as a Category key: the key is kept in groupKey and the name
        // becomes the localized category name. Sorting ran before this, so the order follows the
        // raw names.
        tempData?.forEach {
            it.groupName = RealmService.getInstance()
                .find("key", it.groupName, Category::class.java)
                .let { category -> category.also { c -> it.groupKey = c.key } }
                .let { category -> CategoryManager.localizedNameForCategory(context, category) }
        }
        tempData?.let { preppingGroupsCategory.addAll(it) }
        preppingGroupsAlphabetically =
            preppingGroupsCategory.flatMapTo(ArrayList<PreppingItemData>()) { it.items }
        // The search list is cleared first, so a reload (onStart runs this again) does not repeat
        // the items of an earlier call.
        searchedFilteredPreppingGroups.clear()
        searchedFilteredPreppingGroups.addAll(preppingGroupsAlphabetically)
        // The final value is a separate copy, so filtering the category view never changes
        // preppingGroupsCategory.
        printedPreppingGroupsCategory = preppingGroupsCategory
        printedPreppingGroupsCategory = ArrayList(preppingGroupsCategory)



        countingListAlphabetically.clear()
        // Only items with a target measure name can be counted.
        countingListAlphabetically.addAll(preppingGroupsAlphabetically.filter { itData -> itData.targetMeasureName != null })
        // Snapshots for the counts dialog. The boolean passed is whether the item has prepping
        // time data.
        countingListAlphabeticallyPreppingCounts = ArrayList(countingListAlphabetically.map { itData ->
            PreppingItemDataForCounts(
                itData.itemName,
                itData.inventoryItemKey,
                itData.sourceMeasureName,
                itData.targetMeasureName,
                itData.sourceMeasureCount,
                itData.targetMeasureCount,
                itData.factor,
                itData.preppingTimeData != null,
                itData.disableBottlesContainers,
                itData.imageName,
                itData.printBarcode
            )
        })

        preppingGroupsAlphabeticallyPreppingCounts = ArrayList(preppingGroupsAlphabetically.map { itData ->
            PreppingItemDataForCounts(
                itData.itemName,
                itData.inventoryItemKey,
                itData.sourceMeasureName,
                itData.targetMeasureName,
                itData.sourceMeasureCount,
                itData.targetMeasureCount,
                itData.factor,
                itData.preppingTimeData != null,
                itData.disableBottlesContainers,
                itData.imageName,
                itData.printBarcode
            )
        })


        // Keyed from the category view list; when items share a key, the last one is kept.
        preppingItemDataMap = printedPreppingGroupsCategory
            .flatMap { it.items }
            .associateBy { it.inventoryItemKey ?: "" }
    }

    private fun refreshDataWithFilters() {
        // every filter narrows the items of copies of the unfiltered categories
        val filteredList = unFilteredPreppingGroupsCategory.map { it.copy() }
        // An item stays only when every filter accepts it, each filter narrowing what the one
        // before left.
        for (f in filters) {
            for (category in filteredList) {
                category.items = ArrayList(category.items.filter { itemData -> f.filterCriteria(itemData, f.items) })
            }
        }

        // Groups are sorted by name, and groups left without items are dropped. The alphabetical
        // and search lists are then refilled in place from the result, sorted by item name.
        printedPreppingGroupsCategory.clear()
        val array = ArrayList(filteredList.sortedBy { it.groupName })
        array.removeAll { it.items.isEmpty() }
        printedPreppingGroupsCategory.addAll(array)

        preppingGroupsAlphabetically.clear()
        val flattenedItemGroups = printedPreppingGroupsCategory.flatMap { it.items }
        preppingGroupsAlphabetically.addAll(ArrayList(flattenedItemGroups.sortedBy { it.itemName }))

        searchedFilteredPreppingGroups.clear()
        searchedFilteredPreppingGroups.addAll(preppingGroupsAlphabetically)

        schedulerCategoryAdapter?.notifyDataSetChanged()
        schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
    }

    internal fun shouldChangeDefaultBehavior(): Boolean {
        // True for a prep-only license or when suggestions are turned off. This mode hides the
        // quantity column, gives 1.0 to products without a manual value, and makes plus and minus
        // change non-cambros rows by whole units.
        return (liteVersion || UserDefaultManager.disableSuggestions)
    }

    // copies the printing title and subtitle of the matching database products into the printing dictionary
    private fun fillItemNameAndSubtitleForPrintingDictionary()
    {
        // Looks up database products by each item's printing tuple key. A null result or an empty
        // list leaves the dictionary as it is.
        val processedPrintingItems = ArrayList(mainDao.fetchProductsByKeys(preppingGroupsAlphabetically.map { it.printingTupleProductKey(storeNumber) }) ?: emptyList()).filterNotNull()

        if(processedPrintingItems.isEmpty()) return

        val dbProductsHashMap = LinkedHashMap<String, ProductEntity>()
        processedPrintingItems.forEach {
            dbProductsHashMap[it.key ?: ""] = it
        }
        preppingGroupsAlphabetically.forEach {
            // A blank title or subtitle from the database keeps the label's own value.
            val printingTuple = dbProductsHashMap[it.printingTupleProductKey(storeNumber)]?.printingTuple()
            getItemKey(it)?.let { itemKey ->
                printingDictionary?.get(itemKey)?.let { printItem ->
                    printingTuple?.first?.let {  printingItemNameString ->
                        if(printingItemNameString.trim().isNotEmpty()) {
                            printItem.itemName = printingItemNameString
                        }
                    }

                    printingTuple?.second?.let {  printingItemSubtitleString ->
                        if(printingItemSubtitleString.trim().isNotEmpty()) {
                            printItem.subtitle = printingItemSubtitleString
                        }
                    }

                    printingDictionary?.put(itemKey, printItem)
                }
            }
        }
    }

    /**
     * Sets the item's print count from its prediction minus what was counted, in whole cambros.
     * Without a prediction it uses the target measure count divided by the factor, and a null
     * result becomes 1.
     */
    private fun refreshPreppingItemPrintCount(context: Context, countedValue: Int, preppingItem: PreppingItemData, predictedValue: Double?) {
        preppingItem.printCount

        val printCount =
            if (predictedValue != null) {

                // Falls back to the default unless the item has a stored row with an entry in
                // allowPartialMap.
                var allowPartial = defaultAllowPartialFractions
                preppingThawingMapFromDB[preppingItem.inventoryItemKey ?: ""]?.let {
                    allowPartial = allowPartialMap[it.inventoryKey] ?: defaultAllowPartialFractions
                }

                var measureValue = PreppingThawingManager.adjustCount(allowPartial, preppingItem.targetMeasureCount, preppingItem.sourceMeasureCount, predictedValue, preppingItem.preppingTimeData != null, preppingItem.factor)

                // For thawing, the value is converted into target units before the count is taken
                // off. This is skipped when the value is NaN, when both measure counts are 0.0 or
                // when containers are disabled.
                if ((activityType == context.getString(R.string.type_thawing)) && measureValue != null && !measureValue.isNaN() && ((preppingItem.sourceMeasureCount != preppingItem.targetMeasureCount) || (preppingItem.sourceMeasureCount == preppingItem.targetMeasureCount && preppingItem.sourceMeasureCount != 0.0)) && !preppingItem.disableBottlesContainers) {
                    measureValue = PreppingThawingManager.recalculate(measureValue, preppingItem.sourceMeasureCount, preppingItem.targetMeasureCount, Parameters.PreppingCalculationOperation.UPDATE, Parameters.PreppingCalculationType.TARGET, allowPartial).first
                }

                // Takes off the counted value and clamps the result at 0: a predicted 5.0 with 7
                // counted gives 0.0.
                measureValue = measureValue?.minus(countedValue)

                if (measureValue != null && measureValue < 0) {
                    measureValue = 0.0
                }

                // For thawing, the result is converted back into source units under the same
                // conditions.
                if ((activityType == context.getString(R.string.type_thawing)) && measureValue != null && !measureValue.isNaN() && ((preppingItem.sourceMeasureCount != preppingItem.targetMeasureCount) || (preppingItem.sourceMeasureCount == preppingItem.targetMeasureCount && preppingItem.sourceMeasureCount != 0.0)) && !preppingItem.disableBottlesContainers) {
                    measureValue = PreppingThawingManager.recalculate(measureValue, preppingItem.sourceMeasureCount, preppingItem.targetMeasureCount, Parameters.PreppingCalculationOperation.UPDATE, Parameters.PreppingCalculationType.SOURCE, allowPartial).second
                }

                // The value is adjusted again and divided by the factor: an adjusted 6.0 with
                // factor 2.0 gives 3 prints.
                val adjustedValue = PreppingThawingManager.adjustCount(allowPartial, preppingItem.targetMeasureCount, preppingItem.sourceMeasureCount, measureValue, preppingItem.preppingTimeData != null, preppingItem.factor)
                applyCambrosCount(adjustedValue, preppingItem.factor) ?: 1
            }
            else {
                applyCambrosCount(preppingItem.targetMeasureCount, preppingItem.factor) ?: 1
        }

        preppingItem.printCount = printCount
    }

    /**
     * Divides by the factor and rounds with roundPrecise. Returns null when either input is null.
     */
    private fun applyCambrosCount(newValue: Double?, factor: Double?): Int? {
        if (factor == null || newValue == null) {
            return null
        }
        return (newValue / factor).roundPrecise()
    }

    /**
     * A null key never matches, so items without an inventory key have no stored row.
     */
    private fun getPreppingThawingItemFromInventoryKey(key: String?): PreppingThawingItem? {
        if (key != null) {
            return preppingThawingMapFromDB[key]
        }
        return null
    }

    /**
     * Both quantity hide callbacks close the same popup, and both tooltip hide callbacks below
     * hide the same tooltip.
     */
    override fun hideCategoryQuantityChangeDialog() {
        dialogChangeQuantity?.dismiss()
    }

    override fun hideQuantityChangeDialog() {
        dialogChangeQuantity?.dismiss()
    }

    override fun hideToolTip() {
        dialogToolTip?.hideWithAnimation()
    }

    override fun hideCategoryToolTip() {
        dialogToolTip?.hideWithAnimation()
    }

    /**
     * Opens the calculation info dialog with the stored row's configuration, or with the latest
     * one when the item has no row.
     */
    override fun calculationInfoPressed(preppingItemData: PreppingItemData) {
        val preppingThawingItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)
        val frag = PreppingCalculationInfoDialogFragment.newInstance(scheduleModel, scheduleDateForCalcInfo, preppingItemData, getConfiguration(preppingThawingItem))
        activity?.supportFragmentManager?.let {
            frag.show(it, PreppingCalculationInfoDialogFragment::class.simpleName)
        }
    }

    override fun liteVersionActionClicked() {
        context?.let { showLiteVersionMessage(it) }
    }

    override fun showCategoryToolTip(text: String, parent: View) {
        // a tooltip that is already showing is only hidden
        var doPerformCompletionBlock = true
        if (dialogToolTip?.isShowing == true) {
            doPerformCompletionBlock = false
        }
        dialogToolTip?.hideWithAnimation(ShowCategoryToolTipAction(kotlin.jvm.internal.Ref.BooleanRef().also { it.element = doPerformCompletionBlock }, this, text, parent))
    }

    override fun showToolTip(text: String, parent: View) {
        Utilities.hideKeyboard(activity)
        // a tooltip that is already showing is only hidden
        var doPerformCompletionBlock = true
        if (dialogToolTip?.isShowing == true) {
            doPerformCompletionBlock = false
        }
        dialogToolTip?.hideWithAnimation(ShowToolTipAction(kotlin.jvm.internal.Ref.BooleanRef().also { it.element = doPerformCompletionBlock }, this, text, parent))
    }

    private fun changeDisplay() {
        // toggles between the category and the alphabetical display
        if (schedulerCategoryAdapter == null) {
            // A null category adapter means the alphabetical view, or no view yet, is showing, so
            // the category view is built.
            sortCategory() // category
            requireView().findViewById<ImageView>(R.id.sort).setImageResource(R.drawable.ic_display_alphabetically)
        }
        else {
            sortAlphabetically()
            requireView().findViewById<ImageView>(R.id.sort).setImageResource(R.drawable.ic_display_categorized)
        }
        // GoOps tints the sort icon with the primary colour after every switch.
        if (Flavor.isGoOps()) {
            context?.let {
                view?.findViewById<ImageView>(R.id.sort)?.setColorFilter(ContextCompat.getColor(it, R.color.colorPrimary), PorterDuff.Mode.SRC_IN)
            }
        }
    }

    /**
     * Restores the display saved by the last sort call.
     */
    fun displayPreppingItems() {
        if (UserDefaultManager.preppingSortingAlphabetically) {
            sortAlphabetically()
        }
        else {
            sortCategory()
        }
    }

    /**
     * Asks for location updates every 120 000 ms, with half and double of that as the other two
     * timings, and stops after the first non-empty batch.
     */
    private fun getCurrentLocationForWeatherFeature() {
        ZYLog.logLine("Getting weather info", "Prepping page", "")
        val timeIntervalInMilli = 120_000L
        val locationTrackerOptions = LocationTracker.Options(timeIntervalInMilli,
            timeIntervalInMilli / 2,
            timeIntervalInMilli * 2,
            LocationTracker.TrackerPriority.PRIORITY_BALANCED_POWER_ACCURACY)

        LocationTracker.getInstance().requestLocationUpdates(locationTrackerOptions,
            object : SimpleTrackerEventListener() {
                override fun onLocationsReceived(locations: List<Location>) {
                    if (locations.isNotEmpty()) {
                        LocationTracker.getInstance().removeLocationUpdates()
                        // The batch's last location is saved to shared preferences and used to
                        // refresh the weather.
                        val bestLocation = locations.last()
                        context?.let {
                            val appSharedPreferences = AppSharedPreferences.getInstance(it)
                            appSharedPreferences.lastKnownLocationLatitude = bestLocation.latitude
                            appSharedPreferences.lastKnownLocationLongitude = bestLocation.longitude
                            appSharedPreferences.lastKnownLocationTime = bestLocation.time
                        }
                        weatherViewModel?.getWeather(bestLocation.latitude,bestLocation.longitude, true)
                    }
                }
            })
    }

    private fun refreshAdapters() {
        schedulerCategoryAdapter?.notifyDataSetChanged()
        schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
    }

    /**
     * Fetches the latest configuration once, then works out the allow-partial and print count
     * values for every stored row from that row's configuration. The callback runs whether or not
     * the LiveData exists.
     */
    internal fun initAllowPartialConfiguration(context: Context, callback: () -> Unit) {
        val latestConfig = PreppingProductsConfigurationManager.getLatestConfig(
            context)
        latestConfig?.observeOnce(this) { latestConfiguration ->
            this.latestConfiguration = latestConfiguration
            val configMap = preppingThawingMapFromDB.values.associateWith {
                getConfiguration(it)
            }.toMutableMap()
            // Each stored row's item data comes from preppingItemDataMap; a missing item is passed
            // to the manager as null.
            val partialMap = configMap.map {
                it.key to allowPartial(activityType,
                    preppingItemDataMap?.get(it.key.inventoryKey ?: ""),
                    it.value,
                    defaultAllowPartialFractions)
            }.toMap()
            val printMap = configMap.map { thawingItem ->
                thawingItem.key to PreppingProductsConfigurationManager.printCount(
                    preppingItemDataMap?.get(thawingItem.key.inventoryKey ?: ""),
                    thawingItem.value)
            }.toMap()
            // Keys are re-keyed by inventoryKey, so items without one all collapse onto the
            // empty-string key and only one of their values survives. Both maps are cleared and
            // refilled in place, not merged into the earlier contents: the adapters hold them.
            printCountMap.clear()
            // Print counts that the manager returns as null are dropped.
            printCountMap.putAll(printMap.mapNotNull {
                (it.key.inventoryKey ?: "") to (it.value ?: return@mapNotNull null)
            })
            allowPartialMap.clear()
            allowPartialMap.putAll(partialMap.map {
                (it.key.inventoryKey ?: "") to it.value
            })
            // The adapters read allowPartialMap and printCountMap, so they are refreshed only
            // after both maps are filled.
            refreshAdapters()
            callback()
        } ?: run {
            callback()
        }
    }

    /**
     * Returns the inventory key only when that key has a prediction. The print, save and
     * dictionary paths use a null result to skip the item.
     */
    fun getItemKey(preppingItemData: PreppingItemData): String? {
        predictedDictionary[preppingItemData.inventoryItemKey]?.let {
            return preppingItemData.inventoryItemKey
        }
        return null
    }

    /**
     * Shows the description and icon areas even when the data is null. Only the first weather
     * entry is used, and WeatherUtilities turns its icon name into a resource id.
     */
    private fun displayWeather(weatherData: WeatherData?) {
        view?.findViewById<ProgressBar>(R.id.weatherProgressBar)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.weatherDescription)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.weatherIcon)?.visibility = View.VISIBLE
        weatherData?.weatherResponse?.let { weatherResponseModel ->
            weatherResponseModel.weather?.let { weatherList ->
                if (weatherList.isNotEmpty()) {
                    view?.findViewById<TextView>(R.id.weatherDescription)?.text =
                        weatherList[0].description?.capitalize()
                    weatherList[0].icon?.let {
                        WeatherUtilities.getWeatherIcon(it)?.let {
                            view?.findViewById<ImageView>(R.id.weatherIcon)
                                ?.setImageResource(it.toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the stored rows again and refills preppingThawingMapFromDB in place, which the
     * adapters hold. Then it asks an open counts dialog to reload as well.
     */
    private fun reloadCountData() {
        context?.let {
            scheduleID?.let { scheduleID ->
                preppingThawingViewModel?.getPreppingThawingList(scheduleID, storeNumber)?.let { preppingThawingList ->
                    preppingThawingList.preppingThawingList?.let { preppingList ->
                        preppingThawingMapFromDB.clear()
                        preppingThawingMapFromDB.putAll(preppingList.associateBy {
                            it.inventoryKey ?: ""
                        })
                        schedulerCategoryAdapter?.notifyDataSetChanged()
                        schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        val preppingCount = getPreppingCountFragment()
        preppingCount?.reloadCountData()
    }

    /**
     * Opens a list of the filter's options near the tapped row. Choosing options turns the print
     * filter off and applies all filters again.
     */
    private fun showDialog(filterItem: FilterItem, parent: ViewGroup) {
        dialogChangeQuantity?.dismiss()
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(com.bridabex.accuops.debug.R.layout.dialog_prepping_filter_items)
        val mRecyclerView = dialog.findViewById(com.bridabex.accuops.debug.R.id.filterItemsRecyclerView) as RecyclerView
        val adapter = FilterItemsAdapter(filterItem, object : FilterItemsAdapter.OnItemClick {
            override fun onItemsChosen(filterItem: FilterItem, selected: List<FilterOption>) {
                printFilterOn = false
                view?.findViewById<ImageView>(R.id.printFilter)
                    ?.setImageResource(com.bridabex.accuops.debug.R.drawable.ic_filter)
                refreshDataWithFilters()
                recyclerViewFiltersAdapter?.notifyDataSetChanged()
            }
        })
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = linearLayoutManager
        mRecyclerView.adapter = adapter
        val wmlp = dialog.window?.attributes
        wmlp?.gravity = Gravity.TOP or Gravity.START
        // Place the dialog slightly offset from the parent's position on screen
        getViewLocationOnScreen(parent).let {
            // Places the dialog 50 pixels to the right of and below the row's top-left corner.
            wmlp?.x = it[0] + 50
            wmlp?.y = it[1] + 50
        }

        dialog.show()
    }

    /**
     * Distinct shelf-life hours in list order; items without a shelf life are skipped.
     */
    fun getDistinctValues(unFilteredItems: ArrayList<PreppingItemData>): List<Double> =
        unFilteredItems.mapNotNull { it.shelfLifeInHours }.distinct()

    /**
     * Builds every filter with its default choices. Each FilterItem has a name, a predicate over
     * an item and the filter's options, and its option list. The first option of each
     * single-choice filter is All.
     */
    private fun initializeFilters() {
        // Products filter
        val filterProducts = FilterItem(
            getString(R.string.products),
            { unFilteredItem, filterOptions ->
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    // The second option keeps only the items that have a prediction for this
                    // schedule.
                    filterOptions[1].isSelected && predictedDictionary[unFilteredItem.inventoryItemKey ?: ""] != null -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all)))
            items.add(1, FilterOption(getString(R.string.this_session_only), true, true))
        }

        // Printed filter
        val filterPrinted = FilterItem(
            getString(R.string.printed),
            { unFilteredItem, filterOptions ->
                var isPrinted = false
                // The baseline is the user value, else the schedule's manual value, else the
                // prediction, each falling back to 1.0. A stored count of -1.0 is read as 0.
                val suggestedValue: Double = if (userValuesDictionary[unFilteredItem.inventoryItemKey ?: ""] != null) {
                    userValuesDictionary[unFilteredItem.inventoryItemKey ?: ""] ?: 1.0
                } else {
                    val model = scheduleModel
                    val manualValue = model?.manualProducts?.get(unFilteredItem.inventoryItemKey ?: "")
                    if (manualValue != null) {
                        val model = scheduleModel
                        model?.manualProducts?.get(unFilteredItem.inventoryItemKey ?: "")?.toDouble() ?: 1.0
                    } else {
                        predictedDictionary[unFilteredItem.inventoryItemKey ?: ""] ?: 1.0
                    }
                }

                val preppingThawingItem = getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey)
                val countValue = preppingThawingItem?.countValue?.takeIf { it != -1.0 } ?: 0.0

                // An item counts as printed when its row says so, or when nothing is left to make:
                // a baseline of 4.0 with a count of 4.0 gives 0.0, which counts as printed.
                if ((preppingThawingItem != null && preppingThawingItem.isPrinted()) || (suggestedValue - countValue <= 0.0)) {
                    isPrinted = true
                }

                when {
                    filterOptions[0].isSelected -> true // All is selected
                    filterOptions[1].isSelected && isPrinted -> true
                    filterOptions[2].isSelected && !isPrinted -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.yes)))
            items.add(2, FilterOption(getString(R.string.no)))
        }

        // Label Printing filter
        val filterLabelPrinting = FilterItem(
            getString(R.string.label_printing),
            { unFilteredItem, filterOptions ->
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    // Uses the item's own canPrint check.
                    filterOptions[1].isSelected && unFilteredItem.canPrint() -> true
                    filterOptions[2].isSelected && !unFilteredItem.canPrint() -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.yes)))
            items.add(2, FilterOption(getString(R.string.no)))
        }

        // Quantity filter
        val filterQuantity = FilterItem(
            getString(R.string.quantity),
            { unFilteredItem, filterOptions ->
                val isPredictedValue = scheduleModel?.manualProducts?.get(unFilteredItem.inventoryItemKey ?: "") == null
                val userSetValue = userValuesDictionary[unFilteredItem.inventoryItemKey ?: ""]
                val manualValue = scheduleModel?.manualProducts?.get(unFilteredItem.inventoryItemKey ?: "")?.toDouble()
                val expectedValue = predictedDictionary[unFilteredItem.inventoryItemKey ?: ""]
                
                // Works out the item's prepping values to learn whether the value shown still
                // matches the original suggestion.
                val preppingValue = PreppingThawingManager.calculatePreppingValues(
                    unFilteredItem.activity,
                    unFilteredItem,
                    getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey),
                    expectedValue,
                    manualValue?.toInt(),
                    allowPartialMap[unFilteredItem.inventoryItemKey] ?: defaultAllowPartialFractions
                )
                
                // Suggested: no manual value, and a user value that differs from the prediction,
                // so an item with a prediction but no user value counts here. Fixed: a manual
                // value the user left alone or matched. Modified: a user value that differs from
                // its baseline and, by the manager's calculation, from the original suggestion.
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    filterOptions[1].isSelected && isPredictedValue && userSetValue != expectedValue -> true
                    filterOptions[2].isSelected && !isPredictedValue && (userSetValue == null || userSetValue == manualValue) -> true
                    filterOptions[3].isSelected && 
                        (userSetValue != null && (if (isPredictedValue) expectedValue != userSetValue else manualValue != userSetValue)) &&
                        getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey)?.userContainersValue != -1.0 &&
                        !preppingValue.matchesOriginalSuggestion -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.suggested)))
            items.add(2, FilterOption(getString(R.string.fixed)))
            items.add(3, FilterOption(getString(R.string.modified)))
        }

        // Status filter
        filterStatus = FilterItem(
            getString(R.string.status),
            { unFilteredItem, filterOptions ->
                val isCompleted = getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey)?.isCompleted() ?: false
                // Items without a stored row count as pending.
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    filterOptions[1].isSelected && !isCompleted -> true
                    filterOptions[2].isSelected && isCompleted -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.pending)))
            items.add(2, FilterOption(getString(R.string.completed)))
        }

        // On-Hand filter
        val filterOnHand = FilterItem(
            getString(R.string.on_hand),
            { unFilteredItem, filterOptions ->
                val isCounted = getPreppingThawingItemFromInventoryKey(unFilteredItem.inventoryItemKey)?.isCounted() ?: false
                // Items without a stored row count as not counted.
                when {
                    filterOptions[0].isSelected -> true // All is selected
                    filterOptions[1].isSelected && isCounted -> true
                    filterOptions[2].isSelected && !isCounted -> true
                    else -> false
                }
            }
        ).apply {
            items.add(0, FilterOption(getString(R.string.all), true, true))
            items.add(1, FilterOption(getString(R.string.counted)))
            items.add(2, FilterOption(getString(R.string.not_counted)))
        }

        // Shelf Life filter
        val filterShelfLife = FilterItem(
            getString(R.string.shelf_life),
            { unFilteredItem, filterOptions ->
                val selectedOptions = filterOptions.filter { it.isSelected }
                
                when {
                    // Several values can be chosen, and choosing none accepts every item.
                    // Otherwise an item stays only when its shelf life equals one of the chosen
                    // values, so items without a shelf life stay only when nothing is chosen.
                    selectedOptions.isEmpty() -> true // None selected means accept all
                    selectedOptions.all { it is FilterOptionWithValue<*> } -> {
                        val selectedValues = selectedOptions.map { ((it as FilterOptionWithValue<*>).value as Number).toDouble() }
                        selectedValues.contains(unFilteredItem.shelfLifeInHours)
                    }
                    else -> false
                }
            }
        ).apply {
            allowMultiple = true
            allowAtLeastOneSelection = false
            // The options come from preppingGroupsAlphabetically as it is now. btnClear calls this
            // before applying the filters again, so it only offers the values still in the
            // narrowed list.
            val values = getDistinctValues(preppingGroupsAlphabetically)
            values.forEach { value ->
                items.add(FilterOptionWithValue(value.toString(), value))
            }
        }

        // Set up filters list based on tablet/phone layout
        filters = if (!isTablet) {
            // Simplified mode drops the Quantity and On-Hand filters. Phones and tablets list the
            // filters in different orders.
            if (!shouldChangeDefaultBehavior()) {
                listOf(filterQuantity, filterLabelPrinting, filterPrinted, filterProducts, filterShelfLife, filterOnHand, filterStatus)
            } else {
                listOf(filterLabelPrinting, filterPrinted, filterProducts, filterShelfLife, filterStatus)
            }
        } else {
            if (!shouldChangeDefaultBehavior()) {
                listOf(filterProducts, filterPrinted, filterLabelPrinting, filterQuantity, filterStatus, filterOnHand, filterShelfLife)
            } else {
                listOf(filterProducts, filterPrinted, filterLabelPrinting, filterStatus, filterShelfLife)
            }
        }


        // Initialize the filter adapter
        context?.let { context ->
            initFiltersAdapter(context)
        }

    }

    private fun getViewLocationOnScreen(view: ViewGroup): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }

    /**
     * On tablets, the quantity column's weight is given to the product column before the quantity
     * column is hidden, so weights 3 and 1 become 4. If the quantity column's params are not
     * LinearLayout params, its weight counts as 0.
     */
    private fun changeLayoutSimplifiedVersion() {
        if (isTablet) {
            val params = requireView().findViewById<RelativeLayout>(R.id.productLayout).layoutParams as LinearLayout.LayoutParams
            val quantityWeight = try {
                val params = requireView().findViewById<RelativeLayout>(R.id.quantity).layoutParams as LinearLayout.LayoutParams
                params.weight
            } catch (e : Exception){
                0f
            }
            params.weight += quantityWeight
            requireView().findViewById<RelativeLayout>(R.id.productLayout).layoutParams = params
            requireView().findViewById<RelativeLayout>(R.id.quantity).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.quantity).visibility = View.GONE
        }
    }

    /**
     * Moves the cambros column's weight the same way, but without the fallback, so its params must
     * be LinearLayout params.
     */
    private fun hideCambrosFromPreppingThawingHeader() {
        if (isTablet) {
            val params = requireView().findViewById<RelativeLayout>(R.id.productLayout).layoutParams as LinearLayout.LayoutParams
            val paramsQuantity = requireView().findViewById<RelativeLayout>(R.id.cambros).layoutParams as LinearLayout.LayoutParams
            params.weight += paramsQuantity.weight
            requireView().findViewById<RelativeLayout>(R.id.productLayout).layoutParams = params
            requireView().findViewById<RelativeLayout>(R.id.cambros).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.cambros).visibility = View.GONE
        }
    }

    /**
     * Chains the configuration, the printing dictionary and the display in that order, then runs
     * the callback and hides loading. Without a context nothing runs, not even the callback.
     */
    private fun fillPreppingItemData(callback: () -> Unit) {
        context?.let { contextNew ->
            initAllowPartialConfiguration(contextNew) {
                loadPrintingDictionary(contextNew) {
                    if (sortedAlphabatically) {
                        this.sortAlphabetically()
                    } else {
                        this.sortCategory()
                    }
                    callback()
                    removeLoading()
                }
            }
        }
    }

    private fun sortAlphabetically() {
        // Saves the choice, so displayPreppingItems restores it later.
        UserDefaultManager.setPreppingSortingAlphabetically(true)
        ZYLog.logLine("Sorting alphabetically", "Prepping page", "")
        context?.let { contextNew ->
            if (isTablet) {
                view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                    ?.visibility = View.INVISIBLE
            }
            sortedAlphabatically = true
            view?.findViewById<ImageView>(R.id.sort)
                ?.setImageResource(R.drawable.ic_display_categorized)
            // When the alphabetical adapter is first built, the category adapter is dropped and
            // the list's child views are cleared.
            if (schedulerAlphabeticallyAdapter == null) {
                schedulerCategoryAdapter = null
                view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                    ?.removeAllViews()
                // The adapter holds these maps; it is not rebuilt while it is non-null, and sees
                // later loads because the maps are refilled in place.
                schedulerAlphabeticallyAdapter = SchedulerAdapter(
                    contextNew,
                    searchedFilteredPreppingGroups,
                    this,
                    preppingThawingMapFromDB,
                    allowPartialMap,
                    printCountMap,
                    scheduleStatus,
                    activityType,
                    scheduleModel,
                    printedDictionary,
                    predictedDictionary,
                    shelfLifeValuesMap,
                    isTablet
                )
            }
            removeLoading()
            view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                ?.adapter = schedulerAlphabeticallyAdapter
        }
    }

    private fun sortCategory() {
        // Saves the choice and resets the print filter flag, the search icon and the search state;
        // the filters' own selections are kept.
        UserDefaultManager.setPreppingSortingAlphabetically(false)
        ZYLog.logLine("Sorting categories", "Prepping page", "")
        context?.let { contextNew ->
            sortedAlphabatically = false
            printFilterOn = false
            view?.findViewById<ImageView>(R.id.printFilter)
                ?.setImageResource(R.drawable.ic_filter)
            isSearchVisible = false
            if (isTablet) {
                view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                    ?.visibility = View.VISIBLE
            }
            view?.findViewById<ImageView>(R.id.searchIcon)
                ?.setImageResource(R.drawable.ic_search_filter_gray)
            view?.findViewById<ImageView>(R.id.sort)
                ?.setImageDrawable(contextNew.getDrawable(R.drawable.ic_display_alphabetically))

            // Building the category adapter drops the alphabetical one and its header decoration,
            // if there is one.
            if (schedulerCategoryAdapter == null) {
                schedulerAlphabeticallyAdapter = null
                alphabeticallyAdapterDecorator?.let { decorator ->
                    view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                        ?.removeItemDecoration(decorator)
                }
                view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                    ?.removeAllViews()
                schedulerCategoryAdapter = SchedulerCategoryAdapter(
                    contextNew,
                    printedPreppingGroupsCategory,
                    this,
                    preppingThawingMapFromDB,
                    allowPartialMap,
                    printCountMap,
                    collapsedPositions,
                    scheduleStatus,
                    activityType,
                    scheduleModel,
                    printedDictionary,
                    predictedDictionary,
                    shelfLifeValuesMap,
                    isTablet
                )
                view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                    ?.setOnClickListener {
                        // Toggle between collapsing every category and expanding all of them
                        if (collapsedPositions.isEmpty()) {
                            view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        contextNew,
                                        R.drawable.expand_checklist_circle_button
                                    )
                                )
                            view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                                ?.setRotation(0f)
                            // Positions are counted from preppingGroupsCategory, not from the
                            // filtered list the adapter shows.
                            for (x in 0..preppingGroupsCategory.size) {
                                collapsedPositions.add(x)
                            }
                        } else {
                            collapsedPositions.clear()
                            view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                                ?.setImageDrawable(
                                    ContextCompat.getDrawable(
                                        contextNew,
                                        R.drawable.expand_checklist_circle_button
                                    )
                                )
                            view?.findViewById<ImageView>(R.id.categoryToggleArrow)
                                ?.setRotation(90f)
                        }
                        // Both branches notify the adapter after changing collapsedPositions,
                        // which the adapter holds.
                        schedulerCategoryAdapter?.notifyDataSetChanged()
                    }
            }

            removeLoading()
            view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)
                ?.adapter = schedulerCategoryAdapter
        }
    }

    override fun onShowHowToClick(preppingItemData: PreppingItemData) {
        loadHowToImage(preppingItemData)
    }

    override fun onShowHowToCategoryClick(preppingItemData: PreppingItemData) {
        loadHowToImage(preppingItemData)
    }

    /**
     * Hides any tooltip, copies the how-to fields into a separate object and starts the how-to
     * screen with a fade. Request code 7189 lets onActivityResult see the return.
     */
    private fun loadHowToImage(preppingItemData: PreppingItemData) {
        dialogToolTip?.hideWithAnimation()

        val howTosItemData = PreppingItemDataForHowTos().apply {
            this.itemName = preppingItemData.itemName
            preparationImageUrl = preppingItemData.preparationImageUrl
            preparationImage = preppingItemData.preparationImage
            preparationVideoUrl = preppingItemData.preparationVideoUrl
            prepDocuments = arrayListOf()
            preppingItemData.prepDocuments?.let {
                prepDocuments?.addAll(it)
            }
        }

        val intent = Intent(activity, PreppingHowTosActivity::class.java).apply {
            putExtra("DATA", howTosItemData)
            putExtra("IS_FROM_TABLET", isTablet)
        }

        val options = context?.let {
            ActivityOptionsCompat.makeCustomAnimation(
                it,
                R.anim.fade_in,
                R.anim.fade_out
            )?.toBundle()
        }
        startActivityForResult(intent, 7189, options)
    }

    /**
     * Handles taps on a label that was already printed. While the preview dialog shows, its mode
     * picks reprint or normal print and the dialog closes. Otherwise the print options popup opens
     * at the row.
     */
    override fun onPrintedLabelClick(
        preppingItemData: PreppingItemData,
        preppingThawingItem: PreppingThawingItem?,
        printedCount: Int?,
        viewGroup: ViewGroup
    ) {
        // Check if the dialog is visible
        val isDialogVisible: Boolean? = previewLabelDialogFragment?.isVisible

        if (isDialogVisible == true) {
            if (previewLabelDialogFragment?.preppingNormalPrint == false) {
                onReprintClicked(
                    preppingItemData,
                    preppingThawingItem,
                    printedCount
                )
            } else {
                onCategoryPrint(
                    preppingItemData,
                    preppingThawingItem,
                    printedCount
                )
            }

            // Close the dialog
            previewLabelDialogFragment?.dismiss()
            previewLabelDialogFragment = null

        } else {

            // Hide the existing floating view if it is showing
            dialogPreppingPrintOptions?.hideWithAnimation {
                // Show the floating view again at the clicked view group
                dialogPreppingPrintOptions?.showWithAnimation(viewGroup)
            }

            // Look up the print option buttons
            val buttonReprint = dialogPreppingPrintOptions?.floatingView?.findViewById<Button>(R.id.buttonReprint)
            // The buttons get new listeners on every tap, so they always act on the row tapped
            // last.
            val buttonNormalPrint = dialogPreppingPrintOptions?.floatingView?.findViewById<Button>(R.id.buttonNormalPrint)

            // Set button click listeners
            buttonReprint?.setOnClickListener {
                onReprintClicked(preppingItemData, preppingThawingItem, printedCount)
                dialogPreppingPrintOptions?.hideWithAnimation()
            }
            buttonNormalPrint?.setOnClickListener {
                onCategoryPrint(preppingItemData, preppingThawingItem, printedCount)
                dialogPreppingPrintOptions?.hideWithAnimation()
            }
            // Show the quantity layout
            val confirmLayout = requireView().findViewById<RelativeLayout>(R.id.dialogQuantityLayout)
            // The overlay lets a touch outside close the popup.
            confirmLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Reprint path. When a session is required and has expired, the reprint runs from the session
     * dialog's callback; without a session listener nothing happens.
     */
    private fun onReprintClicked(preppingItemData: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printedCount: Int?) {
        Utilities.hideKeyboard(activity)
        ZYLog.logLine("Click on print label [printLabel] of " + preppingItemData.itemName, "Prepping page", "")
        userSessionListener?.let { userSession ->
            if (userSession.isUserSessionRequired("3") && userSession.isExpiredSession()) {
                ZYLog.logLine("No user session running, displaying user session dialog...", "Prepping page", "")
                userSession.showSessionDialog {
                    printedLabelClicked(preppingItemData, preppingThawingItem, printedCount)
                }

            } else {
                printedLabelClicked(preppingItemData, preppingThawingItem, printedCount)
            }
        }
    }

    private fun printedLabelClicked(preppingItem: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printCount: Int?) {
        // rePrint set to true keeps the stored user and time on the label and skips the save after
        // printing.
        checkFlavorAndPrintLabel(preppingItem, preppingThawingItem, printCount, true)
    }

    /**
     * Normal print path, with the same session check as the reprint path.
     */
    override fun onPrintLabelClick(preppingItemData: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printCount: Int?) {
        Utilities.hideKeyboard(activity)
        ZYLog.logLine("Click on print label [printLabel] of " + preppingItemData.itemName, "Prepping page", "")
        userSessionListener?.let { userSession ->
            if (userSession.isUserSessionRequired("3") && userSession.isExpiredSession()) {
                ZYLog.logLine("No user session running, displaying user session dialog...", "Prepping page", "")
                userSession.showSessionDialog {
                    printLabelClicked(preppingItemData, preppingThawingItem, printCount)
                }

            } else {
                printLabelClicked(preppingItemData, preppingThawingItem, printCount)
            }
        }
    }

    private fun printLabelClicked(preppingItem: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printCount: Int?) {
        ZYLog.logLine("Click on print label [printLabel] of " + preppingItem.itemName, "Prepping page", "")
        checkFlavorAndPrintLabel(preppingItem, preppingThawingItem, printCount)
    }

    /**
     * Category rows print through the same session check, without the extra logging.
     */
    override fun onCategoryPrint(preppingItemData: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printCount: Int?) {
        userSessionListener?.let { userSession ->
            if (userSession.isUserSessionRequired("3") && userSession.isExpiredSession()) {
                userSession.showSessionDialog {
                    checkFlavorAndPrintLabel(preppingItemData, preppingThawingItem, printCount)
                }
            } else {
                checkFlavorAndPrintLabel(preppingItemData, preppingThawingItem, printCount)
            }
        }
    }

    /**
     * Clock taps record a print without printing, after the same session check.
     */
    override fun onCategoryClock(preppingItemData: PreppingItemData) {
        userSessionListener?.let { userSession ->
            if (userSession.isUserSessionRequired("3") && userSession.isExpiredSession()) {
                userSession.showSessionDialog {
                    savePreppingPrint(preppingItemData)
                }
            } else {
                savePreppingPrint(preppingItemData)
            }
        }
    }

    override fun onClockLabelClick(preppingItemData: PreppingItemData) {
        ZYLog.logLine("Click on clock label [printLabel] of " + preppingItemData.itemName, "Prepping page", "")
        userSessionListener?.let { userSession ->
            if (userSession.isUserSessionRequired("3") && userSession.isExpiredSession()) {

                userSession.showSessionDialog {
                    savePreppingPrint(preppingItemData)
                }
            } else {
                savePreppingPrint(preppingItemData)
            }
        }
    }

    /**
     * Item rows and category rows both open the same change-quantity popup.
     */
    override fun onQuantityChange(preppingItemData: PreppingItemData, value: Double, targetMeasureName: String?, view: View, isCambros: Boolean, viewGroup: ViewGroup) {
        showChangeQuantityDialog(preppingItemData, value, targetMeasureName, view, isCambros, viewGroup)
    }

    override fun onCategoryChange(preppingItemData: PreppingItemData, parentPosition: Int, quantity: Double, targetMeasureName: String?, view: View, isCambros: Boolean, viewGroup: ViewGroup) {
        showChangeQuantityDialog(preppingItemData, quantity, targetMeasureName, view, isCambros, viewGroup)
    }

    /**
     * Shows a new change-quantity popup at the row. Plus and minus save a new container value at
     * once, while the percentage buttons only move the percentage shown.
     */
    private fun showChangeQuantityDialog(preppingItemData: PreppingItemData, quantity: Double?, title: String?, view: View, isCambros: Boolean, viewGroup: ViewGroup) {
        context?.let { mContext ->
            dialogChangeQuantity = ArrowsPopupWindow(mContext, R.layout.dialog_change_quantity_new, false).apply {
                show(view, ContextCompat.getColor(mContext, R.color.black))
            }
            val inflatedView: View? = dialogChangeQuantity?.view

            Utilities.hideKeyboard(activity)

            quantityTextView = inflatedView?.findViewById(R.id.quantityTextView)
            itemNameTextView = inflatedView?.findViewById(R.id.itemNameTextView)

            val incrementQuantity = inflatedView?.findViewById<ImageView>(R.id.incrementQuantity)
            val decrementQuantity = inflatedView?.findViewById<ImageView>(R.id.decrementQuantity)
            val percentageTextView = inflatedView?.findViewById<TextView>(R.id.percentageTextView)
            val incrementPercentage = inflatedView?.findViewById<ImageView>(R.id.incrementPercentage)
            val decrementPercentage = inflatedView?.findViewById<ImageView>(R.id.decrementPercentage)

            if (liteVersion || UserDefaultManager.disableSuggestions) {
                incrementPercentage?.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.button_timers_plus_disabled))
                decrementPercentage?.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.button_timers_minus_disabled))
            }
            var percentage = 0

            // Stores the new container percentage and shows it as a signed percent
            fun updatePercentage(value: Int) {
                percentage = value
                percentageTextView?.text = percentageFormatWithSign(percentage / 100.0)
                percentageTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }

            percentageTextView?.text = percentageFormatWithSign(percentage / 100.0)
            val preppingThawingItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)

            incrementQuantity?.setOnClickListener {
                // Values shown below 1 are read as 0, and the manager works out the next container
                // value. In simplified mode a non-cambros row just rises by one unit: 3 with
                // factor 2.0 becomes 4 units, or 8.0 containers.
                var quantityValue = quantityTextView?.text.toString().toDouble()
                if (quantityValue < 1.0) {
                    quantityValue = 0.0
                }
                var calculatedUserContainerValue = PreppingThawingManager.calculateContainerValue(
                    context, preppingItemData, preppingThawingItem, activityType, 1, isCambros, quantityValue, false,
                    preppingThawingItem?.let { getConfiguration(it) }
                )
                if (shouldChangeDefaultBehavior() && !isCambros) {
                    quantityValue += 1.0
                    if (quantityValue < 1.0) {
                        quantityValue = 0.0
                    }
                    val factor = preppingItemData.factor?.toDouble() ?: 1.0
                    calculatedUserContainerValue = quantityValue * factor
                }
                // Cambros rows show the container value; other rows show it divided by the factor
                // and rounded up.
                if (isCambros) {
                    quantityTextView?.text = Utilities.roundDecimal(calculatedUserContainerValue)
                } else {
                    preppingItemData.factor?.toDouble()?.let { factor ->
                        quantityValue = ceil(calculatedUserContainerValue / factor)
                        quantityTextView?.text = Utilities.roundDecimal(quantityValue)
                    }
                }
                // Saves at once and resets the percentage to 0.
                onQuantityChanged(calculatedUserContainerValue, preppingItemData)
                updatePercentage(0)
            }
            decrementQuantity?.setOnClickListener {
                // Mirrors the plus button: in simplified mode 3 with factor 2.0 becomes 2 units,
                // or 4.0 containers, and values below 1 stop at 0.
                var quantityValue = quantityTextView?.text.toString().toDouble()
                if (quantityValue < 1.0) {
                    quantityValue = 0.0
                }
                var calculatedUserContainerValue = PreppingThawingManager.calculateContainerValue(
                    context, preppingItemData, preppingThawingItem, activityType, -1, isCambros, quantityValue, false,
                    preppingThawingItem?.let { getConfiguration(it) }
                )
                if (shouldChangeDefaultBehavior() && !isCambros) {
                    quantityValue -= 1.0
                    if (quantityValue < 1.0) {
                        quantityValue = 0.0
                    }
                    val factor = preppingItemData.factor?.toDouble() ?: 1.0
                    calculatedUserContainerValue = quantityValue * factor
                }
                if (isCambros) {
                    quantityTextView?.text = Utilities.roundDecimal(calculatedUserContainerValue)
                } else {
                    preppingItemData.factor?.toDouble()?.let { factor ->
                        quantityValue = ceil(calculatedUserContainerValue / factor)
                        quantityTextView?.text = Utilities.roundDecimal(quantityValue)
                    }
                }
                onQuantityChanged(calculatedUserContainerValue, preppingItemData)
                updatePercentage(0)
            }
            // percentage is still 0 here, so the label shows zero until a stored percentage
            // replaces it.
            percentageTextView?.text = percentageFormatWithSign(percentage.toDouble())
            val prepItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)
            // A stored fraction such as 0.5 is shown as 50.
            prepItem?.userContainersPercentage?.let {
                updatePercentage((it * 100).toInt())
            }



            incrementPercentage?.setOnClickListener {
                // Steps of 5, with a toast when the next step would pass 100.
                if (percentage + PERCENTAGE_INTERVAL > PERCENTAGE_MAX) {
                    Toast.makeText(mContext, "Can't exceed full container", Toast.LENGTH_SHORT).show()
                } else {
                    updatePercentage(percentage + PERCENTAGE_INTERVAL)
                }
            }
            decrementPercentage?.setOnClickListener {
                updatePercentage(percentage - PERCENTAGE_INTERVAL)
            }

            // The title is the measure name the row passed in. The overlay is shown so that a
            // touch outside closes the popup.
            itemNameTextView?.text = title
            quantity?.let {
                quantityTextView?.text = Utilities.roundDecimal(it.toDouble())
            }
            (this.view?.findViewById<View>(R.id.dialogQuantityLayout) as RelativeLayout).visibility = View.VISIBLE
        }
    }

    /**
     * Percent steps of 5 between -100 and 100, used by the percentage buttons.
     */
    companion object {
        private const val PERCENTAGE_MAX = 100
        private const val PERCENTAGE_INTERVAL = 5
        private const val PERCENTAGE_MIN = -100
    }

    // Stores the new container percentage and shows it as a signed percent, as updatePercentage
    // does in showChangeQuantityDialog.
    private fun updateChangeQuantityPercentage(percentage: Ref.IntRef, percentageTextView: TextView?, fragment: PreppingFragment, value: Int) {
        percentage.element = value
        percentageTextView?.text = percentageFormatWithSign(value / 100.0)
        percentageTextView?.setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.white))
    }

    /**
     * Applies one decrement step to the quantity shown, but only when that quantity is not 0. Like
     * the minus button, it saves the new container value and resets the percentage.
     */
    private fun applyChangeQuantityValue(
        fragment: PreppingFragment,
        preppingItemData: PreppingItemData,
        preppingThawingItem: PreppingThawingItem?,
        isCambros: Boolean,
        percentage: Ref.IntRef,
        percentageTextView: TextView?,
        view: View,
    ) {
        // Values below 1 are read as 0, which skips everything below.
        var quantity = fragment.quantityTextView?.text.toString().toDouble()
        if (quantity < 1.0) {
            quantity = 0.0
        }
        if (quantity != 0.0) {
            val containerValue = PreppingThawingManager.calculateContainerValue(
                fragment.context,
                preppingItemData,
                preppingThawingItem,
                fragment.activityType,
                -1,
                isCambros,
                quantity,
                false,
                preppingThawingItem?.let { fragment.getConfiguration(it) }
            )
            var newContainerValue: Double
            if (fragment.shouldChangeDefaultBehavior() && !isCambros) {
                quantity -= 1.0
                if (quantity < 1.0) {
                    quantity = 0.0
                }
                newContainerValue = quantity * (preppingItemData.factor?.toDouble() ?: 1.0)
            } else {
                newContainerValue = containerValue
            }
            if (isCambros) {
                fragment.quantityTextView?.text = Utilities.roundDecimal(newContainerValue)
            } else {
                preppingItemData.factor?.toDouble()
                    ?.let { factor ->
                        fragment.quantityTextView?.text = Utilities.roundDecimal(
                            ceil(newContainerValue / factor)
                        )
                    }
            }
            fragment.onQuantityChanged(newContainerValue, preppingItemData)
            // reset the percentage to zero
            updateChangeQuantityPercentage(percentage, percentageTextView, fragment, 0)
        }
    }

    /**
     * Opens the counts dialog. The first call after returning from a how-to screen is skipped
     * unless it comes from a click, and calls from the count button always open it.
     */
    fun showCountDialog(fromClick: Boolean) {
        if (returnFromHowTos && !fromClick) {
            returnFromHowTos = false
            return
        }
        returnFromHowTos = false
        // Records the category group of each item, in category order.
        val groupAssociationList = ArrayList<PreppingGroupItemsAssociation>()
        for (category in preppingGroupsCategory) {
            for (item in category.items) {
                groupAssociationList.add(
                    PreppingGroupItemsAssociation(
                        item.inventoryItemKey,
                        category.groupName
                    )
                )
            }
        }
        // Copies the allow-partial map into a HashMap for newInstance.
        val allowPartialMapModified = HashMap<String, Boolean>()
        for (item in allowPartialMap.entries) {
            allowPartialMapModified[(item.key)] = (item.value)
        }

        val fm: FragmentManager? = activity?.supportFragmentManager
        // The summary is the schedule type and time joined by a dash.
        countsDialogFragment = PreppingCountsFragment.newInstance(
            scheduleID,
            storeNumber,
            activityType,
            countingListAlphabeticallyPreppingCounts,
            preppingGroupsAlphabeticallyPreppingCounts,
            groupAssociationList,
            predictedDictionary,
            allowPartialMapModified,
            preppingScheduleSummary = "${scheduleModel?.type} - ${scheduleModel?.time}"
        )
        countsDialogFragment?.showsDialog
        fm?.let { countsDialogFragment?.show(it, PreppingCountsFragment::class.simpleName) }
    }

    /**
     * Lite mode closes the popup and shows the license message, and with suggestions off nothing
     * happens. Otherwise the percentage rises by 5 while it is below 100, and the new quantity is
     * saved through onPercentageChanged and shown.
     */
    private fun increaseChangeQuantityPercentage(
        fragment: PreppingFragment,
        percentage: Ref.IntRef,
        preppingItemData: PreppingItemData,
        isCambros: Boolean,
        mContext: Context,
        percentageTextView: TextView?,
        view: View,
    ) {
        if (!liteVersion) {
            if (!UserDefaultManager.disableSuggestions) {
                if (percentage.element < PERCENTAGE_MAX) {
                    updateChangeQuantityPercentage(
                        percentage,
                        percentageTextView,
                        fragment,
                        percentage.element + PERCENTAGE_INTERVAL
                    )
                    val newQuantity = onPercentageChanged(percentage.element, preppingItemData)
                    newQuantity?.let {
                        if (isCambros) {
                            fragment.quantityTextView?.text = Utilities.roundDecimal(it)
                        } else {
                            preppingItemData.factor?.toDouble()
                                ?.let { factor ->
                                    fragment.quantityTextView?.text = Utilities.roundDecimal(
                                        ceil(it / factor)
                                    )
                                }
                        }
                    }
                }
            }
        } else {
            fragment.dialogChangeQuantity?.dismiss()
            showLiteVersionMessage(mContext)
        }
    }

    /**
     * Mirrors the increase: the percentage steps down by 5 while it is above -100.
     */
    private fun decreaseChangeQuantityPercentage(
        fragment: PreppingFragment,
        percentage: Ref.IntRef,
        preppingItemData: PreppingItemData,
        isCambros: Boolean,
        mContext: Context,
        percentageTextView: TextView?,
        view: View,
    ) {

        if (!liteVersion) {
            if (!UserDefaultManager.disableSuggestions) {
                if (percentage.element > PERCENTAGE_MIN) {
                    updateChangeQuantityPercentage(
                        percentage,
                        percentageTextView,
                        fragment,
                        percentage.element - PERCENTAGE_INTERVAL
                    )
                    val newQuantity = fragment.onPercentageChanged(percentage.element, preppingItemData)
                    newQuantity?.let {
                        if (isCambros) {
                            fragment.quantityTextView?.text = Utilities.roundDecimal(it)
                        } else {
                            preppingItemData.factor?.toDouble()
                                ?.let { factor ->
                                    fragment.quantityTextView?.text = Utilities.roundDecimal(
                                        ceil(it / factor)
                                    )
                                }
                        }
                    }
                }
            }
        } else {
            fragment.dialogChangeQuantity?.dismiss()
            showLiteVersionMessage(mContext)
        }
    }

    /**
     * A known key gives its configuration. A missing or unknown key gives latestConfiguration,
     * which may itself be null.
     */
    private fun getConfigurationByKey(key: String?): PreppingProductsConfiguration? {
        key?. let {configKey ->
            return productConfigurationMap?.get(configKey)?: latestConfiguration
        }?: return latestConfiguration
    }

    /**
     * Uses the same fallback for a stored row: no row, no config key or an unknown key all give
     * latestConfiguration.
     */
    fun getConfiguration(preppingThawingItem: PreppingThawingItem?): PreppingProductsConfiguration? {
        preppingThawingItem?. let {thawingItem ->
            thawingItem.configKey?.let { configKey ->
                return productConfigurationMap?.get(configKey) ?: latestConfiguration
            } ?: return latestConfiguration
        } ?:return latestConfiguration
    }

    /**
     * Opens the bulk popup at the button, starting from the percentage most items share. Apply
     * sends the percentage through onPercentageChanged for every shown item with containers, which
     * saves each one.
     */
    private fun showBulkChangeQuantityDialog(view: View) {
        context?.let { mContext ->
            Utilities.hideKeyboard(activity)
            dialogBulkChangeQuantity?.show(
                view,
                ContextCompat.getColor(mContext, R.color.colorPrimary)
            )
            val popupView = dialogBulkChangeQuantity?.view
            val cancelButton = popupView?.findViewById<TextView>(R.id.btn_prep_bulk_change_cancel)
            val applyButton = popupView?.findViewById<TextView>(R.id.btn_prep_bulk_change_apply)
            val percentageTextView = popupView?.findViewById<TextView>(R.id.percentageTextView)
            val incrementPercentageButton =
                popupView?.findViewById<ImageView>(R.id.incrementPercentage)
            val decrementPercentageButton =
                popupView?.findViewById<ImageView>(R.id.decrementPercentage)
            var percentage = Ref.IntRef()
            percentage.element = getGlobalPercentage()
                percentageTextView?.text = percentageFormatWithSign((percentage.element.toDouble() / 100))
                // Also turns the percentage label white.
                updateBulkPercentage(percentage, percentageTextView, this, percentage.element)
                incrementPercentageButton?.setOnClickListener {
                    increaseBulkPercentage(percentage, percentageTextView, this, it)
                }
                decrementPercentageButton?.setOnClickListener {
                    decreaseBulkPercentage(percentage, percentageTextView, this, it)
                }
            val fragment = this
            // Works on searchedFilteredPreppingGroups, so only the items that the current filters
            // and search show are changed.
            applyButton?.setOnClickListener {
                val cambrosPreppingGroups = searchedFilteredPreppingGroups.filter { element ->
                    !element.disableBottlesContainers
                }
                for (item in cambrosPreppingGroups) {
                    onPercentageChanged(percentage.element, item)
                }
                fragment.dialogBulkChangeQuantity?.dismiss()
            }
            cancelButton?.setOnClickListener {
                fragment.dialogBulkChangeQuantity?.dismiss()
            }
            val presentView = requireView()
            presentView.findViewById<RelativeLayout>(R.id.dialogQuantityLayout).visibility =
                View.VISIBLE
        }
    }

    private fun updateBulkPercentage(
        percentage: Ref.IntRef,
        percentageTextView: TextView?,
        fragment: PreppingFragment,
        value: Int,
    ) {
        percentage.element = value
        percentageTextView?.text = percentageFormatWithSign(value.toDouble() / 100)
        percentageTextView?.setTextColor(
            ContextCompat.getColor(
                fragment.requireContext(),
                R.color.white
            )
        )

    }

    /**
     * Checked before stepping, so 95 can reach 100 but 100 stays at 100.
     */
    private fun increaseBulkPercentage(
        percentage: Ref.IntRef,
        percentageTextView: TextView?,
        fragment: PreppingFragment,
        view: View,
    ) {

        if (percentage.element < PERCENTAGE_MAX) {
            percentage.element += PERCENTAGE_INTERVAL
            updateBulkPercentage(
                percentage,
                percentageTextView,
                fragment,
                percentage.element
            )
        }
    }

    /**
     * Checked before stepping, so -95 can reach -100 but -100 stays at -100.
     */
    private fun decreaseBulkPercentage(
        percentage: Ref.IntRef,
        percentageTextView: TextView?,
        fragment: PreppingFragment,
        view: View,

        ) {
        if (percentage.element > PERCENTAGE_MIN) {
            percentage.element -= PERCENTAGE_INTERVAL
            updateBulkPercentage(
                percentage,
                percentageTextView,
                fragment,
                percentage.element
            )
        }
    }

    /**
     * Releases the popups, subscriptions, adapters, location updates and printer listener, and
     * dismisses any counts dialog still registered under its tag.
     */
    override fun onDestroy() {
        super.onDestroy()
        dialogChangeQuantity?.dismiss()
        compositeDisposable.dispose()

        howToCallback = null
        weatherViewModel = null
        schedulerAlphabeticallyAdapter = null
        recyclerViewFiltersAdapter = null
        view?.findViewById<KeyboardDismissingRecyclerView>(R.id.recyclerView)?.let {
            it.adapter = null
        }
        schedulerCategoryAdapter = null
        LocationTracker.getInstance().removeLocationUpdates()
        printerSettingsViewModel.unSubscribePrinterListener()
        getPreppingCountFragment()?.let {
            it.dismissAllowingStateLoss()
        }
        countsDialogFragment = null
        runtimePermissionsManager = null
    }

    /**
     * Runs an offline sync with the refresh dialog shown. Its callback hides the dialog and posts
     * a reload through mHandler.
     */
    fun sync(context: Context) {
        OfflineDataManager.sync(
            context,
            null,
            true,
            false,
            false,
            false,
            true,
            false,
            false,
            { _, _ ->
                ZYLog.logLine(
                    "Sync callback",
                    PreppingFragment::class.java.simpleName, ""
                )
                listener?.toggleRefreshCountDialog(false)
                mHandler?.post {
                    // The schedule key comes from the first stored row. With no stored rows the
                    // inventory file is not loaded, but the counts are still reloaded.
                    preppingThawingMapFromDB.values.firstOrNull()?.scheduleKey?.let {
                        loadInventoryFiles(
                            context,
                            it, latestConfiguration,
                            productConfigurationMap
                        )
                    }
                    reloadCountData()
                }
            })
        listener?.toggleRefreshCountDialog(true)
    }

    /**
     * Loads the inventory file into the schedule on a new thread and observes the result on the
     * main thread. Errors are only printed, and the subscription is kept so onDestroy can dispose
     * it.
     */
    internal fun loadInventoryFiles(
        context: Context,
        scheduleKey: String,
        latestPreppingProductsConfiguration: PreppingProductsConfiguration?,
        productConfigurationMap: Map<String, PreppingProductsConfiguration>?
    ) {
        val observable =
            Utilities.background {
                PreppingThawingManager.loadInventoryFileIntoSchedule(
                    mainDao, preppingThawingItemDao, preppingThawingScheduleDao, storeNumber,
                    scheduleKey,
                    context,
                    latestPreppingProductsConfiguration,
                    productConfigurationMap
                )
            }
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

        val disposable = observable
            .doOnError { it.printStackTrace() }
            .subscribe(
                { },
                { it.printStackTrace() },
                {}
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Writes a new container value into the stored row, updates its printed state, and saves it
     * both in the view model and through PreppingThawingManager.
     */
    private fun updateCountingItem(
        userContainerValue: Double,
        countingItem: PreppingThawingItem,
        preppingItemData: PreppingItemData,
        percentage: Double?
    ) {
        countingItem.userContainersValue = userContainerValue
        countingItem.countedDateLong = Date().time

        // With a percentage, the percentage is stored too, and any real count is taken off before
        // conversion: 22.0 with a count of 5.0 becomes 17.0, never below 0.0. Without a
        // percentage, the stored percentage is cleared.
        if (percentage != null) {
            countingItem.userContainersPercentage = percentage
            countingItem.countValue?.let { countValue ->
                // 0.0 and -1.0 mean there is no count to subtract
                if (countValue != 0.0 && countValue != -1.0) {
                    val from = preppingItemData.targetMeasureCount
                    val to = preppingItemData.sourceMeasureCount
                    val decimalOnly = allowPartial(
                        activityType, preppingItemData,
                        latestConfiguration, defaultAllowPartialFractions
                    )


                    var itemValue = userContainerValue - countValue

                    if (itemValue < 0.0) {
                        itemValue = 0.0
                    }

                    val recalculateResult = PreppingThawingManager.recalculate(
                        itemValue, to, from,
                        Parameters.PreppingCalculationOperation.UPDATE,
                        Parameters.PreppingCalculationType.TARGET, decimalOnly
                    )
                    val recalculatedUserContainersValue = recalculateResult.second.toDouble()

                    countingItem.userContainersValue = recalculatedUserContainersValue
                }
            }

        } else {
            countingItem.userContainersPercentage = null
        }

        countingItem.syncStatus = context?.let {
            Utilities.getSyncStatus(
                it,
                0
            )
        }

        var completedDate: Date? = null

        // A positive value puts an item at state -1, -2 or -3 back to 0. A value of 0 or less
        // marks it -3 and completes it now.
        if (userContainerValue > 0) {
            if (countingItem.printedValue == -2 || countingItem.printedValue == -3 || countingItem.printedValue == -1) {
                countingItem.printedValue = 0
            }
        } else {
            countingItem.printedValue = -3
            completedDate = Date()
        }

        preppingThawingViewModel?.addPreppingThawingItem(countingItem)

        // Prepping records the target measure and thawing the source measure.
        var userContainerType = preppingItemData.targetMeasureName

        if (activityType == getString(R.string.type_thawing)) {
            userContainerType = preppingItemData.sourceMeasureName;
        }

        // Nothing is sent without a schedule id. The callback refreshes the lists through
        // QuantityChangedRefreshAction.
        scheduleID?.let {
            PreppingThawingManager.addUpdatePreppingThawingItem(
                requireContext(),
                it,
                countingItem.inventoryKey ?: "", null,
                completedDate,
                countingItem.printedValue?.toDouble(),
                userContainerValue,
                false, false, countingItem.unscheduledPreppingKey != null,
                userContainerType,
                preppingItemData,
                latestConfiguration, countingItem.userContainersPercentage,
                onUpdatedItemCallback = { _ ->
                    QuantityChangedRefreshAction(this, it).invoke()
                }
            )
        }
    }

    /**
     * Updates the item's stored row, first creating an unscheduled row when the item has none.
     * Without a context or a schedule id, the change is dropped.
     */
    private fun onQuantityChanged(
        userContainerValue: Double,
        preppingItemData: PreppingItemData,
        percentage: Double? = null
    ) {
        val countingItem =
            getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)

        if (countingItem != null) {
            updateCountingItem(userContainerValue, countingItem, preppingItemData, percentage)
        } else {
            val mContext = context ?: return
            val uniqueId = scheduleID ?: return

            // Creating new unscheduled prepping item
            PreppingThawingManager.createUnscheduledItemIfNeeded(
                mContext,
                preppingItemData,
                uniqueId,
                userContainerValue
            ).observeOnce(
                observer = { createdPreppingThawingItem ->
                    createdPreppingThawingItem?.let {
                        // The new row is registered in every dictionary before it is updated.
                        fillDataForNewlyCreatedUnscheduledPreppingItem(
                            it,
                            preppingItemData,
                            mContext
                        )
                        updateCountingItem(userContainerValue, it, preppingItemData, percentage)
                    }
                }
            )
        }
    }

    /**
     * Applies a percentage to the item's prediction and saves the result. For example, a
     * prediction of 20 with 10 percent gives 22.0, and a count of 5.0 leaves 17.0 for recalculate
     * to convert. Without a prediction, nothing is saved and null is returned.
     */
    private fun onPercentageChanged(
        percentage: Int,
        preppingItemData: PreppingItemData
    ): Double? {
        var percentageCalculationResult: Double? =
            predictedDictionary[preppingItemData.inventoryItemKey]
        val moreOrLess = percentageCalculationResult?.times(percentage / 100.0)

        if (moreOrLess != null) {
            percentageCalculationResult?.plus(moreOrLess)?.let {
                // Rounded up to a whole value before the count is taken off.
                percentageCalculationResult = ceil(it)

                val countingItem =
                    preppingItemData.inventoryItemKey?.let { key ->
                        getPreppingThawingItemFromInventoryKey(key)
                    }

                val countValue = countingItem?.countValue
                // A zero count and the -1.0 no-count marker leave the target unchanged; any other
                // count is subtracted before clamping at 0.0.
                if (countValue != null && countValue != 0.0 && countValue != -1.0) {
                    percentageCalculationResult =
                        percentageCalculationResult?.minus(countValue)
                }
                if (percentageCalculationResult!! < 0.0) {
                    percentageCalculationResult = 0.0
                }

                val from = preppingItemData.targetMeasureCount
                val to = preppingItemData.sourceMeasureCount
                val decimalOnly = allowPartial(
                    activityType, preppingItemData,
                    latestConfiguration, defaultAllowPartialFractions
                )

                val recalculateResult = PreppingThawingManager.recalculate(
                    percentageCalculationResult!!,
                    to,
                    from,
                    Parameters.PreppingCalculationOperation.UPDATE,
                    Parameters.PreppingCalculationType.TARGET, decimalOnly
                )

                // The recalculation's second value is saved, together with the percentage as a
                // fraction.
                percentageCalculationResult = recalculateResult.second.toDouble()
                onQuantityChanged(
                    percentageCalculationResult!!,
                    preppingItemData,
                    percentage / 100.0
                )
            }
        }

        return percentageCalculationResult
    }

    /**
     * Hands the work to the configuration manager; the item data and the configuration may be
     * null.
     */
    fun allowPartial(
        activity: String,
        preppingItemData: PreppingItemData?,
        preppingProductsConfiguration: PreppingProductsConfiguration?,
        defaultAllowPartial: Boolean?
    ): Boolean {
        return PreppingProductsConfigurationManager.allowPartial(
            activity, preppingItemData,
            preppingProductsConfiguration, defaultAllowPartial
        )
    }

    /**
     * Registers a newly created row. It adds the row to the stored map, uses its container value
     * (1.0 if missing) as the prediction, and sets its printed state and user value. Then it
     * builds the row's print data and names.
     */
    private fun fillDataForNewlyCreatedUnscheduledPreppingItem(
        createdPreppingThawingItem: PreppingThawingItem,
        preppingItemData: PreppingItemData,
        context: Context
    ) {
        preppingThawingMapFromDB.put(
            createdPreppingThawingItem.inventoryKey ?: "",
            createdPreppingThawingItem
        )
        predictedDictionary[createdPreppingThawingItem.inventoryKey ?: ""] =
            createdPreppingThawingItem.containersValue ?: 1.0
        // A completed row at state -2 becomes -3; any other state is kept, with a missing one read
        // as -1.
        createdPreppingThawingItem.inventoryKey?.let { key ->

            val printedValue: Int = if (createdPreppingThawingItem.isCompletedFromPrintingOrPrepping()) {
                if (createdPreppingThawingItem.printedValue == -2) {
                    -3
                } else {
                    createdPreppingThawingItem.printedValue ?: -1
                }
            } else {
                createdPreppingThawingItem.printedValue ?: -1
            }

            printedDictionary[key] = printedValue


            // -1.0 is the no-value marker; a missing value is stored as 0.0.
            if (createdPreppingThawingItem.containersValue != -1.0) {
                userValuesDictionary[key] = createdPreppingThawingItem.containersValue ?: 0.0
            }
        }
        loadPrintingDictionaryLogicForSingleItem(
            context,
            preppingItemData,
            preppingThawingMapFromDB
        )
        fillItemNameAndSubtitleForPrintingDictionary()
    }

    /**
     *  Saves the print of the item, creating an unscheduled prepping item first if needed
     *
     */
    fun savePreppingPrint(preppingItemData: PreppingItemData) {
        val uniqueId = scheduleID
        val mContext = context
        if (uniqueId != null && mContext != null) {
            // Creates an unscheduled row first when the item has none, passing the user value or
            // -1.0.
            val userContainerValue = userValuesDictionary[preppingItemData.inventoryItemKey ?: ""] ?: -1.0
            val liveData = PreppingThawingManager.createUnscheduledItemIfNeeded(
                mContext,
                preppingItemData,
                uniqueId,
                userContainerValue
            )
            liveData.observeOnce { createdPreppingThawingItem ->
                if (createdPreppingThawingItem != null) {
                    fillDataForNewlyCreatedUnscheduledPreppingItem(createdPreppingThawingItem, preppingItemData, mContext)
                }
                // Looked up again, so a row created just above is found. Without a row nothing is
                // saved, but the adapters are still notified.
                val preppingThawingItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)
                if (preppingThawingItem != null) {
                    context?.let { ctx ->
                        scheduleID?.let { id ->
                            PreppingThawingManager.parentPrintingCount(ctx, id)?.let { parentPrintingCount = it }
                        }
                    }
                    val key = getItemKey(preppingItemData)
                    val itemName = preppingItemData.itemName
                    val printItem = key?.let { printingDictionary?.get(it) }
                    // With print data, the count saved is the larger of the recorded count and the
                    // item's print count: recorded 1 with a print count of 3 gives 3, and recorded
                    // 5 with a print count of 3 keeps 5. Without a recorded count nothing is
                    // saved.
                    if (key != null && itemName != null && printItem != null) {
                        val printed = printedDictionary[key]
                        if (printed != null) {
                            val difference = preppingItemData.printCount - printed
                            if (context != null) {
                                // Checked before the new count is written, so only an item still
                                // at 0 adds to the parent count.
                                if (printedDictionary[key] == 0) {
                                    parentPrintingCount++
                                }
                                printCount = printed
                                if (difference >= 1) {
                                    printCount = printed + difference
                                    printedDictionary[key] = printCount
                                }
                                preppingItemData.printCount = printCount
                            }
                            getItemKey(preppingItemData)?.let {
                                printedDictionary[it] = printCount
                            }
                            val inventoryKey = getItemKey(preppingItemData)
                            context?.let { ctx ->
                                if (inventoryKey != null) {
                                    scheduleID?.let { id ->
                                        // Keep the print count of all items with the same inventory key in sync
                                        preppingGroupsAlphabetically.filter {
                                            it.inventoryItemKey == preppingItemData.inventoryItemKey
                                        }.forEach { it.printCount = printCount }
                                        val timeNow = Date()
                                        var cambroSize = preppingItemData.targetMeasureName
                                        if (activityType == getString(R.string.type_thawing)) {
                                            cambroSize = preppingItemData.sourceMeasureName
                                        }
                                        // Saves the completion time and the count. Once that is
                                        // saved, the row's completion time and the parent count
                                        // are updated and SavePrintSuccessAction runs.
                                        PreppingThawingManager.addUpdatePreppingThawingItem(
                                            ctx,
                                            id,
                                            inventoryKey,
                                            null,
                                            timeNow,
                                            printCount.toDouble(),
                                            null,
                                            false,
                                            isUnscheduled = preppingThawingItem.unscheduledPreppingKey != null,
                                            cambroSize = cambroSize,
                                            preppingItemData = preppingItemData,
                                            configuration = latestConfiguration
                                        ) {
                                            preppingThawingItem.completedTimeLong = timeNow.time
                                            PreppingThawingManager.parentPrintingCount(ctx, id)?.let { count ->
                                                parentPrintingCount = count
                                            }
                                            SavePrintSuccessAction(preppingThawingItem, timeNow, this@PreppingFragment, ctx, id)()
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Items without print data are recorded as -3, adding one to the parent
                        // count when they were at -2, and are saved with -3 as the printed value.
                        getItemKey(preppingItemData)?.let { mKey ->
                            if (printedDictionary[mKey] == -2) {
                                parentPrintingCount++
                            }
                            printedDictionary[mKey] = -3
                        }
                        val inventoryKey = getItemKey(preppingItemData)
                        context?.let { ctx ->
                            if (inventoryKey != null) {
                                scheduleID?.let { id ->
                                    // Keep the print count of all items with the same inventory key in sync
                                    preppingGroupsAlphabetically.filter {
                                        it.inventoryItemKey == preppingItemData.inventoryItemKey
                                    }.forEach { it.printCount = printCount }
                                    val timeNow = Date()
                                    var cambroSize = preppingItemData.targetMeasureName
                                    if (activityType == getString(R.string.type_thawing)) {
                                        cambroSize = preppingItemData.sourceMeasureName
                                    }
                                    PreppingThawingManager.addUpdatePreppingThawingItem(
                                        ctx,
                                        id,
                                        inventoryKey,
                                        null,
                                        timeNow,
                                        -3.0,
                                        null,
                                        false,
                                        isUnscheduled = preppingThawingItem.unscheduledPreppingKey != null,
                                        cambroSize = cambroSize,
                                        preppingItemData = preppingItemData,
                                        configuration = latestConfiguration
                                    ) {
                                        preppingThawingItem.completedTimeLong = timeNow.time
                                        PreppingThawingManager.parentPrintingCount(ctx, id)?.let { count ->
                                            parentPrintingCount = count
                                        }
                                        SavePrintFailureAction(preppingThawingItem, timeNow, ctx, this@PreppingFragment, id)()
                                    }
                                }
                            }
                        }
                    }
                }
                // The adapters are notified right after the save requests, before their callbacks
                // finish.
                schedulerCategoryAdapter?.notifyDataSetChanged()
                schedulerAlphabeticallyAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 7189 is the how-to request code from loadHowToImage; any result code counts as a return.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 7189) {
            returnFromHowTos = true
        }
    }

    /**
     * The count button opens the counts dialog; every other click hides the keyboard.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.header -> Utilities.hideKeyboard(activity)
            R.id.productLayout -> Utilities.hideKeyboard(activity)
            R.id.toolbar_right_button -> showCountDialog(true)
            R.id.scheduleHeader -> Utilities.hideKeyboard(activity)
            else -> Utilities.hideKeyboardFrom(v.context, v)
        }
    }

    /**
     * Gets the [PreppingCountsFragment] that is currently being displayed in this activity
     *
     * @return The displayed [PreppingCountsFragment]
     */
    private fun getPreppingCountFragment(): PreppingCountsFragment? {
        // Finds the counts dialog by its class-name tag, the same tag showCountDialog uses.
        val fm = activity?.supportFragmentManager
        return fm?.findFragmentByTag(PreppingCountsFragment::class.simpleName) as? PreppingCountsFragment
    }

    /**
     * Checks if [PreppingCountsFragment] is currently being displayed in this activity
     */
    fun isCountShowing(): Boolean {
        // True while a fragment with the counts tag is registered.
        return getPreppingCountFragment() != null
    }

    /**
     *  Prints the label of the item in preview mode and shows the preview dialog
     *
     */
    override fun onPrintPreviewButtonClick(
        item: PreppingItemData,
        preppingThawingItem: PreppingThawingItem?,
        printCount: Int?,
        quantityString: String
    ) {
        // Prints in preview mode without saving: the preview callback replaces the save-on-success
        // callback in checkFlavorAndPrintLabel. On success the preview dialog opens, and its print
        // button calls previewPrintClicked.
        val itemName = item.itemName

        // Check that the context is okay
        val context = this.context

        context?.let {
            // No separate print count is given for the preview; the printCount passed in is shown
            // in the dialog text, with null shown as 0, and is the count the dialog's print uses.
            checkFlavorAndPrintLabel(
                item,
                preppingThawingItem,
                printCount,
                false,
                object : PrintCallback {
                    override fun onSuccess(printResult: PrintResult) {
                        showPreviewDialog(itemName, printCount ?: 0, printResult.labelBitmap, quantityString) {
                            previewPrintClicked(item, preppingThawingItem, printCount)
                        }
                    }
                }
            )
        }
    }

    /**
     *  Determine if previous print has expired and allow corrections
     *
     */
    fun previewPrintClicked(
        item: PreppingItemData,
        preppingThawingItem: PreppingThawingItem?,
        printCount: Int?
    ) {
        // Adds up the item's shelf-life parts when there are any, else uses its shelf life in
        // hours, and adds the total to the stored completion time. A row completed at 10:00 with
        // parts 2 and 1 expires at 13:00.
        val thawingItem = preppingThawingMapFromDB[item.inventoryItemKey]
        val completedTime = thawingItem?.completedTimeLong?.let { Date(it) }
        var shelfLifeValue = item.shelfLifeInHours ?: 0.0

        val shelfLifeMap = shelfLifeValuesMap[item.inventoryItemKey ?: ""]
        shelfLifeMap?.let {
            var sum = 0.0
            shelfLifeMap.forEach {
                sum += it.value.toDouble()
            }
            shelfLifeValue = sum
        }

        val shelfLifeDate: Date? = if (completedTime != null) {
            // The hours are turned into minutes before truncation, so 1.5 hours becomes 90
            // minutes.
            completedTime.addMinutes((shelfLifeValue * 60).toInt())
        } else {
            null
        }

        // A label that has not expired opens the reprint popup. Otherwise the item is printed
        // again and the preview dialog closes.
        if (shelfLifeDate != null && shelfLifeDate.after(Date())) {
            // Show popup
            previewLabelDialogFragment?.showPreppingReprintPopup {
                onPrintedLabelClick(item, thawingItem, printCount, view as ViewGroup)
            }
        } else {
            // Print again
            onCategoryPrint(item, preppingThawingItem, printCount)
            previewLabelDialogFragment?.dismiss()
        }
    }

    /**
     *  Shows Preview label dialog with necessary data
     *
     */
    internal fun showPreviewDialog(itemName: String?, printCount: Int, bitmap: Bitmap?, quantityString: String?, printCallback: () -> Unit) {
        // The print count is shown as text; a null name or quantity becomes an empty string.
        previewLabelDialogFragment = PreviewLabelDialogFragment.newInstance(
            itemName ?: "",
            printCount.toString(),
            quantityString ?: "",
            bitmap
        )

        previewLabelDialogFragment?.printCallback = { printCallback() }
        fragmentManager?.let {
            previewLabelDialogFragment?.show(it, null)
        }
    }

    /**
     *  Checks the print state of the item and prints its label with the printer of the current flavor
     *
     *  @param preppingThawingItem Thawing item that is marked for reprint and whose configuration is used
     */
    private fun checkFlavorAndPrintLabel(
        item: PreppingItemData,
        preppingThawingItem: PreppingThawingItem? = null,
        printCount: Int? = null,
        rePrint: Boolean = false,
        previewCallback: PrintCallback? = null
    ) {
        // Nothing happens without a key or a context. State -2 records the print without printing,
        // and state -3 does neither; any other state prints.
        val inventoryItemKey = getItemKey(item)
        val context = context
        if (inventoryItemKey == null || context == null) return
        if (printedDictionary[inventoryItemKey] == -2) {
            // saving but NOT printing the item
            savePreppingPrint(item)
            return
        } else if (printedDictionary[inventoryItemKey] == -3) {
            // no print happened. Neither save nor print
            return
        }

        // Mark the existing prepping item for reprint
        val inventoryKey: String? = preppingThawingItem?.inventoryKey
        val isUnscheduled = preppingThawingItem?.unscheduledPreppingKey != null

        // When a row is given, it is marked for reprint before printing.
        scheduleID?.let {
            if (inventoryKey != null) {
                PreppingThawingManager.updatePreppingThawingItemForReprint(
                    context,
                    it,
                    inventoryKey,
                    isUnscheduled
                )
            }
        }

        // A configuration is looked up only when a row is given; otherwise the label builders get
        // null.
        val thresholdsMap =  preppingThawingItem?.let{
            getConfiguration(preppingThawingItem)
        }

        // Without a preview callback, a successful normal print is saved through
        // savePreppingPrint, while a reprint saves nothing.
        val callBack = previewCallback ?: object : PrintCallback {
            override fun onSuccess(printResult: PrintResult) {
                if (!rePrint) {
                    savePreppingPrint(item)
                }
            }
        }

        // When Flavor.isBohaOps is true, printLabelWithAccuPrinter builds the label; otherwise
        // printLabelWithGoOrAv does.
        if (!Flavor.isBohaOps()) {
            printLabelWithGoOrAv(item, preppingThawingItem, printCount, rePrint, thresholdsMap, previewCallback != null, callBack)
        } else {
            printLabelWithAccuPrinter(item, preppingThawingItem, printCount, rePrint, thresholdsMap, previewCallback != null, callBack)
        }
    }

    /**
     * Builds a prepping label from the item and its configuration, and sends it to PrintActivity.
     * A reprint keeps the stored user and completion time when they exist; a new print uses the
     * operator name and the current time.
     */
    private fun printLabelWithGoOrAv(
        preppingItemData: PreppingItemData,
        updatedPrepping: PreppingThawingItem?,
        printCount: Int?,
        reprint: Boolean,
        preppingProductConfiguration: PreppingProductsConfiguration?,
        isPreview: Boolean,
        printCallback: PrintCallback
    ) {
        context?.let { mContext ->
            val operatorName = AppSharedPreferences.getInstance(mContext).operatorName
            val staffname: String
            val timestamp: Long

            if (reprint) {
                staffname = updatedPrepping?.userKey ?: operatorName
                timestamp = updatedPrepping?.completedTimeLong ?: System.currentTimeMillis()
            } else {
                staffname = operatorName
                timestamp = System.currentTimeMillis()
            }

            val product = preppingItemData.product
            var barCode: String? = null
            // Only items with a product get a barcode; the last argument is false for thawing
            // activities.
            if (product != null) {
                barCode = PreppingThawingManager.getBarCodeForPrinting(
                    product,
                    true,
                    !preppingItemData.activity.contains(mContext.resources.getString(R.string.type_thawing))
                )
            }

            val preppingThawingData =
                PreppingThawingManager.getPreppingThawingData(preppingItemData, preppingProductConfiguration)

            val name = preppingThawingData.itemName
            val activity: String = preppingItemData.activity
            val shelf: Double? = Utilities.getShelfLife(preppingItemData, preppingItemData.activity, updatedPrepping, preppingProductConfiguration)
            val quantityIn = preppingItemData.sourceMeasureCount
            val quantityTo = preppingItemData.targetMeasureCount
            // Prepping uses the default prepping time data and any other activity uses the default
            // thawing time data, compared ignoring case.
            val shelfLifeData = if (preppingItemData.activity.equals(mContext.getString(R.string.type_prepping), ignoreCase = true))
                preppingItemData.defaultPreppingTimeData
            else
                preppingItemData.defaultThawingTimeData
            val labelIdentifier = preppingItemData.printingLabel
            val endOfDay = preppingItemData.endOfDay

            val printItem = PreppingThawingPrintItem(
                name, null, activity,
                staffname, timestamp,
                shelf, barCode, quantityIn, quantityTo, shelfLifeData, labelIdentifier,
                preppingThawingData = preppingThawingData, endOfDay = endOfDay
            )
            // 1x1 labels get the 1x1_PORTAL label type.
            if (Utilities.is1x1InchLabel()){
                printItem.labelType = "1x1_PORTAL"
            }
            val date = if (printItem.dateTime == null) Date() else Date(printItem.dateTime!!)
            // The box uses the item's dateTime when it is set, otherwise now; copies default to 1
            // when no print count is given.
            val printBox = PrintableBox(
                UUID.randomUUID(),
                false,
                isPreview = isPreview,
                date = date,
                primaryLanguageSelected = true,
                entity = printItem,
                copies = printCount ?: 1,
                labelCustomData = LabelCustomData(),
                printableModule = OpsPrinterDevice.PrintableModule.Prepping,
            )
            // The item data and the row are attached for the print flow.
            printBox.preppingData = PreppingPrintableData(preppingItemData, updatedPrepping)
            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(), PrintRequest(
                    printableBox = printBox, requestOrigin = PrintRequest.RequestOrigin.Prepping,
                    printFlowRequestType = PrintFlowRequestType.Print
                ), printCallback
            )
        }
    }

    /**
     * Builds the label for printLabelWithAccuPrinter's printer. The title and subtitle come from
     * the print data, the title is split when there is no subtitle, and the box date is always
     * now.
     */
    private fun printLabelWithAccuPrinter(
        preppingItemData: PreppingItemData,
        updatedPrepping: PreppingThawingItem?,
        printCount: Int?,
        reprint: Boolean,
        preppingProductConfiguration: PreppingProductsConfiguration?,
        isPreview: Boolean,
        printCallback: PrintCallback
    ) {
        context?.let { mContext ->
            val staffname: String
            val timestamp: Long

            if (reprint) {
                staffname = updatedPrepping?.userKey ?: AppSharedPreferences.getInstance(mContext).operatorName
                timestamp = updatedPrepping?.completedTimeLong ?: System.currentTimeMillis()
            } else {
                staffname = AppSharedPreferences.getInstance(mContext).operatorName
                timestamp = System.currentTimeMillis()
            }

            val product = preppingItemData.product
            var barCode: String? = null
            if (product != null) {
                barCode = PreppingThawingManager.getBarCodeForPrinting(
                    product,
                    true,
                    !preppingItemData.activity.contains(mContext.resources.getString(R.string.type_thawing))
                )
            }

            val maximumCharactersToDisplay = UserDefaultManager.charactersInTitle
            val capitalizeTitle = UserDefaultManager.capitalizePrintTitle
            // With no subtitle, the print name is split on spaces. The first two words form the
            // title when their lengths plus half the number of gaps fit charactersInTitle;
            // otherwise the first word alone does, and the rest becomes the subtitle. With a limit
            // of 13, "Sliced Turkey Breast" gives "Sliced Turkey" and "Breast"; with 12 it gives
            // "Sliced" and "Turkey Breast".
            var itemName = printingDictionary?.get(preppingItemData.inventoryItemKey)?.subtitle
            var itemMainName = printingDictionary?.get(preppingItemData.inventoryItemKey)?.itemName
            if (itemName.isNullOrEmpty()) {
                var words: List<String>? = itemMainName
                    ?.split(" ")
                if (words != null) {
                    itemMainName = if (words.size > 1) {
                        if (words[0].length + words[1].length + ((words.size - 1) / 2.toDouble()) <= maximumCharactersToDisplay) {
                            val firstTwoWords = words[0] + " " + words[1]
                            // Both words go into the title, so the second one is skipped for the subtitle too
                            words = words.drop(1)
                            firstTwoWords
                        } else {
                            // If the words exceed the limit, take only the first word as the itemMainName
                            words[0]
                        }
                    } else {
                        // If there's only one word, it is assigned to itemMainName
                        words[0]
                    }
                    val remainingText: List<String> = words.drop(1)
                    if (remainingText.isNotEmpty()) {
                        itemName = remainingText.joinToString(" ")
                    }
                } else {
                    // If there is no print name, use the item's own name
                    itemMainName = preppingItemData.itemName
                }
            } else {
                // When a subtitle exists, the title is the item's own name, not the print name.
                itemMainName = preppingItemData.itemName
            }
            // Optional uppercase in the default locale.
            if (capitalizeTitle) {
                itemMainName = itemMainName?.uppercase(Locale.getDefault())
            }

            val name = itemMainName
            val activity: String = activityType
            val shelf: Double? = Utilities.getShelfLife(
                preppingItemData,
                activityType, updatedPrepping, preppingProductConfiguration)
            val quantityIn = preppingItemData.sourceMeasureCount
            val quantityTo = preppingItemData.targetMeasureCount
            val shelfLifeData = if (preppingItemData.activity.equals(
                    getString(R.string.type_prepping),
                    ignoreCase = true
                )
            ) preppingItemData.defaultPreppingTimeData else preppingItemData.defaultThawingTimeData
            val labelIdentifier = preppingItemData.printingLabel
            val endOfDay = preppingItemData.endOfDay

            val printItem = PreppingThawingPrintItem(
                itemName = name,
                subtitle = itemName,
                activityType = activity, userKey = staffname, dateTime = timestamp, shelfLifeHours = shelf, barcodeString = barCode,
                sourceMeasureCount = quantityIn, targetMeasureCount = quantityTo, preppingThawingTimeData = shelfLifeData,
                printingString = labelIdentifier,
                endOfDay = endOfDay
            )
            // The item's label type replaces the default when it is set.
            preppingItemData.labelType?.let {
                // set the label type
                printItem.labelType = it
            }

            // The box date is the current time; copies default to 1 when no print count is given.
            val printBox = PrintableBox(
                UUID.randomUUID(),
                false,
                isPreview = isPreview,
                date = Date(),
                primaryLanguageSelected = true,
                entity = printItem,
                copies = printCount ?: 1,
                labelCustomData = LabelCustomData(),
                printableModule = OpsPrinterDevice.PrintableModule.Prepping,
            )
            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(), PrintRequest(
                    printableBox = printBox, requestOrigin = PrintRequest.RequestOrigin.Prepping,
                    printFlowRequestType = PrintFlowRequestType.Print
                ), printCallback
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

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

class PreppingFragment : MvvmFragment(), View.OnClickListener, SchedulerAdapter.SchedulerAdapterListener, SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {
    companion object {}

    /**
     * Runs on construction, before any lifecycle callback.
     */
    init {
        setHasUserAction(true)
    }

    /**
     * Activity-scoped, so other fragments in the same activity share these instances and their
     * state.
     */
    private val sharedPreppingCountsViewModel: PreppingCountsSharingViewModel by activityViewModels()
    /**
     * Same activity scope as the counts view model above.
     */
    private val printerSettingsViewModel : PrinterSettingsViewModel by activityViewModels()
    private var parentPrintingCount: Int = 0

    private var listener: PreppingFragmentListener? = null
    private var parentListener: MvvmFragment.MvvmFragmentListener? = null


    /**
     * Read once when the fragment is constructed. Later changes to SubWayApplication.isTablet are
     * not seen here, and only this class can reassign it.
     */
    var isTablet: Boolean = SubWayApplication.isTablet
        private set

    private var currentStore: Store? = null
    /**
     * Both maps and lists below start empty rather than null, except printingDictionary.
     */
    private var printingDictionary: HashMap<String, PrintItem>? = null

    private var unFilteredPreppingGroupsCategory: List<PreppingItemsGroup> = ArrayList()
    private var preppingGroupsCategory: ArrayList<PreppingItemsGroup> = ArrayList()
    private var printedPreppingGroupsCategory: ArrayList<PreppingItemsGroup> = ArrayList()
    private var preppingGroupsAlphabetically: ArrayList<PreppingItemData> = ArrayList()
    private var searchedFilteredPreppingGroups: ArrayList<PreppingItemData> = ArrayList()
    private var countingListAlphabetically: ArrayList<PreppingItemData> = ArrayList()

    private var countingListAlphabeticallyPreppingCounts: ArrayList<PreppingItemDataForCounts> = ArrayList()
    private var preppingGroupsAlphabeticallyPreppingCounts: ArrayList<PreppingItemDataForCounts> = ArrayList()
    private var activityType: String = ""
    private var scheduleModel: PreppingThawingScheduleModel? = null
    private var scheduleStatus: PreppingScheduleStatus? = null

    private var searchQuery: String = ""

    /// Dictionary for predicted values
    private var predictedDictionary: HashMap<String, Double> = HashMap()
    private var manualDictionary: HashMap<String, Int> = HashMap()
    private var userValuesDictionary: HashMap<String, Double> = HashMap()
    private var allowPartialMap: Map<String, Boolean> = LinkedHashMap()
    private var printCountMap: Map<String, PrintCountData> = LinkedHashMap()
    private var preppingThawingMapFromDB: Map<String, PreppingThawingItem> = LinkedHashMap()

    private var isReadOnlyMode: Boolean = false

    private var collapsedPositions: ArrayList<Int> = ArrayList()
    private var sortedAlphabatically = true
    private var printedDictionary: HashMap<String, Int> = HashMap()
    private var printFilterOn: Boolean = false
    private var defaultAllowPartialFractions = false

    private var shelfLifeValuesMap: Map<String, Map<String, Int>> = LinkedHashMap()
    private var filters: List<FilterItem> = emptyList()

    /**
     * Handler() binds to the looper of the thread that constructs the fragment.
     */
    private var mHandler = Handler()
    private var compositeDisposable = CompositeDisposable()
    /**
     * The license flag is also captured at construction. A license change takes effect only for a
     * new fragment instance.
     */
    private var liteVersion: Boolean = LicensingInfo.prepOnlyLicense

    interface PreppingFragmentListener {
        fun openWeatherDialog(topMargin: Int);
        fun toggleRefreshCountDialog(show: Boolean)
        fun startMonitoringLocationForPrepping()
    }

    private var mView: View? = null
    private var mAdPrinterManger: PrintLabelsManager? = null
    private var itemNameTextView: TextView? = null
    private var quantityTextView: TextView? = null

    lateinit var filterStatus: FilterItem

    private var dialogChangeQuantity: ArrowsPopupWindow? = null
    private var dialogBulkChangeQuantity: ArrowsPopupWindow? = null
    private var dialogPreppingPrintOptions: FloatingViewManager? = null
    var dialogToolTip: FloatingViewManager? = null
    private var scheduleDateForCalcInfo: Date? = null

    private var howToCallback: Callback? = null

    // Set when returning from the how-to section
    private var returnFromHowTos: Boolean = false

    private var isSearchVisible: Boolean = false
    private var countsDialogFragment: PreppingCountsFragment? = null
    private var previewLabelDialogFragment: PreviewLabelDialogFragment? = null

    var mainDao: MainDao? = null
    var preppingThawingViewModel: PreppingThawingViewModel? = null
    private var unscheduledPreppingDao: UnscheduledPreppingDao? = null
    var preppingThawingScheduleDao: PreppingThawingScheduleDao? = null
    var preppingThawingItemDao: PreppingThawingItemDao? = null
    var preppingItemDataMap: Map<String, PreppingItemData>? = null
    private var printCount: Int = 0
    private var alphabeticallyAdapterDecorator: StickyHeaderDecoration? = null
    private var weatherViewModel: WeatherViewModel? = null
    var latestConfiguration: PreppingProductsConfiguration? = null
    var scheduleID: String? = null
    var storeNumber: String? = null
    var productConfigurationMap: Map<String, PreppingProductsConfiguration>? = null

    var schedulerAlphabeticallyAdapter: SchedulerAdapter? = null
    var schedulerCategoryAdapter: SchedulerCategoryAdapter? = null
    private var recyclerViewFiltersAdapter: RecyclerViewFiltersAdapter? = null
    private var runtimePermissionsManager: RuntimePermissionsManager? = null

    private var userSessionListener: UserSessionListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing or unrecognised status leaves both this local and scheduleStatus null, because
        // the when below has no default status.
        val preppingScheduleStatus = arguments?.getParcelable<ParcelablePreppingScheduleStatus?>("scheduleStatus")
        // Only the exact argument "Prepping" selects prepping. Any other value, or no arguments at
        // all, makes this a thawing screen.
        activityType = if(arguments?.getString("PREPPING_IDENTIFIER") == "Prepping") {
            getString(R.string.type_prepping)
        } else {
            getString(R.string.type_thawing)
        }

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
        // Returning false leaves the touch unconsumed, so the click listener set on the same root
        // below still fires after the popups are dismissed.
        mainRelative?.setOnTouchListener { p0, p1 ->
           dialogChangeQuantity?.dismiss()
           dialogBulkChangeQuantity?.dismiss()
            dialogPreppingPrintOptions?.hideWithAnimation()
            false
        }


        // The root forwards clicks to this fragment's onClick.
        view?.findViewById<RelativeLayout?>(R.id.root)?.setOnClickListener(this)


        val preppingThawingViewModelFactory = PreppingThawingViewModelFactory(SubWayApplication.injectPreppingThawingRespoitory())
        // Scoped to this fragment, unlike the activity-scoped view models above. Its state is
        // therefore not shared with sibling fragments and is rebuilt when this fragment is
        // recreated.
        preppingThawingViewModel = ViewModelProviders.of(this, preppingThawingViewModelFactory).get(PreppingThawingViewModel::class.java)


        // On a tablet the title shows the schedule type. The phone layout shows the activity
        // instead, and adds the type to the date line below.
        if (isTablet) {
            requireView().findViewById<TextView?>(R.id.scheduleTitle)?.text = scheduleModel?.type
        } else {
            requireView().findViewById<TextView?>(R.id.scheduleTitle)?.text = scheduleModel?.activity
        }


        // The date text is set only when the schedule has both a time and a date. Otherwise the
        // view keeps whatever text the layout gave it.
        scheduleModel?.time?.let {
            val timeZone = usDefault(Locale.getDefault())

            val calendar = Calendar.getInstance(timeZone)
            arguments?.let {
                // getLong returns 0 when the key is absent, so a missing "preppingTime" yields the
                // epoch instead of failing.
                val preppingTime = it.getLong("preppingTime")
                // This date is kept for later calculations, separate from the displayed text.
                scheduleDateForCalcInfo = Date(preppingTime)
                calendar.timeInMillis = preppingTime

                scheduleModel?.date?.let {

                    if (isTablet) {
                        requireView().findViewById<TextView?>(R.id.scheduleDate)?.text =
                            Utilities.getFullDateFormatYearLess()?.format(preppingTime) + " " + getString(
                                R.string.str_at
                            ) + " " + preppingTime.formatTimeForPrepping()
                    } else {
                        // For example, a phone could show "Type - <date> at <time>", with the type
                        // placed first to stand in for the tablet title.
                        requireView().findViewById<TextView?>(R.id.scheduleDate)?.text =
                            "${scheduleModel?.type} - ${Utilities.getFullDateFormatYearLess()?.format(preppingTime)} ${getString(R.string.str_at)} ${preppingTime.formatTimeForPrepping()}"
                    }

                }

            }
        }

        // Thawing screens always hide the cambros header. The simplified layout can only apply to
        // prepping screens.
        if (activityType == getString(R.string.type_thawing)){
            hideCambrosFromPreppingThawingHeader()
        }else{
            if (shouldChangeDefaultBehavior()){
                changeLayoutSimplifiedVersion()
            }
        }

    }

    /**
     * The OK button has an empty handler, so the dialog only closes and nothing else happens.
     */
    private fun showLiteVersionMessage(context: Context) {
        val alertDialog = AlertDialog.Builder(context, R.style.MaterialAlertDialogStyle)
            .setTitle(context.getString(R.string.premium_feature))
            .setMessage(context.getString(R.string.prep_lite_message, context.getString(R.string.app_name)))
            .setPositiveButton(context.getString(R.string.ok)) { _, _ -> }
            .create()
        alertDialog.show()
    }

    private fun removeLoading() {
        val loadingView = view?.findViewById<LinearLayout>(R.id.loading)
        // GONE also frees the space the loading view took in the layout. A missing loading view is
        // ignored.
        loadingView?.visibility = View.GONE
    }

}

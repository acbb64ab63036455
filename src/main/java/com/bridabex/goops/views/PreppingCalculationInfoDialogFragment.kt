/*
 * Shows one prepping item's week-by-week calculation history in a dialog, with a total row and a
 * footer of figures worked out from the matching thawing record. newInstance packs the inputs into
 * the fragment arguments, and onCreate reads them back into fields. onViewCreated moves the
 * requested date back to now if it lies in the future, then observes the view model's weekly data.
 * Each emission hides the progress bar and passes the weeks to displayData. displayData fills the
 * header, list and total, and it starts a single database read for the footer. onStart sizes the
 * window one way for tablets and another for phones.
 */
package com.bridabex.goops.views

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.adapters.PreppingCalculationInfoRecyclerViewAdapter
import com.bridabex.goops.adapters.SimplePrepCalculationInfoRecyclerViewFooterAdapter
import com.bridabex.goops.database.AppDatabase
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.PreppingThawingScheduleModel
import com.bridabex.goops.database.entity.sync.PreppingCalculationInfoWeek
import com.bridabex.goops.database.entity.sync.PreppingProductsConfiguration
import com.bridabex.goops.manager.PreppingCalculationInfoManager
import com.bridabex.goops.manager.PreppingProductsConfigurationManager
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.utilities.observeOnce
import com.bridabex.goops.viewmodel.PreppingCalculationInfoViewModel
import com.bridabex.goops.viewmodel.factories.PreppingCalculationInfoViewModelFactory
import java.util.Date

class PreppingCalculationInfoDialogFragment : DialogFragment() {
    private var date: Date? = null
    private var scheduleModel: PreppingThawingScheduleModel? = null
    private var preppingItemData: PreppingItemData? = null
    private var preppingProductsConfiguration: PreppingProductsConfiguration? = null
    /**
     * Fallback activity name passed to allowPartial when the schedule model is null or has no
     * activity of its own.
     */
    private var activityString: String = "Prepping"
    /**
     * Read once when the fragment is constructed; it picks the style in onCreate and the window
     * layout in onStart.
     */
    private var isTablet = SubWayApplication.isTablet

    companion object {
        fun newInstance(
            scheduleModel: PreppingThawingScheduleModel?,
            date: Date?,
            preppingItemData: PreppingItemData,
            preppingProductsConfiguration: PreppingProductsConfiguration?,
        ): PreppingCalculationInfoDialogFragment {
            // The values live in the arguments, so the fragment recreated by the system (after a
            // rotation or a process restore) reads the same ones back in onCreate.
            val frag = PreppingCalculationInfoDialogFragment()
            frag.arguments = Bundle().apply {
                // These keys must match the ones read in onCreate, or the fields come back null.
                putSerializable("scheduleModel", scheduleModel)
                putSerializable("preppingItemData", preppingItemData)
                putSerializable("date", date)
                putSerializable("preppingProductsConfiguration", preppingProductsConfiguration)
            }

            return frag
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value is cast to a nullable type, so a missing key leaves its field null instead of
        // throwing; preppingItemData is non-null when passed in but is still read as nullable.
        scheduleModel = requireArguments().getSerializable("scheduleModel") as PreppingThawingScheduleModel?
        preppingItemData = requireArguments().getSerializable("preppingItemData") as PreppingItemData?
        date = requireArguments().getSerializable("date") as Date?
        preppingProductsConfiguration = requireArguments().getSerializable("preppingProductsConfiguration") as PreppingProductsConfiguration?

        // Use the mobile theme on phones
        if (!isTablet)
            // Only phones get the frameless style here; tablets keep the default dialog style and
            // are positioned in onStart.
            setStyle(STYLE_NO_FRAME, R.style.MobileAppTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_prepping_calculation_info, container, false)
        return view ?: super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog?.window

        if (window != null) {
            // requestFeature has to run before the window gets its content, which is why it sits
            // in onCreateDialog ahead of the fragment attaching its view.
            window.requestFeature(Window.FEATURE_NO_TITLE)
        }

        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no current store the empty string is passed on to the view model as the store
        // number.
        var storeNumber = StoreManagerGoOps.currentStoreNumber(requireContext()) ?: ""

        val viewModelFactory = PreppingCalculationInfoViewModelFactory(
                PreppingCalculationInfoManager.injectPreppingCalculationInfoRepository())

        // Scoped to this fragment, so the view model lasts as long as the fragment does.
        val selectStoreViewModel = ViewModelProviders.of(this, viewModelFactory).get(PreppingCalculationInfoViewModel::class.java)

        // Show ProgressBar
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

        var localDate: Date? = date

        // Never asks for future data: a future date becomes now, and a null date also becomes now.
        // For example, a date one day ahead is swapped for Date(), while a date one week back is
        // kept unchanged.
        localDate?.let {
            val isFutureDate: Boolean = localDate?.time!! > Date().time
            localDate = if (isFutureDate) Date() else localDate
        } ?: run {
            localDate = Date()
        }

        // A null list from the view model is shown as an empty list rather than skipped, so the
        // progress bar is still hidden.
        selectStoreViewModel.getPreppingCalculationInfo(localDate ?: Date(), storeNumber)?.observe(this, Observer { dataToDisplay ->
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

            displayData(dataToDisplay ?: ArrayList())
        })
    }

    override fun onStart() {
        super.onStart()

        // Stops early when the fragment has no dialog.
        val dialog = dialog ?: return

        if (isTablet) {
            val displaymetrix = DisplayMetrics()

            activity?.windowManager?.defaultDisplay?.getMetrics(displaymetrix)

            val width = displaymetrix.widthPixels
            val p = dialog?.window?.attributes
            // Moves the tablet dialog sideways by half of 35% of the screen width; for a display
            // 2000 px wide, 2000 × 0.35 = 700, halved to 350 px.
            p?.x = ((width * 0.35).toInt() / 2).toInt()

            dialog?.window?.setAttributes(p)
        } else {
            // Full-screen, undimmed, transparent dialog on phones
            val layoutParams = dialog.window?.attributes
            dialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            dialog.window?.setDimAmount(0F)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The animation style is set on the attributes read before setLayout, then the whole
            // object is written back in one setAttributes call.
            layoutParams?.windowAnimations = R.style.FastDialogAnimation
            dialog.window?.setAttributes(layoutParams)
        }
    }

    private fun displayData(dataToDisplay: List<PreppingCalculationInfoWeek>) {
        requireView().findViewById<TextView>(R.id.textViewHeader).text = preppingItemData?.itemName

        val titleHistory = preppingItemData?.itemName + " " + getString(R.string.history)
        requireView().findViewById<TextView>(R.id.textViewHeader1).text = titleHistory

        val adapter = PreppingCalculationInfoRecyclerViewAdapter(
                requireContext(),
                dataToDisplay,
                preppingItemData
        )

        // Nested scrolling is turned off and the list cannot take focus, so scrolling is left to
        // the enclosing layout and the focus request below lands on the base view.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recyclerView).isFocusable = false

        // Keep focus on the base view rather than on the recyclers.
        requireView().findViewById<LinearLayout>(R.id.baseView).requestFocus()

        val total = getString(R.string.total) + " " + preppingItemData?.itemName

        requireView().findViewById<TextView>(R.id.textViewRecyclerFooter).text = total
        // The total comes from the manager, using the item data together with every week in the
        // list.
        requireView().findViewById<TextView>(R.id.textViewRecyclerFooterValue).text = PreppingCalculationInfoManager.getTotal(preppingItemData, dataToDisplay).toString()

        // Let's calculate important data for the footer
        val scheduleActivity = scheduleModel?.activity

        // The schedule's own activity replaces the default; because it is stored in the field, the
        // value stays for any later call.
        if (scheduleActivity != null)
            activityString = scheduleActivity

        // Worked out before the database read, so the callback below uses the activity known at
        // this moment.
        val allowPartial = PreppingProductsConfigurationManager.allowPartial(activityString, preppingItemData, preppingProductsConfiguration)

        // Calculate important data for the footer
        context?.let { ctx ->
            val preppingThawingItemDao = AppDatabase.getAppDatabase(ctx).preppingThawingItemDao()
            val scheduleModelUniqueId = scheduleModel?.uniqueId
            val inventoryItemKey = preppingItemData?.inventoryItemKey
            val storeNumber = StoreManagerGoOps.currentStoreNumber(ctx)

            // The footer is built only when the schedule id, item key and store number are all
            // present; otherwise the footer list stays empty.
            if (scheduleModelUniqueId != null && inventoryItemKey != null && storeNumber != null) {
                // observeOnce handles only the first result of the lookup by schedule, item and
                // store, so the footer is filled a single time for each displayData call.
                preppingThawingItemDao.getPreppingThawingItem(scheduleModelUniqueId, inventoryItemKey, storeNumber).observeOnce { preppingThawingItem ->
                    val importantData = PreppingCalculationInfoManager.getImportantData(ctx, preppingItemData, preppingThawingItem,  dataToDisplay, scheduleModel, allowPartial)

                    // Safe calls here allow for the footer list not being present in the inflated
                    // layout.
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewFooter)?.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewFooter)?.adapter = SimplePrepCalculationInfoRecyclerViewFooterAdapter(importantData)
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewFooter)?.isNestedScrollingEnabled = false
                }
            }
        }

        // The close text dismisses the whole dialog rather than only the view.
        requireView().findViewById<TextView>(R.id.textViewClose).setOnClickListener {
            dialog?.dismiss()
        }
    }
}

/*
 * Shows one day's finished timers in a list, with clickable column headers for sorting, a
 * status-filter popup and a reprint action for each row. TimerListViewModel owns the data, sort
 * and filter state; the fragment only forwards clicks to it and redraws from its LiveData.
 * onCreateView gets the view model and registers the observers, and onViewCreated then looks up
 * the header views, sets up the adapter and attaches the click handlers. Reprints pass through a
 * session check before a print request is sent to PrintActivity.
 */
package com.bridabex.goops.views.fragments.timers

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bridabex.goops.R
import com.bridabex.goops.adapters.TimerHistoryAdapter
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.viewmodel.TimerListViewModel
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.sharedcomponents.manager.SessionManager

import kotlinx.android.synthetic.main.fragment_timers_history.*

import java.util.Date

/**
 * Also the adapter's listener, so row reprint taps arrive in didTapReprintButton.
 */
class TimersListFragment : Fragment(), TimerHistoryAdapter.TimerHistoryAdapterListener {

    /**
     * Created in setupRecyclerView during onViewCreated. The list observer reads it, which works
     * because LiveData only delivers to observers whose view lifecycle is at least STARTED, and
     * that comes after onViewCreated.
     */
    private lateinit var adapter: TimerHistoryAdapter
    /**
     * Assigned in onCreateView; anything that reads it before then fails with an
     * uninitialized-property error.
     */
    lateinit var timerListViewModel: TimerListViewModel
    /**
     * Starts from the application-wide value, but newInstance overwrites it. It only decides
     * whether onViewCreated adds the header row.
     */
    private var isTablet = SubWayApplication.isTablet

    // Sorting Controllers
    private var timerStartTimeTextView: TextView? = null
    /**
     * The header views below are all nullable because findViewById may not find them in the
     * inflated layout. Every use goes through ?. so a missing view is just skipped.
     */
    private var timerEndTimeTextView: TextView? = null
    private var timerRemainingTextView: TextView? = null
    private var timerTypeTextView: TextView? = null
    private var timerNameTextView: TextView? = null
    private var timeremployeeTextView: TextView? = null
    private var timerStatusTextView: TextView? = null

    private var sortingStartImageView: ImageView? = null
    private var sortingEndImageView: ImageView? = null
    private var sortingRemainingImageView: ImageView? = null
    private var sortingTimerTypeImageView: ImageView? = null
    private var sortingTimerNameImageView: ImageView? = null
    private var sortingEmployeeImageView: ImageView? = null
    private var filterStatus: ImageView? = null

    private var timerStartTimeLayout: LinearLayout? = null
    private var timerEndTimeLayout: LinearLayout? = null
    private var timerRemainingLayout: LinearLayout? = null
    private var timerTypeLayout: LinearLayout? = null
    private var timerNameLayout: LinearLayout? = null
    private var timerEmployeeLayout: LinearLayout? = null
    private var filterStatusLayout: LinearLayout? = null
    /**
     * Reassigned on each showPopup call; other classes can read it but not replace it.
     */
    var popupWindow = PopupWindow()
        private set

    /**
     * Sets up a [androidx.recyclerview.widget.RecyclerView] and ties in the [TimerHistoryAdapter] with
     * this fragment as its listener.
     */
    private fun setupRecyclerView() {
        adapter = TimerHistoryAdapter(requireContext(), this)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter
    }

    /**
     * Forwards only while the fragment has a context, so calls made while it is detached do
     * nothing.
     */
    fun selectDate(date: Date){
        if(context != null){
            timerListViewModel.selectDate(date)
        }
    }

    private fun subscribeUI() {
        // An empty or null list shows the placeholder text and hides the list. In that case the
        // adapter keeps its old rows and is not updated.
        timerListViewModel.dailyFinishedTimers.observe(viewLifecycleOwner, Observer { timers ->
            if (timers == null || timers.isEmpty()) {
                noTimersTextView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
            } else {
                adapter.update(timers)
                noTimersTextView?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }
        })

        // sorting is a pair of a column key and a flag. The observer first resets every header to
        // its unselected state and then highlights the one column the key names.
        timerListViewModel.sortingColumn.observe(viewLifecycleOwner) { sorting ->
            context?.let { context ->
                timerStartTimeTextView?.setTextColor(ContextCompat.getColor(context, R.color.timers_list_filter_text_not_selected))
                timerEndTimeTextView?.setTextColor(ContextCompat.getColor(context, R.color.timers_list_filter_text_not_selected))
                timerRemainingTextView?.setTextColor(ContextCompat.getColor(context, R.color.timers_list_filter_text_not_selected))
                timerTypeTextView?.setTextColor(ContextCompat.getColor(context, R.color.timers_list_filter_text_not_selected))
                timerNameTextView?.setTextColor(ContextCompat.getColor(context, R.color.timers_list_filter_text_not_selected))
                timeremployeeTextView?.setTextColor(ContextCompat.getColor(context, R.color.timers_list_filter_text_not_selected))
            }

            // Set the default icons view
            sortingStartImageView?.setImageResource(R.drawable.sorting_down)
            // The default arrow differs by column: both time columns start pointing down and the
            // rest start pointing up.
            sortingEndImageView?.setImageResource(R.drawable.sorting_down)
            sortingRemainingImageView?.setImageResource(R.drawable.sorting_up)
            sortingTimerTypeImageView?.setImageResource(R.drawable.sorting_up)
            sortingTimerNameImageView?.setImageResource(R.drawable.sorting_up)
            sortingEmployeeImageView?.setImageResource(R.drawable.sorting_up)

            // Every sort arrow and the filter icon get the same tint here, whatever is selected.
            sortingStartImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
            sortingEndImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
            sortingRemainingImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
            sortingTimerTypeImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
            sortingTimerNameImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
            sortingEmployeeImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
            filterStatus?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }


            if (sorting != null) {
                // The flag picks the arrow: true draws sorting_down and false draws sorting_up.
                // For example, ("endTime", true) gives the end column a down arrow and selected
                // text, and the other headers stay reset.
                val sortingImageRes = if (sorting.second) R.drawable.sorting_down else R.drawable.sorting_up

                // These keys must match the strings attachHandlers passes to sortBy. An unknown
                // key matches no branch and leaves every header reset.
                when (sorting.first) {
                    "startTime" -> {
                        sortingStartImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
                        sortingStartImageView?.setImageResource(sortingImageRes)
                        timerStartTimeTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))
                    }
                    "endTime" -> {
                        sortingEndImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
                        sortingEndImageView?.setImageResource(sortingImageRes)
                        timerEndTimeTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))
                    }
                    "remainingTime" -> {
                        sortingRemainingImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
                        sortingRemainingImageView?.setImageResource(sortingImageRes)
                        timerRemainingTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))
                    }
                    "templateName" -> {
                        sortingTimerTypeImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
                        sortingTimerTypeImageView?.setImageResource(sortingImageRes)
                        timerTypeTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))
                    }
                    "timerName" -> {
                        sortingTimerNameImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
                        sortingTimerNameImageView?.setImageResource(sortingImageRes)
                        timerNameTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))
                    }
                    "employee" -> {
                        sortingEmployeeImageView?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
                        sortingEmployeeImageView?.setImageResource(sortingImageRes)
                        timeremployeeTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))
                    }
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated here, but views are looked up in onViewCreated, once the tablet
        // header may have been added.
        val view = inflater.inflate(R.layout.fragment_timers_history, container, false)

        /**
         * Use automatic ViewModelProviders functions to get our [TimerListViewModel]
         * instance. Method requires a [ViewModelProvider.Factory] instance to create it.
         */
        val factory = InjectorUtils.provideTimerHistoryViewModelFactory(requireContext())
        // ViewModelProviders scopes the instance to this fragment, so it survives configuration
        // changes and the sort and filter state are kept.
        timerListViewModel = ViewModelProviders.of(this, factory).get(TimerListViewModel::class.java)
        // Observers are registered before any header view has been found. Their first delivery
        // only comes once the view lifecycle starts, after onViewCreated has filled in those
        // fields.
        subscribeUI()
        return view
    }



    /**
     * Each column sends its fixed key to the view model, which holds the sort state and publishes
     * it again through sortingColumn.
     */
    private fun attachHandlers() {
        timerStartTimeLayout?.setOnClickListener {
            timerListViewModel.sortBy("startTime")
        }
        timerEndTimeLayout?.setOnClickListener {
            timerListViewModel.sortBy("endTime")
        }
        timerRemainingLayout?.setOnClickListener {
            timerListViewModel.sortBy("remainingTime")
        }
        timerTypeLayout?.setOnClickListener {
            timerListViewModel.sortBy("templateName")
        }
        timerNameLayout?.setOnClickListener {
            timerListViewModel.sortBy("timerName")
        }
        timerEmployeeLayout?.setOnClickListener {
            timerListViewModel.sortBy("employee")
        }
        // The status column is not sorted; it opens the filter popup anchored below the tapped
        // header.
        filterStatusLayout?.setOnClickListener {
            showPopup(it)
        }
    }

    private fun showPopup(target: View) {
        // A popup that is still showing is closed before a new one replaces it, so two are never
        // open at once.
        popupWindow?.let {
            if(popupWindow.isShowing){
                it.dismiss()
            }
        }

        popupWindow = PopupWindow()
        val popupLayout: View = layoutInflater.inflate(R.layout.dialog_options, null)

        // Seeds the options with the filters already active, or none if the view model has no
        // value yet.
        val options: Set<String> = timerListViewModel.filterStatuses.value ?: emptySet()

        // Labels come from string resources, with English text used when no context is available.
        val filterOptions by lazy { listOf(
            context?.getString(R.string.active) ?: "Active",
            context?.getString(R.string.cancelled) ?: "Cancelled",
            context?.getString(R.string.completed) ?: "Completed") }

        // The options adapter calls this with the full set of enabled options. One call updates
        // the header, applies the filter and closes the popup.
        val optionClick = object : OnFilterOptionClick {
            override fun onChanged(enabledOptions: Set<String>) {
                if (enabledOptions.isNotEmpty()) {
                    ZYLog.log("Enabled timers history filters: ")
                    enabledOptions.forEach { ZYLog.log(it) }
                }
                filterStatus?.let { iv-> ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.timers_list_filter_text_selected))) }
                // A filled icon means at least one status filter is active. An empty set falls
                // back to the outline icon.
                filterStatus?.setImageResource(
                    when{
                        enabledOptions.isNotEmpty() -> R.drawable.ic_filter_filled
                        else -> R.drawable.ic_filter
                })

                // Works like the sort headers: an empty set shows the status label as unselected.
                // For example, {"Active"} shows the selected color and the filled icon.
                timerStatusTextView?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        when (enabledOptions.isEmpty()) {
                            true -> R.color.timers_list_filter_text_not_selected
                            false -> R.color.timers_list_filter_text_selected
                        }
                    ))

                // Sends a HashSet copy of the enabled options to the view model.
                timerListViewModel.filterStatus(enabledOptions.toHashSet())
                popupWindow.dismiss()
            }
        }

        val typeAdapter = OptionsAdapter(filterOptions, options, optionClick)
        popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        popupLayout.findViewById<RecyclerView>(R.id.filterRecyclerView).adapter = typeAdapter

        // A bitmap from createBitmap starts with all pixels zero, so this background is a
        // transparent 1x1 image.
        popupWindow.setBackgroundDrawable(
            BitmapDrawable(
                resources, Bitmap.createBitmap(
                1, 1, Bitmap.Config.ARGB_8888
            )
            )
        )

        popupWindow.contentView = popupLayout
        popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Outside touches are allowed, so a tap outside the popup can close it without choosing an
        // option.
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        popupWindow.showAsDropDown(target)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val includeLinearLayout = view.findViewById<LinearLayout>(R.id.includeLinearLayout)
        // The header row is added only for tablets. On phones includeLinearLayout stays as the
        // layout defines it.
        if (isTablet) {
            val includeView: View? =
                this.context?.let { View.inflate(it, R.layout.item_timer_history_header, null) }
            includeView?.let { includeLinearLayout.addView(it) }
        }

        timerStartTimeTextView = view.findViewById(R.id.timerStartTimeTextView)
        timerEndTimeTextView = view.findViewById(R.id.timerEndTimeTextView)
        timerRemainingTextView = view.findViewById(R.id.timerRemainingTextView)
        timerTypeTextView = view.findViewById(R.id.timerTypeTextView)
        timerNameTextView = view.findViewById(R.id.timerNameTextView)
        timeremployeeTextView = view.findViewById(R.id.timeremployeeTextView)
        timerStatusTextView = view.findViewById(R.id.timerStatusTextView)

        sortingStartImageView = view.findViewById(R.id.sortingStartImageView)
        sortingEndImageView = view.findViewById(R.id.sortingEndImageView)
        sortingRemainingImageView = view.findViewById(R.id.sortingRemainingImageView)
        sortingTimerTypeImageView = view.findViewById(R.id.sortingTimerTypeImageView)
        sortingTimerNameImageView = view.findViewById(R.id.sortingTimerNameImageView)
        sortingEmployeeImageView = view.findViewById(R.id.sortingEmployeeImageView)
        filterStatus = view.findViewById(R.id.filterStatus)

        timerStartTimeLayout = view.findViewById(R.id.timerStartTimeLayout)
        timerEndTimeLayout = view.findViewById(R.id.timerEndTimeLayout)
        timerRemainingLayout = view.findViewById(R.id.timerRemainingLayout)
        timerTypeLayout = view.findViewById(R.id.timerTypeLayout)
        timerNameLayout = view.findViewById(R.id.timerNameLayout)
        timerEmployeeLayout = view.findViewById(R.id.timerEmployeeLayout)
        filterStatusLayout = view.findViewById(R.id.filterStatusLayout)
        // Must run after the lookups above, since both setupRecyclerView and attachHandlers use
        // the fields they fill.
        setupRecyclerView()
        attachHandlers()
    }

    companion object{

        /**
         * Sets isTablet to the opposite of fromPhone, overriding the application default for this
         * instance.
         */
        fun newInstance(fromPhone: Boolean) = TimersListFragment().apply { isTablet = !fromPhone }

        /**
         * Runs action right away when no session is required, when the current session has not
         * expired, or when the timer's label has no employee name. Only when all three checks fail
         * does it ask the host activity for a session dialog.
         */
        private fun checkIfSessionNeeded(context: TimersListFragment, timerInfo: TimerInfo, action: () -> Unit) {
            if (!PermissionsManager.sessionIsRequired(context.requireContext(), "12")) {
                action()
                return
            }

            val sessionManager = SessionManager(context.requireContext())
            // Both conditions must fail for the dialog path to be reached; either one alone lets
            // the action run at once.
            if (!sessionManager.isExpiredSession() || !context.timerListViewModel.labelHasEmployeeName(timerInfo)) {
                action()
                return
            }

            // Without a session dialog host the reprint is not performed
            when (val activity = context.requireActivity()) {
                is SubOpsMainActivity -> {
                    // The action runs in the dialog's callback. For any other host activity the
                    // when has no branch, and the action never runs.
                    activity.showSessionDialog {
                        action()
                    }
                }
            }
        }

        private fun reprintLogic(timerInfo: TimerInfo) {
            ZYLog.logLine(
                "Click on print label [printLabelImageView] at " + timerInfo.name,
                "Timers Dashboard",
                ""
            )

            // The printable data is marked as a reprint before it is sent, so the print flow can
            // tell it apart from a first print.
            val label = SubWayApplication.printManager.getTimersPrintableData(timerInfo,false).also { it.isReprint = true }
            // Uses the application context rather than the fragment's, so the request does not
            // depend on this fragment's lifecycle. The callback overrides nothing and relies on
            // PrintCallback's own default behavior.
            PrintActivity.triggerPrintRequest(
                SubWayApplication.getAppContext(),
                PrintRequest(
                    label,
                    PrintRequest.RequestOrigin.Timers,
                    PrintFlowRequestType.Print),
                object : PrintCallback {}
            )
        }
    }

    override fun didTapReprintButton(timerInfo: TimerInfo) {
        // Each reprint tap from the adapter goes through the session check, and the label is
        // printed only if that check runs the action.
        checkIfSessionNeeded(this, timerInfo) { reprintLogic(timerInfo) }
    }
}

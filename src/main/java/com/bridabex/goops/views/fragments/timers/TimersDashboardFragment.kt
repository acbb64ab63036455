/*
 * Shows timers as a grid of cards and passes each card action to a TimerDashboardViewModel.
 * onCreateView inflates the layout, wires pull-to-refresh, gets the view model and attaches its
 * observers; onViewCreated then builds the grid and adapter and subscribes to the adapter's
 * progress taps. Edit, pin and progress taps go to the view model directly, while cancel and
 * restart events first pass through handleUserSession, which may show a session dialog. The view
 * model replies through LiveData events that become confirmation dialogs or bottom sheets here.
 * Printing builds a reprint label and hands it to PrintActivity.
 */
package com.bridabex.goops.views.fragments.timers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mcxiaoke.koi.ext.dpToPx
import com.bridabex.goops.R
import com.bridabex.goops.adapters.TimersDashboardAdapter
import com.bridabex.goops.decorator.GridSpacingItemDecoration
import com.bridabex.goops.entity.TimerInfo
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.OfflineDataManager
import com.bridabex.goops.manager.PermissionsManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.printer.PrintableBox
import com.bridabex.goops.printflow.activity.PrintActivity
import com.bridabex.goops.printflow.cor.request.PrintFlowRequestType
import com.bridabex.goops.printflow.cor.request.PrintRequest
import com.bridabex.goops.printflow.cor.result.PrintCallback
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.SizeMetricsUtil
import com.bridabex.goops.viewmodel.TimerDashboardViewModel
import com.bridabex.goops.viewmodel.TimerDashboardViewModel.TimerEvent
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.sharedcomponents.manager.SessionManager

import io.reactivex.rxjava3.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_timers_dashboard.*

class TimersDashboardFragment : Fragment(), TimersDashboardAdapter.OnTimerActionListener {

    private lateinit var adapter: TimersDashboardAdapter
    // Read once when the fragment is created, so the column rule in setupRecyclerView follows the
    // device type known at that moment.
    private val isTablet = SubWayApplication.isTablet
    // Holds the progress-tap subscription for the current view; it is replaced each time
    // setupRecyclerView runs.
    private var timerProgressDisposable: Disposable? = null
    private lateinit var sessionManager: SessionManager
    // Set in onAttach and cleared in onDestroy; while it is null, handleUserSession drops every
    // event it receives.
    private var userSessionListener: UserSessionListener? = null
    private lateinit var timerDashboardViewModel: TimerDashboardViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement UserSessionListener, and any other host fails at attach
        // time with a message naming the activity.
        userSessionListener = try {
            activity as UserSessionListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                activity.toString() + " must implement UserSessionListener"
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        userSessionListener = null
        timerProgressDisposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Nulling the field after disposing leaves no handle to a subscription tied to a destroyed
        // view.
        timerProgressDisposable?.dispose()
        timerProgressDisposable = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sessionManager = SessionManager(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // Tablets fit as many 250dp boxes as the screen width allows, using integer division. At
        // density 2, 250dp is 500px, so a 1600px screen gives 1600 / 500 = 3 columns. Phones
        // always use 2.
        val maxTimerBoxSize = 250.dpToPx()
        val screenWidth = SizeMetricsUtil.getScreenWidth(requireContext())

        val columnCount = screenWidth / maxTimerBoxSize
        val gridLayoutCount = if (isTablet) columnCount else 2


        val gridLayoutManager = GridLayoutManager(context, gridLayoutCount)
        recyclerView.layoutManager = gridLayoutManager

        // The decoration gets the same column count as the layout manager, so the 10dp gaps line
        // up with the grid.
        recyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                gridLayoutCount,
                10.dpToPx(),
                false
            )
        )


        adapter = TimersDashboardAdapter(requireActivity())
        // The fragment receives the edit, clear, pin and print callbacks from each card.
        adapter.timerActionListener = this@TimersDashboardFragment

        // Inside with(recyclerView), a bare adapter means RecyclerView.adapter, so the fragment's
        // field has to be qualified explicitly.
        with(recyclerView) {
            adapter = this@TimersDashboardFragment.adapter
        }

        // The subscription is disposed in onDestroyView, so progress taps reach the view model
        // only while this view exists.
        timerProgressDisposable = adapter.timerProgressObservable()
            .subscribe {
                ZYLog.logLine("Click on progress [timerProgress] at ${it.name}"
                    , "Timers Dashboard"
                    , "Timer ID is ${it.id}")
                // A card with a running timer sends FlipRemaining straight to the view model. A
                // card with no timer is restarted instead, and that restart goes through the
                // session check.
                if (it.timer != null) {
                    timerDashboardViewModel.handleEvent(TimerEvent.FlipRemaining(it))
                } else {
                    ZYLog.logLine("Starting timer ${it.name}"
                        , "Timers Dashboard"
                        , "Timer ID is ${it.id}")
                    handleUserSession(TimerEvent.RestartPinned(it))
                }
            }
    }

    private fun subscribeUI() {
        timerDashboardViewModel.timers.observe(viewLifecycleOwner, Observer {
            it?.let { items ->
                emptyView.visibility =if (items.isNotEmpty()) View.GONE else View.VISIBLE
                adapter.update(items)
            }
        })

        timerDashboardViewModel.promptForClear.observe(viewLifecycleOwner, Observer {
            it?.let { promptIt ->
                val timerEvent = promptIt.getContentIfNotHandled()
                // Only a Cancel event opens the clear prompt. After confirmation it is sent again
                // with approved = true, so promptClearThen runs the action at once with no second
                // dialog.
                if (timerEvent is TimerEvent.Cancel) {
                    promptClearThen(timerEvent.approved) {
                        handleUserSession(timerEvent.copy(approved = true))
                    }
                }
            }
        })

        timerDashboardViewModel.promptForUnpin.observe(viewLifecycleOwner, Observer {
            it?.let { promptIt ->
                (promptIt.getContentIfNotHandled() as? TimerEvent.SetPin)?.run {
                    // Only unpinning asks for confirmation. The message depends on whether a timer
                    // is running and includes the template name, and Yes sends SetPin(timerInfo,
                    // false) back to the view model.
                    if (!value) {
                        val dialog = AlertDialog.Builder(requireContext(), R.style.MaterialAlertDialogStyle)
                            .setTitle(getString(R.string.timer_unpin_prompt_title))
                            .setMessage(getString(
                                if (timerInfo.timer != null) R.string.timer_unpin_prompt_message
                                else R.string.timer_unpin_prompt_message_with_no_timer
                                , timerInfo.timerTemplate.templateName))
                            .setPositiveButton(getString(R.string.yes)) { _, _ ->
                                timerDashboardViewModel.handleEvent(
                                    TimerEvent.SetPin(timerInfo, false)
                                )
                            }
                            .setNegativeButton(getString(R.string.no), null)
                            .create()
                        dialog.show()
                    }
                }
            }
        })

        timerDashboardViewModel.editTimer.observe(viewLifecycleOwner, Observer {
            it?.let { editIt ->
                editIt.getContentIfNotHandled()?.let { timerInfo ->
                    if (timerInfo.timer != null) {
                        val bottomSheet = TimerDialogFragment.editTimer(timerInfo.timer!!, timerInfo) {
                            onPrintClickListener(timerInfo)
                        }

                        // If the fragment has no fragmentManager, for example after detaching, no
                        // sheet is shown.
                        fragmentManager?.let {
                            bottomSheet.show(it, TimerDialogFragment::class.simpleName)
                        }
                    } else {
                        val bottomSheet = TimerTemplateDialogFragment()

                        val bundle= Bundle().apply {
                            putString("templateId", timerInfo.timerTemplate.id)
                            putBoolean("isPinned", true)
                            putString("brandTemplateId", timerInfo.timerTemplate.brandTemplateId)
                        }

                        bottomSheet.arguments = bundle

                        fragmentManager?.let {
                            bottomSheet.show(it, TimerTemplateDialogFragment::class.simpleName)
                        }
                    }
                }
            }
        })

    }

    // When approved is already true, nextAction runs immediately. Otherwise it runs only if the
    // user taps Yes, and tapping No does nothing.
    private fun promptClearThen(approved: Boolean, nextAction: () -> Unit) {
        if (approved) {
            nextAction()
        } else {
            val dialog = AlertDialog.Builder(requireContext(), R.style.MaterialAlertDialogStyle)
                .setTitle(getString(R.string.timer_action_clear_title))
                .setMessage(getString(R.string.timer_action_clear_prompt))
                .setPositiveButton(getString(R.string.yes)) { _, _ ->
                    ZYLog.logLine("Clearing timer...", "Timer Dashboard", "")
                    nextAction()
                }
                .setNegativeButton(getString(R.string.no), null)
                .create()
            dialog.show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_timers_dashboard, container, false)

        val swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Whether pull-to-refresh is enabled is read from the stored pullToSync preference each
        // time the view is created.
        swipeRefresh.isEnabled = UserDefaultManager.pullToSync
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            ZYLog.logLine("Refreshing timers...", "Timer Dashboard", "")
            OfflineDataManager.sync(requireContext(),
                null,
                true,
                false,
                false,
                false,
                false,
                false,
                false
            ) { _, _ ->
                ZYLog.logLine("Sync callback", TimersDashboardFragment::class.java.simpleName, "")
                // Posting to the view runs the spinner reset on the main thread, whatever thread
                // the sync callback uses.
                view.post { view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false }
            }
        }

        val timerDashboardFactory = InjectorUtils.provideTimerDashboardViewModelFactory(requireContext())
        // The view model is scoped to the fragment, so it outlives view recreation. subscribeUI
        // must come after this line because its observers use the view model.
        timerDashboardViewModel = ViewModelProviders.of(this, timerDashboardFactory).get(TimerDashboardViewModel::class.java)
        subscribeUI()

        return view
    }

    // Editing skips the session check; the view model answers through editTimer.
    override fun onEditClickListener(timerInfo: TimerInfo) {
        ZYLog.logLine("Click on Edit Timer [editButton] at ${timerInfo.name}"
            , "Timers Dashboard"
            , "Timer ID is ${timerInfo.id}")
        timerDashboardViewModel.handleEvent(TimerEvent.EditTimer(timerInfo))
    }

    override fun onClearClickListener(timerInfo: TimerInfo) {
        // A card without a running timer has nothing to cancel, so the tap is ignored.
        if (timerInfo.timer != null) {
            ZYLog.logLine("Click on Cancel Timer [timerClearImageView] at ${timerInfo.name}"
                , "Timers Dashboard"
                , "Timer ID is ${timerInfo.id}")
            handleUserSession(TimerEvent.Cancel(timerInfo.timer!!.id))
        }
    }

    override fun onPinClickListener(timerInfo: TimerInfo) {

        ZYLog.logLine("Click on Pin timer [pinImageView] at ${timerInfo.name}"
            , "Timers Dashboard"
            , "Timer ID is ${timerInfo.id}")

        // The view model decides what to do with the pin flip and may answer through
        // promptForUnpin.
        timerDashboardViewModel.handleEvent(TimerEvent.FlipPinRequest(timerInfo))
    }

    internal fun handleUserSession(event: TimerEvent) {
        userSessionListener?.let {
            // When a session is required under key "12" and has expired, the event waits until the
            // session dialog completes. Otherwise it is handled straight away.
            if (it.isUserSessionRequired("12") && it.isExpiredSession()) {
                it.showSessionDialog {
                    handleEvent(event)
                }
            }
            else { handleEvent(event) }
        }
    }

    // Restarting a pinned card records its id in the adapter's startedPinnedTemplateIds before the
    // view model sees the event. A Cancel gets a second session check through PermissionsManager
    // and a new SessionManager. If that check applies and the host is not a SubOpsMainActivity,
    // the cancel is not passed on.
    private fun handleEvent(event: TimerEvent) {
        if (event is TimerEvent.RestartPinned) {
            adapter.startedPinnedTemplateIds.add(event.timerInfo.id)
        }

        // Cancelling a timer asks for a new session first when the current one has expired
        if (event is TimerEvent.Cancel && PermissionsManager.sessionIsRequired(requireContext(), "12") && SessionManager(requireContext()).isExpiredSession()) {
            (requireActivity() as? SubOpsMainActivity)?.let {
                it.showSessionDialog {
                    timerDashboardViewModel.handleEvent(event)
                }
            }
        } else {
            timerDashboardViewModel.handleEvent(event)
        }
    }

    override fun onPrintClickListener(timerInfo: TimerInfo) {
        ZYLog.logLine("Click on print label [printLabelImageView] at ${timerInfo.name}"
            , "Timers Dashboard"
            , "")
        // The second argument to getTimersPrintableData is false. The resulting box is flagged as
        // a reprint before it is sent.
        val timersPrintData: PrintableBox = SubWayApplication.printManager
            .getTimersPrintableData(timerInfo, false)

        timersPrintData.isReprint = true

        printTimer(timersPrintData)
    }

    private fun printTimer(printableBox: PrintableBox) {
        // The request uses the application context, the Timers origin and the Print type. The
        // PrintCallback object overrides nothing.
        PrintActivity.triggerPrintRequest(
            SubWayApplication.getAppContext(),
            PrintRequest(printableBox, PrintRequest.RequestOrigin.Timers, PrintFlowRequestType.Print),
            object : PrintCallback {}
        )
    }

}

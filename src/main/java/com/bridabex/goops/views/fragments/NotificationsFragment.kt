/*
 * Shows the store's delivery orders as a list that can be filtered to all, pending (no status
 * value recorded) or snoozed (status value 3), with a count on each filter button. Two view-model
 * streams feed updateOrders and updateStatuses, and each of them re-runs updateFiltering, which
 * rebuilds the filtered list and the button captions and hands the list to the adapter. Status
 * changes raised from the adapter go through promptForEmployeeThen, which asks for an operator
 * name when the session has expired and then calls OrdersManager. parentListener must be set in
 * onAttach and sessionManager in onCreate before either is used.
 */
package com.bridabex.goops.views.fragments

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.Loading.LoadingFragment
import com.bridabex.goops.adapters.NotificationsAdapter
import com.bridabex.goops.database.entity.DeliveryOrder
import com.bridabex.goops.database.entity.DeliveryOrderStatus
import com.bridabex.goops.manager.OrdersManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ProgressDialogManager
import com.bridabex.goops.subventory.utilities.UserDefaultsHelper
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.DeliveryViewModel
import com.bridabex.goops.viewmodel.factories.DeliveryViewModelFactory
import com.bridabex.goops.views.activities.SubOpsMainActivity
import com.bridabex.goops.views.fragments.MvvmFragment.MvvmFragmentListener
import com.bridabex.sharedcomponents.manager.SessionManager
import com.bridabex.sharedcomponents.manager.SessionManager.SessionManagerCallback

/**
 * The adapter calls back into orderStatusChanged and orderDetailsClicked, and SessionManager reads
 * getOperatorSessionLength through its callback interface.
 */
class NotificationsFragment : LoadingFragment(), NotificationsAdapter.OrderInteractionListener,
    SessionManagerCallback {

    companion object

    private var viewModel: DeliveryViewModel? = null
    private var ordersAdapter: NotificationsAdapter? = null
    /**
     * Starts empty and is replaced, never mutated, when a non-empty order list arrives; every
     * filter and count is computed from it.
     */
    private var allOrders: List<DeliveryOrder> = ArrayList()
    /**
     * Keyed by orderId. It is cleared and refilled in place rather than replaced, and this same
     * map object is assigned to the adapter after each refill.
     */
    private val allOrderStatuses = HashMap<String, DeliveryOrderStatus>()

    private lateinit var parentListener: MvvmFragmentListener
    private lateinit var filterPending: Button
    private lateinit var filterSnoozed: Button
    private lateinit var filterAll: Button
    private lateinit var sessionManager: SessionManager

    /**
     * Expected to be "all", "pending" or "snoozed"; any other value leaves filteredOrders as it
     * was in updateFiltering.
     */
    var filter = "all"
    private var filteredOrders: List<DeliveryOrder> = ArrayList()

    /**
     * The session length comes from the portal value when Flavor reports a portal connection,
     * otherwise from the stored user timeout.
     */
    override fun getOperatorSessionLength(): Int? =
        if (Flavor.isConnectedToPortal())
            Utilities.getPortalUserSessionInSeconds()
        else
            UserDefaultManager.getUserSessionTimeOut()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built here rather than at construction because it needs a Context; promptForEmployeeThen
        // depends on it being initialised.
        sessionManager = SessionManager(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return inflater.inflate(R.layout.fragment_notifications, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A failed cast is rethrown with a message naming the activity, so a host that lacks the
        // interface fails at attach time instead of at the first toolbar call.
        parentListener = try {
            activity as MvvmFragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement MvvmFragmentListener")
        }
    }

    override fun onResume() {
        // Runs on every resume, so the toolbar icon, button visibility and title are reapplied
        // each time this screen returns to the foreground.
        super.onResume()
        context?.apply {
            parentListener.changeToolbarIcon(ContextCompat.getDrawable(this, R.drawable.ic_notifications))
        }

        parentListener.hideLeftToolbarButton()
        parentListener.onShowToolbar()
        parentListener.hideRightToolbarButton()
        parentListener.hideChecklistHelpIcon()
        parentListener.onShowToolbar()
        parentListener.renameToolbar(resources.getString(R.string.notifications))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModelFactory = DeliveryViewModelFactory(SubWayApplication.injectDeliveryRepository())
        // Scoped to this fragment; the factory supplies the delivery repository the view model
        // reads from.
        viewModel = ViewModelProviders.of(this,viewModelFactory).get(DeliveryViewModel::class.java)
        // The adapter starts with the still-empty allOrders list; real data arrives through the
        // observers that getOrders registers.
        ordersAdapter = NotificationsAdapter(context, allOrders, allOrderStatuses, this@NotificationsFragment)

        // Orders Recycler
        view.findViewById<RecyclerView>(R.id.orders_recycler).apply {
            adapter = ordersAdapter
            layoutManager = LinearLayoutManager(this@NotificationsFragment.context, LinearLayoutManager.VERTICAL, false)
        }

        // Must run after viewModel is assigned, since getOrders does nothing while it is null. The
        // fetch on the next line has an empty completion callback, so the list only changes when
        // those observers fire.
        getOrders()
        context?.let { OrdersManager(it).getNewOrders(this@NotificationsFragment) { } }

        filterPending = view.findViewById(R.id.delivery_orders_filter_pending)
        filterSnoozed = view.findViewById(R.id.delivery_orders_filter_snoozed)
        filterAll = view.findViewById(R.id.delivery_orders_filter_all)

        val refreshOrders = view.findViewById<ImageView>(R.id.delivery_orders_refresh)

        // Apply style for ALL by default
        context?.let {
            filterPending.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
            filterSnoozed.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
            filterAll.setBackgroundColor(ContextCompat.getColor(it, R.color.app_button_enabled))
        }

        filterPending.setOnClickListener {
            ZYLog.logLine("Displaying pending notifications...", "Notifications", "")
            updateFiltering(filter = "pending")
            context?.let {
                filterPending.setBackgroundColor(ContextCompat.getColor(it, R.color.app_button_enabled))
                filterSnoozed.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                filterAll.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
            }
        }

        filterSnoozed.setOnClickListener {
            ZYLog.logLine("Displaying snoozed notifications...", "Notifications", "")
            updateFiltering(filter = "snoozed")
            context?.let {
                filterPending.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                filterSnoozed.setBackgroundColor(ContextCompat.getColor(it, R.color.app_button_enabled))
                filterAll.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
            }
        }

        filterAll.setOnClickListener {
            ZYLog.logLine("Displaying all notifications...", "Notifications", "")
            updateFiltering(filter = "all")
            context?.let {
                filterPending.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                filterSnoozed.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                filterAll.setBackgroundColor(ContextCompat.getColor(it, R.color.app_button_enabled))
            }
        }

        refreshOrders.setOnClickListener {
            context?.let {
                ZYLog.logLine("Click on refresh button [refreshOrders]", "Notifications", "")
                // Shows a reloading dialog and then requests new orders with an empty callback,
                // the same fetch made when the view is created.
                ProgressDialogManager.getInstance().show(
                    fragmentManager,
                    getString(R.string.notifications_reloading))
                OrdersManager(it).getNewOrders(this@NotificationsFragment) { }
            }
        }
    }

    private fun getOrders() {
        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
        // The store number is read once, when they subscribe.
        viewModel?.getAllDeliveryOrders(storeNumber = UserDefaultsHelper.getInstance(this@NotificationsFragment.context).storeNumber())?.observe(viewLifecycleOwner) {
            this@NotificationsFragment.updateOrders(it)
        }

        viewModel?.getDeliveryOrderStatuses(UserDefaultsHelper.getInstance(this@NotificationsFragment.context).storeNumber())?.observe(viewLifecycleOwner) {
            this@NotificationsFragment.updateStatuses(it)
        }
    }

    /**
     * A null list is ignored. An empty list also leaves allOrders unchanged, so previously loaded
     * orders stay visible, but the filters are still recomputed.
     */
    private fun updateOrders(deliveryOrders: List<DeliveryOrder>?) {
        deliveryOrders?.let {
            if (it.isNotEmpty()) {
                allOrders = ArrayList(deliveryOrders)
            }
            ordersAdapter?.orderStatuses = allOrderStatuses
            updateFiltering(filter)
        }
    }

    private fun updateStatuses(deliveryOrderStatuses: List<DeliveryOrderStatus>?) {
        // A null list leaves the map empty, which makes every order count as pending.
        allOrderStatuses.clear()
        deliveryOrderStatuses?.forEach { deliveryOrderStatus ->
            val orderId = deliveryOrderStatus.orderId ?: ""
            allOrderStatuses[orderId] = deliveryOrderStatus
        }
        ordersAdapter?.orderStatuses = allOrderStatuses
        updateFiltering(filter)
    }

    /**
     * Pending means there is no status entry or its status is null. Snoozed means status 3.
     * Example: five orders where A has status 3, B has status 1 and the rest have none gives All
     * 5, Snoozed 1, Pending 3. B appears only under All.
     */
    fun updateFiltering(filter: String) {
        this.filter = filter
        filteredOrders = when (filter) {
            "all" -> allOrders
            "pending" -> allOrders.filter { allOrderStatuses[it.orderId]?.status == null }
            "snoozed" -> allOrders.filter { allOrderStatuses[it.orderId]?.status == 3 }
            else -> filteredOrders
        }

        // The captions count over allOrders, not over the current filter, so all three buttons
        // keep showing totals whichever filter is selected.
        context?.let {
            filterAll.text = String.format(it.getString(R.string.notifications_filter_all, allOrders.size))
            val snoozedCount = allOrders.count { order -> allOrderStatuses[order.orderId]?.status == 3}
            filterSnoozed.text = String.format(it.getString(R.string.notifications_filter_snoozed, snoozedCount))
            val pendingCount = allOrders.count { order -> allOrderStatuses[order.orderId]?.status == null }
            filterPending.text = String.format(it.getString(R.string.notifications_filter_pending, pendingCount))
        }

        // The adapter receives a new list in the reverse of the order the view model supplied, and
        // notifyDataSetChanged rebinds every row.
        ordersAdapter?.orders = filteredOrders.reversed()
        ordersAdapter?.notifyDataSetChanged()
    }

    /**
     * nextAction is handed straight to OrdersManager as its callback, or is called with false when
     * no operator name is obtained, so the caller hears back exactly once either way.
     */
    override fun orderStatusChanged(orderId: String, status: Int, nextAction: (isSuccess: Boolean) -> Unit) {
        promptForEmployeeThen { employeeName ->
            // Without an operator name the status change is abandoned
            if (employeeName != null) {
                OrdersManager(requireContext()).updateOrderStatus(orderId, employeeName, status, callback = nextAction)
            } else {
                nextAction(false)
            }
        }
    }

    private fun promptForEmployeeThen(nextAction: (String?) -> Unit) {
        // With a live session the current operator name is used without a prompt; only an expired
        // session opens the name dialog.
        if (sessionManager.isExpiredSession()) {
            // Set by the OK handler so the dismiss listener can tell OK apart from a cancel or an
            // outside tap.
            var answered = false
            val builder = AlertDialog.Builder(
                requireContext(), R.style.MaterialAlertDialogStyle)
                .setTitle(R.string.prompt_employee_name)
                .setView(R.layout.dialog_prompt_session_employee)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    answered = true
                    val name = (dialog as? AlertDialog)
                        ?.findViewById<EditText>(R.id.employeeNameTextView)?.text.toString()

                    // A non-blank name ends the old session and starts a new one under that name,
                    // and the host activity is told when it is a SubOpsMainActivity. A blank name
                    // reports null.
                    if (!name.isBlank()) {
                        sessionManager.endSession()
                        sessionManager.startSession(name)

                        (requireActivity() as? SubOpsMainActivity)?.startSession()
                        nextAction(name)
                    } else
                        nextAction(null)
                }.create()


            // Dismissing the dialog also fires after the OK button closes it, so nextAction runs
            // with null on dismiss only when OK was not pressed.
            builder.setOnDismissListener {
                if (!answered) nextAction(null)
            }

            builder.show()
            // Width comes from the unit_400 dimension and height wraps the content; the window is
            // then centred.
            builder.window?.setLayout(requireContext().resources.getDimensionPixelOffset(R.dimen.unit_400), ViewGroup.LayoutParams.WRAP_CONTENT)
            builder.window?.setGravity(Gravity.CENTER)
        } else {
            nextAction(sessionManager.getSessionOperatorName())
        }
    }

    /**
     * Navigation is left to the host activity, which receives only the order id.
     */
    override fun orderDetailsClicked(orderId: String){
        parentListener.goToNotificationDetailsFragment(orderId)
    }

    /**
     * Only delegates to the superclass; the observers detach on their own through
     * viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

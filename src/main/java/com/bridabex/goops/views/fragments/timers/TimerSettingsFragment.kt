/*
 * Shows the timer template settings screen: a list of templates with close and add controls, plus
 * the store number and the operator's name. The view model is built in onCreateView and its
 * LiveData is observed there. Results are delivered only once the view lifecycle is started, which
 * comes after onViewCreated has created the adapter. Template changes are sorted and pushed into
 * the adapter. Edit events and the add buttons both open a TimerTemplateDialogFragment, and the
 * close buttons route to the activity's back handling.
 */
package com.bridabex.goops.views.fragments.timers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id as GoopsId
import com.bridabex.goops.adapters.TimerTemplateListAdapter
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.InjectorUtils
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.viewmodel.TimerTemplateListViewModel
import com.bridabex.sharedcomponents.manager.SessionManager

/**
 * Acts as a SessionManager callback so the session manager can ask this fragment for the operator
 * session length.
 */
class TimerSettingsFragment : Fragment(), SessionManager.SessionManagerCallback {
	/**
	 * Bundle key under which firstTime survives recreation.
	 */
	private val firstTimeSetLayoutManager = "FIRST_TIME_SET_LAYOUT_MANAGER"
	/**
	 * Starts true on a fresh instance; it is cleared once the recycler view's layout manager has
	 * been set.
	 */
	private var firstTime = true
	private val isTablet = SubWayApplication.isTablet
	private lateinit var sessionManager: SessionManager

	private var cancelButton: TextView? = null
	private var storeTextView: TextView? = null
	private var usernameTextView: TextView? = null
	private var addButton: TextView? = null

	private lateinit var timerTemplateListViewModel: TimerTemplateListViewModel
	private lateinit var timerTemplateAdapter: TimerTemplateListAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// A missing key restores as false, so a restored fragment depends on the layout manager
		// null check to set it again.
		if (savedInstanceState != null) {
			this.firstTime = savedInstanceState.getBoolean(this.firstTimeSetLayoutManager, false)
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putBoolean(this.firstTimeSetLayoutManager, this.firstTime)
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Built on every view creation; setupToolbar reads it afterwards to decide whether to show
		// the operator name.
		sessionManager = SessionManager(requireContext(), this)
		val timerTemplateListFactory = InjectorUtils.provideTimerTemplateListViewModelFactory(requireContext())
		timerTemplateListViewModel = ViewModelProviders.of(this, timerTemplateListFactory)
			.get(TimerTemplateListViewModel::class.java)

		// Observers are registered before inflation, but values are dispatched only once the view
		// lifecycle is started. By then onViewCreated has initialised the lateinit adapter the
		// observer uses.
		subscribeUI()

		val mView = inflater.inflate(R.layout.fragment_timer_settings, container, false)
		// Tablets get the column header row and the toolbar added to the layout
		if (isTablet) {
			val toolbarLinearLayout = mView.findViewById<LinearLayout>(R.id.toolbarLinearLayout)
			val includedLinearLayout = mView.findViewById<LinearLayout>(R.id.includedLinearLayout)
			val headerRowView = View.inflate(context, R.layout.header_row_timer_template, null)
			includedLinearLayout.addView(headerRowView)
			val view = View.inflate(context, R.layout.toolbar_timer_settings, null)
			toolbarLinearLayout.addView(view)
		}
		cancelButton = mView.findViewById(R.id.cancel_button)
		storeTextView = mView.findViewById(R.id.store_text_view)
		usernameTextView = mView.findViewById(R.id.username_text_view)
		addButton = mView.findViewById(R.id.add_button)
		return mView
	}

	/**
	 * Uses the portal session length when connected to a portal, otherwise the locally stored
	 * timeout; either may be null.
	 */
	override fun getOperatorSessionLength(): Int? {
		return if(Flavor.isConnectedToPortal()) {
			Utilities.getPortalUserSessionInSeconds()
		} else {
			UserDefaultManager.userSessionTimeOut
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The toolbar must be set up after onCreateView has assigned the button and text fields it
		// wires.
		setupToolbar()
		this.prepareRecyclerView()
	}

	private fun subscribeUI(){
		timerTemplateListViewModel.templates.observe(
			this.viewLifecycleOwner
		) { templates ->
			if (templates != null) {
				// Sorts by localized name ignoring case, so "apple", "Banana", "cherry" stay in
				// that order instead of "Banana" coming first.
				val list = templates.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.timerTemplate.templateNameLocalized })

				// Passes the view model's print label capability along with each list update.
				this.timerTemplateAdapter.update(list, this.timerTemplateListViewModel.canHavePrintLabelOn)
			}
		}

		this.timerTemplateListViewModel.editTimerTemplate.observe(
			viewLifecycleOwner
		) { event ->
			if (event != null) {
				// Opens a dialog only for content the event hands back, identifying the template
				// by its id and brand template id.
				event.getContentIfNotHandled()?.let { template ->
					val editTimerTemplateDialog = TimerTemplateDialogFragment()
					val bundle = Bundle()
					bundle.putString("templateId", template.id)
					bundle.putString("brandTemplateId", template.brandTemplateId)
					editTimerTemplateDialog.arguments = bundle
					val mFragManager = fragmentManager
					// With no fragment manager, the edit request is dropped silently.
					if (mFragManager != null) {
						editTimerTemplateDialog.show(mFragManager, TimerTemplateDialogFragment::class.simpleName)
					}
				}
			}
		}
	}

	private fun prepareRecyclerView() {
		// The layout manager is set on the first creation and whenever a recreated view lacks one;
		// the flag survives through the saved state bundle, while the adapter is rebuilt every time.
		if (this.firstTime || this.requireView().findViewById<RecyclerView>(GoopsId.timerTemplateRecyclerView)?.layoutManager == null) {
			this.firstTime = false
			val gridLayoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)
			this.requireView().findViewById<RecyclerView>(GoopsId.timerTemplateRecyclerView)!!.apply {
				this.layoutManager =  gridLayoutManager
			}
		}
		// The adapter reports item events to the view model's handleEvent, which is where edit
		// events observed in subscribeUI can come from.
		this.timerTemplateAdapter = TimerTemplateListAdapter(this.requireContext(), timerTemplateListViewModel::handleEvent)
		this.requireView().findViewById<RecyclerView>(GoopsId.timerTemplateRecyclerView)!!.apply {
			this.adapter = this@TimerSettingsFragment.timerTemplateAdapter
		}
	}

	fun setupToolbar() {
		// Two sets of close and add views are wired to the same actions; each lookup or field is
		// null-safe, so only views present in the inflated layout get listeners.
		this.requireView().findViewById<TextView?>(GoopsId.closeTextView)?.setOnClickListener { v: View? ->
			ZYLog.logLine(
				"Click on Close button [cancel_button]",
				TimerSettingsFragment::class.java.simpleName, ""
			)
			activity?.onBackPressed()
		}
		this.requireView().findViewById<TextView?>(GoopsId.addTextView)?.setOnClickListener { v: View? ->
			ZYLog.logLine(
				"Click on Add button [add_button]",
				TimerSettingsFragment::class.java.simpleName, ""
			)
			openNewTemplate()
		}
		cancelButton?.setOnClickListener {
			ZYLog.logLine(
				"Click on Close button [cancel_button]",
				TimerSettingsFragment::class.java.simpleName, ""
			)
			activity?.onBackPressed()
		}
		addButton?.setOnClickListener {
			ZYLog.logLine(
				"Click on Add button [add_button]",
				TimerSettingsFragment::class.java.simpleName, ""
			)
			openNewTemplate()
		}

		// When the session has expired, the username view keeps whatever text the layout gave it.
		if (!sessionManager.isExpiredSession()) {
			usernameTextView?.text = sessionManager.sessionOperatorName
		}

		// Without an attached context this assigns null, clearing the store text.
		storeTextView?.text = context?.let { StoreManagerGoOps.currentStoreNumberForDisplay(it) }
	}

	private fun openNewTemplate() {
		// Unlike the edit path, no arguments bundle is set on this dialog.
		val newTimerTemplateDialog = TimerTemplateDialogFragment()
		val mFragManager = fragmentManager
		if (mFragManager != null) {
			newTimerTemplateDialog.show(mFragManager, TimerSettingsFragment::class.simpleName)
		}
	}
}

/*
 * A full-screen dialog lets the user pick a sort order, any number of timer status filters and one
 * sort field for the timer history, then hands them to a callback when Apply is tapped.
 * newInstance stores the callback, onCreateDialog and initDialog shape the window, and
 * onCreateView creates the SessionManager before inflating, which setupToolbar needs once
 * onViewCreated runs. The click listeners in configureUI change three selection fields, which the
 * Apply handler passes on. Cancel dismisses without calling back. The fragment is also the
 * SessionManager callback and supplies a session length that depends on the flavor.
 */
package com.bridabex.goops

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bridabex.accuops.debug.R
import com.bridabex.goops.manager.StoreManagerGoOps
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Flavor
import com.bridabex.goops.utilities.Utilities
import com.bridabex.sharedcomponents.manager.SessionManager

class TimersHistoryFiltersDialogFragment: DialogFragment(), SessionManager.SessionManagerCallback {

    /**
     * Receives the order ("ascending" or "descending"), the status labels toggled on, and the sort
     * field key, which is null when no sort button was tapped.
     */
    interface TimersFilterCallback {
        fun onApplyTapped(order: String, filterCriteria: MutableSet<String>, sortCriteria: String?)
    }

    private lateinit var sessionManager: SessionManager
    /**
     * Set only in newInstance; when it is null, Apply just dismisses the dialog.
     */
    private var timersFilterCallback: TimersFilterCallback? = null
    private val isTablet = SubWayApplication.isTablet
    /**
     * Holds the labels "Active", "Completed" and "Cancelled" as the toggle buttons add them; an
     * empty set means no status was chosen.
     */
    private var selectedFilterCriteria: MutableSet<String> = mutableSetOf()
    private var selectedSortCriteria: String? = null
    /**
     * Matches the ascending button, which configureUI marks as selected at start.
     */
    private var selectedOrder: String = "ascending"
    /**
     * The sort button currently highlighted, kept so only one sort button shows as selected; null
     * until the first sort tap.
     */
    private var lastSelectedSortingCriteria: View? = null

    companion object {
        fun newInstance(timersFilterCallback: TimersFilterCallback): TimersHistoryFiltersDialogFragment {
            val fragment = TimersHistoryFiltersDialogFragment()
            fragment.timersFilterCallback = timersFilterCallback
            return fragment
        }
    }

    private fun initSessionManager() {
        // The fragment passes itself as the callback, so SessionManager asks it for the session
        // length.
        this.sessionManager = SessionManager(requireContext(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?  {
        // Runs before onViewCreated so the lateinit sessionManager is set when setupToolbar reads
        // it.
        initSessionManager()
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_timers_history_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        configureUI()
    }

    private fun configureUI() {
        // Ascending starts selected to agree with selectedOrder's default; no sort button starts
        // selected.
        requireView().findViewById<Button>(R.id.ascendingButton)?.isSelected = true
        requireView().findViewById<Button>(R.id.ascendingButton)?.setOnClickListener {
            // The two order buttons act as a pair: tapping one selects it and clears the other, so
            // exactly one stays highlighted.
            it.isSelected = true
            requireView().findViewById<Button>(R.id.descendingButton)?.isSelected = false
            selectedOrder = "ascending"
        }
        requireView().findViewById<Button>(R.id.descendingButton)?.setOnClickListener {
            it.isSelected = true
            requireView().findViewById<Button>(R.id.ascendingButton)?.isSelected = false
            selectedOrder = "descending"
        }
        requireView().findViewById<Button>(R.id.activeButton)?.setOnClickListener {
            // The highlight and the set membership flip together; tapping Active twice adds and
            // then removes "Active", leaving the set as it was.
            it.isSelected = !it.isSelected
            if(selectedFilterCriteria.contains("Active")) {
                selectedFilterCriteria.remove("Active")
            }
            else {
                selectedFilterCriteria.add("Active")
            }
        }
        requireView().findViewById<Button>(R.id.completedButton)?.setOnClickListener {
            it.isSelected = !it.isSelected
            if(selectedFilterCriteria.contains("Completed")) {
                selectedFilterCriteria.remove("Completed")
            }
            else {
                selectedFilterCriteria.add("Completed")
            }
        }
        requireView().findViewById<Button>(R.id.cancelledButton)?.setOnClickListener {
            it.isSelected = !it.isSelected
            if(selectedFilterCriteria.contains("Cancelled")) {
                selectedFilterCriteria.remove("Cancelled")
            }
            else {
                selectedFilterCriteria.add("Cancelled")
            }
        }

        // Each sort button maps to a key string, e.g. timerTypeButton sends "templateName"; only
        // the last one tapped is kept.
        requireView().findViewById<Button>(R.id.timerNameButton)?.setOnClickListener {
            unselectLastSelectedSortAndSelectNew(it)
            selectedSortCriteria = "timerName"
        }
        requireView().findViewById<Button>(R.id.timerTypeButton)?.setOnClickListener {
            unselectLastSelectedSortAndSelectNew(it)
            selectedSortCriteria = "templateName"
        }
        requireView().findViewById<Button>(R.id.startDateButton)?.setOnClickListener {
            unselectLastSelectedSortAndSelectNew(it)
            selectedSortCriteria = "startTime"
        }
        requireView().findViewById<Button>(R.id.endTimerButton)?.setOnClickListener {
            unselectLastSelectedSortAndSelectNew(it)
            selectedSortCriteria = "endTime"
        }
        requireView().findViewById<Button>(R.id.remainingButton)?.setOnClickListener {
            unselectLastSelectedSortAndSelectNew(it)
            selectedSortCriteria = "remainingTime"
        }
        requireView().findViewById<Button>(R.id.employeeButton)?.setOnClickListener {
            unselectLastSelectedSortAndSelectNew(it)
            selectedSortCriteria = "employee"
        }
    }

    /**
     * Clears the previous sort highlight, if any, then highlights and records the tapped button;
     * tapping the same button again leaves it selected.
     */
    private fun unselectLastSelectedSortAndSelectNew(view: View) {
        lastSelectedSortingCriteria?.isSelected = false
        view.isSelected = true
        lastSelectedSortingCriteria = view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return initDialog(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Sets the window to full screen again once the dialog starts, in addition to the call in
        // initDialog.
        this.dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun getTheme(): Int {
        // Tablets keep the default dialog theme; phones use DialogThemeTimers.
        if (isTablet) {
            return super.getTheme()
        }
        return R.style.DialogThemeTimers
    }

    private fun initDialog(dialog: Dialog): Dialog {
        // The window attributes are read, changed and written back so the window takes the fast
        // animation style.
        val layoutParams = dialog.window?.attributes
        layoutParams?.windowAnimations = R.style.FastDialogAnimation
        dialog.window?.attributes = layoutParams
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        dialog.window?.setDimAmount(0.0f)
        return dialog
    }

    private fun setupToolbar() {
        // The header is recolored only on phones running the SubOps flavor.
        if (!isTablet) {
            if (Flavor.isSubOps()) {
                context?.let {
                    val headerBackgroundColor = ContextCompat.getColor(it, R.color.colorPrimary)
                    val androidWhiteColor = ContextCompat.getColor(it, R.color.white)
                    requireView().findViewById<RelativeLayout>(R.id.relative_layout_toolbar)?.setBackgroundColor(headerBackgroundColor)
                    requireView().findViewById<TextView>(R.id.store_text_view)?.setTextColor(androidWhiteColor)
                    requireView().findViewById<TextView>(R.id.username_text_view)?.setTextColor(androidWhiteColor)
                    requireView().findViewById<RelativeLayout>(R.id.toolbar)?.setBackgroundColor(headerBackgroundColor)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.cancelTextView)?.setOnClickListener {
            ZYLog.logLine("Click on Close button [cancel_button]", TimersHistoryFiltersDialogFragment::class.java.simpleName, "")
            this.dismiss()
        }

        requireView().findViewById<TextView>(R.id.applyTextView)?.setOnClickListener {
            // The callback gets the same set object the toggle buttons change, not a copy.
            timersFilterCallback?.onApplyTapped(selectedOrder, selectedFilterCriteria, selectedSortCriteria)
            this.dismiss()
        }

        // Show the operator name only while the session has not expired
        if (!sessionManager.isExpiredSession()) {
            requireView().findViewById<TextView>(R.id.username_text_view)?.text = sessionManager.getSessionOperatorName()
        }

        // Set store number for all sessions
        requireView().findViewById<TextView>(R.id.store_text_view)?.text = context?.let {
            StoreManagerGoOps.currentStoreNumberForDisplay(it)
        }
    }

    /**
     * Gives SessionManager the portal session length in seconds when the app is connected to the
     * portal, and otherwise the stored user timeout.
     */
    override fun getOperatorSessionLength(): Int? {
        return if (Flavor.isConnectedToPortal()) {
            Utilities.getPortalUserSessionInSeconds()
        } else {
            UserDefaultManager.getUserSessionTimeOut()
        }
    }
}

/*
 * Shows a toolbar of filter chips, a search field, a clear button and edit-mode save and cancel
 * controls, all inflated into this RelativeLayout from one layout resource. The constructor's mode
 * decides the wiring: "CHECKLIST" shows every chip and sends clicks and typing to the single
 * OnFiltersClicked listener, while any other mode leaves the inflated views unwired. Callers drive
 * chip state through the setXActive methods, which keep eight booleans in step with text colours.
 * Once all eight are false the clear button goes back to its inactive look, but turning a chip on
 * never switches it to the active look, so callers must call setOrangeFilterIcon themselves.
 * clearFilters resets the flags, search text and colours in one pass and tells the listener.
 */
package com.bridabex.goops.checklist.views

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bridabex.accuops.debug.R
import com.bridabex.checklist.persistence.database.entity.ChecklistEditModeCancelClicked
import com.bridabex.checklist.utilities.bus.ChecklistMainBus
import com.bridabex.goops.subventory.SubWayApplication

import java.util.ArrayList

/**
 * Lint's ViewConstructor check is suppressed because the only constructor also takes mode, so this
 * view is built in code rather than inflated from XML.
 */
@SuppressLint("ViewConstructor")
class ToolbarFilter(context: Context, var mode: String) :
    RelativeLayout(context) {

    private val filters: ArrayList<String> = arrayListOf()
    /**
     * One flag per chip, set only by the matching setXActive call or cleared together by
     * clearFilters. filterActivationCheck reads all eight, so a new chip needs a flag here, a term
     * there and a reset in clearFilters.
     */
    var checklistA = false
    var myTasksA = false
    var statusA = false
    var locationA = false
    var timerA = false
    var typeA = false
    var severityA = false
    var complexityA = false

    /**
     * Receives all chip, search, save and clear events. It may be null or set after construction,
     * since every call site uses a safe call when the event fires. Cancel does not go through it.
     */
    var filterListener: OnFiltersClicked? = null
    /**
     * Assigned in init before inflate runs, because inflate passes this field to View.inflate;
     * swapping the two init lines would pass null.
     */
    private var mContext: Context? = null

    /**
     * Read each time a method or listener runs, not captured once, so a later setTablet changes
     * how edit mode and the search icon behave from then on.
     */
    private var isTablet = SubWayApplication.isTablet

    init {
        mContext = context
        inflate()
    }

    /**
     * Callbacks fired from the click handlers set up in setupChecklistFilter; the complexity chip
     * fires onDifficultFilterClicked.
     */
    interface OnFiltersClicked {
        fun onChecklistEditModeSaveClicked()
        fun onChecklistFilterClicked()
        /**
         * fromEditModeLayoutChange is false when the user taps the clear button; any other value
         * comes only from outside callers of clearFilters.
         */
        fun onClearClicked(fromEditModeLayoutChange: Boolean)
        fun onDifficultFilterClicked()
        fun onLocationFilterClicked()
        fun onMyTasksFilterClicked()
        /**
         * Called on every text edit with the full current text, including when clearFilters
         * empties the field in CHECKLIST mode.
         */
        fun onSearchFilterChanged(s: CharSequence?)
        fun onSeverityFilterClicked()
        fun onStatusFilterClicked()
        fun onTimeFilterClicked()
        fun onTypeFilterClicked()
    }

    /**
     * Attaches the layout with this view as parent, then wires it by mode. An unknown mode matches
     * neither branch and leaves the views as the layout declares them.
     */
    private fun inflate() {
        View.inflate(mContext, R.layout.filter_toolbar_checklist, this)

        when (mode) {
            "CHECKLIST" -> setupChecklistFilter()
            "PREPPING" -> setupPreppingFilter()
        }
    }

    /**
     * Only resets to the inactive icon and never turns it orange. Example: with statusA and timerA
     * true, setStatusActive(false) leaves timerA true and the icon untouched; a following
     * setTimerActive(false) makes all eight false and restores the green icon.
     */
    private fun filterActivationCheck() {
        if (!myTasksA && !checklistA && !statusA && !timerA && !typeA && !locationA && !severityA && !complexityA) {
            setGreenFilterIcon()
        }
    }

    /**
     * Every setXActive method works the same way: false restores the chip's colour state list,
     * true paints one fixed active colour, then the flag is written and the all-off check runs.
     * The chip lookup is null-safe, so the flag still changes if the view is missing.
     */
    fun setComplexityActive(isActive: Boolean) {
        when (isActive) {
            false -> {
                // A colour state list rather than a single colour, so the inactive chip takes
                // whatever per-state colours the resource defines.
                findViewById<TextView>(R.id.filterComplexity)?.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.btn_filter_text_color
                    )
                )

                complexityA = false
            }
            else -> {
                // A single colour, so an active chip shows the same colour in every view state.
                findViewById<TextView>(R.id.filterComplexity)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.filter_active
                    )
                )
                complexityA = true
            }
        }
        // Runs after the flag is written, so the check sees the new value.
        filterActivationCheck()
    }

    /**
     * Same pattern as setComplexityActive, for the time chip and timerA.
     */
    fun setTimerActive(isActive: Boolean) {
        when (isActive) {
            false -> {
                findViewById<TextView>(R.id.filterTime)?.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.btn_filter_text_color
                    )
                )

                timerA = false
            }
            else -> {
                findViewById<TextView>(R.id.filterTime)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.filter_active
                    )
                )
                timerA = true
            }
        }
        filterActivationCheck()
    }

    /**
     * Same pattern, for the status chip and statusA.
     */
    fun setStatusActive(isActive: Boolean) {
        when (isActive) {
            false -> {
                findViewById<TextView>(R.id.filterStatus)?.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.btn_filter_text_color
                    )
                )

                statusA = false
            }
            else -> {
                findViewById<TextView>(R.id.filterStatus)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.filter_active
                    )
                )
                statusA = true
            }
        }
        filterActivationCheck()
    }

    /**
     * Same pattern, for the location chip and locationA.
     */
    fun setLocationActive(isActive: Boolean) {
        when (isActive) {
            false -> {
                findViewById<TextView>(R.id.filterLocation)?.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.btn_filter_text_color
                    )
                )
                locationA = false
            }
            else -> {
                findViewById<TextView>(R.id.filterLocation)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.filter_active
                    )
                )
                locationA = true
            }
        }
        filterActivationCheck()
    }

    fun setMyTasksActive(isActive: Boolean) {
        // Here the when is an expression: the last value of the chosen branch becomes myTasksA,
        // which matches the direct assignments in the sibling setters.
        myTasksA = when (isActive) {
            false -> {
                findViewById<TextView>(R.id.filterMyTasks)?.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.btn_filter_text_color
                    )
                )
                false
            }
            else -> {
                findViewById<TextView>(R.id.filterMyTasks)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.filter_active
                    )
                )
                true
            }
        }
        filterActivationCheck()
    }

    fun setChecklistActive(isActive: Boolean) {
        when (isActive) {
            false -> {
                findViewById<TextView>(R.id.filterChecklist)?.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.btn_filter_text_color
                    )
                )

                checklistA = false
            }
            else -> {
                findViewById<TextView>(R.id.filterChecklist)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.filter_active
                    )
                )
                checklistA = true
            }
        }
        filterActivationCheck()
    }

    fun setTypeActive(isActive: Boolean) {
        when (isActive) {
            false -> {
                findViewById<TextView>(R.id.filterType)?.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.btn_filter_text_color
                    )
                )

                typeA = false
            }
            else -> {
                findViewById<TextView>(R.id.filterType)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.filter_active
                    )
                )
                typeA = true
            }
        }
        filterActivationCheck()
    }

    fun setSeverityActive(isActive: Boolean) {
        when (isActive) {
            false -> {
                findViewById<TextView>(R.id.filterSeverity)?.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.btn_filter_text_color
                    )
                )
                severityA = false
            }
            else -> {
                findViewById<TextView>(R.id.filterSeverity)?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.filter_active
                    )
                )
                severityA = true
            }
        }
        filterActivationCheck()
    }

    /**
     * Gives the clear button its active icon and colour. Nothing in this class calls it, so a
     * caller that activates a chip must call it to match.
     */
    fun setOrangeFilterIcon() {
        findViewById<Button>(R.id.btnClear)?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_checklist_filter_active,
            0,
            0,
            0
        )
        findViewById<Button>(R.id.btnClear)?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.filter_active
            )
        )
    }

    /**
     * Each hide method sets its chip to GONE. setupChecklistFilter makes every chip visible, so
     * these only take effect when called after construction. Hidden chips keep their click
     * listeners and flags.
     */
    fun hideMyTasksFilter() {
        findViewById<TextView>(R.id.filterMyTasks)?.visibility = View.GONE
    }

    fun hideChecklistFilter() {
        findViewById<TextView>(R.id.filterChecklist)?.visibility = View.GONE
    }

    fun hideStatusFilter() {
        findViewById<TextView>(R.id.filterStatus)?.visibility = View.GONE
    }

    fun hideLocationFIlter() {
        findViewById<TextView>(R.id.filterLocation)?.visibility = View.GONE
    }

    fun hideSeverityFilter() {
        findViewById<TextView>(R.id.filterSeverity)?.visibility = View.GONE
    }

    fun hideComplexityFilter() {
        findViewById<TextView>(R.id.filterComplexity)?.visibility = View.GONE
    }

    fun hideTimeFilter() {
        findViewById<TextView>(R.id.filterTime)?.visibility = View.GONE
    }

    fun hideTypeFilter() {
        findViewById<TextView>(R.id.filterType)?.visibility = View.GONE
    }

    /**
     * On phones the divider and the infoEditModeButtons image are swapped as well; on tablets only
     * the filter row and edit controls change.
     */
    fun enableChecklistEditMode() {
        // hide divider and show edit buttons
        if (!isTablet) {
            findViewById<View>(R.id.checkListDivider)?.visibility = View.GONE
            findViewById<ImageView>(R.id.infoEditModeButtons)?.visibility = View.VISIBLE
        }

        // The filter row is removed from the layout so the assigning-task text and the save and
        // cancel buttons take its place.
        findViewById<ConstraintLayout>(R.id.filterLayout)?.visibility = View.GONE
        findViewById<TextView>(R.id.checklistEditModeAssigningTaskText)?.visibility = View.VISIBLE
        findViewById<Button>(R.id.checklistEditModeSave)?.visibility = View.VISIBLE
        findViewById<Button>(R.id.checklistEditModeCancel)?.visibility = View.VISIBLE
    }

    /**
     * Mirror of enableChecklistEditMode. It does not clear filters or flags, so the chip state
     * from before edit mode shows again.
     */
    fun disableChecklistEditMode() {
        // show divider and hide edit buttons
        if (!isTablet) {
            findViewById<View>(R.id.checkListDivider)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.infoEditModeButtons)?.visibility = View.GONE
        }

        findViewById<ConstraintLayout>(R.id.filterLayout)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.checklistEditModeAssigningTaskText)?.visibility = View.GONE
        findViewById<Button>(R.id.checklistEditModeSave)?.visibility = View.GONE
        findViewById<Button>(R.id.checklistEditModeCancel)?.visibility = View.GONE
    }

    /**
     * The inactive look of the clear button, used by filterActivationCheck and clearFilters.
     */
    fun setGreenFilterIcon() {
        findViewById<Button>(R.id.btnClear)?.setCompoundDrawablesWithIntrinsicBounds(
            R.drawable.ic_checklist_filter_inactive,
            0,
            0,
            0
        )
        findViewById<Button>(R.id.btnClear)?.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.filter_text_color
            )
        )
    }

    /**
     * Overrides the value read from SubWayApplication at construction. It affects later edit-mode
     * toggles and focus losses, not views already shown.
     */
    fun setTablet(isTablet: Boolean) {
        this.isTablet = isTablet
    }

    /**
     * These return the chip views themselves, or null if the layout lacks them; there is no getter
     * for the my-tasks chip.
     */
    fun getComplexityPosition(): View? = findViewById<TextView>(R.id.filterComplexity)
    fun getTimePosition(): View? = findViewById<TextView>(R.id.filterTime)
    fun getStatusPosition(): View? = findViewById<TextView>(R.id.filterStatus)
    fun getLocationPosition(): View? = findViewById<TextView>(R.id.filterLocation)
    fun getChecklistPosition(): View? = findViewById<TextView>(R.id.filterChecklist)
    fun getSeverityPosition(): View? = findViewById<TextView>(R.id.filterSeverity)
    fun getTypePosition(): View? = findViewById<TextView>(R.id.filterType)

    /**
     * Runs once from the constructor. Calling it again would add a second TextWatcher to the
     * search field, so each keystroke would notify twice.
     */
    private fun setupChecklistFilter() {

        // Set visible here whatever the layout's defaults are, which is why the hide methods only
        // work afterwards.
        findViewById<TextView>(R.id.filterSeverity)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.filterStatus)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.filterComplexity)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.filterLocation)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.filterTime)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.filterChecklist)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.filterType)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.filterMyTasks)?.visibility = View.VISIBLE

        // Forward filter clicks to the listener
        findViewById<TextView>(R.id.filterStatus)?.setOnClickListener {
            filterListener?.onStatusFilterClicked()
        }
        findViewById<TextView>(R.id.filterSeverity)?.setOnClickListener {
            filterListener?.onSeverityFilterClicked()
        }
        findViewById<TextView>(R.id.filterLocation)?.setOnClickListener {
            filterListener?.onLocationFilterClicked()
        }
        findViewById<TextView>(R.id.filterComplexity)?.setOnClickListener {
            filterListener?.onDifficultFilterClicked()
        }
        findViewById<TextView>(R.id.filterTime)?.setOnClickListener {
            filterListener?.onTimeFilterClicked()
        }
        findViewById<TextView>(R.id.filterChecklist)?.setOnClickListener {
            filterListener?.onChecklistFilterClicked()
        }
        findViewById<TextView>(R.id.filterType)?.setOnClickListener {
            filterListener?.onTypeFilterClicked()
        }
        findViewById<TextView>(R.id.filterMyTasks)?.setOnClickListener {
            filterListener?.onMyTasksFilterClicked()
        }

        // Filter as you type
        findViewById<EditText>(R.id.searchEdit)?.let { editText ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                // Only this callback forwards, and it passes the whole text rather than the
                // changed range, so the listener can filter again from scratch each time.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    filterListener?.onSearchFilterChanged(s)
                }

                override fun afterTextChanged(s: Editable) {}
            })

            // Hide the search icon while focused; restore it when unfocused and empty
            findViewById<EditText>(R.id.searchEdit)?.setOnFocusChangeListener { view, gotfocus ->
                if (gotfocus) {
                    // setCompoundDrawables with nulls drops all four drawables.
                    findViewById<EditText>(R.id.searchEdit)?.setCompoundDrawables(null, null, null, null)
                } else if (!gotfocus) {
                    // The icon comes back only when the field is empty, so a field with typed text
                    // stays without an icon after focus leaves.
                    if (findViewById<EditText>(R.id.searchEdit)?.text?.length == 0) {
                        // Tablets get the gray icon and phones get search_filter, with isTablet
                        // read at the moment focus is lost.
                        var drawableFilterIcon = R.drawable.ic_search_filter_gray

                        if (!isTablet) {
                            drawableFilterIcon = R.drawable.search_filter
                        }

                        findViewById<EditText>(R.id.searchEdit)
                            ?.setCompoundDrawablesWithIntrinsicBounds(
                                drawableFilterIcon,
                                0,
                                0,
                                0
                            )
                    }
                }
            }
        }

        // Clear all filters
        findViewById<Button>(R.id.btnClear)?.setOnClickListener {
            // false marks this as a user tap and is passed through to onClearClicked.
            clearFilters(false)
        }

        // On checklist edit mode save and cancel btn clicked
        findViewById<Button>(R.id.checklistEditModeSave)?.setOnClickListener {
            filterListener?.onChecklistEditModeSaveClicked()
        }

        findViewById<Button>(R.id.checklistEditModeCancel)?.setOnClickListener {
            // Cancel goes out on the shared bus rather than to filterListener, so any bus
            // subscriber sees it; if the bus instance is null the tap does nothing.
            ChecklistMainBus.instance?.send(ChecklistEditModeCancelClicked())
        }
    }

    /**
     * Nothing is wired in this mode, so chips, search, clear and edit buttons do nothing when
     * tapped and keep their layout visibility.
     */
    private fun setupPreppingFilter() {

    }

    /**
     * clear all filters
     */
    fun clearFilters(fromEditModeLayoutChange: Boolean) {

        // The order is icon reset, flags, search text, listener call, then chip colours. The
        // listener therefore sees all flags false while the chips still show their old colours.
        setGreenFilterIcon()

        this.myTasksA = false
        this.checklistA = false
        this.statusA = false
        this.locationA = false
        this.timerA = false
        this.typeA = false
        this.severityA = false
        this.complexityA = false

        // In CHECKLIST mode this goes through the TextWatcher, so the listener gets
        // onSearchFilterChanged with empty text before onClearClicked.
        findViewById<EditText>(R.id.searchEdit)?.setText("")

        filterListener?.onClearClicked(fromEditModeLayoutChange)

        // Chip colours are reset directly rather than through setXActive, so filterActivationCheck
        // does not run again for each chip.
        findViewById<TextView>(R.id.filterSeverity)?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.btn_filter_text_color
            )
        )

        findViewById<TextView>(R.id.filterStatus)?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.btn_filter_text_color
            )
        )

        findViewById<TextView>(R.id.filterComplexity)?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.btn_filter_text_color
            )
        )

        findViewById<TextView>(R.id.filterLocation)?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.btn_filter_text_color
            )
        )

        findViewById<TextView>(R.id.filterChecklist)?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.btn_filter_text_color
            )
        )

        findViewById<TextView>(R.id.filterType)?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.btn_filter_text_color
            )
        )

        findViewById<TextView>(R.id.filterTime)?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.btn_filter_text_color
            )
        )

        findViewById<TextView>(R.id.filterMyTasks)?.setTextColor(
            ContextCompat.getColorStateList(
                context,
                R.color.btn_filter_text_color
            )
        )
    }

}

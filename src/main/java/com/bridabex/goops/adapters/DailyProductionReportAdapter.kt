/*
 * Drives an editable daily production report list in which each product row shows counts. In edit
 * mode, tapping a count opens a quantity popover anchored on that cell; its value is written back
 * into the DailyProductionItem, triggers the item's recalculations, rebinds the row and is
 * reported through the listener. Rows come from dailyProductionItems narrowed by searchQuery, and
 * every position passed around indexes that filtered list. Selecting a cell always goes through
 * scrollToPositionAndSelectView, which smooth-scrolls the row near the top, waits for scrolling to
 * stop and then calls selectValueView; the popover's previous and next buttons re-enter that path
 * through goToPreviousCell and goToNextCell. While editing in edit mode an extra footer row
 * follows the items, and scroll listeners hide popovers on drag and end editing once that footer
 * is off screen.
 */
package com.bridabex.goops.adapters

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.bridabex.goops.R
import com.bridabex.goops.inventory.FormattingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.views.popover.DailyProductionItemDetailsPopoverManager
import com.bridabex.goops.views.popover.DailyProductionQuantityPopoverManager
import com.bridabex.inventory.model.DailyProductionItem
import java.util.Date

/**
 * Both popover managers may be null; every use goes through ?., so the adapter then just shows
 * rows and taps on cells open nothing. The recyclerView is kept to add and remove scroll listeners
 * and to build the smooth scroller. linearLayoutManager must be the one attached to it, since
 * views are looked up and scrolls are started through it.
 */
class DailyProductionReportAdapter(
    private val recyclerView: RecyclerView,
    val linearLayoutManager: LinearLayoutManager,
    val dailyProductionItemDetailsPopoverManager: DailyProductionItemDetailsPopoverManager?,
    val dailyProductionQuantityPopoverManager: DailyProductionQuantityPopoverManager?,
    val dailyProductionReportAdapterListener: DailyProductionReportAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Names the five editable cells of a row. The value picks the TextView in selectValueView,
     * sets the popover's range, and drives the order used by goToNextCell and goToPreviousCell.
     */
    enum class ValueType {
        BadLabels,
        EveningLeft,
        MorningLeft,
        CarryOver,
        ThrowAway
    }

    enum class NavigationDirection {
        Automatic,
        Horizontal,
        Vertical
    }
    /**
     * Fixed at construction from UserDefaultManager, so a changed preference takes effect only for
     * a newly built adapter.
     */
    private val navigationDirection: NavigationDirection

    enum class ManualFields {
        CarryOverAndThrowAway,
        CarryOver,
        ThrowAway
    }
    /**
     * Read from UserDefaultManager once at construction, like navigationDirection.
     */
    private val manualFields: ManualFields

    /**
     * Implemented by the hosting screen. onCellSelected fires each time a quantity popover is
     * about to open, hideKeyboard is called only from the no-products row, and onItemModified
     * follows every value change with the filtered position and the changed item.
     */
    interface DailyProductionReportAdapterListener {
        fun onCellSelected()
        fun hideKeyboard()
        fun onItemModified(position: Int, dailyProductionNomeItem: DailyProductionItem)
    }

    /**
     * Single scroller reused by scrollToPositionAndSelectView; each call sets a new targetPosition
     * before starting it.
     */
    private val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
        private val MILLISECONDS_PER_INCH = 100f
        // SNAP_TO_START puts the target row at the top of the list instead of scrolling only until
        // it becomes visible.
        override fun getVerticalSnapPreference(): Int {
            return SNAP_TO_START
        }

        // Returns milliseconds per pixel: 100 divided by the screen density. At 480 dpi one pixel
        // takes about 0.21 ms, so a 1000-pixel scroll lasts about 208 ms. Without DisplayMetrics
        // it divides by 1.
        override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
            return MILLISECONDS_PER_INCH / (displayMetrics?.densityDpi ?: 1)
        }
    }

    /**
     * Switches rows between the read-only layout and the editable layout. Setting it rebinds every
     * row and, together with isEditing, decides whether the footer row is counted.
     */
    var isEditMode = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * True while a cell is being edited or navigated to; the footer row exists only when both this
     * and isEditMode are true.
     */
    private var isEditing = false
    fun setEditing(value: Boolean) {
        // Use this method instead of simply setting the property, because when in edit mode,
        // the progress row needs to be refreshed.
        this.isEditing = value
        // The footer slot is the position right after the last filtered item, so with 5 items it
        // is position 5. Nothing is notified when the filtered list is empty, since position 0
        // then holds the no-products row.
        if (this.filteredDailyProductionItems.isNotEmpty()) {
            notifyItemChanged(this.filteredDailyProductionItems.size)
        }
    }

    /**
     * The full unfiltered list. Filtering keeps the same item objects, so the popover callbacks
     * mutate these items in place and the caller's objects see the edits.
     */
    var dailyProductionItems: List<DailyProductionItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Added each time the quantity popover opens and removed before programmatic scrolls, so only
     * the user's own drags close the popover and the keyboard.
     */
    private val keyboardDismissingListener = object : RecyclerView.OnScrollListener() {
        // Makes the hide calls run once per drag: the flag is set on the first DRAGGING report and
        // cleared when scrolling goes idle.
        private var isKeyboardDismissedByScroll = false
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    isKeyboardDismissedByScroll = false
                    // Runs only when a quantity popover manager exists and its popover is
                    // currently closed.
                    if (dailyProductionQuantityPopoverManager != null && !dailyProductionQuantityPopoverManager.isShowing) {
                        // The quantity popover is hidden: stop editing once the progress row
                        // is no longer on screen.
                        val progressRowViewHolder = linearLayoutManager.findViewByPosition(filteredDailyProductionItems.size)
                        // findViewByPosition returns null when the footer row is not laid out, for
                        // example after scrolling back to the top. Ending editing then drops the
                        // footer from getItemCount.
                        if (progressRowViewHolder == null) {
                            setEditing(false)
                        }
                    }

                }
                RecyclerView.SCROLL_STATE_DRAGGING -> {
                    // Until the next idle state, later DRAGGING reports skip the hide calls, so
                    // the animations are not restarted.
                    if (!isKeyboardDismissedByScroll) {
                        dailyProductionItemDetailsPopoverManager?.hideWithAnimation()
                        dailyProductionQuantityPopoverManager?.hideWithKeyboardWithAnimation()
                        isKeyboardDismissedByScroll = !isKeyboardDismissedByScroll
                    }
                }
            }
        }
    }

    init {
        // This listener stays registered for the adapter's lifetime, unlike
        // keyboardDismissingListener, so the details popover closes on any drag even when no cell
        // is being edited.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        dailyProductionItemDetailsPopoverManager?.hideWithAnimation()
                    }
                }
            }
        })

        // Any stored value other than the two exact strings selects Automatic.
        navigationDirection = when (UserDefaultManager.inventoryManagementNavigationDirection) {
            "Horizontal" -> NavigationDirection.Horizontal
            "Vertical" -> NavigationDirection.Vertical
            else -> NavigationDirection.Automatic
        }

        // Any other stored value falls back to CarryOverAndThrowAway.
        manualFields = when (UserDefaultManager.inventoryManagementFillFieldManually) {
            "Carry-Over" -> ManualFields.CarryOver
            "Throw-Away" -> ManualFields.ThrowAway
            else -> ManualFields.CarryOverAndThrowAway
        }
    }

    /**
     * Changing the filter shifts positions, and both popovers point at cells by position. They are
     * therefore closed and editing ends before the rows are rebound.
     */
    var searchQuery: String = ""
        set(value) {
            field = value
            dailyProductionQuantityPopoverManager?.hideWithAnimation()
            dailyProductionItemDetailsPopoverManager?.hideWithAnimation()
            setEditing(false)
            notifyDataSetChanged()
        }

    /**
     * Recomputed on every access, so it always reflects the current query and list. A match is a
     * case-insensitive substring of the name; for example, query "bag" keeps "Baguette". A blank
     * query returns dailyProductionItems itself.
     */
    val filteredDailyProductionItems: List<DailyProductionItem>
        get() {
            return if (this.searchQuery.isNullOrBlank()) {
                this.dailyProductionItems
            } else {
                this.dailyProductionItems.filter {
                    it.name.contains(this.searchQuery, true)
                }
            }
        }

    /**
     * Closes both popovers; the quantity one also hides the keyboard.
     */
    fun hidePopovers() {
        this.dailyProductionItemDetailsPopoverManager?.hideWithAnimation()
        this.dailyProductionQuantityPopoverManager?.hideWithKeyboardWithAnimation()
    }

    /**
     * Opens the quantity popover on a cell. value is the current number, maxValue is the upper
     * bound handed to the popover, and onValueChanged writes a new number back into the item.
     * currentPosition and currentValueType are kept so the popover's previous and next buttons can
     * move on from this cell.
     */
    private fun showQuantityPopover(
        view: View,
        value: Int?,
        maxValue: Int?,
        currentPosition: Int,
        currentValueType: ValueType,
        onValueChanged: (value: Int?) -> Unit
    ) {
        // Editing is switched on first so the footer row is in place, then the host is told a cell
        // was selected.
        this.setEditing(true)
        dailyProductionReportAdapterListener.onCellSelected()
        // A popover already open elsewhere is closed first; the new one is shown only in the
        // completion callback, once the hide animation ends.
        dailyProductionQuantityPopoverManager?.hideWithAnimation {
            dailyProductionQuantityPopoverManager?.showWithAnimationCenteredOnTopOfView(
                view,
                value,
                maxValue,
                object : DailyProductionQuantityPopoverManager.DailyProductionQuantityPopoverListener {
                    override fun onValueChanged(value: Int?) {
                        onValueChanged(value)
                    }

                    // Previous and next navigate from the cell this popover was opened on, not
                    // from wherever the list is scrolled now.
                    override fun onPreviousSelected() {
                        goToPreviousCell(currentPosition, currentValueType)
                    }

                    override fun onNextSelected() {
                        goToNextCell(currentPosition, currentValueType)
                    }

                    override fun onDoneSelected() {
                        // Done ends editing, which can drop the footer row, and closes the popover
                        // together with the keyboard.
                        setEditing(false)
                        dailyProductionQuantityPopoverManager?.hideWithKeyboardWithAnimation()
                    }

                    // Plus and minus are passed straight to the manager.
                    override fun onPlusSelected() {
                        dailyProductionQuantityPopoverManager?.incrementClicked()
                    }

                    override fun onMinusSelected() {
                        dailyProductionQuantityPopoverManager?.decrementClicked()
                    }
                }
            )
            // Only call this method AFTER dailyProductionQuantityPopoverManager has been shown.
            this.recyclerView.removeOnScrollListener(this.keyboardDismissingListener)
            // Removing before adding keeps the listener registered at most once.
            // scrollToPositionAndSelectView removes it, and each opening of the popover adds it
            // again.
            this.recyclerView.addOnScrollListener(this.keyboardDismissingListener)
        }
    }

    /**
     * Opens the popover on one cell of a row that must already be laid out: findViewByPosition
     * returns null for an off-screen row, and then nothing opens. calledOnNext matters only for
     * the carry-over and throw-away cells, where it tells which way to skip a disabled cell.
     */
    private fun selectValueView(position: Int, valueType: ValueType, calledOnNext: Boolean) {
        // position indexes the filtered list, the same index the row was bound with.
        val dailyProductionItem = this.filteredDailyProductionItems[position]
        when (valueType) {
            ValueType.BadLabels -> {
                val dailyProductionItemViewAtPosition = this.linearLayoutManager.findViewByPosition(position)
                val dailyProductionItemBadLabelsTextViewAtPosition = dailyProductionItemViewAtPosition?.findViewById<TextView>(
                    R.id.text_daily_production_item_bad_labels)
                dailyProductionItemBadLabelsTextViewAtPosition?.let {
                    // The bad labels count is capped by made.
                    showQuantityPopover(
                        it,
                        dailyProductionItem.actualBadLabels,
                        dailyProductionItem.made,
                        position,
                        valueType
                    ) {
                        // Both recalculate methods run before the row is rebound, so the row also
                        // shows the values derived from the new count.
                        dailyProductionItem.userBadLabels = it
                        dailyProductionItem.recalculateEveningLeft()
                        dailyProductionItem.recalculateMorningLeft()
                        this.notifyItemChanged(position)
                        this.dailyProductionReportAdapterListener.onItemModified(position, dailyProductionItem)
                    }
                }
            }
            ValueType.EveningLeft -> {
                val dailyProductionItemViewAtPosition = this.linearLayoutManager.findViewByPosition(position)
                val dailyProductionItemAvailableTextViewAtPosition = dailyProductionItemViewAtPosition?.findViewById<TextView>(
                    R.id.text_daily_production_item_evening_left)
                dailyProductionItemAvailableTextViewAtPosition?.let {
                    // Evening left is capped by available.
                    showQuantityPopover(
                        it,
                        dailyProductionItem.eveningLeft,
                        dailyProductionItem.available,
                        position,
                        valueType
                    ) {
                        dailyProductionItem.eveningLeft = it
                        // Stamps the time of this entry on the item.
                        dailyProductionItem.eveningLeftDate = Date()
                        this.notifyItemChanged(position)
                        this.dailyProductionReportAdapterListener.onItemModified(position, dailyProductionItem)
                    }
                }
            }
            ValueType.MorningLeft -> {
                val dailyProductionItemViewAtPosition = this.linearLayoutManager.findViewByPosition(position)
                val dailyProductionItemMorningLeftTextViewAtPosition = dailyProductionItemViewAtPosition?.findViewById<TextView>(
                    R.id.text_daily_production_item_morning_left)
                dailyProductionItemMorningLeftTextViewAtPosition?.let {
                    // Morning left is also capped by available.
                    showQuantityPopover(
                        it,
                        dailyProductionItem.morningLeft,
                        dailyProductionItem.available,
                        position,
                        valueType
                    ) {
                        dailyProductionItem.morningLeft = it
                        // Carry-over and throw-away are recalculated from the new morning left
                        // before the row is rebound.
                        dailyProductionItem.recalculateCarryOverAndThrowAway()
                        this.notifyItemChanged(position)
                        this.dailyProductionReportAdapterListener.onItemModified(position, dailyProductionItem)
                    }
                }
            }
            ValueType.CarryOver -> {
                val dailyProductionItemViewAtPosition = this.linearLayoutManager.findViewByPosition(position)
                val dailyProductionItemCarryOverTextViewAtPosition = dailyProductionItemViewAtPosition?.findViewById<TextView>(
                    R.id.text_daily_production_item_carry_over)
                dailyProductionItemCarryOverTextViewAtPosition?.let {
                    // isEnabled was set in bind from isCarriableOver, and a disabled cell is
                    // skipped in the travel direction. For example, in Automatic mode, next from
                    // MorningLeft reaches a disabled CarryOver, moves on to ThrowAway, which is
                    // disabled too, and lands on the next row's MorningLeft.
                    if (!it.isEnabled) {
                        // If "it" is disabled, go to the next or previous cell (based on calledOnNext).
                        if (calledOnNext) {
                            goToNextCell(position, valueType)
                        } else {
                            goToPreviousCell(position, valueType)
                        }
                    } else {
                        // Both carry-over and throw-away are capped by the item's morningLeft.
                        showQuantityPopover(
                            it,
                            dailyProductionItem.carryOver,
                            dailyProductionItem.morningLeft,
                            position,
                            valueType
                        ) {
                            dailyProductionItem.carryOver = it
                            dailyProductionItem.recalculateThrowAwayAndMorningLeft()
                            // After the recalculation, the popover's upper bound is refreshed
                            // without reopening it. It is morningLeft when that is set; otherwise
                            // it is available minus throwAway, with null counted as 0. For
                            // example, available 12 and throwAway 3 give 9.
                            this.dailyProductionQuantityPopoverManager?.maxValue = (dailyProductionItem.morningLeft
                                ?: dailyProductionItem.available - (dailyProductionItem.throwAway?.toInt() ?: 0)
                            )
                            this.notifyItemChanged(position)
                            this.dailyProductionReportAdapterListener.onItemModified(position, dailyProductionItem)
                        }
                    }

                }
            }
            ValueType.ThrowAway -> {
                val dailyProductionItemViewAtPosition = this.linearLayoutManager.findViewByPosition(position)
                val dailyProductionItemThrowAwayTextViewAtPosition = dailyProductionItemViewAtPosition?.findViewById<TextView>(
                    R.id.text_daily_production_item_throw_away)
                dailyProductionItemThrowAwayTextViewAtPosition?.let {
                    // Same skip as for carry-over. Going back from a disabled throw-away in
                    // Automatic mode visits carry-over, also disabled, and then the same row's
                    // morning left.
                    if (!it.isEnabled) {
                        // If "it" is disabled, go to the next or previous cell (based on calledOnNext).
                        if (calledOnNext) {
                            goToNextCell(position, valueType)
                        } else {
                            goToPreviousCell(position, valueType)
                        }
                    } else {
                        showQuantityPopover(
                            it,
                            dailyProductionItem.throwAway,
                            dailyProductionItem.morningLeft,
                            position,
                            valueType
                        ) {
                            dailyProductionItem.throwAway = it
                            dailyProductionItem.recalculateCarryOverAndMorningLeft()
                            // Mirrors the carry-over case, subtracting carryOver from available
                            // when morningLeft is null.
                            this.dailyProductionQuantityPopoverManager?.maxValue = (dailyProductionItem.morningLeft
                                ?: dailyProductionItem.available - (dailyProductionItem.carryOver?.toInt() ?: 0)
                            )
                            this.notifyItemChanged(position)
                            this.dailyProductionReportAdapterListener.onItemModified(position, dailyProductionItem)
                        }
                    }
                }
            }
        }
    }

    /**
     * Entry point for selecting a cell, whether from a tap or from navigation. The row is scrolled
     * near the top first, because selectValueView can only anchor the popover on a row that is
     * laid out.
     */
    private fun scrollToPositionAndSelectView(position: Int, valueType: ValueType, calledOnNext: Boolean = false) {
        // Turning editing on here adds the footer row in edit mode before the scroll starts. The
        // open popovers are closed because their cells are about to move.
        this.setEditing(true)
        this.dailyProductionItemDetailsPopoverManager?.hideWithAnimation()
        this.dailyProductionQuantityPopoverManager?.hideWithAnimation()

        // Set by the one-shot listener on any non-idle state. The delayed check below reads it to
        // tell whether a scroll actually happened.
        var didStartScrolling = false
        val scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // The first idle state removes this listener and opens the popover on the row that
                // has now settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.removeOnScrollListener(this)
                    this@DailyProductionReportAdapter.selectValueView(position, valueType, calledOnNext)
                } else {
                    didStartScrolling = true
                }
            }
        }

        this.recyclerView.addOnScrollListener(scrollListener)
        // Do not allow keyboard to be dismissed when scrolling.
        this.recyclerView.removeOnScrollListener(this.keyboardDismissingListener)
        // Targets the row above so that it sits at the top with the selected row just below it.
        // For example, selecting row 7 scrolls row 6 to the top, while row 0 targets itself.
        val positionOfScrollerWithPadding = if (position > 0) {
            position - 1
        } else {
            position
        }
        this.smoothScroller.targetPosition = positionOfScrollerWithPadding
        this.linearLayoutManager.startSmoothScroll(smoothScroller)

        // If the target is already in place, the scroller may report no state change. After 50 ms,
        // a scroll that never started is treated as finished: the listener is dropped and the cell
        // is selected directly.
        Handler().postDelayed({
            if (!didStartScrolling) {
                recyclerView.removeOnScrollListener(scrollListener)
                selectValueView(position, valueType, calledOnNext)
            }
        }, 50)
    }

    /**
     * Moves to the cell after the given one in the configured order, passing calledOnNext as true.
     * Where no move applies, such as on the last row, nothing happens and the current popover
     * stays as it is.
     */
    fun goToNextCell(currentPosition: Int, currentValueType: ValueType) {
        when (navigationDirection) {
            // Automatic: bad labels leads to morning left, then carry-over, throw-away and the
            // next row's morning left. Evening left has its own path, going straight down to the
            // next row's evening left.
            NavigationDirection.Automatic -> {
                when (currentValueType) {
                    ValueType.BadLabels -> scrollToPositionAndSelectView(currentPosition, ValueType.MorningLeft, true)
                    ValueType.EveningLeft -> if (currentPosition < this.filteredDailyProductionItems.size - 1) { scrollToPositionAndSelectView(currentPosition + 1, ValueType.EveningLeft, true) }
                    ValueType.MorningLeft -> scrollToPositionAndSelectView(currentPosition, ValueType.CarryOver, true)
                    ValueType.CarryOver -> scrollToPositionAndSelectView(currentPosition, ValueType.ThrowAway, true)
                    ValueType.ThrowAway -> if (currentPosition < this.filteredDailyProductionItems.size - 1) { scrollToPositionAndSelectView(currentPosition + 1, ValueType.MorningLeft, true) }
                }
            }
            // Horizontal walks every cell of a row: bad labels, evening left, morning left,
            // carry-over, throw-away. It then wraps to the next row's evening left, not its bad
            // labels.
            NavigationDirection.Horizontal -> {
                when (currentValueType) {
                    ValueType.BadLabels -> scrollToPositionAndSelectView(currentPosition, ValueType.EveningLeft, true)
                    ValueType.EveningLeft -> scrollToPositionAndSelectView(currentPosition, ValueType.MorningLeft, true)
                    ValueType.MorningLeft -> scrollToPositionAndSelectView(currentPosition, ValueType.CarryOver, true)
                    ValueType.CarryOver -> scrollToPositionAndSelectView(currentPosition, ValueType.ThrowAway, true)
                    ValueType.ThrowAway -> if (currentPosition < this.filteredDailyProductionItems.size - 1) { scrollToPositionAndSelectView(currentPosition + 1, ValueType.EveningLeft, true) }
                }
            }
            // Vertical stays in the same column and moves one row down; on the last row nothing
            // happens.
            NavigationDirection.Vertical -> {
                if (currentPosition < this.filteredDailyProductionItems.size - 1) {
                    when (currentValueType) {
                        ValueType.BadLabels -> scrollToPositionAndSelectView(currentPosition + 1, ValueType.BadLabels, true)
                        ValueType.EveningLeft -> scrollToPositionAndSelectView(currentPosition + 1, ValueType.EveningLeft, true)
                        ValueType.MorningLeft -> scrollToPositionAndSelectView(currentPosition + 1, ValueType.MorningLeft, true)
                        ValueType.CarryOver -> scrollToPositionAndSelectView(currentPosition + 1, ValueType.CarryOver, true)
                        ValueType.ThrowAway -> scrollToPositionAndSelectView(currentPosition + 1, ValueType.ThrowAway, true)
                    }
                }
            }
        }
    }

    /**
     * Reverse of goToNextCell. calledOnNext keeps its default of false, so disabled cells are
     * skipped backwards.
     */
    fun goToPreviousCell(currentPosition: Int, currentValueType: ValueType) {
        when (navigationDirection) {
            // Automatic: carry-over and throw-away step back within the row. Bad labels and
            // morning left jump to the previous row's throw-away, and evening left to the previous
            // row's evening left; on row 0 those jumps do nothing.
            NavigationDirection.Automatic -> {
                when (currentValueType) {
                    ValueType.BadLabels -> if (currentPosition > 0) { scrollToPositionAndSelectView(currentPosition - 1, ValueType.ThrowAway) }
                    ValueType.EveningLeft -> if (currentPosition > 0) { scrollToPositionAndSelectView(currentPosition - 1, ValueType.EveningLeft) }
                    ValueType.MorningLeft -> if (currentPosition > 0) { scrollToPositionAndSelectView(currentPosition - 1, ValueType.ThrowAway) }
                    ValueType.CarryOver -> scrollToPositionAndSelectView(currentPosition, ValueType.MorningLeft)
                    ValueType.ThrowAway -> scrollToPositionAndSelectView(currentPosition, ValueType.CarryOver)
                }
            }
            // Horizontal: bad labels and evening left wrap to the previous row's throw-away, while
            // the other cells step one to the left in the same row.
            NavigationDirection.Horizontal -> {
                when (currentValueType) {
                    ValueType.BadLabels -> if (currentPosition > 0) { scrollToPositionAndSelectView(currentPosition - 1, ValueType.ThrowAway) }
                    ValueType.EveningLeft -> if (currentPosition > 0) { scrollToPositionAndSelectView(currentPosition - 1, ValueType.ThrowAway) }
                    ValueType.MorningLeft -> scrollToPositionAndSelectView(currentPosition, ValueType.EveningLeft)
                    ValueType.CarryOver -> scrollToPositionAndSelectView(currentPosition, ValueType.MorningLeft)
                    ValueType.ThrowAway -> scrollToPositionAndSelectView(currentPosition, ValueType.CarryOver)
                }
            }
            // Vertical moves one row up in the same column; on row 0 nothing happens.
            NavigationDirection.Vertical -> {
                if (currentPosition > 0) {
                    when (currentValueType) {
                        ValueType.BadLabels -> scrollToPositionAndSelectView(currentPosition - 1, ValueType.BadLabels)
                        ValueType.EveningLeft -> scrollToPositionAndSelectView(currentPosition - 1, ValueType.EveningLeft)
                        ValueType.MorningLeft -> scrollToPositionAndSelectView(currentPosition - 1, ValueType.MorningLeft)
                        ValueType.CarryOver -> scrollToPositionAndSelectView(currentPosition - 1, ValueType.CarryOver)
                        ValueType.ThrowAway -> scrollToPositionAndSelectView(currentPosition - 1, ValueType.ThrowAway)
                    }
                }
            }
        }
    }

    /**
     * Three view types. Type 3 is the single no-products row shown when the filtered list is
     * empty, 1 is an item row, and 2 is any position past the items, which is the footer. For
     * example, with 4 items and the footer counted, positions 0 to 3 give 1 and position 4 gives
     * 2.
     */
    override fun getItemViewType(position: Int): Int {
        return if (this.filteredDailyProductionItems.isEmpty()) {
            3
        } else if (position < this.filteredDailyProductionItems.size) {
            1
        } else {
            2
        }
    }

    /**
     * Type 2, and any other unlisted type, inflate the footer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_daily_production_report,
                    parent,
                    false
                )
                DailyProductionItemViewHolder(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_daily_production_report_no_products,
                    parent,
                    false
                )
                DailyProductionNoProductsViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(
                    R.layout.list_item_daily_production_report_footer,
                    parent,
                    false
                )
                DailyProductionFooterViewHolder(view)
            }
        }
    }

    /**
     * Only item rows need binding; the footer and no-products holders set up their tap handling
     * once, in their init blocks.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is DailyProductionItemViewHolder -> {
                holder.bind(this.filteredDailyProductionItems[position], position)
            }
        }
    }

    /**
     * An empty filtered list still shows one row, the no-products message. Otherwise the footer
     * adds a row only while isEditMode and isEditing are both true; for example, 5 items give 6
     * rows while editing in edit mode and 5 otherwise.
     */
    override fun getItemCount(): Int {
        return if (this.filteredDailyProductionItems.isEmpty()) {
            1
        } else {
            this.filteredDailyProductionItems.size + if (isEditMode && this.isEditing) { 1 } else { 0 }
        }
    }

    /**
     * Holds one item row. bind looks every view up by id on each call, and each mode branch sets
     * the colors, visibility and click listeners the other branch changes, because a recycled row
     * may carry state from another item or mode.
     */
    inner class DailyProductionItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(dailyProductionItem: DailyProductionItem, position: Int) {
            itemView.findViewById<TextView>(R.id.text_daily_production_item_product_name).text = dailyProductionItem.name
            itemView.findViewById<TextView>(R.id.text_daily_production_item_made).text = FormattingManager.integerFormat.format(dailyProductionItem.made)
            // The carried-over figure gets a leading plus, so 4 shows as "+4"; it is left blank
            // when it is 0.
            itemView.findViewById<TextView>(R.id.text_daily_production_item_carried_over_from_previous_day).text = if (dailyProductionItem.carriedOverFromPreviousDay != 0) { "+" + FormattingManager.integerFormat.format(dailyProductionItem.carriedOverFromPreviousDay) } else { "" }
            itemView.findViewById<TextView>(R.id.text_daily_production_item_bad_labels).text = FormattingManager.integerFormat.format(dailyProductionItem.actualBadLabels)
            // A null value is shown as an empty cell, not as 0.
            itemView.findViewById<TextView>(R.id.text_daily_production_item_evening_left).text = dailyProductionItem.eveningLeft?.let {FormattingManager.integerFormat.format(it) } ?: ""
            itemView.findViewById<TextView>(R.id.text_daily_production_item_morning_left).text = dailyProductionItem.morningLeft?.let { FormattingManager.integerFormat.format(it) } ?: ""
            itemView.findViewById<TextView>(R.id.text_daily_production_item_carry_over).text = dailyProductionItem.carryOver?.let { FormattingManager.integerFormat.format(it) } ?: ""
            itemView.findViewById<TextView>(R.id.text_daily_production_item_throw_away).text = dailyProductionItem.throwAway?.let { FormattingManager.integerFormat.format(it) } ?: ""

            // Read-only layout: shelf life and sales columns are visible, the editable cells do
            // nothing on tap, and row backgrounds alternate by position.
            if (!this@DailyProductionReportAdapter.isEditMode) {
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_shelf_life).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_made).setBackgroundColor(Color.TRANSPARENT)
                itemView.findViewById<TextView>(R.id.text_daily_production_item_made).setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_packages_sold).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_sales_amount).visibility = View.VISIBLE
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_carry_over).setBackgroundColor(Color.TRANSPARENT)
                itemView.findViewById<TextView>(R.id.text_daily_production_item_carry_over).setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_throw_away).setBackgroundColor(Color.TRANSPARENT)
                itemView.findViewById<TextView>(R.id.text_daily_production_item_throw_away).setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                // shelfLife is divided by 60 and then by 24, so 4320 is shown as 3.
                itemView.findViewById<TextView>(R.id.text_daily_production_item_shelf_life).text = FormattingManager.integerFormat.format(dailyProductionItem.shelfLife / 60 / 24)
                // Listeners from an earlier edit-mode binding of this recycled view are cleared.
                itemView.findViewById<TextView>(R.id.text_daily_production_item_bad_labels).setOnClickListener(null)
                itemView.findViewById<TextView>(R.id.text_daily_production_item_evening_left).setOnClickListener(null)
                itemView.findViewById<TextView>(R.id.text_daily_production_item_morning_left).setOnClickListener(null)
                itemView.findViewById<TextView>(R.id.text_daily_production_item_packages_sold).text = dailyProductionItem.packagesSold?.let { FormattingManager.integerFormat.format(it) }
                itemView.findViewById<TextView>(R.id.text_daily_production_item_sales_amount).text = dailyProductionItem.salesAmount?.let { FormattingManager.getPriceFormat().format(it) }
                itemView.findViewById<TextView>(R.id.text_daily_production_item_carry_over).setOnClickListener(null)
                itemView.findViewById<TextView>(R.id.text_daily_production_item_throw_away).setOnClickListener(null)
                // Even positions get the light background and odd ones the dark, counted in the
                // filtered list.
                itemView.findViewById<ConstraintLayout>(R.id.layout_daily_production_item_background).setBackgroundColor(ContextCompat.getColor(itemView.context, if (position % 2 == 0) { R.color.app_list_row_background_light } else { R.color.app_list_row_background_dark }))
                itemView.findViewById<ImageView>(R.id.image_daily_production_item_product_checkmark).visibility = View.INVISIBLE
            } else {
                // Edit layout: made is tinted as a pre-filled value, the shelf life and sales
                // columns are hidden, and every row uses the light background.
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_shelf_life).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_made).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.daily_production_report_pre_filled_value))
                itemView.findViewById<TextView>(R.id.text_daily_production_item_made).setTextColor(ContextCompat.getColor(itemView.context, R.color.daily_production_report_pre_filled_value_text))
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_packages_sold).visibility = View.GONE
                itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_sales_amount).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.layout_daily_production_item_background).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.app_list_row_background_light))
                // Each cell's tap captures this bind's position and starts the scroll-and-select
                // path for that cell.
                itemView.findViewById<TextView>(R.id.text_daily_production_item_bad_labels).setOnClickListener { this@DailyProductionReportAdapter.scrollToPositionAndSelectView(position, ValueType.BadLabels) }
                itemView.findViewById<TextView>(R.id.text_daily_production_item_evening_left).setOnClickListener { this@DailyProductionReportAdapter.scrollToPositionAndSelectView(position, ValueType.EveningLeft) }
                itemView.findViewById<TextView>(R.id.text_daily_production_item_morning_left).setOnClickListener { this@DailyProductionReportAdapter.scrollToPositionAndSelectView(position, ValueType.MorningLeft) }
                itemView.findViewById<TextView>(R.id.text_daily_production_item_carry_over).setOnClickListener { this@DailyProductionReportAdapter.scrollToPositionAndSelectView(position, ValueType.CarryOver) }
                itemView.findViewById<TextView>(R.id.text_daily_production_item_throw_away).setOnClickListener { this@DailyProductionReportAdapter.scrollToPositionAndSelectView(position, ValueType.ThrowAway) }
                // selectValueView checks the isEnabled value set here to skip carry-over and
                // throw-away during navigation. Both cells then also take the pre-filled colors.
                if (!dailyProductionItem.isCarriableOver) {
                    itemView.findViewById<TextView>(R.id.text_daily_production_item_carry_over).isEnabled = false
                    itemView.findViewById<TextView>(R.id.text_daily_production_item_throw_away).isEnabled = false
                    itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_carry_over).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.daily_production_report_pre_filled_value))
                    itemView.findViewById<TextView>(R.id.text_daily_production_item_carry_over).setTextColor(ContextCompat.getColor(itemView.context, R.color.daily_production_report_pre_filled_value_text))
                    itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_throw_away).setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.daily_production_report_pre_filled_value))
                    itemView.findViewById<TextView>(R.id.text_daily_production_item_throw_away).setTextColor(ContextCompat.getColor(itemView.context, R.color.daily_production_report_pre_filled_value_text))
                } else {
                    itemView.findViewById<TextView>(R.id.text_daily_production_item_carry_over).isEnabled = true
                    itemView.findViewById<TextView>(R.id.text_daily_production_item_throw_away).isEnabled = true
                    itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_carry_over).setBackgroundColor(Color.TRANSPARENT)
                    itemView.findViewById<TextView>(R.id.text_daily_production_item_carry_over).setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                    itemView.findViewById<RelativeLayout>(R.id.layout_daily_production_item_throw_away).setBackgroundColor(Color.TRANSPARENT)
                    itemView.findViewById<TextView>(R.id.text_daily_production_item_throw_away).setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
                }
                // The checkmark follows isFilled only in edit mode; read-only rows always hide it.
                itemView.findViewById<ImageView>(R.id.image_daily_production_item_product_checkmark).visibility = if (dailyProductionItem.isFilled) { View.VISIBLE } else { View.INVISIBLE }
            }

            // Tapping the name first closes any open details popover. In the hide callback it
            // closes the quantity popover, fills in this item's name, shelf life and price, and
            // shows the details popover over the name.
            itemView.findViewById<TextView>(R.id.text_daily_production_item_product_name).setOnClickListener {
                this@DailyProductionReportAdapter.dailyProductionItemDetailsPopoverManager?.hideWithAnimation {
                    this@DailyProductionReportAdapter.dailyProductionQuantityPopoverManager?.hideWithAnimation()
                    this@DailyProductionReportAdapter.dailyProductionItemDetailsPopoverManager?.setItemName(dailyProductionItem.name)
                    this@DailyProductionReportAdapter.dailyProductionItemDetailsPopoverManager?.setItemShelfLife(dailyProductionItem.shelfLife)
                    // A null price is passed on as null rather than formatted.
                    this@DailyProductionReportAdapter.dailyProductionItemDetailsPopoverManager?.setItemPrice(dailyProductionItem.price?.let { FormattingManager.getPriceFormat().format(it) })
                    this@DailyProductionReportAdapter.dailyProductionItemDetailsPopoverManager?.showWithAnimationOnTopOfView(it)
                }
            }

            // The last filtered item has no bottom separator; with a single item, position 0 hides
            // it.
            itemView.findViewById<View>(R.id.view_daily_production_item_bottom_separator).visibility = if (position == this@DailyProductionReportAdapter.filteredDailyProductionItems.size - 1) { View.GONE } else { View.VISIBLE }
        }
    }

    /**
     * Footer row shown after the items while editing in edit mode. A tap closes both popovers and
     * ends editing, which removes this row again.
     */
    inner class DailyProductionFooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                dailyProductionQuantityPopoverManager?.hideWithAnimation()
                dailyProductionItemDetailsPopoverManager?.hideWithAnimation()
                this@DailyProductionReportAdapter.setEditing(false)
            }
        }
    }

    /**
     * The only row shown when the filtered list is empty, for example when no name matches the
     * search. A tap closes both popovers, asks the host to hide the keyboard and ends editing.
     */
    inner class DailyProductionNoProductsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                dailyProductionQuantityPopoverManager?.hideWithAnimation()
                dailyProductionItemDetailsPopoverManager?.hideWithAnimation()
                dailyProductionReportAdapterListener.hideKeyboard()
                this@DailyProductionReportAdapter.setEditing(false)
            }
        }
    }

    companion object

}

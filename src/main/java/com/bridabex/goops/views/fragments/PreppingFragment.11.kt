package com.bridabex.goops.views.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.mcxiaoke.koi.ext.ceil
import com.bridabex.goops.R
import com.bridabex.goops.adapters.SchedulerAdapter
import com.bridabex.goops.adapters.SchedulerCategoryAdapter
import com.bridabex.goops.database.entity.PreppingItemData
import com.bridabex.goops.database.entity.sync.PreppingThawingItem
import com.bridabex.goops.interfaces.UserSessionListener
import com.bridabex.goops.manager.PreppingThawingManager
import com.bridabex.goops.manager.UserDefaultManager
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.utilities.percentageFormatWithSign
import com.bridabex.goops.views.ArrowsPopupWindow

class PreppingFragment : MvvmFragment(), View.OnClickListener,
    SchedulerAdapter.SchedulerAdapterListener, SchedulerCategoryAdapter.SchedulerCategoryAdapterListener {

    var activityType: String? = null
    private var quantityTextView: TextView? = null
    private var itemNameTextView: TextView? = null
    private var dialogChangeQuantity: ArrowsPopupWindow? = null

    private var userSessionListener: UserSessionListener? = null
    private var liteVersion: Boolean = false
    /**
     * Reprint path: passes true to checkFlavorAndPrintLabel, unlike the normal print path, and
     * skips the extra log line that printLabelClicked writes.
     */
    private fun onReprintClicked(preppingItemData: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printedCount: Int?) {
        Utilities.hideKeyboard(activity)
        ZYLog.logLine("Click on print label [printLabel] of " + preppingItemData.itemName, "Prepping page", "")
        // If no session listener is set, nothing happens at all; when a session is required for
        // "3" and has expired, the action runs only from the session dialog callback.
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
        checkFlavorAndPrintLabel(preppingItem, preppingThawingItem, printCount, true)
    }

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

    override fun onCategoryPrint(preppingItemData: PreppingItemData, preppingThawingItem: PreppingThawingItem?, printCount: Int?) {
        // Same session gate as the other print handlers, but without hiding the keyboard or
        // logging.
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
     * Clock actions save the prepping print under the same session gate as printing.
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

    override fun onQuantityChange(preppingItemData: PreppingItemData, value: Double, targetMeasureName: String?, view: View, isCambros: Boolean, viewGroup: ViewGroup) {
        showChangeQuantityDialog(preppingItemData, value, targetMeasureName, view, isCambros, viewGroup)
    }

    /**
     * parentPosition is not used; category changes open the same dialog as single items.
     */
    override fun onCategoryChange(preppingItemData: PreppingItemData, parentPosition: Int, quantity: Double, targetMeasureName: String?, view: View, isCambros: Boolean, viewGroup: ViewGroup) {
        showChangeQuantityDialog(preppingItemData, quantity, targetMeasureName, view, isCambros, viewGroup)
    }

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

            // Only the icons are swapped to their disabled look; the percentage click listeners
            // are still attached below.
            if (liteVersion || UserDefaultManager.disableSuggestions) {
                incrementPercentage?.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.button_timers_plus_disabled))
                decrementPercentage?.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.button_timers_minus_disabled))
            }
            var percentage = 0

            // Stores the new container percentage and shows it as a signed percent
            fun updatePercentage(value: Int) {
                percentage = value
                // percentage holds whole percent, so it is divided by 100 for the formatter; 25
                // becomes 0.25.
                percentageTextView?.text = percentageFormatWithSign(percentage / 100.0)
                percentageTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }

            percentageTextView?.text = percentageFormatWithSign(percentage / 100.0)
            // Looked up once per dialog and shared by both step buttons, so later changes to the
            // stored item are not seen while the dialog is open.
            val preppingThawingItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)

            incrementQuantity?.setOnClickListener {
                // Throws if the field text is not a number; a shown value below 1 is treated as 0
                // before stepping, so fractional leftovers such as 0.5 restart from zero.
                var quantityValue = quantityTextView?.text.toString().toDouble()
                if (quantityValue < 1.0) {
                    quantityValue = 0.0
                }
                var calculatedUserContainerValue = PreppingThawingManager.calculateContainerValue(
                    context, preppingItemData, preppingThawingItem, activityType, 1, isCambros, quantityValue, false,
                    preppingThawingItem?.let { getConfiguration(it) }
                )
                // When shouldChangeDefaultBehavior() holds and the item is not cambros, the
                // manager's result is discarded and the value becomes one step above the shown
                // quantity times factor (missing factor counts as 1); e.g. shown 2, factor 4 gives
                // 3 * 4 = 12.
                if (shouldChangeDefaultBehavior() && !isCambros) {
                    quantityValue += 1.0
                    if (quantityValue < 1.0) {
                        quantityValue = 0.0
                    }
                    val factor = preppingItemData.factor?.toDouble() ?: 1.0
                    calculatedUserContainerValue = quantityValue * factor
                }
                // Cambros items show the container value itself, not a count of factor-sized
                // units.
                if (isCambros) {
                    quantityTextView?.text = Utilities.roundDecimal(calculatedUserContainerValue)
                } else {
                    // For non-cambros items the field shows whole units: the container value
                    // divided by factor, rounded up, e.g. 10 / 4 shows 3; with no factor the field
                    // text is left unchanged.
                    preppingItemData.factor?.toDouble()?.let { factor ->
                        quantityValue = ceil(calculatedUserContainerValue / factor)
                        quantityTextView?.text = Utilities.roundDecimal(quantityValue)
                    }
                }
                // Reported value is the container amount, not the displayed unit count; any
                // quantity change resets the percentage adjustment to 0.
                onQuantityChanged(calculatedUserContainerValue, preppingItemData)
                updatePercentage(0)
            }
            decrementQuantity?.setOnClickListener {
                var quantityValue = quantityTextView?.text.toString().toDouble()
                if (quantityValue < 1.0) {
                    quantityValue = 0.0
                }
                var calculatedUserContainerValue = PreppingThawingManager.calculateContainerValue(
                    context, preppingItemData, preppingThawingItem, activityType, -1, isCambros, quantityValue, false,
                    preppingThawingItem?.let { getConfiguration(it) }
                )
                // Same override as the increment path but one step down, clamped so the result
                // never goes below 0; e.g. shown 1, factor 4 gives 0 * 4 = 0.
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
            // Overwritten just below when a stored percentage exists; otherwise percentage is
            // still 0 here, so the display matches the earlier one.
            percentageTextView?.text = percentageFormatWithSign(percentage.toDouble())
            val prepItem = getPreppingThawingItemFromInventoryKey(preppingItemData.inventoryItemKey)
            // The stored percentage is a fraction, scaled to whole percent (0.25 becomes 25) and
            // truncated by toInt().
            prepItem?.userContainersPercentage?.let {
                updatePercentage((it * 100).toInt())
            }



            incrementPercentage?.setOnClickListener {
                // Upper limit is 100 percent in steps of 5; e.g. at 100 the next step would be
                // 105, so a toast is shown and the value stays.
                if (percentage + 5 > 100) {
                    Toast.makeText(mContext, "Can't exceed full container", Toast.LENGTH_SHORT).show()
                } else {
                    updatePercentage(percentage + 5)
                }
            }
            decrementPercentage?.setOnClickListener {
                // No lower bound is checked here, so repeated presses keep going below zero.
                updatePercentage(percentage - 5)
            }

            // The dialog title shows the target measure name passed by the adapter.
            itemNameTextView?.text = title
            // The initial quantity is written after the listeners are set; a null quantity leaves
            // the field text from the layout, which the step buttons then parse.
            quantity?.let {
                quantityTextView?.text = Utilities.roundDecimal(it.toDouble())
            }
            (this.view?.findViewById<View>(R.id.dialogQuantityLayout) as RelativeLayout).visibility = View.VISIBLE
        }
    }



}

/*
 * Shows a quantity-editing popover centred over an anchor view, with minus and plus buttons and a
 * floating custom keyboard bound to its text field. The keyboard's special keys and each accepted
 * typed value go to a listener supplied on every show call, while the buttons change quantity
 * directly and write it back into the field. The quantity and maxValue setters keep the buttons'
 * enabled states in step with each other. A text watcher strips non-digits, rejects values above
 * maxValue with a toast, and drops leading zeroes. The watcher is attached only in
 * showWithAnimationCenteredOnTopOfView, so typed values reach no listener before the first call.
 */
package com.bridabex.goops.views.popover

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import com.bridabex.accuops.debug.R
import com.bridabex.goops.customviews.FloatingKeyboardView
import com.bridabex.goops.manager.FloatingViewManager
import com.bridabex.goops.utilities.SimpleTextWatcher
import kotlin.math.min

class DailyProductionQuantityPopoverManager(
    private val context: Context,
    private val container: ViewGroup,
    private val customKeyboard: FloatingKeyboardView
) : FloatingViewManager(context, R.layout.dialog_daily_production_quantity, container, padding = 0) {

    interface DailyProductionQuantityPopoverListener {
        fun onValueChanged(value: Int?)
        fun onPreviousSelected()
        fun onNextSelected()
        fun onMinusSelected()
        fun onPlusSelected()
        fun onDoneSelected()
    }

    companion object

    /**
     * Decrement stays enabled for any non-null value, including 0, which steps down to null.
     * Increment is enabled below maxValue, and also when the value is null, since a press then
     * yields 0.
     */
    var quantity: Int? = null
        set(value) {
            field = value

            decrementButton?.isEnabled = value != null
            incrementButton?.isEnabled = value?.let { it < maxValue } ?: true
        }

    var maxValue: Int = 999
        set(value) {
            field = value

            // Re-sync quantity value based on new maximum value
            quantity = quantity
        }

    /**
     * Kept so the previous show's watcher can be removed before a new one is added. Otherwise
     * watchers would pile up and each edit would fire all of them.
     */
    private var textWatcher: TextWatcher? = null

    /**
     * Looked up once at construction. A missing floatingView leaves these null, and every later
     * use is skipped.
     */
    private val editText: EditText? = floatingView?.findViewById(R.id.text_daily_production_cell_overlay_quantity)
    private val decrementButton: Button? = floatingView?.findViewById(R.id.btn_daily_production_cell_overlay_decrement)
    private val incrementButton: Button? = floatingView?.findViewById(R.id.btn_daily_production_cell_overlay_increment)

    /**
     * Replaced on each show call, so keyboard and text events go only to the latest caller.
     */
    var dailyProductionQuantityPopoverListener: DailyProductionQuantityPopoverListener? = null
        private set

    init {

        customKeyboard.previewEnabled = false
        customKeyboard.setOnSpecialKeyPressedListener(object : FloatingKeyboardView.OnSpecialKeyPressedListener {
            override fun onPreviousPressed() { dailyProductionQuantityPopoverListener?.onPreviousSelected() }
            override fun onNextPressed() { dailyProductionQuantityPopoverListener?.onNextSelected() }
            override fun onPlusPressed() {
                customKeyboard.invalidate()
                dailyProductionQuantityPopoverListener?.onPlusSelected()
            }
            override fun onMinusPressed() {
                customKeyboard.invalidate()
                dailyProductionQuantityPopoverListener?.onMinusSelected()
            }
            override fun onDonePressed() { dailyProductionQuantityPopoverListener?.onDoneSelected() }
        })

        // Routes the custom keyboard's input into the quantity field.
        editText?.let { customKeyboard.registerEditText(it) }

        decrementButton?.setOnClickListener { decrementClicked() }
        incrementButton?.setOnClickListener { incrementClicked() }
    }

    fun showWithAnimationCenteredOnTopOfView(anchor: View, quantity: Int?,
                maxValue: Int?, listener: DailyProductionQuantityPopoverListener) {
        // A null maximum falls back to 999, the same as the default.
        this.maxValue = maxValue ?: 999

        val anchorViewLocation = this.getViewLocationOnScreen(anchor)
        val containerLocation = this.getViewLocationOnScreen(container)

        // Centres the popover on the anchor using integer half-widths. Example: anchor x 300 and
        // width 100, popover width 200 gives 300 + 50 - 100 = 250. y also subtracts the
        // container's screen y.
        val x = anchorViewLocation[0].toFloat() + (anchor.width / 2) - ((floatingView?.width ?: 0) / 2)
        val y = anchorViewLocation[1].toFloat() - containerLocation[1] + (anchor.height / 2) - ((floatingView?.height ?: 0) / 2)

        showWithAnimation(x, y, anchor.height)

        textWatcher?.let { watcher ->
            editText?.removeTextChangedListener(watcher)
            textWatcher = null
        }

        dailyProductionQuantityPopoverListener = listener

        textWatcher = object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-digits are stripped and a blank result becomes null. Digits too long for Int
                // become Int.MAX_VALUE, so they count as above maxValue. An over-maximum value
                // updates neither the listener nor quantity, so quantity keeps the pre-edit value
                // that afterTextChanged restores.
                val value = s?.let { Regex("[^0-9]").replace(it.toString(), "") }?.let { if (it.isBlank()) null else (it.toIntOrNull() ?: Int.MAX_VALUE) }
                if (value != null && value > this@DailyProductionQuantityPopoverManager.maxValue) {
                    // Value is greater than the absolute maximum value possible
                    // do not allow clamping to occur
                } else {
                    dailyProductionQuantityPopoverListener?.onValueChanged(value)
                    this@DailyProductionQuantityPopoverManager.quantity = value
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // If anything was stripped, the field is rewritten with digits only and this pass
                // stops. setText re-enters the watcher with the cleaned text.
                val value = s?.let { Regex("[^0-9]").replace(it.toString(), "") }
                if (value != s?.toString()) {
                    editText?.setText(value)
                    editText?.setSelection(editText?.text?.toString()?.length ?: 0)
                    return
                }

                // Null or blank text counts as no value.
                val intValue: Int? = if (value?.isBlank() != false) null else (value.toIntOrNull() ?: Int.MAX_VALUE)

                // greater than the maximum possible value
                if (intValue != null && intValue > this@DailyProductionQuantityPopoverManager.maxValue) {

                    // Reset the text field to the previous value before this edit is made
                    val beginningQuantity = this@DailyProductionQuantityPopoverManager.quantity
                            ?.let { min(it, this@DailyProductionQuantityPopoverManager.maxValue) }

                    // Example: quantity 5, maxValue 20, typing "0" gives "50". The field is reset
                    // to "5" and a toast says "50 is larger than the maximum possible value of
                    // 20".
                    editText?.setText(beginningQuantity?.toString() ?: "")
                    Toast.makeText(context, "$value is larger than the maximum possible value of ${this@DailyProductionQuantityPopoverManager.maxValue}", Toast.LENGTH_SHORT).show()
                } else {
                    // Remove any leading zeroes that are unintended
                    val text = s
                    if (text != null) {
                        // Only one "0" is removed per pass, but setText re-enters the watcher.
                        // "007" becomes "07" and then "7", while a single "0" is kept.
                        if (text.length > 1 && text.startsWith("0")) {
                            editText?.setText(s.toString().removePrefix("0"))
                        }
                    }

                    // re-set the cursor to the end of the field
                    editText?.setSelection(editText?.text?.toString()?.length ?: 0)
                }
            }
        }

        editText?.addTextChangedListener(textWatcher)
        this.quantity = quantity
        editText?.setText(quantity?.toString() ?: "")
        editText?.requestFocus()
        editText?.setSelection(editText?.text?.toString()?.length ?: 0)
    }

    /**
     * Pulls the popover back so it does not run past the container's bottom or right edge; top and
     * left are not adjusted. If it is already showing, it hides first and reappears at the new
     * position.
     */
    override fun showWithAnimation(x: Float, y: Float, anchorHeight: Int, ignoreConstraints: Boolean?) {
        var newX = x
        var newY = y

        floatingView?.let {
            val viewHeight = it.height
            if (y + viewHeight > container.height) {
                newY = container.height.toFloat() - viewHeight
            }
        }

        floatingView?.let {
            val viewWidth = it.width
            if (x + viewWidth > container.width) {
                newX = container.width.toFloat() - viewWidth
            }
        }

        if (isShowing) {
            hideWithAnimation { doShowWithAnimation(newX, newY) }
        } else {
            doShowWithAnimation(newX, newY)
        }
    }

    fun incrementClicked() {
        // Null becomes 0, otherwise the value grows by 1 with no cap here. The setter disables the
        // button once quantity reaches maxValue; for example, 998 with a maximum of 999 gives 999
        // and the button is disabled.
        quantity = quantity?.plus(1) ?: 0
        // setText runs the text watcher, which passes the new value on to the listener.
        editText?.setText(quantity?.toString() ?: "")
    }

    fun decrementClicked() {
        // 0 becomes null, which empties the field. Null stays null, and any other value drops by
        // 1.
        quantity = quantity?.takeIf { it != 0 }?.let { it - 1 }
        editText?.setText(quantity?.toString() ?: "")
    }

    fun hideWithKeyboardWithAnimation(completion: (() -> Unit)? = null) {
        // Hides the keyboard before the popover's hide animation, and passes the completion on to
        // it.
        customKeyboard.hide()
        super.hideWithAnimation(completion)
    }

}

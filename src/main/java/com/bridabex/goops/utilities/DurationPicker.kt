/*
 * A compound view for picking a duration stored as a whole number of seconds, shown as hours,
 * minutes and optional seconds, each with a plus and a minus button. The constructor reads styled
 * attributes, inflates one of two layouts, then assigns duration and variationMode, whose setters
 * both redraw the view. Each press runs a step method that checks the new total against minValue
 * and maxValue, assigns duration (which redraws digits and button backgrounds in onTimeChanged)
 * and then notifies the listener. A long press starts a repeating runnable on a shared handler,
 * and the touch listener removes it on release or cancel.
 */
package com.bridabex.goops.utilities

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bridabex.goops.R
import com.bridabex.goops.subventory.SubWayApplication
import com.bridabex.goops.subventory.utilities.ZYLog

class DurationPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the view; all six
     * buttons post their repeat runnables to it.
     */
    private val repeatUpdateHandler = Handler()
    /**
     * When true, an hour step that would cross a bound lands exactly on that bound instead of
     * being ignored; minute and second steps never jump.
     */
    private var autoJumpToMinMax = false
    /**
     * Picks the inflated layout and which drawable family onTimeChanged uses for button
     * backgrounds.
     */
    private var wrapButtonsToParentHeight = false
    private var enableSeconds = false
    /**
     * Total seconds. The setter only redraws: it neither clamps to minValue/maxValue nor calls the
     * listener. The initial 3600 is assigned through the initializer, which bypasses the setter.
     */
    var duration = 3600
        set(value) {
            field = value
            onTimeChanged()
        }
    /**
     * The setter recomputes bounds from the current duration, so in every mode except
     * INCREASE_AND_DECREASE the duration at that moment becomes a fixed bound. Set duration first,
     * then the mode.
     */
    var variationMode = VariationMode.INCREASE_AND_DECREASE
        set(value) {
            field = value
            setBounds()
        }

    /**
     * Effective lower bound used by the step methods and by button states; setBounds overwrites
     * it.
     */
    private var minValue = 60

    /**
     * Effective upper bound; the default 356400 seconds is 99 hours.
     */
    private var maxValue = 356400

    /**
     * Bounds taken from attributes; setBounds copies them into minValue/maxValue only on the sides
     * the mode leaves open.
     */
    private var minValueFromAttributes = 60
    private var maxValueFromAttributes = 356400

    /**
     * Only one reference is kept, so each new long press replaces the stored runnable, and the
     * touch listener stops whichever is stored.
     */
    private var rptUpdater: RptUpdater? = null

    /**
     * Called only after button-driven steps, including steps that changed nothing; assigning
     * duration in code does not call it.
     */
    var onTimeChangedListener: OnTimeChangedListener? = null

    interface OnTimeChangedListener {
        fun onTimeChanged(time: Int)
    }

    /**
     * Runs the step and then reposts itself 50 ms later, so a held button steps about 20 times a
     * second until removeCallbacks stops it.
     */
    private inner class RptUpdater(private val repeatFunction: () -> Unit) : Runnable {
        override fun run() {
            repeatFunction.invoke()
            repeatUpdateHandler.postDelayed(this, 50)
        }
    }

    /**
     * The id strings are what the string attribute read in init is matched against.
     */
    enum class VariationMode(val id: String) {
        DECREASE_ONLY("0"),
        INCREASE_ONLY("1"),
        NONE("2"),
        INCREASE_AND_DECREASE("3");

        companion object {
            /**
             * A null or unmatched id falls back to INCREASE_AND_DECREASE; for example, "7" yields
             * both directions.
             */
            fun getType(id: String?): VariationMode {
                return values().firstOrNull { it.id == id }
                    ?: INCREASE_AND_DECREASE
            }
        }
    }

    companion object {}

    init {
        // If theme is null, attributes is null and every value below falls back to its default.
        // Values are read by position in the R.styleable.DurationPicker array.
        val attributes = context.theme?.obtainStyledAttributes(
            attrs, R.styleable.DurationPicker, defStyleAttr, 0
        )
        // Must be read before inflating, because it decides which layout is used.
        wrapButtonsToParentHeight = attributes?.getBoolean(6, false) ?: false
        if (wrapButtonsToParentHeight) {
            inflate(context, R.layout.view_duration_picker_wrapped, this)
        } else {
            inflate(context, R.layout.view_duration_picker, this)
        }
        // Assigned only after inflate, because the setter looks up the digit TextViews. At this
        // point minValue and maxValue are still the field defaults.
        duration = attributes?.getInt(4, 3600) ?: 3600
        // Both attribute bounds are read before variationMode is assigned, because its setter
        // copies them into the effective bounds.
        minValueFromAttributes = attributes?.getInt(3, 60) ?: 60
        maxValueFromAttributes = attributes?.getInt(2, 356400) ?: 356400
        autoJumpToMinMax = attributes?.getBoolean(0, false) ?: false
        variationMode = VariationMode.getType(
            attributes?.getString(5)
        )
        enableSeconds = attributes?.getBoolean(1, false) ?: false
        // Recycled after the last read; the TypedArray must not be read after this.
        attributes?.recycle()
        // GONE removes the seconds views from layout entirely. The nullable lookups mean a layout
        // lacking one of these ids is silently skipped.
        val secondViewsVisibility = if (enableSeconds) View.VISIBLE else View.GONE
        findViewById<Button?>(R.id.decSecondButton)?.visibility = secondViewsVisibility
        findViewById<TextView?>(R.id.secondsTextView)?.visibility = secondViewsVisibility
        findViewById<Button?>(R.id.incSecondButton)?.visibility = secondViewsVisibility
        findViewById<TextView?>(R.id.labelSeconds)?.visibility = secondViewsVisibility
        // The seconds container is always visible; only its inner views toggle.
        findViewById<ConstraintLayout?>(R.id.secondsDurationPickerLayout)?.visibility =
            View.VISIBLE
        // On non-tablet devices with seconds enabled, the parent row is stacked vertically. The
        // safe cast skips this if the view is not a LinearLayout.
        if (enableSeconds && !SubWayApplication.isTablet) {
            (findViewById<View>(R.id.durationPickerParentLayout) as? LinearLayout)?.orientation =
                LinearLayout.VERTICAL
        }
        // Bounds and button states are recomputed once more after seconds visibility is set.
        setBounds()
        setUpButtons()
    }

    /**
     * Seconds views are looked up nullably, so they may be absent. The hour and minute views are
     * required: a missing one makes the call throw a NullPointerException.
     */
    fun setTextColor(color: Int) {
        findViewById<TextView?>(R.id.secondsTextView)?.setTextColor(color)
        findViewById<TextView?>(R.id.labelSeconds)?.setTextColor(color)
        findViewById<TextView>(R.id.minutesTextView).setTextColor(color)
        findViewById<TextView>(R.id.labelMinutes).setTextColor(color)
        findViewById<TextView>(R.id.hoursTextView).setTextColor(color)
        findViewById<TextView>(R.id.labelHour).setTextColor(color)
    }

    private fun setUpButtons() {
        findViewById<Button>(R.id.incHourButton).run {
            this.setOnClickListener {
                incrementHours()
            }
            // The runnable is posted immediately, so the first repeated step runs at once.
            // Returning false leaves the long press unconsumed.
            this.setOnLongClickListener {
                rptUpdater = RptUpdater {
                    incrementHours()
                }
                repeatUpdateHandler.post(rptUpdater)
                false
            }
            // Only watches for ACTION_UP and ACTION_CANCEL to stop repeating. Returning false lets
            // the button's normal click and long-click handling continue.
            this.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    // Removes the runnable from the latest long press, whichever button started
                    // it.
                    rptUpdater?.run {
                        repeatUpdateHandler.removeCallbacks(rptUpdater)
                    }
                }
                false
            }
        }
        findViewById<Button>(R.id.decHourButton).run {
            this.setOnClickListener {
                decrementHours()
            }
            this.setOnLongClickListener {
                rptUpdater = RptUpdater {
                    decrementHours()
                }
                repeatUpdateHandler.post(rptUpdater)
                false
            }
            this.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    rptUpdater?.run {
                        repeatUpdateHandler.removeCallbacks(rptUpdater)
                    }
                }
                false
            }
        }
        findViewById<Button>(R.id.incMinuteButton).run {
            this.setOnClickListener {
                incrementMinutes()
            }
            this.setOnLongClickListener {
                rptUpdater = RptUpdater {
                    incrementMinutes()
                }
                repeatUpdateHandler.post(rptUpdater)
                false
            }
            this.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    rptUpdater?.run {
                        repeatUpdateHandler.removeCallbacks(rptUpdater)
                    }
                }
                false
            }
        }
        findViewById<Button>(R.id.decMinuteButton).run {
            this.setOnClickListener {
                decrementMinutes()
            }
            this.setOnLongClickListener {
                rptUpdater = RptUpdater {
                    decrementMinutes()
                }
                repeatUpdateHandler.post(rptUpdater)
                false
            }
            this.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    rptUpdater?.run {
                        repeatUpdateHandler.removeCallbacks(rptUpdater)
                    }
                }
                false
            }
        }
        findViewById<Button>(R.id.incSecondButton).run {
            this.setOnClickListener {
                incrementSeconds()
            }
            this.setOnLongClickListener {
                rptUpdater = RptUpdater {
                    incrementSeconds()
                }
                repeatUpdateHandler.post(rptUpdater)
                false
            }
            this.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    rptUpdater?.run {
                        repeatUpdateHandler.removeCallbacks(rptUpdater)
                    }
                }
                false
            }
        }
        findViewById<Button>(R.id.decSecondButton).run {
            this.setOnClickListener {
                decrementSeconds()
            }
            this.setOnLongClickListener {
                rptUpdater = RptUpdater {
                    decrementSeconds()
                }
                repeatUpdateHandler.post(rptUpdater)
                false
            }
            this.setOnTouchListener { _, event ->
                if (event?.action == MotionEvent.ACTION_UP || event?.action == MotionEvent.ACTION_CANCEL) {
                    rptUpdater?.run {
                        repeatUpdateHandler.removeCallbacks(rptUpdater)
                    }
                }
                false
            }
        }
        // Initial redraw of digits and button backgrounds with the bounds already set.
        onTimeChanged()
    }

    /**
     * Example with maxValue 356400 and duration 354600: adding 3600 gives 358200, which exceeds
     * the bound, so nothing changes unless autoJumpToMinMax is set, in which case duration becomes
     * 356400.
     */
    internal fun incrementHours() {
        if (duration + 3600 <= maxValue) {
            duration += 3600
            ZYLog.logLine("Increasing number of hours to ${duration / 3600}...", DurationPicker::class.java.simpleName, "")
        } else if (autoJumpToMinMax) {
            duration = maxValue
        }
        triggerOnTimeChangedListener()
    }

    /**
     * Example with minValue 60 and duration 3000: subtracting 3600 gives -600, below the bound, so
     * nothing changes unless autoJumpToMinMax is set, in which case duration becomes 60.
     */
    internal fun decrementHours() {
        if (duration - 3600 >= minValue) {
            duration -= 3600
            ZYLog.logLine("Reducing number of hours to ${duration / 3600}...", DurationPicker::class.java.simpleName, "")
        } else if (autoJumpToMinMax) {
            duration = minValue
        }
        triggerOnTimeChangedListener()
    }

    /**
     * No jump branch: with maxValue 356400 and duration 356350, adding 60 would exceed the bound,
     * so the value stays put while the listener still fires.
     */
    internal fun incrementMinutes() {
        if (duration + 60 <= maxValue) {
            duration += 60
            ZYLog.logLine("Increasing number of minutes to ${(duration / 60) % 60}...", DurationPicker::class.java.simpleName, "")
        }
        triggerOnTimeChangedListener()
    }

    /**
     * With minValue 60 and duration 100, subtracting 60 gives 40, so the step is refused and the
     * listener receives 100 unchanged.
     */
    internal fun decrementMinutes() {
        if (duration - 60 >= minValue) {
            duration -= 60
            ZYLog.logLine("Reducing number of minutes to ${(duration / 60) % 60}...", DurationPicker::class.java.simpleName, "")
        }
        triggerOnTimeChangedListener()
    }

    /**
     * Steps by one second within maxValue; the seconds buttons are hidden unless seconds are
     * enabled.
     */
    internal fun incrementSeconds() {
        if (duration + 1 <= maxValue) {
            duration += 1
            ZYLog.logLine("Increasing number of seconds to ${duration % 60}...", DurationPicker::class.java.simpleName, "")
        }
        triggerOnTimeChangedListener()
    }

    /**
     * Mirror of incrementSeconds against minValue, also notifying even when refused.
     */
    internal fun decrementSeconds() {
        if (duration - 1 >= minValue) {
            duration -= 1
            ZYLog.logLine("Reducing number of seconds to ${duration % 60}...", DurationPicker::class.java.simpleName, "")
        }
        triggerOnTimeChangedListener()
    }

    /**
     * Example: with duration 5400 in DECREASE_ONLY, the range becomes minValueFromAttributes to
     * 5400, so the user can only go down from the value held when the mode was set.
     */
    private fun setBounds() {
        when (variationMode) {
            VariationMode.DECREASE_ONLY -> {
                minValue = minValueFromAttributes
                maxValue = duration
            }
            VariationMode.INCREASE_ONLY -> {
                minValue = duration
                maxValue = maxValueFromAttributes
            }
            // Both bounds equal duration, so every step is refused and onTimeChanged greys out all
            // buttons; the hour buttons grey too because duration equals the bound.
            VariationMode.NONE -> {
                minValue = duration
                maxValue = duration
            }
            VariationMode.INCREASE_AND_DECREASE -> {
                minValue = minValueFromAttributes
                maxValue = maxValueFromAttributes
            }
        }
        onTimeChanged()
    }

    /**
     * Splits the total without wrapping hours: 3725 gives 1, 2, 5, and 90000 gives 25, 0, 0.
     * Backgrounds are swapped on every call; button enabled state is never changed.
     */
    private fun onTimeChanged() {
        val hours = duration / 3600
        val minutes = (duration / 60) % 60
        val seconds = duration % 60
        findViewById<TextView>(R.id.hoursTextView).run {
            this.text = hours.toString()
        }
        findViewById<TextView>(R.id.minutesTextView).run {
            this.text = minutes.toString()
        }
        findViewById<TextView?>(R.id.secondsTextView)?.run {
            this.text = seconds.toString()
        }
        // Hour buttons stay enabled while a jump to the bound is still possible
        if (duration + 3600 > maxValue && (duration == maxValue || duration + 3600 <= maxValue || !autoJumpToMinMax)) {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.incHourButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_plus_selector_grey)
            } else {
                findViewById<Button>(R.id.incHourButton)
                    .setBackgroundResource(R.drawable.button_timers_plus_disabled)
            }
        } else {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.incHourButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_plus_selector_green)
            } else {
                findViewById<Button>(R.id.incHourButton)
                    .setBackgroundResource(R.drawable.button_timers_plus)
            }
        }
        // Mirror of the hour-increment test. With autoJumpToMinMax, minValue 60 and duration 3000,
        // the button stays green, and pressing it jumps to 60.
        if (duration - 3600 < minValue && (duration == minValue || duration - 3600 >= minValue || !autoJumpToMinMax)) {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.decHourButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_minus_selector_grey)
            } else {
                findViewById<Button>(R.id.decHourButton)
                    .setBackgroundResource(R.drawable.button_timers_minus_disabled)
            }
        } else {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.decHourButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_minus_selector_green)
            } else {
                findViewById<Button>(R.id.decHourButton)
                    .setBackgroundResource(R.drawable.button_timers_minus)
            }
        }
        // Minute and second buttons use a plain fit test because their steps never jump to a
        // bound.
        if (duration + 60 <= maxValue) {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.incMinuteButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_plus_selector_green)
            } else {
                findViewById<Button>(R.id.incMinuteButton)
                    .setBackgroundResource(R.drawable.button_timers_plus)
            }
        } else {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.incMinuteButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_plus_selector_grey)
            } else {
                findViewById<Button>(R.id.incMinuteButton)
                    .setBackgroundResource(R.drawable.button_timers_plus_disabled)
            }
        }
        if (duration - 60 >= minValue) {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.decMinuteButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_minus_selector_green)
            } else {
                findViewById<Button>(R.id.decMinuteButton)
                    .setBackgroundResource(R.drawable.button_timers_minus)
            }
        } else {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.decMinuteButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_minus_selector_grey)
            } else {
                findViewById<Button>(R.id.decMinuteButton)
                    .setBackgroundResource(R.drawable.button_timers_minus_disabled)
            }
        }
        if (duration + 1 <= maxValue) {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.incSecondButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_plus_selector_green)
            } else {
                findViewById<Button>(R.id.incSecondButton)
                    .setBackgroundResource(R.drawable.button_timers_plus)
            }
        } else {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.incSecondButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_plus_selector_grey)
            } else {
                findViewById<Button>(R.id.incSecondButton)
                    .setBackgroundResource(R.drawable.button_timers_plus_disabled)
            }
        }
        if (duration - 1 >= minValue) {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.decSecondButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_minus_selector_green)
            } else {
                findViewById<Button>(R.id.decSecondButton)
                    .setBackgroundResource(R.drawable.button_timers_minus)
            }
        } else {
            if (wrapButtonsToParentHeight) {
                findViewById<Button>(R.id.decSecondButton)
                    .background = ContextCompat.getDrawable(context, R.drawable.timers_minus_selector_grey)
            } else {
                findViewById<Button>(R.id.decSecondButton)
                    .setBackgroundResource(R.drawable.button_timers_minus_disabled)
            }
        }
    }

    /**
     * Reports the current total, whether or not the preceding step changed it.
     */
    private fun triggerOnTimeChangedListener() {
        onTimeChangedListener?.onTimeChanged(duration)
    }
}

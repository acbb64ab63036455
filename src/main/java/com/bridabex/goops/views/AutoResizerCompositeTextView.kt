/*
 * Shrinks a text view's font until the text fits its measured box and, once the minimum size is
 * reached, shortens the composite label text until it fits. Changes to text, size, typeface, caps
 * and line limits call adjustTextSize, which runs a binary search over font sizes. Each trial goes
 * through the SizeTester, which lays the text out at that size and asks calculateBestFontSize
 * whether it fits. At the minimum size, calculateBestFontSize calls truncateText for one step of a
 * second binary search over where to cut a field of compositeFieldsMap, then sets the rebuilt
 * text, which starts the size search again. The state of both searches lives in fields that
 * persist across these re-entrant calls, and stopFontSizeChange keeps a finished font search from
 * resuming.
 */
package com.bridabex.goops.views

import android.content.Context
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.bridabex.goops.entity.customlabel.LabelItemModel
import com.bridabex.goops.entity.customlabel.getCompositeValue
import com.bridabex.goops.manager.CustomLabelsManager
import com.bridabex.goops.utilities.customfont.SpannableItem

class AutoResizerCompositeTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyle) {
    /**
     * Box the text must fit in; left and top stay 0, and adjustTextSize sets right and bottom to
     * the padded width and height.
     */
    private val availableSpaceRect = RectF()
    private val sizeTester: SizeTester
    /**
     * Recorded from setLineSpacing so that trial StaticLayouts are spaced like the real one.
     */
    private var spacingMult = 1.0f
    private var spacingAdd = 0.0f
    /**
     * Lowest size the font search tries, in pixels; reaching it turns on shouldUseMinimumFontSize,
     * which is what enables truncation.
     */
    private var minTextSize = 5f
    /**
     * Padded view width, also used as the wrapping width of the trial StaticLayout.
     */
    private var widthLimit = 0
    /**
     * Line limit mirrored from the superclass: 1 means single line, -1 means no limit.
     */
    private var maxLines = 0
    /**
     * Stays false until the end of init, so adjustTextSize does nothing for setters called before
     * sizeTester exists.
     */
    private var initialized = false
    /**
     * Separate copy of the view's paint, so trial sizes are measured without changing the paint
     * used for drawing; adjustTextSize recreates it to pick up typeface and caps changes.
     */
    private var textPaint: TextPaint? = TextPaint(paint)
    /**
     * Upper bound of the font search; the setTextSize overrides store the requested size here
     * instead of applying it.
     */
    private var maxTextSize: Float = textSize
    /**
     * The truncation search window runs from lowerLimit to upperLimit over characters of
     * originalSentence; newPosition is the cut point being tried, and -1 before the first step.
     */
    private var upperLimit = 0
    private var newPosition = -1

    /**
     * Cut position whose text last fitted, or -1 when none has.
     */
    private var lastBest = -1
    /**
     * Current trial size, and later the result, in pixels; -1 means no trial has run yet, and the
     * value carries over into later searches.
     */
    private var lastBestFont = -1f
    /**
     * Label fields in insertion order; the last key is always shown in full and placed last, while
     * the last other non-empty field is the one shortened.
     */
    val compositeFieldsMap = LinkedHashMap<LabelItemModel, String>()
    /**
     * Untruncated value of the field being shortened; every step cuts from this string, not from
     * the already shortened text.
     */
    private var originalSentence = ""

    var trayType: String? = null
    /**
     * Once the search window is this many characters wide or less, the truncation search settles.
     */
    private var MAX_CHARACTERS = 5
    private var lowerLimit = 0
    /**
     * Set when truncation is settled, which stops calculateBestFontSize from truncating again.
     */
    var foundOptimal = false

    var shouldTruncateForComposite = false

    /**
     * Each call tests lastBestFont, the midpoint of min and max, and recurses into the lower or
     * upper half. With min 5 and max 45 it tests 25; if that is too big, decreaseFont moves to 15
     * within 5..25; if 15 fits, increaseFont moves to 20 within 15..25. The search stops when the
     * range is under 0.1, when the minimum size is reached or when stopFontSizeChange is set.
     */
    private fun binaryFontSizeSearch(min: Float, max: Float, sizeTester: SizeTester, availableSpace: RectF): Float {
        if (lastBestFont == -1f) lastBestFont = (max + min) / 2

        val valueToDecreaseFont = sizeTester.onTestSize(lastBestFont, availableSpace)
        // A result of 0 only comes back once shouldUseMinimumFontSize is set, so this loop cannot
        // spin without reaching a break.
        while ((max - min >= 0.1) && !shouldUseMinimumFontSize && !stopFontSizeChange) {
            if (valueToDecreaseFont < 0) {
                val newMax = lastBestFont
                decreaseFont(min, newMax)
                binaryFontSizeSearch(min, newMax, sizeTester, availableSpace)
                break
            } else if (valueToDecreaseFont > 0) {
                val newMin = lastBestFont
                increaseFont(newMin, max)
                binaryFontSizeSearch(newMin, max, sizeTester, availableSpace)
                break
            }
        }
        // Setting this also ends the loops of the outer recursion levels and makes later searches
        // skip the loop while it stays set.
        stopFontSizeChange = true

        if (shouldUseMinimumFontSize)
            lastBestFont = minTextSize

        // Every recursion level re-tests the final size here, so truncation in
        // calculateBestFontSize runs against the text at that size.
        sizeTester.onTestSize(lastBestFont, availableSpace)

        return lastBestFont
    }

    /**
     * With max as the current size, this moves to the midpoint: 25 in 5..25 becomes 15.
     */
    private fun decreaseFont(min: Float, max: Float) {
        lastBestFont -= (max - min)/2
    }

    /**
     * With min as the current size, this moves to the midpoint: 15 in 15..25 becomes 20.
     */
    private fun increaseFont(min: Float, max: Float) {
        lastBestFont += (max - min)/2
    }

    /**
     * Returns -1 when the text is too big and the minimum is not yet reached, 1 when it fits, and
     * 0 when it does not fit even at the minimum. It shortens the text by one step only at the
     * minimum size, after the font search has stopped, while truncation is enabled and not yet
     * settled.
     */
    fun calculateBestFontSize(availableSpace: RectF, textRect: RectF): Float {
        if (shouldUseMinimumFontSize && !foundOptimal && stopFontSizeChange && shouldTruncateForComposite) {
            val truncatedText: SpannableString = truncateText(availableSpace.contains(textRect))
            if (truncatedText.isNotEmpty()) {
                // Setting the text triggers onTextChanged, and superSetTextSize tests again, so
                // each shortened text is measured and its fit comes back as the next itDidFit.
                text = truncatedText
                superSetTextSize()
            }
        }

        return when {
            !shouldUseMinimumFontSize && !availableSpace.contains(textRect) -> -1.0f
            else -> if (availableSpace.contains(textRect)) 1.0f else 0.0f
        }
    }

    private var shouldUseMinimumFontSize = false
    fun setShouldUseMinimumFontSize (shouldUseMinimumFontSizeValue: Boolean) {
        shouldUseMinimumFontSize = shouldUseMinimumFontSizeValue
    }
    fun getShouldUseMinimumFontSize(): Boolean {
        return shouldUseMinimumFontSize
    }

    /**
     * Takes one step of the cut-position search on the last non-empty field other than the final
     * key, then rebuilds the whole label from the fields that remain. itDidFit says whether the
     * text from the previous step fitted. If no such field exists, truncation is marked as
     * settled.
     */
    private fun truncateText(itDidFit: Boolean): SpannableString {
        val linkedMapList = compositeFieldsMap
        val spannableItems: ArrayList<SpannableItem> = ArrayList()

        var displayValue = ""
        val finalKey: LabelItemModel? = getLastKey(linkedMapList)

        val notEmptyCompositeEntry = ArrayList(
            linkedMapList.entries.filter { it.key != finalKey }.filter { it.value.isNotEmpty() }
        )

        //Composite Map
        if (notEmptyCompositeEntry.isNotEmpty()) {
            var textToBeTrimmed = originalSentence
            val textToRemoveFrom = notEmptyCompositeEntry.last()

            // On the first step originalSentence is empty, so the field's current value is taken
            // and stored, which also sets upperLimit to its length.
            if (textToBeTrimmed.isEmpty()) textToBeTrimmed = textToRemoveFrom.value
            //Set original sentence only once
            if (originalSentence.isEmpty()) setOriginalSentence(textToBeTrimmed)

            // This runs before newPosition moves, so lastBest records the position whose text was
            // just tested.
            setLastBestInitialState(itDidFit)

            //Find optimal point to truncate
            if (!foundOptimal) { binaryFindOptimalPosition(itDidFit) }

            //Checks to see if optimal has been found or not
            checkIfOptimalIsFound(itDidFit)

            //Implementing a safety net for when 0 chars keeps showing, and text width can't fit into set space
            implementSafetyNet(itDidFit)

            //Remove truncated text from maps
            truncateTextAndClearList(textToBeTrimmed, textToRemoveFrom, notEmptyCompositeEntry)
        } else { foundOptimal = true }

        //Add composite value into string formatting
        for ((key, value) in notEmptyCompositeEntry) {
            if (value.isNotEmpty()) {
                // Each field's formatted piece is built against the text so far and appended,
                // while span data collects in spannableItems.
                val compositeUpdateValue = getCompositeValue(context, displayValue, value, key, spannableItems, trayType)
                displayValue += compositeUpdateValue
            }
        }

        //Add the value of the last key
        val compositeValue = linkedMapList[finalKey] ?: ""
        // The final key goes after the others and is never truncated.
        if (finalKey != null && compositeValue.isNotEmpty()) {
            val compositeUpdateValue = getCompositeValue(context, displayValue, compositeValue, finalKey, spannableItems, trayType)
            displayValue += compositeUpdateValue
        }

        val spannableString = SpannableString(displayValue)
        CustomLabelsManager.setSpannableItems(spannableString, spannableItems)
        return spannableString
    }

    private fun setOriginalSentence(textToBeTrimmed: String) {
        originalSentence = textToBeTrimmed
        upperLimit = textToBeTrimmed.length
    }

    /**
     * Stores newPosition as lastBest after a fit, and also while lastBest is still -1, so a
     * position that failed can become lastBest; lastBestDidFit tells these two cases apart.
     */
    private fun setLastBestInitialState(itDidFit: Boolean) {
        if ((itDidFit || lastBest == -1)) {
            lastBest = newPosition
            if (itDidFit) { lastBestDidFit = true }
        }
    }

    /**
     * After a fit the lower end of the window moves up to newPosition, and after a miss the upper
     * end moves down; the next try is the midpoint. For a length of 40, the first miss tries 20, a
     * fit then gives 20..40 and tries 30, and a miss then gives 20..30 and tries 25. A miss in a
     * window of at most MAX_CHARACTERS returns to lastBest.
     */
    private fun binaryFindOptimalPosition(itDidFit: Boolean) {
        if ((upperLimit - lowerLimit <= MAX_CHARACTERS) && (!itDidFit)) { newPosition = lastBest }
        else if (!itDidFit) { if (newPosition == -1) { setNewPositionInitial() } else { changeLimitsDownwards() } }
        else { changeLimitsUpwards() }
    }

    private fun setNewPositionInitial() {
        newPosition = upperLimit / 2
    }

    /**
     * A window of 20..40 at 30 gives upperLimit 30 and newPosition 25.
     */
    private fun changeLimitsDownwards() {
        val currentPosition = newPosition
        upperLimit = newPosition
        newPosition = newPosition - (currentPosition - lowerLimit)/2
    }

    /**
     * A window of 20..30 at 25 gives lowerLimit 25 and newPosition 27.
     */
    private fun changeLimitsUpwards() {
        val currentPosition = newPosition
        lowerLimit = newPosition
        newPosition = newPosition + (upperLimit - currentPosition)/2
    }

    //Checks to see if optimal has been found or not
    private fun checkIfOptimalIsFound(itDidFit: Boolean) {
        // After a fit in a window of 25..30, the width is 5, so the search settles and newPosition
        // returns to lastBest 25 rather than the untested 27.
        if ((upperLimit - lowerLimit <= MAX_CHARACTERS) && (itDidFit)) {
            foundOptimal = true
            newPosition = lastBest
        }
    }

    //Implementing a safety net for when 0 chars keeps showing, and text width can't fit into set space
    private var lastBestDidFit = false
    /**
     * Fires when the search fell back to a lastBest that never fitted; cutting at 0 drops the
     * field, so the next step shortens the field before it.
     */
    private fun implementSafetyNet(itDidFit: Boolean) {
        if ((lastBest == newPosition) && (!itDidFit) && (lastBest != -1) && (!lastBestDidFit)) { newPosition = 0 }
    }

    //Remove truncated text from maps
    private fun truncateTextAndClearList(
        textToBeTrimmed: String,
        textToRemoveFrom: MutableMap.MutableEntry<LabelItemModel, String>,
        notEmptyCompositeEntry: ArrayList<MutableMap.MutableEntry<LabelItemModel, String>>
    ) {
        // A value of -1 would make substring throw, so it is treated as cutting everything.
        if (newPosition == -1) {
            newPosition = 0
        }

        //Get truncated text based on position set from binary search
        val truncatedText = textToBeTrimmed.substring(0, newPosition)

        //Check to find the index of the latest whitespace to prevent truncating whole words
        val indexOfLastSpace = truncatedText.lastIndexOf(" ")
        // Cuts back to the last space so no partial word remains: "Large red apples" cut at 12
        // gives "Large red ap" and keeps "Large red"; with no space, the cut text is kept as it
        // is.
        val textToKeep = if (indexOfLastSpace != -1) truncatedText.substring(0, indexOfLastSpace) else truncatedText

        //If nothing is left, drop the field, otherwise store the truncated value
        if (textToKeep.isEmpty()) {
            // Clearing the search state lets the next step start a fresh search on the field that
            // is now last; upperLimit is set again by setOriginalSentence.
            resetValues()
            compositeFieldsMap.remove(textToRemoveFrom.key)
            // Removing the entry keeps the dropped field out of the rebuilt text.
            notEmptyCompositeEntry.removeLast()
        }
        else {
            compositeFieldsMap[textToRemoveFrom.key] = textToKeep
            notEmptyCompositeEntry.last().setValue(textToKeep)
        }
    }

    private fun resetValues() {
        originalSentence = ""
        newPosition = -1
        lastBest = -1
        lowerLimit = 0
        foundOptimal = false
        lastBestDidFit = false
    }

    /**
     * Returns the key reached when the count equals the map size, which for a LinkedHashMap is the
     * last one inserted; an empty map gives null.
     */
    private fun getLastKey(linked: Map<LabelItemModel, String>): LabelItemModel? {
        //Iterates the keys once and returns the last one
        var index = 0
        for (key in linked.keys) {
            index++
            if (index == linked.size) {
                return key
            }
        }
        return null
    }

    var stopFontSizeChange = false

    /**
     * A line break after one of these characters falls between words; the size tester rejects
     * sizes that break a line after any other character.
     */
    fun isValidWordWrap(before: Char): Boolean {
        return before == ' ' || before == '-' || before == '!' || before == '\n' || before == '/' || before == '?'
    }

    override fun setAllCaps(allCaps: Boolean) {
        super.setAllCaps(allCaps)
        adjustTextSize()
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        adjustTextSize()
    }

    /**
     * Does not call super; the size becomes the upper bound of the search, and superSetTextSize
     * applies the result.
     */
    override fun setTextSize(size: Float) {
        maxTextSize = size
        adjustTextSize()
    }

    override fun setMaxLines(maxLines: Int) {
        super.setMaxLines(maxLines)
        this.maxLines = maxLines
        adjustTextSize()
    }

    /**
     * Returns the mirrored field, so single-line and unlimited read as 1 and -1.
     */
    override fun getMaxLines(): Int {
        return maxLines
    }

    override fun setSingleLine() {
        super.setSingleLine()
        maxLines = 1
        adjustTextSize()
    }

    override fun setSingleLine(singleLine: Boolean) {
        super.setSingleLine(singleLine)
        maxLines = if (singleLine) 1 else -1
        adjustTextSize()
    }

    override fun setLines(lines: Int) {
        super.setLines(lines)
        maxLines = lines
        adjustTextSize()
    }

    override fun setTextSize(unit: Int, size: Float) {
        maxTextSize = size
        adjustTextSize()
    }

    /**
     * Only records the spacing, which takes effect at the next search.
     */
    override fun setLineSpacing(add: Float, mult: Float) {
        super.setLineSpacing(add, mult)
        spacingMult = mult
        spacingAdd = add
    }

    /**
     * Measures the space inside the compound padding and starts the font search; it does nothing
     * until init has run and the view has a positive width.
     */
    private fun adjustTextSize() {
        if (!initialized) {
            return
        }
        val heightLimit: Int = measuredHeight - compoundPaddingBottom - compoundPaddingTop
        widthLimit = measuredWidth - compoundPaddingLeft - compoundPaddingRight
        if (widthLimit <= 0) return
        textPaint = TextPaint(paint)
        availableSpaceRect.right = widthLimit.toFloat()
        availableSpaceRect.bottom = heightLimit.toFloat()

        superSetTextSize()
    }

    /**
     * The result is in pixels, so it is applied with COMPLEX_UNIT_PX through super, bypassing this
     * class's override.
     */
    private fun superSetTextSize() {
        binaryFontSizeSearch(minTextSize, maxTextSize, sizeTester, availableSpaceRect)
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, lastBestFont)
    }

    override fun onTextChanged(text: CharSequence, start: Int, before: Int, after: Int) {
        super.onTextChanged(text, start, before, after)
        adjustTextSize()
    }

    override fun onSizeChanged(width: Int, height: Int, oldwidth: Int, oldheight: Int) {
        super.onSizeChanged(width, height, oldwidth, oldheight)
        if (width != oldwidth || height != oldheight) adjustTextSize()
    }

    fun setMinTextSize(size: Float, shouldTruncateForComposite: Boolean?) {
        this.shouldTruncateForComposite = shouldTruncateForComposite ?: false
        minTextSize = size
        adjustTextSize()
    }

    /**
     * Returns -1 for too big (too tall, too wide, too many lines or a broken word), 1 when the
     * text fits and 0 when it does not fit at the minimum size.
     */
    private interface SizeTester {
        fun onTestSize(suggestedSize: Float, availableSpace: RectF): Float
    }

    init {
        // maxLines here is the field, which always starts at 0, so the limit set during
        // construction is read back from the superclass, whose Int.MAX_VALUE (no limit) is kept
        // here as -1 (unlimited).
        if (maxLines == 0) {
            // the field initializer replaced the value assigned during construction
            maxLines = super.getMaxLines().let { if (it == Int.MAX_VALUE) -1 else it }
        }
        // Lays the text out as it will be drawn, after the transformation method, at the suggested
        // size, and builds textRect from that layout.
        sizeTester = object : SizeTester {
            private val textRect = RectF()
            override fun onTestSize(suggestedSize: Float, availableSpace: RectF): Float {
                textPaint?.textSize = suggestedSize
                val transformationMethod = transformationMethod
                val text: String?
                text = transformationMethod?.getTransformation(
                    this@AutoResizerCompositeTextView.text,
                    this@AutoResizerCompositeTextView
                )?.toString() ?: this@AutoResizerCompositeTextView.text.toString()
                // On a single line, the height is one line's font spacing and the width is the
                // whole text's width.
                val singleLine = maxLines == 1
                if (singleLine) {
                    textRect.bottom = textPaint!!.fontSpacing
                    textRect.right = textPaint!!.measureText(text)
                } else {
                    val layout: StaticLayout
                    // StaticLayout.Builder exists from API 23; older versions use the constructor
                    // with the same settings.
                    layout = if (Build.VERSION.SDK_INT >= 23) {
                        StaticLayout.Builder.obtain(text, 0, text.length, textPaint!!, widthLimit)
                            .setLineSpacing(spacingAdd, spacingMult)
                            .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                            .setIncludePad(true)
                            .build()
                    } else {
                        StaticLayout(
                            text,
                            textPaint,
                            widthLimit,
                            Layout.Alignment.ALIGN_NORMAL,
                            spacingMult,
                            spacingAdd,
                            true
                        )
                    }
                    // Too many lines returns -1.0, the same value as too big, so the search moves
                    // the font size down in this case.
                    if (maxLines != -1 && layout.lineCount > maxLines) return -1.0f
                    textRect.bottom = layout.height.toFloat()
                    // Without a line limit maxWidth stays -1, so only the height is compared,
                    // because RectF.contains only checks that the other rect's right edge is
                    // within its own.
                    var maxWidth = -1
                    if (maxLines != -1) {
                        for (i in 0 until layout.lineCount) {
                            val end = layout.getLineEnd(i)
                            // Every line except the last must end right after a wrap character.
                            if (i < layout.lineCount - 1 && end > 0 && !isValidWordWrap(
                                    text[end - 1]
                                )
                            ) {
                                // A line that ends in the middle of a word also returns -1.0, so a
                                // size that breaks a word is reported as too big.
                                return -1.0f
                            }
                            // Tracks the widest line, so the width compared is that of the text
                            // rather than the layout.
                            if (maxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) maxWidth =
                                layout.getLineRight(i).toInt() - layout.getLineLeft(i).toInt()
                        }
                    }
                    textRect.right = maxWidth.toFloat()
                }
                // Moves the measured box to the origin, where availableSpace also starts.
                textRect.offsetTo(0f, 0f)
                // Integer parts are compared, so a trial of 5.8 with a minimum of 5 counts as
                // reached; the flag is set before calculateBestFontSize reads it.
                if (suggestedSize.toInt() == minTextSize.toInt()) { shouldUseMinimumFontSize = true }
                return calculateBestFontSize(availableSpace, textRect)
            }
        }
        // From here adjustTextSize may run, since sizeTester now exists.
        initialized = true
    }

    companion object
}

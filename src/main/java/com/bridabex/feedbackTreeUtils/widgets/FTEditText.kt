/*
 * An EditText whose text property can be replaced from code without notifying the text watchers
 * attached to it. The listener overrides record each non-null watcher in a list held in a view
 * tag, and updateText detaches that list, replaces the content, then reattaches it.
 */
package com.bridabex.feedbackTreeUtils.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.bridabex.feedbackTreeUtils.R

class FTEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun addTextChangedListener(watcher: TextWatcher?) {
        watcher?.let { textWatchers.add(it) }
        super.addTextChangedListener(watcher)
    }

    override fun removeTextChangedListener(watcher: TextWatcher?) {
        watcher?.let { textWatchers.remove(it) }
        super.removeTextChangedListener(watcher)
    }

    var text: String
        get() = super.getText()?.toString() ?: ""
        set(value) = updateText(value)


    // Registered watchers are kept in a view tag so they can be detached while the text is replaced
    private val textWatchers: MutableList<TextWatcher>
        get() {
            // There is no backing field, so the list can be reached even if this getter is called
            // before this class's initializers run.
            var watchers = getTag(R.id.edit_text_watchers) as? MutableList<TextWatcher>
            if (watchers == null) {
                watchers = ArrayList()
                setTag(R.id.edit_text_watchers, watchers)
            }
            return watchers
        }

    private fun updateText(newText: String) {
        if (newText == super.getText()?.toString()) return
        // The list is copied because removeTextChangedListener shrinks textWatchers while forEach
        // walks it.
        val localWatchers = textWatchers.toMutableList()

        localWatchers.forEach(::removeTextChangedListener)

        super.getText()?.replace(
            0,
            super.getText()!!.length,
            newText
        )

        // Re-adding through the override refills textWatchers in its former order.
        localWatchers.forEach(::addTextChangedListener)
    }
}

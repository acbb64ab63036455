package com.bridabex.goops.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout

/**
 * An on-screen number pad for quantity fields: the digit and delete keys type into the registered
 * field that has focus (the system keyboard stays hidden for it), and the special keys (previous,
 * next, minus, plus, done) go to the OnSpecialKeyPressedListener.
 */
class FloatingKeyboardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    interface OnSpecialKeyPressedListener {
        fun onPreviousPressed()
        fun onNextPressed()
        fun onPlusPressed()
        fun onMinusPressed()
        fun onDonePressed()
    }

    /** Whether a pressed key shows its preview; the keys here show none either way. */
    var previewEnabled: Boolean = true

    private var specialKeyListener: OnSpecialKeyPressedListener? = null
    private var target: EditText? = null

    init {
        columnCount = 4
        listOf("7", "8", "9", "\u2190", "4", "5", "6", "-", "1", "2", "3", "+", "<", "0", ">", "OK").forEach { label ->
            addView(Button(context).apply {
                text = label
                gravity = Gravity.CENTER
                setOnClickListener { onKey(label) }
            })
        }
    }

    fun setOnSpecialKeyPressedListener(listener: OnSpecialKeyPressedListener?) {
        specialKeyListener = listener
    }

    /** The field takes its input from this pad while it has focus. */
    fun registerEditText(editText: EditText) {
        editText.showSoftInputOnFocus = false
        editText.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) target = view as EditText else if (target === view) target = null
        }
        if (editText.hasFocus()) target = editText
    }

    /** Takes the pad off the screen; it comes back when made visible again. */
    fun hide() {
        visibility = GONE
    }

    private fun onKey(label: String) {
        val field = target
        when (label) {
            "<" -> specialKeyListener?.onPreviousPressed()
            ">" -> specialKeyListener?.onNextPressed()
            "+" -> specialKeyListener?.onPlusPressed()
            "-" -> specialKeyListener?.onMinusPressed()
            "OK" -> specialKeyListener?.onDonePressed()
            "\u2190" -> field?.text?.also { text ->
                val start = field.selectionStart.coerceAtLeast(0)
                val end = field.selectionEnd.coerceAtLeast(0)
                if (start != end) text.delete(minOf(start, end), maxOf(start, end))
                else if (start > 0) text.delete(start - 1, start)
            }
            else -> field?.text?.let { text ->
                val start = field.selectionStart.coerceAtLeast(0)
                val end = field.selectionEnd.coerceAtLeast(0)
                text.replace(minOf(start, end), maxOf(start, end), label)
            }
        }
    }
}

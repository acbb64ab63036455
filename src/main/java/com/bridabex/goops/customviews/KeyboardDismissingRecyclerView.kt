package com.bridabex.goops.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView that hides the soft keyboard (and clears the focused field) when the list is
 * dragged, so quantity fields in its rows don't keep the keyboard over the list.
 */
class KeyboardDismissingRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_MOVE) {
            val focused = findFocus()
            if (focused != null) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(focused.windowToken, 0)
                focused.clearFocus()
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}

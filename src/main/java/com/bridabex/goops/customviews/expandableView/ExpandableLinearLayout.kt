/*
 * A LinearLayout that reads a duration from its XML attributes when it is built and keeps an
 * expanded flag and a listener. setExpanded only logs and stores the flag.
 */
package com.bridabex.goops.customviews.expandableView

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.widget.LinearLayout
import com.bridabex.goops.R

class ExpandableLinearLayout    (context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    private var expandListener: ExpandListener? = null
    private var duration = -1
    private var expanded = false

    /**
     * Kotlin runs this block after the property initializers above it, so duration is already -1
     * here and gets overwritten. Moved above them, the reading would be reset to -1.
     */
    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val a: TypedArray =
            getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableLinearLayout)
        // If the layout sets no layoutDuration attribute, duration stays -1.
        duration = a.getInt(R.styleable.ExpandableLinearLayout_layoutDuration, -1)
        // The TypedArray must be recycled once its values have been read.
        a.recycle()
    }

    fun setExpandListener(expandListener: ExpandListener?) {
        this.expandListener = expandListener
    }

    fun setExpanded(expanded: Boolean) {
        Log.e("layout", "" + expanded)
        this.expanded = expanded
    }
}

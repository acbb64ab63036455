/*
 * A ViewPager whose touch handling can be switched off: while swipingEnabled is false, both touch
 * callbacks return false without reaching the base pager, so drags neither change pages nor get
 * captured.
 */
package com.bridabex.media.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class CustomViewPager : ViewPager {
    var swipingEnabled = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (swipingEnabled) {
            super.onTouchEvent(event)
        } else false
    }

    /**
     * Returning false here also leaves the gesture to child views.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (swipingEnabled) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    // Passing true turns swiping off.
    fun setPagingEnabled(pagingEnabled: Boolean) {
        swipingEnabled = !pagingEnabled
    }
}

/*
 * Tells a listener when to hide or show a view placed above a RecyclerView. It hides after a
 * downward scroll and shows once scrolling settles at the top. onScrolled records the latest dy,
 * and onScrollStateChanged records the state and, on idle, whether the first child sits at top 0.
 * Both then call checkScrollStatus, which acts only in the idle state. isVisible starts false, so
 * no hide can happen before a show.
 */
package com.bridabex.goops.utilities

import androidx.recyclerview.widget.RecyclerView

class RecyclerViewShowTopViewScrollListener(private val recyclerView: RecyclerView, private val listener: Listener? = null): RecyclerView.OnScrollListener() {
    interface Listener {
        fun shouldHideView()
        fun shouldShowView()
    }

    companion object {
        private const val THRESHOLD = 0.0f
    }

    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var scrollDy = 0
    private var isVisible = false
    private var isTopReached = false


    /**
     * An empty list counts as being at the top; otherwise only a first attached child whose top is
     * exactly 0 does.
     */
    private fun isRecyclerViewAtTop(): Boolean {
        if (recyclerView.getChildCount() == 0) {
            return true
        }
        val firstItemVisible = recyclerView.getChildAt(0)
        return firstItemVisible.top == 0
    }

    private fun checkScrollStatus(){
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE){
            // If the view is visible and the last dy was 12, the view hides and dy resets to 0.
            // The second check then sees dy 0 and shows the view again if isTopReached is still
            // true.
            if (isVisible == true && scrollDy > 0){
                listener?.shouldHideView()
                scrollDy = 0
                isVisible = false
            }

            if (isTopReached && scrollDy == 0){
                listener?.shouldShowView()
                scrollDy = 0
                isVisible = true
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        this.scrollDy = dy
        checkScrollStatus()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        scrollState = newState
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE){
            // isTopReached is refreshed only when scrolling goes idle, so during a drag it keeps
            // the value from the last idle state.
            isTopReached = isRecyclerViewAtTop()

            // At the top after an upward scroll, the delta is cleared before checking; the
            // check then sees scrollDy == 0 and shows the view.
            if(isTopReached && scrollDy < 0){
                scrollDy = 0
            }
            checkScrollStatus()
        } else {
            checkScrollStatus()
        }
    }
}

/*
 * Makes the sticky headers drawn by StickyHeaderDecoration respond to taps in a RecyclerView. Each
 * touch goes first to a GestureDetector whose single-tap handler finds the header under the point,
 * clicks the header's child views there, looks up the header id through the adapter and notifies
 * OnHeaderClickListener. Down events over a header are also intercepted, so the list itself does
 * not take them.
 */
package com.bridabex.goops.utilities

import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter

class StickyHeadersTouchListener(private val mRecyclerView: RecyclerView, private val mDecor: StickyHeaderDecoration) :
    RecyclerView.OnItemTouchListener {
    private val mTapDetector: GestureDetector
    private var mOnHeaderClickListener: OnHeaderClickListener? = null

    init {
        mTapDetector = GestureDetector(mRecyclerView.context, SingleTapDetector())
    }

    /**
     * Throws IllegalStateException when the RecyclerView's adapter is not a StickyHeaderAdapter,
     * since header ids come from it.
     */
    val adapter: StickyHeaderAdapter<*>
        get() {
            if (mRecyclerView.adapter !is StickyHeaderAdapter<*>) {
                throw IllegalStateException("A RecyclerView with " + StickyHeadersTouchListener::class.java.simpleName)
            }
            return mRecyclerView.adapter as StickyHeaderAdapter<*>
        }

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val tapDetectorResponse = mTapDetector.onTouchEvent(e)
        // A true result comes from a single tap on a header or from any double tap, and
        // intercepting keeps the list from handling that touch.
        if (tapDetectorResponse) {
            return true
        }


        if (e.action == MotionEvent.ACTION_DOWN) {
            val drawingPosition = mDecor.findHeaderPositionUnder(e.x.toInt(), e.y.toInt())

            // Intercepts the down event unless the decoration reports -1 as the position under the
            // point.
            return !(drawingPosition.first != null && drawingPosition.first == -1)

        }

        return false

    }

    override fun onTouchEvent(view: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    interface OnHeaderClickListener {
        fun onHeaderClick(header: View?, position: Int, headerId: Long)
    }

    private inner class SingleTapDetector : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returns true, consuming the tap, when the decoration reports a position other than -1.
         * The header's children get the event first, then the listener, then the click sound, and
         * finally the header view itself.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {

            val drawingPosition = mDecor.findHeaderPositionUnder(e.x.toInt(), e.y.toInt())
            val position = drawingPosition.first
            val headerView = drawingPosition.second
            if (position == null || position != -1) {
                performClick(headerView, e)
                val adapter = adapter
                val headerId = adapter.getHeaderId(position!!)
                if (mOnHeaderClickListener != null) {
                    mOnHeaderClickListener!!.onHeaderClick(headerView, position, headerId)
                }
                mRecyclerView.playSoundEffect(SoundEffectConstants.CLICK)
                headerView?.onTouchEvent(e)
                return true
            }
            return false
        }

        /**
         * Walks the view tree depth first, so each descendant gets the event before its parent
         * gets its own hit test.
         */
        private fun performClick(view: View?, e: MotionEvent) {
            if (view is ViewGroup) {
                (0 until view.childCount).map { view.getChildAt(it) }.forEach { performClick(it, e) }
            }
            containsBounds(view, e)
        }

        private fun containsBounds(view: View?, e: MotionEvent): View? {
            val x = e.x.toInt()
            val y = e.y.toInt()
            val bounds = Rect()
            view?.getHitRect(bounds)
            if (view != null && view.visibility == View.VISIBLE) {
                if (view.dispatchTouchEvent(e)) {
                    // All four edges are checked, so only a point inside the view counts.
                    if (bounds.left < bounds.right && bounds.top < bounds.bottom &&
                        x >= bounds.left && x < bounds.right && y >= bounds.top && y < bounds.bottom
                    ) {
                        view.performClick()
                        return view
                    }
                }
            }
            return null
        }

        /**
         * Returning true consumes double taps, so they are intercepted rather than reaching the
         * list.
         */
        override fun onDoubleTap(e: MotionEvent): Boolean {
            return true
        }

    }
}

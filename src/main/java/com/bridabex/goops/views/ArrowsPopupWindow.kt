/*
 * Shows a popup beside an anchor view, with caller-supplied layout content inside a frame that has
 * an up arrow and a down arrow. The constructor inflates the frame and the content, installs the
 * frame as the popup's content and tints both arrows with the primary color. show measures the
 * content and places the popup below the anchor when the anchor's top is in the upper half of the
 * screen, or above it otherwise. It then reveals the arrow facing the anchor and hides the other,
 * after preShow has reapplied the background, size and touch settings.
 */
package com.bridabex.goops.views

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.bridabex.accuops.debug.R
import com.bridabex.goops.subventory.SubWayApplication

class ArrowsPopupWindow(
        private val mContext: Context,
        viewResource: Int = R.layout.popup,
        private val isOutsideTouchable: Boolean = true
) {
    interface ShowListener {
        fun onPreShow()
        fun onShow()
        fun onDismiss()
    }

    var view: View? = null
        private set
    private var showListener: ShowListener? = null
    private val mWindow: PopupWindow = PopupWindow(mContext)
    private var mBackgroundDrawable: Drawable? = null
    private val mWindowManager: WindowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private val imageViewArrowUp: ImageView
    private val imageViewArrowDown: ImageView

    init {
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The frame is always inflated from R.layout.popup, whatever viewResource is, and the
        // content is added into its R.id.root LinearLayout.
        val root = inflater.inflate(R.layout.popup, null)
        val inflatedView = inflater.inflate(viewResource, null)
        root.findViewById<LinearLayout>(R.id.root).addView(inflatedView)
        setContentView(root)
        // The arrows are looked up in the frame installed just above, so setContentView has to run
        // before these lookups.
        imageViewArrowUp = this.view?.findViewById<View>(R.id.arrow_up) as ImageView
        imageViewArrowDown = this.view?.findViewById<View>(R.id.arrow_down) as ImageView
        DrawableCompat.setTint(imageViewArrowUp.drawable, ContextCompat.getColor(SubWayApplication.getAppContext(),
                R.color.colorPrimary))
        DrawableCompat.setTint(imageViewArrowDown.drawable, ContextCompat.getColor(SubWayApplication.getAppContext(),
                R.color.colorPrimary))
    }

    /**
     * This tint replaces the primary color applied at construction, and it stays in place for
     * later calls to the one-argument show.
     */
    fun show(anchor: View, color: Int) {
        imageViewArrowUp?.let { DrawableCompat.setTint(it.drawable, color) }
        imageViewArrowDown?.let { DrawableCompat.setTint(it.drawable, color) }
        show(anchor)
    }

    fun show(anchor: View) {
        preShow()
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        val anchorRect = Rect(location[0], location[1], location[0] + anchor.width, location[1] + anchor.height)
        this.view!!.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val rootHeight = this.view?.measuredHeight ?: 0
        val rootWidth = this.view?.measuredWidth ?: 0
        // The full display size in pixels drives both the half-screen check and the right-edge
        // clamp below.
        val screenWidth = mWindowManager.defaultDisplay.width
        val screenHeight = mWindowManager.defaultDisplay.height
        var onTop = true
        var yPos = anchorRect.top - rootHeight
        // Example: on a screen 1920 pixels high, an anchor with top 800 is in the upper half, so
        // the popup starts at the anchor's bottom and uses the up arrow. With top 1200, the
        // popup's bottom edge sits at the anchor's top.
        if (anchorRect.top < screenHeight / 2) {
            yPos = anchorRect.bottom
            onTop = false
        }
        val whichArrow = if (onTop) R.id.arrow_down else R.id.arrow_up
        val requestedX = anchorRect.centerX()
        val arrow = if (whichArrow == R.id.arrow_up) imageViewArrowUp else imageViewArrowDown
        val hideArrow = if (whichArrow == R.id.arrow_up) imageViewArrowDown else imageViewArrowUp
        val arrowWidth = arrow?.measuredWidth ?: 0
        arrow?.visibility = View.VISIBLE
        val param = arrow?.layoutParams as ViewGroup.MarginLayoutParams?
        hideArrow?.visibility = View.INVISIBLE
        // Example: screen width 1080, popup width 400. With anchor left 900, 900+400 exceeds 1080,
        // so xPos becomes 680. With left 300 and center 350, 300−200 is not negative, so xPos
        // becomes 150 and the arrow margin is 200 minus half the arrow width. With left 100, xPos
        // stays 100.
        var xPos = anchorRect.left
        if (xPos + rootWidth > screenWidth)
            xPos = screenWidth - rootWidth
        else if (xPos - rootWidth / 2 >= 0)
            xPos = anchorRect.centerX() - rootWidth / 2
        // Shift the arrow so it points at the anchor's center
        param?.leftMargin = requestedX - xPos - arrowWidth / 2
        mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos)
    }

    /**
     * Runs at the start of every show, so settings are reapplied each time. When no background
     * drawable is set, an empty BitmapDrawable is used.
     */
    private fun preShow() {
        showListener?.onPreShow()
        showListener?.onShow()
        if (mBackgroundDrawable == null)
            mWindow.setBackgroundDrawable(BitmapDrawable())
        else
            mWindow.setBackgroundDrawable(mBackgroundDrawable)
        mWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
        mWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Making the window focusable as well as outside-touchable lets it take input and lets a
        // touch outside it dismiss it.
        if (isOutsideTouchable) {
            mWindow.isTouchable = true
            mWindow.isFocusable = true
            mWindow.isOutsideTouchable = true
        } else mWindow.isOutsideTouchable = false
        this.view?.let {
            mWindow.contentView = it
        }
    }

    /**
     * Keeps view and the window's content in step. show relies on view being non-null when it
     * measures.
     */
    fun setContentView(root: View?) {
        this.view = root
        mWindow.contentView = root
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener?) = mWindow.setOnDismissListener(listener)

    /**
     * onDismiss runs only on this path. A dismissal started by the window itself reaches just the
     * listener passed to setOnDismissListener.
     */
    fun dismiss() {
        mWindow.dismiss()
        showListener?.onDismiss()
    }
}

package com.bridabex.goops.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

/**
 * Inflates one floating view into the container at construction and reuses it for every show and
 * hide; the container must lay children out with RelativeLayout params.
 */
open class FloatingViewManager(
    context: Context,
    floatingViewResource: Int,
    private val container: ViewGroup,
    private val centerHorizontal: Boolean = false,
    private val padding: Int = 16,
) {
    data class ViewOptions(
        val alignEnd :Boolean = false,
        val centerHorizontal: Boolean = false,
    )


    val duration:Long = 200
    val transitionFrom = 50f
    var isShowing:Boolean =false
    var floatingView: ViewGroup? = null
        private set
    var removeWidthRestriction = false
    var isAboveAnchor = false //Boolean to check if floating view is above/below anchor view
        private set

    init {
        // Inflated without a parent, then added to the container, so it receives the container's
        // layout params.
        floatingView = LayoutInflater.from(context).inflate(floatingViewResource, null, false) as ViewGroup
        floatingView!!.setPadding(padding, padding, padding, padding)
        container.addView(floatingView)
        // Kept invisible rather than gone until the first show positions it.
        floatingView!!.visibility = View.INVISIBLE
    }

    /**
     * Display floating view with animation on top of another view (aligned with bottom of anchor)
     *
     * Remember bottom padding for the floating view
     * @param anchorView Anchor view on which the floating view is appended
     */
    open fun showWithAnimation(anchorView: View,viewOption: ViewOptions) {
        //Get screen location of views
        val anchorLocation = getViewLocationOnScreen(anchorView)
        val containerLocation = getViewLocationOnScreen(container)

        // Read before the measure call below, so it holds the height from the last layout pass,
        // zero before the first one.
        val popupHeight = floatingView!!.measuredHeight

        floatingView!!.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = floatingView!!.measuredWidth

        //Relocate the popup to bottom of anchor
        val x = if (viewOption.alignEnd) {
            (container.width - popupWidth - padding).toFloat()
        } else if (viewOption.centerHorizontal || centerHorizontal) {
            (anchorLocation[0] + anchorView.width / 2 - (if (centerHorizontal) 0 else popupWidth / 2)).toFloat()
        } else {
            anchorLocation[0].toFloat()
        }
        val y = (anchorLocation[1] + anchorView.height - containerLocation[1]).toFloat()

        showWithAnimation(x, y,anchorHeight = anchorView.height)
    }
    open fun showWithAnimation(anchorView: View) {
        //Get screen location of views
        val anchorLocation = getViewLocationOnScreen(anchorView)
        val containerLocation = getViewLocationOnScreen (container)

        //Relocate the popup to bottom of anchor
        //Relative to container
        val x = (anchorLocation[0] + (if (centerHorizontal) anchorView.width / 2 else 0)).toFloat()
        // Converted to container coordinates: an anchor at screen y 400, height 50, in a container
        // at screen y 100 gives 350.
        val y = (anchorLocation[1] + anchorView.height - containerLocation[1]).toFloat()

        showWithAnimation(x, y,anchorHeight = anchorView.height)
    }
    open fun showWithAnimationOnTopOfView(anchorView: View) {
        //Get screen location of views
        val anchorLocation = getViewLocationOnScreen(anchorView)
        val containerLocation = getViewLocationOnScreen(container)

        //Relocate the popup to top of anchor
        //Relative to container
        val x = (anchorLocation[0] + (if (centerHorizontal) anchorView.width / 2 else 0)).toFloat()
        // Top edge of the anchor minus the floating view height, so the view sits above it.
        val y = (anchorLocation[1] - containerLocation[1] - floatingView!!.height).toFloat()

        showWithAnimation(x, y,anchorHeight = anchorView.height)
    }
    open fun showWithAnimation(
        x: Float,
        y: Float,
        anchorHeight: Int = 0,
        ignoreConstraints: Boolean? = null
    ) {

        var desired_x = x
        var desired_y = y

        // Uses the current laid-out width, which is zero before the first layout.
        if (centerHorizontal && floatingView != null) {
            desired_x = x - (floatingView!!.width / 2f)
        }

        floatingView?.let {
            //Update y based on floating view height
            if (it.height + y > container.height) { //Above anchor
                isAboveAnchor = true
                desired_y = y - (it.height.toFloat() + anchorHeight)
            } else { //Below anchor
                isAboveAnchor = false
            }

            //Update x based on floating view width
            if (ignoreConstraints == null) {
                if (it.width + x > container.width) {
                    desired_x = container.width.toFloat() - it.width
                }
            }
        }



        // A visible view first fades out, then reappears at the new spot, so two animations never
        // overlap.
        if (isShowing) {
            //Hide existing popup first
            hideWithAnimation {
                doShowWithAnimation(desired_x, desired_y)
            }
        } else {
            doShowWithAnimation(desired_x, desired_y)
        }
    }
    /**
     * Hide floating view with animation
     */
    fun hideWithAnimation(completion: (() -> Unit)? = null) {


        floatingView?.let { floatingView ->
            floatingView.animate()
                .setDuration(duration)
                .translationY(transitionFrom)
                .alpha(0f)
                .withEndAction {
                    // Gone, not invisible, so the hidden view takes no layout space; a later show
                    // makes it visible again.
                    floatingView.visibility = View.GONE
                    isShowing = false

                    //Execute completion
                    completion?.let { completion ->
                        completion()
                    }
                }
        }
    }

    /**
     * Logic to move the floating view to specified position and fade in
     * @param x X coordinates where view is moved to
     * @param y Y coordinates where view is moved to
     */
    protected fun doShowWithAnimation(x: Float, y: Float) {
        // Throws IllegalArgumentException unless the container supplied RelativeLayout params.
        require(floatingView?.layoutParams is RelativeLayout.LayoutParams)
        val args: RelativeLayout.LayoutParams =
            floatingView!!.layoutParams as RelativeLayout.LayoutParams
        args.leftMargin = x.toInt()
        args.topMargin = y.toInt()

        //Check if view width is available
        if (!removeWidthRestriction) {
            // Flips the view to the left of x when it would overrun the container's right edge
            // including padding.
            if (x.toInt() + (floatingView?.width ?: 0) + padding > container.width) { //View cannot fit in container width
                args.leftMargin = x.toInt() - (floatingView?.width ?: 0) - padding
            }
        }

        floatingView!!.requestLayout()

        val observer = floatingView?.viewTreeObserver
        // Fade-in waits for the next layout so it starts from the new margins; the listener
        // removes itself and fires once.
        observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                floatingView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                floatingView?.let { floatingView ->
                    floatingView.visibility = View.VISIBLE
                    floatingView.translationY = transitionFrom
                    floatingView.animate()
                        .setDuration(duration)
                        .translationY(0f)
                        .alpha(1f)
                    // Set when the fade-in starts, not when it ends, so a hide can interrupt it.
                    isShowing = true
                }

            }
        })


    }
    /**
     * Get screen location of view
     * @param view View to get the location for
     * @return IntArray: X and Y coordinates of view location
     */
    protected fun getViewLocationOnScreen(view: View): IntArray {
        val screenLocation = IntArray(2)
        view.getLocationOnScreen(screenLocation)
        return screenLocation
    }
}

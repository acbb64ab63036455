package com.bridabex.goops.views.fragments

import android.view.View
import android.widget.TextView
import com.bridabex.accuops.debug.R
import kotlin.jvm.internal.Ref

/**
 * The flag is a shared Ref read at invoke time, so a caller can cancel a pending show by clearing
 * it before this runs.
 */
internal class ShowToolTipAction (
    /**
     * Indicator that completion block should be performed.
     */
    private val doPerformCompletionBlock : Ref.BooleanRef,
    private val fragment: PreppingFragment,
    private val text: String,
    private val parent: View) : () -> Unit {

    /**
     * Shows tool tip if completion block should be performed.
     */
    override fun invoke() {
        // Check if completion block should be performed:
        if (doPerformCompletionBlock.element) {
            // Update the tooltip text:
            val amountTextView = fragment.dialogToolTip?.floatingView?.findViewById<TextView>(R.id.tvTitle)
            // Either step is skipped silently when the fragment has no tooltip or the layout lacks
            // tvTitle.
            amountTextView?.text = text

            // Show the tooltip:
            fragment.dialogToolTip?.showWithAnimation(parent)
        }
    }
}

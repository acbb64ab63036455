/*
 * Deferred step that sets the tooltip title and shows it anchored to parent. It only does this if
 * the shared flag is still true.
 */
package com.bridabex.goops.views.fragments

import android.view.View
import android.widget.TextView
import com.bridabex.accuops.debug.R
import kotlin.jvm.internal.Ref

internal class ShowCategoryToolTipAction(
    private val doPerformCompletionBlock: Ref.BooleanRef,
    private val fragment: PreppingFragment,
    private val text: String,
    private val parent: View
) : () -> Unit {
    override operator fun invoke() {
        // The flag is read at run time, so the caller can cancel the step by setting it to false
        // first.
        if (doPerformCompletionBlock.element) {
            fragment.dialogToolTip?.let { toolTip ->
                toolTip.floatingView?.findViewById<TextView>(R.id.tvTitle)?.let { tvTitle ->
                    tvTitle.text = text
                }
                toolTip.showWithAnimation(parent)
            }
        }
    }
}

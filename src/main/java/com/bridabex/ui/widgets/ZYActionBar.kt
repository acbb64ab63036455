/*
 * Custom action bar: a FrameLayout that inflates its layout through view binding and adds that
 * root as a child during construction.
 */
package com.bridabex.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bridabex.ui.databinding.ZyActionBarBinding

class ZYActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0): FrameLayout(context, attrs, defStyle) {
    /**
     * The layout is inflated with no parent, so its root's XML layout parameters are not applied;
     * addView then gives it the FrameLayout's default parameters.
     */
    private val binding = ZyActionBarBinding.inflate(LayoutInflater.from(context), null, false).also {
        this.addView(it.root)
    }

    private var leftButtons: List<Pair<String, View>> = listOf()
    private var rightButtons: List<Pair<String, View>> = listOf()
}

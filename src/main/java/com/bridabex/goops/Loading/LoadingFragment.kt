/*
 * Gives a fragment a screen that flips between a loading view and its own content. inflateLoading
 * builds a ViewSwitcher and returns it for the caller to place. Child 0 of that switcher is the
 * loading view and child 1 is the inflated layout. putLoading and removeLoading then choose which
 * child shows. Until inflateLoading has run, both switch calls do nothing because the switcher is
 * still null, and onDestroy drops the views again.
 */
package com.bridabex.goops.Loading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat

import com.bridabex.goops.utilities.FirebaseCrashlyticsLogging
import com.bridabex.goops.views.fragments.MvvmFragment

open class LoadingFragment : MvvmFragment() {

    private var loading: LoadingView? = null
    private var view: ViewGroup? = null
    private var switcher: ViewSwitcher? = null
    /**
     * Child indexes follow the order of addView in inflateLoading: 0 is the loading view and 1 is
     * the content.
     */
    private val secondaryViewPosition: Int = 1
    private var initialViewPosition: Int = 0

    fun inflateLoading(
        layoutInflater: LayoutInflater,
        resourceId: Int,
        requiredColor: Int
    ): View? {

        this.switcher = ViewSwitcher(layoutInflater.context)
        this.loading = LoadingView(layoutInflater.context)
        this.switcher?.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        // The layout is inflated without attaching so it can be added as the second child below;
        // the cast fails if the layout's root is not a ViewGroup.
        this.view = layoutInflater.inflate(resourceId, this.switcher, false) as ViewGroup
        this.loading?.setBackgroundColor(
            ContextCompat.getColor(
                layoutInflater.context,
                requiredColor
            )
        )
        // Order matters here: ViewSwitcher accepts only two children, and the loading view must be
        // added first to sit at index 0.
        this.switcher?.addView(
            this.loading,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
        this.switcher?.addView(this.view)
        return this.switcher
    }

    /**
     * javaClass is the runtime class, so a subclass reports its own name.
     */
    override fun onResume() {
        super.onResume()
        // Update visible fragment
        FirebaseCrashlyticsLogging.updateVisibleFragment(javaClass.simpleName)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Create a full-size FrameLayout as the fragment's root view
        val containerLayout = FrameLayout(inflater.context)
        containerLayout.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return containerLayout
    }

    fun putLoading() {
        this.switcher?.displayedChild = this.initialViewPosition
    }

    fun removeLoading() {
        this.switcher?.displayedChild = this.secondaryViewPosition
    }

    override fun onDestroy() {
        loading = null
        view = null
        this.switcher?.removeAllViews()
        this.switcher = null
        super.onDestroy()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}

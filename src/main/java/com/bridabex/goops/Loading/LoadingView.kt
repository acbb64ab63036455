/*
 * A full-size view that inflates its own layout into itself and switches between a loading state
 * and a second state that holds a button. Callers can set that button's click handler.
 */
package com.bridabex.goops.Loading

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewSwitcher

import com.bridabex.accuops.debug.R

class LoadingView : FrameLayout {

    private var message: TextView? = null
    private var button: Button? = null
    private var switcher: ViewSwitcher? = null

    /**
     * The context is forced non-null, so passing null throws; the init block runs after the super
     * call.
     */
    constructor(context: Context?) : super(context!!)

    init {
        init()
    }

    private fun init() {
        inflate(context, R.layout.loading_switcher_layout, this)
        this.switcher = findViewById<View>(R.id.loading_view_switcher) as ViewSwitcher
        this.button = findViewById<View>(R.id.loading_view_button) as Button
    }

    /**
     * true shows child 0 of the inner switcher and false shows child 1.
     */
    fun setLoading(loading: Boolean) {
        val index: Int = if (!loading) 1 else 0
        this.switcher?.displayedChild = index
    }

    fun setMessage(message: String?) {
        this.message?.text = message
    }

    fun setButtonOnClickListener(listener: OnClickListener?) {
        this.button?.setOnClickListener(listener)
    }
}

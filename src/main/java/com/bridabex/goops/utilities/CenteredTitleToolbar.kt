/*
 * Toolbar view that inflates toolbar_main into itself and exposes properties whose setters write
 * straight into the inflated child views. The storeNumber and operatorName setters both call
 * showHideToolbarSubtitle, so the two subtitle views are shown or hidden together. The init block
 * inflates before any view is touched. Property initializers assign backing fields directly, so no
 * setter reaches a view before that inflation.
 */
package com.bridabex.goops.utilities

import android.content.Context
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import com.bridabex.accuops.debug.R
import com.bridabex.goops.R.id
import com.bridabex.goops.R.styleable
import com.bridabex.goops.subventory.SubWayApplication
import kotlinx.android.synthetic.main.toolbar_main.view.*

class CenteredTitleToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    // Read once at construction through the screenSize getter, so a later rotation or resize is
    // not reflected here.
    private val screenWidth = screenSize.x
    private val centerLayoutLocation = IntArray(2)
    var leftMenu: SlidingMenu? = null

    var storeNumber: String? = null
        set(value) {
            field = value
            toolbar_store_number.text = value.orEmpty()
            // Called on every change because visibility depends on this value and on operatorName
            // together.
            showHideToolbarSubtitle()
        }

    var operatorName: String? = null
        set(value) {
            field = value
            toolbar_operator_name.text = value.orEmpty()
            showHideToolbarSubtitle()
        }

    // True hides the home button and shows the back button; false does the reverse.
    var displayHomeAsUpEnabled: Boolean = false
        set(value) {
            field = value
            layout_toolbar_main_home.visibility = if (value) View.GONE else View.VISIBLE
            layout_toolbar_main_back.visibility = if (value) View.VISIBLE else View.GONE
        }

    var title: String? = null
        set(value) {
            field = value
            toolbar_title.text = value.orEmpty()
        }

    var hasInternet: Int? = null
        set(value) {
            field = value
            value?.let {
                findViewById<ImageView?>(R.id.internetStatus)?.setImageResource(it)
            }
        }

    // Computed on each read; getSize fills x with the display width and y with its height, in
    // pixels.
    private val screenSize: Point
        get() {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)
            return size
        }

    init {
        // Must come before every synthetic view access below and in the setters, because the child
        // views exist only after this.
        View.inflate(context, R.layout.toolbar_main, this)

        // SRC_IN keeps the button icon's shape and alpha but paints it in the toolbar text color.
        btnMenu?.setColorFilter(
            PorterDuffColorFilter(
                ContextCompat.getColor(context, com.bridabex.accuops.debug.R.color.toolbar_buttons_and_text_color),
                PorterDuff.Mode.SRC_IN
            )
        )

        val typedArray = context.obtainStyledAttributes(attrs, styleable.CenteredTitleToolbar)
        // First attribute of the CenteredTitleToolbar styleable, defaulting to true when it is
        // absent or attrs is null.
        val showIcon = typedArray.getBoolean(0, true)

        // The icon needs both the attribute and a tablet device, so phones never show it.
        toolbar_image.visibility = if (showIcon && SubWayApplication.isTablet) View.VISIBLE else View.GONE

        // Both subtitle values are still null here, so the subtitle views start hidden.
        showHideToolbarSubtitle()

        typedArray.recycle()
    }

    private fun showHideToolbarSubtitle() {
        if (storeNumber.isNullOrBlank() && operatorName.isNullOrBlank()) {
            toolbar_store_number.visibility = View.GONE
            toolbar_operator_name.visibility = View.GONE
        } else {
            toolbar_store_number.visibility = View.VISIBLE
            toolbar_operator_name.visibility = View.VISIBLE
        }
    }

    // A null or empty title shows the regular title layout; any other text shows the media title
    // layout with that text instead.
    fun showHideMediaToolbarTitle(title: String?) {
        if (title.isNullOrEmpty()) {
            layout_media_toolbar_title?.visibility = View.GONE
            layout_toolbar_title?.visibility = View.VISIBLE
        } else {
            layout_media_toolbar_title?.visibility = View.VISIBLE
            media_toolbar_title?.text = title
            layout_toolbar_title?.visibility = View.GONE
        }
    }

    // Setter forms of the properties above, as the activities call them.
    @JvmName("setLeftMenuOf")
    fun setLeftMenu(menu: SlidingMenu?) { leftMenu = menu }

    // JvmName avoids a clash with the setter that the property already compiles to; the same
    // applies to the neighbouring forwarders.
    @JvmName("setStoreNumberOf")
    fun setStoreNumber(number: String?) { storeNumber = number }

    @JvmName("setHasInternetOf")
    fun setHasInternet(iconRes: Int?) { hasInternet = iconRes }

    @JvmName("setDisplayHomeAsUpEnabledOf")
    fun setDisplayHomeAsUpEnabled(enabled: Boolean) { displayHomeAsUpEnabled = enabled }
}

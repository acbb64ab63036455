/*
 * Shows the first entry of a live list of user sessions as a toolbar with the user name and a
 * remaining-time text, or a no-session panel when the list is empty or that session has no time
 * left. Construction inflates the layout, keeps references to its child views, then reads XML
 * attributes through the styling properties, whose setters push each value onto those views. While
 * attached, updateSessionData keeps one subscription to userSessionObservable in a
 * CompositeDisposable, and a session with time left starts a one-second tick that refreshes the
 * texts. Detaching disposes that subscription, and attaching again or assigning a new observable
 * subscribes anew.
 */
package com.bridabex.users.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.feedbacktree.flow.utils.Optional
import com.squareup.sqldelight.runtime.rx.asObservable
import com.squareup.sqldelight.runtime.rx.mapToList
import com.bridabex.users.R
import com.bridabex.users.data.UserSession
import com.bridabex.users.models.remainingTime
import com.bridabex.users.models.remainingTimeString
import com.bridabex.users.useCases.UserSessionUseCase
import com.bridabex.users.utils.debug
import com.bridabex.users.utils.logInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import kotlin.time.Duration

/** The toolbar widget to show the current session data optionally with controls**/
class UserSessionToolbar(context: Context, attributeSet: AttributeSet) :
    LinearLayout(context, attributeSet) {

    /**
     * Defaults to the live query of stored user sessions, mapped to a list; assigning a new source
     * restarts the subscription at once, even while the view is detached.
     */
    var userSessionObservable: Observable<List<UserSession>> =
        UserSessionUseCase.getUserSession().asObservable().mapToList()
        set(value) {
            field = value
            updateSessionData()
        }
    /**
     * Holds the single live session subscription; read it only through disposables so that a
     * disposed instance gets replaced.
     */
    private var compositeDisposable = CompositeDisposable()

    // A disposed composite can't be reused, so a fresh one replaces it
    private val disposables: CompositeDisposable
        get() = if (compositeDisposable.isDisposed) {
            CompositeDisposable().also { compositeDisposable = it }
        } else {
            compositeDisposable
        }

    private var pickUserCallback: (() -> Unit)? = null

    /**
     * user icon margins via xml
     */
    var drawablePaddingLeft: Int = context.dpToPx(12f)
        set(value) {
            field = value
            // The cast requires the icon's layout params to be LinearLayout.LayoutParams; the
            // right margin keeps its current field value, so setting left then right applies both.
            val layoutParams = userSelectionImage?.layoutParams as LayoutParams
            layoutParams.setMargins(value, 0, drawablePaddingRight, 0)
            userSelectionImage?.layoutParams = layoutParams
        }
    var drawablePaddingRight: Int = context.dpToPx(12f)
        set(value) {
            field = value
            val layoutParams = userSelectionImage?.layoutParams as LayoutParams
            layoutParams.setMargins(drawablePaddingLeft, 0, value, 0)
            userSelectionImage?.layoutParams = layoutParams
        }

    var drawableRes: Int = R.drawable.users_user_toolbar_icon
        set(value) {
            field = value
            userSelectionImage?.setImageResource(value)
        }

    /**
     * logo tint via xml to match toolbar icon color
     */
    var drawableTint: Int =
        ContextCompat.getColor(context, R.color.common_toolbar_text)
        set(value) {
            field = value
            userSelectionImage?.setColorFilter(value)
        }

    /**
     * text color via xml
     */
    var toolbarTextColor: Int =
        ContextCompat.getColor(getContext(), R.color.common_toolbar_text)
        set(value) {
            field = value
            // One color goes to all three text views; any view the layout lacks is skipped by the
            // safe calls.
            userNameTextView?.setTextColor(value)
            sessionTimerTextView?.setTextColor(value)
            selectUserTextView?.setTextColor(value)
        }

    /**
     * toolbar background color via xml
     */
    var toolbarBackgroundColor: Int =
        ContextCompat.getColor(getContext(), R.color.common_toolbar_background)
        set(value) {
            field = value
            // rootView is the topmost view of the hierarchy, which is this toolbar itself only
            // while it has no parent, as during construction.
            rootView.setBackgroundColor(value)
        }

    /**
     * Set by buildView; each stays null if the inflated layout has no view with that id.
     */
    var sessionView: LinearLayout? = null
    var userSelectionImage: ImageView? = null
    var noSessionView: LinearLayout? = null

    var userNameTextView: TextView? = null
    var sessionTimerTextView: TextView? = null
    var selectUserTextView: TextView? = null

    /**
     * Kotlin runs initializers in source order, so this block must stay below the view fields, or
     * their null initializers would wipe the views buildView found. buildView also has to run
     * before resolveAttributes, whose setters apply values to those views.
     */
    init {
        buildView()
        resolveAttributes(attributeSet)
    }

    /**
     * Multiplies dp by the display density and truncates toward zero, e.g. 12dp at density 1.5
     * gives 18 px and at density 2.0 gives 24 px.
     */
    fun Context.dpToPx(dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
            .toInt()

    private fun resolveAttributes(attributeSet: AttributeSet) {
        // Default style attribute and resource are both 0, so values come only from the XML
        // attributes and the theme, and each fallback repeats the matching field initializer.
        val attributes = getContext().theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.UserSessionToolbar,
            0,
            0
        )
        try {
            drawablePaddingLeft = attributes.getDimensionPixelSize(
                R.styleable.UserSessionToolbar_userIconPaddingLeft,
                context.dpToPx(12f)
            )
            drawablePaddingRight = attributes.getDimensionPixelSize(
                R.styleable.UserSessionToolbar_userIconPaddingRight,
                context.dpToPx(12f)
            )
            drawableRes = attributes.getResourceId(
                R.styleable.UserSessionToolbar_userIcon,
                R.drawable.users_user_toolbar_icon
            )
            drawableTint = attributes.getColor(
                R.styleable.UserSessionToolbar_userIconTint,
                ContextCompat.getColor(context, R.color.common_toolbar_text)
            )

            toolbarBackgroundColor = attributes.getColor(
                R.styleable.UserSessionToolbar_toolbarBackgroundColor,
                ContextCompat.getColor(getContext(), R.color.common_toolbar_background)
            )
            toolbarTextColor = attributes.getColor(
                R.styleable.UserSessionToolbar_toolbarTextColor,
                ContextCompat.getColor(getContext(), R.color.common_toolbar_text)
            )
        } finally {
            // The TypedArray must be recycled even when a lookup throws, hence the finally block.
            attributes.recycle()
        }
    }

    private fun buildView() {
        // Inflating with this toolbar as root adds the layout's views as its children.
        LayoutInflater.from(getContext()).inflate(R.layout.user_session_toolbar, this)
        // Clicks anywhere on the toolbar call pickUserCallback if one has been set.
        rootView.setOnClickListener { pickUserCallback?.invoke() }
        sessionView = rootView.findViewById(R.id.sessionView)
        noSessionView = rootView.findViewById(R.id.noSessionView)
        rootView.setBackgroundColor(toolbarBackgroundColor)
        userSelectionImage = rootView.findViewById<ImageView?>(R.id.userImage)?.apply {
            setImageResource(drawableRes)
            val layoutParams = this.layoutParams as LayoutParams
            layoutParams.setMargins(drawablePaddingLeft, 0, drawablePaddingRight, 0)
            this.layoutParams = layoutParams
            setColorFilter(drawableTint)
        }
        sessionTimerTextView =
            rootView.findViewById<TextView?>(R.id.sessionTimer)?.apply { setTextColor(toolbarTextColor) }
        userNameTextView =
            rootView.findViewById<TextView?>(R.id.userName)?.apply { setTextColor(toolbarTextColor) }
        selectUserTextView =
            rootView.findViewById<TextView?>(R.id.selectUser)?.apply { setTextColor(toolbarTextColor) }
    }

    override fun onDetachedFromWindow() {
        // Stops the query subscription and any running tick so nothing keeps updating a detached
        // view.
        disposables.dispose()
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Subscribes again, since the previous subscription was disposed when the view detached.
        updateSessionData()
    }

    fun updateSessionData() {
        // Disposing first keeps only one subscription active; the later addTo reads disposables
        // again and, finding it disposed, gets a fresh composite.
        disposables.dispose()
        userSessionObservable
            .doOnDispose { logInfo("User session subscription disposed") }
            .observeOn(AndroidSchedulers.mainThread())
            .debug("User sessions live query")
            .switchMap {
                // Only the first session is shown, and switchMap cancels the previous tick
                // whenever the query emits a new list. Example: a list [s] with 90 s left emits
                // Some(s) at once and every second after; a later empty list cancels that interval
                // and emits None once.
                val session = it.firstOrNull()
                if (session != null && session.remainingTime > Duration.ZERO) {
                    // Tick every second so the remaining time stays current
                    Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .map { Optional.Some(session) }
                } else {
                    Observable.just(Optional.None())
                }
            }
            .subscribe { currentSession ->
                when (currentSession) {
                    is Optional.Some -> {
                        // The interval keeps emitting the same session object, so remainingTime is
                        // checked again on every tick.
                        if (currentSession.data.remainingTime > Duration.ZERO) {
                            noSessionView?.visibility = View.GONE
                            sessionView?.visibility = View.VISIBLE
                            userNameTextView?.text = currentSession.data.userName
                            // Re-read on every tick, which rewrites the timer text once a second.
                            sessionTimerTextView?.text = currentSession.data.remainingTimeString
                            // Re-set on each tick so clicks on the toolbar keep invoking the current
                            // callback.
                            setOnClickListener { pickUserCallback?.invoke() }
                        } else {
                            noSessionView?.visibility = View.VISIBLE
                            sessionView?.visibility = View.GONE
                        }
                    }
                    is Optional.None -> {
                        // Shown for an empty list or for a first session that had no time left
                        // when the list arrived.
                        noSessionView?.visibility = View.VISIBLE
                        sessionView?.visibility = View.GONE
                    }
                }
            }
            .addTo(disposables)
    }
}

package com.bridabex.goops.views.fragments

import android.graphics.drawable.Drawable
import android.widget.Toast

import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.subventory.main.BaseFragment
import com.bridabex.goops.subventory.utilities.ZYLog
import com.bridabex.goops.utilities.FirebaseCrashlyticsLogging

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base for fragments that hold Rx subscriptions and report the visible screen to Crashlytics.
 */
open class MvvmFragment : BaseFragment() {

    /**
     * Indicates if the fragment's state has been changed by user interaction
     *
     */
    private var hasUserAction = false

    /**
     * Observable subscriptions being used during this viewModel phases
     *
     */
    private val subscriptions = CompositeDisposable()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Set if fragment's state has been interacted by user or not
     *
     * @param hasUserAction Boolean interaction state
     */
    fun setHasUserAction(hasUserAction: Boolean) {
        this.hasUserAction = hasUserAction
    }

    /**
     * Keep a subscription so it is cleared when the fragment is destroyed
     *
     * @param disposable Subscription being kept
     * @return The same disposable
     */
    fun subscribe(disposable: Disposable?): Disposable?{
        return disposable?.also {
            subscriptions.add(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Subscriptions stay active through view destruction and end only with the fragment, so
        // callbacks can arrive while no view exists. Because clear() is used rather than
        // dispose(), the composite can still accept new subscriptions.
        subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()

        // The runtime class name is recorded, so each subclass is reported under its own name.
        val currentFragmentName: String = javaClass.simpleName
        FirebaseCrashlyticsLogging.updateVisibleFragment(currentFragmentName)
    }

    /**
     * Show an error if so
     *
     * @param message Text message to be shown in the Toast
     */
    fun showError(message: String) {
        ZYLog.logLine("An error occurred - [$message]", "Prepping page", "")
        // A null context, once the fragment is detached, is passed straight to Toast.makeText.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Interface for communication between viewModel and main activity for handling the UI states
     * like: buttons, icons change; color change and displays
     *
     */
    interface MvvmFragmentListener {
        fun changeButtonColor(button: Int, color: Int)
        fun changeToolbarLeftButtonAction(action: Int)
        fun changeToolbarRightButtonAction(action: Int)
        fun changeToolbarEmailButtonAction(action: Int)
        fun changeToolbarPrintButtonAction(action: Int)
        fun changeToolbarRightButtonTextColor(color: Int)
        fun changeToolbarRightButtonBackgroundColor(color: Int)
        fun changeToolbarIcon(drawable: Drawable?)
        fun updateMediaNameInToolbar(mediaName: String)
        fun renameToolbar(title: String)
        fun showHideMenuButton(toShow: Boolean)
        fun onShowToolbar()
        fun renameRightToolbarButton(title: String)
        fun renameLeftToolbarButton(title: String)
        fun hideRightToolbarButton()
        fun hideLeftToolbarButton()
        fun showRightToolbarButton()
        fun showLeftToolbarButton()
        fun showEmailToolbarButton()
        fun hideEmailToolbarButton()
        fun showPrintToolbarButton()
        fun hidePrintToolbarButton()
        fun removeRightToolbarButton()
        fun showBackButtonIcon()
        fun hideBackButtonIcon()
        fun showChecklistHelpIcon()
        fun hideChecklistHelpIcon()
        fun toShowFingerPrintIcon(toShow: Boolean)
        fun hideToolbar()
        fun showToolbarHomeButton()
        fun hideToolbarHomeButton()
        fun showSupportFragmentBackButtonIcon()
        fun hideSupportFragmentBackButtonIcon()
        fun showShareButton()
        fun hideShareButton()
        fun hideToolbarOperatorName()
        fun hideToolbarName()
        fun goToPreviewCustomLabelFragment(labelTemplate: LabelTemplateModel,
                                           numberOfAddedViews: Int?)
        fun goToNotificationDetailsFragment(orderId: String)
    }

}

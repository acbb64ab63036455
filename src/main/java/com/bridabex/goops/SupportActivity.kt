/*
 * Hosts the support fragment in a bare container and answers the callbacks it uses: retitle the
 * action bar, show or hide the up arrow, send an e-mail and open chat. The up arrow hands control
 * back to the fragment. The activity keeps one reference to the fragment, found again after
 * recreation. It ignores the many toolbar and navigation callbacks of the shared interfaces, since
 * only the action bar title and up arrow exist here.
 */
package com.bridabex.goops

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.FrameLayout
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.activities.OpsBaseActivity
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.goops.views.fragments.SupportFragment
import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.Freshchat

/**
 * Help and support outside the home host (the sign-in screen opens it when logs are to be sent):
 * the support screen alone, titled in the action bar; back closes it.
 */
class SupportActivity : OpsBaseActivity(),
    SupportFragment.ToolbarCallback,
    SupportFragment.OnSupportFragmentInteractionListener,
    MvvmFragment.MvvmFragmentListener {

    /**
     * Null until onCreate runs; it is used only to forward up presses.
     */
    private var supportFragment: SupportFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The container is built in code, with the id that the fragment transaction targets.
        setContentView(FrameLayout(this).apply { id = R.id.container })
        title = getString(R.string.help_support)
        // After recreation the fragment manager has already restored the fragment into the
        // container, so it is reused; replacing it would drop its restored state.
        supportFragment = supportFragmentManager.findFragmentById(R.id.container) as? SupportFragment
        if (supportFragment == null) {
            supportFragment = SupportFragment().also {
                supportFragmentManager.beginTransaction().replace(R.id.container, it).commit()
            }
        }
    }

    override fun hideToolbarButton() {
    }

    override fun onEmailActionTapped(supportEmailFromPortal: String) {
        Utilities.sendEmailToSupport(this, supportEmailFromPortal)
    }

    override fun onChatActionTapped() {
        val conversationOptions = ConversationOptions()
        // Only conversations tagged subopsmain are shown.
        conversationOptions.filterByTags(listOf("subopsmain"), null)
        Freshchat.showConversations(this, conversationOptions)
    }

    override fun renameToolbar(title: String) {
        // An empty title is ignored, so the action bar keeps its last title, which starts as
        // help_support.
        if (title.isNotEmpty()) this.title = title
    }

    override fun showSupportFragmentBackButtonIcon() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun hideSupportFragmentBackButtonIcon() {
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The fragment decides what up does; returning true marks the press handled, so the
        // activity's default up navigation does not run.
        supportFragment?.backButtonClicked()
        return true
    }

    /**
     * These and the other callbacks below, like hideToolbarButton, do nothing: the buttons, icons
     * and screens they refer to do not exist in this activity.
     */
    override fun changeButtonColor(button: Int, color: Int) {}
    override fun changeToolbarLeftButtonAction(action: Int) {}
    override fun changeToolbarRightButtonAction(action: Int) {}
    override fun changeToolbarEmailButtonAction(action: Int) {}
    override fun changeToolbarPrintButtonAction(action: Int) {}
    override fun changeToolbarRightButtonTextColor(color: Int) {}
    override fun changeToolbarRightButtonBackgroundColor(color: Int) {}
    override fun changeToolbarIcon(drawable: Drawable?) {}
    override fun updateMediaNameInToolbar(mediaName: String) {}
    override fun showHideMenuButton(toShow: Boolean) {}
    override fun onShowToolbar() {}
    override fun renameRightToolbarButton(title: String) {}
    override fun renameLeftToolbarButton(title: String) {}
    override fun hideRightToolbarButton() {}
    override fun hideLeftToolbarButton() {}
    override fun showRightToolbarButton() {}
    override fun showLeftToolbarButton() {}
    override fun showEmailToolbarButton() {}
    override fun hideEmailToolbarButton() {}
    override fun showPrintToolbarButton() {}
    override fun hidePrintToolbarButton() {}
    override fun removeRightToolbarButton() {}
    override fun showBackButtonIcon() {}
    override fun hideBackButtonIcon() {}
    override fun showChecklistHelpIcon() {}
    override fun hideChecklistHelpIcon() {}
    override fun toShowFingerPrintIcon(toShow: Boolean) {}
    override fun hideToolbar() {}
    override fun showToolbarHomeButton() {}
    override fun hideToolbarHomeButton() {}
    override fun showShareButton() {}
    override fun hideShareButton() {}
    override fun hideToolbarOperatorName() {}
    override fun hideToolbarName() {}
    override fun goToPreviewCustomLabelFragment(labelTemplate: LabelTemplateModel, numberOfAddedViews: Int?) {}
    override fun goToNotificationDetailsFragment(orderId: String) {}
}

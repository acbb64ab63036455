package com.bridabex.goops

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.bridabex.goops.entity.customlabel.LabelTemplateModel
import com.bridabex.goops.utilities.Utilities
import com.bridabex.goops.views.fragments.MvvmFragment
import com.bridabex.goops.views.fragments.SupportFragment
import com.freshchat.consumer.sdk.ConversationOptions
import com.freshchat.consumer.sdk.Freshchat

/**
 * Help and support before sign-in (the sign-in screen's help tools open it): the support page in
 * its own activity, without the main screen's toolbar, so the toolbar requests of the fragment
 * have nothing to change here.
 */
class SupportActivity : AppCompatActivity(), SupportFragment.ToolbarCallback,
    SupportFragment.OnSupportFragmentInteractionListener, MvvmFragment.MvvmFragmentListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, SupportFragment())
                .commit()
        }
    }

    override fun onEmailActionTapped(supportEmailFromPortal: String) {
        Utilities.sendEmailToSupport(this)
    }

    override fun onChatActionTapped() {
        Freshchat.showConversations(this, ConversationOptions())
    }

    override fun hideToolbarButton() {}
    override fun changeButtonColor(button: Int, color: Int) {}
    override fun changeToolbarLeftButtonAction(action: Int) {}
    override fun changeToolbarRightButtonAction(action: Int) {}
    override fun changeToolbarEmailButtonAction(action: Int) {}
    override fun changeToolbarPrintButtonAction(action: Int) {}
    override fun changeToolbarRightButtonTextColor(color: Int) {}
    override fun changeToolbarRightButtonBackgroundColor(color: Int) {}
    override fun changeToolbarIcon(drawable: Drawable?) {}
    override fun updateMediaNameInToolbar(mediaName: String) {}
    override fun renameToolbar(title: String) {
        setTitle(title)
    }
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
    override fun showSupportFragmentBackButtonIcon() {}
    override fun hideSupportFragmentBackButtonIcon() {}
    override fun showShareButton() {}
    override fun hideShareButton() {}
    override fun hideToolbarOperatorName() {}
    override fun hideToolbarName() {}
    override fun goToPreviewCustomLabelFragment(labelTemplate: LabelTemplateModel, numberOfAddedViews: Int?) {}
    override fun goToNotificationDetailsFragment(orderId: String) {}
}

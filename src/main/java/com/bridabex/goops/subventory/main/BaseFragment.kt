/*
 * Base fragment that, on resume, asks its host activity to save the fragment name, reloads the
 * current account and tints the host action bar's menu button. A message-read receiver is
 * registered in onCreate, only under MainActivity, and removed in onDestroy. A settings-changed
 * receiver is registered in onResume when the menu button is visible and removed in onPause. Both
 * receivers call updateBadgeCount or tintMenuButton, which act on the actionBar captured in
 * onResume.
 */
package com.bridabex.goops.subventory.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bridabex.goops.subventory.manager.AccountManager
import com.bridabex.goops.subventory.manager.SettingsManager
import com.bridabex.goops.subventory.manager.StoreManager
import com.bridabex.goops.subventory.realm.RealmService
import com.bridabex.goops.subventory.realm.pojos.Account
import com.bridabex.goops.subventory.widget.ActionBar

open class BaseFragment : Fragment() {

    /**
     * Taken from the host in each onResume; stays null when the host is not a
     * BaseFragmentActivity, and updateBadgeCount then returns early.
     */
    private var actionBar: ActionBar? = null
    private var account: Account? = null

    private var messageReadReceiver: MessageReadReceiver? = null
    private var onSettingsChangedReceiver: OnSettingsChangedReceiver? = null


    inner class OnSettingsChangedReceiver: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            tintMenuButton()
        }
    }

    /**
     * When true, onResume skips saving the fragment name.
     */
    var bypassSave = false

    inner class MessageReadReceiver : BroadcastReceiver() {
        val PROCESS_RESPONSE = "com.bridabex.subops.mainactivity.action.READ_UNREAD_MESSAGE"
        override fun onReceive(context: Context, intent: Intent) {
            this@BaseFragment.updateBadgeCount()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (activity is MainActivity) {
            // This extra receiver instance is built only to read the action string.
            val filter = IntentFilter(MessageReadReceiver().PROCESS_RESPONSE)
            filter.addCategory(Intent.CATEGORY_DEFAULT)
            messageReadReceiver = MessageReadReceiver()
            activity?.let {
                messageReadReceiver?.let { msgReadReceiver ->
                    LocalBroadcastManager.getInstance(it).registerReceiver(msgReadReceiver, filter)
                }
            }
        }
        activity?.window?.let {
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!bypassSave) {
            forceSaveFragmentWithName(null)
        }

        RealmService.getInstance().update {
            account = AccountManager.currentAccount(activity)
        }

        // The host activity's action bar, if it has one.
        actionBar = (activity as? BaseFragmentActivity)?.mActionBar

        // The settings receiver, badge and tint are set up only when the menu button exists and is
        // visible; each such resume registers a new receiver instance.
        actionBar?.menuButton?.let {
            if (actionBar?.menuButton?.visibility == View.VISIBLE) {

                val filter = IntentFilter("SettingsStateChangedNotification")
                filter.addCategory(Intent.CATEGORY_DEFAULT)
                onSettingsChangedReceiver = OnSettingsChangedReceiver()
                context?.let {
                    onSettingsChangedReceiver?.let { settingsChangedReceiver ->
                        LocalBroadcastManager.getInstance(it).registerReceiver(settingsChangedReceiver, filter)
                    }
                }

                updateBadgeCount()
                tintMenuButton()

            }
        } ?: run {
            actionBar?.menuButton?.let {
                if (actionBar?.menuButton?.visibility == View.VISIBLE) {
                }
            }
        }
    }

    fun updateBadgeCount() {
        // Without an action bar nothing is updated; with one, the messages badge is hidden only
        // when no current store exists.
        actionBar ?: return
        val ctx = activity
        val store = StoreManager.currentStore(ctx)
        if (store == null) {
            actionBar?.hideMessagesBadge()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Unregisters the receiver registered by the last onResume, when there is one and the
        // fragment is still attached.
        if (onSettingsChangedReceiver != null && activity != null) {
            onSettingsChangedReceiver?.let {
                LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(it)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the message-read receiver created in onCreate, if the activity is still
        // available.
        if (messageReadReceiver != null) {
            activity?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(messageReadReceiver!!)
            }
        }
    }

    /**
     * A null name leaves the choice to the host; a BaseFragmentActivity then uses the class of the
     * fragment in main_frame.
     */
    fun forceSaveFragmentWithName(name: String?) {
        if (activity is MainActivity) {
            if (name == null) {
                (activity as? MainActivity)?.saveFragment(null)
            } else {
                (activity as? MainActivity)?.saveFragment(name)
            }
        } else if (activity is BaseFragmentActivity) {
            if (name == null) {
                (activity as? BaseFragmentActivity)?.saveFragment(null)
            } else {
                (activity as? BaseFragmentActivity)?.saveFragment(name)
            }
        }
    }

    private fun tintMenuButton() {
        // Red marks settings that still need saving for the current store, white otherwise.
        val needsSaving = SettingsManager.settingsNeedsSavingWithCurrentStoreInContext(context)
        val tintColor = if (needsSaving) Color.RED else Color.WHITE
        actionBar?.menuImage?.setColorFilter(tintColor)
    }

}

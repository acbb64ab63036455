package com.bridabex.goops.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.bridabex.sharedcomponents.utilities.AppSharedPreferences
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatCallbackStatus

/**
 * The support chat's unread message count: asked from the chat service, kept in preferences (the
 * main screen opens the conversations directly while it is above zero) and published to the
 * support badges.
 */
object SupportChatManager {

    @get:JvmName("unreadChatMessageCountLiveData")
    val unreadChatMessageCount = MutableLiveData<Int>()

    fun getUnreadChatMessageCount(): LiveData<Int> = unreadChatMessageCount

    fun refreshUnreadChatMessageCount(context: Context) {
        Freshchat.getInstance(context).getUnreadCountAsync { status, unreadCount ->
            if (status == FreshchatCallbackStatus.STATUS_SUCCESS) {
                AppSharedPreferences.getInstance(context).saveLastKnownUnreadChatMessageCount(unreadCount)
                unreadChatMessageCount.postValue(unreadCount)
            }
        }
    }
}

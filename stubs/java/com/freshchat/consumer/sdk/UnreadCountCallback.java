// Stand-in for the Freshchat SDK's UnreadCountCallback: receives the number of unread support messages.
package com.freshchat.consumer.sdk;

public interface UnreadCountCallback {
    void onResult(FreshchatCallbackStatus status, int unreadCount);
}

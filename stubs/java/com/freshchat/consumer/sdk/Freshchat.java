// Stand-in for the Freshchat SDK (com.freshchat:freshchat-android), a hosted support-chat service.
// Plain: it keeps the user and the user properties, logs what would go to the service, and reports no
// unread messages.
package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Freshchat {

    private static final String TAG = "Freshchat";
    private static Freshchat instance;

    private FreshchatUser user = new FreshchatUser();
    private final Map<String, String> userProperties = new HashMap<>();

    private Freshchat() {
    }

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public Freshchat setUser(FreshchatUser user) {
        this.user = user != null ? user : new FreshchatUser();
        return this;
    }

    public void setUserProperties(Map<String, String> properties) {
        if (properties != null) {
            userProperties.putAll(properties);
        }
    }

    public static void sendMessage(Context context, FreshchatMessage message) {
        Log.i(TAG, "sendMessage [" + message.getTag() + "]: " + message.getMessage());
    }

    /** Nobody answers on the stand-in, so no support message is ever unread. */
    public void getUnreadCountAsync(UnreadCountCallback callback) {
        callback.onResult(FreshchatCallbackStatus.STATUS_SUCCESS, 0);
    }

    public static void showConversations(Context context, ConversationOptions options) {
        Log.i(TAG, "showConversations " + options.getTags());
    }
}

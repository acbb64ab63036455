// Stand-in for the Freshchat SDK (com.freshchat:freshchat-android), a hosted support-chat service:
// a message sent to the conversation that carries the tag.
package com.freshchat.consumer.sdk;

public class FreshchatMessage {

    private String tag;
    private String message;

    public String getTag() {
        return tag;
    }

    public FreshchatMessage setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public FreshchatMessage setMessage(String message) {
        this.message = message;
        return this;
    }
}

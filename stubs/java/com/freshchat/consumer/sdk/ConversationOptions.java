// Stand-in for the Freshchat SDK (com.freshchat:freshchat-android), a hosted support-chat service:
// which conversations the conversation screen lists.
package com.freshchat.consumer.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConversationOptions {

    private final List<String> tags = new ArrayList<>();
    private String filteredViewTitle;

    public ConversationOptions filterByTags(Collection<String> tags, String filteredViewTitle) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
        this.filteredViewTitle = filteredViewTitle;
        return this;
    }

    public List<String> getTags() {
        return tags;
    }
}

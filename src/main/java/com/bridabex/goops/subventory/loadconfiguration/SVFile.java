/*
 * Pairs a file's parsed metadata with its JSON body; data() serializes that body back into a JSON
 * string.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import org.json.JSONObject;

class SVFile {
    SVFileMetadata metadata;
    JSONObject json;

    SVFile(SVFileMetadata metadata, JSONObject json) {
        this.metadata = metadata;
        this.json = json;
    }

    public String data() throws Exception {
        return json.toString();
    }
}

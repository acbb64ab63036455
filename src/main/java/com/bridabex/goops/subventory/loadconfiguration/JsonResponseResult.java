/*
 * Holds a JSON array of file entries and its error value, both stored as passed in, without checks
 * or copies.
 */
package com.bridabex.goops.subventory.loadconfiguration;

import org.json.JSONArray;

class JsonResponseResult {
    public JSONArray files;
    public Object error;

    JsonResponseResult(JSONArray files, Object error) {
        this.files = files;
        this.error = error;
    }
}

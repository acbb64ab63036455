/*
 * Pairs a settings JSON object with its last modified date; either may be null.
 */
package com.bridabex.goops.subventory.manager;

import java.util.Date;

import org.json.JSONObject;

public class SettingsResult {
    public JSONObject json;
    public Date lastModifiedDate;

    public SettingsResult(JSONObject json, Date lastModifiedDate){
        this.json = json;
        this.lastModifiedDate = lastModifiedDate;
    }
}

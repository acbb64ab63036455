/*
 * Holds one service reply as public, mutable fields: numeric status code, status message and
 * parsed JSON, all set by the constructor.
 */
package com.bridabex.goops.subventory.services;

import org.json.JSONObject;

public class SubwayServiceResponse {

    public int statusCode;
    public String statusMessage;
    public JSONObject json;

    public SubwayServiceResponse(int code, String message, JSONObject json) {
        this.statusCode = code;
        this.statusMessage = message;
        this.json = json;
    }
}

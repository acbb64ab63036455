/*
 * Holds the HTTP headers and the JSON parameters for one request. A caller fills it through the
 * setters, and the request code reads headers and body text back out.
 */
package com.bridabex.goops.subventory.services;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestSerializer {
	private Map<String, String> headers;
	private Object parameters;
	
    private RequestSerializer() {
    	this.headers = new HashMap<>();
    }
    
    public static RequestSerializer serializer() {
    	return new RequestSerializer();
    }
    
    /**
     * The value comes first and the header name second; setting a name again overwrites its
     * earlier value.
     */
    public void setValue(String value, String field) {
    	this.headers.put(field, value);
    }
    
    public void setParameters(JSONObject serializedObject) {
    	this.parameters = serializedObject;
    }
    
    /**
     * Returns the live map, so changes to it affect this serializer.
     */
    public Map<String, String> getHeaders() {
    	return this.headers;
    }
    
    /**
     * Body text of the stored JSON object, or null if setParameters was never called with one.
     */
    public String getParameters() {
    	return (this.parameters instanceof JSONObject) ? 
    			this.parameters.toString() : null;
    }
}

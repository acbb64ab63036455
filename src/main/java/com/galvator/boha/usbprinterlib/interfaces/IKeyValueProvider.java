/*
 * Stores and retrieves settings by string key, with typed setters and getters for string, int,
 * float and boolean values; every operation may throw a checked Exception.
 */
package com.galvator.boha.usbprinterlib.interfaces;

public interface IKeyValueProvider {
    public void setValue(String key, String value) throws Exception;
    public String getStringValue(String key) throws Exception;

    public void setValue(String key, int value) throws  Exception;
    public void setValue(String key, float value) throws  Exception;
    public void setValue(String key, boolean value) throws  Exception;

    public int getIntValue(String key) throws Exception;
    boolean getBoolValue(String key) throws Exception;
    float getFloatValue(String key) throws Exception;
}

/*
 * Accessor contract for a stored configuration entry: key, type, name and data strings, the Date
 * it was last loaded, an update token, a loadedFrom string and a long dataLength.
 */
package io.realm;

import java.util.Date;

public interface ConfigurationEntityRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$data();
    public void realmSet$data(String value);
    public Date realmGet$lastLoaded();
    public void realmSet$lastLoaded(Date value);
    public String realmGet$updateToken();
    public void realmSet$updateToken(String value);
    public String realmGet$loadedFrom();
    public void realmSet$loadedFrom(String value);
    /**
     * dataLength has its own setter, separate from the data setter, so the two are set
     * independently.
     */
    public long realmGet$dataLength();
    public void realmSet$dataLength(long value);
}

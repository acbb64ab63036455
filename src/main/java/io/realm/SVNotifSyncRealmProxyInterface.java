/*
 * Declares accessors for a record that holds json and file strings, with a read-only id.
 */
package io.realm;

public interface SVNotifSyncRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$json();
    public void realmSet$json(String value);
    public String realmGet$file();
    public void realmSet$file(String value);
}

/*
 * Declares a Settings record's link to a currentStore, a key, and a read-only id.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Store;

public interface SettingsRealmProxyInterface {
    public Store realmGet$currentStore();
    public void realmSet$currentStore(Store value);
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
}

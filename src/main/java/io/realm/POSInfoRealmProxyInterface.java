/*
 * Declares a POSInfo record's link to its Store, plus a read-only id.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Store;

public interface POSInfoRealmProxyInterface {
    public Store realmGet$store();
    public void realmSet$store(Store value);
    public int realmGet$id();
}

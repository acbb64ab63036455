package io.realm;

import com.bridabex.goops.subventory.realm.pojos.Store;

/**
 * Field accessors for Vendor. id has a getter only here.
 */
public interface VendorRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$distributorID();
    public void realmSet$distributorID(String value);
    public Store realmGet$store();
    public void realmSet$store(Store value);
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
}

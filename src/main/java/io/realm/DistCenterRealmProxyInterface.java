/*
 * Declares the accessors for a DistCenter record: a key, names, contact strings, a time zone
 * string, an update token and an updatedOn Date. id can only be read. storeDistCenter is the one
 * field that links to another object rather than holding a plain value.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.StoreDistCenter;

import java.util.Date;

public interface DistCenterRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$exportName();
    public void realmSet$exportName(String value);
    public String realmGet$phoneNumbers();
    public void realmSet$phoneNumbers(String value);
    public String realmGet$emails();
    public void realmSet$emails(String value);
    public Date realmGet$updatedOn();
    public void realmSet$updatedOn(Date value);
    public String realmGet$timeZone();
    public void realmSet$timeZone(String value);
    public String realmGet$updateToken();
    public void realmSet$updateToken(String value);
    /**
     * Returns a linked StoreDistCenter object, not an id. StoreDistCenter, in turn, links back to
     * a DistCenter.
     */
    public StoreDistCenter realmGet$storeDistCenter();
    public void realmSet$storeDistCenter(StoreDistCenter value);
}

/*
 * Declares accessors for a settings record with a key and customer id and name strings. Its
 * storeDistCenter field is typed StoreDCEntity, not StoreDistCenter. id is read-only.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.StoreDCEntity;

public interface StoreDistCenterSettingsEntityRealmProxyInterface {
    public int realmGet$id();
    public String realmGet$key();
    public void realmSet$key(String value);
    public StoreDCEntity realmGet$storeDistCenter();
    public void realmSet$storeDistCenter(StoreDCEntity value);
    public String realmGet$customerId();
    public void realmSet$customerId(String value);
    public String realmGet$customerName();
    public void realmSet$customerName(String value);
}

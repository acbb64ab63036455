/*
 * Declares accessors for a StoreDistCenter record that links a Store to a DistCenter. It carries
 * an isDCPrimary flag and a distCenterName String kept apart from the linked DistCenter. id has
 * only a getter.
 */
package io.realm;

import com.bridabex.goops.subventory.realm.pojos.DistCenter;
import com.bridabex.goops.subventory.realm.pojos.Store;

public interface StoreDistCenterRealmProxyInterface {
    public Store realmGet$store();
    public void realmSet$store(Store value);
    public int realmGet$id();
    public DistCenter realmGet$distCenter();
    public void realmSet$distCenter(DistCenter value);
    public boolean realmGet$isDCPrimary();
    public void realmSet$isDCPrimary(boolean value);
    public String realmGet$distCenterName();
    public void realmSet$distCenterName(String value);
}
